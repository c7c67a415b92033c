/*
 * Binds the order_type layout, exposing an image view and a text view under a RelativeLayout root.
 * inflate creates the tree and passes it to bind, which looks up imageView2 then orderTypeView.
 * bind throws a NullPointerException naming the first missing ID, so a returned binding always
 * holds both views.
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

public final class OrderTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Shares its field name and ID with the coupon binding, but bind resolves it against this
   * layout's tree, so the two refer to different views.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView orderTypeView;

  private OrderTypeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView2,
      @NonNull TextView orderTypeView) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.orderTypeView = orderTypeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.order_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.orderTypeView;
      TextView orderTypeView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeView == null) {
        break missingId;
      }

      return new OrderTypeBinding((RelativeLayout) rootView, imageView2, orderTypeView);
    }
    // With imageView2 found and orderTypeView absent, id is R.id.orderTypeView and that name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
