/*
 * Gives typed access to the activity_epub_menu layout, whose root must be a RelativeLayout.
 * inflate builds the tree and passes it to bind. bind checks thirteen required ids in a fixed
 * order, wraps the six included navi layouts in their binding classes, and hands the plain views
 * and bindings to the private constructor. No field changes after construction. The first required
 * id not found aborts bind with a NullPointerException carrying that id's resource name.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityEpubMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout menuFragment;

  @NonNull
  public final LinearLayout menuLayout;

  /**
   * naviCenter and naviCenter1 are typed only as View, so bind accepts any view class under these
   * ids, unlike the FrameLayout and LinearLayout fields.
   */
  @NonNull
  public final View naviCenter;

  @NonNull
  public final View naviCenter1;

  /**
   * Binding of the included layout rather than its root View; the same holds for the other
   * Navi*Binding fields.
   */
  @NonNull
  public final NaviEpubSeekbarBinding naviEpubSeekbar;

  @NonNull
  public final NaviMoveMenuBinding naviMoveMenu;

  @NonNull
  public final NaviPageProgressBinding naviPageProgress;

  @NonNull
  public final NaviTopBinding naviTop;

  @NonNull
  public final LinearLayout naviTopLayout;

  /**
   * Distinct from ttsSpeakerLayout, which is the LinearLayout found under its own id; this field
   * is the included layout's binding.
   */
  @NonNull
  public final NaviTtsSpeakerBinding naviTtsSpeaker;

  @NonNull
  public final NaviTtsSpeedBinding naviTtsSpeed;

  @NonNull
  public final LinearLayout ttsSpeakerLayout;

  @NonNull
  public final LinearLayout ttsSpeedLayout;

  private ActivityEpubMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout menuFragment, @NonNull LinearLayout menuLayout,
      @NonNull View naviCenter, @NonNull View naviCenter1,
      @NonNull NaviEpubSeekbarBinding naviEpubSeekbar, @NonNull NaviMoveMenuBinding naviMoveMenu,
      @NonNull NaviPageProgressBinding naviPageProgress, @NonNull NaviTopBinding naviTop,
      @NonNull LinearLayout naviTopLayout, @NonNull NaviTtsSpeakerBinding naviTtsSpeaker,
      @NonNull NaviTtsSpeedBinding naviTtsSpeed, @NonNull LinearLayout ttsSpeakerLayout,
      @NonNull LinearLayout ttsSpeedLayout) {
    this.rootView = rootView;
    this.menuFragment = menuFragment;
    this.menuLayout = menuLayout;
    this.naviCenter = naviCenter;
    this.naviCenter1 = naviCenter1;
    this.naviEpubSeekbar = naviEpubSeekbar;
    this.naviMoveMenu = naviMoveMenu;
    this.naviPageProgress = naviPageProgress;
    this.naviTop = naviTop;
    this.naviTopLayout = naviTopLayout;
    this.naviTtsSpeaker = naviTtsSpeaker;
    this.naviTtsSpeed = naviTtsSpeed;
    this.ttsSpeakerLayout = ttsSpeakerLayout;
    this.ttsSpeedLayout = ttsSpeedLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the layout root is returned. The optional addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_epub_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpubMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labelled block with id still set to the missing view,
    // skipping construction.
    missingId: {
      id = R.id.menuFragment;
      // Assigning to FrameLayout casts the found view, so a view of another class with this id
      // throws ClassCastException.
      FrameLayout menuFragment = ViewBindings.findChildViewById(rootView, id);
      if (menuFragment == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.naviCenter;
      View naviCenter = ViewBindings.findChildViewById(rootView, id);
      if (naviCenter == null) {
        break missingId;
      }

      id = R.id.naviCenter1;
      View naviCenter1 = ViewBindings.findChildViewById(rootView, id);
      if (naviCenter1 == null) {
        break missingId;
      }

      id = R.id.navi_epub_seekbar;
      View naviEpubSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (naviEpubSeekbar == null) {
        break missingId;
      }
      // Wraps the included view; from here on only the binding is kept, not the View.
      NaviEpubSeekbarBinding binding_naviEpubSeekbar = NaviEpubSeekbarBinding.bind(naviEpubSeekbar);

      id = R.id.navi_move_menu;
      View naviMoveMenu = ViewBindings.findChildViewById(rootView, id);
      if (naviMoveMenu == null) {
        break missingId;
      }
      NaviMoveMenuBinding binding_naviMoveMenu = NaviMoveMenuBinding.bind(naviMoveMenu);

      id = R.id.navi_page_progress;
      View naviPageProgress = ViewBindings.findChildViewById(rootView, id);
      if (naviPageProgress == null) {
        break missingId;
      }
      NaviPageProgressBinding binding_naviPageProgress = NaviPageProgressBinding.bind(naviPageProgress);

      id = R.id.navi_top;
      View naviTop = ViewBindings.findChildViewById(rootView, id);
      if (naviTop == null) {
        break missingId;
      }
      NaviTopBinding binding_naviTop = NaviTopBinding.bind(naviTop);

      id = R.id.navi_top_layout;
      LinearLayout naviTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (naviTopLayout == null) {
        break missingId;
      }

      id = R.id.navi_tts_speaker;
      View naviTtsSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (naviTtsSpeaker == null) {
        break missingId;
      }
      NaviTtsSpeakerBinding binding_naviTtsSpeaker = NaviTtsSpeakerBinding.bind(naviTtsSpeaker);

      id = R.id.navi_tts_speed;
      View naviTtsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (naviTtsSpeed == null) {
        break missingId;
      }
      NaviTtsSpeedBinding binding_naviTtsSpeed = NaviTtsSpeedBinding.bind(naviTtsSpeed);

      // Last two checks. A layout missing both ttsSpeakerLayout and ttsSpeedLayout reports
      // ttsSpeakerLayout, since the lookups stop at the first null.
      id = R.id.ttsSpeakerLayout;
      LinearLayout ttsSpeakerLayout = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeakerLayout == null) {
        break missingId;
      }

      id = R.id.ttsSpeedLayout;
      LinearLayout ttsSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedLayout == null) {
        break missingId;
      }

      // The cast matches getRoot's type; a root of another class fails here with
      // ClassCastException, after all lookups have succeeded.
      return new ActivityEpubMenuBinding((RelativeLayout) rootView, menuFragment, menuLayout,
          naviCenter, naviCenter1, binding_naviEpubSeekbar, binding_naviMoveMenu,
          binding_naviPageProgress, binding_naviTop, naviTopLayout, binding_naviTtsSpeaker,
          binding_naviTtsSpeed, ttsSpeakerLayout, ttsSpeedLayout);
    }
    // Reached only by a break; getResourceName turns id into its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
