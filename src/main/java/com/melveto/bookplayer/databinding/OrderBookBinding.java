/*
 * Gives typed access to the order_book layout: a detail button, an image view and two text views,
 * titleNameTv and titleTv. Both inflate methods load the layout and pass it to bind, which can
 * also wrap a view inflated elsewhere. bind checks the four children in a fixed order and throws
 * naming the first one absent, so a returned binding has every view set.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderBookBinding implements ViewBinding {
  /**
   * bind sets this by casting its argument, so the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button detailBtn;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView titleNameTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private. Only bind calls it, after all four views have been found.
   */
  private OrderBookBinding(@NonNull RelativeLayout rootView, @NonNull Button detailBtn,
      @NonNull ImageView imageView1, @NonNull TextView titleNameTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.detailBtn = detailBtn;
    this.imageView1 = imageView1;
    this.titleNameTv = titleNameTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderBookBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. The addView below does any attaching, so a null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.order_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderBookBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookups run detailBtn, imageView1, titleNameTv, titleTv. If imageView1 and titleTv are
    // both missing, only imageView1 is named.
    missingId: {
      id = R.id.detailBtn;
      Button detailBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailBtn == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.titleNameTv;
      TextView titleNameTv = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast runs after all four lookups succeed, so a root of another type throws
      // ClassCastException only here.
      return new OrderBookBinding((RelativeLayout) rootView, detailBtn, imageView1, titleNameTv,
          titleTv);
    }
    // getResourceName gives the failed id's resource name, which is added to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
