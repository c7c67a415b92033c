/*
 * Binds the navi_pdf_top layout to typed fields: back, bookmark and search image buttons plus a
 * bookTitle text view. Each inflate method delegates to bind. bind searches for the four children
 * in order and returns a binding only if none is missing. Otherwise it throws a
 * NullPointerException naming the first id not found.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviPdfTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final ImageButton bookmarkBtn;

  @NonNull
  public final ImageButton searchBtn;

  /**
   * The constructor is private, so instances come only from bind, after each child has been
   * checked non-null.
   */
  private NaviPdfTopBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backBtn,
      @NonNull TextView bookTitle, @NonNull ImageButton bookmarkBtn,
      @NonNull ImageButton searchBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bookTitle = bookTitle;
    this.bookmarkBtn = bookmarkBtn;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviPdfTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviPdfTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with the parent supplying layout params, and added
    // afterwards. A null parent with attachToParent true therefore throws at addView.
    View root = inflater.inflate(R.layout.navi_pdf_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviPdfTopBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup. If backBtn and bookTitle exist but bookmarkBtn does not,
    // the message names bookmarkBtn and searchBtn is never searched.
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bookTitle;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.bookmarkBtn;
      ImageButton bookmarkBtn = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkBtn == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      ImageButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's top view to be a RelativeLayout, or a
      // ClassCastException is thrown.
      return new NaviPdfTopBinding((RelativeLayout) rootView, backBtn, bookTitle, bookmarkBtn,
          searchBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
