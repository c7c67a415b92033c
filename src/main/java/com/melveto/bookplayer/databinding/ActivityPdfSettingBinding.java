/*
 * Binds the PDF settings activity layout to typed fields, exposing each settings section as its
 * own nested binding. The inflate methods create the tree and pass its root to bind, which looks
 * up five plain views that may be absent alongside seven included sections that must exist. A
 * missing section ends in a NullPointerException naming its id, while a missing plain view just
 * leaves its field null. Unlike the other bindings shown, the root is kept as a plain View and
 * never cast, so the layout's outermost view may be of any type.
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

public final class ActivityPdfSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Each nullable field holds whatever the lookup returned, so callers must check bottom, center,
   * left, right and top for null before using them.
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
   * The section bindings are non-null because bind throws before construction whenever one of
   * their roots is missing.
   */
  @NonNull
  public final VsettingMenuBinding vsettingMenu;

  @NonNull
  public final VsettingPageEffectBinding vsettingPageEffect;

  @NonNull
  public final VsettingPageMovePdfBinding vsettingPageMovePdf;

  @NonNull
  public final VsettingViewerDoublePdfBinding vsettingViewerDoublePdf;

  @NonNull
  public final VsettingViewerScrollPdfBinding vsettingViewerScrollPdf;

  @NonNull
  public final VsettingVolumekeyBinding vsettingVolumekey;

  @NonNull
  public final VsettingWakeModeBinding vsettingWakeMode;

  private ActivityPdfSettingBinding(@NonNull View rootView, @Nullable View bottom,
      @Nullable LinearLayout center, @Nullable View left, @Nullable View right, @Nullable View top,
      @NonNull VsettingMenuBinding vsettingMenu,
      @NonNull VsettingPageEffectBinding vsettingPageEffect,
      @NonNull VsettingPageMovePdfBinding vsettingPageMovePdf,
      @NonNull VsettingViewerDoublePdfBinding vsettingViewerDoublePdf,
      @NonNull VsettingViewerScrollPdfBinding vsettingViewerScrollPdf,
      @NonNull VsettingVolumekeyBinding vsettingVolumekey,
      @NonNull VsettingWakeModeBinding vsettingWakeMode) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.top = top;
    this.vsettingMenu = vsettingMenu;
    this.vsettingPageEffect = vsettingPageEffect;
    this.vsettingPageMovePdf = vsettingPageMovePdf;
    this.vsettingViewerDoublePdf = vsettingViewerDoublePdf;
    this.vsettingViewerScrollPdf = vsettingViewerScrollPdf;
    this.vsettingVolumekey = vsettingVolumekey;
    this.vsettingWakeMode = vsettingWakeMode;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns a plain View here, so callers needing a specific layout type must cast it
    // themselves.
    return rootView;
  }

  @NonNull
  public static ActivityPdfSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is left detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_pdf_setting, parent, false);
    if (attachToParent) {
      // Reached only with a true flag, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfSettingBinding bind(@NonNull View rootView) {
    int id;
    // The optional lookups below never assign id and never break out, so id is only ever set by
    // the required lookups and the error message can only name one of those.
    missingId: {
      // These views are optional and may be absent from some layout variants
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // First required lookup: if vsetting_menu is missing and bottom is missing too, only
      // vsetting_menu is reported, since bottom's absence alone never throws.
      id = R.id.vsetting_menu;
      View vsettingMenu = ViewBindings.findChildViewById(rootView, id);
      if (vsettingMenu == null) {
        break missingId;
      }
      // The section's root is wrapped in its own binding, and only the wrapper is kept.
      VsettingMenuBinding binding_vsettingMenu = VsettingMenuBinding.bind(vsettingMenu);

      id = R.id.vsetting_page_effect;
      View vsettingPageEffect = ViewBindings.findChildViewById(rootView, id);
      if (vsettingPageEffect == null) {
        break missingId;
      }
      VsettingPageEffectBinding binding_vsettingPageEffect = VsettingPageEffectBinding.bind(vsettingPageEffect);

      id = R.id.vsetting_page_move_pdf;
      View vsettingPageMovePdf = ViewBindings.findChildViewById(rootView, id);
      if (vsettingPageMovePdf == null) {
        break missingId;
      }
      VsettingPageMovePdfBinding binding_vsettingPageMovePdf = VsettingPageMovePdfBinding.bind(vsettingPageMovePdf);

      id = R.id.vsetting_viewer_double_pdf;
      View vsettingViewerDoublePdf = ViewBindings.findChildViewById(rootView, id);
      if (vsettingViewerDoublePdf == null) {
        break missingId;
      }
      VsettingViewerDoublePdfBinding binding_vsettingViewerDoublePdf = VsettingViewerDoublePdfBinding.bind(vsettingViewerDoublePdf);

      id = R.id.vsetting_viewer_scroll_pdf;
      View vsettingViewerScrollPdf = ViewBindings.findChildViewById(rootView, id);
      if (vsettingViewerScrollPdf == null) {
        break missingId;
      }
      VsettingViewerScrollPdfBinding binding_vsettingViewerScrollPdf = VsettingViewerScrollPdfBinding.bind(vsettingViewerScrollPdf);

      id = R.id.vsetting_volumekey;
      View vsettingVolumekey = ViewBindings.findChildViewById(rootView, id);
      if (vsettingVolumekey == null) {
        break missingId;
      }
      VsettingVolumekeyBinding binding_vsettingVolumekey = VsettingVolumekeyBinding.bind(vsettingVolumekey);

      id = R.id.vsetting_wake_mode;
      View vsettingWakeMode = ViewBindings.findChildViewById(rootView, id);
      if (vsettingWakeMode == null) {
        break missingId;
      }
      VsettingWakeModeBinding binding_vsettingWakeMode = VsettingWakeModeBinding.bind(vsettingWakeMode);

      // rootView goes in uncast, so any view type is accepted as the root.
      return new ActivityPdfSettingBinding(rootView, bottom, center, left, right, top,
          binding_vsettingMenu, binding_vsettingPageEffect, binding_vsettingPageMovePdf,
          binding_vsettingViewerDoublePdf, binding_vsettingViewerScrollPdf, binding_vsettingVolumekey,
          binding_vsettingWakeMode);
    }
    // id holds the first required section that was not found, because the lookups run in a fixed
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
