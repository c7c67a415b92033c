/*
 * Binds the navi_pdf_seekbar layout to typed fields: two SeekBars (progressBar and
 * progressBarRtl), a progressRatio text view, a rotate button, and an inner LinearLayout. inflate
 * creates the tree and hands it to bind, and bind also accepts a tree inflated elsewhere. A
 * binding is returned only when all five children are found. Otherwise a NullPointerException
 * names the first absent id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviPdfSeekbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a child found by id, separate from the RelativeLayout root that getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final SeekBar progressBarRtl;

  @NonNull
  public final TextView progressRatio;

  @NonNull
  public final ImageButton rotateBtn;

  private NaviPdfSeekbarBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull SeekBar progressBar,
      @NonNull SeekBar progressBarRtl, @NonNull TextView progressRatio,
      @NonNull ImageButton rotateBtn) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.progressBarRtl = progressBarRtl;
    this.progressRatio = progressRatio;
    this.rotateBtn = rotateBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviPdfSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviPdfSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies the parent's layout params.
    // attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.navi_pdf_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviPdfSeekbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. For example, if linearLayout and progressBar are found but
    // progressBarRtl is not, id is R.id.progressBarRtl at the break, and progressRatio and
    // rotateBtn are not searched.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarRtl;
      SeekBar progressBarRtl = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRtl == null) {
        break missingId;
      }

      id = R.id.progressRatio;
      TextView progressRatio = ViewBindings.findChildViewById(rootView, id);
      if (progressRatio == null) {
        break missingId;
      }

      id = R.id.rotateBtn;
      ImageButton rotateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rotateBtn == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a RelativeLayout ends in a
      // ClassCastException rather than a missing-view message.
      return new NaviPdfSeekbarBinding((RelativeLayout) rootView, linearLayout, progressBar,
          progressBarRtl, progressRatio, rotateBtn);
    }
    // getResourceName turns the numeric id left by the failed lookup into its resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
