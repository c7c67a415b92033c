/*
 * Binds the dialog_book_lock layout, exposing the views with ids input_lock_password and
 * input_lock_password_confirm as EditTexts and the view with id row_lock_password_confirm as a
 * LinearLayout. inflate inflates the layout detached, optionally adds it to the parent, and hands
 * the root to bind. bind looks these ids up in that order and either returns a binding with all
 * three views or throws NullPointerException naming the first id it could not find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class DialogBookLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputLockPassword;

  @NonNull
  public final EditText inputLockPasswordConfirm;

  @NonNull
  public final LinearLayout rowLockPasswordConfirm;

  /**
   * Private, so the only way to obtain an instance is bind, which guarantees all three arguments
   * are non-null. The two EditText parameters share a type, so their order must match the call in
   * bind.
   */
  private DialogBookLockBinding(@NonNull LinearLayout rootView,
      @NonNull EditText inputLockPassword, @NonNull EditText inputLockPasswordConfirm,
      @NonNull LinearLayout rowLockPasswordConfirm) {
    this.rootView = rootView;
    this.inputLockPassword = inputLockPassword;
    this.inputLockPasswordConfirm = inputLockPasswordConfirm;
    this.rowLockPasswordConfirm = rowLockPasswordConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the layout root, since LayoutInflater.inflate
    // returns the parent instead when attaching.
    View root = inflater.inflate(R.layout.dialog_book_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookLockBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Worked case: if only the row is absent, both EditTexts are found first, id is
    // R.id.row_lock_password_confirm at the break, and the message names that id.
    missingId: {
      id = R.id.input_lock_password;
      EditText inputLockPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLockPassword == null) {
        break missingId;
      }

      id = R.id.input_lock_password_confirm;
      EditText inputLockPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inputLockPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.row_lock_password_confirm;
      LinearLayout rowLockPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (rowLockPasswordConfirm == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed, so a missing id is
      // reported before a wrong root type.
      return new DialogBookLockBinding((LinearLayout) rootView, inputLockPassword,
          inputLockPasswordConfirm, rowLockPasswordConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
