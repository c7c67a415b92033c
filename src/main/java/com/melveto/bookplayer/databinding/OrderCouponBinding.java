/*
 * Holds typed references to the views of the order_coupon layout, so callers reach its two text
 * views and image without their own lookups. Both inflate overloads build the view tree and pass
 * it to bind. bind resolves each child by ID, stops at the first one absent and throws with its
 * resource name, and otherwise returns an instance whose fields never change. The root
 * RelativeLayout also serves as couponLayout1.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderCouponBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root view; bind stores the cast root both here and in rootView.
   */
  @NonNull
  public final RelativeLayout couponLayout1;

  @NonNull
  public final TextView couponTv2;

  @NonNull
  public final TextView couponView;

  @NonNull
  public final ImageView imageView2;

  private OrderCouponBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout couponLayout1, @NonNull TextView couponTv2,
      @NonNull TextView couponView, @NonNull ImageView imageView2) {
    this.rootView = rootView;
    this.couponLayout1 = couponLayout1;
    this.couponTv2 = couponTv2;
    this.couponView = couponView;
    this.imageView2 = imageView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from the
    // parent while leaving attachment to the next step; when attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.order_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderCouponBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-ID message.
      RelativeLayout couponLayout1 = (RelativeLayout) rootView;

      id = R.id.couponTv2;
      TextView couponTv2 = ViewBindings.findChildViewById(rootView, id);
      if (couponTv2 == null) {
        break missingId;
      }

      id = R.id.couponView;
      TextView couponView = ViewBindings.findChildViewById(rootView, id);
      if (couponView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      return new OrderCouponBinding((RelativeLayout) rootView, couponLayout1, couponTv2,
          couponView, imageView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
