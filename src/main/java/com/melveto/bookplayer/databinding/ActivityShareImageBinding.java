/*
 * Holds direct references to the views of the share-image screen layout, so callers reach them as
 * fields instead of looking them up by id. Callers either inflate the layout through an inflate
 * method or pass an already inflated root to bind. Both paths end in bind, which finds each view
 * beneath the root, wraps included sub-layouts in their own binding objects and throws if a
 * required view is absent. All fields are final and set once in the private constructor.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.melveto.widget.JustifyTextView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityShareImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bottom, center, left, right and top are the only nullable fields; bind fetches them without a
   * null check, so each stays null when the layout has no view with that id and callers must test
   * before use.
   */
  @Nullable
  public final View bottom;

  @Nullable
  public final RelativeLayout center;

  @Nullable
  public final View left;

  @Nullable
  public final View right;

  /**
   * Each field typed as a ...Binding wraps an included sub-layout: bind finds the include's root
   * by id and passes it to that type's own bind, so its inner views are reached through this
   * field.
   */
  @NonNull
  public final ShareImageAlignBinding shareImageAlign;

  @NonNull
  public final ShareImageBackgroundBinding shareImageBackground;

  @NonNull
  public final View shareImageDevider;

  @NonNull
  public final ShareImageFontBinding shareImageFont;

  @NonNull
  public final ShareImageFontColorBinding shareImageFontColor;

  @NonNull
  public final ShareImageFontSizeBinding shareImageFontSize;

  @NonNull
  public final ShareImageMenuBinding shareImageMenu;

  @NonNull
  public final ScrollView shareImageMenuList;

  @NonNull
  public final ImageView shareImagePreview;

  @NonNull
  public final TextView shareImagePreviewAuthor;

  @NonNull
  public final ImageView shareImagePreviewBackground;

  @NonNull
  public final ImageView shareImagePreviewLogo;

  @NonNull
  public final ImageView shareImagePreviewNext;

  /**
   * bind only looks this view up and narrows its type, so the layout must declare a
   * JustifyTextView (or subclass) under share_image_preview_quotation, or the assignment in bind
   * throws a ClassCastException.
   */
  @NonNull
  public final JustifyTextView shareImagePreviewQuotation;

  @NonNull
  public final FrameLayout shareImagePreviewSource;

  @NonNull
  public final FrameLayout shareImagePreviewSourceLayout;

  @NonNull
  public final LinearLayout shareImagePreviewTextFrame;

  @NonNull
  public final TextView shareImagePreviewTitle;

  @NonNull
  public final ShareImageRatioBinding shareImageRatio;

  @Nullable
  public final View top;

  /**
   * Stores the views exactly as bind passes them and checks nothing, so the NonNull promises rest
   * on bind having checked each required view.
   */
  private ActivityShareImageBinding(@NonNull RelativeLayout rootView, @Nullable View bottom,
      @Nullable RelativeLayout center, @Nullable View left, @Nullable View right,
      @NonNull ShareImageAlignBinding shareImageAlign,
      @NonNull ShareImageBackgroundBinding shareImageBackground, @NonNull View shareImageDevider,
      @NonNull ShareImageFontBinding shareImageFont,
      @NonNull ShareImageFontColorBinding shareImageFontColor,
      @NonNull ShareImageFontSizeBinding shareImageFontSize,
      @NonNull ShareImageMenuBinding shareImageMenu, @NonNull ScrollView shareImageMenuList,
      @NonNull ImageView shareImagePreview, @NonNull TextView shareImagePreviewAuthor,
      @NonNull ImageView shareImagePreviewBackground, @NonNull ImageView shareImagePreviewLogo,
      @NonNull ImageView shareImagePreviewNext,
      @NonNull JustifyTextView shareImagePreviewQuotation,
      @NonNull FrameLayout shareImagePreviewSource,
      @NonNull FrameLayout shareImagePreviewSourceLayout,
      @NonNull LinearLayout shareImagePreviewTextFrame, @NonNull TextView shareImagePreviewTitle,
      @NonNull ShareImageRatioBinding shareImageRatio, @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.left = left;
    this.right = right;
    this.shareImageAlign = shareImageAlign;
    this.shareImageBackground = shareImageBackground;
    this.shareImageDevider = shareImageDevider;
    this.shareImageFont = shareImageFont;
    this.shareImageFontColor = shareImageFontColor;
    this.shareImageFontSize = shareImageFontSize;
    this.shareImageMenu = shareImageMenu;
    this.shareImageMenuList = shareImageMenuList;
    this.shareImagePreview = shareImagePreview;
    this.shareImagePreviewAuthor = shareImagePreviewAuthor;
    this.shareImagePreviewBackground = shareImagePreviewBackground;
    this.shareImagePreviewLogo = shareImagePreviewLogo;
    this.shareImagePreviewNext = shareImagePreviewNext;
    this.shareImagePreviewQuotation = shareImagePreviewQuotation;
    this.shareImagePreviewSource = shareImagePreviewSource;
    this.shareImagePreviewSourceLayout = shareImagePreviewSourceLayout;
    this.shareImagePreviewTextFrame = shareImagePreviewTextFrame;
    this.shareImagePreviewTitle = shareImagePreviewTitle;
    this.shareImageRatio = shareImageRatio;
    this.top = top;
  }

  /**
   * Returning RelativeLayout rather than View is sound because bind casts the root before building
   * the binding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent leaves the root detached and its own layout_ attributes unresolved;
   * the caller must add it, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityShareImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: the parent, when given, only supplies layout
    // parameters, and attaching is done by hand below so that bind receives the layout's own root
    // rather than the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.activity_share_image, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when every required view is found; the first missing one ends the
   * search, and a root that is not a RelativeLayout fails the cast at the end with a
   * ClassCastException.
   */
  @NonNull
  public static ActivityShareImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed check breaks out of this labelled block, skipping the constructor call and
    // landing on the throw below, with id still holding the id just looked up.
    missingId: {
      // Optional lookups pass R.id constants directly and leave id untouched, so the error message
      // never names an optional view.
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      RelativeLayout center = ViewBindings.findChildViewById(rootView, R.id.center);

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      // id is set before each required lookup so the throw can name it; assigning it after the
      // null check would report the previous view's id instead.
      id = R.id.share_image_align;
      View shareImageAlign = ViewBindings.findChildViewById(rootView, id);
      if (shareImageAlign == null) {
        break missingId;
      }
      // Nested binds run as soon as their include is found, so a view missing inside an include is
      // reported by that binding's own bind before later views here are checked.
      ShareImageAlignBinding binding_shareImageAlign = ShareImageAlignBinding.bind(shareImageAlign);

      id = R.id.share_image_background;
      View shareImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (shareImageBackground == null) {
        break missingId;
      }
      ShareImageBackgroundBinding binding_shareImageBackground = ShareImageBackgroundBinding.bind(shareImageBackground);

      id = R.id.share_image_devider;
      View shareImageDevider = ViewBindings.findChildViewById(rootView, id);
      if (shareImageDevider == null) {
        break missingId;
      }

      id = R.id.share_image_font;
      View shareImageFont = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFont == null) {
        break missingId;
      }
      ShareImageFontBinding binding_shareImageFont = ShareImageFontBinding.bind(shareImageFont);

      id = R.id.share_image_font_color;
      View shareImageFontColor = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontColor == null) {
        break missingId;
      }
      ShareImageFontColorBinding binding_shareImageFontColor = ShareImageFontColorBinding.bind(shareImageFontColor);

      id = R.id.share_image_font_size;
      View shareImageFontSize = ViewBindings.findChildViewById(rootView, id);
      if (shareImageFontSize == null) {
        break missingId;
      }
      ShareImageFontSizeBinding binding_shareImageFontSize = ShareImageFontSizeBinding.bind(shareImageFontSize);

      id = R.id.share_image_menu;
      View shareImageMenu = ViewBindings.findChildViewById(rootView, id);
      if (shareImageMenu == null) {
        break missingId;
      }
      ShareImageMenuBinding binding_shareImageMenu = ShareImageMenuBinding.bind(shareImageMenu);

      id = R.id.share_image_menu_list;
      ScrollView shareImageMenuList = ViewBindings.findChildViewById(rootView, id);
      if (shareImageMenuList == null) {
        break missingId;
      }

      id = R.id.share_image_preview;
      ImageView shareImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreview == null) {
        break missingId;
      }

      id = R.id.share_image_preview_author;
      TextView shareImagePreviewAuthor = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewAuthor == null) {
        break missingId;
      }

      id = R.id.share_image_preview_background;
      ImageView shareImagePreviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewBackground == null) {
        break missingId;
      }

      id = R.id.share_image_preview_logo;
      ImageView shareImagePreviewLogo = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewLogo == null) {
        break missingId;
      }

      id = R.id.share_image_preview_next;
      ImageView shareImagePreviewNext = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewNext == null) {
        break missingId;
      }

      id = R.id.share_image_preview_quotation;
      JustifyTextView shareImagePreviewQuotation = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewQuotation == null) {
        break missingId;
      }

      id = R.id.share_image_preview_source;
      FrameLayout shareImagePreviewSource = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewSource == null) {
        break missingId;
      }

      id = R.id.share_image_preview_source_layout;
      FrameLayout shareImagePreviewSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewSourceLayout == null) {
        break missingId;
      }

      id = R.id.share_image_preview_text_frame;
      LinearLayout shareImagePreviewTextFrame = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewTextFrame == null) {
        break missingId;
      }

      id = R.id.share_image_preview_title;
      TextView shareImagePreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareImagePreviewTitle == null) {
        break missingId;
      }

      id = R.id.share_image_ratio;
      View shareImageRatio = ViewBindings.findChildViewById(rootView, id);
      if (shareImageRatio == null) {
        break missingId;
      }
      ShareImageRatioBinding binding_shareImageRatio = ShareImageRatioBinding.bind(shareImageRatio);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // Argument order must match the constructor exactly; many neighbours share a type (View,
      // ImageView, FrameLayout, TextView), so a swap would still compile but fill the wrong field.
      return new ActivityShareImageBinding((RelativeLayout) rootView, bottom, center, left, right,
          binding_shareImageAlign, binding_shareImageBackground, shareImageDevider,
          binding_shareImageFont, binding_shareImageFontColor, binding_shareImageFontSize,
          binding_shareImageMenu, shareImageMenuList, shareImagePreview, shareImagePreviewAuthor,
          shareImagePreviewBackground, shareImagePreviewLogo, shareImagePreviewNext,
          shareImagePreviewQuotation, shareImagePreviewSource, shareImagePreviewSourceLayout,
          shareImagePreviewTextFrame, shareImagePreviewTitle, binding_shareImageRatio, top);
    }
    // getResourceName gives the package:type/entry form; for example, a layout lacking
    // share_image_preview_title yields a message ending in id/share_image_preview_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
