/*
 * Gives typed access to the views of the widget_item_white layout: a LinearLayout root holding
 * title, author and progress text views, a progress bar and a thumbnail. inflate builds the tree
 * and always ends in bind, which resolves the five children in field order and keeps them with the
 * root in final fields; the required IDs match WidgetItemBlackBinding's.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class WidgetItemWhiteBinding implements ViewBinding {
  /**
   * Same object as widgetItemFrame; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetItemAuthor;

  /**
   * Filled in bind by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout widgetItemFrame;

  @NonNull
  public final ProgressBar widgetItemProgress;

  @NonNull
  public final TextView widgetItemProgressText;

  @NonNull
  public final ImageView widgetItemThumbnail;

  @NonNull
  public final TextView widgetItemTitle;

  private WidgetItemWhiteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetItemAuthor, @NonNull LinearLayout widgetItemFrame,
      @NonNull ProgressBar widgetItemProgress, @NonNull TextView widgetItemProgressText,
      @NonNull ImageView widgetItemThumbnail, @NonNull TextView widgetItemTitle) {
    this.rootView = rootView;
    this.widgetItemAuthor = widgetItemAuthor;
    this.widgetItemFrame = widgetItemFrame;
    this.widgetItemProgress = widgetItemProgress;
    this.widgetItemProgressText = widgetItemProgressText;
    this.widgetItemThumbnail = widgetItemThumbnail;
    this.widgetItemTitle = widgetItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; the view is added by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_item_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemWhiteBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so a break leaves it at the first required ID with no matching
    // view.
    int id;
    missingId: {
      id = R.id.widget_item_author;
      TextView widgetItemAuthor = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemAuthor == null) {
        break missingId;
      }

      // The root is the frame, so this cast needs no ID and leaves id unchanged; a root of another
      // type throws ClassCastException after the author has been found.
      LinearLayout widgetItemFrame = (LinearLayout) rootView;

      id = R.id.widget_item_progress;
      ProgressBar widgetItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemProgress == null) {
        break missingId;
      }

      id = R.id.widget_item_progress_text;
      TextView widgetItemProgressText = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemProgressText == null) {
        break missingId;
      }

      id = R.id.widget_item_thumbnail;
      ImageView widgetItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemThumbnail == null) {
        break missingId;
      }

      id = R.id.widget_item_title;
      TextView widgetItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemTitle == null) {
        break missingId;
      }

      return new WidgetItemWhiteBinding((LinearLayout) rootView, widgetItemAuthor, widgetItemFrame,
          widgetItemProgress, widgetItemProgressText, widgetItemThumbnail, widgetItemTitle);
    }
    // Example: if only widget_item_thumbnail is missing, id is R.id.widget_item_thumbnail and the
    // exception message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
