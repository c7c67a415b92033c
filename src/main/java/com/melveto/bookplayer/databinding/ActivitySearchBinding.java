/*
 * Binds the search screen layout. It covers the result ListView, an empty-result text, a loading
 * progress bar, a top layout and three included sections (menu, search bar and tab), each wrapped
 * in its own binding. inflate builds R.layout.activity_search and hands the root to bind, which
 * resolves all views once and throws on the first required one missing. bottom, center, left,
 * right and top are looked up without that check and may be null.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * May be null, as may center, left, right and top; code using them must check first.
   */
  @Nullable
  public final View bottom;

  @Nullable
  public final RelativeLayout center;

  @NonNull
  public final TextView emptySearch;

  @Nullable
  public final View left;

  @NonNull
  public final ProgressBar loadingProgress;

  @Nullable
  public final View right;

  @NonNull
  public final ListView searchList;

  /**
   * Built from the included view under R.id.search_menu; the searchSearchbar and searchTab
   * bindings are made the same way.
   */
  @NonNull
  public final SearchMenuBinding searchMenu;

  @NonNull
  public final SearchSearchbarBinding searchSearchbar;

  @NonNull
  public final SearchTabBinding searchTab;

  @NonNull
  public final LinearLayout searchTopLayout;

  @Nullable
  public final View top;

  private ActivitySearchBinding(@NonNull RelativeLayout rootView, @Nullable View bottom,
      @Nullable RelativeLayout center, @NonNull TextView emptySearch, @Nullable View left,
      @NonNull ProgressBar loadingProgress, @Nullable View right, @NonNull ListView searchList,
      @NonNull SearchMenuBinding searchMenu, @NonNull SearchSearchbarBinding searchSearchbar,
      @NonNull SearchTabBinding searchTab, @NonNull LinearLayout searchTopLayout,
      @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.emptySearch = emptySearch;
    this.left = left;
    this.loadingProgress = loadingProgress;
    this.right = right;
    this.searchList = searchList;
    this.searchMenu = searchMenu;
    this.searchSearchbar = searchSearchbar;
    this.searchTab = searchTab;
    this.searchTopLayout = searchTopLayout;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout parameters during inflation; with attachToParent true the root
   * is added by addView, so parent must then be non-null.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Required and optional lookups are interleaved in field order. id is set only before the
    // required ones, so at a break it names the first required view not found.
    missingId: {
      // Optional in some layout variants
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      id = R.id.emptySearch;
      TextView emptySearch = ViewBindings.findChildViewById(rootView, id);
      if (emptySearch == null) {
        break missingId;
      }

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      id = R.id.searchList;
      ListView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_menu;
      View searchMenu = ViewBindings.findChildViewById(rootView, id);
      if (searchMenu == null) {
        break missingId;
      }
      SearchMenuBinding binding_searchMenu = SearchMenuBinding.bind(searchMenu);

      id = R.id.search_searchbar;
      View searchSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (searchSearchbar == null) {
        break missingId;
      }
      // This sub-binding is created before search_tab and searchTopLayout are checked; if either
      // is missing, it is discarded when bind throws.
      SearchSearchbarBinding binding_searchSearchbar = SearchSearchbarBinding.bind(searchSearchbar);

      id = R.id.search_tab;
      View searchTab = ViewBindings.findChildViewById(rootView, id);
      if (searchTab == null) {
        break missingId;
      }
      SearchTabBinding binding_searchTab = SearchTabBinding.bind(searchTab);

      id = R.id.searchTopLayout;
      LinearLayout searchTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchTopLayout == null) {
        break missingId;
      }

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // rootView is cast to RelativeLayout only here, after all lookups, so a root of another type
      // fails with ClassCastException once the required views were found.
      return new ActivitySearchBinding((RelativeLayout) rootView, bottom, center, emptySearch, left,
          loadingProgress, right, searchList, binding_searchMenu, binding_searchSearchbar,
          binding_searchTab, searchTopLayout, top);
    }
    // For example, if only loadingProgress is absent, emptySearch passes, id becomes
    // R.id.loadingProgress and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
