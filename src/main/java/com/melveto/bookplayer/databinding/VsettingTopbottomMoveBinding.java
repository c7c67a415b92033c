/*
 * Binds the LinearLayout root of R.layout.vsetting_topbottom_move to a typed object exposing its
 * single switch. inflate creates the view tree and passes it to bind, which finds the switch by
 * id, returning the binding or throwing a NullPointerException with the id's resource name when it
 * is absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingTopbottomMoveBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat topBottomMoveSwitch;

   private VsettingTopbottomMoveBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat topBottomMoveSwitch) {
      this.rootView = rootView;
      this.topBottomMoveSwitch = topBottomMoveSwitch;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingTopbottomMoveBinding inflate(@NonNull LayoutInflater inflater) {
      // Leaves the root unattached with no parent layout params; the caller adds getRoot() to a
      // hierarchy.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingTopbottomMoveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates against the parent only for layout params; addView attaches afterwards and needs
      // parent to be non-null.
      View root = inflater.inflate(R.layout.vsetting_topbottom_move, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingTopbottomMoveBinding bind(@NonNull View rootView) {
      SwitchCompat topBottomMoveSwitch = ViewBindings.findChildViewById(rootView, R.id.topBottomMoveSwitch);
      if (topBottomMoveSwitch == null) {
         String resourceName = rootView.getResources().getResourceName(R.id.topBottomMoveSwitch);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      } else {
         // The cast to LinearLayout throws ClassCastException if the root view is of another type.
         return new VsettingTopbottomMoveBinding((LinearLayout)rootView, topBottomMoveSwitch);
      }
   }
}
