/*
 * Binds the order_type_buy layout to typed fields: two text views, a radio button and the root.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up each required
 * child and throws before construction if any is absent, so a built instance never holds a null
 * field. The root is exposed both by getRoot and as typeBuy.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderTypeBuyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buy;

  @NonNull
  public final RadioButton buyRadio;

  @NonNull
  public final TextView buyTv;

  @NonNull
  public final RelativeLayout typeBuy;

  private OrderTypeBuyBinding(@NonNull RelativeLayout rootView, @NonNull TextView buy,
      @NonNull RadioButton buyRadio, @NonNull TextView buyTv, @NonNull RelativeLayout typeBuy) {
    this.rootView = rootView;
    this.buy = buy;
    this.buyRadio = buyRadio;
    this.buyTv = buyTv;
    this.typeBuy = typeBuy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so bind always receives the layout
    // root rather than the parent. Passing true for attachToParent needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.order_type_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeBuyBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing child,
    // checked in the order buy, buyRadio, buyTv.
    missingId: {
      id = R.id.buy;
      TextView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.buyRadio;
      RadioButton buyRadio = ViewBindings.findChildViewById(rootView, id);
      if (buyRadio == null) {
        break missingId;
      }

      id = R.id.buyTv;
      TextView buyTv = ViewBindings.findChildViewById(rootView, id);
      if (buyTv == null) {
        break missingId;
      }

      // typeBuy is the same object as rootView, taken by a cast rather than a lookup; the cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout typeBuy = (RelativeLayout) rootView;

      return new OrderTypeBuyBinding((RelativeLayout) rootView, buy, buyRadio, buyTv, typeBuy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
