/*
 * Binds R.layout.vsetting_viewer_double_pdf to typed fields for a two-page mode switch, its text
 * and the LinearLayout root. inflate creates the view tree and calls bind on it. bind looks up the
 * switch before the text and builds the binding only when both are found; a missing child ends in
 * a NullPointerException whose message holds that child's resource name.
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

public final class VsettingViewerDoublePdfBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat twoPageModeSwitch;

   @NonNull
   public final TextView twoPageModeText;

   /**
    * Same object as rootView; the root view is passed for both in bind.
    */
   @NonNull
   public final LinearLayout vsettingViewerDoublePdf;

   private VsettingViewerDoublePdfBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat twoPageModeSwitch, @NonNull TextView twoPageModeText, @NonNull LinearLayout vsettingViewerDoublePdf) {
      this.rootView = rootView;
      this.twoPageModeSwitch = twoPageModeSwitch;
      this.twoPageModeText = twoPageModeText;
      this.vsettingViewerDoublePdf = vsettingViewerDoublePdf;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingViewerDoublePdfBinding inflate(@NonNull LayoutInflater inflater) {
      // Passes no parent and no attachment, so the caller places getRoot() in a hierarchy itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingViewerDoublePdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent gives the inflater layout params only; the addView call attaches, and fails if
      // parent is null.
      View root = inflater.inflate(R.layout.vsetting_viewer_double_pdf, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingViewerDoublePdfBinding bind(@NonNull View rootView) {
      SwitchCompat twoPageModeSwitch = ViewBindings.findChildViewById(rootView, R.id.twoPageModeSwitch);
      // Holds the id of the first missing child; it is read only on the throwing path.
      int id;
      // When the switch is absent the text lookup is skipped, so the message names
      // twoPageModeSwitch alone.
      if (twoPageModeSwitch != null) {
         TextView twoPageModeText = ViewBindings.findChildViewById(rootView, R.id.twoPageModeText);
         if (twoPageModeText != null) {
            LinearLayout layout = (LinearLayout)rootView;
            return new VsettingViewerDoublePdfBinding((LinearLayout)rootView, twoPageModeSwitch, twoPageModeText, layout);
         }

         id = R.id.twoPageModeText;
      } else {
         id = R.id.twoPageModeSwitch;
      }

      // getResourceName turns the numeric id into its package:type/entry name for the message.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
