/*
 * Wraps the activity_main_select layout, whose LinearLayout root holds five rows, each a
 * RelativeLayout paired with an ImageView checkbox, plus an OK button, an okline RelativeLayout
 * and an inner LinearLayout. Both inflate overloads pass the inflated root to bind. bind resolves
 * the thirteen children in a fixed order and builds the holder only when every one exists;
 * otherwise it throws naming the first missing id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityMainSelectBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, not a RelativeLayout, so getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row field is followed by its checkbox field, and the five pairs run melveto, bookshelf,
   * library, webstory, webtoon, the same order bind looks them up in.
   */
  @NonNull
  public final RelativeLayout initSetMelveto;

  @NonNull
  public final ImageView initSetMelvetoCheckbox;

  @NonNull
  public final RelativeLayout initSetBookshelf;

  @NonNull
  public final ImageView initSetBookshelfCheckbox;

  @NonNull
  public final RelativeLayout initSetLibrary;

  @NonNull
  public final ImageView initSetLibraryCheckbox;

  /**
   * The button and okline sit between the library and webstory pairs in both field order and
   * lookup order, so a missing OK button is reported before any webstory or webtoon gap.
   */
  @NonNull
  public final Button initSetOkbtn;

  @NonNull
  public final RelativeLayout initSetOkline;

  @NonNull
  public final RelativeLayout initSetWebstory;

  @NonNull
  public final ImageView initSetWebstoryCheckbox;

  @NonNull
  public final RelativeLayout initSetWebtoon;

  @NonNull
  public final ImageView initSetWebtoonCheckbox;

  /**
   * Found by id below the root, so this is a separate view from rootView; in the load layout, by
   * contrast, loadLayout is the root itself.
   */
  @NonNull
  public final LinearLayout initSettingLayout;

  private ActivityMainSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout initSetMelveto, @NonNull ImageView initSetMelvetoCheckbox,
      @NonNull RelativeLayout initSetBookshelf, @NonNull ImageView initSetBookshelfCheckbox,
      @NonNull RelativeLayout initSetLibrary, @NonNull ImageView initSetLibraryCheckbox,
      @NonNull Button initSetOkbtn, @NonNull RelativeLayout initSetOkline,
      @NonNull RelativeLayout initSetWebstory, @NonNull ImageView initSetWebstoryCheckbox,
      @NonNull RelativeLayout initSetWebtoon, @NonNull ImageView initSetWebtoonCheckbox,
      @NonNull LinearLayout initSettingLayout) {
    this.rootView = rootView;
    this.initSetMelveto = initSetMelveto;
    this.initSetMelvetoCheckbox = initSetMelvetoCheckbox;
    this.initSetBookshelf = initSetBookshelf;
    this.initSetBookshelfCheckbox = initSetBookshelfCheckbox;
    this.initSetLibrary = initSetLibrary;
    this.initSetLibraryCheckbox = initSetLibraryCheckbox;
    this.initSetOkbtn = initSetOkbtn;
    this.initSetOkline = initSetOkline;
    this.initSetWebstory = initSetWebstory;
    this.initSetWebstoryCheckbox = initSetWebstoryCheckbox;
    this.initSetWebtoon = initSetWebtoon;
    this.initSetWebtoonCheckbox = initSetWebtoonCheckbox;
    this.initSettingLayout = initSettingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only so its layout params apply; the view is attached afterwards
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each entry's row is looked up before its checkbox, and the first null ends the block with
      // id naming that view; a layout lacking both init_set_library_checkbox and init_set_webtoon
      // reports only the checkbox.
      id = R.id.init_set_melveto;
      RelativeLayout initSetMelveto = ViewBindings.findChildViewById(rootView, id);
      if (initSetMelveto == null) {
        break missingId;
      }

      id = R.id.init_set_melveto_checkbox;
      ImageView initSetMelvetoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (initSetMelvetoCheckbox == null) {
        break missingId;
      }

      id = R.id.init_set_bookshelf;
      RelativeLayout initSetBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (initSetBookshelf == null) {
        break missingId;
      }

      id = R.id.init_set_bookshelf_checkbox;
      ImageView initSetBookshelfCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (initSetBookshelfCheckbox == null) {
        break missingId;
      }

      id = R.id.init_set_library;
      RelativeLayout initSetLibrary = ViewBindings.findChildViewById(rootView, id);
      if (initSetLibrary == null) {
        break missingId;
      }

      id = R.id.init_set_library_checkbox;
      ImageView initSetLibraryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (initSetLibraryCheckbox == null) {
        break missingId;
      }

      id = R.id.init_set_okbtn;
      // Typed as Button, so a view of an unrelated class with this id raises ClassCastException at
      // this assignment instead of taking the break.
      Button initSetOkbtn = ViewBindings.findChildViewById(rootView, id);
      if (initSetOkbtn == null) {
        break missingId;
      }

      id = R.id.init_set_okline;
      RelativeLayout initSetOkline = ViewBindings.findChildViewById(rootView, id);
      if (initSetOkline == null) {
        break missingId;
      }

      id = R.id.init_set_webstory;
      RelativeLayout initSetWebstory = ViewBindings.findChildViewById(rootView, id);
      if (initSetWebstory == null) {
        break missingId;
      }

      id = R.id.init_set_webstory_checkbox;
      ImageView initSetWebstoryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (initSetWebstoryCheckbox == null) {
        break missingId;
      }

      id = R.id.init_set_webtoon;
      RelativeLayout initSetWebtoon = ViewBindings.findChildViewById(rootView, id);
      if (initSetWebtoon == null) {
        break missingId;
      }

      id = R.id.init_set_webtoon_checkbox;
      ImageView initSetWebtoonCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (initSetWebtoonCheckbox == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the others here, so renaming the entry in the
      // layout changes the R constant this line refers to.
      id = R.id.initSettingLayout;
      LinearLayout initSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (initSettingLayout == null) {
        break missingId;
      }

      // By this point all thirteen children are non-null; the root cast throws ClassCastException
      // when the layout's top view is not a LinearLayout.
      return new ActivityMainSelectBinding((LinearLayout) rootView, initSetMelveto,
          initSetMelvetoCheckbox, initSetBookshelf, initSetBookshelfCheckbox, initSetLibrary,
          initSetLibraryCheckbox, initSetOkbtn, initSetOkline, initSetWebstory,
          initSetWebstoryCheckbox, initSetWebtoon, initSetWebtoonCheckbox, initSettingLayout);
    }
    // Converts the failing id to its full resource name for the message, ending in id/ followed by
    // the entry, such as init_set_okline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
