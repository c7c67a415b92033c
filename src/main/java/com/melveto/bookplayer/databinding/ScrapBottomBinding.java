/*
 * Wraps the scrap_bottom layout. inflate builds the tree and passes it to bind, which requires
 * deleteBtn and selectAllBtn as Buttons under the LinearLayout root and keeps both in final public
 * fields.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button selectAllBtn;

  private ScrapBottomBinding(@NonNull LinearLayout rootView, @NonNull Button deleteBtn,
      @NonNull Button selectAllBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.selectAllBtn = selectAllBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrapBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrapBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.scrap_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrapBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // deleteBtn is looked up first, then selectAllBtn. If both are missing, only deleteBtn is
    // named, because the first null breaks out.
    missingId: {
      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.selectAllBtn;
      Button selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both buttons are found. A wrong root type
      // therefore surfaces as ClassCastException rather than the missing-view error.
      return new ScrapBottomBinding((LinearLayout) rootView, deleteBtn, selectAllBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
