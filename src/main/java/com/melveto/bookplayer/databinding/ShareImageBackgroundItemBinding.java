/*
 * Finds two ImageViews and a plain View inside the share_image_background_item layout and keeps
 * them, with the CardView root, as final fields. Both inflate overloads hand the new view to bind.
 * bind checks the three IDs in a fixed order and stops at the first one not found, reporting it in
 * a NullPointerException. The constructor runs only after every lookup has succeeded.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * Binding for share_image_background_item.xml
 */
public final class ShareImageBackgroundItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView shareImageBackgroundCustomImageIcon;

  @NonNull
  public final ImageView shareImageBackgroundImage;

  /**
   * Declared as View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View shareImageBackgroundImageBorder;

  private ShareImageBackgroundItemBinding(@NonNull CardView rootView,
      @NonNull ImageView shareImageBackgroundCustomImageIcon,
      @NonNull ImageView shareImageBackgroundImage, @NonNull View shareImageBackgroundImageBorder) {
    this.rootView = rootView;
    this.shareImageBackgroundCustomImageIcon = shareImageBackgroundCustomImageIcon;
    this.shareImageBackgroundImage = shareImageBackgroundImage;
    this.shareImageBackgroundImageBorder = shareImageBackgroundImageBorder;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageBackgroundItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageBackgroundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, because the inflater is always told not to attach.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.share_image_background_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageBackgroundItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, so no binding is ever
    // built with a null field.
    missingId: {
      // id is reset before each lookup, so the order custom icon, image, border decides which ID
      // is reported. If both image and border are missing, the message names
      // share_image_background_image.
      id = R.id.share_image_background_custom_image_icon;
      ImageView shareImageBackgroundCustomImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBackgroundCustomImageIcon == null) {
        break missingId;
      }

      id = R.id.share_image_background_image;
      ImageView shareImageBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBackgroundImage == null) {
        break missingId;
      }

      id = R.id.share_image_background_image_border;
      View shareImageBackgroundImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBackgroundImageBorder == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView and throws ClassCastException otherwise.
      return new ShareImageBackgroundItemBinding((CardView) rootView,
          shareImageBackgroundCustomImageIcon, shareImageBackgroundImage,
          shareImageBackgroundImageBorder);
    }
    // Resolves the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
