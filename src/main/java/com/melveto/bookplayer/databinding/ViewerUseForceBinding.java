/*
 * Binds the viewer_use_force layout, a LinearLayout root with one SwitchCompat, so callers get the
 * switch as a typed field. Both inflate overloads delegate to bind, which fails with a
 * NullPointerException naming the id if the switch is absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerUseForceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found among the root's descendants by id. If the layout lacks it, no binding is created at
   * all.
   */
  @NonNull
  public final SwitchCompat useForceFontSizeLineHeightSwitch;

  private ViewerUseForceBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat useForceFontSizeLineHeightSwitch) {
    this.rootView = rootView;
    this.useForceFontSizeLineHeightSwitch = useForceFontSizeLineHeightSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerUseForceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerUseForceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent can supply layout params, then adds the view only when
    // attachToParent is true. parent must then be non-null.
    View root = inflater.inflate(R.layout.viewer_use_force, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerUseForceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single lookup, with id set first so the error path below can name it.
      id = R.id.useForceFontSizeLineHeightSwitch;
      SwitchCompat useForceFontSizeLineHeightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useForceFontSizeLineHeightSwitch == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // after the switch was found.
      return new ViewerUseForceBinding((LinearLayout) rootView, useForceFontSizeLineHeightSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
