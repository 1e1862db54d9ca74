/*
 * Shows a bottom sheet with three actions and forwards each tap to a callback set by the caller.
 * onCreateDialog inflates the layout, runs init to wire the buttons, then builds the sheet around
 * the view. Each button calls its own listener and then closes the sheet, so all three setters
 * must be called before the user taps.
 */
package com.galvifen.neonvideodownloader.downloads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galvifen.neonvideodownloader.R;

import org.jetbrains.annotations.NotNull;

public class DownloadActionsDialog extends BottomSheetDialogFragment {
    private View view;
    private Context context;
    private BottomSheetDialog dialog;
    private OnWebsiteListener websiteListener;
    private OnRemoveListener removeListener;
    private OnDeleteListener deleteListener;

    @NonNull
    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_actions, null);
        // init must run before the sheet is built, because it assigns context, which the
        // BottomSheetDialog constructor on the next line uses.
        init();
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        return dialog;
    }

    private void init() {
        context = getActivity();

        // The dismiss calls read the dialog field only when clicked, and by then onCreateDialog
        // has assigned it.
        view.findViewById(R.id.website).setOnClickListener(view -> {
            websiteListener.onWebsite();
            dialog.dismiss();
        });

        view.findViewById(R.id.remove).setOnClickListener(view -> {
            removeListener.onRemove();
            dialog.dismiss();
        });

        view.findViewById(R.id.delete).setOnClickListener(view -> {
            deleteListener.onDelete();
            dialog.dismiss();
        });
    }

    public interface OnWebsiteListener {
        void onWebsite();
    }

    public interface OnRemoveListener {
        void onRemove();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public void setWebsiteListener(OnWebsiteListener listener) {
        websiteListener = listener;
    }

    public void setRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }
}
