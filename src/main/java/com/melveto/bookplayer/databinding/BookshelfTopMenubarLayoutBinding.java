/*
 * Wraps the view tree of the bookshelf_top_menubar_layout resource and exposes each of its
 * twenty-three required child views as a typed final field, so callers reach the toolbar, search,
 * edit, app-setting and serial-menu views without their own id lookups. Both inflate overloads
 * inflate the layout detached, add it to the parent only when asked, and pass the layout root to
 * bind. bind looks up every id in a fixed order and returns a binding only when all of them are
 * found. Otherwise it throws NullPointerException naming the first id it could not find, so a
 * partly filled binding is never returned.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class BookshelfTopMenubarLayoutBinding implements ViewBinding {
  /**
   * The layout root handed to bind, kept so getRoot can return it; bind casts it to
   * RelativeLayout, so the layout's top element must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the child that bind found under the matching R.id. The fields are
   * final and set once by the constructor, so they refer to the same view objects for the whole
   * life of the binding.
   */
  @NonNull
  public final RelativeLayout appSettingBackBtn;

  @NonNull
  public final LinearLayout appSettingBar;

  @NonNull
  public final TextView appSettingTitle;

  @NonNull
  public final RelativeLayout editBar;

  @NonNull
  public final TextView editSelectCount;

  @NonNull
  public final TextView editSelectInfo;

  @NonNull
  public final TextView editTitle;

  @NonNull
  public final RelativeLayout searchBackBtn;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final TextView searchEditBtn;

  /**
   * The only EditText here; if the layout changes this element's widget type, the typed assignment
   * in bind fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final EditText searchQueryText;

  @NonNull
  public final RelativeLayout serialBarOptionMenu;

  @NonNull
  public final TextView serialCount;

  @NonNull
  public final RelativeLayout serialMenuBackBtn;

  @NonNull
  public final LinearLayout serialMenuBar;

  @NonNull
  public final TextView serialMenuDetail;

  @NonNull
  public final TextView serialMenuEdit;

  @NonNull
  public final TextView serialMenuTitle;

  @NonNull
  public final RelativeLayout serialRightMenuLayout;

  @NonNull
  public final LinearLayout serialTitleLayout;

  /**
   * This is the androidx.appcompat Toolbar class, so the element with id toolBar in the layout
   * must be that class or a subclass of it.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView toolbarBookcount;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   * Many parameters share a type, so swapping two TextView arguments here or in the call in bind
   * would still compile but wire the wrong views to the fields.
   */
  private BookshelfTopMenubarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appSettingBackBtn, @NonNull LinearLayout appSettingBar,
      @NonNull TextView appSettingTitle, @NonNull RelativeLayout editBar,
      @NonNull TextView editSelectCount, @NonNull TextView editSelectInfo,
      @NonNull TextView editTitle, @NonNull RelativeLayout searchBackBtn,
      @NonNull LinearLayout searchBar, @NonNull TextView searchEditBtn,
      @NonNull EditText searchQueryText, @NonNull RelativeLayout serialBarOptionMenu,
      @NonNull TextView serialCount, @NonNull RelativeLayout serialMenuBackBtn,
      @NonNull LinearLayout serialMenuBar, @NonNull TextView serialMenuDetail,
      @NonNull TextView serialMenuEdit, @NonNull TextView serialMenuTitle,
      @NonNull RelativeLayout serialRightMenuLayout, @NonNull LinearLayout serialTitleLayout,
      @NonNull Toolbar toolBar, @NonNull TextView toolbarBookcount, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appSettingBackBtn = appSettingBackBtn;
    this.appSettingBar = appSettingBar;
    this.appSettingTitle = appSettingTitle;
    this.editBar = editBar;
    this.editSelectCount = editSelectCount;
    this.editSelectInfo = editSelectInfo;
    this.editTitle = editTitle;
    this.searchBackBtn = searchBackBtn;
    this.searchBar = searchBar;
    this.searchEditBtn = searchEditBtn;
    this.searchQueryText = searchQueryText;
    this.serialBarOptionMenu = serialBarOptionMenu;
    this.serialCount = serialCount;
    this.serialMenuBackBtn = serialMenuBackBtn;
    this.serialMenuBar = serialMenuBar;
    this.serialMenuDetail = serialMenuDetail;
    this.serialMenuEdit = serialMenuEdit;
    this.serialMenuTitle = serialMenuTitle;
    this.serialRightMenuLayout = serialRightMenuLayout;
    this.serialTitleLayout = serialTitleLayout;
    this.toolBar = toolBar;
    this.toolbarBookcount = toolbarBookcount;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // When inflate was called with attachToParent false, this root is not in any hierarchy until
    // the caller adds it or sets it as content.
    return rootView;
  }

  @NonNull
  public static BookshelfTopMenubarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's XML layout parameters are not resolved against a container
    // and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfTopMenubarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater.inflate returns
    // the parent rather than the layout root when attaching, and bind needs the root. With
    // attachToParent true and a null parent, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.bookshelf_top_menubar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation succeeds even when an id is absent from the layout; such a layout only fails here,
    // inside bind.
    return bind(root);
  }

  @NonNull
  public static BookshelfTopMenubarLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding that view's
    // resource id. Only the success path reaches the return inside the block, so reaching the code
    // after it means some view was not found.
    missingId: {
      id = R.id.app_setting_back_btn;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches; the typed local turns a wrong widget type into ClassCastException.
      RelativeLayout appSettingBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (appSettingBackBtn == null) {
        break missingId;
      }

      id = R.id.app_setting_bar;
      LinearLayout appSettingBar = ViewBindings.findChildViewById(rootView, id);
      if (appSettingBar == null) {
        break missingId;
      }

      id = R.id.app_setting_title;
      TextView appSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (appSettingTitle == null) {
        break missingId;
      }

      // Worked case: if the layout lacks edit_bar, the first four lookups succeed, id is
      // R.id.edit_bar when the break runs, and the exception names edit_bar even if later views
      // are missing too.
      id = R.id.edit_bar;
      RelativeLayout editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.edit_select_count;
      TextView editSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (editSelectCount == null) {
        break missingId;
      }

      id = R.id.edit_select_info;
      TextView editSelectInfo = ViewBindings.findChildViewById(rootView, id);
      if (editSelectInfo == null) {
        break missingId;
      }

      id = R.id.edit_title;
      TextView editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.search_back_btn;
      RelativeLayout searchBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBackBtn == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_edit_btn;
      TextView searchEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchEditBtn == null) {
        break missingId;
      }

      id = R.id.search_query_text;
      EditText searchQueryText = ViewBindings.findChildViewById(rootView, id);
      if (searchQueryText == null) {
        break missingId;
      }

      id = R.id.serial_bar_option_menu;
      RelativeLayout serialBarOptionMenu = ViewBindings.findChildViewById(rootView, id);
      if (serialBarOptionMenu == null) {
        break missingId;
      }

      id = R.id.serial_count;
      TextView serialCount = ViewBindings.findChildViewById(rootView, id);
      if (serialCount == null) {
        break missingId;
      }

      id = R.id.serial_menu_back_btn;
      RelativeLayout serialMenuBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (serialMenuBackBtn == null) {
        break missingId;
      }

      id = R.id.serial_menu_bar;
      LinearLayout serialMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (serialMenuBar == null) {
        break missingId;
      }

      id = R.id.serial_menu_detail;
      TextView serialMenuDetail = ViewBindings.findChildViewById(rootView, id);
      if (serialMenuDetail == null) {
        break missingId;
      }

      id = R.id.serial_menu_edit;
      TextView serialMenuEdit = ViewBindings.findChildViewById(rootView, id);
      if (serialMenuEdit == null) {
        break missingId;
      }

      id = R.id.serial_menu_title;
      TextView serialMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (serialMenuTitle == null) {
        break missingId;
      }

      id = R.id.serial_right_menu_layout;
      RelativeLayout serialRightMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialRightMenuLayout == null) {
        break missingId;
      }

      id = R.id.serial_title_layout;
      LinearLayout serialTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialTitleLayout == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_bookcount;
      TextView toolbarBookcount = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBookcount == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout happens only here, after all lookups, so a layout
      // with a missing id reports the id before any wrong root type is noticed.
      return new BookshelfTopMenubarLayoutBinding((RelativeLayout) rootView, appSettingBackBtn,
          appSettingBar, appSettingTitle, editBar, editSelectCount, editSelectInfo, editTitle,
          searchBackBtn, searchBar, searchEditBtn, searchQueryText, serialBarOptionMenu,
          serialCount, serialMenuBackBtn, serialMenuBar, serialMenuDetail, serialMenuEdit,
          serialMenuTitle, serialRightMenuLayout, serialTitleLayout, toolBar, toolbarBookcount,
          toolbarTitle);
    }
    // Turns the integer id into its readable package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never see null fields in a binding they receive.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
