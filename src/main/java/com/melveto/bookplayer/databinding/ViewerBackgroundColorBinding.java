package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerBackgroundColorBinding implements ViewBinding {
  /**
   * The root of the background color layout. bind always casts it to LinearLayout before storing
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First theme button.
   */
  @NonNull
  public final ImageButton theme1;

  /**
   * Second theme button.
   */
  @NonNull
  public final ImageButton theme2;

  /**
   * Third theme button.
   */
  @NonNull
  public final ImageButton theme3;

  /**
   * Fourth theme button.
   */
  @NonNull
  public final ImageButton theme4;

  /**
   * Fifth theme button.
   */
  @NonNull
  public final ImageButton theme5;

  /**
   * Sixth theme button.
   */
  @NonNull
  public final ImageButton theme6;

  /**
   * Seventh theme button.
   */
  @NonNull
  public final ImageButton theme7;

  /**
   * Eighth theme button.
   */
  @NonNull
  public final ImageButton theme8;

  /**
   * The ScrollView where the theme buttons are located.
   */
  @NonNull
  public final HorizontalScrollView themeScrollView;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param theme1 First theme button.
   * @param theme2 Second theme button.
   * @param theme3 Third theme button.
   * @param theme4 Fourth theme button.
   * @param theme5 Fifth theme button.
   * @param theme6 Sixth theme button.
   * @param theme7 Seventh theme button.
   * @param theme8 Eighth theme button.
   * @param themeScrollView The ScrollView where the theme buttons are located.
   */
  private ViewerBackgroundColorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton theme1,
      @NonNull ImageButton theme2, @NonNull ImageButton theme3, @NonNull ImageButton theme4,
      @NonNull ImageButton theme5, @NonNull ImageButton theme6, @NonNull ImageButton theme7,
      @NonNull ImageButton theme8, @NonNull HorizontalScrollView themeScrollView) {
    // Only bind calls this constructor, after all eight theme buttons and the scroll view were
    // found, so every field is non-null.
    this.rootView = rootView;
    this.theme1 = theme1;
    this.theme2 = theme2;
    this.theme3 = theme3;
    this.theme4 = theme4;
    this.theme5 = theme5;
    this.theme6 = theme6;
    this.theme7 = theme7;
    this.theme8 = theme8;
    this.themeScrollView = themeScrollView;
  }

  /**
   * Returns the concrete LinearLayout root, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the viewer background color layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerBackgroundColorBinding class.
   */
  @NonNull
  public static ViewerBackgroundColorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the viewer background color layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerBackgroundColorBinding class.
   */
  @NonNull
  public static ViewerBackgroundColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching is handled explicitly below,
    // so the root is never added twice.
    View root = inflater.inflate(R.layout.viewer_background_color, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerBackgroundColorBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerBackgroundColorBinding class.
   */
  @NonNull
  public static ViewerBackgroundColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go theme1 through theme8 and then the scroll view, stopping at the first null. id
    // keeps the ID of that lookup for the message.
    missingId: {
      id = R.id.theme1;
      ImageButton theme1 = ViewBindings.findChildViewById(rootView, id);
      if (theme1 == null) {
        break missingId;
      }

      id = R.id.theme2;
      ImageButton theme2 = ViewBindings.findChildViewById(rootView, id);
      if (theme2 == null) {
        break missingId;
      }

      id = R.id.theme3;
      ImageButton theme3 = ViewBindings.findChildViewById(rootView, id);
      if (theme3 == null) {
        break missingId;
      }

      id = R.id.theme4;
      ImageButton theme4 = ViewBindings.findChildViewById(rootView, id);
      if (theme4 == null) {
        break missingId;
      }

      id = R.id.theme5;
      ImageButton theme5 = ViewBindings.findChildViewById(rootView, id);
      if (theme5 == null) {
        break missingId;
      }

      id = R.id.theme6;
      ImageButton theme6 = ViewBindings.findChildViewById(rootView, id);
      if (theme6 == null) {
        break missingId;
      }

      id = R.id.theme7;
      ImageButton theme7 = ViewBindings.findChildViewById(rootView, id);
      if (theme7 == null) {
        break missingId;
      }

      id = R.id.theme8;
      ImageButton theme8 = ViewBindings.findChildViewById(rootView, id);
      if (theme8 == null) {
        break missingId;
      }

      // The scroll view is looked up last. If a theme button and the scroll view are both missing,
      // only the theme button's ID is reported.
      id = R.id.themeScrollView;
      HorizontalScrollView themeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (themeScrollView == null) {
        break missingId;
      }

      // Reached only when all nine views exist. A root other than LinearLayout throws
      // ClassCastException.
      return new ViewerBackgroundColorBinding((LinearLayout) rootView, theme1, theme2, theme3,
          theme4, theme5, theme6, theme7, theme8, themeScrollView);
    }
    // Maps the numeric ID of the failed lookup to its resource name so the error names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
