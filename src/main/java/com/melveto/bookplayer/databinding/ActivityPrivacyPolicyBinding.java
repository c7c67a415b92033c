/*
 * Binds the privacy policy screen layout, giving typed access to its action bar, divider, back
 * button, progress bar and WebViewControl. inflate builds R.layout.activity_privacy_policy and
 * passes the root to bind. bind looks up all five child views and throws if any is absent, so
 * every field is non-null once an instance exists. The root is kept privately and exposed through
 * getRoot.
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

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionBarPrivacyPolicy;

  @NonNull
  public final LinearLayout actionBarPrivacyPolicyDivider;

  @NonNull
  public final RelativeLayout privacyPolicyBackBtn;

  @NonNull
  public final ProgressBar progressBarAppSetting;

  @NonNull
  public final WebViewControl webViewAppSetting;

  private ActivityPrivacyPolicyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionBarPrivacyPolicy,
      @NonNull LinearLayout actionBarPrivacyPolicyDivider,
      @NonNull RelativeLayout privacyPolicyBackBtn, @NonNull ProgressBar progressBarAppSetting,
      @NonNull WebViewControl webViewAppSetting) {
    this.rootView = rootView;
    this.actionBarPrivacyPolicy = actionBarPrivacyPolicy;
    this.actionBarPrivacyPolicyDivider = actionBarPrivacyPolicyDivider;
    this.privacyPolicyBackBtn = privacyPolicyBackBtn;
    this.progressBarAppSetting = progressBarAppSetting;
    this.webViewAppSetting = webViewAppSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so parent only supplies layout parameters; when
   * attachToParent is true the root is added by addView, which requires a non-null parent.
   */
  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, so when several views are missing only the first is reported; for
    // example, a missing action_bar_privacy_policy is named even if the web view is also absent.
    missingId: {
      id = R.id.action_bar_privacy_policy;
      LinearLayout actionBarPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (actionBarPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.action_bar_privacy_policy_divider;
      LinearLayout actionBarPrivacyPolicyDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionBarPrivacyPolicyDivider == null) {
        break missingId;
      }

      id = R.id.privacy_policy_back_btn;
      RelativeLayout privacyPolicyBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyBackBtn == null) {
        break missingId;
      }

      id = R.id.progressBarAppSetting;
      ProgressBar progressBarAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAppSetting == null) {
        break missingId;
      }

      id = R.id.webViewAppSetting;
      // The lookup result is cast to WebViewControl, so a view of another class under this id
      // fails with ClassCastException rather than returning null.
      WebViewControl webViewAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (webViewAppSetting == null) {
        break missingId;
      }

      return new ActivityPrivacyPolicyBinding((RelativeLayout) rootView, actionBarPrivacyPolicy,
          actionBarPrivacyPolicyDivider, privacyPolicyBackBtn, progressBarAppSetting,
          webViewAppSetting);
    }
    // Reached only by a break, with id still on the failed lookup; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
