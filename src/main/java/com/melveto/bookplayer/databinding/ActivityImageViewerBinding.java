/*
 * Binds the activity_image_viewer layout, whose root is a LinearLayout, to an ImageView and the
 * binding of an included menu layout. bind checks the menu first and the image second, and the
 * first one missing ends binding with a NullPointerException naming it.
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
 * Built only by bind, so both fields are always non-null.
 */
public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageMenuBinding imageMenu;

  @NonNull
  public final ImageView imageView1;

  private ActivityImageViewerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageMenuBinding imageMenu, @NonNull ImageView imageView1) {
    this.rootView = rootView;
    this.imageMenu = imageMenu;
    this.imageView1 = imageView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that the error below names the view that was missing.
      id = R.id.image_menu;
      View imageMenu = ViewBindings.findChildViewById(rootView, id);
      if (imageMenu == null) {
        break missingId;
      }
      ImageMenuBinding binding_imageMenu = ImageMenuBinding.bind(imageMenu);

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityImageViewerBinding((LinearLayout) rootView, binding_imageMenu, imageView1);
    }
    // For example, a missing imageView1 gives a message ending in its package:id/imageView1
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
