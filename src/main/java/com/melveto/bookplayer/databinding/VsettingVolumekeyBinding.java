/*
 * Binds R.layout.vsetting_volumekey to typed fields for a volume key switch, its text and the
 * LinearLayout root. inflate creates the view tree and passes it to bind. bind looks up the
 * switch, then the text, and builds the binding only if both are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class VsettingVolumekeyBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat volumeKeySwitch;

   @NonNull
   public final TextView volumeKeyText;

   /**
    * Same LinearLayout object as rootView, set from the root view in bind.
    */
   @NonNull
   public final LinearLayout vsettingVolumekey;

   private VsettingVolumekeyBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat volumeKeySwitch, @NonNull TextView volumeKeyText, @NonNull LinearLayout vsettingVolumekey) {
      this.rootView = rootView;
      this.volumeKeySwitch = volumeKeySwitch;
      this.volumeKeyText = volumeKeyText;
      this.vsettingVolumekey = vsettingVolumekey;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingVolumekeyBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingVolumekeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // addView does the attaching, so attachToParent true with a null parent throws there rather
      // than in the inflater.
      View root = inflater.inflate(R.layout.vsetting_volumekey, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingVolumekeyBinding bind(@NonNull View rootView) {
      SwitchCompat volumeKeySwitch = ViewBindings.findChildViewById(rootView, R.id.volumeKeySwitch);
      // Stores the id whose lookup failed; the return inside the nested check skips it on success.
      int id;
      // Example: if volumeKeySwitch is missing, id becomes R.id.volumeKeySwitch and volumeKeyText
      // is never searched.
      if (volumeKeySwitch != null) {
         TextView volumeKeyText = ViewBindings.findChildViewById(rootView, R.id.volumeKeyText);
         if (volumeKeyText != null) {
            // The cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout layout = (LinearLayout)rootView;
            return new VsettingVolumekeyBinding((LinearLayout)rootView, volumeKeySwitch, volumeKeyText, layout);
         }

         id = R.id.volumeKeyText;
      } else {
         id = R.id.volumeKeySwitch;
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
