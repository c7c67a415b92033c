/*
 * Gives typed access to the navi_pdf_view2 layout: a CustomImageView page, a bookmarkBig image,
 * and the root layout exposed again as page2. Both inflate methods end in bind. bind returns only
 * when both children exist and otherwise throws naming the first absent id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.melveto.widget.CustomImageView;

public final class NaviPdfView2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageView bookPage;

  @NonNull
  public final ImageView bookmarkBig;

  /**
   * This is the same view as the root, obtained in bind by casting rootView rather than by
   * searching.
   */
  @NonNull
  public final RelativeLayout page2;

  private NaviPdfView2Binding(@NonNull RelativeLayout rootView, @NonNull CustomImageView bookPage,
      @NonNull ImageView bookmarkBig, @NonNull RelativeLayout page2) {
    this.rootView = rootView;
    this.bookPage = bookPage;
    this.bookmarkBig = bookmarkBig;
    this.page2 = page2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviPdfView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviPdfView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached and attaching is done by addView, so a null parent with
    // attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.navi_pdf_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviPdfView2Binding bind(@NonNull View rootView) {
    int id;
    // id changes before each search, so a missing bookmarkBig with bookPage present yields a
    // message naming bookmarkBig.
    missingId: {
      id = R.id.bookPage;
      CustomImageView bookPage = ViewBindings.findChildViewById(rootView, id);
      if (bookPage == null) {
        break missingId;
      }

      id = R.id.bookmarkBig;
      ImageView bookmarkBig = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkBig == null) {
        break missingId;
      }

      // This cast runs only after both children are found, so a root that is not a RelativeLayout
      // throws a ClassCastException instead of the missing-view exception.
      RelativeLayout page2 = (RelativeLayout) rootView;

      return new NaviPdfView2Binding((RelativeLayout) rootView, bookPage, bookmarkBig, page2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
