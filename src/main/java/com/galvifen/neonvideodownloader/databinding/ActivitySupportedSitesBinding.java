/*
 * Binds activity_supported_sites, whose root view is the RecyclerView itself, so rootView and
 * recyclerView refer to the same object. bind performs no id lookups; it only checks and casts the
 * root.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;

/**
 * View binding of layout activity_supported_sites, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class ActivitySupportedSitesBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivitySupportedSitesBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySupportedSitesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySupportedSitesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, supplies layout params only; attaching happens in the next step and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_supported_sites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySupportedSitesBinding bind(@NonNull View rootView) {
        // Checked explicitly because no findViewById call runs here to fail on a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's root is not a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new ActivitySupportedSitesBinding((RecyclerView) rootView, recyclerView);
    }
}
