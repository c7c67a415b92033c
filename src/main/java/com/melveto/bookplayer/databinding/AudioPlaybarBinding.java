/*
 * Keeps typed references to the audio_playbar layout's root and its three buttons, built by bind
 * either from a fresh inflation or from an existing root. bind checks each button by ID and
 * constructs the holder only when all three exist. Otherwise it throws, naming the first one
 * missing.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AudioPlaybarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton nextTrackBtn;

  /**
   * Alias of rootView, produced by the cast in bind rather than by an ID search.
   */
  @NonNull
  public final RelativeLayout playBarLayout;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final ImageButton prevTrackBtn;

  private AudioPlaybarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton nextTrackBtn,
      @NonNull RelativeLayout playBarLayout, @NonNull ImageButton playBtn,
      @NonNull ImageButton prevTrackBtn) {
    this.rootView = rootView;
    this.nextTrackBtn = nextTrackBtn;
    this.playBarLayout = playBarLayout;
    this.playBtn = playBtn;
    this.prevTrackBtn = prevTrackBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlaybarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement and layout params to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlaybarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_playbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlaybarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nextTrackBtn;
      ImageButton nextTrackBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextTrackBtn == null) {
        break missingId;
      }

      // The cast comes after the nextTrackBtn check, so a missing nextTrackBtn is reported even
      // when the root is not a RelativeLayout. Past that point, a wrong root type throws
      // ClassCastException.
      RelativeLayout playBarLayout = (RelativeLayout) rootView;

      id = R.id.playBtn;
      ImageButton playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.prevTrackBtn;
      ImageButton prevTrackBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevTrackBtn == null) {
        break missingId;
      }

      return new AudioPlaybarBinding((RelativeLayout) rootView, nextTrackBtn, playBarLayout,
          playBtn, prevTrackBtn);
    }
    // id holds the last ID assigned before the break, e.g. R.id.playBtn when nextTrackBtn was
    // found but playBtn was not, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
