/*
 * Maps the viewer_line_height layout: a LinearLayout root with a RelativeLayout, a TextView and
 * two ImageButtons named for narrowing and widening. Either inflate overload creates the view tree
 * and delegates to bind. bind checks all four children in a fixed order before the private
 * constructor stores them in final fields. Missing views surface as a NullPointerException naming
 * the first absent ID, not as a null field later.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerLineHeightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout lineHeightLayout;

  @NonNull
  public final ImageButton lineHeightNarrowBtn;

  @NonNull
  public final TextView lineHeightTv;

  @NonNull
  public final ImageButton lineHeightWidelyBtn;

  private ViewerLineHeightBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout lineHeightLayout, @NonNull ImageButton lineHeightNarrowBtn,
      @NonNull TextView lineHeightTv, @NonNull ImageButton lineHeightWidelyBtn) {
    this.rootView = rootView;
    this.lineHeightLayout = lineHeightLayout;
    this.lineHeightNarrowBtn = lineHeightNarrowBtn;
    this.lineHeightTv = lineHeightTv;
    this.lineHeightWidelyBtn = lineHeightWidelyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerLineHeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerLineHeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout params
    // without adding it. The explicit addView then attaches it, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.viewer_line_height, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerLineHeightBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order layout, narrow button, text view, widely button. The first null
    // breaks out with id naming that view, so only one missing ID is ever reported.
    missingId: {
      id = R.id.lineHeightLayout;
      RelativeLayout lineHeightLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightLayout == null) {
        break missingId;
      }

      id = R.id.lineHeightNarrowBtn;
      ImageButton lineHeightNarrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightNarrowBtn == null) {
        break missingId;
      }

      id = R.id.lineHeightTv;
      TextView lineHeightTv = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightTv == null) {
        break missingId;
      }

      id = R.id.lineHeightWidelyBtn;
      ImageButton lineHeightWidelyBtn = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightWidelyBtn == null) {
        break missingId;
      }

      return new ViewerLineHeightBinding((LinearLayout) rootView, lineHeightLayout,
          lineHeightNarrowBtn, lineHeightTv, lineHeightWidelyBtn);
    }
    // The resource name is looked up only on failure, so the success path never touches the
    // Resources object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
