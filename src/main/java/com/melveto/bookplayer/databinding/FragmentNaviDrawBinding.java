/*
 * Wraps the fragment_navi_draw layout, whose LinearLayout root holds the drawerList RecyclerView,
 * the addRow and navHeaderContainer containers, and the editRow and edit_complete text views. The
 * inflate overloads build the tree and call bind. bind requires all five children and throws,
 * naming the first absent one. When all five are present, it returns a binding with final
 * references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class FragmentNaviDrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the camel-case id R.id.addRow, while other ids in this layout, such as edit_complete
   * and nav_header_container, use underscores; keep both spellings in step with the layout.
   */
  @NonNull
  public final RelativeLayout addRow;

  @NonNull
  public final RecyclerView drawerList;

  @NonNull
  public final TextView editComplete;

  @NonNull
  public final TextView editRow;

  @NonNull
  public final RelativeLayout navHeaderContainer;

  private FragmentNaviDrawBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout addRow,
      @NonNull RecyclerView drawerList, @NonNull TextView editComplete, @NonNull TextView editRow,
      @NonNull RelativeLayout navHeaderContainer) {
    this.rootView = rootView;
    this.addRow = addRow;
    this.drawerList = drawerList;
    this.editComplete = editComplete;
    this.editRow = editRow;
    this.navHeaderContainer = navHeaderContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNaviDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNaviDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so parent gives only layout params; addView below attaches the view and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_navi_draw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNaviDrawBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The first absent id wins: with addRow and drawerList present but edit_complete and editRow
    // both missing, the message names edit_complete.
    missingId: {
      id = R.id.addRow;
      RelativeLayout addRow = ViewBindings.findChildViewById(rootView, id);
      if (addRow == null) {
        break missingId;
      }

      id = R.id.drawerList;
      RecyclerView drawerList = ViewBindings.findChildViewById(rootView, id);
      if (drawerList == null) {
        break missingId;
      }

      id = R.id.edit_complete;
      TextView editComplete = ViewBindings.findChildViewById(rootView, id);
      if (editComplete == null) {
        break missingId;
      }

      id = R.id.editRow;
      TextView editRow = ViewBindings.findChildViewById(rootView, id);
      if (editRow == null) {
        break missingId;
      }

      id = R.id.nav_header_container;
      RelativeLayout navHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderContainer == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup passed; a root of another type throws
      // ClassCastException.
      return new FragmentNaviDrawBinding((LinearLayout) rootView, addRow, drawerList, editComplete,
          editRow, navHeaderContainer);
    }
    // Turns the id into its package:type/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
