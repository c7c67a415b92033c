/*
 * Binds the app lock settings layout, a LinearLayout root holding two RelativeLayout rows and two
 * TextView titles, to an object with one field per view. inflate builds the layout from resources
 * and hands its root to bind. bind checks the four ids in order and builds the binding only when
 * all are found, so no field of a returned instance is null.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AppsettingAppLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout appsetMelvetoLock;

  @NonNull
  public final RelativeLayout appsetMelvetoLockPassUpdate;

  @NonNull
  public final TextView lockTitle;

  @NonNull
  public final TextView lockUpdateTitle;

  private AppsettingAppLockBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout appsetMelvetoLock, @NonNull RelativeLayout appsetMelvetoLockPassUpdate,
      @NonNull TextView lockTitle, @NonNull TextView lockUpdateTitle) {
    this.rootView = rootView;
    this.appsetMelvetoLock = appsetMelvetoLock;
    this.appsetMelvetoLockPassUpdate = appsetMelvetoLockPassUpdate;
    this.lockTitle = lockTitle;
    this.lockUpdateTitle = lockUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppsettingAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppsettingAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own view, which bind needs;
    // attaching happens afterwards through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.appsetting_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppsettingAppLockBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported: with the two rows present but both titles absent,
    // lock_title is named and lock_update_title is never searched.
    missingId: {
      id = R.id.appset_melveto_lock;
      RelativeLayout appsetMelvetoLock = ViewBindings.findChildViewById(rootView, id);
      if (appsetMelvetoLock == null) {
        break missingId;
      }

      id = R.id.appset_melveto_lock_pass_update;
      RelativeLayout appsetMelvetoLockPassUpdate = ViewBindings.findChildViewById(rootView, id);
      if (appsetMelvetoLockPassUpdate == null) {
        break missingId;
      }

      id = R.id.lock_title;
      TextView lockTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockTitle == null) {
        break missingId;
      }

      id = R.id.lock_update_title;
      TextView lockUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateTitle == null) {
        break missingId;
      }

      // The two RelativeLayout arguments, and likewise the two TextView arguments, share a type,
      // so swapping either pair still compiles but binds the wrong views.
      return new AppsettingAppLockBinding((LinearLayout) rootView, appsetMelvetoLock,
          appsetMelvetoLockPassUpdate, lockTitle, lockUpdateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
