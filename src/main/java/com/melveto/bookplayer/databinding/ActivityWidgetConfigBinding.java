/*
 * Binds the widget configuration screen to one object with a field for each of its views. These
 * are back, cancel and confirm controls, two theme labels, list-size up and down icons with their
 * text, an opacity SeekBar with its label, and a group of preview views. inflate builds the layout
 * from resources and passes its root to bind. bind looks up eighteen child ids one after another
 * and builds the binding only when all are found. The root LinearLayout itself fills both rootView
 * and widgetConfigFrame.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetBackBtn;

  @NonNull
  public final Button widgetConfigCancel;

  @NonNull
  public final Button widgetConfigConfirm;

  /**
   * Not found by id: bind assigns the root view itself, so this is the same object that rootView
   * holds and getRoot returns.
   */
  @NonNull
  public final LinearLayout widgetConfigFrame;

  @NonNull
  public final TextView widgetConfigThemeBlack;

  @NonNull
  public final TextView widgetConfigThemeWhite;

  @NonNull
  public final ImageView widgetListSizeDown;

  @NonNull
  public final TextView widgetListSizeText;

  @NonNull
  public final ImageView widgetListSizeUp;

  @NonNull
  public final SeekBar widgetOpacity;

  @NonNull
  public final TextView widgetOpacityText;

  @NonNull
  public final ImageView widgetPreviewBackground;

  @NonNull
  public final LinearLayout widgetPreviewDividerTop;

  @NonNull
  public final TextView widgetPreviewItemAuthor;

  @NonNull
  public final ImageView widgetPreviewItemThumbnail;

  @NonNull
  public final TextView widgetPreviewItemTitle;

  @NonNull
  public final TextView widgetPreviewLogoTitle;

  @NonNull
  public final TextView widgetPreviewOpacityText;

  @NonNull
  public final ImageView widgetPreviewSetting;

  /**
   * Private, so bind is the only creator, and only after every lookup has returned a view; with
   * twenty parameters, many of the same type, the call in bind must keep this exact order.
   */
  private ActivityWidgetConfigBinding(@NonNull LinearLayout rootView, @NonNull ImageView widgetBackBtn,
      @NonNull Button widgetConfigCancel, @NonNull Button widgetConfigConfirm,
      @NonNull LinearLayout widgetConfigFrame, @NonNull TextView widgetConfigThemeBlack,
      @NonNull TextView widgetConfigThemeWhite, @NonNull ImageView widgetListSizeDown,
      @NonNull TextView widgetListSizeText, @NonNull ImageView widgetListSizeUp,
      @NonNull SeekBar widgetOpacity, @NonNull TextView widgetOpacityText,
      @NonNull ImageView widgetPreviewBackground, @NonNull LinearLayout widgetPreviewDividerTop,
      @NonNull TextView widgetPreviewItemAuthor, @NonNull ImageView widgetPreviewItemThumbnail,
      @NonNull TextView widgetPreviewItemTitle, @NonNull TextView widgetPreviewLogoTitle,
      @NonNull TextView widgetPreviewOpacityText, @NonNull ImageView widgetPreviewSetting) {
    this.rootView = rootView;
    this.widgetBackBtn = widgetBackBtn;
    this.widgetConfigCancel = widgetConfigCancel;
    this.widgetConfigConfirm = widgetConfigConfirm;
    this.widgetConfigFrame = widgetConfigFrame;
    this.widgetConfigThemeBlack = widgetConfigThemeBlack;
    this.widgetConfigThemeWhite = widgetConfigThemeWhite;
    this.widgetListSizeDown = widgetListSizeDown;
    this.widgetListSizeText = widgetListSizeText;
    this.widgetListSizeUp = widgetListSizeUp;
    this.widgetOpacity = widgetOpacity;
    this.widgetOpacityText = widgetOpacityText;
    this.widgetPreviewBackground = widgetPreviewBackground;
    this.widgetPreviewDividerTop = widgetPreviewDividerTop;
    this.widgetPreviewItemAuthor = widgetPreviewItemAuthor;
    this.widgetPreviewItemThumbnail = widgetPreviewItemThumbnail;
    this.widgetPreviewItemTitle = widgetPreviewItemTitle;
    this.widgetPreviewLogoTitle = widgetPreviewLogoTitle;
    this.widgetPreviewOpacityText = widgetPreviewOpacityText;
    this.widgetPreviewSetting = widgetPreviewSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own LinearLayout rather than parent, which the
    // casts in bind rely on; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_widget_config, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order written and stop at the first null, so when several views are
    // absent only the earliest in this sequence is reported.
    missingId: {
      id = R.id.widget_back_btn;
      ImageView widgetBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackBtn == null) {
        break missingId;
      }

      id = R.id.widget_config_cancel;
      Button widgetConfigCancel = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigCancel == null) {
        break missingId;
      }

      id = R.id.widget_config_confirm;
      Button widgetConfigConfirm = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigConfirm == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it records no id and cannot trigger the
      // missing-view path; a root that is not a LinearLayout throws ClassCastException here,
      // before the remaining lookups run.
      LinearLayout widgetConfigFrame = (LinearLayout) rootView;

      id = R.id.widget_config_theme_black;
      TextView widgetConfigThemeBlack = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigThemeBlack == null) {
        break missingId;
      }

      id = R.id.widget_config_theme_white;
      TextView widgetConfigThemeWhite = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigThemeWhite == null) {
        break missingId;
      }

      id = R.id.widget_list_size_down;
      ImageView widgetListSizeDown = ViewBindings.findChildViewById(rootView, id);
      if (widgetListSizeDown == null) {
        break missingId;
      }

      id = R.id.widget_list_size_text;
      TextView widgetListSizeText = ViewBindings.findChildViewById(rootView, id);
      if (widgetListSizeText == null) {
        break missingId;
      }

      id = R.id.widget_list_size_up;
      ImageView widgetListSizeUp = ViewBindings.findChildViewById(rootView, id);
      if (widgetListSizeUp == null) {
        break missingId;
      }

      id = R.id.widget_opacity;
      SeekBar widgetOpacity = ViewBindings.findChildViewById(rootView, id);
      if (widgetOpacity == null) {
        break missingId;
      }

      id = R.id.widget_opacity_text;
      TextView widgetOpacityText = ViewBindings.findChildViewById(rootView, id);
      if (widgetOpacityText == null) {
        break missingId;
      }

      id = R.id.widget_preview_background;
      ImageView widgetPreviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewBackground == null) {
        break missingId;
      }

      id = R.id.widget_preview_divider_top;
      LinearLayout widgetPreviewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewDividerTop == null) {
        break missingId;
      }

      id = R.id.widget_preview_item_author;
      TextView widgetPreviewItemAuthor = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewItemAuthor == null) {
        break missingId;
      }

      id = R.id.widget_preview_item_thumbnail;
      ImageView widgetPreviewItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewItemThumbnail == null) {
        break missingId;
      }

      id = R.id.widget_preview_item_title;
      TextView widgetPreviewItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewItemTitle == null) {
        break missingId;
      }

      id = R.id.widget_preview_logo_title;
      TextView widgetPreviewLogoTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewLogoTitle == null) {
        break missingId;
      }

      id = R.id.widget_preview_opacity_text;
      TextView widgetPreviewOpacityText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewOpacityText == null) {
        break missingId;
      }

      id = R.id.widget_preview_setting;
      ImageView widgetPreviewSetting = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewSetting == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; swapping two of the same type,
      // such as two TextViews, still compiles but binds the wrong views.
      return new ActivityWidgetConfigBinding((LinearLayout) rootView, widgetBackBtn,
          widgetConfigCancel, widgetConfigConfirm, widgetConfigFrame, widgetConfigThemeBlack,
          widgetConfigThemeWhite, widgetListSizeDown, widgetListSizeText, widgetListSizeUp,
          widgetOpacity, widgetOpacityText, widgetPreviewBackground, widgetPreviewDividerTop,
          widgetPreviewItemAuthor, widgetPreviewItemThumbnail, widgetPreviewItemTitle,
          widgetPreviewLogoTitle, widgetPreviewOpacityText, widgetPreviewSetting);
    }
    // Example: if every view through widget_opacity is found but widget_opacity_text is not, id
    // holds R.id.widget_opacity_text and the message ends in id/widget_opacity_text; the preview
    // views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
