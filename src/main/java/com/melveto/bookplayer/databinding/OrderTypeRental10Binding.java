/*
 * Binds the order_type_rental10 layout to typed fields for two text views, a radio button and the
 * root. Callers either inflate through an overload, which feeds the new tree to bind, or pass an
 * existing tree to bind directly. bind throws on the first required child it cannot find, so a
 * returned instance has every field set. typeRental10 and getRoot return one and the same view.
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

public final class OrderTypeRental10Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rental10;

  @NonNull
  public final RadioButton rental10Radio;

  @NonNull
  public final TextView rental10Tv;

  @NonNull
  public final RelativeLayout typeRental10;

  private OrderTypeRental10Binding(@NonNull RelativeLayout rootView, @NonNull TextView rental10,
      @NonNull RadioButton rental10Radio, @NonNull TextView rental10Tv,
      @NonNull RelativeLayout typeRental10) {
    this.rootView = rootView;
    this.rental10 = rental10;
    this.rental10Radio = rental10Radio;
    this.rental10Tv = rental10Tv;
    this.typeRental10 = typeRental10;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeRental10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeRental10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Adding the view to it happens
    // below and requires the parent to be non-null.
    View root = inflater.inflate(R.layout.order_type_rental10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeRental10Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run rental10, rental10Radio, rental10Tv; id tracks the current one so the error
      // names whichever failed first.
      id = R.id.rental10;
      TextView rental10 = ViewBindings.findChildViewById(rootView, id);
      if (rental10 == null) {
        break missingId;
      }

      id = R.id.rental10Radio;
      RadioButton rental10Radio = ViewBindings.findChildViewById(rootView, id);
      if (rental10Radio == null) {
        break missingId;
      }

      id = R.id.rental10Tv;
      TextView rental10Tv = ViewBindings.findChildViewById(rootView, id);
      if (rental10Tv == null) {
        break missingId;
      }

      RelativeLayout typeRental10 = (RelativeLayout) rootView;

      return new OrderTypeRental10Binding((RelativeLayout) rootView, rental10, rental10Radio,
          rental10Tv, typeRental10);
    }
    // Only reached by a break. The resource name, not the raw int, goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
