/*
 * Holds the library screen's root FrameLayout, its empty-state LinearLayout and its RecyclerView,
 * found once so callers need not look them up again. bind searches the given root for each id in
 * turn and builds the binding only when both are found. On the first miss it throws, naming that
 * id's resource; getRoot returns the root as the fragment's view.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;

/**
 * View binding of layout fragment_library, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class FragmentLibraryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout noContentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentLibraryBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout noContentLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.noContentLayout = noContentLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLibraryBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump past the constructor to the shared error
        // path, with id still holding the id that was not found.
        missingId: {
            id = R.id.no_content_layout;
            LinearLayout noContentLayout = rootView.findViewById(id);
            if (noContentLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a FrameLayout; any other root type throws ClassCastException here
            // instead of the missing-view error.
            return new FragmentLibraryBinding((FrameLayout) rootView, noContentLayout,
                    recyclerView);
        }
        // Reached only through a break, so id is the last id tried: for example, R.id.recyclerView
        // when the empty-state layout was found but the list was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
