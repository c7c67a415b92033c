package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerAlignBinding implements ViewBinding {
  /**
   * The root of the alignment layout. bind casts it to LinearLayout, so this field is never
   * another type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A dropdown menu view that offers text alignment options in various modes
   */
  @NonNull
  public final AppCompatSpinner changeAlign;

  /**
   * The image button of the alignment setting layout.
   */
  @NonNull
  public final ImageButton gtImg;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param changeAlign A dropdown menu view that offers text alignment options in various modes.
   * @param gtImg The image button of the alignment setting layout.
   */
  private ViewerAlignBinding(@NonNull LinearLayout rootView, @NonNull AppCompatSpinner changeAlign,
      @NonNull ImageButton gtImg) {
    // Only bind calls this constructor, once both the spinner and the image button were found.
    this.rootView = rootView;
    this.changeAlign = changeAlign;
    this.gtImg = gtImg;
  }

  /**
   * Returns the root as LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the alignment setting screen layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerAlignBinding class.
   */
  @NonNull
  public static ViewerAlignBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the alignment setting screen layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerAlignBinding class.
   */
  @NonNull
  public static ViewerAlignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root matching layout params.
    // Attaching is done by the check below.
    View root = inflater.inflate(R.layout.viewer_align, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerAlignBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerAlignBinding class.
   */
  @NonNull
  public static ViewerAlignBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The spinner is looked up before the image button. If both are missing, id is left at the
    // spinner's ID and only that one is reported.
    missingId: {
      id = R.id.changeAlign;
      AppCompatSpinner changeAlign = ViewBindings.findChildViewById(rootView, id);
      if (changeAlign == null) {
        break missingId;
      }

      id = R.id.gtImg;
      ImageButton gtImg = ViewBindings.findChildViewById(rootView, id);
      if (gtImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewerAlignBinding((LinearLayout) rootView, changeAlign, gtImg);
    }
    // Looks up the resource name of the first missing ID so the message points to the view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
