/*
 * Binds the download layout: its RelativeLayout root, also exposed as downloadLayout, plus a
 * cancel button, a LinearLayout with id layout, a progress bar and three TextViews. inflate
 * inflates the layout detached, optionally adds it to the parent, and calls bind, which looks the
 * ids up in a fixed order. DownloadProgressBinding also calls bind directly on a subtree of its
 * own layout, so these ids must exist there as well. bind throws NullPointerException naming the
 * first id it cannot find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class DownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final RelativeLayout downloadLayout;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView titleText;

  private DownloadBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelBtn,
      @NonNull RelativeLayout downloadLayout, @NonNull TextView downloadText,
      @NonNull LinearLayout layout, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.downloadLayout = downloadLayout;
    this.downloadText = downloadText;
    this.layout = layout;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root, which bind casts
    // to RelativeLayout.
    View root = inflater.inflate(R.layout.download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // R.id.cancelBtn is the same id constant that ConfirmCancelBinding uses; each bind searches
      // only the tree it is given, so the shared id does not mix the two layouts up.
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The root itself, not a lookup, so it cannot be missing; id still holds R.id.cancelBtn
      // here, but no break follows, so that value is never reported.
      RelativeLayout downloadLayout = (RelativeLayout) rootView;

      id = R.id.downloadText;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      // The field named layout is whatever LinearLayout carries R.id.layout below the root, not
      // the root itself.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView and downloadLayout are the same object, so getRoot and the downloadLayout field
      // return one view.
      return new DownloadBinding((RelativeLayout) rootView, cancelBtn, downloadLayout,
          downloadText, layout, progressBar, progressText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
