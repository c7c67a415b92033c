/*
 * Gathers the views of the activity_order_type layout into one object. These are three plain
 * divider views, two message containers, a progress bar, and ten included sections kept as their
 * own binding objects. Inflation flows through inflate into bind, which checks every id in field
 * order and binds each included section right after finding it. It builds the instance only when
 * all sixteen lookups succeed. Nothing is optional, so the first absent id aborts binding with a
 * NullPointerException carrying that id's resource name.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityOrderTypeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind sets it from rootView through a RelativeLayout cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConfirmCancelBinding confirmCancel;

  /**
   * Plain View fields, so bind applies no type check to the three dividers beyond finding them.
   */
  @NonNull
  public final View devider1;

  @NonNull
  public final View devider2;

  @NonNull
  public final View devider3;

  @NonNull
  public final OrderBookBinding orderBook;

  @NonNull
  public final OrderIdBinding orderId;

  @NonNull
  public final OrderTypeBinding orderType;

  @NonNull
  public final OrderTypeBuyBinding orderTypeBuy;

  @NonNull
  public final OrderTypeFreeticketBinding orderTypeFreeticket;

  /**
   * The message area and its frame are LinearLayouts found directly, not bound as included
   * sections.
   */
  @NonNull
  public final LinearLayout orderTypeMessage;

  @NonNull
  public final LinearLayout orderTypeMessageFrame;

  @NonNull
  public final OrderTypeRentalBinding orderTypeRental;

  @NonNull
  public final OrderTypeRental10Binding orderTypeRental10;

  @NonNull
  public final OrderTypeSelectBinding orderTypeSelect;

  @NonNull
  public final OrderTypeTopBinding orderTypeTop;

  @NonNull
  public final ProgressBar progressBar1;

  /**
   * Private constructor; bind supplies each argument only after its null check.
   */
  private ActivityOrderTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull ConfirmCancelBinding confirmCancel, @NonNull View devider1, @NonNull View devider2,
      @NonNull View devider3, @NonNull OrderBookBinding orderBook, @NonNull OrderIdBinding orderId,
      @NonNull OrderTypeBinding orderType, @NonNull OrderTypeBuyBinding orderTypeBuy,
      @NonNull OrderTypeFreeticketBinding orderTypeFreeticket,
      @NonNull LinearLayout orderTypeMessage, @NonNull LinearLayout orderTypeMessageFrame,
      @NonNull OrderTypeRentalBinding orderTypeRental,
      @NonNull OrderTypeRental10Binding orderTypeRental10,
      @NonNull OrderTypeSelectBinding orderTypeSelect, @NonNull OrderTypeTopBinding orderTypeTop,
      @NonNull ProgressBar progressBar1) {
    this.rootView = rootView;
    this.confirmCancel = confirmCancel;
    this.devider1 = devider1;
    this.devider2 = devider2;
    this.devider3 = devider3;
    this.orderBook = orderBook;
    this.orderId = orderId;
    this.orderType = orderType;
    this.orderTypeBuy = orderTypeBuy;
    this.orderTypeFreeticket = orderTypeFreeticket;
    this.orderTypeMessage = orderTypeMessage;
    this.orderTypeMessageFrame = orderTypeMessageFrame;
    this.orderTypeRental = orderTypeRental;
    this.orderTypeRental10 = orderTypeRental10;
    this.orderTypeSelect = orderTypeSelect;
    this.orderTypeTop = orderTypeTop;
    this.progressBar1 = progressBar1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static ActivityOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument defers attachment, so the parent only provides layout parameters here.
    // The root is added below when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderTypeBinding bind(@NonNull View rootView) {
    int id;
    // Any break from this block lands on the exception code after it, with id holding the last id
    // assigned, which is always the one whose lookup returned null.
    missingId: {
      id = R.id.confirm_cancel;
      View confirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancel == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found; if ConfirmCancelBinding.bind throws, none
      // of the later ids are checked.
      ConfirmCancelBinding binding_confirmCancel = ConfirmCancelBinding.bind(confirmCancel);

      id = R.id.devider1;
      View devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      id = R.id.devider2;
      View devider2 = ViewBindings.findChildViewById(rootView, id);
      if (devider2 == null) {
        break missingId;
      }

      id = R.id.devider3;
      View devider3 = ViewBindings.findChildViewById(rootView, id);
      if (devider3 == null) {
        break missingId;
      }

      id = R.id.order_book;
      View orderBook = ViewBindings.findChildViewById(rootView, id);
      if (orderBook == null) {
        break missingId;
      }
      OrderBookBinding binding_orderBook = OrderBookBinding.bind(orderBook);

      id = R.id.order_id;
      View orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }
      OrderIdBinding binding_orderId = OrderIdBinding.bind(orderId);

      id = R.id.order_type;
      View orderType = ViewBindings.findChildViewById(rootView, id);
      if (orderType == null) {
        break missingId;
      }
      OrderTypeBinding binding_orderType = OrderTypeBinding.bind(orderType);

      id = R.id.order_type_buy;
      View orderTypeBuy = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeBuy == null) {
        break missingId;
      }
      OrderTypeBuyBinding binding_orderTypeBuy = OrderTypeBuyBinding.bind(orderTypeBuy);

      id = R.id.order_type_freeticket;
      View orderTypeFreeticket = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeFreeticket == null) {
        break missingId;
      }
      OrderTypeFreeticketBinding binding_orderTypeFreeticket = OrderTypeFreeticketBinding.bind(orderTypeFreeticket);

      id = R.id.order_type_message;
      // No explicit cast here: the generic findChildViewById infers LinearLayout from the
      // assignment, so a view of another class with this id still fails with ClassCastException.
      LinearLayout orderTypeMessage = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeMessage == null) {
        break missingId;
      }

      id = R.id.order_type_message_frame;
      LinearLayout orderTypeMessageFrame = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeMessageFrame == null) {
        break missingId;
      }

      id = R.id.order_type_rental;
      View orderTypeRental = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeRental == null) {
        break missingId;
      }
      OrderTypeRentalBinding binding_orderTypeRental = OrderTypeRentalBinding.bind(orderTypeRental);

      id = R.id.order_type_rental10;
      View orderTypeRental10 = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeRental10 == null) {
        break missingId;
      }
      OrderTypeRental10Binding binding_orderTypeRental10 = OrderTypeRental10Binding.bind(orderTypeRental10);

      id = R.id.order_type_select;
      View orderTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeSelect == null) {
        break missingId;
      }
      OrderTypeSelectBinding binding_orderTypeSelect = OrderTypeSelectBinding.bind(orderTypeSelect);

      id = R.id.order_type_top;
      View orderTypeTop = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeTop == null) {
        break missingId;
      }
      OrderTypeTopBinding binding_orderTypeTop = OrderTypeTopBinding.bind(orderTypeTop);

      id = R.id.progressBar1;
      // Typed the same inferred way as the message containers; a missing progress bar is the last
      // check before construction.
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      // Ten of the arguments are binding objects built above rather than raw views; rootView is
      // cast to RelativeLayout, which throws ClassCastException for any other root type.
      return new ActivityOrderTypeBinding((RelativeLayout) rootView, binding_confirmCancel, devider1,
          devider2, devider3, binding_orderBook, binding_orderId, binding_orderType,
          binding_orderTypeBuy, binding_orderTypeFreeticket, orderTypeMessage, orderTypeMessageFrame,
          binding_orderTypeRental, binding_orderTypeRental10, binding_orderTypeSelect,
          binding_orderTypeTop, progressBar1);
    }
    // If, say, order_type_rental10 is absent, id still holds R.id.order_type_rental10 and the
    // message ends with a name of the form package:id/order_type_rental10.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
