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
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerFontFamilyBinding implements ViewBinding {
  /**
   * The root of the font family layout. bind casts it to LinearLayout before it is stored.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The image button of the font family layout.
   */
  @NonNull
  public final ImageButton fontButton;

  /**
   * The button showing the font.
   */
  @NonNull
  public final Button fontText;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param fontButton The image button of the font family layout.
   * @param fontText The button showing the font.
   */
  private ViewerFontFamilyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton fontButton, @NonNull Button fontText) {
    // Only bind calls this constructor, once both buttons were found.
    this.rootView = rootView;
    this.fontButton = fontButton;
    this.fontText = fontText;
  }

  /**
   * Returns the root as LinearLayout, the type fixed by bind's cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the viewer font family layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerFontFamilyBinding class.
   */
  @NonNull
  public static ViewerFontFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the viewer font family layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerFontFamilyBinding class.
   */
  @NonNull
  public static ViewerFontFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. The flag stays false so attaching
    // happens once, below.
    View root = inflater.inflate(R.layout.viewer_font_family, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerFontFamilyBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerFontFamilyBinding class.
   */
  @NonNull
  public static ViewerFontFamilyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // fontButton is looked up before fontText. With both missing, only fontButton's ID reaches the
    // message.
    missingId: {
      id = R.id.fontButton;
      ImageButton fontButton = ViewBindings.findChildViewById(rootView, id);
      if (fontButton == null) {
        break missingId;
      }

      id = R.id.fontText;
      Button fontText = ViewBindings.findChildViewById(rootView, id);
      if (fontText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewerFontFamilyBinding((LinearLayout) rootView, fontButton, fontText);
    }
    // Looks up the resource name of the missing ID so the error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
