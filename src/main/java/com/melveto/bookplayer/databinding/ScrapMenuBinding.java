/*
 * Binds the three controls of the scrap_menu layout, a back button, an edit button and a spinner,
 * under a RelativeLayout root. The inflate overloads create the hierarchy and delegate to bind,
 * which locates each control by ID and fails with a NullPointerException naming the first missing
 * one.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapMenuBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final Button editBtn;

    @NonNull
    public final AppCompatSpinner scrapSort;

    private ScrapMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backBtn,
                             @NonNull Button editBtn, @NonNull AppCompatSpinner scrapSort) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.editBtn = editBtn;
        this.scrapSort = scrapSort;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrapMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrapMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The inflater is told not to attach, so bind always gets the menu's own root. Attaching,
        // if requested, happens on the next line and needs a non-null parent.
        View root = inflater.inflate(R.layout.scrap_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrapMenuBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go backBtn, editBtn, then scrapSort. The id variable is updated before each one,
        // so the thrown message names whichever of these is first absent.
        missingId: {
            id = R.id.backBtn;
            ImageButton backBtn = ViewBindings.findChildViewById(rootView, R.id.backBtn);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.editBtn;
            Button editBtn = ViewBindings.findChildViewById(rootView, R.id.editBtn);
            if (editBtn == null) {
                break missingId;
            }

            id = R.id.scrapSort;
            // The local variable is named sort, but it is the view with ID scrapSort and is stored
            // in the scrapSort field.
            AppCompatSpinner sort = ViewBindings.findChildViewById(rootView, R.id.scrapSort);
            if (sort == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after the three controls are found.
            return new ScrapMenuBinding((RelativeLayout) rootView, backBtn, editBtn, sort);
        }
        // For example, if editBtn is missing, id still holds R.id.editBtn and the message ends in
        // ":id/editBtn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
