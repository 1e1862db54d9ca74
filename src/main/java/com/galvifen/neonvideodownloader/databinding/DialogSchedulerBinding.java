/*
 * Binds dialog_scheduler: the root LinearLayout, a TimeRangePicker and two TextViews, start and
 * stop. bind searches the tree for picker, start and stop in that order and builds the binding
 * only if all three exist; otherwise it throws with the resource name of the first id that failed.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;
import nl.joery.timerangepicker.TimeRangePicker;

/**
 * View binding of layout dialog_scheduler, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class DialogSchedulerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TimeRangePicker picker;

    @NonNull
    public final TextView start;

    @NonNull
    public final TextView stop;

    /**
     * Called only from bind, with the three views already found.
     */
    private DialogSchedulerBinding(@NonNull LinearLayout rootView, @NonNull TimeRangePicker picker,
            @NonNull TextView start, @NonNull TextView stop) {
        this.rootView = rootView;
        this.picker = picker;
        this.start = start;
        this.stop = stop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSchedulerBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a null parent with no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSchedulerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to build layout params; attaching is done separately
        // below and needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_scheduler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSchedulerBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so when a break leaves this block it still holds
        // the missing view's id.
        missingId: {
            id = R.id.picker;
            TimeRangePicker picker = rootView.findViewById(id);
            if (picker == null) {
                break missingId;
            }

            id = R.id.start;
            TextView start = rootView.findViewById(id);
            if (start == null) {
                break missingId;
            }

            id = R.id.stop;
            TextView stop = rootView.findViewById(id);
            if (stop == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout for this cast to succeed.
            return new DialogSchedulerBinding((LinearLayout) rootView, picker, start, stop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
