/*
 * Gives typed handles on one downloading-item row: its action button, progress text, progress bar,
 * status text, thumbnail and title, under a LinearLayout root. inflate builds the row from its
 * layout and passes it to bind. bind looks up the six views in a fixed order and fails on the
 * first one absent. The binding holds nothing but these final references, so one instance belongs
 * to one inflated row.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding of layout sample_downloading_item, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class SampleDownloadingItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton downloadAction;

    @NonNull
    public final TextView progress;

    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final TextView status;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView title;

    private SampleDownloadingItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton downloadAction, @NonNull TextView progress,
            @NonNull LinearProgressIndicator progressBar, @NonNull TextView status,
            @NonNull ImageView thumbnail, @NonNull TextView title) {
        this.rootView = rootView;
        this.downloadAction = downloadAction;
        this.progress = progress;
        this.progressBar = progressBar;
        this.status = status;
        this.thumbnail = thumbnail;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SampleDownloadingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false even when attaching, so the inflater returns the row
        // itself rather than the parent, and bind always receives the row's root.
        View root = inflater.inflate(R.layout.sample_downloading_item, parent, false);
        if (attachToParent) {
            // Precondition: with attachToParent true, parent must be non-null, because it is
            // dereferenced here despite the @Nullable.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SampleDownloadingItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the view that failed.
        // When several views are absent, the order downloadAction, progress, progressBar, status,
        // thumbnail, title decides which one is reported.
        missingId: {
            id = R.id.downloadAction;
            ImageButton downloadAction = rootView.findViewById(id);
            if (downloadAction == null) {
                break missingId;
            }

            id = R.id.progress;
            TextView progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progressBar;
            LinearProgressIndicator progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = rootView.findViewById(id);
            if (status == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            ImageView thumbnail = rootView.findViewById(id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root fails with ClassCastException, and
            // only after all six views have been found.
            return new SampleDownloadingItemBinding((LinearLayout) rootView, downloadAction,
                    progress, progressBar, status, thumbnail, title);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
