/*
 * Binds the search_item layout, a LinearLayout root with three TextViews: page, percentage and
 * qutation. inflate builds the hierarchy and passes its root to bind. bind finds the three views
 * by ID and either returns a binding holding all of them or throws a NullPointerException naming
 * the first one it could not find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class SearchItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView page;

    @NonNull
    public final TextView percentage;

    @NonNull
    public final TextView qutation;

    private SearchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView page,
                              @NonNull TextView percentage, @NonNull TextView qutation) {
        this.rootView = rootView;
        this.page = page;
        this.percentage = percentage;
        this.qutation = qutation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent form returns a detached root, which the caller must add to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The inflater does not attach the view, so root is always this layout's root rather than
        // the parent. The manual addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.search_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchItemBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is page, percentage, qutation, and id tracks the current step so that
        // the error reports the first absent view.
        missingId: {
            id = R.id.page;
            TextView page = ViewBindings.findChildViewById(rootView, R.id.page);
            if (page == null) {
                break missingId;
            }

            id = R.id.percentage;
            TextView percentage = ViewBindings.findChildViewById(rootView, R.id.percentage);
            if (percentage == null) {
                break missingId;
            }

            id = R.id.qutation;
            TextView qutation = ViewBindings.findChildViewById(rootView, R.id.qutation);
            if (qutation == null) {
                break missingId;
            }

            // The LinearLayout cast throws a ClassCastException if the view passed to bind has a
            // different root type.
            return new SearchItemBinding((LinearLayout) rootView, page, percentage, qutation);
        }
        // For example, if page is found and percentage is not, the exception message ends in
        // ":id/percentage".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
