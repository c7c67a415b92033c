/*
 * Wraps the permission_check layout, whose root is a RelativeLayout. inflate builds the tree and
 * passes it to bind, which finds seven required children by ID, reuses the root as
 * permissionCheckLayout, and keeps all eight views in final public fields. bind checks the
 * children in a fixed order and stops at the first missing one, naming its ID in a
 * NullPointerException.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class PermissionCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * notificationLayout1 through notificationLayout5 are bound from the IDs notification_layout_1
   * through notification_layout_5.
   */
  @NonNull
  public final LinearLayout notificationLayout1;

  @NonNull
  public final LinearLayout notificationLayout2;

  @NonNull
  public final LinearLayout notificationLayout3;

  @NonNull
  public final LinearLayout notificationLayout4;

  @NonNull
  public final LinearLayout notificationLayout5;

  /**
   * Same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final RelativeLayout permissionCheckLayout;

  @NonNull
  public final LinearLayout permissionCheckTop;

  /**
   * The view under permission_process_btn must be a RelativeLayout, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout permissionProcessBtn;

  private PermissionCheckBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout notificationLayout1, @NonNull LinearLayout notificationLayout2,
      @NonNull LinearLayout notificationLayout3, @NonNull LinearLayout notificationLayout4,
      @NonNull LinearLayout notificationLayout5, @NonNull RelativeLayout permissionCheckLayout,
      @NonNull LinearLayout permissionCheckTop,
      @NonNull RelativeLayout permissionProcessBtn) {
    this.rootView = rootView;
    this.notificationLayout1 = notificationLayout1;
    this.notificationLayout2 = notificationLayout2;
    this.notificationLayout3 = notificationLayout3;
    this.notificationLayout4 = notificationLayout4;
    this.notificationLayout5 = notificationLayout5;
    this.permissionCheckLayout = permissionCheckLayout;
    this.permissionCheckTop = permissionCheckTop;
    this.permissionProcessBtn = permissionProcessBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so parent only supplies layout params. addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID under test, so a null lookup breaks out with that ID ready for the error
    // message. For example, if notification_layout_3 is absent, the first two lookups succeed, the
    // third breaks, and the message names notification_layout_3.
    missingId: {
      id = R.id.notification_layout_1;
      LinearLayout notificationLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout1 == null) {
        break missingId;
      }

      id = R.id.notification_layout_2;
      LinearLayout notificationLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout2 == null) {
        break missingId;
      }

      id = R.id.notification_layout_3;
      LinearLayout notificationLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout3 == null) {
        break missingId;
      }

      id = R.id.notification_layout_4;
      LinearLayout notificationLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout4 == null) {
        break missingId;
      }

      id = R.id.notification_layout_5;
      LinearLayout notificationLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout5 == null) {
        break missingId;
      }

      // The root cast sits between lookups. If all five notification layouts are present, a root
      // that is not a RelativeLayout throws ClassCastException here, before permission_check_top
      // is checked.
      RelativeLayout permissionCheckLayout = (RelativeLayout) rootView;

      id = R.id.permission_check_top;
      LinearLayout permissionCheckTop = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheckTop == null) {
        break missingId;
      }

      id = R.id.permission_process_btn;
      RelativeLayout permissionProcessBtn = ViewBindings.findChildViewById(rootView, id);
      if (permissionProcessBtn == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as permissionCheckLayout.
      return new PermissionCheckBinding((RelativeLayout) rootView, notificationLayout1,
          notificationLayout2, notificationLayout3, notificationLayout4, notificationLayout5,
          permissionCheckLayout, permissionCheckTop, permissionProcessBtn);
    }
    // Reached only through a break. getResourceName converts the numeric ID into the name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
