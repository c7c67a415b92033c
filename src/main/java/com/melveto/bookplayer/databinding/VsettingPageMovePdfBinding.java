/*
 * Binds R.layout.vsetting_page_move_pdf to typed fields for a direction button, a spinner and a
 * text view under a LinearLayout root. It looks up the same child ids as VsettingPageMoveBinding
 * but from its own layout. inflate creates the tree and calls bind. bind searches the children in
 * a fixed order and builds the binding only if every one is found; otherwise it throws a
 * NullPointerException that names the first missing one.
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

public final class VsettingPageMovePdfBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageButton pageDirectionBtn;

   @NonNull
   public final AppCompatSpinner pageDirectionSpinner;

   @NonNull
   public final TextView pageDirectionText;

   /**
    * Same LinearLayout object as rootView, set from the root view in bind.
    */
   @NonNull
   public final LinearLayout vsettingPageMovePdf;

   private VsettingPageMovePdfBinding(@NonNull LinearLayout rootView, @NonNull ImageButton pageDirectionBtn, @NonNull AppCompatSpinner pageDirectionSpinner, @NonNull TextView pageDirectionText, @NonNull LinearLayout vsettingPageMovePdf) {
      this.rootView = rootView;
      this.pageDirectionBtn = pageDirectionBtn;
      this.pageDirectionSpinner = pageDirectionSpinner;
      this.pageDirectionText = pageDirectionText;
      this.vsettingPageMovePdf = vsettingPageMovePdf;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingPageMovePdfBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingPageMovePdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attachment is left to addView below, so a true attachToParent with a null parent throws
      // there.
      View root = inflater.inflate(R.layout.vsetting_page_move_pdf, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingPageMovePdfBinding bind(@NonNull View rootView) {
      ImageButton pageDirectionBtn = ViewBindings.findChildViewById(rootView, R.id.pageDirectionBtn);
      // Set to the id of the first lookup that returned null; the success path returns before it
      // is read.
      int id;
      // Order matters for the error message: with the button missing, the message names
      // pageDirectionBtn even if the spinner and text are also absent.
      if (pageDirectionBtn != null) {
         AppCompatSpinner pageDirectionSpinner = ViewBindings.findChildViewById(rootView, R.id.pageDirectionSpinner);
         if (pageDirectionSpinner != null) {
            TextView pageDirectionText = ViewBindings.findChildViewById(rootView, R.id.pageDirectionText);
            if (pageDirectionText != null) {
               // The root must be a LinearLayout, or this cast throws ClassCastException before
               // any binding is made.
               LinearLayout layout = (LinearLayout)rootView;
               return new VsettingPageMovePdfBinding((LinearLayout)rootView, pageDirectionBtn, pageDirectionSpinner, pageDirectionText, layout);
            }

            id = R.id.pageDirectionText;
         } else {
            id = R.id.pageDirectionSpinner;
         }
      } else {
         id = R.id.pageDirectionBtn;
      }

      // Reached only when a lookup failed; builds the message from the resource name of the
      // recorded id.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
