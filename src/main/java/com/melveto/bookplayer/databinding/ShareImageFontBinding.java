/*
 * Collects the four font choice TextViews of the share_image_font layout under their LinearLayout
 * root. Callers either inflate through the overloads or call bind on an existing view. bind checks
 * basic, kopubDotum, nanumGothic and nanumMyungjo in that order. The first one not found aborts
 * with a NullPointerException carrying its resource name. The resulting binding only holds
 * references and keeps no other state.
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

/**
 * Binding for share_image_font.xml
 */
public final class ShareImageFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareImageFontBasic;

  @NonNull
  public final TextView shareImageFontKopubDotum;

  @NonNull
  public final TextView shareImageFontNanumGothic;

  @NonNull
  public final TextView shareImageFontNanumMyungjo;

  private ShareImageFontBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shareImageFontBasic, @NonNull TextView shareImageFontKopubDotum,
      @NonNull TextView shareImageFontNanumGothic, @NonNull TextView shareImageFontNanumMyungjo) {
    this.rootView = rootView;
    this.shareImageFontBasic = shareImageFontBasic;
    this.shareImageFontKopubDotum = shareImageFontKopubDotum;
    this.shareImageFontNanumGothic = shareImageFontNanumGothic;
    this.shareImageFontNanumMyungjo = shareImageFontNanumMyungjo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageFontBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the layout is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately means parent only shapes the layout
    // params unless attachToParent is set. In that case parent must not be null.
    View root = inflater.inflate(R.layout.share_image_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageFontBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks to the throw after this block, skipping construction entirely.
    missingId: {
      id = R.id.share_image_font_basic;
      TextView shareImageFontBasic = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontBasic == null) {
        break missingId;
      }

      // id is overwritten before every lookup. If kopubDotum is missing, the earlier basic lookup
      // succeeded and the exception names share_image_font_kopubDotum.
      id = R.id.share_image_font_kopubDotum;
      TextView shareImageFontKopubDotum = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontKopubDotum == null) {
        break missingId;
      }

      id = R.id.share_image_font_nanumGothic;
      TextView shareImageFontNanumGothic = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontNanumGothic == null) {
        break missingId;
      }

      // The last check; reaching the constructor means all four were found.
      id = R.id.share_image_font_nanumMyungjo;
      TextView shareImageFontNanumMyungjo = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontNanumMyungjo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ShareImageFontBinding((LinearLayout) rootView, shareImageFontBasic,
          shareImageFontKopubDotum, shareImageFontNanumGothic, shareImageFontNanumMyungjo);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
