/*
 * Wraps the scrap_color_dialog layout. inflate builds the tree and passes it to bind, which
 * requires five ImageViews (blue, green, red, under-line and yellow) under the LinearLayout root
 * and stores them in final public fields. bind searches for them in that order and aborts at the
 * first missing one with a NullPointerException naming its ID.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapColorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView scrapColorDialogBlue;

  @NonNull
  public final ImageView scrapColorDialogGreen;

  @NonNull
  public final ImageView scrapColorDialogRed;

  @NonNull
  public final ImageView scrapColorDialogUnderLine;

  @NonNull
  public final ImageView scrapColorDialogYellow;

  /**
   * Private; only bind calls it, after every lookup has returned a view.
   */
  private ScrapColorDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView scrapColorDialogBlue, @NonNull ImageView scrapColorDialogGreen,
      @NonNull ImageView scrapColorDialogRed, @NonNull ImageView scrapColorDialogUnderLine,
      @NonNull ImageView scrapColorDialogYellow) {
    this.rootView = rootView;
    this.scrapColorDialogBlue = scrapColorDialogBlue;
    this.scrapColorDialogGreen = scrapColorDialogGreen;
    this.scrapColorDialogRed = scrapColorDialogRed;
    this.scrapColorDialogUnderLine = scrapColorDialogUnderLine;
    this.scrapColorDialogYellow = scrapColorDialogYellow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrapColorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrapColorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. addView below attaches when attachToParent is true, and then
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.scrap_color_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrapColorDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the ID under search. If scrapColorDialogRed is missing, blue and green are found,
    // the red lookup returns null, and the message names scrapColorDialogRed.
    missingId: {
      id = R.id.scrapColorDialogBlue;
      ImageView scrapColorDialogBlue = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorDialogBlue == null) {
        break missingId;
      }

      id = R.id.scrapColorDialogGreen;
      ImageView scrapColorDialogGreen = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorDialogGreen == null) {
        break missingId;
      }

      id = R.id.scrapColorDialogRed;
      ImageView scrapColorDialogRed = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorDialogRed == null) {
        break missingId;
      }

      id = R.id.scrapColorDialogUnderLine;
      // Any view under this ID that is not an ImageView fails with ClassCastException at this
      // assignment.
      ImageView scrapColorDialogUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorDialogUnderLine == null) {
        break missingId;
      }

      id = R.id.scrapColorDialogYellow;
      ImageView scrapColorDialogYellow = ViewBindings.findChildViewById(rootView, id);
      if (scrapColorDialogYellow == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once all five lookups succeed.
      return new ScrapColorDialogBinding((LinearLayout) rootView, scrapColorDialogBlue,
          scrapColorDialogGreen, scrapColorDialogRed, scrapColorDialogUnderLine,
          scrapColorDialogYellow);
    }
    // Only reached through a break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
