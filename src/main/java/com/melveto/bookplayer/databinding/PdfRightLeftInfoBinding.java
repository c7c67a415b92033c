/*
 * Binds the pdf_right_left_info layout to typed fields for four image views, three relative
 * layouts and the root LinearLayout. It looks up the same seven ids as PdfLeftRightInfoBinding and
 * differs only in the layout it inflates and in naming the root field booknaviRtl. inflate builds
 * the tree and calls bind, which throws on the first missing child, so a built instance has no
 * null field.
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

public final class PdfRightLeftInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookNaviBookmark;

  @NonNull
  public final ImageView bookNaviCenter;

  /**
   * Comes from the id bookNaviCetner, which is distinct from book_navi_center behind
   * bookNaviCenter; mixing them up reaches a different view.
   */
  @NonNull
  public final RelativeLayout bookNaviCetner;

  @NonNull
  public final RelativeLayout bookNaviLeft;

  /**
   * Comes from book_navi_left; bookNaviLeft above is a RelativeLayout under the camel-case id.
   */
  @NonNull
  public final ImageView bookNaviLeft1;

  @NonNull
  public final RelativeLayout bookNaviRight;

  /**
   * Comes from book_navi_right, while bookNaviRight is the RelativeLayout under the camel-case id.
   */
  @NonNull
  public final ImageView bookNaviRight1;

  /**
   * 우->좌방향
   */
  @NonNull
  public final LinearLayout booknaviRtl;

  private PdfRightLeftInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookNaviBookmark, @NonNull ImageView bookNaviCenter,
      @NonNull RelativeLayout bookNaviCetner, @NonNull RelativeLayout bookNaviLeft,
      @NonNull ImageView bookNaviLeft1, @NonNull RelativeLayout bookNaviRight,
      @NonNull ImageView bookNaviRight1, @NonNull LinearLayout booknaviRtl) {
    this.rootView = rootView;
    this.bookNaviBookmark = bookNaviBookmark;
    this.bookNaviCenter = bookNaviCenter;
    this.bookNaviCetner = bookNaviCetner;
    this.bookNaviLeft = bookNaviLeft;
    this.bookNaviLeft1 = bookNaviLeft1;
    this.bookNaviRight = bookNaviRight;
    this.bookNaviRight1 = bookNaviRight1;
    this.booknaviRtl = booknaviRtl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfRightLeftInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfRightLeftInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false during inflation, so the returned view is the layout root. It is added to
    // parent by hand below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.pdf_right_left_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfRightLeftInfoBinding bind(@NonNull View rootView) {
    int id;
    // The id assigned just before each lookup survives the break, so the thrown message names the
    // first child in this order that is missing.
    missingId: {
      id = R.id.bookNaviBookmark;
      ImageView bookNaviBookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviBookmark == null) {
        break missingId;
      }

      id = R.id.book_navi_center;
      ImageView bookNaviCenter = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCenter == null) {
        break missingId;
      }

      id = R.id.bookNaviCetner;
      RelativeLayout bookNaviCetner = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviCetner == null) {
        break missingId;
      }

      id = R.id.bookNaviLeft;
      RelativeLayout bookNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviLeft == null) {
        break missingId;
      }

      id = R.id.book_navi_left;
      ImageView bookNaviLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviLeft1 == null) {
        break missingId;
      }

      id = R.id.bookNaviRight;
      RelativeLayout bookNaviRight = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviRight == null) {
        break missingId;
      }

      id = R.id.book_navi_right;
      ImageView bookNaviRight1 = ViewBindings.findChildViewById(rootView, id);
      if (bookNaviRight1 == null) {
        break missingId;
      }

      // No lookup: the root is cast and reused, so booknaviRtl and getRoot return the same object.
      LinearLayout booknaviRtl = (LinearLayout) rootView;

      return new PdfRightLeftInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviCenter,
          bookNaviCetner, bookNaviLeft, bookNaviLeft1, bookNaviRight, bookNaviRight1, booknaviRtl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
