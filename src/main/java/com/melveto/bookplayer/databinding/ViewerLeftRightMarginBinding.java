/*
 * Maps the viewer_left_right_margin layout: a LinearLayout root holding a RelativeLayout, a
 * TextView and two ImageButtons for stepping the value up or down. Callers inflate through inflate
 * or bind an existing root directly. bind finds the four children in order and fails on the first
 * one absent. The root is exposed twice: through getRoot and as the viewerLeftRightMargin field,
 * both referring to the same object.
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

public final class ViewerLeftRightMarginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton leftRightLargerBtn;

  @NonNull
  public final RelativeLayout leftRightLayout;

  @NonNull
  public final ImageButton leftRightSmallerBtn;

  @NonNull
  public final TextView leftRightTv;

  @NonNull
  public final LinearLayout viewerLeftRightMargin;

  private ViewerLeftRightMarginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton leftRightLargerBtn, @NonNull RelativeLayout leftRightLayout,
      @NonNull ImageButton leftRightSmallerBtn, @NonNull TextView leftRightTv,
      @NonNull LinearLayout viewerLeftRightMargin) {
    this.rootView = rootView;
    this.leftRightLargerBtn = leftRightLargerBtn;
    this.leftRightLayout = leftRightLayout;
    this.leftRightSmallerBtn = leftRightSmallerBtn;
    this.leftRightTv = leftRightTv;
    this.viewerLeftRightMargin = viewerLeftRightMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerLeftRightMarginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerLeftRightMarginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The view joins the parent through the addView
    // call below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.viewer_left_right_margin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerLeftRightMarginBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup exits this block with id still set to the ID just tried. So if
    // leftRightLayout is missing, the message names leftRightLayout even if later views are also
    // absent.
    missingId: {
      id = R.id.leftRightLargerBtn;
      ImageButton leftRightLargerBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftRightLargerBtn == null) {
        break missingId;
      }

      id = R.id.leftRightLayout;
      RelativeLayout leftRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftRightLayout == null) {
        break missingId;
      }

      id = R.id.leftRightSmallerBtn;
      ImageButton leftRightSmallerBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftRightSmallerBtn == null) {
        break missingId;
      }

      id = R.id.leftRightTv;
      TextView leftRightTv = ViewBindings.findChildViewById(rootView, id);
      if (leftRightTv == null) {
        break missingId;
      }

      // The root itself carries this ID, so no child lookup is done and the cast reuses rootView.
      // It cannot trigger the missing-view error.
      LinearLayout viewerLeftRightMargin = (LinearLayout) rootView;

      // The root must be a LinearLayout. Otherwise both this cast and the one above throw
      // ClassCastException.
      return new ViewerLeftRightMarginBinding((LinearLayout) rootView, leftRightLargerBtn,
          leftRightLayout, leftRightSmallerBtn, leftRightTv, viewerLeftRightMargin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
