/*
 * Wraps the fragment_navi_add_dialog layout and exposes its two text labels, the bookshelf_name
 * input, the cancel and ok buttons, and two divider views. Both inflate overloads pass the new
 * tree to bind. bind requires all seven children and reports the first absent one by resource
 * name. Unlike several other bindings here, the root LinearLayout is reachable only through
 * getRoot, with no public field for it.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class FragmentNaviAddDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookAddSubtitle;

  @NonNull
  public final TextView bookAddTitle;

  /**
   * The editable field for the bookshelf name.
   */
  @NonNull
  public final EditText bookshelfName;

  @NonNull
  public final Button cancelBtn;

  /**
   * Declared as plain View, so any view type with id dialog_div1 satisfies the lookup; dialogDiv2
   * works the same way.
   */
  @NonNull
  public final View dialogDiv1;

  @NonNull
  public final View dialogDiv2;

  @NonNull
  public final Button okBtn;

  private FragmentNaviAddDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookAddSubtitle, @NonNull TextView bookAddTitle,
      @NonNull EditText bookshelfName, @NonNull Button cancelBtn, @NonNull View dialogDiv1,
      @NonNull View dialogDiv2, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.bookAddSubtitle = bookAddSubtitle;
    this.bookAddTitle = bookAddTitle;
    this.bookshelfName = bookshelfName;
    this.cancelBtn = cancelBtn;
    this.dialogDiv1 = dialogDiv1;
    this.dialogDiv2 = dialogDiv2;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNaviAddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNaviAddDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps parent only for layout params; the explicit addView needs
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_navi_add_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNaviAddDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Checked in field order: if cancel_btn and ok_btn are both missing, cancel_btn is named
    // because its check comes first.
    missingId: {
      id = R.id.book_add_subtitle;
      TextView bookAddSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bookAddSubtitle == null) {
        break missingId;
      }

      id = R.id.book_add_title;
      TextView bookAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookAddTitle == null) {
        break missingId;
      }

      id = R.id.bookshelf_name;
      EditText bookshelfName = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfName == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.dialog_div1;
      View dialogDiv1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogDiv1 == null) {
        break missingId;
      }

      id = R.id.dialog_div2;
      View dialogDiv2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogDiv2 == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The root is cast inline here; this runs only after all seven lookups succeed, so a
      // non-LinearLayout root fails with ClassCastException and not with the missing-view message.
      return new FragmentNaviAddDialogBinding((LinearLayout) rootView, bookAddSubtitle, bookAddTitle,
          bookshelfName, cancelBtn, dialogDiv1, dialogDiv2, okBtn);
    }
    // Maps the failing id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
