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
public final class TtsSettingTopBinding implements ViewBinding {
  /** The root view. */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   */
  private TtsSettingTopBinding(@NonNull RelativeLayout rootView) {
    // Only bind calls this constructor. The root is the only view kept.
    this.rootView = rootView;
  }

  /**
   * Returns RelativeLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the tts setting top layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated TtsSettingTopBinding class.
   */
  @NonNull
  public static TtsSettingTopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the tts setting top layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated TtsSettingTopBinding class.
   */
  @NonNull
  public static TtsSettingTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.tts_setting_top, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the TtsSettingTopBinding class.
   * @param rootView The root view.
   * @return Return the generated TtsSettingTopBinding class.
   */
  @NonNull
  public static TtsSettingTopBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime, so this check fails early with the argument
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child views are looked up here. A root of another type throws ClassCastException.
    return new TtsSettingTopBinding((RelativeLayout) rootView);
  }
}
