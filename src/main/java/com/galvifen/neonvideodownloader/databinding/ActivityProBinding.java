/*
 * Binds the activity_pro layout: its root ScrollView and four MaterialButtons. bind resolves them
 * in the order buyLifetime, buyMonthly, buyYearly, restore and stops at the first one not found,
 * so a layout missing two of them reports only the earlier.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout activity_pro, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class ActivityProBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buyLifetime;

    @NonNull
    public final MaterialButton buyMonthly;

    @NonNull
    public final MaterialButton buyYearly;

    @NonNull
    public final MaterialButton restore;

    /**
     * Only bind calls this, and only with four non-null buttons.
     */
    private ActivityProBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buyLifetime,
            @NonNull MaterialButton buyMonthly, @NonNull MaterialButton buyYearly,
            @NonNull MaterialButton restore) {
        this.rootView = rootView;
        this.buyLifetime = buyLifetime;
        this.buyMonthly = buyMonthly;
        this.buyYearly = buyYearly;
        this.restore = restore;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent can lend layout params; the explicit addView
        // below then attaches when attachToParent is true, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_pro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block early skips the constructor; id is updated before each lookup so it
        // names the view that was missing.
        missingId: {
            id = R.id.buyLifetime;
            MaterialButton buyLifetime = rootView.findViewById(id);
            if (buyLifetime == null) {
                break missingId;
            }

            id = R.id.buyMonthly;
            MaterialButton buyMonthly = rootView.findViewById(id);
            if (buyMonthly == null) {
                break missingId;
            }

            id = R.id.buyYearly;
            MaterialButton buyYearly = rootView.findViewById(id);
            if (buyYearly == null) {
                break missingId;
            }

            id = R.id.restore;
            MaterialButton restore = rootView.findViewById(id);
            if (restore == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the layout's root is a ScrollView.
            return new ActivityProBinding((ScrollView) rootView, buyLifetime, buyMonthly, buyYearly,
                    restore);
        }
        // For example, a missing restore button gives a message ending in :id/restore.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
