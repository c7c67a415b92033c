/*
 * Wraps the view tree of the PDF viewer settings screen. It holds direct references to its views
 * and to three nested bindings for the background colour, brightness and scale panels. inflate
 * builds the tree from R.layout.activity_pdf_viewer_setting and hands its root to bind; callers
 * that already own a tree can call bind directly. bind resolves every view once, throws when a
 * required one is absent and leaves the optional ones null, and after that the fields never
 * change.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityPdfViewerSettingBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts it to RelativeLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  /**
   * Null when the bound layout has no view with this id, because bind skips the required-view
   * check for it; the same holds for center, left, right and top.
   */
  @Nullable
  public final View bottom;

  @NonNull
  public final LinearLayout bottomLayout;

  @Nullable
  public final RelativeLayout center;

  @Nullable
  public final View left;

  @NonNull
  public final LinearLayout naviTop;

  @Nullable
  public final View right;

  @Nullable
  public final View top;

  /**
   * Built by handing the included view found under R.id.viewer_background_color to that class's
   * own bind, so its children are resolved together with this screen's.
   */
  @NonNull
  public final ViewerBackgroundColorBinding viewerBackgroundColor;

  @NonNull
  public final ViewerBrightnessBinding viewerBrightness;

  @NonNull
  public final ViewerScaleBinding viewerScale;

  private ActivityPdfViewerSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @Nullable View bottom, @NonNull LinearLayout bottomLayout,
      @Nullable RelativeLayout center, @Nullable View left, @NonNull LinearLayout naviTop,
      @Nullable View right, @Nullable View top, @NonNull ViewerBackgroundColorBinding viewerBackgroundColor,
      @NonNull ViewerBrightnessBinding viewerBrightness, @NonNull ViewerScaleBinding viewerScale) {
    this.rootView = rootView;
    this.background = background;
    this.bottom = bottom;
    this.bottomLayout = bottomLayout;
    this.center = center;
    this.left = left;
    this.naviTop = naviTop;
    this.right = right;
    this.top = top;
    this.viewerBackgroundColor = viewerBackgroundColor;
    this.viewerBrightness = viewerBrightness;
    this.viewerScale = viewerScale;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters while inflating; the root is attached afterwards by
   * addView when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActivityPdfViewerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pdf_viewer_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id first, so any break leaves id on the view that was missing. For
    // example, if background is found but bottomLayout is not, the exception below names
    // bottomLayout.
    missingId: {
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Optional in some layout variants
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      id = R.id.naviTop;
      LinearLayout naviTop = ViewBindings.findChildViewById(rootView, id);
      if (naviTop == null) {
        break missingId;
      }

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      id = R.id.viewer_background_color;
      View viewerBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (viewerBackgroundColor == null) {
        break missingId;
      }
      ViewerBackgroundColorBinding binding_viewerBackgroundColor = ViewerBackgroundColorBinding.bind(viewerBackgroundColor);

      id = R.id.viewer_brightness;
      View viewerBrightness = ViewBindings.findChildViewById(rootView, id);
      if (viewerBrightness == null) {
        break missingId;
      }
      ViewerBrightnessBinding binding_viewerBrightness = ViewerBrightnessBinding.bind(viewerBrightness);

      id = R.id.viewer_scale;
      View viewerScale = ViewBindings.findChildViewById(rootView, id);
      if (viewerScale == null) {
        break missingId;
      }
      ViewerScaleBinding binding_viewerScale = ViewerScaleBinding.bind(viewerScale);

      // Reached only when every required lookup succeeded; optional views are passed as found,
      // possibly null.
      return new ActivityPdfViewerSettingBinding((RelativeLayout) rootView, background, bottom,
          bottomLayout, center, left, naviTop, right, top, binding_viewerBackgroundColor,
          binding_viewerBrightness, binding_viewerScale);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
