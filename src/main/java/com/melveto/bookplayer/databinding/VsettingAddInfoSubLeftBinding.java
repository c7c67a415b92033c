/*
 * Binds the vsetting_add_info_sub_left layout: a LinearLayout root with eight descendants found by
 * id, forming four name pairs of a RelativeLayout and an ImageView whose name adds Check. The
 * inflate overloads inflate the layout and hand the root to bind. bind resolves the eight ids one
 * after another and constructs the binding only if every lookup succeeds. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing child, so every field of a
 * returned binding is non-null.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingAddInfoSubLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields come in name pairs, for example chapterNameLeft with chapterNameLeftCheck. bind looks
   * up each one independently by its own id and does not check how the two relate in the layout.
   */
  @NonNull
  public final RelativeLayout chapterNameLeft;

  @NonNull
  public final ImageView chapterNameLeftCheck;

  @NonNull
  public final RelativeLayout currentTimeLeft;

  @NonNull
  public final ImageView currentTimeLeftCheck;

  @NonNull
  public final RelativeLayout invisibleLeft;

  @NonNull
  public final ImageView invisibleLeftCheck;

  @NonNull
  public final RelativeLayout pageInfoLeft;

  @NonNull
  public final ImageView pageInfoLeftCheck;

  private VsettingAddInfoSubLeftBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout chapterNameLeft, @NonNull ImageView chapterNameLeftCheck,
      @NonNull RelativeLayout currentTimeLeft, @NonNull ImageView currentTimeLeftCheck,
      @NonNull RelativeLayout invisibleLeft, @NonNull ImageView invisibleLeftCheck,
      @NonNull RelativeLayout pageInfoLeft, @NonNull ImageView pageInfoLeftCheck) {
    this.rootView = rootView;
    this.chapterNameLeft = chapterNameLeft;
    this.chapterNameLeftCheck = chapterNameLeftCheck;
    this.currentTimeLeft = currentTimeLeft;
    this.currentTimeLeftCheck = currentTimeLeftCheck;
    this.invisibleLeft = invisibleLeft;
    this.invisibleLeftCheck = invisibleLeftCheck;
    this.pageInfoLeft = pageInfoLeft;
    this.pageInfoLeftCheck = pageInfoLeftCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VsettingAddInfoSubLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VsettingAddInfoSubLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the new view detached while still using parent for layout params. It is
    // attached below only when attachToParent is true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.vsetting_add_info_sub_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VsettingAddInfoSubLeftBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, each pair's RelativeLayout before its ImageView, and the first
    // null stops the search. If both currentTimeLeftCheck and pageInfoLeft are absent, the message
    // names currentTimeLeftCheck, because it is checked fourth and pageInfoLeft seventh.
    missingId: {
      id = R.id.chapterNameLeft;
      RelativeLayout chapterNameLeft = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameLeft == null) {
        break missingId;
      }

      id = R.id.chapterNameLeftCheck;
      ImageView chapterNameLeftCheck = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameLeftCheck == null) {
        break missingId;
      }

      id = R.id.currentTimeLeft;
      RelativeLayout currentTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLeft == null) {
        break missingId;
      }

      id = R.id.currentTimeLeftCheck;
      ImageView currentTimeLeftCheck = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLeftCheck == null) {
        break missingId;
      }

      id = R.id.invisibleLeft;
      RelativeLayout invisibleLeft = ViewBindings.findChildViewById(rootView, id);
      if (invisibleLeft == null) {
        break missingId;
      }

      id = R.id.invisibleLeftCheck;
      ImageView invisibleLeftCheck = ViewBindings.findChildViewById(rootView, id);
      if (invisibleLeftCheck == null) {
        break missingId;
      }

      id = R.id.pageInfoLeft;
      RelativeLayout pageInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoLeft == null) {
        break missingId;
      }

      id = R.id.pageInfoLeftCheck;
      ImageView pageInfoLeftCheck = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoLeftCheck == null) {
        break missingId;
      }

      // The root is cast only after all eight children were found. A wrong root type therefore
      // surfaces as ClassCastException, never masking a missing child.
      return new VsettingAddInfoSubLeftBinding((LinearLayout) rootView, chapterNameLeft,
          chapterNameLeftCheck, currentTimeLeft, currentTimeLeftCheck, invisibleLeft,
          invisibleLeftCheck, pageInfoLeft, pageInfoLeftCheck);
    }
    // Resolves id, which still holds the lookup that failed, to a name like
    // com.melveto.bookplayer:id/invisibleLeftCheck for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
