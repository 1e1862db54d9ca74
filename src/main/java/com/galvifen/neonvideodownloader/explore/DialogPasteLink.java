/*
 * Asks for a web link in an alert dialog and passes it to the listener only when it passes
 * validation. onCreateDialog builds the dialog with a positive button that does nothing. onStart
 * replaces that button's click handler, so a rejected link shows an error and leaves the dialog
 * open.
 */
package com.galvifen.neonvideodownloader.explore;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.galvifen.neonvideodownloader.R;
import com.galvifen.neonvideodownloader.utils.AppUtils;

import org.jetbrains.annotations.NotNull;

public class DialogPasteLink extends DialogFragment {
    private TextInputLayout tilUrl;
    private EditText etUrl;
    private OnLinkAddedListener linkAddedListener;

    @NonNull
    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_paste_link, null);
        tilUrl = view.findViewById(R.id.url);
        etUrl = tilUrl.getEditText();


        // The positive button's real handler is set in onStart so that invalid input keeps the dialog open
        return new MaterialAlertDialogBuilder(getActivity())
                .setIcon(R.drawable.ic_paste)
                .setTitle(R.string.download_from_link)
                .setView(view)
                .setPositiveButton(R.string.download, (dialog, which) -> {

                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs after super.onStart, which shows the dialog, so its buttons exist here.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            String url = etUrl.getText().toString().trim();
            // A link is rejected when it is empty, when it does not match the platform's web URL
            // pattern, or when AppUtils reports it as a YouTube link.
            if (url.isEmpty() || !Patterns.WEB_URL.matcher(url).matches() || AppUtils.Companion.isYoutube(url, requireContext()))
                tilUrl.setError("Invalid URL");
            else {
                // The listener must be set before the user taps Download; it receives the trimmed
                // text.
                linkAddedListener.onLinkAdded(etUrl.getText().toString().trim());
                getDialog().dismiss();
            }
        });
    }

    public void setLinkAddedListener(OnLinkAddedListener linkAddedListener) {
        this.linkAddedListener = linkAddedListener;
    }
}
