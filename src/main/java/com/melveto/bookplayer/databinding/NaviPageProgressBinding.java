/*
 * Wraps the navi_page_progress layout. It exposes the root RelativeLayout as tocLayout, together
 * with the tocPage and tocText text views. Inflation and direct binding both go through bind,
 * which returns only once both text views are found.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviPageProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is not a child: bind sets it to the root cast to RelativeLayout, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout tocLayout;

  @NonNull
  public final TextView tocPage;

  @NonNull
  public final TextView tocText;

  private NaviPageProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tocLayout, @NonNull TextView tocPage, @NonNull TextView tocText) {
    this.rootView = rootView;
    this.tocLayout = tocLayout;
    this.tocPage = tocPage;
    this.tocText = tocText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviPageProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviPageProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the view is added by addView
    // after inflating detached.
    View root = inflater.inflate(R.layout.navi_page_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviPageProgressBinding bind(@NonNull View rootView) {
    RelativeLayout tocLayout = (RelativeLayout) rootView;

    int id;
    // id is stored before each lookup. If tocPage is found but tocText is not, the thrown message
    // names tocText.
    missingId: {
      id = R.id.tocPage;
      TextView tocPage = ViewBindings.findChildViewById(rootView, id);
      if (tocPage == null) {
        break missingId;
      }

      id = R.id.tocText;
      TextView tocText = ViewBindings.findChildViewById(rootView, id);
      if (tocText == null) {
        break missingId;
      }

      return new NaviPageProgressBinding((RelativeLayout) rootView, tocLayout, tocPage, tocText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
