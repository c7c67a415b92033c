/*
 * Binds the order_type_top layout to a close button, a text view and the root. Both inflate
 * overloads route the new tree through bind. bind checks closeBtn, then continueText, and throws
 * with the missing resource name before anything is built, so a returned instance has every field
 * set. subtabLayout is the root itself, the same object getRoot returns.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderTypeTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final RelativeLayout subtabLayout;

  private OrderTypeTopBinding(@NonNull RelativeLayout rootView, @NonNull Button closeBtn,
      @NonNull TextView continueText, @NonNull RelativeLayout subtabLayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.continueText = continueText;
    this.subtabLayout = subtabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards when asked, so bind receives
    // the layout root. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.order_type_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeTopBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the view that was not found.
    missingId: {
      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.continueText;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      // A cast, not a lookup; it fails if the root is not a RelativeLayout.
      RelativeLayout subtabLayout = (RelativeLayout) rootView;

      return new OrderTypeTopBinding((RelativeLayout) rootView, closeBtn, continueText,
          subtabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
