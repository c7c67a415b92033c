/*
 * Binds the search_menu layout, whose RelativeLayout root contains a single ImageButton, backBtn.
 * inflate creates the view and hands it to bind, which returns a binding only if backBtn is found.
 * Otherwise it throws a NullPointerException with that ID's resource name.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class SearchMenuBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backBtn;

    private SearchMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backBtn) {
        this.rootView = rootView;
        this.backBtn = backBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The view is inflated unattached, so root is the menu's own RelativeLayout. addView below
        // runs only on request and requires parent to be non-null.
        View root = inflater.inflate(R.layout.search_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchMenuBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, the only ID this error path can ever report is R.id.backBtn.
        missingId: {
            id = R.id.backBtn;
            ImageButton backBtn = ViewBindings.findChildViewById(rootView, R.id.backBtn);
            if (backBtn == null) {
                break missingId;
            }

            // The cast to RelativeLayout happens only after backBtn is found.
            return new SearchMenuBinding((RelativeLayout) rootView, backBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
