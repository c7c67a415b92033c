/*
 * Wraps the order_id layout so callers get its user ID text view as a field rather than by lookup.
 * inflate creates the tree and bind checks that the single child exists, throwing with its
 * resource name if not; the returned holder is fixed once built.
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

public final class OrderIdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView userIdTv;

  private OrderIdBinding(@NonNull RelativeLayout rootView, @NonNull TextView userIdTv) {
    this.rootView = rootView;
    this.userIdTv = userIdTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens just below and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.order_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderIdBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.userIdTv;
      TextView userIdTv = ViewBindings.findChildViewById(rootView, id);
      if (userIdTv == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout, otherwise ClassCastException follows after
      // the lookup has already succeeded.
      return new OrderIdBinding((RelativeLayout) rootView, userIdTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
