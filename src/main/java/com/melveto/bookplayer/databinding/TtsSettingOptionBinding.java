package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
public final class TtsSettingOptionBinding implements ViewBinding {
  /** The root view of the bound layout file. */
  @NonNull
  private final LinearLayout rootView;

  /** The switch for series playback in the text-to-speech settings. */
  @NonNull
  public final SwitchCompat ttsSeriesPlaySwitch;

  /** The switch for skipping text in brackets in the text-to-speech settings. */
  @NonNull
  public final SwitchCompat ttsSkipTextInBracketSwitch;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view of the bound layout file.
   * @param ttsSeriesPlaySwitch The switch for series playback in the text-to-speech settings.
   * @param ttsSkipTextInBracketSwitch The switch for skipping text in brackets in the text-to-speech settings.
   */
  private TtsSettingOptionBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat ttsSeriesPlaySwitch,
      @NonNull SwitchCompat ttsSkipTextInBracketSwitch) {
    // Only bind calls this constructor, and only after both switches were found, so every field
    // here is non-null once an instance exists.
    this.rootView = rootView;
    this.ttsSeriesPlaySwitch = ttsSeriesPlaySwitch;
    this.ttsSkipTextInBracketSwitch = ttsSkipTextInBracketSwitch;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a new instance of {@link TtsSettingOptionBinding}.
   * @param inflater The layout inflater to use for inflating the layout.
   * @return An instance of {@link TtsSettingOptionBinding}.
   */
  @NonNull
  public static TtsSettingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root from a container, so
    // whoever adds the root later decides how it is laid out.
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of {@link TtsSettingOptionBinding}.
   * @param inflater The layout inflater to use for inflating the layout.
   * @param parent The parent view for the layout, or null if no parent view exists.
   * @param attachToParent Whether to attach the inflated layout to the parent view.
   * @return An instance of {@link TtsSettingOptionBinding}.
   */
  @NonNull
  public static TtsSettingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it.
    // Attaching happens separately below, so the root is added at most once.
    View root = inflater.inflate(R.layout.tts_setting_option, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Creates a new instance of {@link TtsSettingOptionBinding}.
   * @param rootView The root view of the bound layout file.
   * @return An instance of {@link TtsSettingOptionBinding}.
   */
  @NonNull
  public static TtsSettingOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the last lookup, so a break leaves it naming the first view that
    // was not found in lookup order.
    missingId: {
      id = R.id.ttsSeriesPlaySwitch;
      SwitchCompat ttsSeriesPlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (ttsSeriesPlaySwitch == null) {
        break missingId;
      }

      id = R.id.ttsSkipTextInBracketSwitch;
      SwitchCompat ttsSkipTextInBracketSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ttsSkipTextInBracketSwitch == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout, even when both switches
      // were found.
      return new TtsSettingOptionBinding((LinearLayout) rootView, ttsSeriesPlaySwitch,
          ttsSkipTextInBracketSwitch);
    }
    // Turns the numeric ID into its resource name so the exception message says which view is
    // missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
