/*
 * Gives typed access to the views of the widget_white layout: a FrameLayout root with one
 * TextView, three ImageViews and a ListView. inflate builds the tree and always ends in bind,
 * which needs all five children present and stores them in final fields; the required IDs are the
 * same as in WidgetBlackBinding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class WidgetWhiteBinding implements ViewBinding {
  /**
   * Returned by getRoot; every child field below is found under it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyWidgetList;

  @NonNull
  public final ImageView widgetBackgroundImage;

  @NonNull
  public final ImageView widgetHome;

  @NonNull
  public final ListView widgetList;

  @NonNull
  public final ImageView widgetSetting;

  private WidgetWhiteBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyWidgetList,
      @NonNull ImageView widgetBackgroundImage, @NonNull ImageView widgetHome,
      @NonNull ListView widgetList, @NonNull ImageView widgetSetting) {
    this.rootView = rootView;
    this.emptyWidgetList = emptyWidgetList;
    this.widgetBackgroundImage = widgetBackgroundImage;
    this.widgetHome = widgetHome;
    this.widgetList = widgetList;
    this.widgetSetting = widgetSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is done by hand, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.widget_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWhiteBinding bind(@NonNull View rootView) {
    // Assigned before each lookup in field order, so after a break it names the first view that
    // was not found.
    int id;
    missingId: {
      id = R.id.empty_widget_list;
      TextView emptyWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (emptyWidgetList == null) {
        break missingId;
      }

      id = R.id.widget_background_image;
      ImageView widgetBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackgroundImage == null) {
        break missingId;
      }

      id = R.id.widget_home;
      ImageView widgetHome = ViewBindings.findChildViewById(rootView, id);
      if (widgetHome == null) {
        break missingId;
      }

      id = R.id.widget_list;
      // The cast follows the variable type, so a widget_list view that is not a ListView throws
      // ClassCastException instead of taking the null branch.
      ListView widgetList = ViewBindings.findChildViewById(rootView, id);
      if (widgetList == null) {
        break missingId;
      }

      id = R.id.widget_setting;
      ImageView widgetSetting = ViewBindings.findChildViewById(rootView, id);
      if (widgetSetting == null) {
        break missingId;
      }

      return new WidgetWhiteBinding((FrameLayout) rootView, emptyWidgetList,
          widgetBackgroundImage, widgetHome, widgetList, widgetSetting);
    }
    // Example: if widget_home is missing, the later lookups never run, id is R.id.widget_home, and
    // the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
