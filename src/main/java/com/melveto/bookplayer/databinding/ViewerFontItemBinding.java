package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerFontItemBinding implements ViewBinding {
  /**
   * The root of one font item. bind casts it to LinearLayout, so this field always holds that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Check mark indicating the selected font.
   */
  @NonNull
  public final ImageView checked;

  /**
   * It is a view that surrounds an image and text that represent a font.
   */
  @NonNull
  public final RelativeLayout clickLayout;

  /**
   * A text indicating the selected font.
   */
  @NonNull
  public final TextView text;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param checked Check mark indicating the selected font.
   * @param clickLayout It is a view that surrounds an image and text that represent a font.
   * @param text A text indicating the selected font.
   */
  private ViewerFontItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checked,
      @NonNull RelativeLayout clickLayout, @NonNull TextView text) {
    // Only bind calls this constructor, after the check mark, the click layout and the text were
    // all found.
    this.rootView = rootView;
    this.checked = checked;
    this.clickLayout = clickLayout;
    this.text = text;
  }

  /**
   * Returns LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the viewer font item layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerFontItemBinding class.
   */
  @NonNull
  public static ViewerFontItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the viewer font item layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerFontItemBinding class.
   */
  @NonNull
  public static ViewerFontItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params for the root. A list container that adds the row
    // itself would call this with attachToParent false.
    View root = inflater.inflate(R.layout.viewer_font_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerFontItemBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerFontItemBinding class.
   */
  @NonNull
  public static ViewerFontItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run checked, clickLayout, then text, and stop at the first null. id keeps that
    // lookup's ID, so only the first missing view is reported.
    missingId: {
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.clickLayout;
      RelativeLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all three views exist. A root other than LinearLayout throws
      // ClassCastException.
      return new ViewerFontItemBinding((LinearLayout) rootView, checked, clickLayout, text);
    }
    // Turns the numeric ID into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
