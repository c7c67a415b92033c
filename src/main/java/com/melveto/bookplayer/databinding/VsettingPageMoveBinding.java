/*
 * Binds R.layout.vsetting_page_move to typed fields for a direction button, a direction spinner
 * and a direction text view under a LinearLayout root. inflate builds the view tree and passes it
 * to bind. bind finds each child by id in that order and either returns a binding holding all of
 * them or throws a NullPointerException that names the first missing id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingPageMoveBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageButton pageDirectionBtn;

   @NonNull
   public final AppCompatSpinner pageDirectionSpinner;

   @NonNull
   public final TextView pageDirectionText;

   /**
    * Points to the root LinearLayout itself, the same object stored in rootView.
    */
   @NonNull
   public final LinearLayout vsettingPageMove;

   private VsettingPageMoveBinding(@NonNull LinearLayout rootView, @NonNull ImageButton pageDirectionBtn, @NonNull AppCompatSpinner pageDirectionSpinner, @NonNull TextView pageDirectionText, @NonNull LinearLayout vsettingPageMove) {
      this.rootView = rootView;
      this.pageDirectionBtn = pageDirectionBtn;
      this.pageDirectionSpinner = pageDirectionSpinner;
      this.pageDirectionText = pageDirectionText;
      this.vsettingPageMove = vsettingPageMove;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingPageMoveBinding inflate(@NonNull LayoutInflater inflater) {
      // Passes a null parent and false, so the returned root has no container layout params and is
      // not attached anywhere.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingPageMoveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating against the parent without attaching lets the inflater create matching layout
      // params; addView then attaches, and needs parent to be non-null.
      View root = inflater.inflate(R.layout.vsetting_page_move, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingPageMoveBinding bind(@NonNull View rootView) {
      ImageButton pageDirectionBtn = ViewBindings.findChildViewById(rootView, R.id.pageDirectionBtn);
      // Receives the id of whichever lookup failed, so a single error path below serves all three
      // misses.
      int id;
      // Example: if the button and spinner exist but pageDirectionText does not, id ends as
      // R.id.pageDirectionText after two successful lookups.
      if (pageDirectionBtn != null) {
         AppCompatSpinner pageDirectionSpinner = ViewBindings.findChildViewById(rootView, R.id.pageDirectionSpinner);
         if (pageDirectionSpinner != null) {
            TextView pageDirectionText = ViewBindings.findChildViewById(rootView, R.id.pageDirectionText);
            if (pageDirectionText != null) {
               LinearLayout layout = (LinearLayout)rootView;
               return new VsettingPageMoveBinding((LinearLayout)rootView, pageDirectionBtn, pageDirectionSpinner, pageDirectionText, layout);
            }

            id = R.id.pageDirectionText;
         } else {
            id = R.id.pageDirectionSpinner;
         }
      } else {
         id = R.id.pageDirectionBtn;
      }

      // getResourceName gives the full name in package:type/entry form, which makes the message
      // identify the absent view.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
