/*
 * Binds the share_image_ratio layout, which has two choice groups, rectangle and square. Each
 * group has a LinearLayout, an ImageView and a TextView, and all six are held beside the
 * LinearLayout root. Both inflate overloads pass the new view to bind. bind looks up all six IDs
 * in a fixed order, finishing the rectangle group before the square group, and throws a
 * NullPointerException naming the first ID it cannot find. Lookups search the root's whole
 * subtree, so how the views are nested inside the layout does not matter.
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

/**
 * Binding for share_image_ratio.xml
 */
public final class ShareImageRatioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by ID like the other five fields.
   */
  @NonNull
  public final LinearLayout shareImageRatioRectangle;

  @NonNull
  public final ImageView shareImageRatioRectangleImage;

  @NonNull
  public final TextView shareImageRatioRectangleText;

  @NonNull
  public final LinearLayout shareImageRatioSquare;

  @NonNull
  public final ImageView shareImageRatioSquareImage;

  @NonNull
  public final TextView shareImageRatioSquareText;

  private ShareImageRatioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout shareImageRatioRectangle,
      @NonNull ImageView shareImageRatioRectangleImage,
      @NonNull TextView shareImageRatioRectangleText,
      @NonNull LinearLayout shareImageRatioSquare, @NonNull ImageView shareImageRatioSquareImage,
      @NonNull TextView shareImageRatioSquareText) {
    this.rootView = rootView;
    this.shareImageRatioRectangle = shareImageRatioRectangle;
    this.shareImageRatioRectangleImage = shareImageRatioRectangleImage;
    this.shareImageRatioRectangleText = shareImageRatioRectangleText;
    this.shareImageRatioSquare = shareImageRatioSquare;
    this.shareImageRatioSquareImage = shareImageRatioSquareImage;
    this.shareImageRatioSquareText = shareImageRatioSquareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageRatioBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing is attached and no parent-derived layout params are produced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only shapes layout params. A null
    // parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.share_image_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageRatioBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw after this block, so no binding is returned with a
    // missing view.
    missingId: {
      // id is updated before every lookup. If the whole rectangle group is absent, the rectangle
      // layout ID is reported even though the image and text are also missing.
      id = R.id.share_image_ratio_rectangle;
      LinearLayout shareImageRatioRectangle = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioRectangle == null) {
        break missingId;
      }

      id = R.id.share_image_ratio_rectangle_image;
      ImageView shareImageRatioRectangleImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioRectangleImage == null) {
        break missingId;
      }

      id = R.id.share_image_ratio_rectangle_text;
      TextView shareImageRatioRectangleText = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioRectangleText == null) {
        break missingId;
      }

      // The square group is checked only after all three rectangle views have been found.
      id = R.id.share_image_ratio_square;
      LinearLayout shareImageRatioSquare = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioSquare == null) {
        break missingId;
      }

      id = R.id.share_image_ratio_square_image;
      ImageView shareImageRatioSquareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioSquareImage == null) {
        break missingId;
      }

      id = R.id.share_image_ratio_square_text;
      TextView shareImageRatioSquareText = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatioSquareText == null) {
        break missingId;
      }

      // All six views were found by this point. The root must still be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ShareImageRatioBinding((LinearLayout) rootView, shareImageRatioRectangle,
          shareImageRatioRectangleImage, shareImageRatioRectangleText, shareImageRatioSquare,
          shareImageRatioSquareImage, shareImageRatioSquareText);
    }
    // The resource name of the last id tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
