/*
 * Binds one bookshelf row layout, a LinearLayout root with an icon ImageView and a label TextView,
 * to an object exposing both. inflate builds the layout from resources and passes its root to
 * bind, which requires both child ids to be present before it builds the object.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AdpterRowDialogBookshelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogBookshelfIcon;

  @NonNull
  public final TextView dialogBookshelfText;

  private AdpterRowDialogBookshelfBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogBookshelfIcon, @NonNull TextView dialogBookshelfText) {
    this.rootView = rootView;
    this.dialogBookshelfIcon = dialogBookshelfIcon;
    this.dialogBookshelfText = dialogBookshelfText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdpterRowDialogBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdpterRowDialogBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the row's own LinearLayout; with attachToParent
    // true the row is then appended as the last child of parent, which must be non-null.
    View root = inflater.inflate(R.layout.adpter_row_dialog_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdpterRowDialogBookshelfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dialog_bookshelf_icon;
      ImageView dialogBookshelfIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookshelfIcon == null) {
        break missingId;
      }

      id = R.id.dialog_bookshelf_text;
      TextView dialogBookshelfText = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookshelfText == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new AdpterRowDialogBookshelfBinding((LinearLayout) rootView, dialogBookshelfIcon,
          dialogBookshelfText);
    }
    // Reached only through a break: if the icon is missing, the text lookup never runs, so the
    // message names dialog_bookshelf_icon even when both views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
