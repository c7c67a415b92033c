/*
 * Binds the navi_epub_seekbar layout, rooted at a RelativeLayout, to four required views of
 * different classes: a Button, a SeekBar, a TextView and an ImageButton. inflate builds the tree
 * and passes its root to bind. bind finds each child below the root in order and either creates
 * the binding or throws naming the first missing ID.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviEpubSeekbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The fields keep their layout classes, so callers get SeekBar and TextView methods on
   * progressBar and progressRatio without casting.
   */
  @NonNull
  public final Button listenBtn;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView progressRatio;

  @NonNull
  public final ImageButton rotateBtn;

  private NaviEpubSeekbarBinding(@NonNull RelativeLayout rootView, @NonNull Button listenBtn,
      @NonNull SeekBar progressBar, @NonNull TextView progressRatio,
      @NonNull ImageButton rotateBtn) {
    this.rootView = rootView;
    this.listenBtn = listenBtn;
    this.progressBar = progressBar;
    this.progressRatio = progressRatio;
    this.rotateBtn = rotateBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviEpubSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviEpubSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navi_epub_seekbar, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviEpubSeekbarBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.listenBtn;
      Button listenBtn = ViewBindings.findChildViewById(rootView, id);
      if (listenBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Typed as SeekBar; a view with this ID of another class throws ClassCastException here
      // rather than being reported as missing.
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressRatio;
      TextView progressRatio = ViewBindings.findChildViewById(rootView, id);
      if (progressRatio == null) {
        break missingId;
      }

      id = R.id.rotateBtn;
      ImageButton rotateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rotateBtn == null) {
        break missingId;
      }

      // Reached with all four views non-null; the root cast throws if the root is not a
      // RelativeLayout.
      return new NaviEpubSeekbarBinding((RelativeLayout) rootView, listenBtn, progressBar,
          progressRatio, rotateBtn);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
