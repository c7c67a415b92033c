/*
 * Wraps the epub_right_left_info layout and checks the same seven child ids as the left-right info
 * binding, so code can drive either layout through identically named fields. Both inflate
 * overloads funnel into bind, which finds each child, fails on the first one absent, and otherwise
 * builds a binding whose final fields never change. The root LinearLayout is exposed both through
 * getRoot and as booknaviRtl.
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

public final class EpubRightLeftInfoBinding implements ViewBinding {
  /**
   * Same object as booknaviRtl; bind casts the one root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookNaviBookmark;

  @NonNull
  public final ImageView bookNaviCenter;

  @NonNull
  public final RelativeLayout bookNaviCetner;

  @NonNull
  public final RelativeLayout bookNaviLeft;

  /**
   * Comes from R.id.book_navi_left, a different id from R.id.bookNaviLeft used for the
   * bookNaviLeft field.
   */
  @NonNull
  public final ImageView bookNaviLeft1;

  @NonNull
  public final RelativeLayout bookNaviRight;

  @NonNull
  public final ImageView bookNaviRight1;

  @NonNull
  public final LinearLayout booknaviRtl;

  private EpubRightLeftInfoBinding(@NonNull LinearLayout rootView,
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
  public static EpubRightLeftInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpubRightLeftInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view joins the parent solely through the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.epub_right_left_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpubRightLeftInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Only the first absent id is reported: with bookNaviBookmark present but bookNaviCetner and
    // book_navi_right both missing, the exception names bookNaviCetner.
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

      // Cast after the lookups, so a wrong root type shows up as ClassCastException only once
      // every child has been found.
      LinearLayout booknaviRtl = (LinearLayout) rootView;

      return new EpubRightLeftInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviCenter,
          bookNaviCetner, bookNaviLeft, bookNaviLeft1, bookNaviRight, bookNaviRight1, booknaviRtl);
    }
    // Gives the id in package:type/entry form, so the exception names the missing view instead of
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
