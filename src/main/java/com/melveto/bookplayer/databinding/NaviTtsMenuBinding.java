/*
 * Gives typed access to the navi_tts_menu layout: play, setting and speaker buttons, the play and
 * speed text views, and a speed touch area. Both inflate methods load the layout and pass the
 * result to bind, and bind can also wrap a view inflated elsewhere. bind checks six children in a
 * fixed order and throws on the first one it cannot find, so a returned binding has no null view.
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

public final class NaviTtsMenuBinding implements ViewBinding {
  /**
   * bind sets this by casting the incoming view, so the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final TextView playBtnText;

  @NonNull
  public final ImageButton settingBtn;

  @NonNull
  public final ImageButton speakerBtn;

  @NonNull
  public final TextView speedBtn;

  /**
   * This RelativeLayout is looked up by id. rootView, by contrast, is the view handed to bind.
   */
  @NonNull
  public final RelativeLayout speedTouchLayout;

  /**
   * Only bind calls this, and only after each argument has been checked for null.
   */
  private NaviTtsMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton playBtn,
      @NonNull TextView playBtnText, @NonNull ImageButton settingBtn,
      @NonNull ImageButton speakerBtn, @NonNull TextView speedBtn,
      @NonNull RelativeLayout speedTouchLayout) {
    this.rootView = rootView;
    this.playBtn = playBtn;
    this.playBtnText = playBtnText;
    this.settingBtn = settingBtn;
    this.speakerBtn = speakerBtn;
    this.speedBtn = speedBtn;
    this.speedTouchLayout = speedTouchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviTtsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviTtsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is kept false so the manual addView below controls attachment, while the parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.navi_tts_menu, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviTtsMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // Lookups run playBtn, playBtnText, settingBtn, speakerBtn, speedBtn, speedTouchLayout. If
    // both settingBtn and speedBtn are absent, the exception names only settingBtn.
    missingId: {
      id = R.id.playBtn;
      ImageButton playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.playBtnText;
      TextView playBtnText = ViewBindings.findChildViewById(rootView, id);
      if (playBtnText == null) {
        break missingId;
      }

      id = R.id.settingBtn;
      ImageButton settingBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingBtn == null) {
        break missingId;
      }

      id = R.id.speakerBtn;
      ImageButton speakerBtn = ViewBindings.findChildViewById(rootView, id);
      if (speakerBtn == null) {
        break missingId;
      }

      id = R.id.speedBtn;
      TextView speedBtn = ViewBindings.findChildViewById(rootView, id);
      if (speedBtn == null) {
        break missingId;
      }

      id = R.id.speedTouchLayout;
      RelativeLayout speedTouchLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedTouchLayout == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new NaviTtsMenuBinding((RelativeLayout) rootView, playBtn, playBtnText, settingBtn,
          speakerBtn, speedBtn, speedTouchLayout);
    }
    // Maps the int left in id back to its resource name, so the message names the view rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
