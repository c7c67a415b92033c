/*
 * Binds the memo_bottom layout, rooted at a LinearLayout, to two required Buttons, deleteBtn and
 * gotoPageBtn. inflate creates the views and passes the root to bind, which finds each button
 * under it in turn and builds the binding, or throws naming the first one it could not find.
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

public final class MemoBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button gotoPageBtn;

  private MemoBottomBinding(@NonNull LinearLayout rootView, @NonNull Button deleteBtn,
      @NonNull Button gotoPageBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.gotoPageBtn = gotoPageBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemoBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the returned view is the layout root; the parent, when
    // given, only shapes its layout params.
    View root = inflater.inflate(R.layout.memo_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoBottomBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // Searched only after deleteBtn was found; with both buttons missing, only deleteBtn is
      // named.
      id = R.id.gotoPageBtn;
      Button gotoPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (gotoPageBtn == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new MemoBottomBinding((LinearLayout) rootView, deleteBtn, gotoPageBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
