/*
 * Holds typed references to the views of the access-terms screen: a RelativeLayout root with a
 * back button, two action-bar LinearLayouts, a progress bar and a WebViewControl. Callers get an
 * instance either from inflate, which creates the layout and passes its root to bind, or from bind
 * on a view that is already inflated. bind looks up each view by id and either returns a binding
 * with every field set or throws a NullPointerException naming the first id it could not find.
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

public final class ActivityAccessTermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accessTermsBackBtn;

  @NonNull
  public final LinearLayout actionBarAccessTerms;

  @NonNull
  public final LinearLayout actionBarAccessTermsDivider;

  @NonNull
  public final ProgressBar progressBarAppSetting;

  @NonNull
  public final WebViewControl webViewAppSetting;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private ActivityAccessTermsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accessTermsBackBtn, @NonNull LinearLayout actionBarAccessTerms,
      @NonNull LinearLayout actionBarAccessTermsDivider, @NonNull ProgressBar progressBarAppSetting,
      @NonNull WebViewControl webViewAppSetting) {
    this.rootView = rootView;
    this.accessTermsBackBtn = accessTermsBackBtn;
    this.actionBarAccessTerms = actionBarAccessTerms;
    this.actionBarAccessTermsDivider = actionBarAccessTermsDivider;
    this.progressBarAppSetting = progressBarAppSetting;
    this.webViewAppSetting = webViewAppSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated layout gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root, which bind
    // needs, rather than parent; parent is still passed so the root can get layout params from it.
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_access_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessTermsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so after a break id holds the first missing view's
    // id, which the lines after the block turn into a resource name for the message.
    missingId: {
      id = R.id.access_terms_back_btn;
      RelativeLayout accessTermsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessTermsBackBtn == null) {
        break missingId;
      }

      id = R.id.action_bar_access_terms;
      LinearLayout actionBarAccessTerms = ViewBindings.findChildViewById(rootView, id);
      if (actionBarAccessTerms == null) {
        break missingId;
      }

      id = R.id.action_bar_access_terms_divider;
      LinearLayout actionBarAccessTermsDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionBarAccessTermsDivider == null) {
        break missingId;
      }

      id = R.id.progressBarAppSetting;
      ProgressBar progressBarAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAppSetting == null) {
        break missingId;
      }

      id = R.id.webViewAppSetting;
      WebViewControl webViewAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (webViewAppSetting == null) {
        break missingId;
      }

      // rootView is cast without a check, so binding a view that is not a RelativeLayout throws
      // ClassCastException.
      return new ActivityAccessTermsBinding((RelativeLayout) rootView, accessTermsBackBtn,
          actionBarAccessTerms, actionBarAccessTermsDivider, progressBarAppSetting,
          webViewAppSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
