/*
 * Gives typed access to the views of the scrap_color_tab layout, whose root is a LinearLayout
 * holding one TextView and five ImageViews. Both inflate overloads build the layout from its
 * resource and pass the new root to bind. bind finds each child by ID and calls the private
 * constructor only once every child has been found, so each public field of a returned instance
 * refers to a real view. If a child is absent, bind throws a NullPointerException naming the first
 * ID that was not found.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapColorTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView: bind casts the root itself into this field instead of
     * searching for it, because ViewBindings.findChildViewById only searches beneath the view it
     * is given.
     */
    @NonNull
    public final LinearLayout scrapColorTab;

    @NonNull
    public final TextView scrapColorTabAll;

    @NonNull
    public final ImageView scrapColorTabBlue;

    @NonNull
    public final ImageView scrapColorTabGreen;

    @NonNull
    public final ImageView scrapColorTabRed;

    @NonNull
    public final ImageView scrapColorTabUnderLine;

    @NonNull
    public final ImageView scrapColorTabYellow;

    /**
     * The constructor is private, so instances come only from bind, after every argument has been
     * checked for null.
     */
    private ScrapColorTabBinding(@NonNull LinearLayout rootView,
                                 @NonNull LinearLayout scrapColorTab, @NonNull TextView scrapColorTabAll,
                                 @NonNull ImageView scrapColorTabBlue, @NonNull ImageView scrapColorTabGreen,
                                 @NonNull ImageView scrapColorTabRed, @NonNull ImageView scrapColorTabUnderLine,
                                 @NonNull ImageView scrapColorTabYellow) {
        this.rootView = rootView;
        this.scrapColorTab = scrapColorTab;
        this.scrapColorTabAll = scrapColorTabAll;
        this.scrapColorTabBlue = scrapColorTabBlue;
        this.scrapColorTabGreen = scrapColorTabGreen;
        this.scrapColorTabRed = scrapColorTabRed;
        this.scrapColorTabUnderLine = scrapColorTabUnderLine;
        this.scrapColorTabYellow = scrapColorTabYellow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrapColorTabBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build layout params for the root, so
        // the root's layout_width and layout_height attributes take effect only once it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrapColorTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // false is passed so that parent is used only to build layout params. Attaching is done by
        // hand below so that bind always receives the layout's own root, not the parent that
        // attachToRoot=true would return.
        View root = inflater.inflate(R.layout.scrap_color_tab, parent, false);
        // A caller that passes true must also pass a non-null parent, because it is dereferenced
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrapColorTabBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a LinearLayout fails with a
        // ClassCastException before any ID is checked.
        LinearLayout scrapColorTab = (LinearLayout) rootView;
        int id;
        // Each step stores its ID in id before the lookup, and a null result breaks out of this
        // labeled block with that ID still stored. The error below therefore names the first
        // missing view in lookup order.
        missingId: {
            id = R.id.scrapColorTabAll;
            TextView scrapColorTabAll = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabAll);
            if (scrapColorTabAll == null) {
                break missingId;
            }

            id = R.id.scrapColorTabBlue;
            ImageView scrapColorTabBlue = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabBlue);
            if (scrapColorTabBlue == null) {
                break missingId;
            }

            id = R.id.scrapColorTabGreen;
            ImageView scrapColorTabGreen = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabGreen);
            if (scrapColorTabGreen == null) {
                break missingId;
            }

            id = R.id.scrapColorTabRed;
            ImageView scrapColorTabRed = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabRed);
            if (scrapColorTabRed == null) {
                break missingId;
            }

            id = R.id.scrapColorTabUnderLine;
            ImageView scrapColorTabUnderLine = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabUnderLine);
            if (scrapColorTabUnderLine == null) {
                break missingId;
            }

            id = R.id.scrapColorTabYellow;
            ImageView scrapColorTabYellow = ViewBindings.findChildViewById(rootView, R.id.scrapColorTabYellow);
            if (scrapColorTabYellow == null) {
                break missingId;
            }

            return new ScrapColorTabBinding((LinearLayout) rootView, scrapColorTab, scrapColorTabAll,
                    scrapColorTabBlue, scrapColorTabGreen, scrapColorTabRed, scrapColorTabUnderLine,
                    scrapColorTabYellow);
        }
        // Converts the numeric ID into its full resource name. For example, if scrapColorTabAll is
        // found but the blue icon is not, the message ends in ":id/scrapColorTabBlue".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
