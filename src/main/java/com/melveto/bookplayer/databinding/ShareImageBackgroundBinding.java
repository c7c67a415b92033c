/*
 * Holds the RecyclerView from the share_image_background layout together with that layout's
 * LinearLayout root, so callers reach both without their own view lookups. Both inflate methods
 * end in bind, and bind can also take a view inflated elsewhere. bind throws if the RecyclerView
 * ID is not found under the root.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * Binding for share_image_background.xml
 */
public final class ShareImageBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView shareImageBackgroundRecyclerView;

  private ShareImageBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView shareImageBackgroundRecyclerView) {
    this.rootView = rootView;
    this.shareImageBackgroundRecyclerView = shareImageBackgroundRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater with false lets it build layout params for the root from the
    // parent, but it does not attach; attaching happens below. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.share_image_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_image_background_recyclerView;
      // findChildViewById searches only the root's descendants, never the root itself.
      RecyclerView shareImageBackgroundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBackgroundRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ShareImageBackgroundBinding((LinearLayout) rootView,
          shareImageBackgroundRecyclerView);
    }
    // id still holds the ID of the failed lookup, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
