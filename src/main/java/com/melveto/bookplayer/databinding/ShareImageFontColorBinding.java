/*
 * Binds the share_image_font_color layout: two ImageViews, the black and white color choices, held
 * with their LinearLayout root. The two inflate methods both end in bind. bind finds black first,
 * then white, and throws a NullPointerException naming whichever is missing first.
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

/**
 * Binding for share_image_font_color.xml
 */
public final class ShareImageFontColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView shareImageFontColorBlack;

  @NonNull
  public final ImageView shareImageFontColorWhite;

  private ShareImageFontColorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView shareImageFontColorBlack, @NonNull ImageView shareImageFontColorWhite) {
    this.rootView = rootView;
    this.shareImageFontColorBlack = shareImageFontColorBlack;
    this.shareImageFontColorWhite = shareImageFontColorWhite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageFontColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageFontColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView below does it when asked, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.share_image_font_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageFontColorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the exception.
    missingId: {
      id = R.id.share_image_font_color_black;
      ImageView shareImageFontColorBlack = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontColorBlack == null) {
        break missingId;
      }

      // Only checked once black has been found; if both are missing, the message names
      // share_image_font_color_black.
      id = R.id.share_image_font_color_white;
      ImageView shareImageFontColorWhite = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontColorWhite == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ShareImageFontColorBinding((LinearLayout) rootView, shareImageFontColorBlack,
          shareImageFontColorWhite);
    }
    // id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
