/*
 * Binds the LinearLayout root of R.layout.vsetting_menu to a typed object that exposes its back
 * button. Callers either call inflate, which builds the view tree and passes it to bind, or call
 * bind on a view they already inflated; bind looks the button up by id and throws if it is absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class VsettingMenuBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageButton backBtn;

   @NonNull
   public final LinearLayout vsettingMenu;

   private VsettingMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn, @NonNull LinearLayout vsettingMenu) {
      this.rootView = rootView;
      this.backBtn = backBtn;
      this.vsettingMenu = vsettingMenu;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static VsettingMenuBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VsettingMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is passed only so the inflater can build layout params for the root; attaching
      // is done by addView below, so attachToParent true with a null parent fails there.
      View root = inflater.inflate(R.layout.vsetting_menu, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static VsettingMenuBinding bind(@NonNull View rootView) {
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, R.id.backBtn);
      if (backBtn == null) {
         String resourceName = rootView.getResources().getResourceName(R.id.backBtn);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      } else {
         LinearLayout layout = (LinearLayout)rootView;
         return new VsettingMenuBinding((LinearLayout)rootView, backBtn, layout);
      }
   }
}
