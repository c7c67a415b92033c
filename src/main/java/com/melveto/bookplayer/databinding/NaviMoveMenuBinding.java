/*
 * Binds the navi_move_menu layout to typed fields for its three move buttons: next book, previous
 * book and start. Both inflate methods end in bind. bind checks each button in turn and throws
 * naming the first absent id, so a returned binding holds all three.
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

public final class NaviMoveMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as the root view: bind casts rootView itself instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout moveMenuLayout;

  @NonNull
  public final Button moveNextBook;

  @NonNull
  public final Button movePrevBook;

  @NonNull
  public final Button moveStart;

  private NaviMoveMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout moveMenuLayout, @NonNull Button moveNextBook,
      @NonNull Button movePrevBook, @NonNull Button moveStart) {
    this.rootView = rootView;
    this.moveMenuLayout = moveMenuLayout;
    this.moveNextBook = moveNextBook;
    this.movePrevBook = movePrevBook;
    this.moveStart = moveStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviMoveMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviMoveMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the view the parent's layout params.
    // When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.navi_move_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviMoveMenuBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout throws a
    // ClassCastException before any missing button can be reported.
    RelativeLayout moveMenuLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.move_next_book;
      Button moveNextBook = ViewBindings.findChildViewById(rootView, id);
      if (moveNextBook == null) {
        break missingId;
      }

      id = R.id.move_prev_book;
      Button movePrevBook = ViewBindings.findChildViewById(rootView, id);
      if (movePrevBook == null) {
        break missingId;
      }

      id = R.id.move_start;
      Button moveStart = ViewBindings.findChildViewById(rootView, id);
      if (moveStart == null) {
        break missingId;
      }

      return new NaviMoveMenuBinding((RelativeLayout) rootView, moveMenuLayout, moveNextBook,
          movePrevBook, moveStart);
    }
    // This line is reached only through a break, while id still holds the lookup that returned
    // null. The resource name turns that number into a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
