/*
 * Binds the views of the activity_epub_viewer_setting layout to typed fields, with a
 * RelativeLayout as its root. inflate builds the view tree and calls bind, which looks up one
 * required RelativeLayout, six optional views and nine required included layouts. Each included
 * layout is wrapped in its own binding class. Required lookups are checked in a fixed order, and
 * the first one that is missing ends binding with a NullPointerException naming its id. Optional
 * views that the layout lacks are left null.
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

public final class ActivityEpubViewerSettingBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the inflated root to it; any other root class fails
   * there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only required plain widget; it is checked before any optional view is looked up.
   */
  @NonNull
  public final RelativeLayout background;

  /**
   * bottom, center, left, naviTop, right and top are looked up without checks and are null when
   * the layout has no such id; callers must test them before use.
   */
  @Nullable
  public final View bottom;

  @Nullable
  public final RelativeLayout center;

  @Nullable
  public final View left;

  @Nullable
  public final LinearLayout naviTop;

  @Nullable
  public final View right;

  @Nullable
  public final View top;

  /**
   * The nine viewer* fields each wrap a required included layout with its own binding class.
   */
  @NonNull
  public final ViewerAlignBinding viewerAlign;

  @NonNull
  public final ViewerBackgroundColorBinding viewerBackgroundColor;

  @NonNull
  public final ViewerBrightnessBinding viewerBrightness;

  @NonNull
  public final ViewerFontFamilyBinding viewerFontFamily;

  @NonNull
  public final ViewerFontSizeBinding viewerFontSize;

  @NonNull
  public final ViewerLeftRightMarginBinding viewerLeftRightMargin;

  @NonNull
  public final ViewerLineHeightBinding viewerLineHeight;

  @NonNull
  public final ViewerTopBottomMarginBinding viewerTopBottomMargin;

  @NonNull
  public final ViewerUseForceBinding viewerUseForce;

  /**
   * Private, so the null checks in bind always run before construction.
   */
  private ActivityEpubViewerSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @Nullable View bottom, @Nullable RelativeLayout center,
      @Nullable View left, @Nullable LinearLayout naviTop, @Nullable View right, @Nullable View top,
      @NonNull ViewerAlignBinding viewerAlign,
      @NonNull ViewerBackgroundColorBinding viewerBackgroundColor,
      @NonNull ViewerBrightnessBinding viewerBrightness,
      @NonNull ViewerFontFamilyBinding viewerFontFamily,
      @NonNull ViewerFontSizeBinding viewerFontSize,
      @NonNull ViewerLeftRightMarginBinding viewerLeftRightMargin,
      @NonNull ViewerLineHeightBinding viewerLineHeight,
      @NonNull ViewerTopBottomMarginBinding viewerTopBottomMargin,
      @NonNull ViewerUseForceBinding viewerUseForce) {
    this.rootView = rootView;
    this.background = background;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.naviTop = naviTop;
    this.right = right;
    this.top = top;
    this.viewerAlign = viewerAlign;
    this.viewerBackgroundColor = viewerBackgroundColor;
    this.viewerBrightness = viewerBrightness;
    this.viewerFontFamily = viewerFontFamily;
    this.viewerFontSize = viewerFontSize;
    this.viewerLeftRightMargin = viewerLeftRightMargin;
    this.viewerLineHeight = viewerLineHeight;
    this.viewerTopBottomMargin = viewerTopBottomMargin;
    this.viewerUseForce = viewerUseForce;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubViewerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubViewerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve the root's layout attributes; attaching is done by addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_epub_viewer_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw after the root is already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEpubViewerSettingBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // This block is left only by a break on a missing required view or by the return at its end.
    missingId: {
      // id is assigned before each required lookup so that a break leaves it naming the missing
      // view.
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // These views are optional and may be null.
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      // Here center is typed as a RelativeLayout, so a view with this id of a different class
      // fails with a ClassCastException rather than being left null.
      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      // Optional like its neighbours; naviTop is read as a LinearLayout.
      LinearLayout naviTop = ViewBindings.findChildViewById(rootView, R.id.naviTop);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // The included layouts are checked in this order; if several are missing, only the first is
      // reported.
      id = R.id.viewer_align;
      View viewerAlign = ViewBindings.findChildViewById(rootView, id);
      if (viewerAlign == null) {
        break missingId;
      }
      // The found view is handed to the included layout's own bind, which binds the views inside
      // it.
      ViewerAlignBinding binding_viewerAlign = ViewerAlignBinding.bind(viewerAlign);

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

      id = R.id.viewer_font_family;
      View viewerFontFamily = ViewBindings.findChildViewById(rootView, id);
      if (viewerFontFamily == null) {
        break missingId;
      }
      ViewerFontFamilyBinding binding_viewerFontFamily = ViewerFontFamilyBinding.bind(viewerFontFamily);

      id = R.id.viewer_font_size;
      View viewerFontSize = ViewBindings.findChildViewById(rootView, id);
      if (viewerFontSize == null) {
        break missingId;
      }
      ViewerFontSizeBinding binding_viewerFontSize = ViewerFontSizeBinding.bind(viewerFontSize);

      id = R.id.viewer_left_right_margin;
      View viewerLeftRightMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewerLeftRightMargin == null) {
        break missingId;
      }
      ViewerLeftRightMarginBinding binding_viewerLeftRightMargin = ViewerLeftRightMarginBinding.bind(viewerLeftRightMargin);

      id = R.id.viewer_line_height;
      View viewerLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (viewerLineHeight == null) {
        break missingId;
      }
      ViewerLineHeightBinding binding_viewerLineHeight = ViewerLineHeightBinding.bind(viewerLineHeight);

      id = R.id.viewer_top_bottom_margin;
      View viewerTopBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewerTopBottomMargin == null) {
        break missingId;
      }
      ViewerTopBottomMarginBinding binding_viewerTopBottomMargin = ViewerTopBottomMarginBinding.bind(viewerTopBottomMargin);

      id = R.id.viewer_use_force;
      View viewerUseForce = ViewBindings.findChildViewById(rootView, id);
      if (viewerUseForce == null) {
        break missingId;
      }
      ViewerUseForceBinding binding_viewerUseForce = ViewerUseForceBinding.bind(viewerUseForce);

      // Reached only when background and all nine includes were found; the root is cast here, and
      // the optional views go in as found, possibly null.
      return new ActivityEpubViewerSettingBinding((RelativeLayout) rootView, background, bottom,
          center, left, naviTop, right, top, binding_viewerAlign, binding_viewerBackgroundColor,
          binding_viewerBrightness, binding_viewerFontFamily, binding_viewerFontSize,
          binding_viewerLeftRightMargin, binding_viewerLineHeight, binding_viewerTopBottomMargin,
          binding_viewerUseForce);
    }
    // For example, a layout without viewer_line_height but with everything before it reaches here
    // with id equal to R.id.viewer_line_height, and the message ends with that id's
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
