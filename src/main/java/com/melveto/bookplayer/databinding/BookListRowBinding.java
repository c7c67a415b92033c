/*
 * Gives typed access to the views of one row inflated from R.layout.book_list_row. Either inflate
 * overload inflates the layout and hands the root to bind, which looks up each child by ID in a
 * fixed order and passes them all to the private constructor. Lookups stop at the first required
 * view that is absent, and bind then throws a NullPointerException naming that ID. bookListEmpty
 * is the one view allowed to be absent. An instance only holds references, so each field shows
 * whatever the caller later sets on that view.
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
import com.melveto.widget.MiddleEllipsisTextView;

public final class BookListRowBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view passed to bind, not one of its children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this ID, unlike every other field here, so
   * callers must check it before use.
   */
  @Nullable
  public final RelativeLayout bookListEmpty;

  @NonNull
  public final RelativeLayout bookListLayout;

  @NonNull
  public final RelativeLayout bookListLayoutPendding;

  @NonNull
  public final TextView bookListLayoutPenddingText;

  @NonNull
  public final ImageView downBackColor;

  @NonNull
  public final TextView downProgressText;

  @NonNull
  public final ImageView listCheckIcon;

  @NonNull
  public final ImageView listFileTypeIcon;

  @NonNull
  public final ImageView listIBookIcon;

  @NonNull
  public final RelativeLayout listIcon;

  @NonNull
  public final ImageView listImg;

  @NonNull
  public final ImageView listImgBorder;

  @NonNull
  public final ImageView listImgDownIcon;

  @NonNull
  public final RelativeLayout listImgFrame;

  @NonNull
  public final ImageView listImgRibbonIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final View readBookImg;

  @NonNull
  public final MiddleEllipsisTextView rowText;

  @NonNull
  public final TextView rowText2;

  @NonNull
  public final TextView rowText3;

  @NonNull
  public final TextView rowText4;

  @NonNull
  public final TextView serialCountText;

  @NonNull
  public final LinearLayout serialNextLayout;

  /**
   * Private so that instances come only from bind, which has already null-checked each child it
   * passes except bookListEmpty.
   */
  private BookListRowBinding(@NonNull LinearLayout rootView,
      @Nullable RelativeLayout bookListEmpty, @NonNull RelativeLayout bookListLayout,
      @NonNull RelativeLayout bookListLayoutPendding,
      @NonNull TextView bookListLayoutPenddingText, @NonNull ImageView downBackColor,
      @NonNull TextView downProgressText, @NonNull ImageView listCheckIcon,
      @NonNull ImageView listFileTypeIcon, @NonNull ImageView listIBookIcon,
      @NonNull RelativeLayout listIcon, @NonNull ImageView listImg, @NonNull ImageView listImgBorder,
      @NonNull ImageView listImgDownIcon, @NonNull RelativeLayout listImgFrame,
      @NonNull ImageView listImgRibbonIcon, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout progressBarLayout, @NonNull View readBookImg,
      @NonNull MiddleEllipsisTextView rowText, @NonNull TextView rowText2,
      @NonNull TextView rowText3, @NonNull TextView rowText4, @NonNull TextView serialCountText,
      @NonNull LinearLayout serialNextLayout) {
    this.rootView = rootView;
    this.bookListEmpty = bookListEmpty;
    this.bookListLayout = bookListLayout;
    this.bookListLayoutPendding = bookListLayoutPendding;
    this.bookListLayoutPenddingText = bookListLayoutPenddingText;
    this.downBackColor = downBackColor;
    this.downProgressText = downProgressText;
    this.listCheckIcon = listCheckIcon;
    this.listFileTypeIcon = listFileTypeIcon;
    this.listIBookIcon = listIBookIcon;
    this.listIcon = listIcon;
    this.listImg = listImg;
    this.listImgBorder = listImgBorder;
    this.listImgDownIcon = listImgDownIcon;
    this.listImgFrame = listImgFrame;
    this.listImgRibbonIcon = listImgRibbonIcon;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.readBookImg = readBookImg;
    this.rowText = rowText;
    this.rowText2 = rowText2;
    this.rowText3 = rowText3;
    this.rowText4 = rowText4;
    this.serialCountText = serialCountText;
    this.serialNextLayout = serialNextLayout;
  }

  /**
   * Returns the row's LinearLayout root, the view callers attach to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no LayoutParams to land in
   * until the row is added to a ViewGroup.
   */
  @NonNull
  public static BookListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent
    // instead of the row, and bind would then search and cast the wrong view. The parent is still
    // passed so the root gets matching LayoutParams.
    View root = inflater.inflate(R.layout.book_list_row, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListRowBinding bind(@NonNull View rootView) {
    // Assigned before each required lookup, so after a break it still holds the ID of the view
    // that was not found.
    int id;
    // Labeled block whose only normal exit is the return at its end; any break skips straight to
    // the exception below.
    missingId: {
      // optional view, may be absent in some layout variants
      RelativeLayout bookListEmpty = ViewBindings.findChildViewById(rootView, R.id.book_list_empty);

      // The checks run in this order and stop at the first miss, so only that one ID is reported
      // even if later views are also absent.
      id = R.id.book_list_layout;
      RelativeLayout bookListLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookListLayout == null) {
        break missingId;
      }

      id = R.id.book_list_layout_pendding;
      RelativeLayout bookListLayoutPendding = ViewBindings.findChildViewById(rootView, id);
      if (bookListLayoutPendding == null) {
        break missingId;
      }

      id = R.id.book_list_layout_pendding_text;
      TextView bookListLayoutPenddingText = ViewBindings.findChildViewById(rootView, id);
      if (bookListLayoutPenddingText == null) {
        break missingId;
      }

      id = R.id.down_back_color;
      ImageView downBackColor = ViewBindings.findChildViewById(rootView, id);
      if (downBackColor == null) {
        break missingId;
      }

      id = R.id.down_progress_text;
      TextView downProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downProgressText == null) {
        break missingId;
      }

      id = R.id.list_check_icon;
      ImageView listCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (listCheckIcon == null) {
        break missingId;
      }

      id = R.id.list_file_type_icon;
      ImageView listFileTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (listFileTypeIcon == null) {
        break missingId;
      }

      id = R.id.list_i_book_icon;
      ImageView listIBookIcon = ViewBindings.findChildViewById(rootView, id);
      if (listIBookIcon == null) {
        break missingId;
      }

      id = R.id.list_icon;
      RelativeLayout listIcon = ViewBindings.findChildViewById(rootView, id);
      if (listIcon == null) {
        break missingId;
      }

      id = R.id.list_img;
      ImageView listImg = ViewBindings.findChildViewById(rootView, id);
      if (listImg == null) {
        break missingId;
      }

      id = R.id.list_img_border;
      ImageView listImgBorder = ViewBindings.findChildViewById(rootView, id);
      if (listImgBorder == null) {
        break missingId;
      }

      id = R.id.list_img_down_icon;
      ImageView listImgDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (listImgDownIcon == null) {
        break missingId;
      }

      id = R.id.list_img_frame;
      RelativeLayout listImgFrame = ViewBindings.findChildViewById(rootView, id);
      if (listImgFrame == null) {
        break missingId;
      }

      id = R.id.list_img_ribbon_icon;
      ImageView listImgRibbonIcon = ViewBindings.findChildViewById(rootView, id);
      if (listImgRibbonIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.read_book_img;
      // Typed as plain View, so any widget with this ID passes the lookup.
      View readBookImg = ViewBindings.findChildViewById(rootView, id);
      if (readBookImg == null) {
        break missingId;
      }

      id = R.id.row_text;
      // findChildViewById's generic result is cast on assignment, so if row_text in the layout is
      // not a MiddleEllipsisTextView this line throws ClassCastException rather than the
      // missing-view error.
      MiddleEllipsisTextView rowText = ViewBindings.findChildViewById(rootView, id);
      if (rowText == null) {
        break missingId;
      }

      id = R.id.row_text2;
      TextView rowText2 = ViewBindings.findChildViewById(rootView, id);
      if (rowText2 == null) {
        break missingId;
      }

      id = R.id.row_text3;
      TextView rowText3 = ViewBindings.findChildViewById(rootView, id);
      if (rowText3 == null) {
        break missingId;
      }

      id = R.id.row_text4;
      TextView rowText4 = ViewBindings.findChildViewById(rootView, id);
      if (rowText4 == null) {
        break missingId;
      }

      id = R.id.serial_count_text;
      TextView serialCountText = ViewBindings.findChildViewById(rootView, id);
      if (serialCountText == null) {
        break missingId;
      }

      id = R.id.serial_next_layout;
      LinearLayout serialNextLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialNextLayout == null) {
        break missingId;
      }

      // The cast of rootView happens only now, after every lookup has succeeded. A root that is
      // not a LinearLayout throws ClassCastException here instead of the missing-view error.
      return new BookListRowBinding((LinearLayout) rootView, bookListEmpty, bookListLayout,
          bookListLayoutPendding, bookListLayoutPenddingText, downBackColor, downProgressText,
          listCheckIcon, listFileTypeIcon, listIBookIcon, listIcon, listImg, listImgBorder,
          listImgDownIcon, listImgFrame, listImgRibbonIcon, progressBar, progressBarLayout,
          readBookImg, rowText, rowText2, rowText3, rowText4, serialCountText, serialNextLayout);
    }
    // Converts the numeric ID into its resource name, such as
    // "com.melveto.bookplayer:id/row_text", so the error names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The failure is raised at bind time instead of leaving a null
    // field for later code to trip over.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
