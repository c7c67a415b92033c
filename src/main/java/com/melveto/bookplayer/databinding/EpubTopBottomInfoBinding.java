/*
 * Wraps the epub_top_bottom_info layout, exposing five required children plus its root
 * LinearLayout. The inflate overloads build the view tree, and bind validates and wires it. bind
 * checks each child by id in a fixed order and throws for the first one that is absent. When all
 * are present, it casts the root and passes everything to the private constructor.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class EpubTopBottomInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as booknaviTtb; both refer to the one root view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookNaviBookmark;

  @NonNull
  public final RelativeLayout bookNaviBottom2;

  @NonNull
  public final ImageView bookNaviCenter;

  @NonNull
  public final RelativeLayout bookNaviCetner2;

  @NonNull
  public final RelativeLayout bookNaviTop;

  /**
   * The root view cast to LinearLayout, not a looked-up child.
   */
  @NonNull
  public final LinearLayout booknaviTtb;

  private EpubTopBottomInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookNaviBookmark, @NonNull RelativeLayout bookNaviBottom2,
      @NonNull ImageView bookNaviCenter, @NonNull RelativeLayout bookNaviCetner2,
      @NonNull RelativeLayout bookNaviTop, @NonNull LinearLayout booknaviTtb) {
    this.rootView = rootView;
    this.bookNaviBookmark = bookNaviBookmark;
    this.bookNaviBottom2 = bookNaviBottom2;
    this.bookNaviCenter = bookNaviCenter;
    this.bookNaviCetner2 = bookNaviCetner2;
    this.bookNaviTop = bookNaviTop;
    this.booknaviTtb = booknaviTtb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpubTopBottomInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpubTopBottomInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so parent serves only for layout params; the addView below attaches it and
    // fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.epub_top_bottom_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpubTopBottomInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Stops at the first absent child: with bookNaviBookmark and bookNaviBottom2 present but
    // bookNaviCetner2 missing, id is bookNaviCetner2 when the block is left.
    missingId: {
      id = R.id.bookNaviBookmark;
      ImageView bookNaviBookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviBookmark == null) {
        break missingId;
      }

      id = R.id.bookNaviBottom2;
      RelativeLayout bookNaviBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviBottom2 == null) {
        break missingId;
      }

      id = R.id.book_navi_center;
      ImageView bookNaviCenter = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCenter == null) {
        break missingId;
      }

      id = R.id.bookNaviCetner2;
      RelativeLayout bookNaviCetner2 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCetner2 == null) {
        break missingId;
      }

      id = R.id.bookNaviTop;
      RelativeLayout bookNaviTop = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviTop == null) {
        break missingId;
      }

      // Runs only after the five lookups succeed; a root of another type then fails with
      // ClassCastException.
      LinearLayout booknaviTtb = (LinearLayout) rootView;

      return new EpubTopBottomInfoBinding((LinearLayout) rootView, bookNaviBookmark,
          bookNaviBottom2, bookNaviCenter, bookNaviCetner2, bookNaviTop, booknaviTtb);
    }
    // Resolves the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
