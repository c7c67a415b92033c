/*
 * Binds the memo_menu layout, rooted at a RelativeLayout, to two required Buttons, backBtn and
 * editBtn. Both inflate overloads route through bind, which looks up each button below the root in
 * that order. It either returns the binding or throws NullPointerException naming the first ID it
 * could not find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class MemoMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final Button editBtn;

  private MemoMenuBinding(@NonNull RelativeLayout rootView, @NonNull Button backBtn,
      @NonNull Button editBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.editBtn = editBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.memo_menu, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoMenuBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      // Same ID name as the ImageButton in ImageMenuBinding, but here the view must be a Button,
      // or the assignment throws ClassCastException.
      id = R.id.backBtn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.editBtn;
      Button editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      return new MemoMenuBinding((RelativeLayout) rootView, backBtn, editBtn);
    }
    // id holds the last ID tried, so the message names the first missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
