/*
 * Keeps typed references to the book_grid_row layout: eighteen child views found by ID, image
 * views, text labels and nested RelativeLayouts, plus the root itself. Callers obtain a holder
 * through inflate or bind. bind checks the eighteen IDs and builds the holder only when all
 * resolve, and otherwise throws with the first missing ID. The root is exposed twice, through
 * getRoot and through listImgFrame. IDs are checked in the alphabetical order of the field names,
 * which fixes the ID a broken layout reports when several views are absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class BookGridRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView downBackColor;

  @NonNull
  public final ImageView gridBookImg;

  @NonNull
  public final ImageView gridCheckIcon;

  /**
   * Found by ID, unlike listImgFrame, so it is a nested layout and not the root.
   */
  @NonNull
  public final RelativeLayout gridClickLayout;

  @NonNull
  public final ImageView gridFileTypeIcon;

  @NonNull
  public final ImageView gridIBookIcon;

  @NonNull
  public final RelativeLayout gridIcon;

  @NonNull
  public final ImageView gridImgBorder;

  @NonNull
  public final ImageView gridImgDownIcon;

  @NonNull
  public final RelativeLayout gridImgFrame;

  @NonNull
  public final RelativeLayout gridImgInfoLine;

  @NonNull
  public final TextView gridImgLineText;

  @NonNull
  public final ImageView gridImgRibbonIcon;

  /**
   * Bound from the ID grid_list_pendding_text; it and gridListPendingLayout are separate views
   * with separate IDs.
   */
  @NonNull
  public final TextView gridListPenddingText;

  @NonNull
  public final RelativeLayout gridListPendingLayout;

  @NonNull
  public final TextView gridText;

  /**
   * Alias of rootView, assigned by casting the root in bind, not a child found by ID.
   */
  @NonNull
  public final RelativeLayout listImgFrame;

  @NonNull
  public final ImageView readBookImg;

  @NonNull
  public final ImageView serialMoreImg;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private BookGridRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView downBackColor,
      @NonNull ImageView gridBookImg, @NonNull ImageView gridCheckIcon,
      @NonNull RelativeLayout gridClickLayout, @NonNull ImageView gridFileTypeIcon,
      @NonNull ImageView gridIBookIcon, @NonNull RelativeLayout gridIcon,
      @NonNull ImageView gridImgBorder, @NonNull ImageView gridImgDownIcon,
      @NonNull RelativeLayout gridImgFrame, @NonNull RelativeLayout gridImgInfoLine,
      @NonNull TextView gridImgLineText, @NonNull ImageView gridImgRibbonIcon,
      @NonNull TextView gridListPenddingText, @NonNull RelativeLayout gridListPendingLayout,
      @NonNull TextView gridText, @NonNull RelativeLayout listImgFrame,
      @NonNull ImageView readBookImg, @NonNull ImageView serialMoreImg) {
    this.rootView = rootView;
    this.downBackColor = downBackColor;
    this.gridBookImg = gridBookImg;
    this.gridCheckIcon = gridCheckIcon;
    this.gridClickLayout = gridClickLayout;
    this.gridFileTypeIcon = gridFileTypeIcon;
    this.gridIBookIcon = gridIBookIcon;
    this.gridIcon = gridIcon;
    this.gridImgBorder = gridImgBorder;
    this.gridImgDownIcon = gridImgDownIcon;
    this.gridImgFrame = gridImgFrame;
    this.gridImgInfoLine = gridImgInfoLine;
    this.gridImgLineText = gridImgLineText;
    this.gridImgRibbonIcon = gridImgRibbonIcon;
    this.gridListPenddingText = gridListPenddingText;
    this.gridListPendingLayout = gridListPendingLayout;
    this.gridText = gridText;
    this.listImgFrame = listImgFrame;
    this.readBookImg = readBookImg;
    this.serialMoreImg = serialMoreImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookGridRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params; attaching happens below, so the view handed to bind
    // is always the layout's own root.
    View root = inflater.inflate(R.layout.book_grid_row, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookGridRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every step first records its ID; findChildViewById searches the root's descendants and
      // returns null when none matches, which triggers the break.
      id = R.id.down_back_color;
      ImageView downBackColor = ViewBindings.findChildViewById(rootView, id);
      if (downBackColor == null) {
        break missingId;
      }

      id = R.id.grid_book_img;
      ImageView gridBookImg = ViewBindings.findChildViewById(rootView, id);
      if (gridBookImg == null) {
        break missingId;
      }

      id = R.id.grid_check_icon;
      ImageView gridCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridCheckIcon == null) {
        break missingId;
      }

      id = R.id.grid_click_layout;
      // The local's declared type sets the cast applied to the found view, so a view of the wrong
      // class at this ID throws ClassCastException instead of breaking out.
      RelativeLayout gridClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridClickLayout == null) {
        break missingId;
      }

      id = R.id.grid_file_type_icon;
      ImageView gridFileTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridFileTypeIcon == null) {
        break missingId;
      }

      id = R.id.grid_i_book_icon;
      ImageView gridIBookIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridIBookIcon == null) {
        break missingId;
      }

      id = R.id.grid_icon;
      RelativeLayout gridIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridIcon == null) {
        break missingId;
      }

      id = R.id.grid_img_border;
      ImageView gridImgBorder = ViewBindings.findChildViewById(rootView, id);
      if (gridImgBorder == null) {
        break missingId;
      }

      id = R.id.grid_img_down_icon;
      ImageView gridImgDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridImgDownIcon == null) {
        break missingId;
      }

      id = R.id.grid_img_frame;
      RelativeLayout gridImgFrame = ViewBindings.findChildViewById(rootView, id);
      if (gridImgFrame == null) {
        break missingId;
      }

      id = R.id.grid_img_info_line;
      RelativeLayout gridImgInfoLine = ViewBindings.findChildViewById(rootView, id);
      if (gridImgInfoLine == null) {
        break missingId;
      }

      id = R.id.grid_img_line_text;
      TextView gridImgLineText = ViewBindings.findChildViewById(rootView, id);
      if (gridImgLineText == null) {
        break missingId;
      }

      id = R.id.grid_img_ribbon_icon;
      ImageView gridImgRibbonIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridImgRibbonIcon == null) {
        break missingId;
      }

      id = R.id.grid_list_pendding_text;
      TextView gridListPenddingText = ViewBindings.findChildViewById(rootView, id);
      if (gridListPenddingText == null) {
        break missingId;
      }

      id = R.id.grid_list_pending_layout;
      RelativeLayout gridListPendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridListPendingLayout == null) {
        break missingId;
      }

      id = R.id.grid_text;
      TextView gridText = ViewBindings.findChildViewById(rootView, id);
      if (gridText == null) {
        break missingId;
      }

      // Sits between the grid_text and read_book_img checks in field order, so a
      // non-RelativeLayout root throws ClassCastException only after the first sixteen lookups
      // succeed.
      RelativeLayout listImgFrame = (RelativeLayout) rootView;

      id = R.id.read_book_img;
      ImageView readBookImg = ViewBindings.findChildViewById(rootView, id);
      if (readBookImg == null) {
        break missingId;
      }

      id = R.id.serial_more_img;
      ImageView serialMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (serialMoreImg == null) {
        break missingId;
      }

      // All eighteen lookups and the root cast have succeeded by this point, so every constructor
      // argument is non-null.
      return new BookGridRowBinding((RelativeLayout) rootView, downBackColor, gridBookImg,
          gridCheckIcon, gridClickLayout, gridFileTypeIcon, gridIBookIcon, gridIcon, gridImgBorder,
          gridImgDownIcon, gridImgFrame, gridImgInfoLine, gridImgLineText, gridImgRibbonIcon,
          gridListPenddingText, gridListPendingLayout, gridText, listImgFrame, readBookImg,
          serialMoreImg);
    }
    // Example: if the first fifteen views resolve but grid_text does not, id is R.id.grid_text and
    // the message ends with its full resource name; read_book_img and serial_more_img are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
