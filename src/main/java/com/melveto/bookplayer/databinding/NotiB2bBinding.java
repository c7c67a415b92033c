/*
 * Gives typed access to the noti_b2b layout: its root LinearLayout and a checkbox. The root is
 * reachable through both getRoot and notiB2b. bind looks up only one child, so it uses a single
 * null check rather than a labeled block, and it throws NullPointerException naming the checkbox's
 * id when that checkbox is missing.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NotiB2bBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. bind assigns it by casting the root rather than by a
   * lookup, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout notiB2b;

  @NonNull
  public final CheckBox notiB2bDontshow;

  private NotiB2bBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout notiB2b,
      @NonNull CheckBox notiB2bDontshow) {
    this.rootView = rootView;
    this.notiB2b = notiB2b;
    this.notiB2bDontshow = notiB2bDontshow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotiB2bBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotiB2bBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach stays false so that the addView below decides attachment. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.noti_b2b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotiB2bBinding bind(@NonNull View rootView) {
    // This cast runs first, so a root that is not a LinearLayout throws ClassCastException before
    // the checkbox is searched for.
    LinearLayout notiB2b = (LinearLayout) rootView;

    CheckBox notiB2bDontshow = ViewBindings.findChildViewById(rootView, R.id.noti_b2b_dontshow);
    // If the checkbox is absent, its id is turned into a resource name and reported in a
    // NullPointerException.
    if (notiB2bDontshow == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.noti_b2b_dontshow);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new NotiB2bBinding((LinearLayout) rootView, notiB2b, notiB2bDontshow);
  }
}
