/*
 * Binds the scrap screen layout and keeps typed references to its views. These cover the scrap
 * ListView, the empty-state layout with its two texts, the top, tab and bottom layouts, and four
 * included sections (bottom bar, colour tab, menu and tab), each wrapped in its own binding.
 * inflate builds R.layout.activity_scrap and passes the root to bind, which resolves everything in
 * one pass. Required views make bind throw when absent, while bottom, center, left, right and top
 * may be null. All fields are final and set once in the private constructor.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityScrapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the bound layout variant lacks this view, like center, left, right and top; callers
   * must null-check these five before use.
   */
  @Nullable
  public final View bottom;

  @Nullable
  public final RelativeLayout center;

  /**
   * empty, emptyScrap and emptyScrapDesc are all required, so bind fails on a layout that has the
   * list without its empty-state views.
   */
  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView emptyScrap;

  @NonNull
  public final TextView emptyScrapDesc;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  /**
   * Binding of the included section under R.id.scrap_bottom, built by that class's bind from the
   * view found there.
   */
  @NonNull
  public final ScrapBottomBinding scrapBottom;

  @NonNull
  public final LinearLayout scrapBottomLayout;

  @NonNull
  public final ScrapColorTabBinding scrapColorTab;

  @NonNull
  public final ListView scrapList;

  @NonNull
  public final ScrapMenuBinding scrapMenu;

  @NonNull
  public final ScrapTabBinding scrapTab;

  @NonNull
  public final LinearLayout scrapTapLayout;

  @NonNull
  public final LinearLayout scrapTopLayout;

  @Nullable
  public final View top;

  private ActivityScrapBinding(@NonNull RelativeLayout rootView, @Nullable View bottom,
      @Nullable RelativeLayout center, @NonNull LinearLayout empty, @NonNull TextView emptyScrap,
      @NonNull TextView emptyScrapDesc, @Nullable View left, @Nullable View right,
      @NonNull ScrapBottomBinding scrapBottom, @NonNull LinearLayout scrapBottomLayout,
      @NonNull ScrapColorTabBinding scrapColorTab, @NonNull ListView scrapList,
      @NonNull ScrapMenuBinding scrapMenu, @NonNull ScrapTabBinding scrapTab,
      @NonNull LinearLayout scrapTapLayout, @NonNull LinearLayout scrapTopLayout,
      @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.empty = empty;
    this.emptyScrap = emptyScrap;
    this.emptyScrapDesc = emptyScrapDesc;
    this.left = left;
    this.right = right;
    this.scrapBottom = scrapBottom;
    this.scrapBottomLayout = scrapBottomLayout;
    this.scrapColorTab = scrapColorTab;
    this.scrapList = scrapList;
    this.scrapMenu = scrapMenu;
    this.scrapTab = scrapTab;
    this.scrapTapLayout = scrapTapLayout;
    this.scrapTopLayout = scrapTopLayout;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is attached by addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static ActivityScrapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scrap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrapBinding bind(@NonNull View rootView) {
    int id;
    // Optional lookups never assign id, so a null result is kept and never breaks out. Only the
    // required lookups set id before searching, which leaves it on the failing view for the
    // message below.
    missingId: {
      // Optional in some layout variants
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.emptyScrap;
      TextView emptyScrap = ViewBindings.findChildViewById(rootView, id);
      if (emptyScrap == null) {
        break missingId;
      }

      id = R.id.emptyScrapDesc;
      TextView emptyScrapDesc = ViewBindings.findChildViewById(rootView, id);
      if (emptyScrapDesc == null) {
        break missingId;
      }

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      // Found first as a plain View and then wrapped; if scrap_bottom is missing, the break
      // happens before ScrapBottomBinding.bind is called.
      id = R.id.scrap_bottom;
      View scrapBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrapBottom == null) {
        break missingId;
      }
      ScrapBottomBinding binding_scrapBottom = ScrapBottomBinding.bind(scrapBottom);

      id = R.id.scrapBottomLayout;
      LinearLayout scrapBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrapBottomLayout == null) {
        break missingId;
      }

      id = R.id.scrap_color_tab;
      View scrapColorTab = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorTab == null) {
        break missingId;
      }
      ScrapColorTabBinding binding_scrapColorTab = ScrapColorTabBinding.bind(scrapColorTab);

      id = R.id.scrapList;
      ListView scrapList = ViewBindings.findChildViewById(rootView, id);
      if (scrapList == null) {
        break missingId;
      }

      id = R.id.scrap_menu;
      View scrapMenu = ViewBindings.findChildViewById(rootView, id);
      if (scrapMenu == null) {
        break missingId;
      }
      ScrapMenuBinding binding_scrapMenu = ScrapMenuBinding.bind(scrapMenu);

      id = R.id.scrap_tab;
      View scrapTab = ViewBindings.findChildViewById(rootView, id);
      if (scrapTab == null) {
        break missingId;
      }
      ScrapTabBinding binding_scrapTab = ScrapTabBinding.bind(scrapTab);

      id = R.id.scrapTapLayout;
      LinearLayout scrapTapLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrapTapLayout == null) {
        break missingId;
      }

      id = R.id.scrapTopLayout;
      LinearLayout scrapTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrapTopLayout == null) {
        break missingId;
      }

      // top is looked up last and is optional, so a missing top still leads to a successful
      // construction.
      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // Argument order must match the constructor's parameter order; several parameters share a
      // type (View, LinearLayout, TextView), so a swap would compile and bind the wrong views.
      return new ActivityScrapBinding((RelativeLayout) rootView, bottom, center, empty, emptyScrap,
          emptyScrapDesc, left, right, binding_scrapBottom, scrapBottomLayout, binding_scrapColorTab,
          scrapList, binding_scrapMenu, binding_scrapTab, scrapTapLayout, scrapTopLayout, top);
    }
    // Example: with the empty-state views present but scrap_bottom absent, id is R.id.scrap_bottom
    // here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
