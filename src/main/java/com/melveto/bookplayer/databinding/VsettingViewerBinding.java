/*
 * Binds R.layout.vsetting_viewer to typed fields for a switch, its label text and the LinearLayout
 * root. inflate builds the view tree and hands it to bind. bind searches for the switch and then
 * the text by id, building the binding only when both exist; otherwise it throws a
 * NullPointerException naming the first id it failed to find.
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

public final class VsettingViewerBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat changeScrollView;

   @NonNull
   public final TextView changeScrollViewText;

   /**
    * Refers to the root LinearLayout, the same object held in rootView.
    */
   @NonNull
   public final LinearLayout scrollViewLayout;

   private VsettingViewerBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat changeScrollView, @NonNull TextView changeScrollViewText, @NonNull LinearLayout scrollViewLayout) {
      this.rootView = rootView;
      this.changeScrollView = changeScrollView;
      this.changeScrollViewText = changeScrollViewText;
      this.scrollViewLayout = scrollViewLayout;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingViewerBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attachment is done by addView, not the inflater, so attachToParent true requires a
      // non-null parent.
      View root = inflater.inflate(R.layout.vsetting_viewer, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingViewerBinding bind(@NonNull View rootView) {
      SwitchCompat changeScrollView = ViewBindings.findChildViewById(rootView, R.id.changeScrollView);
      // Receives the id of the failed lookup so one throw can report either case.
      int id;
      // Example: if changeScrollView exists but changeScrollViewText does not, id becomes
      // R.id.changeScrollViewText and the message names it.
      if (changeScrollView != null) {
         TextView changeScrollViewText = ViewBindings.findChildViewById(rootView, R.id.changeScrollViewText);
         if (changeScrollViewText != null) {
            // The cast throws ClassCastException when the root is not a LinearLayout.
            LinearLayout layout = (LinearLayout)rootView;
            return new VsettingViewerBinding((LinearLayout)rootView, changeScrollView, changeScrollViewText, layout);
         }

         id = R.id.changeScrollViewText;
      } else {
         id = R.id.changeScrollView;
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
