/*
 * Gives typed access to the views of the vsetting_wake_mode layout: its LinearLayout root, a
 * switch and a text label. inflate creates the view tree and always ends in bind, which looks up
 * each required child once and keeps it in a final field.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingWakeModeBinding implements ViewBinding {
  /**
   * Same object as vsettingWakeMode, so getRoot and that field return the same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout vsettingWakeMode;

  @NonNull
  public final SwitchCompat wakeModeSwitch;

  @NonNull
  public final TextView wakeModeText;

  private VsettingWakeModeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout vsettingWakeMode, @NonNull SwitchCompat wakeModeSwitch,
      @NonNull TextView wakeModeText) {
    this.rootView = rootView;
    this.vsettingWakeMode = vsettingWakeMode;
    this.wakeModeSwitch = wakeModeSwitch;
    this.wakeModeText = wakeModeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VsettingWakeModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VsettingWakeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.vsetting_wake_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VsettingWakeModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the row itself, so it is cast rather than looked up; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout vsettingWakeMode = (LinearLayout) rootView;

      id = R.id.wakeModeSwitch;
      SwitchCompat wakeModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wakeModeSwitch == null) {
        break missingId;
      }

      id = R.id.wakeModeText;
      TextView wakeModeText = ViewBindings.findChildViewById(rootView, id);
      if (wakeModeText == null) {
        break missingId;
      }

      return new VsettingWakeModeBinding((LinearLayout) rootView, vsettingWakeMode, wakeModeSwitch,
          wakeModeText);
    }
    // id holds the ID of the lookup that failed: if the switch is found but the label is not, the
    // message names wakeModeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
