/*
 * Binds the search_tab layout, a LinearLayout root with a RelativeLayout, contentsLayout, and
 * three Buttons. inflate builds the views from the resource and passes the root to bind. bind
 * resolves the four children by ID in a fixed order and constructs the binding only when all four
 * exist. It throws a NullPointerException naming the first missing ID otherwise.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class SearchTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout contentsLayout;

    @NonNull
    public final Button encyclopediaBtn;

    @NonNull
    public final Button englishDicBtn;

    @NonNull
    public final Button koreanDicBtn;

    /**
     * The constructor is private, so every instance comes from bind with all four views already
     * checked for null.
     */
    private SearchTabBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout contentsLayout,
                             @NonNull Button encyclopediaBtn, @NonNull Button englishDicBtn,
                             @NonNull Button koreanDicBtn) {
        this.rootView = rootView;
        this.contentsLayout = contentsLayout;
        this.encyclopediaBtn = encyclopediaBtn;
        this.englishDicBtn = englishDicBtn;
        this.koreanDicBtn = koreanDicBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflation never attaches by itself, which keeps root equal to the search_tab root that
        // bind casts. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.search_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchTabBinding bind(@NonNull View rootView) {
        int id;
        // The checks run contentsLayout, encyclopediaBtn, englishDicBtn, then koreanDicBtn, and id
        // is updated ahead of each lookup so the failure path knows which one was absent.
        missingId: {
            id = R.id.contentsLayout;
            RelativeLayout contentsLayout = ViewBindings.findChildViewById(rootView, R.id.contentsLayout);
            if (contentsLayout == null) {
                break missingId;
            }

            id = R.id.encyclopediaBtn;
            Button encyclopediaBtn = ViewBindings.findChildViewById(rootView, R.id.encyclopediaBtn);
            if (encyclopediaBtn == null) {
                break missingId;
            }

            id = R.id.englishDicBtn;
            Button englishDicBtn = ViewBindings.findChildViewById(rootView, R.id.englishDicBtn);
            if (englishDicBtn == null) {
                break missingId;
            }

            id = R.id.koreanDicBtn;
            Button koreanDicBtn = ViewBindings.findChildViewById(rootView, R.id.koreanDicBtn);
            if (koreanDicBtn == null) {
                break missingId;
            }

            // The LinearLayout cast runs after every lookup succeeds. A differently typed root
            // fails here with a ClassCastException.
            return new SearchTabBinding((LinearLayout) rootView, contentsLayout, encyclopediaBtn, englishDicBtn,
                    koreanDicBtn);
        }
        // For example, if contentsLayout and encyclopediaBtn are found but englishDicBtn is not,
        // the message ends in ":id/englishDicBtn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
