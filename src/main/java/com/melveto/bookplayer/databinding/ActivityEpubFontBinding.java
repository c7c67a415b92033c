/*
 * Gives typed access to the activity_epub_font layout. Its only required parts are the two
 * included font layouts, viewer_font_list and viewer_font_menu, each wrapped in its own binding.
 * bottom, center, left, right and top are optional lookups whose fields may be null. inflate
 * builds the tree and hands it to bind, and getRoot returns the uncast root View.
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

public final class ActivityEpubFontBinding implements ViewBinding {
  @NonNull
  private final View rootView;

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
  public final ViewerFontListBinding viewerFontList;

  @NonNull
  public final ViewerFontMenuBinding viewerFontMenu;

  private ActivityEpubFontBinding(@NonNull View rootView, @Nullable View bottom,
      @Nullable LinearLayout center, @Nullable View left, @Nullable View right, @Nullable View top,
      @NonNull ViewerFontListBinding viewerFontList,
      @NonNull ViewerFontMenuBinding viewerFontMenu) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.top = top;
    this.viewerFontList = viewerFontList;
    this.viewerFontMenu = viewerFontMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the returned View is the layout root. The manual addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_epub_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpubFontBinding bind(@NonNull View rootView) {
    // Declared without a value. Every break below happens after id is assigned, which lets the
    // code after the block read it.
    int id;
    missingId: {
      // Optional views; these may be null.
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      // The optional lookups come first and use R.id values directly, so none of them can leave
      // the block or alter id.
      LinearLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // First required lookup; if the list include is absent, the message names viewer_font_list.
      id = R.id.viewer_font_list;
      View viewerFontList = ViewBindings.findChildViewById(rootView, id);
      if (viewerFontList == null) {
        break missingId;
      }
      ViewerFontListBinding binding_viewerFontList = ViewerFontListBinding.bind(viewerFontList);

      id = R.id.viewer_font_menu;
      View viewerFontMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewerFontMenu == null) {
        break missingId;
      }
      ViewerFontMenuBinding binding_viewerFontMenu = ViewerFontMenuBinding.bind(viewerFontMenu);

      // Optional fields receive null when their view is absent; only the two include bindings are
      // guaranteed non-null.
      return new ActivityEpubFontBinding(rootView, bottom, center, left, right, top,
          binding_viewerFontList, binding_viewerFontMenu);
    }
    // getResourceName converts the failing id into its package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
