/*
 * Binds the layout activity_tts_setting into final fields: a required scroll view and linear
 * layout, two included sub-layouts wrapped in their own bindings, and five optional views. Both
 * inflate methods end in bind, which checks the required ids in the order bottomLayout, topLayout,
 * tts_setting_option, tts_setting_timer and throws naming the first one missing.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityTtsSettingBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout only after every lookup succeeds, so a root of another
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bottom and bottomLayout are distinct views: only bottomLayout is required, while bottom, like
   * center, left, right and top, is null when the layout has no such id.
   */
  @Nullable
  public final View bottom;

  @NonNull
  public final ScrollView bottomLayout;

  @Nullable
  public final RelativeLayout center;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  @Nullable
  public final View top;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TtsSettingOptionBinding ttsSettingOption;

  @NonNull
  public final TtsSettingTimerBinding ttsSettingTimer;

  private ActivityTtsSettingBinding(@NonNull RelativeLayout rootView, @Nullable View bottom,
      @NonNull ScrollView bottomLayout, @Nullable RelativeLayout center, @Nullable View left,
      @Nullable View right, @Nullable View top, @NonNull LinearLayout topLayout,
      @NonNull TtsSettingOptionBinding ttsSettingOption,
      @NonNull TtsSettingTimerBinding ttsSettingTimer) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.bottomLayout = bottomLayout;
    this.center = center;
    this.left = left;
    this.right = right;
    this.top = top;
    this.topLayout = topLayout;
    this.ttsSettingOption = ttsSettingOption;
    this.ttsSettingTimer = ttsSettingTimer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTtsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTtsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the manual addView below needs a non-null parent when
    // attachToParent is true, and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_tts_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTtsSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Required and optional lookups interleave; optional ones never assign id, so while center,
    // left, right and top are fetched id still holds bottomLayout until topLayout is assigned.
    missingId: {
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      id = R.id.bottomLayout;
      ScrollView bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tts_setting_option;
      View ttsSettingOption = ViewBindings.findChildViewById(rootView, id);
      if (ttsSettingOption == null) {
        break missingId;
      }
      // Each include binding is built right after its root is found, so a failure inside the
      // option include surfaces before the timer include is even looked up.
      TtsSettingOptionBinding binding_ttsSettingOption = TtsSettingOptionBinding.bind(ttsSettingOption);

      id = R.id.tts_setting_timer;
      View ttsSettingTimer = ViewBindings.findChildViewById(rootView, id);
      if (ttsSettingTimer == null) {
        break missingId;
      }
      TtsSettingTimerBinding binding_ttsSettingTimer = TtsSettingTimerBinding.bind(ttsSettingTimer);

      // Argument order follows the constructor; bottom, left, right and top are all View, so
      // swapping them would compile but fill the wrong fields.
      return new ActivityTtsSettingBinding((RelativeLayout) rootView, bottom, bottomLayout, center,
          left, right, top, topLayout, binding_ttsSettingOption, binding_ttsSettingTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
