/*
 * Maps the viewer_scale layout: a LinearLayout root holding two ImageButtons, gtImg and gtImg2,
 * and two AppCompatSpinners for page focus and page scale. inflate creates the tree and hands its
 * root to bind. bind resolves the four children in order and constructs the binding only when
 * every one is found. Each instance holds final references set once by the private constructor.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerScaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton gtImg;

  @NonNull
  public final ImageButton gtImg2;

  @NonNull
  public final AppCompatSpinner pageFocusSpinner;

  @NonNull
  public final AppCompatSpinner pageScaleSpinner;

  private ViewerScaleBinding(@NonNull LinearLayout rootView, @NonNull ImageButton gtImg,
      @NonNull ImageButton gtImg2, @NonNull AppCompatSpinner pageFocusSpinner,
      @NonNull AppCompatSpinner pageScaleSpinner) {
    this.rootView = rootView;
    this.gtImg = gtImg;
    this.gtImg2 = gtImg2;
    this.pageFocusSpinner = pageFocusSpinner;
    this.pageScaleSpinner = pageScaleSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerScaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params; attaching is left to the addView call below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.viewer_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerScaleBinding bind(@NonNull View rootView) {
    int id;
    // Order here decides which ID is reported: gtImg, gtImg2, pageFocusSpinner, pageScaleSpinner.
    // For instance, if both spinners are absent, only pageFocusSpinner appears in the message.
    missingId: {
      id = R.id.gtImg;
      ImageButton gtImg = ViewBindings.findChildViewById(rootView, id);
      if (gtImg == null) {
        break missingId;
      }

      id = R.id.gtImg2;
      ImageButton gtImg2 = ViewBindings.findChildViewById(rootView, id);
      if (gtImg2 == null) {
        break missingId;
      }

      id = R.id.pageFocusSpinner;
      AppCompatSpinner pageFocusSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pageFocusSpinner == null) {
        break missingId;
      }

      id = R.id.pageScaleSpinner;
      AppCompatSpinner pageScaleSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pageScaleSpinner == null) {
        break missingId;
      }

      // Reaching this line means all four lookups succeeded. The root must still be a
      // LinearLayout, or the cast throws ClassCastException.
      return new ViewerScaleBinding((LinearLayout) rootView, gtImg, gtImg2, pageFocusSpinner,
          pageScaleSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
