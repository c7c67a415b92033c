package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class TtsSettingOptionMenuBinding implements ViewBinding {
  /** The root view of the tts option menu. */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   */
  private TtsSettingOptionMenuBinding(@NonNull RelativeLayout rootView) {
    // Only bind calls this constructor. The root is the only view this binding holds.
    this.rootView = rootView;
  }

  /**
   * Returns the concrete RelativeLayout type instead of plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the tts option menu layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated TtsSettingOptionMenuBinding class.
   */
  @NonNull
  public static TtsSettingOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the tts option menu layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated TtsSettingOptionMenuBinding class.
   */
  @NonNull
  public static TtsSettingOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the check below, never by
    // the inflater.
    View root = inflater.inflate(R.layout.tts_setting_option_menu, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the TtsSettingOptionMenuBinding class.
   * @param rootView The root view.
   * @return Return the generated TtsSettingOptionMenuBinding class.
   */
  @NonNull
  public static TtsSettingOptionMenuBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with a message that
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This binding exposes no child views, so nothing is looked up. A root that is not a
    // RelativeLayout throws ClassCastException.
    return new TtsSettingOptionMenuBinding((RelativeLayout) rootView);
  }
}
