/*
 * Wraps the activity_lock_number layout: titles, ten digit keys, cancel and delete keys, and four
 * text slots, all held as final typed fields. Both inflate overloads pass the inflated root to
 * bind. bind resolves all eighteen children in a fixed order and either builds the holder with
 * every one or throws for the first one missing.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityLockNumberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lockNumSubTitle;

  @NonNull
  public final TextView lockNumTitle;

  /**
   * numberPad0 through numberPad9 are plain TextViews, and each field's suffix matches the
   * number_pad_N id bound to it, so the key for digit N is numberPadN.
   */
  @NonNull
  public final TextView numberPad0;

  @NonNull
  public final TextView numberPad1;

  @NonNull
  public final TextView numberPad2;

  @NonNull
  public final TextView numberPad3;

  @NonNull
  public final TextView numberPad4;

  @NonNull
  public final TextView numberPad5;

  @NonNull
  public final TextView numberPad6;

  @NonNull
  public final TextView numberPad7;

  @NonNull
  public final TextView numberPad8;

  @NonNull
  public final TextView numberPad9;

  /**
   * Cancel and delete are RelativeLayouts, not TextViews like the digit keys, so code that handles
   * every key the same way has to treat these two separately.
   */
  @NonNull
  public final RelativeLayout numberPadCancel;

  @NonNull
  public final RelativeLayout numberPadDel;

  /**
   * passTxt1 to passTxt4 are four separate TextViews bound to pass_txt_1 through pass_txt_4 in
   * that order.
   */
  @NonNull
  public final TextView passTxt1;

  @NonNull
  public final TextView passTxt2;

  @NonNull
  public final TextView passTxt3;

  @NonNull
  public final TextView passTxt4;

  /**
   * Private, so instances come only from bind, which passes views already checked non-null; the
   * argument order in bind's call must match this parameter order.
   */
  private ActivityLockNumberBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lockNumSubTitle, @NonNull TextView lockNumTitle,
      @NonNull TextView numberPad0, @NonNull TextView numberPad1, @NonNull TextView numberPad2,
      @NonNull TextView numberPad3, @NonNull TextView numberPad4, @NonNull TextView numberPad5,
      @NonNull TextView numberPad6, @NonNull TextView numberPad7, @NonNull TextView numberPad8,
      @NonNull TextView numberPad9, @NonNull RelativeLayout numberPadCancel,
      @NonNull RelativeLayout numberPadDel, @NonNull TextView passTxt1, @NonNull TextView passTxt2,
      @NonNull TextView passTxt3, @NonNull TextView passTxt4) {
    this.rootView = rootView;
    this.lockNumSubTitle = lockNumSubTitle;
    this.lockNumTitle = lockNumTitle;
    this.numberPad0 = numberPad0;
    this.numberPad1 = numberPad1;
    this.numberPad2 = numberPad2;
    this.numberPad3 = numberPad3;
    this.numberPad4 = numberPad4;
    this.numberPad5 = numberPad5;
    this.numberPad6 = numberPad6;
    this.numberPad7 = numberPad7;
    this.numberPad8 = numberPad8;
    this.numberPad9 = numberPad9;
    this.numberPadCancel = numberPadCancel;
    this.numberPadDel = numberPadDel;
    this.passTxt1 = passTxt1;
    this.passTxt2 = passTxt2;
    this.passTxt3 = passTxt3;
    this.passTxt4 = passTxt4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent so its layout params apply but without attaching; the view is added
    // only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_lock_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the constructor's parameter order, so when several ids are absent the one
      // reported comes first here; with number_pad_3 and pass_txt_1 both missing, the exception
      // names number_pad_3.
      id = R.id.lock_num_sub_title;
      TextView lockNumSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockNumSubTitle == null) {
        break missingId;
      }

      id = R.id.lock_num_title;
      TextView lockNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockNumTitle == null) {
        break missingId;
      }

      // Each lookup overwrites id, so after a break id still holds the failing key's id. The found
      // view is cast to the type of the variable it is assigned to, so a view of another class
      // with this id raises ClassCastException rather than taking the break.
      id = R.id.number_pad_0;
      TextView numberPad0 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad0 == null) {
        break missingId;
      }

      id = R.id.number_pad_1;
      TextView numberPad1 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad1 == null) {
        break missingId;
      }

      id = R.id.number_pad_2;
      TextView numberPad2 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad2 == null) {
        break missingId;
      }

      id = R.id.number_pad_3;
      TextView numberPad3 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad3 == null) {
        break missingId;
      }

      id = R.id.number_pad_4;
      TextView numberPad4 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad4 == null) {
        break missingId;
      }

      id = R.id.number_pad_5;
      TextView numberPad5 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad5 == null) {
        break missingId;
      }

      id = R.id.number_pad_6;
      TextView numberPad6 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad6 == null) {
        break missingId;
      }

      id = R.id.number_pad_7;
      TextView numberPad7 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad7 == null) {
        break missingId;
      }

      id = R.id.number_pad_8;
      TextView numberPad8 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad8 == null) {
        break missingId;
      }

      id = R.id.number_pad_9;
      TextView numberPad9 = ViewBindings.findChildViewById(rootView, id);
      if (numberPad9 == null) {
        break missingId;
      }

      // Looked up as RelativeLayout, so changing these views' type in the layout also requires
      // changing the field and parameter types.
      id = R.id.number_pad_cancel;
      RelativeLayout numberPadCancel = ViewBindings.findChildViewById(rootView, id);
      if (numberPadCancel == null) {
        break missingId;
      }

      id = R.id.number_pad_del;
      RelativeLayout numberPadDel = ViewBindings.findChildViewById(rootView, id);
      if (numberPadDel == null) {
        break missingId;
      }

      id = R.id.pass_txt_1;
      TextView passTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (passTxt1 == null) {
        break missingId;
      }

      id = R.id.pass_txt_2;
      TextView passTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (passTxt2 == null) {
        break missingId;
      }

      id = R.id.pass_txt_3;
      TextView passTxt3 = ViewBindings.findChildViewById(rootView, id);
      if (passTxt3 == null) {
        break missingId;
      }

      // Last required lookup; passing it means all eighteen views exist and none of the
      // constructor's arguments is null.
      id = R.id.pass_txt_4;
      TextView passTxt4 = ViewBindings.findChildViewById(rootView, id);
      if (passTxt4 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      return new ActivityLockNumberBinding((RelativeLayout) rootView, lockNumSubTitle, lockNumTitle,
          numberPad0, numberPad1, numberPad2, numberPad3, numberPad4, numberPad5, numberPad6,
          numberPad7, numberPad8, numberPad9, numberPadCancel, numberPadDel, passTxt1, passTxt2,
          passTxt3, passTxt4);
    }
    // Built from the id set by the last assignment before the break, so a failed number_pad_del
    // lookup yields that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
