/*
 * Binds the views of R.layout.bookshelf_footer_layout to fields so callers can reach each one
 * without their own lookups. inflate produces the root and passes it to bind, which looks up
 * twenty children in a fixed order and builds the instance through the private constructor. Every
 * child is required, and the first one missing makes bind throw a NullPointerException naming its
 * ID. footerBarLayout is not looked up at all but is the root itself, so it and getRoot() return
 * the same object.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class BookshelfFooterLayoutBinding implements ViewBinding {
  /**
   * Same object as footerBarLayout; bind casts the passed view to RelativeLayout for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView allDownload;

  @NonNull
  public final ImageView appSetting;

  @NonNull
  public final ImageView buyList;

  @NonNull
  public final TextView editAllSelect;

  @NonNull
  public final TextView editAllSelectCancel;

  @NonNull
  public final TextView editDelete;

  @NonNull
  public final TextView editMove;

  @NonNull
  public final RelativeLayout footerAllDownload;

  @NonNull
  public final RelativeLayout footerAppSetting;

  @NonNull
  public final LinearLayout footerBar;

  /**
   * Not a child: bind assigns the root here, so code that changes this view changes the whole
   * footer.
   */
  @NonNull
  public final RelativeLayout footerBarLayout;

  @NonNull
  public final RelativeLayout footerBuyList;

  @NonNull
  public final TextView footerDownCancel;

  @NonNull
  public final TextView footerDownPercentText;

  @NonNull
  public final ProgressBar footerDownProgressBar;

  @NonNull
  public final TextView footerDownTitleText;

  @NonNull
  public final RelativeLayout footerDownloadLayout;

  @NonNull
  public final TextView footerDownloadText;

  @NonNull
  public final RelativeLayout footerEditBar;

  @NonNull
  public final RelativeLayout footerFreeGift;

  @NonNull
  public final ImageView freeGift;

  /**
   * Private; only bind calls it, after null-checking each looked-up child.
   */
  private BookshelfFooterLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView allDownload, @NonNull ImageView appSetting, @NonNull ImageView buyList,
      @NonNull TextView editAllSelect, @NonNull TextView editAllSelectCancel,
      @NonNull TextView editDelete, @NonNull TextView editMove,
      @NonNull RelativeLayout footerAllDownload, @NonNull RelativeLayout footerAppSetting,
      @NonNull LinearLayout footerBar, @NonNull RelativeLayout footerBarLayout,
      @NonNull RelativeLayout footerBuyList, @NonNull TextView footerDownCancel,
      @NonNull TextView footerDownPercentText, @NonNull ProgressBar footerDownProgressBar,
      @NonNull TextView footerDownTitleText, @NonNull RelativeLayout footerDownloadLayout,
      @NonNull TextView footerDownloadText, @NonNull RelativeLayout footerEditBar,
      @NonNull RelativeLayout footerFreeGift, @NonNull ImageView freeGift) {
    this.rootView = rootView;
    this.allDownload = allDownload;
    this.appSetting = appSetting;
    this.buyList = buyList;
    this.editAllSelect = editAllSelect;
    this.editAllSelectCancel = editAllSelectCancel;
    this.editDelete = editDelete;
    this.editMove = editMove;
    this.footerAllDownload = footerAllDownload;
    this.footerAppSetting = footerAppSetting;
    this.footerBar = footerBar;
    this.footerBarLayout = footerBarLayout;
    this.footerBuyList = footerBuyList;
    this.footerDownCancel = footerDownCancel;
    this.footerDownPercentText = footerDownPercentText;
    this.footerDownProgressBar = footerDownProgressBar;
    this.footerDownTitleText = footerDownTitleText;
    this.footerDownloadLayout = footerDownloadLayout;
    this.footerDownloadText = footerDownloadText;
    this.footerEditBar = footerEditBar;
    this.footerFreeGift = footerFreeGift;
    this.freeGift = freeGift;
  }

  /**
   * Returns the RelativeLayout root that the caller adds to its hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfFooterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes get no LayoutParams until the footer is
    // attached somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfFooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the footer's own root, which bind needs. The parent
    // only supplies LayoutParams, and attaching is done below by addView.
    View root = inflater.inflate(R.layout.bookshelf_footer_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfFooterLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the code after the block can name the view that
    // broke out of it.
    int id;
    // Any break leaves this block and falls through to the throw; completing every lookup reaches
    // the return instead.
    missingId: {
      // The first miss wins: if all_download is absent, the error names it and no later ID is
      // checked.
      id = R.id.all_download;
      ImageView allDownload = ViewBindings.findChildViewById(rootView, id);
      if (allDownload == null) {
        break missingId;
      }

      id = R.id.app_setting;
      ImageView appSetting = ViewBindings.findChildViewById(rootView, id);
      if (appSetting == null) {
        break missingId;
      }

      id = R.id.buy_list;
      ImageView buyList = ViewBindings.findChildViewById(rootView, id);
      if (buyList == null) {
        break missingId;
      }

      id = R.id.edit_all_select;
      TextView editAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (editAllSelect == null) {
        break missingId;
      }

      id = R.id.edit_all_select_cancel;
      TextView editAllSelectCancel = ViewBindings.findChildViewById(rootView, id);
      if (editAllSelectCancel == null) {
        break missingId;
      }

      id = R.id.edit_delete;
      TextView editDelete = ViewBindings.findChildViewById(rootView, id);
      if (editDelete == null) {
        break missingId;
      }

      id = R.id.edit_move;
      TextView editMove = ViewBindings.findChildViewById(rootView, id);
      if (editMove == null) {
        break missingId;
      }

      id = R.id.footer_all_download;
      RelativeLayout footerAllDownload = ViewBindings.findChildViewById(rootView, id);
      if (footerAllDownload == null) {
        break missingId;
      }

      id = R.id.footer_app_setting;
      RelativeLayout footerAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (footerAppSetting == null) {
        break missingId;
      }

      id = R.id.footer_bar;
      LinearLayout footerBar = ViewBindings.findChildViewById(rootView, id);
      if (footerBar == null) {
        break missingId;
      }

      // The root itself is used, with no lookup and no update to id. If the root is not a
      // RelativeLayout, this cast throws ClassCastException before the remaining lookups run.
      RelativeLayout footerBarLayout = (RelativeLayout) rootView;

      id = R.id.footer_buy_list;
      RelativeLayout footerBuyList = ViewBindings.findChildViewById(rootView, id);
      if (footerBuyList == null) {
        break missingId;
      }

      id = R.id.footer_down_cancel;
      TextView footerDownCancel = ViewBindings.findChildViewById(rootView, id);
      if (footerDownCancel == null) {
        break missingId;
      }

      id = R.id.footer_down_percent_text;
      TextView footerDownPercentText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownPercentText == null) {
        break missingId;
      }

      // These IDs mix naming styles, such as footer_down_progressBar and footer_downloadLayout,
      // and the lookups must use exactly these names.
      id = R.id.footer_down_progressBar;
      ProgressBar footerDownProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerDownProgressBar == null) {
        break missingId;
      }

      id = R.id.footer_down_title_text;
      TextView footerDownTitleText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownTitleText == null) {
        break missingId;
      }

      id = R.id.footer_downloadLayout;
      RelativeLayout footerDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerDownloadLayout == null) {
        break missingId;
      }

      id = R.id.footer_download_text;
      TextView footerDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownloadText == null) {
        break missingId;
      }

      id = R.id.footer_edit_bar;
      RelativeLayout footerEditBar = ViewBindings.findChildViewById(rootView, id);
      if (footerEditBar == null) {
        break missingId;
      }

      id = R.id.footer_free_gift;
      RelativeLayout footerFreeGift = ViewBindings.findChildViewById(rootView, id);
      if (footerFreeGift == null) {
        break missingId;
      }

      id = R.id.free_gift;
      ImageView freeGift = ViewBindings.findChildViewById(rootView, id);
      if (freeGift == null) {
        break missingId;
      }

      // The root is cast a second time here; the earlier cast in the block already guarantees that
      // this one succeeds.
      return new BookshelfFooterLayoutBinding((RelativeLayout) rootView, allDownload, appSetting,
          buyList, editAllSelect, editAllSelectCancel, editDelete, editMove, footerAllDownload,
          footerAppSetting, footerBar, footerBarLayout, footerBuyList, footerDownCancel,
          footerDownPercentText, footerDownProgressBar, footerDownTitleText, footerDownloadLayout,
          footerDownloadText, footerEditBar, footerFreeGift, freeGift);
    }
    // Turns the numeric id into its resource name, so the message names the view as it is written
    // in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails as a whole, so no partly filled instance is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
