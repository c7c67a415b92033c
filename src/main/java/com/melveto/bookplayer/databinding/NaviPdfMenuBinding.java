/*
 * Maps the navi_pdf_menu layout to five ImageButton fields: reviewBtn, scrapBtn, settingBtn,
 * tocBtn and viewerSettingBtn. Callers get an instance through inflate, which builds the view tree
 * and then calls bind, or they call bind directly on a tree inflated elsewhere. bind searches for
 * the buttons in a fixed order. It either returns a binding holding all five or throws naming the
 * first missing id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviPdfMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton reviewBtn;

  @NonNull
  public final ImageButton scrapBtn;

  @NonNull
  public final ImageButton settingBtn;

  @NonNull
  public final ImageButton tocBtn;

  @NonNull
  public final ImageButton viewerSettingBtn;

  /**
   * The constructor is private, so instances come only from bind, after every button has been
   * checked non-null.
   */
  private NaviPdfMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton reviewBtn,
      @NonNull ImageButton scrapBtn, @NonNull ImageButton settingBtn, @NonNull ImageButton tocBtn,
      @NonNull ImageButton viewerSettingBtn) {
    this.rootView = rootView;
    this.reviewBtn = reviewBtn;
    this.scrapBtn = scrapBtn;
    this.settingBtn = settingBtn;
    this.tocBtn = tocBtn;
    this.viewerSettingBtn = viewerSettingBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviPdfMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviPdfMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is a separate addView call, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.navi_pdf_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviPdfMenuBinding bind(@NonNull View rootView) {
    int id;
    // Say reviewBtn and scrapBtn are found but settingBtn is not. The break then leaves id equal
    // to R.id.settingBtn, and tocBtn and viewerSettingBtn are never searched.
    missingId: {
      id = R.id.reviewBtn;
      ImageButton reviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (reviewBtn == null) {
        break missingId;
      }

      id = R.id.scrapBtn;
      ImageButton scrapBtn = ViewBindings.findChildViewById(rootView, id);
      if (scrapBtn == null) {
        break missingId;
      }

      id = R.id.settingBtn;
      ImageButton settingBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingBtn == null) {
        break missingId;
      }

      id = R.id.tocBtn;
      ImageButton tocBtn = ViewBindings.findChildViewById(rootView, id);
      if (tocBtn == null) {
        break missingId;
      }

      id = R.id.viewerSettingBtn;
      ImageButton viewerSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewerSettingBtn == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a RelativeLayout throws a
      // ClassCastException here.
      return new NaviPdfMenuBinding((RelativeLayout) rootView, reviewBtn, scrapBtn, settingBtn,
          tocBtn, viewerSettingBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
