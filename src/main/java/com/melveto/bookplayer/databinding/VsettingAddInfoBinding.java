/*
 * Binds the vsetting_add_info layout, a LinearLayout root with an ImageButton and a TextView
 * child, to final fields. Both inflate overloads inflate the layout and pass its root to bind.
 * bind finds addInfoBtn, then addInfoText, and throws a NullPointerException naming the first id
 * absent from the tree.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingAddInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addInfoBtn;

  @NonNull
  public final TextView addInfoText;

  private VsettingAddInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addInfoBtn,
      @NonNull TextView addInfoText) {
    this.rootView = rootView;
    this.addInfoBtn = addInfoBtn;
    this.addInfoText = addInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VsettingAddInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VsettingAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by hand only when attachToParent is true. That
    // case needs a non-null parent.
    View root = inflater.inflate(R.layout.vsetting_add_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VsettingAddInfoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so leaving this block by break leaves the failing child's id
    // for the error message. For example, with addInfoBtn present but addInfoText absent, the
    // message names addInfoText.
    missingId: {
      id = R.id.addInfoBtn;
      ImageButton addInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (addInfoBtn == null) {
        break missingId;
      }

      id = R.id.addInfoText;
      TextView addInfoText = ViewBindings.findChildViewById(rootView, id);
      if (addInfoText == null) {
        break missingId;
      }

      // The root is cast here, after both children were found. A root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new VsettingAddInfoBinding((LinearLayout) rootView, addInfoBtn, addInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
