/*
 * Gives typed access to the share_image_menu layout: a back ImageButton, done and save Buttons,
 * and the LinearLayout root, which is also exposed as shareImageMenu. bind looks up back, then
 * done, then save, and throws a NullPointerException naming the first ID not found. The root is
 * cast in between these lookups without any ID check, so it never causes that error.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * Binding for share_image_menu.xml
 */
public final class ShareImageMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton shareImageBack;

  @NonNull
  public final Button shareImageDone;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout shareImageMenu;

  @NonNull
  public final Button shareImageSave;

  private ShareImageMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton shareImageBack, @NonNull Button shareImageDone,
      @NonNull LinearLayout shareImageMenu, @NonNull Button shareImageSave) {
    this.rootView = rootView;
    this.shareImageBack = shareImageBack;
    this.shareImageDone = shareImageDone;
    this.shareImageMenu = shareImageMenu;
    this.shareImageSave = shareImageSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareImageMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareImageMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params, because the inflater call never attaches.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.share_image_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareImageMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so the thrown message always names the lookup that failed.
      id = R.id.share_image_back;
      ImageButton shareImageBack = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBack == null) {
        break missingId;
      }

      id = R.id.share_image_done;
      Button shareImageDone = ViewBindings.findChildViewById(rootView, id);
      if (shareImageDone == null) {
        break missingId;
      }

      // Placed between the done and save lookups. It is a plain cast of the root and adds no
      // failure point except ClassCastException.
      LinearLayout shareImageMenu = (LinearLayout) rootView;

      id = R.id.share_image_save;
      Button shareImageSave = ViewBindings.findChildViewById(rootView, id);
      if (shareImageSave == null) {
        break missingId;
      }

      // rootView and shareImageMenu are the same view, passed twice.
      return new ShareImageMenuBinding((LinearLayout) rootView, shareImageBack, shareImageDone,
          shareImageMenu, shareImageSave);
    }
    // id holds the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
