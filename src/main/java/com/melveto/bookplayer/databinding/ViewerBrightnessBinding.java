package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerBrightnessBinding implements ViewBinding {
  /**
   * The root of the brightness layout. It is stored only after bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A switch for automatic screen brightness settings.
   */
  @NonNull
  public final SwitchCompat autoBrightness;

  /**
   * A seekbar to set the brightness of the screen.
   */
  @NonNull
  public final SeekBar brightnessProgressBar;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param autoBrightness A switch for automatic screen brightness settings.
   * @param brightnessProgressBar A seekbar to set the brightness of the screen.
   */
  private ViewerBrightnessBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat autoBrightness, @NonNull SeekBar brightnessProgressBar) {
    // Only bind calls this constructor, after both the switch and the seek bar were found.
    this.rootView = rootView;
    this.autoBrightness = autoBrightness;
    this.brightnessProgressBar = brightnessProgressBar;
  }

  /**
   * Returns LinearLayout so callers can use the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the brightness layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerBrightnessBinding class.
   */
  @NonNull
  public static ViewerBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the brightness layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerBrightnessBinding class.
   */
  @NonNull
  public static ViewerBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params. Attaching is kept under the
    // explicit check below.
    View root = inflater.inflate(R.layout.viewer_brightness, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerBrightnessBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerBrightnessBinding class.
   */
  @NonNull
  public static ViewerBrightnessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The switch is looked up before the seek bar. If both are missing, id names the switch.
    missingId: {
      id = R.id.autoBrightness;
      SwitchCompat autoBrightness = ViewBindings.findChildViewById(rootView, id);
      if (autoBrightness == null) {
        break missingId;
      }

      id = R.id.brightnessProgressBar;
      SeekBar brightnessProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewerBrightnessBinding((LinearLayout) rootView, autoBrightness,
          brightnessProgressBar);
    }
    // Converts the failed ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
