/*
 * Gives typed access to the order_bookcash layout: a radio button, two text views and the root
 * RelativeLayout, which is also exposed as payLayout1. Both inflate methods load the layout and
 * pass it to bind. bind looks up three children in order and throws naming the first one missing.
 * On success it returns a holder whose root field and payLayout1 field point to the same view.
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

public final class OrderBookcashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton bookcashRadio;

  @NonNull
  public final TextView bookcashTv;

  @NonNull
  public final TextView bookcashView;

  /**
   * This is the same object as rootView. bind assigns it by casting the root, not by an id lookup,
   * so it has no null check.
   */
  @NonNull
  public final RelativeLayout payLayout1;

  private OrderBookcashBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton bookcashRadio, @NonNull TextView bookcashTv,
      @NonNull TextView bookcashView, @NonNull RelativeLayout payLayout1) {
    this.rootView = rootView;
    this.bookcashRadio = bookcashRadio;
    this.bookcashTv = bookcashTv;
    this.bookcashView = bookcashView;
    this.payLayout1 = payLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderBookcashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderBookcashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that the addView below attaches the view. That call needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.order_bookcash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderBookcashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookups run bookcashRadio, bookcashTv, bookcashView. If bookcashTv and bookcashView are
    // both absent, only bookcashTv is reported.
    missingId: {
      id = R.id.bookcashRadio;
      RadioButton bookcashRadio = ViewBindings.findChildViewById(rootView, id);
      if (bookcashRadio == null) {
        break missingId;
      }

      id = R.id.bookcashTv;
      TextView bookcashTv = ViewBindings.findChildViewById(rootView, id);
      if (bookcashTv == null) {
        break missingId;
      }

      id = R.id.bookcashView;
      TextView bookcashView = ViewBindings.findChildViewById(rootView, id);
      if (bookcashView == null) {
        break missingId;
      }

      // This cast runs after all three lookups pass. A root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view exception.
      RelativeLayout payLayout1 = (RelativeLayout) rootView;

      return new OrderBookcashBinding((RelativeLayout) rootView, bookcashRadio, bookcashTv,
          bookcashView, payLayout1);
    }
    // Turns the int id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
