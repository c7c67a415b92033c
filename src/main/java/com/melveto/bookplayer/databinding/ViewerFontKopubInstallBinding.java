package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class ViewerFontKopubInstallBinding implements ViewBinding {
  /**
   * The root of the Kopub install layout. It is stored only after bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image from which you can download the Kopub font.
   */
  @NonNull
  public final ImageButton downloadBtn;

  /**
   * It is a view that surrounds an image that is the source of the Kopub font download and
   * a button that begins installing the Kopub font.
   */
  @NonNull
  public final RelativeLayout kopubFontInstallLayout;

  /**
   * The button that begins installing the Kopub font.
   */
  @NonNull
  public final Button kopubInstallBtn;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view.
   * @param downloadBtn Kopub font download image.
   * @param kopubFontInstallLayout It is a view that surrounds an image that is the source of the
   * Kopub font download and a button that begins installing the Kopub font.
   * @param kopubInstallBtn The button that begins installing the Kopub font.
   */
  private ViewerFontKopubInstallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton downloadBtn, @NonNull RelativeLayout kopubFontInstallLayout,
      @NonNull Button kopubInstallBtn) {
    // Only bind calls this constructor, after all three child views were found, so none of these
    // fields is null.
    this.rootView = rootView;
    this.downloadBtn = downloadBtn;
    this.kopubFontInstallLayout = kopubFontInstallLayout;
    this.kopubInstallBtn = kopubInstallBtn;
  }

  /**
   * Returns the concrete LinearLayout root, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A static method that inflates the viewer font kopub install layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @return Return the generated ViewerFontKopubInstallBinding class.
   */
  @NonNull
  public static ViewerFontKopubInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * A static method that inflates the viewer font kopub install layout file.
   * @param inflater The LayoutInflater to use for inflating the layout file.
   * @param parent The parent view group.
   * @param attachToParent A boolean value indicating whether to attach the inflated view to the parent view group.
   * @return Return the generated ViewerFontKopubInstallBinding class.
   */
  @NonNull
  public static ViewerFontKopubInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. Attaching is left to the
    // explicit check below, so the root is never added twice.
    View root = inflater.inflate(R.layout.viewer_font_kopub_install, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static method that returns an instance of the ViewerFontKopubInstallBinding class.
   * @param rootView The root view.
   * @return Return the generated ViewerFontKopubInstallBinding class.
   */
  @NonNull
  public static ViewerFontKopubInstallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // downloadBtn is looked up first, then kopubFontInstallLayout, then kopubInstallBtn. The
      // first null ends the block with id set to that view's ID.
      id = R.id.downloadBtn;
      ImageButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      // The layout is looked up before the install button, so if both are missing the error names
      // the layout.
      id = R.id.kopubFontInstallLayout;
      RelativeLayout kopubFontInstallLayout = ViewBindings.findChildViewById(rootView, id);
      if (kopubFontInstallLayout == null) {
        break missingId;
      }

      id = R.id.kopubInstallBtn;
      Button kopubInstallBtn = ViewBindings.findChildViewById(rootView, id);
      if (kopubInstallBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all
      // children were found.
      return new ViewerFontKopubInstallBinding((LinearLayout) rootView, downloadBtn,
          kopubFontInstallLayout, kopubInstallBtn);
    }
    // Maps the failed ID to its resource name so the exception states which required view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
