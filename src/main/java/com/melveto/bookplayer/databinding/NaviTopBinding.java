/*
 * Gives typed access to the navi_top layout: a back button, a bookmark button, a search button and
 * a book title text view. Both inflate methods load the layout and pass the new view to bind, and
 * bind also accepts a view inflated elsewhere. bind either returns a holder with every view set or
 * throws, so callers never get a holder with a null view.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviTopBinding implements ViewBinding {
  /**
   * bind sets this by casting the view it receives, so a root that is not a RelativeLayout throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final ImageButton bookmarkBtn;

  @NonNull
  public final ImageButton searchBtn;

  /**
   * Private, so instances come only from bind, once all four views have been found.
   */
  private NaviTopBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backBtn,
      @NonNull TextView bookTitle, @NonNull ImageButton bookmarkBtn,
      @NonNull ImageButton searchBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bookTitle = bookTitle;
    this.bookmarkBtn = bookmarkBtn;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviTopBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for that
    // parent without adding the view yet.
    View root = inflater.inflate(R.layout.navi_top, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviTopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookups run backBtn, bookTitle, bookmarkBtn, searchBtn. If bookTitle and searchBtn are
    // both missing, only bookTitle is named.
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bookTitle;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.bookmarkBtn;
      ImageButton bookmarkBtn = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkBtn == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      ImageButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      return new NaviTopBinding((RelativeLayout) rootView, backBtn, bookTitle, bookmarkBtn,
          searchBtn);
    }
    // getResourceName turns the int in id back into the view's resource name, so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
