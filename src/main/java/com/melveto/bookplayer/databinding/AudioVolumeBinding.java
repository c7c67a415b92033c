/*
 * Keeps typed references to the audio_volume layout's root, its SeekBar and two buttons, built by
 * bind when every required child is present. The root doubles as volumeLayout, and a missing child
 * makes bind throw with that child's ID.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AudioVolumeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar volumeBar;

  /**
   * Same object as rootView, set by casting the root.
   */
  @NonNull
  public final RelativeLayout volumeLayout;

  @NonNull
  public final ImageButton volumeOff;

  @NonNull
  public final ImageButton volumeOn;

  private AudioVolumeBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar volumeBar,
      @NonNull RelativeLayout volumeLayout, @NonNull ImageButton volumeOff,
      @NonNull ImageButton volumeOn) {
    this.rootView = rootView;
    this.volumeBar = volumeBar;
    this.volumeLayout = volumeLayout;
    this.volumeOff = volumeOff;
    this.volumeOn = volumeOn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, when asked for, is done separately, so
    // bind always receives the layout's root.
    View root = inflater.inflate(R.layout.audio_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioVolumeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.volumeBar;
      SeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeBar == null) {
        break missingId;
      }

      // This cast runs after the volumeBar check: a missing volumeBar is reported first, while a
      // non-RelativeLayout root throws ClassCastException before volumeOff and volumeOn are
      // checked.
      RelativeLayout volumeLayout = (RelativeLayout) rootView;

      id = R.id.volumeOff;
      ImageButton volumeOff = ViewBindings.findChildViewById(rootView, id);
      if (volumeOff == null) {
        break missingId;
      }

      id = R.id.volumeOn;
      ImageButton volumeOn = ViewBindings.findChildViewById(rootView, id);
      if (volumeOn == null) {
        break missingId;
      }

      return new AudioVolumeBinding((RelativeLayout) rootView, volumeBar, volumeLayout, volumeOff,
          volumeOn);
    }
    // getResourceName turns the numeric ID held in id into a readable name for the message, e.g.
    // the volumeOn entry when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
