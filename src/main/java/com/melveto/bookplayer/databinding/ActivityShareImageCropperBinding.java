/*
 * Binds the views of the image-cropper layout into final fields. Both inflate methods hand the
 * layout's root to bind, which requires the crop view and the included menu, leaves the five
 * optional views (bottom, center, left, right, top) null when absent, and throws naming the first
 * required id it cannot find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public final class ActivityShareImageCropperBinding implements ViewBinding {
  /**
   * Kept as plain View with no cast in bind, so a root of any view type is accepted and getRoot
   * returns it as is.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final View bottom;

  @Nullable
  public final LinearLayout center;

  @NonNull
  public final CropImageView cropImage;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  @NonNull
  public final ShareImageCropperMenuBinding shareImageCropperMenu;

  @Nullable
  public final View top;

  private ActivityShareImageCropperBinding(@NonNull View rootView, @Nullable View bottom,
      @Nullable LinearLayout center, @NonNull CropImageView cropImage, @Nullable View left,
      @Nullable View right, @NonNull ShareImageCropperMenuBinding shareImageCropperMenu,
      @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.cropImage = cropImage;
    this.left = left;
    this.right = right;
    this.shareImageCropperMenu = shareImageCropperMenu;
    this.top = top;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareImageCropperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareImageCropperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_share_image_cropper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareImageCropperBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      // crop_image is checked before the menu, so a layout missing both reports crop_image.
      id = R.id.crop_image;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      id = R.id.share_image_cropper_menu;
      View shareImageCropperMenu = ViewBindings.findChildViewById(rootView, id);
      if (shareImageCropperMenu == null) {
        break missingId;
      }
      // The menu include gets its own binding, whose bind may throw for views missing inside it
      // before this binding is built.
      ShareImageCropperMenuBinding binding_shareImageCropperMenu = ShareImageCropperMenuBinding.bind(shareImageCropperMenu);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // No cast of rootView happens here, unlike bindings with a typed root.
      return new ActivityShareImageCropperBinding(rootView, bottom, center, cropImage, left, right,
          binding_shareImageCropperMenu, top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
