/*
 * Binds the review screen layout: a progress bar, a top layout, a WebViewControl and an included
 * menu wrapped in its own ReviewMenuBinding. inflate builds R.layout.activity_review and hands the
 * root to bind. bind resolves all four and throws on the first one missing, so no field is ever
 * null.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.melveto.widget.WebViewControl;

public final class ActivityReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ReviewMenuBinding reviewMenu;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final WebViewControl webView;

  private ActivityReviewBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull ReviewMenuBinding reviewMenu, @NonNull LinearLayout topLayout,
      @NonNull WebViewControl webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.reviewMenu = reviewMenu;
    this.topLayout = topLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added by addView after
   * inflating.
   */
  @NonNull
  public static ActivityReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.review_menu;
      View reviewMenu = ViewBindings.findChildViewById(rootView, id);
      if (reviewMenu == null) {
        break missingId;
      }
      // The included menu view is passed to ReviewMenuBinding.bind so its children are resolved
      // now; this runs before topLayout and webView are checked.
      ReviewMenuBinding binding_reviewMenu = ReviewMenuBinding.bind(reviewMenu);

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebViewControl webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityReviewBinding((RelativeLayout) rootView, progressBar, binding_reviewMenu,
          topLayout, webView);
    }
    // id still holds the required id whose lookup failed, e.g. R.id.topLayout when only that view
    // is absent, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
