/*
 * Wraps the pdf_scroll_info layout. inflate builds the view tree and hands it to bind. bind finds
 * five required children by ID, uses the root itself as booknaviScroll, and stores every view in
 * final public fields. Nothing is looked up again later, so each field keeps pointing at the view
 * found when bind ran.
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

public final class PdfScrollInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
   * Holds the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout booknaviScroll;

  private PdfScrollInfoBinding(@NonNull LinearLayout rootView,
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
  public static PdfScrollInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfScrollInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so parent only shapes the root's layout
    // params. Attaching is done below through addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pdf_scroll_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfScrollInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being searched. When a lookup returns null, the break leaves this
    // block with that ID, so the message below names the first missing view in lookup order.
    missingId: {
      id = R.id.bookNaviBookmark;
      // If a view exists under this ID but has another type, the assignment throws
      // ClassCastException instead of the missing-view error.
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

      // The cast runs only after all five children were found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout booknaviScroll = (LinearLayout) rootView;

      return new PdfScrollInfoBinding((LinearLayout) rootView, bookNaviBookmark, bookNaviBottom3,
          bookNaviCenter, bookNaviCetner3, bookNaviTop3, booknaviScroll);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
