/*
 * Keeps typed references to the audio_seekbar layout's root, its SeekBar and its two time labels,
 * built by bind from a fresh or an existing root. bind requires all three children and otherwise
 * throws with the first missing ID. The root also serves as seekBarLayout.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AudioSeekbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar durationBar;

  @NonNull
  public final TextView durationTime;

  @NonNull
  public final TextView playTime;

  /**
   * Alias of rootView rather than a separate child view.
   */
  @NonNull
  public final RelativeLayout seekBarLayout;

  private AudioSeekbarBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar durationBar,
      @NonNull TextView durationTime, @NonNull TextView playTime,
      @NonNull RelativeLayout seekBarLayout) {
    this.rootView = rootView;
    this.durationBar = durationBar;
    this.durationTime = durationTime;
    this.playTime = playTime;
    this.seekBarLayout = seekBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root; adding it to
    // parent happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.audio_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioSeekbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.durationBar;
      // findChildViewById returns the view cast to the local's type, so a view with this ID but of
      // another class throws ClassCastException on assignment rather than returning null.
      SeekBar durationBar = ViewBindings.findChildViewById(rootView, id);
      if (durationBar == null) {
        break missingId;
      }

      id = R.id.durationTime;
      TextView durationTime = ViewBindings.findChildViewById(rootView, id);
      if (durationTime == null) {
        break missingId;
      }

      id = R.id.playTime;
      TextView playTime = ViewBindings.findChildViewById(rootView, id);
      if (playTime == null) {
        break missingId;
      }

      // All child lookups come before this cast, so a missing child is reported before a
      // non-RelativeLayout root can fail.
      RelativeLayout seekBarLayout = (RelativeLayout) rootView;

      return new AudioSeekbarBinding((RelativeLayout) rootView, durationBar, durationTime, playTime,
          seekBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
