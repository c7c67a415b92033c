/*
 * Binds the viewer_scrap_menu3 layout: a LinearLayout root that holds a TextView and a nested
 * LinearLayout, each exposed as a final field. The inflate overloads inflate that layout and pass
 * the root to bind, which may also be given a root inflated elsewhere. The two children are looked
 * up in order, and the first absent id ends bind with a NullPointerException naming it.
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

public final class ViewerScrapMenu3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, so scrapMenu3 and getRoot() are interchangeable.
   */
  @NonNull
  public final LinearLayout scrapMenu3;

  @NonNull
  public final TextView scrapMenu3ContinueScrap;

  @NonNull
  public final LinearLayout scrapMenu3Forward;

  private ViewerScrapMenu3Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout scrapMenu3, @NonNull TextView scrapMenu3ContinueScrap,
      @NonNull LinearLayout scrapMenu3Forward) {
    this.rootView = rootView;
    this.scrapMenu3 = scrapMenu3;
    this.scrapMenu3ContinueScrap = scrapMenu3ContinueScrap;
    this.scrapMenu3Forward = scrapMenu3Forward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerScrapMenu3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerScrapMenu3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent's layout params apply, then attaches only on request. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.viewer_scrap_menu3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerScrapMenu3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any child id is checked.
      LinearLayout scrapMenu3 = (LinearLayout) rootView;

      id = R.id.scrap_menu3_continue_scrap;
      TextView scrapMenu3ContinueScrap = ViewBindings.findChildViewById(rootView, id);
      if (scrapMenu3ContinueScrap == null) {
        break missingId;
      }

      id = R.id.scrap_menu3_forward;
      LinearLayout scrapMenu3Forward = ViewBindings.findChildViewById(rootView, id);
      if (scrapMenu3Forward == null) {
        break missingId;
      }

      return new ViewerScrapMenu3Binding((LinearLayout) rootView, scrapMenu3,
          scrapMenu3ContinueScrap, scrapMenu3Forward);
    }
    // id still holds whichever of the two lookups returned null, so the resource name in the
    // message identifies that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
