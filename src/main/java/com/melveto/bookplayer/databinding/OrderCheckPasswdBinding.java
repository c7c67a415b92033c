/*
 * Gives typed access to the order_check_passwd layout: a checkbox, an image view and a title text
 * view under a RelativeLayout root. Both inflate methods load the layout and pass it to bind, and
 * bind also takes a view inflated elsewhere. bind checks the three children in a fixed order and
 * throws naming the first one absent, so a returned binding never holds a null view.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderCheckPasswdBinding implements ViewBinding {
  /**
   * bind fills this by casting the view it receives, so the root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox confirmPasswdCheckBox;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView titleView;

  /**
   * Private. It is reached only through bind, once each view has been found.
   */
  private OrderCheckPasswdBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox confirmPasswdCheckBox, @NonNull ImageView imageView3,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.confirmPasswdCheckBox = confirmPasswdCheckBox;
    this.imageView3 = imageView3;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderCheckPasswdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderCheckPasswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. The addView below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.order_check_passwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderCheckPasswdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookups run confirmPasswdCheckBox, imageView3, titleView. If imageView3 and titleView
    // are both missing, the exception names imageView3.
    missingId: {
      id = R.id.confirmPasswdCheckBox;
      CheckBox confirmPasswdCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswdCheckBox == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast comes after all three lookups pass, so a root of another type throws
      // ClassCastException here.
      return new OrderCheckPasswdBinding((RelativeLayout) rootView, confirmPasswdCheckBox,
          imageView3, titleView);
    }
    // Maps the failed int id back to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
