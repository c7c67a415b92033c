/*
 * Binds the order_type_select layout to its two text views and root. inflate builds the tree and
 * hands it to bind. bind finds prevNextTv, then serviceTypeTv, and throws naming the first one
 * missing, so a built instance holds both. The root is reachable only through getRoot.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderTypeSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * 이전, 이후
   */
  @NonNull
  public final TextView prevNextTv;

  @NonNull
  public final TextView serviceTypeTv;

  private OrderTypeSelectBinding(@NonNull RelativeLayout rootView, @NonNull TextView prevNextTv,
      @NonNull TextView serviceTypeTv) {
    this.rootView = rootView;
    this.prevNextTv = prevNextTv;
    this.serviceTypeTv = serviceTypeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation. When attachToParent is true, the view is added to
    // parent afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.order_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTypeSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.prevNextTv;
      TextView prevNextTv = ViewBindings.findChildViewById(rootView, id);
      if (prevNextTv == null) {
        break missingId;
      }

      id = R.id.serviceTypeTv;
      TextView serviceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeTv == null) {
        break missingId;
      }

      // The root is cast without a lookup and must be a RelativeLayout, otherwise this throws
      // ClassCastException.
      return new OrderTypeSelectBinding((RelativeLayout) rootView, prevNextTv, serviceTypeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
