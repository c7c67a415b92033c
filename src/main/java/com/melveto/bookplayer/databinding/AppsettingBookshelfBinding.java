/*
 * Binds the bookshelf settings layout to one object exposing its views. These are RelativeLayout
 * rows for theme, cache removal, download path, main selection and a read-book option, plus three
 * AppCompatSpinners, a SwitchCompat, a title TextView and a plain View divider. inflate builds the
 * layout from resources and passes its root to bind. bind looks up eleven child ids in a fixed
 * order and builds the binding only when every one is found, so callers may use any field without
 * a null check. Otherwise it throws, naming the first missing id.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AppsettingBookshelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout appsetBookshelfTheme;

  @NonNull
  public final RelativeLayout appsetCacheRemove;

  @NonNull
  public final RelativeLayout appsetDownPath;

  @NonNull
  public final AppCompatSpinner appsetDownPathSpinner;

  @NonNull
  public final RelativeLayout appsetMainSelect;

  /**
   * Declared as plain View, so any view class with this id is accepted; each typed field instead
   * throws ClassCastException at its own lookup if the view under its id has another class.
   */
  @NonNull
  public final View appsetMainSelectDivider;

  @NonNull
  public final AppCompatSpinner appsetMainSelectSpinner;

  @NonNull
  public final AppCompatSpinner appsetThemeSpinner;

  @NonNull
  public final TextView readBookTitle;

  @NonNull
  public final RelativeLayout readBookYn;

  @NonNull
  public final SwitchCompat readBookYnSwitch;

  /**
   * Private, so bind is the only creator and every argument has already passed its null check; the
   * three spinner parameters share a type, so their order in the call must match exactly.
   */
  private AppsettingBookshelfBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout appsetBookshelfTheme, @NonNull RelativeLayout appsetCacheRemove,
      @NonNull RelativeLayout appsetDownPath, @NonNull AppCompatSpinner appsetDownPathSpinner,
      @NonNull RelativeLayout appsetMainSelect, @NonNull View appsetMainSelectDivider,
      @NonNull AppCompatSpinner appsetMainSelectSpinner, @NonNull AppCompatSpinner appsetThemeSpinner,
      @NonNull TextView readBookTitle, @NonNull RelativeLayout readBookYn,
      @NonNull SwitchCompat readBookYnSwitch) {
    this.rootView = rootView;
    this.appsetBookshelfTheme = appsetBookshelfTheme;
    this.appsetCacheRemove = appsetCacheRemove;
    this.appsetDownPath = appsetDownPath;
    this.appsetDownPathSpinner = appsetDownPathSpinner;
    this.appsetMainSelect = appsetMainSelect;
    this.appsetMainSelectDivider = appsetMainSelectDivider;
    this.appsetMainSelectSpinner = appsetMainSelectSpinner;
    this.appsetThemeSpinner = appsetThemeSpinner;
    this.readBookTitle = readBookTitle;
    this.readBookYn = readBookYn;
    this.readBookYnSwitch = readBookYnSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppsettingBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppsettingBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own LinearLayout, so bind can cast
    // it; with attachToParent true it is added last to parent, which must be non-null.
    View root = inflater.inflate(R.layout.appsetting_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppsettingBookshelfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order; a null at any step skips all later ones and leaves id set
    // to the lookup that failed.
    missingId: {
      id = R.id.appset_bookshelf_theme;
      RelativeLayout appsetBookshelfTheme = ViewBindings.findChildViewById(rootView, id);
      if (appsetBookshelfTheme == null) {
        break missingId;
      }

      id = R.id.appset_cache_remove;
      RelativeLayout appsetCacheRemove = ViewBindings.findChildViewById(rootView, id);
      if (appsetCacheRemove == null) {
        break missingId;
      }

      id = R.id.appset_down_path;
      RelativeLayout appsetDownPath = ViewBindings.findChildViewById(rootView, id);
      if (appsetDownPath == null) {
        break missingId;
      }

      id = R.id.appset_down_path_spinner;
      AppCompatSpinner appsetDownPathSpinner = ViewBindings.findChildViewById(rootView, id);
      if (appsetDownPathSpinner == null) {
        break missingId;
      }

      id = R.id.appset_main_select;
      RelativeLayout appsetMainSelect = ViewBindings.findChildViewById(rootView, id);
      if (appsetMainSelect == null) {
        break missingId;
      }

      id = R.id.appset_main_select_divider;
      View appsetMainSelectDivider = ViewBindings.findChildViewById(rootView, id);
      if (appsetMainSelectDivider == null) {
        break missingId;
      }

      id = R.id.appset_main_select_spinner;
      AppCompatSpinner appsetMainSelectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (appsetMainSelectSpinner == null) {
        break missingId;
      }

      id = R.id.appset_theme_spinner;
      AppCompatSpinner appsetThemeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (appsetThemeSpinner == null) {
        break missingId;
      }

      id = R.id.read_book_title;
      TextView readBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (readBookTitle == null) {
        break missingId;
      }

      id = R.id.read_book_yn;
      RelativeLayout readBookYn = ViewBindings.findChildViewById(rootView, id);
      if (readBookYn == null) {
        break missingId;
      }

      id = R.id.read_book_yn_switch;
      SwitchCompat readBookYnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (readBookYnSwitch == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, matching getRoot's return type; any other root type
      // throws ClassCastException here, after all eleven lookups have succeeded.
      return new AppsettingBookshelfBinding((LinearLayout) rootView, appsetBookshelfTheme,
          appsetCacheRemove, appsetDownPath, appsetDownPathSpinner, appsetMainSelect,
          appsetMainSelectDivider, appsetMainSelectSpinner, appsetThemeSpinner, readBookTitle,
          readBookYn, readBookYnSwitch);
    }
    // Worked case: if the three rows before it are found but appset_down_path_spinner is not, id
    // is R.id.appset_down_path_spinner and the thrown message ends in id/appset_down_path_spinner;
    // read_book_yn_switch and the other views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
