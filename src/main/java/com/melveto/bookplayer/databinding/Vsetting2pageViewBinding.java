/*
 * Binds the vsetting_2page_view layout: a LinearLayout root that is also exposed as
 * epubTablet2page, with a SwitchCompat and a TextView child. The inflate overloads create the tree
 * and call bind. bind checks the switch first, then the text, and throws a NullPointerException
 * naming the first id not found, so no binding exists with a null field.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class Vsetting2pageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, so it is the same object getRoot() returns rather than a separate
   * child.
   */
  @NonNull
  public final LinearLayout epubTablet2page;

  @NonNull
  public final SwitchCompat table2PageView;

  @NonNull
  public final TextView tablet2pageViewText;

  private Vsetting2pageViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout epubTablet2page, @NonNull SwitchCompat table2PageView,
      @NonNull TextView tablet2pageViewText) {
    this.rootView = rootView;
    this.epubTablet2page = epubTablet2page;
    this.table2PageView = table2PageView;
    this.tablet2pageViewText = tablet2pageViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Vsetting2pageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Vsetting2pageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params. The explicit addView below runs
    // only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.vsetting_2page_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Vsetting2pageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting the root up front means a wrong root type throws ClassCastException before either
      // child lookup runs.
      LinearLayout epubTablet2page = (LinearLayout) rootView;

      id = R.id.table2PageView;
      SwitchCompat table2PageView = ViewBindings.findChildViewById(rootView, id);
      if (table2PageView == null) {
        break missingId;
      }

      id = R.id.tablet2pageViewText;
      TextView tablet2pageViewText = ViewBindings.findChildViewById(rootView, id);
      if (tablet2pageViewText == null) {
        break missingId;
      }

      return new Vsetting2pageViewBinding((LinearLayout) rootView, epubTablet2page, table2PageView,
          tablet2pageViewText);
    }
    // By this point id holds table2PageView or tablet2pageViewText, whichever lookup returned
    // null. Its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
