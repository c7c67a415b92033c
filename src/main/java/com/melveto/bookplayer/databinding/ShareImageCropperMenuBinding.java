/*
 * Wraps the share_image_cropper_menu layout: a back ImageButton and two Buttons found by ID, plus
 * the LinearLayout root. The root is exposed twice, as getRoot() and as the public shareImageMenu
 * field. Inflation goes through bind, which looks up the three buttons in order and throws a
 * NullPointerException naming the first absent ID. The root is taken directly rather than by
 * lookup, so it cannot cause that error.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * Binding for share_image_cropper_menu.xml
 */
public final class ShareImageCropperMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton shareImageCropperBack;

  @NonNull
  public final Button shareImageCropperDone;

  @NonNull
  public final Button shareImageCropperRotate;

  /**
   * The same object as rootView, public so callers can use the root under this name.
   */
  @NonNull
  public final LinearLayout shareImageMenu;

  private ShareImageCropperMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton shareImageCropperBack, @NonNull Button shareImageCropperDone,
      @NonNull Button shareImageCropperRotate, @NonNull LinearLayout shareImageMenu) {
    this.rootView = rootView;
    this.shareImageCropperBack = shareImageCropperBack;
    this.shareImageCropperDone = shareImageCropperDone;
    this.shareImageCropperRotate = shareImageCropperRotate;
    this.shareImageMenu = shareImageMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageCropperMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageCropperMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, since attaching is done separately. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.share_image_cropper_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageCropperMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run back, done, rotate. The first one that returns null determines the ID named in
      // the exception.
      id = R.id.share_image_cropper_back;
      ImageButton shareImageCropperBack = ViewBindings.findChildViewById(rootView, id);
      if (shareImageCropperBack == null) {
        break missingId;
      }

      id = R.id.share_image_cropper_done;
      Button shareImageCropperDone = ViewBindings.findChildViewById(rootView, id);
      if (shareImageCropperDone == null) {
        break missingId;
      }

      id = R.id.share_image_cropper_rotate;
      Button shareImageCropperRotate = ViewBindings.findChildViewById(rootView, id);
      if (shareImageCropperRotate == null) {
        break missingId;
      }

      // The root carries this ID itself. findChildViewById skips the view it is called on, so the
      // root is cast directly instead of looked up.
      LinearLayout shareImageMenu = (LinearLayout) rootView;

      // Passes the root twice, once as rootView and once as shareImageMenu. A root that is not a
      // LinearLayout throws ClassCastException at the casts.
      return new ShareImageCropperMenuBinding((LinearLayout) rootView, shareImageCropperBack,
          shareImageCropperDone, shareImageCropperRotate, shareImageMenu);
    }
    // id holds the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
