/*
 * Binds the pdf_left_right_info layout to typed fields for four image views, three relative
 * layouts and the root. Both inflate overloads pass the new tree to bind. bind resolves seven
 * children by id in a fixed order and throws on the first one missing, so a built instance never
 * holds a null field. The root is a LinearLayout, exposed through getRoot and as booknaviLtr.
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

public final class PdfLeftRightInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookNaviBookmark;

  @NonNull
  public final ImageView bookNaviCenter;

  /**
   * Found by the id bookNaviCetner, which is a different id from the book_navi_center used for
   * bookNaviCenter. The two fields refer to different views of different types.
   */
  @NonNull
  public final RelativeLayout bookNaviCetner;

  @NonNull
  public final RelativeLayout bookNaviLeft;

  /**
   * Found by book_navi_left, not bookNaviLeft. The suffix keeps this ImageView apart from the
   * RelativeLayout field bookNaviLeft.
   */
  @NonNull
  public final ImageView bookNaviLeft1;

  @NonNull
  public final RelativeLayout bookNaviRight;

  /**
   * Found by book_navi_right, whereas bookNaviRight is the RelativeLayout found by the camel-case
   * id.
   */
  @NonNull
  public final ImageView bookNaviRight1;

  /**
   * 좌->우방향
   */
  @NonNull
  public final LinearLayout booknaviLtr;

  private PdfLeftRightInfoBinding(@NonNull LinearLayout rootView,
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
  public static PdfLeftRightInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfLeftRightInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterwards when asked, so bind always gets the layout
    // root. Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.pdf_left_right_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfLeftRightInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run bookmark, center image, center layout, left layout, left image, right layout,
    // right image. id is set before each, so the error names the first missing one.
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

      // booknaviLtr is rootView itself; the cast throws if the layout root is not a LinearLayout.
      LinearLayout booknaviLtr = (LinearLayout) rootView;

      return new PdfLeftRightInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviCenter,
          bookNaviCetner, bookNaviLeft, bookNaviLeft1, bookNaviRight, bookNaviRight1, booknaviLtr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
