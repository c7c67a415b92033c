/*
 * Binds the order_type_rental layout to typed fields: three text views, a radio button and the
 * root. Inflation and binding follow one path. inflate builds the tree detached and optionally
 * adds it to the parent. bind then resolves the children by id in a fixed order and throws if any
 * is missing, so no field of a built instance is null. typeRental is the root itself.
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

public final class OrderTypeRentalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rental;

  @NonNull
  public final RadioButton rentalRadio;

  @NonNull
  public final TextView rentalTerm;

  @NonNull
  public final TextView rentalTv;

  @NonNull
  public final RelativeLayout typeRental;

  private OrderTypeRentalBinding(@NonNull RelativeLayout rootView, @NonNull TextView rental,
      @NonNull RadioButton rentalRadio, @NonNull TextView rentalTerm, @NonNull TextView rentalTv,
      @NonNull RelativeLayout typeRental) {
    this.rootView = rootView;
    this.rental = rental;
    this.rentalRadio = rentalRadio;
    this.rentalTerm = rentalTerm;
    this.rentalTv = rentalTv;
    this.typeRental = typeRental;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeRentalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_type_rental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeRentalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each of the four lookups, so when one returns null the break
      // carries that id to the error below. For example, a missing rentalTerm stops the search
      // before rentalTv is tried.
      id = R.id.rental;
      TextView rental = ViewBindings.findChildViewById(rootView, id);
      if (rental == null) {
        break missingId;
      }

      id = R.id.rentalRadio;
      RadioButton rentalRadio = ViewBindings.findChildViewById(rootView, id);
      if (rentalRadio == null) {
        break missingId;
      }

      id = R.id.rentalTerm;
      TextView rentalTerm = ViewBindings.findChildViewById(rootView, id);
      if (rentalTerm == null) {
        break missingId;
      }

      id = R.id.rentalTv;
      TextView rentalTv = ViewBindings.findChildViewById(rootView, id);
      if (rentalTv == null) {
        break missingId;
      }

      // No lookup is needed for typeRental: it is rootView cast, and the cast throws if the root
      // is not a RelativeLayout.
      RelativeLayout typeRental = (RelativeLayout) rootView;

      return new OrderTypeRentalBinding((RelativeLayout) rootView, rental, rentalRadio, rentalTerm,
          rentalTv, typeRental);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
