/*
 * Binds dialog_miniplayer: a root FrameLayout holding an ImageButton and an ExoPlayer
 * StyledPlayerView. Each inflate overload ends in bind, which finds fullscreen and then playerView
 * by id and throws on the first one absent, so callers can use both fields without null checks.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * View binding of layout dialog_miniplayer, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class DialogMiniplayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton fullscreen;

    @NonNull
    public final StyledPlayerView playerView;

    private DialogMiniplayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton fullscreen,
            @NonNull StyledPlayerView playerView) {
        this.rootView = rootView;
        this.fullscreen = fullscreen;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMiniplayerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMiniplayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent is used only for layout params; the view is attached just after when
        // requested, which fails on a null parent.
        View root = inflater.inflate(R.layout.dialog_miniplayer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMiniplayerBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return, leaving id at the view that was not found.
        missingId: {
            id = R.id.fullscreen;
            ImageButton fullscreen = rootView.findViewById(id);
            if (fullscreen == null) {
                break missingId;
            }

            id = R.id.playerView;
            StyledPlayerView playerView = rootView.findViewById(id);
            if (playerView == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a FrameLayout.
            return new DialogMiniplayerBinding((FrameLayout) rootView, fullscreen, playerView);
        }
        // Names the absent view, e.g. a message ending in :id/playerView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
