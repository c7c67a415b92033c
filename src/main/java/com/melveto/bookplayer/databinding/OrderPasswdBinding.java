/*
 * Holds the order_passwd layout's EditText together with its RelativeLayout root, which getRoot
 * returns and which is also stored as passwdEditLayout. inflate builds the tree and delegates to
 * bind, which throws a NullPointerException naming passwdText if that child is absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class OrderPasswdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout passwdEditLayout;

  /**
   * Resolved by bind and non-null on any instance, since bind throws before construction if the
   * lookup fails.
   */
  @NonNull
  public final EditText passwdText;

  private OrderPasswdBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout passwdEditLayout, @NonNull EditText passwdText) {
    this.rootView = rootView;
    this.passwdEditLayout = passwdEditLayout;
    this.passwdText = passwdText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPasswdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderPasswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_passwd, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderPasswdBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Taken before the lookup, so a root of another type throws ClassCastException and never
      // reaches the missing-ID path.
      RelativeLayout passwdEditLayout = (RelativeLayout) rootView;

      id = R.id.passwdText;
      EditText passwdText = ViewBindings.findChildViewById(rootView, id);
      if (passwdText == null) {
        break missingId;
      }

      return new OrderPasswdBinding((RelativeLayout) rootView, passwdEditLayout, passwdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
