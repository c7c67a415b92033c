/*
 * Binds the search_searchbar layout, a RelativeLayout root holding a Button (queryBtn) and an
 * EditText (queryEdt). The inflate overloads create the hierarchy and call bind. bind finds both
 * children by ID and throws a NullPointerException naming the first missing one instead of
 * returning a partial binding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class SearchSearchbarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button queryBtn;

    @NonNull
    public final EditText queryEdt;

    private SearchSearchbarBinding(@NonNull RelativeLayout rootView, @NonNull Button queryBtn,
                                   @NonNull EditText queryEdt) {
        this.rootView = rootView;
        this.queryBtn = queryBtn;
        this.queryEdt = queryEdt;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchSearchbarBinding inflate(@NonNull LayoutInflater inflater) {
        // This delegates with no parent, so the returned root is detached and has no
        // container-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchSearchbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is always false here so that bind receives the searchbar root. Attaching is
        // done by hand on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.search_searchbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchSearchbarBinding bind(@NonNull View rootView) {
        int id;
        // queryBtn is looked up before queryEdt. If both are missing, only R.id.queryBtn is
        // reported, because the block is left at the first failure.
        missingId: {
            id = R.id.queryBtn;
            Button queryBtn = ViewBindings.findChildViewById(rootView, R.id.queryBtn);
            if (queryBtn == null) {
                break missingId;
            }

            id = R.id.queryEdt;
            EditText queryEdt = ViewBindings.findChildViewById(rootView, R.id.queryEdt);
            if (queryEdt == null) {
                break missingId;
            }

            // Construction happens only after both views are found, so neither public field can be
            // null.
            return new SearchSearchbarBinding((RelativeLayout) rootView, queryBtn, queryEdt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
