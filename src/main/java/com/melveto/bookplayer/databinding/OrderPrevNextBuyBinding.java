/*
 * Wraps the order_prev_next_buy layout, exposing its two text views under a RelativeLayout root.
 * Both inflate paths end in bind, which finds prevNextTv then serviceTypeTv. It returns a holder
 * once both exist and otherwise throws a NullPointerException naming the first absent ID.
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

public final class OrderPrevNextBuyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView prevNextTv;

  @NonNull
  public final TextView serviceTypeTv;

  private OrderPrevNextBuyBinding(@NonNull RelativeLayout rootView, @NonNull TextView prevNextTv,
      @NonNull TextView serviceTypeTv) {
    this.rootView = rootView;
    this.prevNextTv = prevNextTv;
    this.serviceTypeTv = serviceTypeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPrevNextBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller has to add the root to
    // a container for it to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderPrevNextBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout parameters apply to the root even though attaching is
    // deferred to addView.
    View root = inflater.inflate(R.layout.order_prev_next_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderPrevNextBuyBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.prevNextTv;
      TextView prevNextTv = ViewBindings.findChildViewById(rootView, id);
      if (prevNextTv == null) {
        break missingId;
      }

      id = R.id.serviceTypeTv;
      TextView serviceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeTv == null) {
        break missingId;
      }

      return new OrderPrevNextBuyBinding((RelativeLayout) rootView, prevNextTv, serviceTypeTv);
    }
    // id still holds the failed lookup's ID, which getResourceName expands into a readable
    // package, type and entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
