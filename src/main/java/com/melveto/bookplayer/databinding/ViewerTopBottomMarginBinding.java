/*
 * Binds the viewer_top_bottom_margin layout to typed fields: two ImageButtons, a TextView and a
 * RelativeLayout found among the root's descendants, plus the root LinearLayout itself. inflate
 * builds the view tree and delegates to bind. bind resolves the four children in declaration order
 * and only then treats the root as a LinearLayout. Any absent child aborts bind with a
 * NullPointerException carrying that child's resource name, so a returned binding has every field
 * set.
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

public final class ViewerTopBottomMarginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton topBottomLargerBtn;

  /**
   * A descendant RelativeLayout found by id, distinct from the root.
   */
  @NonNull
  public final RelativeLayout topBottomLayout;

  @NonNull
  public final ImageButton topBottomSmallerBtn;

  @NonNull
  public final TextView topBottomTv;

  /**
   * Set to the root view itself, not looked up by id, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout viewerTopBottomMargin;

  private ViewerTopBottomMarginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton topBottomLargerBtn, @NonNull RelativeLayout topBottomLayout,
      @NonNull ImageButton topBottomSmallerBtn, @NonNull TextView topBottomTv,
      @NonNull LinearLayout viewerTopBottomMargin) {
    this.rootView = rootView;
    this.topBottomLargerBtn = topBottomLargerBtn;
    this.topBottomLayout = topBottomLayout;
    this.topBottomSmallerBtn = topBottomSmallerBtn;
    this.topBottomTv = topBottomTv;
    this.viewerTopBottomMargin = viewerTopBottomMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerTopBottomMarginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerTopBottomMarginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The view is inflated detached and added by
    // hand afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.viewer_top_bottom_margin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerTopBottomMarginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching. Breaking out of this labeled block skips
    // construction and leaves id on the child that was not found.
    missingId: {
      id = R.id.topBottomLargerBtn;
      ImageButton topBottomLargerBtn = ViewBindings.findChildViewById(rootView, id);
      if (topBottomLargerBtn == null) {
        break missingId;
      }

      id = R.id.topBottomLayout;
      RelativeLayout topBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBottomLayout == null) {
        break missingId;
      }

      id = R.id.topBottomSmallerBtn;
      ImageButton topBottomSmallerBtn = ViewBindings.findChildViewById(rootView, id);
      if (topBottomSmallerBtn == null) {
        break missingId;
      }

      id = R.id.topBottomTv;
      TextView topBottomTv = ViewBindings.findChildViewById(rootView, id);
      if (topBottomTv == null) {
        break missingId;
      }

      // The root cast comes after all four lookups. A layout both missing a child and rooted in
      // another type reports the missing id rather than a ClassCastException.
      LinearLayout viewerTopBottomMargin = (LinearLayout) rootView;

      return new ViewerTopBottomMarginBinding((LinearLayout) rootView, topBottomLargerBtn,
          topBottomLayout, topBottomSmallerBtn, topBottomTv, viewerTopBottomMargin);
    }
    // Converts the failing id to a name like com.melveto.bookplayer:id/topBottomTv, so the error
    // points at the layout entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
