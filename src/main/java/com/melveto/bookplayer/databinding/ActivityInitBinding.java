/*
 * Wraps the activity_init layout so that callers reach its logo image, message text and nested
 * permission-check section through typed fields instead of repeated id lookups. The constructor is
 * private, so instances come only from the static methods, and either inflate overload ends in
 * bind. bind resolves every child once, and the resulting fields never change.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityInitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView melvetoLogo;

  @NonNull
  public final TextView initMessage;

  /**
   * Holds the wrapper that PermissionCheckBinding.bind builds from the included view, not the raw
   * view itself, so that section's own children are reached through this field.
   */
  @NonNull
  public final PermissionCheckBinding permissionCheck;

  private ActivityInitBinding(@NonNull RelativeLayout rootView, @NonNull ImageView melvetoLogo,
      @NonNull TextView initMessage, @NonNull PermissionCheckBinding permissionCheck) {
    this.rootView = rootView;
    this.melvetoLogo = melvetoLogo;
    this.initMessage = initMessage;
    this.permissionCheck = permissionCheck;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params to the
    // root, and attaching happens separately below; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.melveto_logo;
      ImageView melvetoLogo = ViewBindings.findChildViewById(rootView, id);
      if (melvetoLogo == null) {
        break missingId;
      }

      id = R.id.init_message;
      TextView initMessage = ViewBindings.findChildViewById(rootView, id);
      if (initMessage == null) {
        break missingId;
      }

      id = R.id.permission_check;
      View permissionCheck = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheck == null) {
        break missingId;
      }
      // Runs only after the included view was found, so the nested bind always receives a non-null
      // view.
      PermissionCheckBinding binding_permissionCheck = PermissionCheckBinding.bind(permissionCheck);

      return new ActivityInitBinding((RelativeLayout) rootView, melvetoLogo, initMessage,
          binding_permissionCheck);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so a missing
    // init_message yields a message ending in id/init_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
