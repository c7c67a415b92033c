/*
 * Binds a settings layout whose LinearLayout root holds a single RelativeLayout, exposed as
 * appsetAccessTerms. inflate builds the layout and delegates to bind, which either returns a
 * complete binding or throws a NullPointerException naming the missing id.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class AppsettingAccessTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout appsetAccessTerms;

  private AppsettingAccessTermsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout appsetAccessTerms) {
    this.rootView = rootView;
    this.appsetAccessTerms = appsetAccessTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppsettingAccessTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppsettingAccessTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.appsetting_access_terms, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppsettingAccessTermsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // With only one required view, any failure of this lookup leads straight to the exception,
      // whose message ends in id/appset_access_terms.
      id = R.id.appset_access_terms;
      RelativeLayout appsetAccessTerms = ViewBindings.findChildViewById(rootView, id);
      if (appsetAccessTerms == null) {
        break missingId;
      }

      // The root must be a LinearLayout, as getRoot returns that type; any other type throws
      // ClassCastException here.
      return new AppsettingAccessTermsBinding((LinearLayout) rootView, appsetAccessTerms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
