/*
 * Binds the table-of-contents layout, a list view, an included menu and five optional views, into
 * final fields. inflate builds the layout and delegates to bind, which finds tocList and toc_menu
 * or throws naming the first of them that is absent; the optional views stay null when the layout
 * lacks them.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityTocBinding implements ViewBinding {
  /**
   * Root stays a plain View and bind performs no cast, so any root type is accepted.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final View bottom;

  @Nullable
  public final LinearLayout center;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  @NonNull
  public final ListView tocList;

  @NonNull
  public final TocMenuBinding tocMenu;

  @Nullable
  public final View top;

  private ActivityTocBinding(@NonNull View rootView, @Nullable View bottom,
      @Nullable LinearLayout center, @Nullable View left, @Nullable View right,
      @NonNull ListView tocList, @NonNull TocMenuBinding tocMenu, @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.tocList = tocList;
    this.tocMenu = tocMenu;
    this.top = top;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView means bind always sees the layout's own root, never
    // the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTocBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      // tocList is checked before toc_menu, so a layout missing both reports tocList.
      id = R.id.tocList;
      ListView tocList = ViewBindings.findChildViewById(rootView, id);
      if (tocList == null) {
        break missingId;
      }

      id = R.id.toc_menu;
      View tocMenu = ViewBindings.findChildViewById(rootView, id);
      if (tocMenu == null) {
        break missingId;
      }
      // TocMenuBinding.bind runs only after the menu view is found and may itself throw for views
      // missing inside the include.
      TocMenuBinding binding_tocMenu = TocMenuBinding.bind(tocMenu);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      return new ActivityTocBinding(rootView, bottom, center, left, right, tocList, binding_tocMenu,
          top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
