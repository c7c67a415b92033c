/*
 * Binds the views of the activity_epub_setting layout to typed fields, so callers don't have to
 * look each one up by id. The inflate methods build the view tree from the layout and hand its
 * root to bind. bind looks up five optional plain views and nine required included layouts, and
 * wraps each included layout in its own binding class. If any required view is missing, bind fails
 * with a NullPointerException naming that view. The finished object only holds references and
 * never changes them.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityEpubSettingBinding implements ViewBinding {
  /**
   * Kept as a plain View, so getRoot hands back whatever root the layout has and bind never casts
   * it.
   */
  @NonNull
  private final View rootView;

  /**
   * bottom, center, left, right and top are looked up without a check and stay null when the
   * layout has no view with that id, so callers must test them before use.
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

  /**
   * Each of these nine fields wraps a required included layout; bind throws rather than leave any
   * of them null.
   */
  @NonNull
  public final Vsetting2pageViewBinding vsetting2pageView;

  @NonNull
  public final VsettingAddInfoBinding vsettingAddInfo;

  @NonNull
  public final VsettingMenuBinding vsettingMenu;

  @NonNull
  public final VsettingPageEffectBinding vsettingPageEffect;

  @NonNull
  public final VsettingPageMoveBinding vsettingPageMove;

  @NonNull
  public final VsettingSettingBinding vsettingSetting;

  @NonNull
  public final VsettingViewerBinding vsettingViewer;

  @NonNull
  public final VsettingVolumekeyBinding vsettingVolumekey;

  @NonNull
  public final VsettingWakeModeBinding vsettingWakeMode;

  /**
   * Private, so the null checks in bind cannot be skipped.
   */
  private ActivityEpubSettingBinding(@NonNull View rootView, @Nullable View bottom,
      @Nullable LinearLayout center, @Nullable View left, @Nullable View right, @Nullable View top,
      @NonNull Vsetting2pageViewBinding vsetting2pageView,
      @NonNull VsettingAddInfoBinding vsettingAddInfo, @NonNull VsettingMenuBinding vsettingMenu,
      @NonNull VsettingPageEffectBinding vsettingPageEffect,
      @NonNull VsettingPageMoveBinding vsettingPageMove,
      @NonNull VsettingSettingBinding vsettingSetting, @NonNull VsettingViewerBinding vsettingViewer,
      @NonNull VsettingVolumekeyBinding vsettingVolumekey,
      @NonNull VsettingWakeModeBinding vsettingWakeMode) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.top = top;
    this.vsetting2pageView = vsetting2pageView;
    this.vsettingAddInfo = vsettingAddInfo;
    this.vsettingMenu = vsettingMenu;
    this.vsettingPageEffect = vsettingPageEffect;
    this.vsettingPageMove = vsettingPageMove;
    this.vsettingSetting = vsettingSetting;
    this.vsettingViewer = vsettingViewer;
    this.vsettingVolumekey = vsettingVolumekey;
    this.vsettingWakeMode = vsettingWakeMode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout attributes are resolved against it, but attaching is
    // left to addView below; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_epub_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing required view throws even though the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEpubSettingBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Falling off the end of this block happens only through a break, so the code after it always
    // runs with id naming a missing view.
    missingId: {
      // These views are optional and may be null.
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // id is set before each lookup so that a break leaves it pointing at the view that was just
      // found missing; only the first missing view in this order is reported.
      id = R.id.vsetting_2page_view;
      View vsetting2page_view = ViewBindings.findChildViewById(rootView, id);
      if (vsetting2page_view == null) {
        break missingId;
      }
      // The included view is passed to its own binding class, which binds the views inside it.
      Vsetting2pageViewBinding vsetting2pageView = Vsetting2pageViewBinding.bind(vsetting2page_view);

      id = R.id.vsetting_add_info;
      View vsettingAddInfo = ViewBindings.findChildViewById(rootView, id);
      if (vsettingAddInfo == null) {
        break missingId;
      }
      VsettingAddInfoBinding binding_vsettingAddInfo = VsettingAddInfoBinding.bind(vsettingAddInfo);

      id = R.id.vsetting_menu;
      View vsettingMenu = ViewBindings.findChildViewById(rootView, id);
      if (vsettingMenu == null) {
        break missingId;
      }
      VsettingMenuBinding binding_vsettingMenu = VsettingMenuBinding.bind(vsettingMenu);

      id = R.id.vsetting_page_effect;
      View vsettingPageEffect = ViewBindings.findChildViewById(rootView, id);
      if (vsettingPageEffect == null) {
        break missingId;
      }
      VsettingPageEffectBinding binding_vsettingPageEffect = VsettingPageEffectBinding.bind(vsettingPageEffect);

      id = R.id.vsetting_page_move;
      View vsettingPageMove = ViewBindings.findChildViewById(rootView, id);
      if (vsettingPageMove == null) {
        break missingId;
      }
      VsettingPageMoveBinding binding_vsettingPageMove = VsettingPageMoveBinding.bind(vsettingPageMove);

      id = R.id.vsetting_setting;
      View vsettingSetting = ViewBindings.findChildViewById(rootView, id);
      if (vsettingSetting == null) {
        break missingId;
      }
      VsettingSettingBinding binding_vsettingSetting = VsettingSettingBinding.bind(vsettingSetting);

      id = R.id.vsetting_viewer;
      View vsettingViewer = ViewBindings.findChildViewById(rootView, id);
      if (vsettingViewer == null) {
        break missingId;
      }
      VsettingViewerBinding binding_vsettingViewer = VsettingViewerBinding.bind(vsettingViewer);

      id = R.id.vsetting_volumekey;
      View vsettingVolumekey = ViewBindings.findChildViewById(rootView, id);
      if (vsettingVolumekey == null) {
        break missingId;
      }
      VsettingVolumekeyBinding binding_vsettingVolumekey = VsettingVolumekeyBinding.bind(
          vsettingVolumekey);

      id = R.id.vsetting_wake_mode;
      View vsettingWakeMode = ViewBindings.findChildViewById(rootView, id);
      if (vsettingWakeMode == null) {
        break missingId;
      }
      VsettingWakeModeBinding binding_vsettingWakeMode = VsettingWakeModeBinding.bind(
          vsettingWakeMode);

      // Reached only when all nine required lookups succeeded; the five optional views are passed
      // on as found, possibly null.
      return new ActivityEpubSettingBinding(rootView, bottom, center, left, right, top,
          vsetting2pageView, binding_vsettingAddInfo, binding_vsettingMenu, binding_vsettingPageEffect,
          binding_vsettingPageMove, binding_vsettingSetting, binding_vsettingViewer, binding_vsettingVolumekey,
          binding_vsettingWakeMode);
    }
    // For example, if vsetting_menu is absent, id still holds R.id.vsetting_menu, and
    // getResourceName turns it into the full package:id/vsetting_menu name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
