/*
 * Maps the viewer_scrap_menu1 layout: a LinearLayout root with five TextViews (highlighter pen,
 * memo, search, share and listen) and an inner LinearLayout, scrapMenu1Back. inflate creates the
 * views and calls bind. bind resolves the children in a fixed order and throws on the first one
 * absent. The root is exposed both through getRoot and as scrapMenu1.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerScrapMenu1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView highlighterPenBtn;

  @NonNull
  public final TextView memoBtn;

  @NonNull
  public final LinearLayout scrapMenu1;

  @NonNull
  public final LinearLayout scrapMenu1Back;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView ttsListenBtn;

  private ViewerScrapMenu1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView highlighterPenBtn, @NonNull TextView memoBtn,
      @NonNull LinearLayout scrapMenu1, @NonNull LinearLayout scrapMenu1Back,
      @NonNull TextView searchBtn, @NonNull TextView shareBtn, @NonNull TextView ttsListenBtn) {
    this.rootView = rootView;
    this.highlighterPenBtn = highlighterPenBtn;
    this.memoBtn = memoBtn;
    this.scrapMenu1 = scrapMenu1;
    this.scrapMenu1Back = scrapMenu1Back;
    this.searchBtn = searchBtn;
    this.shareBtn = shareBtn;
    this.ttsListenBtn = ttsListenBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerScrapMenu1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerScrapMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params at inflation time. addView then attaches the view,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.viewer_scrap_menu1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerScrapMenu1Binding bind(@NonNull View rootView) {
    int id;
    // id tracks the most recent lookup, so a break reports the first missing view in the order:
    // highlighterPenBtn, memoBtn, scrap_menu1_back, searchBtn, shareBtn, tts_listenBtn.
    missingId: {
      id = R.id.highlighterPenBtn;
      TextView highlighterPenBtn = ViewBindings.findChildViewById(rootView, id);
      if (highlighterPenBtn == null) {
        break missingId;
      }

      id = R.id.memoBtn;
      TextView memoBtn = ViewBindings.findChildViewById(rootView, id);
      if (memoBtn == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id, so it cannot affect which ID a
      // later failure reports. It throws ClassCastException if the root is not a LinearLayout.
      LinearLayout scrapMenu1 = (LinearLayout) rootView;

      // The resource ID is scrap_menu1_back, while the field is scrapMenu1Back. Renaming the ID in
      // the layout must be matched here, or bind will fail.
      id = R.id.scrap_menu1_back;
      LinearLayout scrapMenu1Back = ViewBindings.findChildViewById(rootView, id);
      if (scrapMenu1Back == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      TextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The resource ID is tts_listenBtn, stored in the field ttsListenBtn.
      id = R.id.tts_listenBtn;
      TextView ttsListenBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsListenBtn == null) {
        break missingId;
      }

      return new ViewerScrapMenu1Binding((LinearLayout) rootView, highlighterPenBtn, memoBtn,
          scrapMenu1, scrapMenu1Back, searchBtn, shareBtn, ttsListenBtn);
    }
    // The message carries the full resource name of the failing ID, such as the scrap_menu1_back
    // entry when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
