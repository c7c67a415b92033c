/*
 * Wraps the activity_kakaologin_v2 layout and exposes its single image button alongside the root.
 * Both inflate overloads feed the inflated root to bind, which looks the button up once and throws
 * at once if the layout lacks it.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityKakaologinV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set only in bind from the kakao_login_button id, and fixed for the binding's lifetime.
   */
  @NonNull
  public final ImageButton kakaoLoginButton;

  private ActivityKakaologinV2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton kakaoLoginButton) {
    this.rootView = rootView;
    this.kakaoLoginButton = kakaoLoginButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKakaologinV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKakaologinV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so its layout params apply, but adds the view only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_kakaologin_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKakaologinV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.kakao_login_button;
      ImageButton kakaoLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (kakaoLoginButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top view is not a
      // RelativeLayout.
      return new ActivityKakaologinV2Binding((RelativeLayout) rootView, kakaoLoginButton);
    }
    // Reached only through the break, so id holds kakao_login_button, the one id this method
    // checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
