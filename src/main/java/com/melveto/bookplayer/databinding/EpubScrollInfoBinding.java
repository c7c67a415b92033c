/*
 * Wraps the epub_scroll_info layout with five required children and the root LinearLayout. The
 * inflate overloads create the view tree and hand it to bind. bind finds each child by id and
 * stops at the first one that is absent. A complete lookup yields a binding whose final fields
 * keep those views for its lifetime.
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

public final class EpubScrollInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed RelativeLayout here, whereas the other epub info bindings in this package expose
   * bookNaviBookmark as ImageView, so shared code cannot treat the field alike across them.
   */
  @NonNull
  public final RelativeLayout bookNaviBookmark;

  @NonNull
  public final RelativeLayout bookNaviBottom3;

  @NonNull
  public final ImageView bookNaviCenter;

  @NonNull
  public final RelativeLayout bookNaviCetner3;

  @NonNull
  public final RelativeLayout bookNaviTop3;

  /**
   * The root itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout booknaviScroll;

  private EpubScrollInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bookNaviBookmark, @NonNull RelativeLayout bookNaviBottom3,
      @NonNull ImageView bookNaviCenter, @NonNull RelativeLayout bookNaviCetner3,
      @NonNull RelativeLayout bookNaviTop3, @NonNull LinearLayout booknaviScroll) {
    this.rootView = rootView;
    this.bookNaviBookmark = bookNaviBookmark;
    this.bookNaviBottom3 = bookNaviBottom3;
    this.bookNaviCenter = bookNaviCenter;
    this.bookNaviCetner3 = bookNaviCetner3;
    this.bookNaviTop3 = bookNaviTop3;
    this.booknaviScroll = booknaviScroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpubScrollInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpubScrollInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater only borrows parent for layout params; attaching is done
    // by addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.epub_scroll_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpubScrollInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookup order decides the error: if bookNaviBottom3 and bookNaviTop3 are both absent, the
    // exception names bookNaviBottom3 because it is checked earlier.
    missingId: {
      id = R.id.bookNaviBookmark;
      RelativeLayout bookNaviBookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviBookmark == null) {
        break missingId;
      }

      id = R.id.bookNaviBottom3;
      RelativeLayout bookNaviBottom3 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviBottom3 == null) {
        break missingId;
      }

      id = R.id.book_navi_center;
      ImageView bookNaviCenter = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCenter == null) {
        break missingId;
      }

      id = R.id.bookNaviCetner3;
      RelativeLayout bookNaviCetner3 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCetner3 == null) {
        break missingId;
      }

      id = R.id.bookNaviTop3;
      RelativeLayout bookNaviTop3 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviTop3 == null) {
        break missingId;
      }

      // Cast only after every child was found, so a non-LinearLayout root fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout booknaviScroll = (LinearLayout) rootView;

      return new EpubScrollInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviBottom3,
          bookNaviCenter, bookNaviCetner3, bookNaviTop3, booknaviScroll);
    }
    // Converts the id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
