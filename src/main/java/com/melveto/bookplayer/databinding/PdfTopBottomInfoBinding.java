/*
 * Wraps the pdf_top_bottom_info layout. inflate builds the view tree and passes it to bind, which
 * finds five required children by ID, uses the root as booknaviTtb, and stores all of them in
 * final public fields. Here bookNaviBookmark is an ImageView, while PdfScrollInfoBinding types the
 * same ID as a RelativeLayout, so code handling both layouts cannot share that field's type.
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

public final class PdfTopBottomInfoBinding implements ViewBinding {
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
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout booknaviTtb;

  private PdfTopBottomInfoBinding(@NonNull LinearLayout rootView,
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
  public static PdfTopBottomInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfTopBottomInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only shapes the root's layout
    // params. When attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.pdf_top_bottom_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfTopBottomInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and id tracks the current one. The first null ends the block,
    // and only that ID is reported.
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

      // The resource ID is book_navi_center, while the field is bookNaviCenter.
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

      // Reached only once every child lookup has passed. Any root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout booknaviTtb = (LinearLayout) rootView;

      return new PdfTopBottomInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviBottom2,
          bookNaviCenter, bookNaviCetner2, bookNaviTop, booknaviTtb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
