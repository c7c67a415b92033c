/*
 * Gives typed access to the two text views of the order_total_amount layout beneath its
 * RelativeLayout root. inflate produces the tree and bind resolves amountTv then totalView. When
 * both exist, bind returns a holder whose fields never change; otherwise it throws a
 * NullPointerException whose message carries the first missing ID's resource name.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderTotalAmountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView totalView;

  private OrderTotalAmountBinding(@NonNull RelativeLayout rootView, @NonNull TextView amountTv,
      @NonNull TextView totalView) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.totalView = totalView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTotalAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTotalAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout parameters; attachment is done separately
    // below.
    View root = inflater.inflate(R.layout.order_total_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTotalAmountBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // amountTv is checked first, so with both views absent only amountTv is reported.
      id = R.id.amountTv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.totalView;
      TextView totalView = ViewBindings.findChildViewById(rootView, id);
      if (totalView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      return new OrderTotalAmountBinding((RelativeLayout) rootView, amountTv, totalView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
