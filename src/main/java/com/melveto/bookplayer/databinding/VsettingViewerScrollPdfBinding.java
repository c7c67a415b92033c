/*
 * Binds the LinearLayout root of R.layout.vsetting_viewer_scroll_pdf to a typed object exposing
 * its scroll mode switch. inflate builds the view tree and forwards it to bind. bind finds the
 * switch by id and either returns the binding or throws a NullPointerException carrying the switch
 * id's resource name.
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

public final class VsettingViewerScrollPdfBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat scrollModeSwitch;

   /**
    * Holds the root LinearLayout again, identical to rootView.
    */
   @NonNull
   public final LinearLayout vsettingViewerScrollPdf;

   private VsettingViewerScrollPdfBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat scrollModeSwitch, @NonNull LinearLayout vsettingViewerScrollPdf) {
      this.rootView = rootView;
      this.scrollModeSwitch = scrollModeSwitch;
      this.vsettingViewerScrollPdf = vsettingViewerScrollPdf;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingViewerScrollPdfBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingViewerScrollPdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with the parent but without attaching gives the root matching layout params;
      // addView attaches, so parent must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.vsetting_viewer_scroll_pdf, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingViewerScrollPdfBinding bind(@NonNull View rootView) {
      SwitchCompat scrollModeSwitch = ViewBindings.findChildViewById(rootView, R.id.scrollModeSwitch);
      // The switch is the only required child, so its absence is the only failure reported here.
      if (scrollModeSwitch == null) {
         String resourceName = rootView.getResources().getResourceName(R.id.scrollModeSwitch);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      } else {
         // A root that is not a LinearLayout makes this cast throw ClassCastException.
         LinearLayout layout = (LinearLayout)rootView;
         return new VsettingViewerScrollPdfBinding((LinearLayout)rootView, scrollModeSwitch, layout);
      }
   }
}
