/*
 * Binds the PDF viewer activity layout to typed fields: a background and page container, a loading
 * ProgressBar, and several included navigation and page-info sub-layouts, each wrapped in its own
 * binding. The inflate methods build the tree and delegate to bind, which checks the required
 * views in a fixed order and constructs the object only once all of them are found. The first
 * missing view stops the process with a NullPointerException naming its resource, and the root
 * must be a RelativeLayout for the final cast to succeed.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityPdfViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by id as a child of the root, so it is a separate view from the root that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ProgressBar loadingGifGray1;

  /**
   * Like the other nested bindings, this one is built from the include's root during bind, so it
   * refers to the same views as this binding's tree.
   */
  @NonNull
  public final NaviPdfView1Binding naviPdfView1;

  @NonNull
  public final NaviPdfView2Binding naviPdfView2;

  @NonNull
  public final RelativeLayout pageView;

  @NonNull
  public final PdfLeftRightInfoBinding pdfLeftRightInfo;

  @NonNull
  public final PdfRightLeftInfoBinding pdfRightLeftInfo;

  @NonNull
  public final PdfTopBottomInfoBinding pdfTopBottomInfo;

  /**
   * Private so that instances come only from bind, which guarantees none of the arguments is null.
   */
  private ActivityPdfViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ProgressBar loadingGifGray1,
      @NonNull NaviPdfView1Binding naviPdfView1, @NonNull NaviPdfView2Binding naviPdfView2,
      @NonNull RelativeLayout pageView, @NonNull PdfLeftRightInfoBinding pdfLeftRightInfo,
      @NonNull PdfRightLeftInfoBinding pdfRightLeftInfo,
      @NonNull PdfTopBottomInfoBinding pdfTopBottomInfo) {
    this.rootView = rootView;
    this.background = background;
    this.loadingGifGray1 = loadingGifGray1;
    this.naviPdfView1 = naviPdfView1;
    this.naviPdfView2 = naviPdfView2;
    this.pageView = pageView;
    this.pdfLeftRightInfo = pdfLeftRightInfo;
    this.pdfRightLeftInfo = pdfRightLeftInfo;
    this.pdfTopBottomInfo = pdfTopBottomInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view below gives the same result as attaching,
    // but keeps the inflated root as the value passed to bind.
    View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
    // The last id assigned before a break is the one the error message reports.
    int id;
    missingId: {
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.loadingGifGray1;
      // The variable's declared type fixes the cast on the generic lookup result, so a view of
      // another class at this id would fail with a ClassCastException instead of breaking out.
      ProgressBar loadingGifGray1 = ViewBindings.findChildViewById(rootView, id);
      if (loadingGifGray1 == null) {
        break missingId;
      }

      id = R.id.navi_pdf_view1;
      View naviPdfView1 = ViewBindings.findChildViewById(rootView, id);
      if (naviPdfView1 == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, so bind is never handed a missing include.
      NaviPdfView1Binding binding_naviPdfView1 = NaviPdfView1Binding.bind(naviPdfView1);

      id = R.id.navi_pdf_view2;
      View naviPdfView2 = ViewBindings.findChildViewById(rootView, id);
      if (naviPdfView2 == null) {
        break missingId;
      }
      NaviPdfView2Binding binding_naviPdfView2 = NaviPdfView2Binding.bind(naviPdfView2);

      id = R.id.pageView;
      RelativeLayout pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      id = R.id.pdf_left_right_info;
      View pdfLeftRightInfo = ViewBindings.findChildViewById(rootView, id);
      if (pdfLeftRightInfo == null) {
        break missingId;
      }
      PdfLeftRightInfoBinding binding_pdfLeftRightInfo = PdfLeftRightInfoBinding.bind(pdfLeftRightInfo);

      id = R.id.pdf_right_left_info;
      View pdfRightLeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (pdfRightLeftInfo == null) {
        break missingId;
      }
      PdfRightLeftInfoBinding binding_pdfRightLeftInfo = PdfRightLeftInfoBinding.bind(pdfRightLeftInfo);

      id = R.id.pdf_top_bottom_info;
      View pdfTopBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (pdfTopBottomInfo == null) {
        break missingId;
      }
      PdfTopBottomInfoBinding binding_pdfTopBottomInfo = PdfTopBottomInfoBinding.bind(pdfTopBottomInfo);

      // Requires the layout's outermost view to be a RelativeLayout; otherwise the cast throws
      // once all lookups have succeeded.
      return new ActivityPdfViewerBinding((RelativeLayout) rootView, background, loadingGifGray1,
          binding_naviPdfView1, binding_naviPdfView2, pageView, binding_pdfLeftRightInfo,
          binding_pdfRightLeftInfo, binding_pdfTopBottomInfo);
    }
    // If pageView were missing, id would hold R.id.pageView, and the message would end with that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
