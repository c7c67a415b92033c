/*
 * Wraps the view tree of the activity_audio layout in a typed holder. inflate builds the tree from
 * the layout resource and hands its root to bind. bind looks up each required view by id, wraps
 * the five included sub-layouts in their own binding classes, and passes everything to the private
 * constructor. The holder keeps no other state: its fields are fixed once bind succeeds, and
 * getRoot returns the RelativeLayout the lookups started from. If a required view is absent,
 * construction stops with a NullPointerException that names the resource.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityAudioBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts it to RelativeLayout, so a root of any other type fails
   * there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the binding of the included audio_menu layout, not the raw View, so the include's inner
   * views are reached through this object; the other *Binding fields work the same way.
   */
  @NonNull
  public final AudioMenuBinding audioMenu;

  @NonNull
  public final AudioPlaybarBinding audioPlaybar;

  @NonNull
  public final AudioSeekbarBinding audioSeekbar;

  @NonNull
  public final AudioTopBinding audioTop;

  @NonNull
  public final AudioVolumeBinding audioVolume;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout deviderLayout;

  @NonNull
  public final DownloadBinding download;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final RelativeLayout imageZone;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView touchViewText;

  private ActivityAudioBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioMenuBinding audioMenu, @NonNull AudioPlaybarBinding audioPlaybar,
      @NonNull AudioSeekbarBinding audioSeekbar, @NonNull AudioTopBinding audioTop,
      @NonNull AudioVolumeBinding audioVolume, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout deviderLayout, @NonNull DownloadBinding download,
      @NonNull ImageView imageView1, @NonNull RelativeLayout imageZone,
      @NonNull TextView subtitleTv, @NonNull LinearLayout topLayout,
      @NonNull TextView touchViewText) {
    this.rootView = rootView;
    this.audioMenu = audioMenu;
    this.audioPlaybar = audioPlaybar;
    this.audioSeekbar = audioSeekbar;
    this.audioTop = audioTop;
    this.audioVolume = audioVolume;
    this.bottomLayout = bottomLayout;
    this.deviderLayout = deviderLayout;
    this.download = download;
    this.imageView1 = imageView1;
    this.imageZone = imageZone;
    this.subtitleTv = subtitleTv;
    this.topLayout = topLayout;
    this.touchViewText = touchViewText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, so the returned root is detached and gets no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, so the call returns the layout root itself rather than
    // the parent. parent, when given, is still used to build the root's layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_audio, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioBinding bind(@NonNull View rootView) {
    // id is set just before each required lookup, so after a break it still holds the id of the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the error below. Only the first missing view, in this lookup order, is reported.
    missingId: {
      id = R.id.audio_menu;
      View audioMenu = ViewBindings.findChildViewById(rootView, id);
      if (audioMenu == null) {
        break missingId;
      }
      // The found view is wrapped by the include's own bind, and only the resulting binding is
      // kept; the View itself is not stored.
      AudioMenuBinding binding_audioMenu = AudioMenuBinding.bind(audioMenu);

      id = R.id.audio_playbar;
      View audioPlaybar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlaybar == null) {
        break missingId;
      }
      AudioPlaybarBinding binding_audioPlaybar = AudioPlaybarBinding.bind(audioPlaybar);

      id = R.id.audio_seekbar;
      View audioSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (audioSeekbar == null) {
        break missingId;
      }
      AudioSeekbarBinding binding_audioSeekbar = AudioSeekbarBinding.bind(audioSeekbar);

      id = R.id.audio_top;
      View audioTop = ViewBindings.findChildViewById(rootView, id);
      if (audioTop == null) {
        break missingId;
      }
      AudioTopBinding binding_audioTop = AudioTopBinding.bind(audioTop);

      id = R.id.audio_volume;
      View audioVolume = ViewBindings.findChildViewById(rootView, id);
      if (audioVolume == null) {
        break missingId;
      }
      AudioVolumeBinding binding_audioVolume = AudioVolumeBinding.bind(audioVolume);

      id = R.id.bottomLayout;
      // The lookup's generic result is assigned straight to LinearLayout, so a view of another
      // class with this id throws ClassCastException here rather than returning null.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.deviderLayout;
      LinearLayout deviderLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviderLayout == null) {
        break missingId;
      }

      id = R.id.download;
      View download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }
      DownloadBinding binding_download = DownloadBinding.bind(download);

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageZone;
      RelativeLayout imageZone = ViewBindings.findChildViewById(rootView, id);
      if (imageZone == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.touchViewText;
      TextView touchViewText = ViewBindings.findChildViewById(rootView, id);
      if (touchViewText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast means bind accepts only a
      // RelativeLayout root containing all these ids.
      return new ActivityAudioBinding((RelativeLayout) rootView, binding_audioMenu,
          binding_audioPlaybar, binding_audioSeekbar, binding_audioTop, binding_audioVolume,
          bottomLayout, deviderLayout, binding_download, imageView1, imageZone, subtitleTv,
          topLayout, touchViewText);
    }
    // getResourceName turns the int id into its package:type/name form for the message. For
    // example, the name ends in id/subtitleTv when only the subtitle view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
