/*
 * Gives typed access to the navi_tts_speaker layout: three button-and-image pairs (heajin, minjun
 * and richard), plus a download button and the layout around it. Each inflate method loads the
 * layout and passes the new view to bind, and bind also takes a view inflated elsewhere. bind
 * finds eight children in the order the fields are declared and throws NullPointerException naming
 * the first id it cannot find. Callers therefore get all eight views or an exception, never a
 * partly filled binding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class NaviTtsSpeakerBinding implements ViewBinding {
  /**
   * bind sets this by casting the view it is given, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button heajinBtn;

  @NonNull
  public final ImageView heajinChecked;

  @NonNull
  public final Button minjunBtn;

  @NonNull
  public final ImageView minjunCheckd;

  @NonNull
  public final Button richardBtn;

  @NonNull
  public final ImageView richardChecked;

  @NonNull
  public final Button speakerDownloadBtn;

  /**
   * This RelativeLayout is found by R.id.speakerDownloadLayout under the root. It is separate from
   * rootView, which bind takes directly from its argument.
   */
  @NonNull
  public final RelativeLayout speakerDownloadLayout;

  /**
   * Takes views that bind has already found and checked for null. It is private, so bind is the
   * only way to build a binding.
   */
  private NaviTtsSpeakerBinding(@NonNull LinearLayout rootView, @NonNull Button heajinBtn,
      @NonNull ImageView heajinChecked, @NonNull Button minjunBtn, @NonNull ImageView minjunCheckd,
      @NonNull Button richardBtn, @NonNull ImageView richardChecked,
      @NonNull Button speakerDownloadBtn, @NonNull RelativeLayout speakerDownloadLayout) {
    this.rootView = rootView;
    this.heajinBtn = heajinBtn;
    this.heajinChecked = heajinChecked;
    this.minjunBtn = minjunBtn;
    this.minjunCheckd = minjunCheckd;
    this.richardBtn = richardBtn;
    this.richardChecked = richardChecked;
    this.speakerDownloadBtn = speakerDownloadBtn;
    this.speakerDownloadLayout = speakerDownloadLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviTtsSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviTtsSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve the root's layout params. attach stays false because
    // the addView below handles attaching.
    View root = inflater.inflate(R.layout.navi_tts_speaker, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers must supply a parent
    // whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviTtsSpeakerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    // The lookup order is heajinBtn, heajinChecked, minjunBtn, minjunCheckd, richardBtn,
    // richardChecked, speakerDownloadBtn, speakerDownloadLayout. If only richardChecked is absent,
    // the first five lookups pass and id holds R.id.richardChecked when the block is left.
    missingId: {
      id = R.id.heajinBtn;
      Button heajinBtn = ViewBindings.findChildViewById(rootView, id);
      if (heajinBtn == null) {
        break missingId;
      }

      id = R.id.heajinChecked;
      ImageView heajinChecked = ViewBindings.findChildViewById(rootView, id);
      if (heajinChecked == null) {
        break missingId;
      }

      id = R.id.minjunBtn;
      Button minjunBtn = ViewBindings.findChildViewById(rootView, id);
      if (minjunBtn == null) {
        break missingId;
      }

      id = R.id.minjunCheckd;
      ImageView minjunCheckd = ViewBindings.findChildViewById(rootView, id);
      if (minjunCheckd == null) {
        break missingId;
      }

      id = R.id.richardBtn;
      Button richardBtn = ViewBindings.findChildViewById(rootView, id);
      if (richardBtn == null) {
        break missingId;
      }

      id = R.id.richardChecked;
      ImageView richardChecked = ViewBindings.findChildViewById(rootView, id);
      if (richardChecked == null) {
        break missingId;
      }

      id = R.id.speakerDownloadBtn;
      Button speakerDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (speakerDownloadBtn == null) {
        break missingId;
      }

      id = R.id.speakerDownloadLayout;
      RelativeLayout speakerDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (speakerDownloadLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new NaviTtsSpeakerBinding((LinearLayout) rootView, heajinBtn, heajinChecked, minjunBtn,
          minjunCheckd, richardBtn, richardChecked, speakerDownloadBtn, speakerDownloadLayout);
    }
    // getResourceName converts the failed int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
