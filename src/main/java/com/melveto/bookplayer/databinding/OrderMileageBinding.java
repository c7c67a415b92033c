/*
 * Binds the order_mileage layout: a radio button, two text views and the RelativeLayout root,
 * which is also exposed as payLayout2. Both inflate overloads lead to bind, and the one-argument
 * form inflates without a parent and never attaches. bind resolves the children in declaration
 * order and reports only the first missing ID, so supplying one absent view can reveal the next.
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

public final class OrderMileageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton mileageRadio;

  @NonNull
  public final TextView mileageTv;

  @NonNull
  public final TextView mileageView;

  /**
   * Alias of the root; reading this field and calling getRoot give the same object.
   */
  @NonNull
  public final RelativeLayout payLayout2;

  private OrderMileageBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton mileageRadio, @NonNull TextView mileageTv, @NonNull TextView mileageView,
      @NonNull RelativeLayout payLayout2) {
    this.rootView = rootView;
    this.mileageRadio = mileageRadio;
    this.mileageTv = mileageTv;
    this.mileageView = mileageView;
    this.payLayout2 = payLayout2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderMileageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderMileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_mileage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderMileageBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run mileageRadio, mileageTv, then mileageView; id is overwritten before each, so
      // the failure path below names the view that was not found.
      id = R.id.mileageRadio;
      RadioButton mileageRadio = ViewBindings.findChildViewById(rootView, id);
      if (mileageRadio == null) {
        break missingId;
      }

      id = R.id.mileageTv;
      TextView mileageTv = ViewBindings.findChildViewById(rootView, id);
      if (mileageTv == null) {
        break missingId;
      }

      id = R.id.mileageView;
      TextView mileageView = ViewBindings.findChildViewById(rootView, id);
      if (mileageView == null) {
        break missingId;
      }

      RelativeLayout payLayout2 = (RelativeLayout) rootView;

      return new OrderMileageBinding((RelativeLayout) rootView, mileageRadio, mileageTv,
          mileageView, payLayout2);
    }
    // getResourceName turns the integer ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
