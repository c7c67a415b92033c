/*
 * Maps the viewer_font_list layout onto typed fields: a RelativeLayout root holding one Button and
 * one LinearLayout. Both inflate overloads build the view tree and pass its root to bind. bind
 * resolves every child by ID before building anything, so a binding exists only when all its views
 * were found.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerFontListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button fontInstallGuide;

  @NonNull
  public final LinearLayout fontListLayout;

  private ViewerFontListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button fontInstallGuide, @NonNull LinearLayout fontListLayout) {
    this.rootView = rootView;
    this.fontInstallGuide = fontInstallGuide;
    this.fontListLayout = fontListLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerFontListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerFontListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the new root gets layout params that suit it, and the view is
    // attached separately below. Calling with attachToParent true and a null parent therefore
    // fails at addView.
    View root = inflater.inflate(R.layout.viewer_font_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerFontListBinding bind(@NonNull View rootView) {
    int id;
    // If a lookup fails, control breaks out of this block while id still holds the ID that failed.
    // For example, if fontInstallGuide is found but fontListLayout is not, the error names
    // fontListLayout.
    missingId: {
      id = R.id.fontInstallGuide;
      Button fontInstallGuide = ViewBindings.findChildViewById(rootView, id);
      if (fontInstallGuide == null) {
        break missingId;
      }

      id = R.id.fontListLayout;
      LinearLayout fontListLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontListLayout == null) {
        break missingId;
      }

      // The layout's top view must be a RelativeLayout, or this cast throws ClassCastException.
      return new ViewerFontListBinding((RelativeLayout) rootView, fontInstallGuide, fontListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
