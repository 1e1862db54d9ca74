/*
 * Binds dialog_bug_report: the root LinearLayout and three TextInputLayouts, details, email and
 * error. inflate creates the tree and passes it to bind, which looks the three up by id and either
 * returns a binding with all of them or throws naming the first id it could not find.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout dialog_bug_report, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class DialogBugReportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputLayout details;

    @NonNull
    public final TextInputLayout email;

    @NonNull
    public final TextInputLayout error;

    /**
     * Reached only from bind once all three fields are found.
     */
    private DialogBugReportBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout details,
            @NonNull TextInputLayout email, @NonNull TextInputLayout error) {
        this.rootView = rootView;
        this.details = details;
        this.email = email;
        this.error = error;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBugReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBugReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent only shapes the layout params; attaching is a separate
        // step that throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.dialog_bug_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBugReportBinding bind(@NonNull View rootView) {
        int id;
        // Any break lands after the block with id set to the last id tried, the one that was
        // missing.
        missingId: {
            id = R.id.details;
            TextInputLayout details = rootView.findViewById(id);
            if (details == null) {
                break missingId;
            }

            id = R.id.email;
            TextInputLayout email = rootView.findViewById(id);
            if (email == null) {
                break missingId;
            }

            id = R.id.error;
            TextInputLayout error = rootView.findViewById(id);
            if (error == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new DialogBugReportBinding((LinearLayout) rootView, details, email, error);
        }
        // Resource name such as com.galvifen.neonvideodownloader:id/email.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
