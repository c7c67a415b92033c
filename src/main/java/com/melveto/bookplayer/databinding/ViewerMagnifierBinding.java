/*
 * Maps the viewer_magnifier layout, whose entire tree is one MagnifierView. The root and the
 * magnifier field are the same object, and bind does no child lookups.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melveto.bookplayer.R;
import com.melveto.widget.MagnifierView;

public final class ViewerMagnifierBinding implements ViewBinding {
  @NonNull
  private final MagnifierView rootView;

  @NonNull
  public final MagnifierView magnifier;

  private ViewerMagnifierBinding(@NonNull MagnifierView rootView, @NonNull MagnifierView magnifier) {
    this.rootView = rootView;
    this.magnifier = magnifier;
  }

  @Override
  @NonNull
  public MagnifierView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerMagnifierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerMagnifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewer_magnifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerMagnifierBinding bind(@NonNull View rootView) {
    // With no child lookup to reject a null root, this explicit check makes a null argument fail
    // at once, with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a MagnifierView, or this cast throws ClassCastException.
    MagnifierView magnifier = (MagnifierView) rootView;

    return new ViewerMagnifierBinding((MagnifierView) rootView, magnifier);
  }
}
