/*
 * Binds the views of the activity_epub_viewer layout, whose root must be a RelativeLayout, to
 * typed fields. The inflate methods build the view tree and pass its root to bind. bind looks up
 * each of seventeen required views in a fixed order. It wraps the included layouts in their own
 * binding classes and keeps direct widgets such as the EpubSurfaceView and the ProgressBar as they
 * are. There are no optional views here, so the first missing id stops binding with a
 * NullPointerException that names it.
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
import com.melveto.widget.EpubSurfaceView;

public final class ActivityEpubViewerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the inflated root to that class; a layout with a
   * different root type fails in bind with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Plain widgets such as this one are stored directly, with no wrapping binding.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView bookmarkScroll;

  /**
   * The five Epub*Info fields wrap included layouts, and each exposes the views inside its include
   * through its own binding class.
   */
  @NonNull
  public final EpubAddInfoBinding epubAddInfo;

  @NonNull
  public final EpubLeftRightInfoBinding epubLeftRightInfo;

  @NonNull
  public final EpubRightLeftInfoBinding epubRightLeftInfo;

  @NonNull
  public final EpubScrollInfoBinding epubScrollInfo;

  @NonNull
  public final EpubTopBottomInfoBinding epubTopBottomInfo;

  /**
   * The lookup's generic return is assigned to EpubSurfaceView, so a view with this id of another
   * class would fail with a ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final EpubSurfaceView fullscreenContent;

  @NonNull
  public final ProgressBar loadingGifGray1;

  /**
   * Bindings for the two included page navigation layouts.
   */
  @NonNull
  public final NaviPageView1Binding naviPageView1;

  @NonNull
  public final NaviPageView2Binding naviPageView2;

  @NonNull
  public final RelativeLayout pageView;

  /**
   * The scrap colour layout and the three scrap menu layouts are also included layouts, each
   * wrapped in its own binding.
   */
  @NonNull
  public final ViewerScrapColorBinding viewerScrapColor;

  @NonNull
  public final ViewerScrapMenu1Binding viewerScrapMenu1;

  @NonNull
  public final ViewerScrapMenu2Binding viewerScrapMenu2;

  @NonNull
  public final ViewerScrapMenu3Binding viewerScrapMenu3;

  /**
   * Private; the only caller is bind, after every argument has been checked.
   */
  private ActivityEpubViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView bookmarkScroll,
      @NonNull EpubAddInfoBinding epubAddInfo, @NonNull EpubLeftRightInfoBinding epubLeftRightInfo,
      @NonNull EpubRightLeftInfoBinding epubRightLeftInfo,
      @NonNull EpubScrollInfoBinding epubScrollInfo,
      @NonNull EpubTopBottomInfoBinding epubTopBottomInfo,
      @NonNull EpubSurfaceView fullscreenContent, @NonNull ProgressBar loadingGifGray1,
      @NonNull NaviPageView1Binding naviPageView1, @NonNull NaviPageView2Binding naviPageView2,
      @NonNull RelativeLayout pageView, @NonNull ViewerScrapColorBinding viewerScrapColor,
      @NonNull ViewerScrapMenu1Binding viewerScrapMenu1,
      @NonNull ViewerScrapMenu2Binding viewerScrapMenu2,
      @NonNull ViewerScrapMenu3Binding viewerScrapMenu3) {
    this.rootView = rootView;
    this.background = background;
    this.bookmarkScroll = bookmarkScroll;
    this.epubAddInfo = epubAddInfo;
    this.epubLeftRightInfo = epubLeftRightInfo;
    this.epubRightLeftInfo = epubRightLeftInfo;
    this.epubScrollInfo = epubScrollInfo;
    this.epubTopBottomInfo = epubTopBottomInfo;
    this.fullscreenContent = fullscreenContent;
    this.loadingGifGray1 = loadingGifGray1;
    this.naviPageView1 = naviPageView1;
    this.naviPageView2 = naviPageView2;
    this.pageView = pageView;
    this.viewerScrapColor = viewerScrapColor;
    this.viewerScrapMenu1 = viewerScrapMenu1;
    this.viewerScrapMenu2 = viewerScrapMenu2;
    this.viewerScrapMenu3 = viewerScrapMenu3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind cast and stored, so no further cast is needed.
    return rootView;
  }

  @NonNull
  public static ActivityEpubViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given layout params by a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout attributes are resolved against parent, but it is attached only through
    // addView; attachToParent true with a null parent is not supported.
    View root = inflater.inflate(R.layout.activity_epub_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view makes this throw, even after the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEpubViewerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // The labeled block is left early by a break when a view is missing, or by the return at its
    // end when none is.
    missingId: {
      // Setting id before each lookup means a break leaves id naming the view that was not found;
      // checks stop at the first gap, so later ids are never looked up.
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bookmarkScroll;
      ImageView bookmarkScroll = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkScroll == null) {
        break missingId;
      }

      id = R.id.epub_add_info;
      // Included layouts are found as plain Views, then checked, then bound, so the nested bind
      // never receives null.
      View epubAddInfo = ViewBindings.findChildViewById(rootView, id);
      if (epubAddInfo == null) {
        break missingId;
      }
      EpubAddInfoBinding binding_epubAddInfo = EpubAddInfoBinding.bind(epubAddInfo);

      id = R.id.epub_left_right_info;
      View epubLeftRightInfo = ViewBindings.findChildViewById(rootView, id);
      if (epubLeftRightInfo == null) {
        break missingId;
      }
      EpubLeftRightInfoBinding binding_epubLeftRightInfo = EpubLeftRightInfoBinding.bind(epubLeftRightInfo);

      id = R.id.epub_right_left_info;
      View epubRightLeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (epubRightLeftInfo == null) {
        break missingId;
      }
      EpubRightLeftInfoBinding binding_epubRightLeftInfo = EpubRightLeftInfoBinding.bind(epubRightLeftInfo);

      id = R.id.epub_scroll_info;
      View epubScrollInfo = ViewBindings.findChildViewById(rootView, id);
      if (epubScrollInfo == null) {
        break missingId;
      }
      EpubScrollInfoBinding binding_epubScrollInfo = EpubScrollInfoBinding.bind(epubScrollInfo);

      id = R.id.epub_top_bottom_info;
      View epubTopBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (epubTopBottomInfo == null) {
        break missingId;
      }
      EpubTopBottomInfoBinding binding_epubTopBottomInfo = EpubTopBottomInfoBinding.bind(epubTopBottomInfo);

      // The surface view's lookup is checked like the others; without it this binding cannot be
      // built.
      id = R.id.fullscreen_content;
      EpubSurfaceView fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      // A ProgressBar found by id, stored as-is.
      id = R.id.loadingGifGray1;
      ProgressBar loadingGifGray1 = ViewBindings.findChildViewById(rootView, id);
      if (loadingGifGray1 == null) {
        break missingId;
      }

      id = R.id.navi_page_view1;
      View naviPageView1 = ViewBindings.findChildViewById(rootView, id);
      if (naviPageView1 == null) {
        break missingId;
      }
      NaviPageView1Binding binding_naviPageView1 = NaviPageView1Binding.bind(naviPageView1);

      id = R.id.navi_page_view2;
      View naviPageView2 = ViewBindings.findChildViewById(rootView, id);
      if (naviPageView2 == null) {
        break missingId;
      }
      NaviPageView2Binding binding_naviPageView2 = NaviPageView2Binding.bind(naviPageView2);

      id = R.id.pageView;
      RelativeLayout pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      id = R.id.viewer_scrap_color;
      View viewerScrapColor = ViewBindings.findChildViewById(rootView, id);
      if (viewerScrapColor == null) {
        break missingId;
      }
      ViewerScrapColorBinding binding_viewerScrapColor = ViewerScrapColorBinding.bind(viewerScrapColor);

      id = R.id.viewer_scrap_menu1;
      View viewerScrapMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (viewerScrapMenu1 == null) {
        break missingId;
      }
      ViewerScrapMenu1Binding binding_viewerScrapMenu1 = ViewerScrapMenu1Binding.bind(viewerScrapMenu1);

      id = R.id.viewer_scrap_menu2;
      View viewerScrapMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (viewerScrapMenu2 == null) {
        break missingId;
      }
      ViewerScrapMenu2Binding binding_viewerScrapMenu2 = ViewerScrapMenu2Binding.bind(viewerScrapMenu2);

      id = R.id.viewer_scrap_menu3;
      View viewerScrapMenu3 = ViewBindings.findChildViewById(rootView, id);
      if (viewerScrapMenu3 == null) {
        break missingId;
      }
      ViewerScrapMenu3Binding binding_viewerScrapMenu3 = ViewerScrapMenu3Binding.bind(viewerScrapMenu3);

      // All seventeen lookups passed; the root is cast here and nowhere earlier.
      return new ActivityEpubViewerBinding((RelativeLayout) rootView, background, bookmarkScroll,
          binding_epubAddInfo, binding_epubLeftRightInfo, binding_epubRightLeftInfo, binding_epubScrollInfo,
          binding_epubTopBottomInfo, fullscreenContent, loadingGifGray1, binding_naviPageView1,
          binding_naviPageView2, pageView, binding_viewerScrapColor, binding_viewerScrapMenu1,
          binding_viewerScrapMenu2, binding_viewerScrapMenu3);
    }
    // For example, if viewer_scrap_menu2 is missing, id holds R.id.viewer_scrap_menu2, and the
    // message ends with its full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
