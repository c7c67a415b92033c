/*
 * Binds the memo_tab layout, rooted at a RelativeLayout, to its one required TextView, quotation.
 * inflate creates the view tree and hands its root to bind, which finds quotation under the root
 * and keeps both, or throws naming the missing ID.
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

public final class MemoTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView quotation;

  private MemoTabBinding(@NonNull RelativeLayout rootView, @NonNull TextView quotation) {
    this.rootView = rootView;
    this.quotation = quotation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemoTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the root itself; attaching happens below with addView, so root
    // stays the layout's own view.
    View root = inflater.inflate(R.layout.memo_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoTabBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.quotation;
      // Only views below the root are searched; a matching ID on a view that is not a TextView
      // throws ClassCastException at this assignment.
      TextView quotation = ViewBindings.findChildViewById(rootView, id);
      if (quotation == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; otherwise the cast throws.
      return new MemoTabBinding((RelativeLayout) rootView, quotation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
