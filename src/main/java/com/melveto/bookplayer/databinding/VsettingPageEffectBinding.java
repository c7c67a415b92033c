/*
 * Binds the layout R.layout.vsetting_page_effect, whose LinearLayout root holds a spinner, an
 * image button and a text view, to typed final fields. inflate creates the view tree and hands it
 * to bind. bind looks up each child by id and builds the binding only when all three are found;
 * otherwise it throws a NullPointerException naming the first missing id.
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

public final class VsettingPageEffectBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final AppCompatSpinner changePageEffect;

   @NonNull
   public final ImageButton pageEffectBtn;

   @NonNull
   public final TextView pageEffectText;

   /**
    * Same object as rootView; bind passes the root view for both.
    */
   @NonNull
   public final LinearLayout vsettingPageEffect;

   private VsettingPageEffectBinding(@NonNull LinearLayout rootView, @NonNull AppCompatSpinner changePageEffect, @NonNull ImageButton pageEffectBtn, @NonNull TextView pageEffectText, @NonNull LinearLayout vsettingPageEffect) {
      this.rootView = rootView;
      this.changePageEffect = changePageEffect;
      this.pageEffectBtn = pageEffectBtn;
      this.pageEffectText = pageEffectText;
      this.vsettingPageEffect = vsettingPageEffect;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingPageEffectBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates with no parent and does not attach, so the caller must add getRoot() to a view
      // hierarchy itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingPageEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attaching happens through addView rather than the inflater's flag, so attachToParent true
      // requires a non-null parent.
      View root = inflater.inflate(R.layout.vsetting_page_effect, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingPageEffectBinding bind(@NonNull View rootView) {
      AppCompatSpinner changePageEffect = ViewBindings.findChildViewById(rootView, R.id.changePageEffect);
      // Holds the id of the first child that could not be found, used only to build the error
      // message.
      int id;
      // Lookups run in a fixed order and stop at the first miss: if changePageEffect is found but
      // pageEffectBtn is not, id becomes R.id.pageEffectBtn and pageEffectText is never searched.
      if (changePageEffect != null) {
         ImageButton pageEffectBtn = ViewBindings.findChildViewById(rootView, R.id.pageEffectBtn);
         if (pageEffectBtn != null) {
            TextView pageEffectText = ViewBindings.findChildViewById(rootView, R.id.pageEffectText);
            if (pageEffectText != null) {
               // The cast throws ClassCastException if the root is not a LinearLayout.
               LinearLayout layout = (LinearLayout)rootView;
               return new VsettingPageEffectBinding((LinearLayout)rootView, changePageEffect, pageEffectBtn, pageEffectText, layout);
            }

            id = R.id.pageEffectText;
         } else {
            id = R.id.pageEffectBtn;
         }
      } else {
         id = R.id.changePageEffect;
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
