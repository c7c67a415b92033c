/*
 * Holds the big, medium and small TextViews of the share_image_font_size layout, along with the
 * LinearLayout root. Inflation in either overload feeds bind, which looks up the three IDs in that
 * order. bind stops at the first one absent with a NullPointerException naming it, so a returned
 * binding always has all three views.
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

/**
 * Binding for share_image_font_size.xml
 */
public final class ShareImageFontSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareImageFontSizeBig;

  @NonNull
  public final TextView shareImageFontSizeMedium;

  @NonNull
  public final TextView shareImageFontSizeSmall;

  private ShareImageFontSizeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shareImageFontSizeBig, @NonNull TextView shareImageFontSizeMedium,
      @NonNull TextView shareImageFontSizeSmall) {
    this.rootView = rootView;
    this.shareImageFontSizeBig = shareImageFontSizeBig;
    this.shareImageFontSizeMedium = shareImageFontSizeMedium;
    this.shareImageFontSizeSmall = shareImageFontSizeSmall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params here. Attachment happens through addView, which
    // fails when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.share_image_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageFontSizeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup exits this labeled block, jumping past the constructor to the throw.
    missingId: {
      // The order is big, medium, small. With medium and small both missing, the message reports
      // share_image_font_size_medium.
      id = R.id.share_image_font_size_big;
      TextView shareImageFontSizeBig = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontSizeBig == null) {
        break missingId;
      }

      id = R.id.share_image_font_size_medium;
      TextView shareImageFontSizeMedium = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontSizeMedium == null) {
        break missingId;
      }

      id = R.id.share_image_font_size_small;
      TextView shareImageFontSizeSmall = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontSizeSmall == null) {
        break missingId;
      }

      // A root other than a LinearLayout throws ClassCastException here.
      return new ShareImageFontSizeBinding((LinearLayout) rootView, shareImageFontSizeBig,
          shareImageFontSizeMedium, shareImageFontSizeSmall);
    }
    // Builds the message from the name of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
