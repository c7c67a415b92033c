/*
 * Maps the viewer_font_size layout onto typed fields: a LinearLayout root containing a
 * RelativeLayout, a TextView and two ImageButtons for the larger and smaller steps. Both inflate
 * paths end in bind, which looks up the four children in a fixed order and constructs the binding
 * only once all four exist. Fields are final and set once in the private constructor, so each
 * binding keeps pointing at the view tree it was bound from.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerFontSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton fontSizeLargerBtn;

  @NonNull
  public final RelativeLayout fontSizeLayout;

  @NonNull
  public final ImageButton fontSizeSmallerBtn;

  @NonNull
  public final TextView fontSizeTv;

  private ViewerFontSizeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton fontSizeLargerBtn, @NonNull RelativeLayout fontSizeLayout,
      @NonNull ImageButton fontSizeSmallerBtn, @NonNull TextView fontSizeTv) {
    this.rootView = rootView;
    this.fontSizeLargerBtn = fontSizeLargerBtn;
    this.fontSizeLayout = fontSizeLayout;
    this.fontSizeSmallerBtn = fontSizeSmallerBtn;
    this.fontSizeTv = fontSizeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens through addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.viewer_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerFontSizeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the first absent child in the
    // order: larger button, layout, smaller button, text view. If two views are missing, only the
    // earlier one is reported.
    missingId: {
      id = R.id.fontSizeLargerBtn;
      ImageButton fontSizeLargerBtn = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLargerBtn == null) {
        break missingId;
      }

      id = R.id.fontSizeLayout;
      RelativeLayout fontSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLayout == null) {
        break missingId;
      }

      id = R.id.fontSizeSmallerBtn;
      ImageButton fontSizeSmallerBtn = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSmallerBtn == null) {
        break missingId;
      }

      id = R.id.fontSizeTv;
      TextView fontSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeTv == null) {
        break missingId;
      }

      return new ViewerFontSizeBinding((LinearLayout) rootView, fontSizeLargerBtn, fontSizeLayout,
          fontSizeSmallerBtn, fontSizeTv);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form for the
    // message. The method throws rather than returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
