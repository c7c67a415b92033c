/*
 * Keeps typed references to every view of the audio_menu layout: the root plus eight buttons and
 * labels found under it. Callers either inflate the layout through one of the inflate overloads,
 * which both end in bind, or hand an already inflated root straight to bind. bind checks each
 * required child and builds the holder only when all are present. Otherwise it throws with the
 * first missing ID. The fields are final and set once, so a holder stays tied to the one view tree
 * it was built from.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AudioMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind gets it by casting the root, not by an ID search.
   */
  @NonNull
  public final RelativeLayout menuLayout;

  @NonNull
  public final ImageButton playOnceBtn;

  @NonNull
  public final TextView playOnceTv;

  @NonNull
  public final ImageButton reviewBtn;

  @NonNull
  public final ImageButton subtitleBtn;

  @NonNull
  public final TextView subtitleBtnTv;

  @NonNull
  public final ImageButton vibrateBtn;

  @NonNull
  public final TextView vibrateTv;

  @NonNull
  public final ImageButton volumeBtn;

  private AudioMenuBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout menuLayout,
      @NonNull ImageButton playOnceBtn, @NonNull TextView playOnceTv,
      @NonNull ImageButton reviewBtn, @NonNull ImageButton subtitleBtn,
      @NonNull TextView subtitleBtnTv, @NonNull ImageButton vibrateBtn, @NonNull TextView vibrateTv,
      @NonNull ImageButton volumeBtn) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.playOnceBtn = playOnceBtn;
    this.playOnceTv = playOnceTv;
    this.reviewBtn = reviewBtn;
    this.subtitleBtn = subtitleBtn;
    this.subtitleBtnTv = subtitleBtnTv;
    this.vibrateBtn = vibrateBtn;
    this.vibrateTv = vibrateTv;
    this.volumeBtn = volumeBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive the root's layout params from it, while
    // attaching is deferred to the next step, so the view returned is always the layout's own
    // root.
    View root = inflater.inflate(R.layout.audio_menu, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a RelativeLayout throws ClassCastException here, before any child is
      // looked up.
      RelativeLayout menuLayout = (RelativeLayout) rootView;

      // Each step stores the ID before searching, so a break leaves id holding the view that was
      // absent; findChildViewById searches only the root's descendants and returns null when
      // nothing matches.
      id = R.id.playOnceBtn;
      ImageButton playOnceBtn = ViewBindings.findChildViewById(rootView, id);
      if (playOnceBtn == null) {
        break missingId;
      }

      id = R.id.playOnceTv;
      TextView playOnceTv = ViewBindings.findChildViewById(rootView, id);
      if (playOnceTv == null) {
        break missingId;
      }

      id = R.id.reviewBtn;
      ImageButton reviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (reviewBtn == null) {
        break missingId;
      }

      id = R.id.subtitleBtn;
      ImageButton subtitleBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtitleBtn == null) {
        break missingId;
      }

      id = R.id.subtitleBtnTv;
      TextView subtitleBtnTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleBtnTv == null) {
        break missingId;
      }

      id = R.id.vibrateBtn;
      ImageButton vibrateBtn = ViewBindings.findChildViewById(rootView, id);
      if (vibrateBtn == null) {
        break missingId;
      }

      id = R.id.vibrateTv;
      TextView vibrateTv = ViewBindings.findChildViewById(rootView, id);
      if (vibrateTv == null) {
        break missingId;
      }

      id = R.id.volumeBtn;
      ImageButton volumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (volumeBtn == null) {
        break missingId;
      }

      return new AudioMenuBinding((RelativeLayout) rootView, menuLayout, playOnceBtn, playOnceTv,
          reviewBtn, subtitleBtn, subtitleBtnTv, vibrateBtn, vibrateTv, volumeBtn);
    }
    // For example, with playOnceBtn and playOnceTv found but reviewBtn absent, id is
    // R.id.reviewBtn and the message ends with its full resource name of the form
    // package:id/reviewBtn; the views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
