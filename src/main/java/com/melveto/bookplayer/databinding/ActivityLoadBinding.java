/*
 * Wraps the activity_load layout, exposing its root under two names plus a progress bar. bind
 * looks up only the progress bar, and both inflate overloads hand their newly inflated root to it.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityLoadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as the root, because bind assigns it from the cast root view rather
   * than from a lookup.
   */
  @NonNull
  public final RelativeLayout loadLayout;

  @NonNull
  public final ProgressBar loadingGifGray1;

  private ActivityLoadBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loadLayout,
      @NonNull ProgressBar loadingGifGray1) {
    this.rootView = rootView;
    this.loadLayout = loadLayout;
    this.loadingGifGray1 = loadingGifGray1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout params; the view is added afterwards when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cannot be missing, so it is set before any lookup and needs no null check; a root that is
      // not a RelativeLayout throws ClassCastException here instead.
      RelativeLayout loadLayout = (RelativeLayout) rootView;

      id = R.id.loadingGifGray1;
      ProgressBar loadingGifGray1 = ViewBindings.findChildViewById(rootView, id);
      if (loadingGifGray1 == null) {
        break missingId;
      }

      return new ActivityLoadBinding((RelativeLayout) rootView, loadLayout, loadingGifGray1);
    }
    // Only the loadingGifGray1 lookup can break out, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
