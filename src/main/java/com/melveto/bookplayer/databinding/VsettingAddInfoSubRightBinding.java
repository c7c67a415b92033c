/*
 * Binds the vsetting_add_info_sub_right layout, a LinearLayout root with eight descendants found
 * by id. They form four name pairs, each a RelativeLayout and an ImageView whose name adds Check,
 * mirroring the left-hand variant. The inflate overloads inflate the layout and hand the root to
 * bind. bind resolves the ids in field order and builds the binding only when every one is
 * present. Otherwise it throws a NullPointerException with the resource name of the first absent
 * child, so a returned binding never has a null field.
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

public final class VsettingAddInfoSubRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields pair by name, such as chapterNameRight and chapterNameRightCheck. Each is looked up by
   * its own id, and bind does not check how the two are placed relative to each other.
   */
  @NonNull
  public final RelativeLayout chapterNameRight;

  @NonNull
  public final ImageView chapterNameRightCheck;

  @NonNull
  public final RelativeLayout currentTimeRight;

  @NonNull
  public final ImageView currentTimeRightCheck;

  @NonNull
  public final RelativeLayout invisibleRight;

  @NonNull
  public final ImageView invisibleRightCheck;

  @NonNull
  public final RelativeLayout pageInfoRight;

  @NonNull
  public final ImageView pageInfoRightCheck;

  private VsettingAddInfoSubRightBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout chapterNameRight, @NonNull ImageView chapterNameRightCheck,
      @NonNull RelativeLayout currentTimeRight, @NonNull ImageView currentTimeRightCheck,
      @NonNull RelativeLayout invisibleRight, @NonNull ImageView invisibleRightCheck,
      @NonNull RelativeLayout pageInfoRight, @NonNull ImageView pageInfoRightCheck) {
    this.rootView = rootView;
    this.chapterNameRight = chapterNameRight;
    this.chapterNameRightCheck = chapterNameRightCheck;
    this.currentTimeRight = currentTimeRight;
    this.currentTimeRightCheck = currentTimeRightCheck;
    this.invisibleRight = invisibleRight;
    this.invisibleRightCheck = invisibleRightCheck;
    this.pageInfoRight = pageInfoRight;
    this.pageInfoRightCheck = pageInfoRightCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VsettingAddInfoSubRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VsettingAddInfoSubRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent's layout params apply, then adds the view only when
    // attachToParent is true. A null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.vsetting_add_info_sub_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VsettingAddInfoSubRightBinding bind(@NonNull View rootView) {
    int id;
    // Checks proceed row then check view for chapterName, currentTime, invisible and pageInfo,
    // stopping at the first null. If only pageInfoRightCheck is absent, seven lookups succeed and
    // the eighth sets the reported id.
    missingId: {
      id = R.id.chapterNameRight;
      RelativeLayout chapterNameRight = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameRight == null) {
        break missingId;
      }

      id = R.id.chapterNameRightCheck;
      ImageView chapterNameRightCheck = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameRightCheck == null) {
        break missingId;
      }

      id = R.id.currentTimeRight;
      RelativeLayout currentTimeRight = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeRight == null) {
        break missingId;
      }

      id = R.id.currentTimeRightCheck;
      ImageView currentTimeRightCheck = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeRightCheck == null) {
        break missingId;
      }

      id = R.id.invisibleRight;
      RelativeLayout invisibleRight = ViewBindings.findChildViewById(rootView, id);
      if (invisibleRight == null) {
        break missingId;
      }

      id = R.id.invisibleRightCheck;
      ImageView invisibleRightCheck = ViewBindings.findChildViewById(rootView, id);
      if (invisibleRightCheck == null) {
        break missingId;
      }

      id = R.id.pageInfoRight;
      RelativeLayout pageInfoRight = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoRight == null) {
        break missingId;
      }

      id = R.id.pageInfoRightCheck;
      ImageView pageInfoRightCheck = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoRightCheck == null) {
        break missingId;
      }

      // The root cast happens after all eight lookups. A root that is not a LinearLayout throws
      // ClassCastException here, not the missing-view error.
      return new VsettingAddInfoSubRightBinding((LinearLayout) rootView, chapterNameRight,
          chapterNameRightCheck, currentTimeRight, currentTimeRightCheck, invisibleRight,
          invisibleRightCheck, pageInfoRight, pageInfoRightCheck);
    }
    // id is left on the failed lookup, so its resource name, for example
    // com.melveto.bookplayer:id/currentTimeRight, tells which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
