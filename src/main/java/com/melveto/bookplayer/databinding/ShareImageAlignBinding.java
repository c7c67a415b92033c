/*
 * Binds the share_image_align layout, a LinearLayout root with four ImageViews for both, center,
 * left and right alignment. inflate creates the views and passes the root to bind. bind looks up
 * each ImageView by its snake_case resource ID and stores it in the matching camelCase field. It
 * returns a binding only when all four are found and otherwise throws a NullPointerException
 * naming the first missing ID.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ShareImageAlignBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView shareImageFontAlignBoth;

    @NonNull
    public final ImageView shareImageFontAlignCenter;

    @NonNull
    public final ImageView shareImageFontAlignLeft;

    @NonNull
    public final ImageView shareImageFontAlignRight;

    /**
     * The constructor is private, so only bind creates instances, after confirming that all four
     * ImageViews exist.
     */
    private ShareImageAlignBinding(@NonNull LinearLayout rootView,
                                   @NonNull ImageView shareImageFontAlignBoth,
                                   @NonNull ImageView shareImageFontAlignCenter,
                                   @NonNull ImageView shareImageFontAlignLeft,
                                   @NonNull ImageView shareImageFontAlignRight) {
        this.rootView = rootView;
        this.shareImageFontAlignBoth = shareImageFontAlignBoth;
        this.shareImageFontAlignCenter = shareImageFontAlignCenter;
        this.shareImageFontAlignLeft = shareImageFontAlignLeft;
        this.shareImageFontAlignRight = shareImageFontAlignRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareImageAlignBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent, so the caller receives a detached root
        // whose layout params are not built against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareImageAlignBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The layout is inflated unattached so that bind gets the LinearLayout root. The addView
        // below requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.share_image_align, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareImageAlignBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in the order both, center, left, right, using the snake_case IDs, and id
        // is set before each lookup so that the first null result is the one reported.
        missingId: {
            id = R.id.share_image_font_align_both;
            ImageView shareImageFontAlignBoth = ViewBindings.findChildViewById(rootView, R.id.share_image_font_align_both);
            if (shareImageFontAlignBoth == null) {
                break missingId;
            }

            id = R.id.share_image_font_align_center;
            ImageView shareImageFontAlignCenter = ViewBindings.findChildViewById(rootView, R.id.share_image_font_align_center);
            if (shareImageFontAlignCenter == null) {
                break missingId;
            }

            id = R.id.share_image_font_align_left;
            ImageView shareImageFontAlignLeft = ViewBindings.findChildViewById(rootView, R.id.share_image_font_align_left);
            if (shareImageFontAlignLeft == null) {
                break missingId;
            }

            id = R.id.share_image_font_align_right;
            ImageView shareImageFontAlignRight = ViewBindings.findChildViewById(rootView, R.id.share_image_font_align_right);
            if (shareImageFontAlignRight == null) {
                break missingId;
            }

            // Casting to LinearLayout happens last, so a root of another type fails only after all
            // four IDs are found.
            return new ShareImageAlignBinding((LinearLayout) rootView, shareImageFontAlignBoth,
                    shareImageFontAlignCenter, shareImageFontAlignLeft, shareImageFontAlignRight);
        }
        // getResourceName returns the snake_case resource entry, not the field name. A missing
        // center icon after a found both icon therefore gives a message ending in
        // ":id/share_image_font_align_center".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
