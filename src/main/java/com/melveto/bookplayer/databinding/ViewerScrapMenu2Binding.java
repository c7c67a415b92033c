/*
 * Binds the viewer_scrap_menu2 layout, a LinearLayout root with five TextView children, to final
 * fields so callers can use deleteBtn, highlighterPenBtn, memoBtn, shareBtn and ttsListenBtn
 * directly. Both inflate overloads end in bind, and bind can also be called on a root inflated
 * elsewhere. bind looks up each child by id in a fixed order and builds the instance only when all
 * five are present. Otherwise it throws a NullPointerException naming the first id that was
 * absent, so a binding never holds a null field.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ViewerScrapMenu2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final TextView highlighterPenBtn;

  @NonNull
  public final TextView memoBtn;

  /**
   * scrapMenu2 is not a child view: bind assigns the root itself, so this field and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout scrapMenu2;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView ttsListenBtn;

  private ViewerScrapMenu2Binding(@NonNull LinearLayout rootView, @NonNull TextView deleteBtn,
      @NonNull TextView highlighterPenBtn, @NonNull TextView memoBtn,
      @NonNull LinearLayout scrapMenu2, @NonNull TextView shareBtn,
      @NonNull TextView ttsListenBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.highlighterPenBtn = highlighterPenBtn;
    this.memoBtn = memoBtn;
    this.scrapMenu2 = scrapMenu2;
    this.shareBtn = shareBtn;
    this.ttsListenBtn = ttsListenBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerScrapMenu2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerScrapMenu2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout params while the new view stays detached. The
    // view is added below only on request, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.viewer_scrap_menu2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerScrapMenu2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress. A break out of this block therefore leaves
    // the failing id for the message built after it.
    missingId: {
      id = R.id.deleteBtn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.highlighterPenBtn;
      TextView highlighterPenBtn = ViewBindings.findChildViewById(rootView, id);
      if (highlighterPenBtn == null) {
        break missingId;
      }

      id = R.id.memoBtn;
      TextView memoBtn = ViewBindings.findChildViewById(rootView, id);
      if (memoBtn == null) {
        break missingId;
      }

      // The root doubles as scrapMenu2. This cast, and the one in the constructor call, throw
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout scrapMenu2 = (LinearLayout) rootView;

      id = R.id.shareBtn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.tts_listenBtn;
      TextView ttsListenBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsListenBtn == null) {
        break missingId;
      }

      return new ViewerScrapMenu2Binding((LinearLayout) rootView, deleteBtn, highlighterPenBtn,
          memoBtn, scrapMenu2, shareBtn, ttsListenBtn);
    }
    // Turns the raw id into its resource name, for example com.melveto.bookplayer:id/shareBtn when
    // the share lookup failed. The exception then says which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
