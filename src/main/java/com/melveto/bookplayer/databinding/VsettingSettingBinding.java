/*
 * Binds R.layout.vsetting_setting to typed fields for a brightness switch and its text under a
 * LinearLayout root. inflate builds the view tree and forwards it to bind. bind checks the switch
 * first and the text second, returning a binding only when both are present and otherwise throwing
 * a NullPointerException with the missing id's resource name.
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

public final class VsettingSettingBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat brightnessSwitch;

   @NonNull
   public final TextView brightnessText;

   /**
    * Holds the root LinearLayout again, the same object as rootView.
    */
   @NonNull
   public final LinearLayout vsettingSetting;

   private VsettingSettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat brightnessSwitch, @NonNull TextView brightnessText, @NonNull LinearLayout vsettingSetting) {
      this.rootView = rootView;
      this.brightnessSwitch = brightnessSwitch;
      this.brightnessText = brightnessText;
      this.vsettingSetting = vsettingSetting;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingSettingBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent only supplies layout params during inflation; addView does the attaching, so a
      // null parent with attachToParent true fails.
      View root = inflater.inflate(R.layout.vsetting_setting, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingSettingBinding bind(@NonNull View rootView) {
      SwitchCompat brightnessSwitch = ViewBindings.findChildViewById(rootView, R.id.brightnessSwitch);
      // Records which id was missing so one throw can report either failure.
      int id;
      // If the switch is missing, the text is not looked up and the message names
      // brightnessSwitch.
      if (brightnessSwitch != null) {
         TextView brightnessText = ViewBindings.findChildViewById(rootView, R.id.brightnessText);
         if (brightnessText != null) {
            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            LinearLayout layout = (LinearLayout)rootView;
            return new VsettingSettingBinding((LinearLayout)rootView, brightnessSwitch, brightnessText, layout);
         }

         id = R.id.brightnessText;
      } else {
         id = R.id.brightnessSwitch;
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
