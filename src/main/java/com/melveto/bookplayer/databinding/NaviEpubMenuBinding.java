/*
 * Binds the navi_epub_menu layout, rooted at a RelativeLayout, to five required ImageButtons:
 * reviewBtn, scrapBtn, settingBtn, tocBtn and viewerSettingBtn. Each inflate overload inflates the
 * layout detached, optionally adds it to the parent, and hands the root to bind. bind looks up the
 * buttons below the root in a fixed order. The first absent one ends the search with a
 * NullPointerException naming its ID, and the binding is built only when all five are found.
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

public final class NaviEpubMenuBinding implements ViewBinding {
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
   * Private; bind is the only caller and passes views it has already checked.
   */
  private NaviEpubMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton reviewBtn,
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
  public static NaviEpubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviEpubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout view; passing parent still gives it layout
    // params for that container.
    View root = inflater.inflate(R.layout.navi_epub_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviEpubMenuBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      // Lookup order decides the report: if scrapBtn and tocBtn were both missing, the break at
      // scrapBtn leaves id on R.id.scrapBtn and tocBtn is never searched.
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

      return new NaviEpubMenuBinding((RelativeLayout) rootView, reviewBtn, scrapBtn, settingBtn,
          tocBtn, viewerSettingBtn);
    }
    // Reached only by a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
