/*
 * Wraps the permission_result layout. inflate builds the tree and passes it to bind, which finds
 * six required children by ID and keeps them, with the LinearLayout root, in final public fields.
 * Unlike the bindings whose root also fills a field, here the root is reachable only through
 * getRoot. bind stops at the first missing child and throws a NullPointerException naming its ID.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class PermissionResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under close_dialog_result_permission must be a Button or subclass, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final Button closeDialogResultPermission;

  @NonNull
  public final TextView resultPermissionNotification;

  @NonNull
  public final LinearLayout resultPermissionNotificationLayout;

  @NonNull
  public final TextView resultPermissionPhone;

  @NonNull
  public final TextView resultPermissionStorage;

  @NonNull
  public final LinearLayout resultPermissionStorageLayout;

  private PermissionResultBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeDialogResultPermission,
      @NonNull TextView resultPermissionNotification,
      @NonNull LinearLayout resultPermissionNotificationLayout,
      @NonNull TextView resultPermissionPhone, @NonNull TextView resultPermissionStorage,
      @NonNull LinearLayout resultPermissionStorageLayout) {
    this.rootView = rootView;
    this.closeDialogResultPermission = closeDialogResultPermission;
    this.resultPermissionNotification = resultPermissionNotification;
    this.resultPermissionNotificationLayout = resultPermissionNotificationLayout;
    this.resultPermissionPhone = resultPermissionPhone;
    this.resultPermissionStorage = resultPermissionStorage;
    this.resultPermissionStorageLayout = resultPermissionStorageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the root is added at most once, by
    // addView below. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before searching, so when a view is missing the break carries its ID
    // out. If result_permission_phone is absent, the first three lookups pass and the fourth
    // breaks with that ID.
    missingId: {
      id = R.id.close_dialog_result_permission;
      Button closeDialogResultPermission = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogResultPermission == null) {
        break missingId;
      }

      id = R.id.result_permission_notification;
      TextView resultPermissionNotification = ViewBindings.findChildViewById(rootView, id);
      if (resultPermissionNotification == null) {
        break missingId;
      }

      id = R.id.result_permission_notification_layout;
      // The notification text and its layout have separate IDs, so both must exist in the layout
      // for bind to succeed.
      LinearLayout resultPermissionNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultPermissionNotificationLayout == null) {
        break missingId;
      }

      id = R.id.result_permission_phone;
      TextView resultPermissionPhone = ViewBindings.findChildViewById(rootView, id);
      if (resultPermissionPhone == null) {
        break missingId;
      }

      id = R.id.result_permission_storage;
      TextView resultPermissionStorage = ViewBindings.findChildViewById(rootView, id);
      if (resultPermissionStorage == null) {
        break missingId;
      }

      id = R.id.result_permission_storage_layout;
      LinearLayout resultPermissionStorageLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultPermissionStorageLayout == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups pass. A root that is not a LinearLayout then
      // throws ClassCastException.
      return new PermissionResultBinding((LinearLayout) rootView, closeDialogResultPermission,
          resultPermissionNotification, resultPermissionNotificationLayout, resultPermissionPhone,
          resultPermissionStorage, resultPermissionStorageLayout);
    }
    // getResourceName turns the stored numeric ID into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
