/*
 * Binds an already inflated fragment_explore tree: a root FrameLayout and eleven views found by
 * id, namely a TextInputLayout, four ImageButtons, a FloatingActionButton, a
 * LinearProgressIndicator, a PullRefreshLayout, a TyperTextView, a LinearLayout and a WebView. The
 * class offers only bind, so the caller inflates the layout and passes its root. bind checks the
 * ids in a fixed order and either returns a binding with every field set or throws naming the
 * first missing id.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.baoyz.widget.PullRefreshLayout;
import com.galvifen.neonvideodownloader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.hanks.htextview.typer.TyperTextView;

/**
 * View binding of layout fragment_explore, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class FragmentExploreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputLayout addressBar;

    @NonNull
    public final ImageButton back;

    @NonNull
    public final FloatingActionButton downloadFAB;

    @NonNull
    public final ImageButton go;

    @NonNull
    public final ImageButton home;

    @NonNull
    public final ImageButton menu;

    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final PullRefreshLayout pullRefreshLayout;

    @NonNull
    public final TyperTextView status;

    @NonNull
    public final LinearLayout statusBar;

    @NonNull
    public final WebView webView;

    /**
     * Called only from bind, with all eleven views already found non-null.
     */
    private FragmentExploreBinding(@NonNull FrameLayout rootView,
            @NonNull TextInputLayout addressBar, @NonNull ImageButton back,
            @NonNull FloatingActionButton downloadFAB, @NonNull ImageButton go,
            @NonNull ImageButton home, @NonNull ImageButton menu,
            @NonNull LinearProgressIndicator progressBar,
            @NonNull PullRefreshLayout pullRefreshLayout, @NonNull TyperTextView status,
            @NonNull LinearLayout statusBar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.addressBar = addressBar;
        this.back = back;
        this.downloadFAB = downloadFAB;
        this.go = go;
        this.home = home;
        this.menu = menu;
        this.progressBar = progressBar;
        this.pullRefreshLayout = pullRefreshLayout;
        this.status = status;
        this.statusBar = statusBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentExploreBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order the ids appear below; a break on any of them leaves id at that
        // view's id and skips the constructor call.
        missingId: {
            id = R.id.addressBar;
            TextInputLayout addressBar = rootView.findViewById(id);
            if (addressBar == null) {
                break missingId;
            }

            id = R.id.back;
            ImageButton back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.downloadFAB;
            FloatingActionButton downloadFAB = rootView.findViewById(id);
            if (downloadFAB == null) {
                break missingId;
            }

            id = R.id.go;
            ImageButton go = rootView.findViewById(id);
            if (go == null) {
                break missingId;
            }

            id = R.id.home;
            ImageButton home = rootView.findViewById(id);
            if (home == null) {
                break missingId;
            }

            id = R.id.menu;
            ImageButton menu = rootView.findViewById(id);
            if (menu == null) {
                break missingId;
            }

            id = R.id.progressBar;
            LinearProgressIndicator progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // findViewById searches the whole tree, so views nested inside others at any depth are
            // found as well.
            id = R.id.pullRefreshLayout;
            PullRefreshLayout pullRefreshLayout = rootView.findViewById(id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.id.status;
            // The generic findViewById returns whatever view has this id, so if it is not a
            // TyperTextView the mismatch surfaces as ClassCastException at this assignment, not as
            // the missing-view error.
            TyperTextView status = rootView.findViewById(id);
            if (status == null) {
                break missingId;
            }

            // The layout id status_bar maps to the field statusBar.
            id = R.id.status_bar;
            LinearLayout statusBar = rootView.findViewById(id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.webView;
            // Last lookup, so a missing WebView is reported only after the ten earlier ids are all
            // found.
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed; the cast throws ClassCastException
            // unless the root is a FrameLayout.
            return new FragmentExploreBinding((FrameLayout) rootView, addressBar, back, downloadFAB,
                    go, home, menu, progressBar, pullRefreshLayout, status, statusBar, webView);
        }
        // getResourceName gives the full name, e.g. com.galvifen.neonvideodownloader:id/webView
        // when the WebView is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
