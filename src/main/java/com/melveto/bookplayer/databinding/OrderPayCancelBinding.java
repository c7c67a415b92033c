/*
 * Exposes the pay and cancel buttons of the order_pay_cancel layout along with its LinearLayout
 * root, which also appears as bottomLayout. inflate builds the tree and calls bind. bind casts the
 * root first, then looks up cancelBtn and payBtn in that order and throws with the resource name
 * of the first one missing.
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

public final class OrderPayCancelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, kept as its own public field.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button payBtn;

  private OrderPayCancelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull Button cancelBtn, @NonNull Button payBtn) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.cancelBtn = cancelBtn;
    this.payBtn = payBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPayCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderPayCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_pay_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderPayCancelBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Because this cast precedes the lookups, a root that is not a LinearLayout fails with
      // ClassCastException even when both buttons exist.
      LinearLayout bottomLayout = (LinearLayout) rootView;

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.payBtn;
      Button payBtn = ViewBindings.findChildViewById(rootView, id);
      if (payBtn == null) {
        break missingId;
      }

      return new OrderPayCancelBinding((LinearLayout) rootView, bottomLayout, cancelBtn, payBtn);
    }
    // Example: with cancelBtn present and payBtn absent, id equals R.id.payBtn here and the
    // message ends with that button's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
