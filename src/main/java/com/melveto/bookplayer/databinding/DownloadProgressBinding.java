/*
 * Binds the download_progress layout, whose RelativeLayout root is also exposed as viewNextLayout.
 * Alongside background, progressBar1 and progressMessage, it finds the child with id download and
 * binds that subtree through DownloadBinding.bind, exposing the result as the download field. bind
 * checks ids in the order background, download (including all of its inner views), progressBar1,
 * progressMessage, and fails with NullPointerException at the first absent one.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class DownloadProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  /**
   * A nested binding whose getRoot is the child view with id download; its fields give access to
   * the cancel button, progress bar and texts inside that subtree.
   */
  @NonNull
  public final DownloadBinding download;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final RelativeLayout viewNextLayout;

  private DownloadProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull DownloadBinding download,
      @NonNull ProgressBar progressBar1, @NonNull TextView progressMessage,
      @NonNull RelativeLayout viewNextLayout) {
    this.rootView = rootView;
    this.background = background;
    this.download = download;
    this.progressBar1 = progressBar1;
    this.progressMessage = progressMessage;
    this.viewNextLayout = viewNextLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.download;
      // Looked up as a plain View because its type is checked inside DownloadBinding.bind, which
      // casts it to RelativeLayout.
      View download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }
      // DownloadBinding.bind throws its own NullPointerException when an inner view is absent,
      // before progressBar1 or progressMessage are checked. The message then names the inner id,
      // for example cancelBtn, not download, because id here is never reassigned for those inner
      // lookups.
      DownloadBinding binding_download = DownloadBinding.bind(download);

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progressMessage;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      // The root itself, so it needs no lookup and cannot trigger the missing-id path.
      RelativeLayout viewNextLayout = (RelativeLayout) rootView;

      return new DownloadProgressBinding((RelativeLayout) rootView, background, binding_download,
          progressBar1, progressMessage, viewNextLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
