/*
 * Holds typed references to the views of the navi_list_row layout, so callers reach the title, the
 * book count, and the delete, edit and move controls without repeated id lookups. Both inflate
 * methods end in bind, which also accepts a tree inflated elsewhere. bind looks up each required
 * child and builds the object only when all are present. Otherwise it throws, naming the first
 * absent id. The fields are final, so a binding never changes after construction, and its root is
 * the inflated LinearLayout.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookCount;

  @NonNull
  public final RelativeLayout deleteBtn;

  @NonNull
  public final RelativeLayout editBtn;

  @NonNull
  public final RelativeLayout moveBtn;

  /**
   * Unlike the root, this is a child found by its own id, so it is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout naviRow;

  @NonNull
  public final TextView title;

  private NaviListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView bookCount,
      @NonNull RelativeLayout deleteBtn, @NonNull RelativeLayout editBtn,
      @NonNull RelativeLayout moveBtn, @NonNull RelativeLayout naviRow, @NonNull TextView title) {
    this.rootView = rootView;
    this.bookCount = bookCount;
    this.deleteBtn = deleteBtn;
    this.editBtn = editBtn;
    this.moveBtn = moveBtn;
    this.naviRow = naviRow;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the new view gets the parent's layout params. Attaching happens
    // separately below, so attachToParent true needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.navi_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviListRowBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it naming the first view that was not
    // found. For example, if book_count is found but delete_btn is not, the message names
    // delete_btn and no later id is searched.
    missingId: {
      id = R.id.book_count;
      TextView bookCount = ViewBindings.findChildViewById(rootView, id);
      if (bookCount == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      RelativeLayout deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      RelativeLayout editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.move_btn;
      RelativeLayout moveBtn = ViewBindings.findChildViewById(rootView, id);
      if (moveBtn == null) {
        break missingId;
      }

      id = R.id.navi_row;
      RelativeLayout naviRow = ViewBindings.findChildViewById(rootView, id);
      if (naviRow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose top view is not a LinearLayout fails here
      // with a ClassCastException.
      return new NaviListRowBinding((LinearLayout) rootView, bookCount, deleteBtn, editBtn,
          moveBtn, naviRow, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
