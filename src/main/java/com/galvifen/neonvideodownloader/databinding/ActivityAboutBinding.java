/*
 * Holds the inflated activity_about tree: the root ScrollView plus six TextViews looked up once by
 * id, so callers read fields instead of searching the tree. Both inflate overloads end in bind,
 * which builds the object only when every id is found and otherwise throws naming the first absent
 * view.
 */
package com.galvifen.neonvideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galvifen.neonvideodownloader.R;

/**
 * View binding of layout activity_about, in the shape the view binding generator gives it
 * (nothing generates bindings in this build).
 */
public final class ActivityAboutBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView changelog;

    @NonNull
    public final TextView licenses;

    @NonNull
    public final TextView more;

    @NonNull
    public final TextView privacy;

    @NonNull
    public final TextView rate;

    @NonNull
    public final TextView terms;

    private ActivityAboutBinding(@NonNull ScrollView rootView, @NonNull TextView changelog,
            @NonNull TextView licenses, @NonNull TextView more, @NonNull TextView privacy,
            @NonNull TextView rate, @NonNull TextView terms) {
        this.rootView = rootView;
        this.changelog = changelog;
        this.licenses = licenses;
        this.more = more;
        this.privacy = privacy;
        this.rate = rate;
        this.terms = terms;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from one and is not attached.
     */
    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here; attaching is done just below,
        // and asking for it with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id that
        // was searched for, so the single error path after it can name that view.
        missingId: {
            id = R.id.changelog;
            TextView changelog = rootView.findViewById(id);
            if (changelog == null) {
                break missingId;
            }

            id = R.id.licenses;
            TextView licenses = rootView.findViewById(id);
            if (licenses == null) {
                break missingId;
            }

            id = R.id.more;
            TextView more = rootView.findViewById(id);
            if (more == null) {
                break missingId;
            }

            id = R.id.privacy;
            TextView privacy = rootView.findViewById(id);
            if (privacy == null) {
                break missingId;
            }

            id = R.id.rate;
            TextView rate = rootView.findViewById(id);
            if (rate == null) {
                break missingId;
            }

            id = R.id.terms;
            TextView terms = rootView.findViewById(id);
            if (terms == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the cast needs the layout root to be a
            // ScrollView, or it throws ClassCastException.
            return new ActivityAboutBinding((ScrollView) rootView, changelog, licenses, more,
                    privacy, rate, terms);
        }
        // Turns the numeric id into its full resource name, such as
        // com.galvifen.neonvideodownloader:id/changelog, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
