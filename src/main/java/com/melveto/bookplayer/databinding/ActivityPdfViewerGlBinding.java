/*
 * Binds the GL-based PDF viewer layout to typed fields, including the PDFGLLayoutView that is
 * found directly by id rather than through a nested binding. The inflate methods create the tree
 * and call bind, which checks the required views in a fixed order, wraps the four included info
 * sub-layouts in their own bindings, and only then builds the object. The first view not found
 * causes a NullPointerException that names its resource, and the root must be a RelativeLayout.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.radaee.reader.PDFGLLayoutView;

public final class ActivityPdfViewerGlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView bookmarkBig;

  @NonNull
  public final PdfLeftRightInfoBinding pdfLeftRightInfo;

  @NonNull
  public final PdfRightLeftInfoBinding pdfRightLeftInfo;

  @NonNull
  public final PdfScrollInfoBinding pdfScrollInfo;

  @NonNull
  public final PdfTopBottomInfoBinding pdfTopBottomInfo;

  /**
   * Found by id during bind and stored as PDFGLLayoutView, so callers use it without a cast.
   */
  @NonNull
  public final PDFGLLayoutView pdfView;

  @NonNull
  public final ProgressBar progress;

  /**
   * Called only from bind, once every required view and nested binding has been found.
   */
  private ActivityPdfViewerGlBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView bookmarkBig,
      @NonNull PdfLeftRightInfoBinding pdfLeftRightInfo,
      @NonNull PdfRightLeftInfoBinding pdfRightLeftInfo,
      @NonNull PdfScrollInfoBinding pdfScrollInfo, @NonNull PdfTopBottomInfoBinding pdfTopBottomInfo,
      @NonNull PDFGLLayoutView pdfView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.background = background;
    this.bookmarkBig = bookmarkBig;
    this.pdfLeftRightInfo = pdfLeftRightInfo;
    this.pdfRightLeftInfo = pdfRightLeftInfo;
    this.pdfScrollInfo = pdfScrollInfo;
    this.pdfTopBottomInfo = pdfTopBottomInfo;
    this.pdfView = pdfView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerGlBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerGlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching happens below.
    View root = inflater.inflate(R.layout.activity_pdf_viewer_gl, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerGlBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path can name it after a break.
    int id;
    missingId: {
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bookmarkBig;
      ImageView bookmarkBig = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkBig == null) {
        break missingId;
      }

      // This id is also looked up in the non-GL viewer binding, so both layouts share the same
      // info include.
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

      id = R.id.pdf_scroll_info;
      View pdfScrollInfo = ViewBindings.findChildViewById(rootView, id);
      if (pdfScrollInfo == null) {
        break missingId;
      }
      PdfScrollInfoBinding binding_pdfScrollInfo = PdfScrollInfoBinding.bind(pdfScrollInfo);

      id = R.id.pdf_top_bottom_info;
      View pdfTopBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (pdfTopBottomInfo == null) {
        break missingId;
      }
      PdfTopBottomInfoBinding binding_pdfTopBottomInfo = PdfTopBottomInfoBinding.bind(pdfTopBottomInfo);

      id = R.id.pdf_view;
      // The generic lookup is cast to PDFGLLayoutView by this declaration, so a different view
      // class at pdf_view would throw a ClassCastException here rather than reach the missing-id
      // path.
      PDFGLLayoutView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The outermost view must be a RelativeLayout, or this cast fails after every lookup has
      // passed.
      return new ActivityPdfViewerGlBinding((RelativeLayout) rootView, background, bookmarkBig,
          binding_pdfLeftRightInfo, binding_pdfRightLeftInfo, binding_pdfScrollInfo,
          binding_pdfTopBottomInfo, pdfView, progress);
    }
    // Only the first missing view is named: with both bookmarkBig and progress absent, id still
    // holds R.id.bookmarkBig when the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
