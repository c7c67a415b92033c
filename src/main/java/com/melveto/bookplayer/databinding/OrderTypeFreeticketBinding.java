/*
 * Binds the order_type_freeticket layout to typed fields: three text views, a radio button and the
 * root. The inflate overloads build the tree and call bind. bind resolves the four children in a
 * fixed order and throws before construction if one is missing, so every field of a built instance
 * is non-null. The root appears twice, through getRoot and as typeFreeticket.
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

public final class OrderTypeFreeticketBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView freeTicket;

  @NonNull
  public final RadioButton freeTicketRadio;

  @NonNull
  public final TextView freeTicketRental;

  @NonNull
  public final TextView freeTicketTv;

  /**
   * Holds the same RelativeLayout as rootView, not a child found by id.
   */
  @NonNull
  public final RelativeLayout typeFreeticket;

  private OrderTypeFreeticketBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView freeTicket, @NonNull RadioButton freeTicketRadio,
      @NonNull TextView freeTicketRental, @NonNull TextView freeTicketTv,
      @NonNull RelativeLayout typeFreeticket) {
    this.rootView = rootView;
    this.freeTicket = freeTicket;
    this.freeTicketRadio = freeTicketRadio;
    this.freeTicketRental = freeTicketRental;
    this.freeTicketTv = freeTicketTv;
    this.typeFreeticket = typeFreeticket;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeFreeticketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeFreeticketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind still gets the layout root. When attachToParent is true
    // the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.order_type_freeticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeFreeticketBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves id at the first missing child. For
    // example, if freeTicketRadio is absent, freeTicketRental and freeTicketTv are never searched
    // and the error names freeTicketRadio.
    missingId: {
      id = R.id.freeTicket;
      TextView freeTicket = ViewBindings.findChildViewById(rootView, id);
      if (freeTicket == null) {
        break missingId;
      }

      id = R.id.freeTicketRadio;
      RadioButton freeTicketRadio = ViewBindings.findChildViewById(rootView, id);
      if (freeTicketRadio == null) {
        break missingId;
      }

      id = R.id.freeTicketRental;
      TextView freeTicketRental = ViewBindings.findChildViewById(rootView, id);
      if (freeTicketRental == null) {
        break missingId;
      }

      id = R.id.freeTicketTv;
      TextView freeTicketTv = ViewBindings.findChildViewById(rootView, id);
      if (freeTicketTv == null) {
        break missingId;
      }

      RelativeLayout typeFreeticket = (RelativeLayout) rootView;

      return new OrderTypeFreeticketBinding((RelativeLayout) rootView, freeTicket, freeTicketRadio,
          freeTicketRental, freeTicketTv, typeFreeticket);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
