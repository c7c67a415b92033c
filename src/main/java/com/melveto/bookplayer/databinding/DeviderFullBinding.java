/*
 * Binds the devider_full layout, which exposes no child views, so the binding holds only its
 * LinearLayout root. inflate inflates the layout detached, adds it to the parent when asked, and
 * passes it to bind, which checks for null and casts.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melveto.bookplayer.R;

public final class DeviderFullBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DeviderFullBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviderFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviderFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.devider_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviderFullBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so this explicit check is the only place
    // a null root is rejected, naming the parameter in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout; any other root type fails here with ClassCastException.
    return new DeviderFullBinding((LinearLayout) rootView);
  }
}
