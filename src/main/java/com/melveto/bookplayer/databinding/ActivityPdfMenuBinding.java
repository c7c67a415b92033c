/*
 * Binds the PDF menu activity layout to typed fields, so callers reach its views without looking
 * each one up by id. Both inflate methods build the view tree and then hand its root to bind; a
 * caller that already has an inflated root can call bind directly. bind finds every required
 * child, wraps each included sub-layout in its own binding, and only then calls the private
 * constructor. If any view is absent it throws rather than return a partly filled object, and all
 * fields are final, so a binding stays tied to the one tree it was made from.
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

public final class ActivityPdfMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final View naviCenter;

  @NonNull
  public final LinearLayout naviCenter1;

  /**
   * Included sub-layouts are stored as their own bindings rather than raw views, so their children
   * are reached through that binding's fields.
   */
  @NonNull
  public final NaviMoveMenuBinding naviMoveMenu;

  @NonNull
  public final NaviPageProgressBinding naviPageProgress;

  @NonNull
  public final NaviPdfMenuBinding naviPdfMenu;

  @NonNull
  public final NaviPdfSeekbarBinding naviPdfSeekbar;

  @NonNull
  public final NaviPdfTopBinding naviPdfTop;

  @NonNull
  public final LinearLayout naviTop;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView thumbnailToc;

  /**
   * Only bind calls this, after every lookup has succeeded, which is what lets all these fields be
   * declared non-null.
   */
  private ActivityPdfMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout menuLayout, @NonNull View naviCenter,
      @NonNull LinearLayout naviCenter1, @NonNull NaviMoveMenuBinding naviMoveMenu,
      @NonNull NaviPageProgressBinding naviPageProgress, @NonNull NaviPdfMenuBinding naviPdfMenu,
      @NonNull NaviPdfSeekbarBinding naviPdfSeekbar, @NonNull NaviPdfTopBinding naviPdfTop,
      @NonNull LinearLayout naviTop, @NonNull ImageView thumbnail,
      @NonNull ImageView thumbnailToc) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.naviCenter = naviCenter;
    this.naviCenter1 = naviCenter1;
    this.naviMoveMenu = naviMoveMenu;
    this.naviPageProgress = naviPageProgress;
    this.naviPdfMenu = naviPdfMenu;
    this.naviPdfSeekbar = naviPdfSeekbar;
    this.naviPdfTop = naviPdfTop;
    this.naviTop = naviTop;
    this.thumbnail = thumbnail;
    this.thumbnailToc = thumbnailToc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attach false still lets the inflater build the root's
    // layout params from it; the view is added by hand below only when asked.
    View root = inflater.inflate(R.layout.activity_pdf_menu, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfMenuBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when one fails and breaks out, id still holds the id that
    // was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw after it;
    // the block itself can only end by returning.
    missingId: {
      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.naviCenter;
      View naviCenter = ViewBindings.findChildViewById(rootView, id);
      if (naviCenter == null) {
        break missingId;
      }

      id = R.id.naviCenter1;
      LinearLayout naviCenter1 = ViewBindings.findChildViewById(rootView, id);
      if (naviCenter1 == null) {
        break missingId;
      }

      id = R.id.navi_move_menu;
      View naviMoveMenu = ViewBindings.findChildViewById(rootView, id);
      if (naviMoveMenu == null) {
        break missingId;
      }
      // The include's root view is wrapped here, and the wrapper, not the raw view, is what the
      // constructor receives.
      NaviMoveMenuBinding binding_naviMoveMenu = NaviMoveMenuBinding.bind(naviMoveMenu);

      id = R.id.navi_page_progress;
      View naviPageProgress = ViewBindings.findChildViewById(rootView, id);
      if (naviPageProgress == null) {
        break missingId;
      }
      NaviPageProgressBinding binding_naviPageProgress = NaviPageProgressBinding.bind(naviPageProgress);

      id = R.id.navi_pdf_menu;
      View naviPdfMenu = ViewBindings.findChildViewById(rootView, id);
      if (naviPdfMenu == null) {
        break missingId;
      }
      NaviPdfMenuBinding binding_naviPdfMenu = NaviPdfMenuBinding.bind(naviPdfMenu);

      id = R.id.navi_pdf_seekbar;
      View naviPdfSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (naviPdfSeekbar == null) {
        break missingId;
      }
      NaviPdfSeekbarBinding binding_naviPdfSeekbar = NaviPdfSeekbarBinding.bind(naviPdfSeekbar);

      id = R.id.navi_pdf_top;
      View naviPdfTop = ViewBindings.findChildViewById(rootView, id);
      if (naviPdfTop == null) {
        break missingId;
      }
      NaviPdfTopBinding binding_naviPdfTop = NaviPdfTopBinding.bind(naviPdfTop);

      id = R.id.navi_top;
      LinearLayout naviTop = ViewBindings.findChildViewById(rootView, id);
      if (naviTop == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnailToc;
      ImageView thumbnailToc = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailToc == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost view is a RelativeLayout; any other root type
      // fails here with a ClassCastException, even after all lookups passed.
      return new ActivityPdfMenuBinding((RelativeLayout) rootView, menuLayout, naviCenter,
          naviCenter1, binding_naviMoveMenu, binding_naviPageProgress, binding_naviPdfMenu,
          binding_naviPdfSeekbar, binding_naviPdfTop, naviTop, thumbnail, thumbnailToc);
    }
    // Lookups run in a fixed order, so only the first absent view is reported: if naviTop and
    // thumbnail were both missing, id still holds R.id.navi_top and the message names that entry's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
