/*
 * Gives typed access to the activity_epub_add_info layout. bind requires the back button and the
 * two included vsetting sub-layouts, wrapping the includes in their own bindings. It also looks up
 * bottom, center, left, right and top, but lets them be absent, so those fields may be null. The
 * root is kept as a plain View with no cast, so any root type is accepted. inflate produces the
 * tree and always finishes in bind.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityEpubAddInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton backBtn;

  /**
   * Nullable because bind stores whatever the lookup returns, so callers must null-check bottom,
   * center, left, right and top before use.
   */
  @Nullable
  public final View bottom;

  @Nullable
  public final LinearLayout center;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  @Nullable
  public final View top;

  @NonNull
  public final VsettingAddInfoSubLeftBinding vsettingAddInfoSubLeft;

  @NonNull
  public final VsettingAddInfoSubRightBinding vsettingAddInfoSubRight;

  private ActivityEpubAddInfoBinding(@NonNull View rootView, @NonNull ImageButton backBtn,
      @Nullable View bottom, @Nullable LinearLayout center, @Nullable View left, @Nullable View right,
      @Nullable View top, @NonNull VsettingAddInfoSubLeftBinding vsettingAddInfoSubLeft,
      @NonNull VsettingAddInfoSubRightBinding vsettingAddInfoSubRight) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.top = top;
    this.vsettingAddInfoSubLeft = vsettingAddInfoSubLeft;
    this.vsettingAddInfoSubRight = vsettingAddInfoSubRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubAddInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout root. It is attached manually only on
    // request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_epub_add_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpubAddInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the required view being checked, so the message after the block can name it.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // Optional views; these may be null.
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      // The optional lookups pass R.id values directly instead of setting id. A missing optional
      // view therefore never breaks out and never changes the id reported for a required view.
      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // From here on id is set again, so a failure reports vsetting_add_info_sub_left or
      // vsetting_add_info_sub_right rather than backBtn.
      id = R.id.vsetting_add_info_sub_left;
      View vsettingAddInfoSubLeft = ViewBindings.findChildViewById(rootView, id);
      if (vsettingAddInfoSubLeft == null) {
        break missingId;
      }
      VsettingAddInfoSubLeftBinding binding_vsettingAddInfoSubLeft = VsettingAddInfoSubLeftBinding.bind(vsettingAddInfoSubLeft);

      id = R.id.vsetting_add_info_sub_right;
      View vsettingAddInfoSubRight = ViewBindings.findChildViewById(rootView, id);
      if (vsettingAddInfoSubRight == null) {
        break missingId;
      }
      VsettingAddInfoSubRightBinding binding_vsettingAddInfoSubRight = VsettingAddInfoSubRightBinding.bind(vsettingAddInfoSubRight);

      // rootView is passed through uncast, so this binding works for whatever View the layout root
      // is.
      return new ActivityEpubAddInfoBinding(rootView, backBtn, bottom, center, left, right, top,
          binding_vsettingAddInfoSubLeft, binding_vsettingAddInfoSubRight);
    }
    // Reached only via a break; id then names the first absent required view, for example backBtn
    // when the button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
