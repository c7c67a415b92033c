/*
 * Wraps the scrap_item layout, a RelativeLayout root with a checkbox, three text fields, three
 * images, a memo container and its text. inflate creates the hierarchy and passes it to bind. bind
 * resolves the nine children by ID in a fixed order and builds an instance only when all nine are
 * present. When a child is absent, bind reports the ID of the first one not found and returns no
 * partial binding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapItemBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the RelativeLayout type so
     * callers need no cast.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView date;

    @NonNull
    public final ImageView highlighterPen;

    @NonNull
    public final LinearLayout memo;

    @NonNull
    public final TextView memoText;

    @NonNull
    public final TextView page;

    @NonNull
    public final ImageView popup;

    @NonNull
    public final TextView str;

    @NonNull
    public final ImageView thumbnail;

    /**
     * The constructor is reachable only from bind, which guarantees that none of the ten arguments
     * is null.
     */
    private ScrapItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
                             @NonNull TextView date, @NonNull ImageView highlighterPen,
                             @NonNull LinearLayout memo, @NonNull TextView memoText,
                             @NonNull TextView page, @NonNull ImageView popup, @NonNull TextView str,
                             @NonNull ImageView thumbnail) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.date = date;
        this.highlighterPen = highlighterPen;
        this.memo = memo;
        this.memoText = memoText;
        this.page = page;
        this.popup = popup;
        this.str = str;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrapItemBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload is a shorthand for inflating with no parent and no attaching, which suits
        // callers that add the root to a container themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The layout is never attached by the inflater itself. This keeps root pointing at the
        // scrap_item root, so bind can cast it to RelativeLayout.
        View root = inflater.inflate(R.layout.scrap_item, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrapItemBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run from checkBox through thumbnail, and id always holds the ID of the
        // current lookup. For example, if checkBox, date and highlighterPen are found but memo is
        // not, control leaves the block with id equal to R.id.memo.
        missingId: {
            id = R.id.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, R.id.checkBox);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
            if (date == null) {
                break missingId;
            }

            id = R.id.highlighterPen;
            ImageView highlighterPen = ViewBindings.findChildViewById(rootView, R.id.highlighterPen);
            if (highlighterPen == null) {
                break missingId;
            }

            id = R.id.memo;
            LinearLayout memo = ViewBindings.findChildViewById(rootView, R.id.memo);
            if (memo == null) {
                break missingId;
            }

            id = R.id.memoText;
            TextView memoText = ViewBindings.findChildViewById(rootView, R.id.memoText);
            if (memoText == null) {
                break missingId;
            }

            id = R.id.page;
            TextView page = ViewBindings.findChildViewById(rootView, R.id.page);
            if (page == null) {
                break missingId;
            }

            id = R.id.popup;
            ImageView popup = ViewBindings.findChildViewById(rootView, R.id.popup);
            if (popup == null) {
                break missingId;
            }

            id = R.id.str;
            TextView str = ViewBindings.findChildViewById(rootView, R.id.str);
            if (str == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.thumbnail);
            if (thumbnail == null) {
                break missingId;
            }

            // The cast is checked only after all children are found. A root of another type still
            // throws a ClassCastException here rather than the missing-view error.
            return new ScrapItemBinding((RelativeLayout) rootView, checkBox, date, highlighterPen, memo,
                    memoText, page, popup, str, thumbnail);
        }
        // getResourceName yields a package:id/entry string, so the exception text names the
        // missing view, for example ":id/popup" when popup is the first absent child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
