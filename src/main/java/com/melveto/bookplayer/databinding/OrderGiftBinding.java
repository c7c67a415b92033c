/*
 * Gives typed access to the radio button, two text views and root layout of the order_gift layout.
 * inflate builds the tree and passes it to bind, which looks up the three children in a fixed
 * order. bind throws on the first missing child and otherwise returns a holder whose fields never
 * change. payLayout3 and the private root refer to the same RelativeLayout.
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

public final class OrderGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton giftRadio;

  @NonNull
  public final TextView giftTv;

  @NonNull
  public final TextView giftView;

  @NonNull
  public final RelativeLayout payLayout3;

  private OrderGiftBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton giftRadio,
      @NonNull TextView giftTv, @NonNull TextView giftView, @NonNull RelativeLayout payLayout3) {
    this.rootView = rootView;
    this.giftRadio = giftRadio;
    this.giftTv = giftTv;
    this.giftView = giftView;
    this.payLayout3 = payLayout3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the binding itself decides when to add the view; with
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.order_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderGiftBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.giftRadio;
      RadioButton giftRadio = ViewBindings.findChildViewById(rootView, id);
      if (giftRadio == null) {
        break missingId;
      }

      id = R.id.giftTv;
      TextView giftTv = ViewBindings.findChildViewById(rootView, id);
      if (giftTv == null) {
        break missingId;
      }

      id = R.id.giftView;
      TextView giftView = ViewBindings.findChildViewById(rootView, id);
      if (giftView == null) {
        break missingId;
      }

      // Unlike the coupon binding, the root cast happens after every lookup, so a wrong root type
      // surfaces as ClassCastException only when all three children exist.
      RelativeLayout payLayout3 = (RelativeLayout) rootView;

      return new OrderGiftBinding((RelativeLayout) rootView, giftRadio, giftTv, giftView,
          payLayout3);
    }
    // id holds whichever lookup failed: if giftRadio and giftTv resolve but giftView does not, the
    // message carries giftView's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
