/*
 * Gives typed access to the notification layout: big_picture and icon images, line1 and line3
 * rows, and title, text and time text views. Each inflate method loads the layout and hands the
 * new view to bind, and bind also accepts a view inflated elsewhere. bind resolves seven children
 * by id in a fixed order and throws on the first one it cannot find. statusBarLatestEventContent
 * is not looked up: it is the root FrameLayout itself.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bigPicture;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line3;

  /**
   * This is the same FrameLayout as rootView. bind assigns it by casting the root, so it has no
   * null check and can never be the missing view.
   */
  @NonNull
  public final FrameLayout statusBarLatestEventContent;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private NotificationBinding(@NonNull FrameLayout rootView, @NonNull ImageView bigPicture,
      @NonNull ImageView icon, @NonNull LinearLayout line1, @NonNull LinearLayout line3,
      @NonNull FrameLayout statusBarLatestEventContent, @NonNull TextView text,
      @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.bigPicture = bigPicture;
    this.icon = icon;
    this.line1 = line1;
    this.line3 = line3;
    this.statusBarLatestEventContent = statusBarLatestEventContent;
    this.text = text;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params. Attaching happens through
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookup order is big_picture, icon, line1, line3, text, time, title. If icon and time are
    // both absent, the exception names icon, because the block is left at the first failure.
    missingId: {
      id = R.id.big_picture;
      ImageView bigPicture = ViewBindings.findChildViewById(rootView, id);
      if (bigPicture == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line3;
      LinearLayout line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds R.id.line3. Nothing can break out before id is
      // reassigned, so the message is unaffected. A root that is not a FrameLayout throws
      // ClassCastException here, after the first four lookups succeed.
      FrameLayout statusBarLatestEventContent = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NotificationBinding((FrameLayout) rootView, bigPicture, icon, line1, line3,
          statusBarLatestEventContent, text, time, title);
    }
    // Turns the int id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
