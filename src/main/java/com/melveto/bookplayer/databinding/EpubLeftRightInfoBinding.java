/*
 * Wraps the epub_left_right_info layout so callers get typed, non-null references to its views.
 * Both inflate overloads end in bind, which is where every child lookup and the missing-view check
 * happen. bind looks up seven required children by id, then passes them with the root to a private
 * constructor. The fields are final and nothing reassigns them, so a binding keeps the views found
 * at bind time.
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

public final class EpubLeftRightInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; booknaviLtr holds the same object, because bind casts the root once for
   * each.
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
   * Filled from R.id.book_navi_left, while bookNaviLeft comes from the separate id
   * R.id.bookNaviLeft, so a layout edit must keep both ids.
   */
  @NonNull
  public final ImageView bookNaviLeft1;

  @NonNull
  public final RelativeLayout bookNaviRight;

  @NonNull
  public final ImageView bookNaviRight1;

  /**
   * Not a child lookup: this is the root view itself, so booknaviLtr == getRoot().
   */
  @NonNull
  public final LinearLayout booknaviLtr;

  private EpubLeftRightInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookNaviBookmark, @NonNull ImageView bookNaviCenter,
      @NonNull RelativeLayout bookNaviCetner, @NonNull RelativeLayout bookNaviLeft,
      @NonNull ImageView bookNaviLeft1, @NonNull RelativeLayout bookNaviRight,
      @NonNull ImageView bookNaviRight1, @NonNull LinearLayout booknaviLtr) {
    this.rootView = rootView;
    this.bookNaviBookmark = bookNaviBookmark;
    this.bookNaviCenter = bookNaviCenter;
    this.bookNaviCetner = bookNaviCetner;
    this.bookNaviLeft = bookNaviLeft;
    this.bookNaviLeft1 = bookNaviLeft1;
    this.bookNaviRight = bookNaviRight;
    this.bookNaviRight1 = bookNaviRight1;
    this.booknaviLtr = booknaviLtr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpubLeftRightInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpubLeftRightInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply the root's layout params, and the
    // attach happens explicitly below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.epub_left_right_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpubLeftRightInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The lookups run in a fixed order, so if both book_navi_center and bookNaviRight are absent,
    // id still holds book_navi_center when the break fires, and that is the name reported.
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

      // The root is cast only after all seven lookups succeed, so a missing child is reported
      // before a root that is not a LinearLayout fails with ClassCastException.
      LinearLayout booknaviLtr = (LinearLayout) rootView;

      return new EpubLeftRightInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviCenter,
          bookNaviCetner, bookNaviLeft, bookNaviLeft1, bookNaviRight, bookNaviRight1, booknaviLtr);
    }
    // Turns the numeric id into a name such as "com.melveto.bookplayer:id/bookNaviLeft" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
