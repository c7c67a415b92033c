/*
 * Collects the views of the activity_order layout into one object. These are a coupon spinner, a
 * plain view, thirteen included sections each wrapped in its own binding class, a password
 * container, a progress bar and a scroll view. Both inflate methods end in bind, which checks each
 * required id in field order and binds each included section as soon as it is found. It constructs
 * the instance only when nothing is missing. No field here tolerates null, so a missing view ends
 * binding with a NullPointerException naming the first absent id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityOrderBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root it is given to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatSpinner couponSpinner;

  /**
   * Typed only as View, so bind stores it without a cast and accepts a view of any class with this
   * id.
   */
  @NonNull
  public final View coupontView2;

  /**
   * Holds a binding object built from the order_book include rather than the raw view, so the
   * section's children are reached through it.
   */
  @NonNull
  public final OrderBookBinding orderBook;

  @NonNull
  public final OrderBookcashBinding orderBookcash;

  @NonNull
  public final OrderCheckPasswdBinding orderCheckPasswd;

  @NonNull
  public final OrderCouponBinding orderCoupon;

  @NonNull
  public final OrderGiftBinding orderGift;

  @NonNull
  public final OrderIdBinding orderId;

  @NonNull
  public final OrderMileageBinding orderMileage;

  @NonNull
  public final OrderPasswdBinding orderPasswd;

  @NonNull
  public final OrderPasswdDescBinding orderPasswdDesc;

  @NonNull
  public final OrderPayCancelBinding orderPayCancel;

  @NonNull
  public final OrderPrevNextBuyBinding orderPrevNextBuy;

  @NonNull
  public final OrderTopBinding orderTop;

  @NonNull
  public final OrderTotalAmountBinding orderTotalAmount;

  @NonNull
  public final LinearLayout passwdLayout;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ScrollView scrollView1;

  private ActivityOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatSpinner couponSpinner, @NonNull View coupontView2,
      @NonNull OrderBookBinding orderBook, @NonNull OrderBookcashBinding orderBookcash,
      @NonNull OrderCheckPasswdBinding orderCheckPasswd, @NonNull OrderCouponBinding orderCoupon,
      @NonNull OrderGiftBinding orderGift, @NonNull OrderIdBinding orderId,
      @NonNull OrderMileageBinding orderMileage, @NonNull OrderPasswdBinding orderPasswd,
      @NonNull OrderPasswdDescBinding orderPasswdDesc, @NonNull OrderPayCancelBinding orderPayCancel,
      @NonNull OrderPrevNextBuyBinding orderPrevNextBuy, @NonNull OrderTopBinding orderTop,
      @NonNull OrderTotalAmountBinding orderTotalAmount, @NonNull LinearLayout passwdLayout,
      @NonNull ProgressBar progressBar1, @NonNull ScrollView scrollView1) {
    this.rootView = rootView;
    this.couponSpinner = couponSpinner;
    this.coupontView2 = coupontView2;
    this.orderBook = orderBook;
    this.orderBookcash = orderBookcash;
    this.orderCheckPasswd = orderCheckPasswd;
    this.orderCoupon = orderCoupon;
    this.orderGift = orderGift;
    this.orderId = orderId;
    this.orderMileage = orderMileage;
    this.orderPasswd = orderPasswd;
    this.orderPasswdDesc = orderPasswdDesc;
    this.orderPayCancel = orderPayCancel;
    this.orderPrevNextBuy = orderPrevNextBuy;
    this.orderTop = orderTop;
    this.orderTotalAmount = orderTotalAmount;
    this.passwdLayout = passwdLayout;
    this.progressBar1 = progressBar1;
    this.scrollView1 = scrollView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root is created detached and its layout parameters are
   * not taken from any container.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added on the next line
    // instead, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id, tries the view, and breaks out of this block on null, so the
    // code after the block knows which id failed.
    missingId: {
      // Lookups run in a fixed order. If both couponSpinner and scrollView1 were absent, only
      // couponSpinner would be reported, because the first break ends the block.
      id = R.id.couponSpinner;
      AppCompatSpinner couponSpinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
      if (couponSpinner == null) {
        break missingId;
      }

      id = R.id.coupontView2;
      View coupontView2 = ViewBindings.findChildViewById(rootView, id);
      if (coupontView2 == null) {
        break missingId;
      }

      id = R.id.order_book;
      View orderBook = ViewBindings.findChildViewById(rootView, id);
      if (orderBook == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, so an exception from OrderBookBinding.bind
      // stops this method before order_bookcash is looked up.
      OrderBookBinding binding_orderBook = OrderBookBinding.bind(orderBook);

      id = R.id.order_bookcash;
      View orderBookcash = ViewBindings.findChildViewById(rootView, id);
      if (orderBookcash == null) {
        break missingId;
      }
      OrderBookcashBinding binding_orderBookcash = OrderBookcashBinding.bind(orderBookcash);

      id = R.id.order_check_passwd;
      View orderCheckPasswd = ViewBindings.findChildViewById(rootView, id);
      if (orderCheckPasswd == null) {
        break missingId;
      }
      OrderCheckPasswdBinding binding_orderCheckPasswd = OrderCheckPasswdBinding.bind(orderCheckPasswd);

      id = R.id.order_coupon;
      View orderCoupon = ViewBindings.findChildViewById(rootView, id);
      if (orderCoupon == null) {
        break missingId;
      }
      OrderCouponBinding binding_orderCoupon = OrderCouponBinding.bind(orderCoupon);

      id = R.id.order_gift;
      View orderGift = ViewBindings.findChildViewById(rootView, id);
      if (orderGift == null) {
        break missingId;
      }
      OrderGiftBinding binding_orderGift = OrderGiftBinding.bind(orderGift);

      id = R.id.order_id;
      View orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }
      OrderIdBinding binding_orderId = OrderIdBinding.bind(orderId);

      id = R.id.order_mileage;
      View orderMileage = ViewBindings.findChildViewById(rootView, id);
      if (orderMileage == null) {
        break missingId;
      }
      OrderMileageBinding binding_orderMileage = OrderMileageBinding.bind(orderMileage);

      id = R.id.order_passwd;
      View orderPasswd = ViewBindings.findChildViewById(rootView, id);
      if (orderPasswd == null) {
        break missingId;
      }
      OrderPasswdBinding binding_orderPasswd = OrderPasswdBinding.bind(orderPasswd);

      id = R.id.order_passwd_desc;
      View orderPasswdDesc = ViewBindings.findChildViewById(rootView, id);
      if (orderPasswdDesc == null) {
        break missingId;
      }
      OrderPasswdDescBinding binding_orderPasswdDesc = OrderPasswdDescBinding.bind(orderPasswdDesc);

      id = R.id.order_pay_cancel;
      View orderPayCancel = ViewBindings.findChildViewById(rootView, id);
      if (orderPayCancel == null) {
        break missingId;
      }
      OrderPayCancelBinding binding_orderPayCancel = OrderPayCancelBinding.bind(orderPayCancel);

      id = R.id.order_prev_next_buy;
      View orderPrevNextBuy = ViewBindings.findChildViewById(rootView, id);
      if (orderPrevNextBuy == null) {
        break missingId;
      }
      OrderPrevNextBuyBinding binding_orderPrevNextBuy = OrderPrevNextBuyBinding.bind(orderPrevNextBuy);

      id = R.id.order_top;
      View orderTop = ViewBindings.findChildViewById(rootView, id);
      if (orderTop == null) {
        break missingId;
      }
      OrderTopBinding binding_orderTop = OrderTopBinding.bind(orderTop);

      id = R.id.order_total_amount;
      View orderTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalAmount == null) {
        break missingId;
      }
      OrderTotalAmountBinding binding_orderTotalAmount = OrderTotalAmountBinding.bind(orderTotalAmount);

      id = R.id.passwdLayout;
      // The explicit cast throws ClassCastException, not the missing-view exception, when a view
      // with this id exists but is not a LinearLayout.
      LinearLayout passwdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwdLayout == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      // Reached only when all eighteen required lookups succeeded; the included sections are
      // passed as their binding objects, not as the raw views found above.
      return new ActivityOrderBinding((RelativeLayout) rootView, couponSpinner, coupontView2,
          binding_orderBook, binding_orderBookcash, binding_orderCheckPasswd, binding_orderCoupon,
          binding_orderGift, binding_orderId, binding_orderMileage, binding_orderPasswd,
          binding_orderPasswdDesc, binding_orderPayCancel, binding_orderPrevNextBuy, binding_orderTop,
          binding_orderTotalAmount, passwdLayout, progressBar1, scrollView1);
    }
    // For a missing order_total_amount include, for example, this yields a name of the form
    // package:id/order_total_amount, and the NullPointerException message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
