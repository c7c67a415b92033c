/*
 * Gives typed access to the navi_tts_speed layout: a down button, an up button and a nested
 * LinearLayout. Both inflate methods load the layout and pass it to bind, which checks downBtn,
 * linearLayout and upBtn in that order and throws on the first one it cannot find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviTtsSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button downBtn;

  /**
   * This is looked up by R.id.linearLayout, unlike rootView, which bind takes by casting the view
   * passed in. The two fields share a type but come from different sources.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button upBtn;

  private NaviTtsSpeedBinding(@NonNull LinearLayout rootView, @NonNull Button downBtn,
      @NonNull LinearLayout linearLayout, @NonNull Button upBtn) {
    this.rootView = rootView;
    this.downBtn = downBtn;
    this.linearLayout = linearLayout;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviTtsSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviTtsSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens through the addView below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.navi_tts_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviTtsSpeedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // If both linearLayout and upBtn are missing, the block is left at linearLayout and only that
    // id is reported.
    missingId: {
      id = R.id.downBtn;
      Button downBtn = ViewBindings.findChildViewById(rootView, id);
      if (downBtn == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.upBtn;
      Button upBtn = ViewBindings.findChildViewById(rootView, id);
      if (upBtn == null) {
        break missingId;
      }

      // The cast runs after all three lookups pass. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new NaviTtsSpeedBinding((LinearLayout) rootView, downBtn, linearLayout, upBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
