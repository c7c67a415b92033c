/*
 * Binds the views of R.layout.bookshelf_tabbar_layout, whose root is a FrameLayout, to typed
 * fields. inflate passes the inflated root to bind, which looks up nine children in order. bind
 * throws a NullPointerException naming the first absent ID, and otherwise builds the instance
 * through the private constructor.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class BookshelfTabbarLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it to FrameLayout only after every child lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backBtnFreeGift;

  @NonNull
  public final RelativeLayout naviFreeGift;

  @NonNull
  public final RelativeLayout tabBar;

  /**
   * tabMelveto, tabWebstory and tabWebtoon are typed as plain View, so bind accepts any widget
   * with those IDs. Callers that need a subtype must cast it themselves.
   */
  @NonNull
  public final View tabMelveto;

  @NonNull
  public final TextView tabBookshelf;

  @NonNull
  public final TextView tabLibrary;

  @NonNull
  public final RelativeLayout tabWebHome;

  @NonNull
  public final View tabWebstory;

  @NonNull
  public final View tabWebtoon;

  /**
   * Private; bind is the only caller and has null-checked every child it passes.
   */
  private BookshelfTabbarLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton backBtnFreeGift, @NonNull RelativeLayout naviFreeGift,
      @NonNull RelativeLayout tabBar, @NonNull View tabMelveto, @NonNull TextView tabBookshelf,
      @NonNull TextView tabLibrary, @NonNull RelativeLayout tabWebHome, @NonNull View tabWebstory,
      @NonNull View tabWebtoon) {
    this.rootView = rootView;
    this.backBtnFreeGift = backBtnFreeGift;
    this.naviFreeGift = naviFreeGift;
    this.tabBar = tabBar;
    this.tabMelveto = tabMelveto;
    this.tabBookshelf = tabBookshelf;
    this.tabLibrary = tabLibrary;
    this.tabWebHome = tabWebHome;
    this.tabWebstory = tabWebstory;
    this.tabWebtoon = tabWebtoon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfTabbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have no LayoutParams until the bar is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfTabbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this layout's root rather than the parent, which is what bind
    // expects. Attaching happens next through addView.
    View root = inflater.inflate(R.layout.bookshelf_tabbar_layout, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfTabbarLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Breaking out of this label skips the return and lands on the throw.
    missingId: {
      id = R.id.backBtn_free_gift;
      // The lookup's generic result is cast on assignment, so a different widget type with this ID
      // throws ClassCastException rather than the missing-view error.
      ImageButton backBtnFreeGift = ViewBindings.findChildViewById(rootView, id);
      if (backBtnFreeGift == null) {
        break missingId;
      }

      id = R.id.navi_free_gift;
      RelativeLayout naviFreeGift = ViewBindings.findChildViewById(rootView, id);
      if (naviFreeGift == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      RelativeLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tab_melveto;
      View tabMelveto = ViewBindings.findChildViewById(rootView, id);
      if (tabMelveto == null) {
        break missingId;
      }

      id = R.id.tab_bookshelf;
      TextView tabBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (tabBookshelf == null) {
        break missingId;
      }

      id = R.id.tab_library;
      TextView tabLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tabLibrary == null) {
        break missingId;
      }

      id = R.id.tab_web_home;
      RelativeLayout tabWebHome = ViewBindings.findChildViewById(rootView, id);
      if (tabWebHome == null) {
        break missingId;
      }

      id = R.id.tab_webstory;
      View tabWebstory = ViewBindings.findChildViewById(rootView, id);
      if (tabWebstory == null) {
        break missingId;
      }

      id = R.id.tab_webtoon;
      View tabWebtoon = ViewBindings.findChildViewById(rootView, id);
      if (tabWebtoon == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all nine lookups.
      return new BookshelfTabbarLayoutBinding((FrameLayout) rootView, backBtnFreeGift, naviFreeGift,
          tabBar, tabMelveto, tabBookshelf, tabLibrary, tabWebHome, tabWebstory, tabWebtoon);
    }
    // Converts id to its resource name for the message; the lookup order above decides which
    // absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
