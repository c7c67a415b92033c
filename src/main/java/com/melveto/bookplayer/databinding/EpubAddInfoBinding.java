/*
 * Binds the epub_add_info layout, whose FrameLayout root is exposed both through getRoot and as
 * addInfo, together with the LinearLayout addInfoAll and the TextViews addInfoLeft, addInfoLoading
 * and addInfoRight. inflate inflates the layout detached, optionally adds it to the parent, and
 * passes the root to bind. bind checks the four child ids in that order and either returns a fully
 * populated binding or throws NullPointerException naming the first id it could not find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class EpubAddInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addInfo;

  @NonNull
  public final LinearLayout addInfoAll;

  @NonNull
  public final TextView addInfoLeft;

  @NonNull
  public final TextView addInfoLoading;

  @NonNull
  public final TextView addInfoRight;

  /**
   * Private, so instances come only from bind; the three TextView parameters share a type, so
   * their order must match the call there or the fields would hold the wrong views.
   */
  private EpubAddInfoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout addInfo,
      @NonNull LinearLayout addInfoAll, @NonNull TextView addInfoLeft,
      @NonNull TextView addInfoLoading, @NonNull TextView addInfoRight) {
    this.rootView = rootView;
    this.addInfo = addInfo;
    this.addInfoAll = addInfoAll;
    this.addInfoLeft = addInfoLeft;
    this.addInfoLoading = addInfoLoading;
    this.addInfoRight = addInfoRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpubAddInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpubAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the FrameLayout root rather than the parent; a
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.epub_add_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpubAddInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // addInfo is the root itself, so it needs no lookup and cannot fail the missing-id check;
      // the cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout addInfo = (FrameLayout) rootView;

      id = R.id.addInfoAll;
      LinearLayout addInfoAll = ViewBindings.findChildViewById(rootView, id);
      if (addInfoAll == null) {
        break missingId;
      }

      id = R.id.addInfoLeft;
      TextView addInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (addInfoLeft == null) {
        break missingId;
      }

      // Worked case: if addInfoLoading is absent, addInfoAll and addInfoLeft are found, id is
      // R.id.addInfoLoading at the break, and addInfoRight is never looked up.
      id = R.id.addInfoLoading;
      TextView addInfoLoading = ViewBindings.findChildViewById(rootView, id);
      if (addInfoLoading == null) {
        break missingId;
      }

      id = R.id.addInfoRight;
      TextView addInfoRight = ViewBindings.findChildViewById(rootView, id);
      if (addInfoRight == null) {
        break missingId;
      }

      return new EpubAddInfoBinding((FrameLayout) rootView, addInfo, addInfoAll, addInfoLeft,
          addInfoLoading, addInfoRight);
    }
    // Converts the id of the absent view into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
