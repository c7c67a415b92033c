/*
 * Holds typed references into the activity_bookshelf layout. inflate turns the resource into a
 * view tree and passes its root to bind. bind finds each required view in a fixed order, wraps the
 * footer, menu bar and tab bar includes in their own bindings, and builds the holder through the
 * private constructor. The root must be a CoordinatorLayout, which getRoot returns. If any listed
 * id is not found, bind throws NullPointerException with that id's resource name.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityBookshelfBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Binding of the included footer layout, not its View; the footer's inner views are reached
   * through it, as with menuBar and tabBar.
   */
  @NonNull
  public final BookshelfFooterLayoutBinding footer;

  @NonNull
  public final FrameLayout fragmentNavi;

  @NonNull
  public final BookshelfTopMenubarLayoutBinding menuBar;

  @NonNull
  public final ProgressBar pendingProgress;

  @NonNull
  public final BookshelfTabbarLayoutBinding tabBar;

  private ActivityBookshelfBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull BookshelfFooterLayoutBinding footer, @NonNull FrameLayout fragmentNavi,
      @NonNull BookshelfTopMenubarLayoutBinding menuBar, @NonNull ProgressBar pendingProgress,
      @NonNull BookshelfTabbarLayoutBinding tabBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.footer = footer;
    this.fragmentNavi = fragmentNavi;
    this.menuBar = menuBar;
    this.pendingProgress = pendingProgress;
    this.tabBar = tabBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: no parent supplies layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned View is the layout root, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_bookshelf, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookshelfBinding bind(@NonNull View rootView) {
    int id;
    // The block exits early on the first absent view, and id keeps that view's id for the message
    // after the block. Reordering the lookups changes which id is reported when several views are
    // missing.
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      // Typed as DrawerLayout by assignment, so a view of another class with this id throws
      // ClassCastException instead of being treated as missing.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      BookshelfFooterLayoutBinding binding_footer = BookshelfFooterLayoutBinding.bind(footer);

      id = R.id.fragment_navi;
      FrameLayout fragmentNavi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavi == null) {
        break missingId;
      }

      id = R.id.menu_bar;
      View menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }
      BookshelfTopMenubarLayoutBinding binding_menuBar = BookshelfTopMenubarLayoutBinding.bind(menuBar);

      id = R.id.pending_progress;
      ProgressBar pendingProgress = ViewBindings.findChildViewById(rootView, id);
      if (pendingProgress == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      View tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }
      BookshelfTabbarLayoutBinding binding_tabBar = BookshelfTabbarLayoutBinding.bind(tabBar);

      // The cast requires the inflated root to be a CoordinatorLayout, matching getRoot's return
      // type.
      return new ActivityBookshelfBinding((CoordinatorLayout) rootView, contentLayout, drawerLayout,
          binding_footer, fragmentNavi, binding_menuBar, pendingProgress, binding_tabBar);
    }
    // Reached only through a break. For example, a layout lacking only tab_bar gives a message
    // whose resource name ends in id/tab_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
