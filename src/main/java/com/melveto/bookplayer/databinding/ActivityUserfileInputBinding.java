/*
 * Binds the layout activity_userfile_input, a LinearLayout root holding a list, a path text and a
 * second text view, into three required fields. inflate builds the layout and hands its root to
 * bind, which has no optional views: it throws naming fileList, path or textView, whichever is
 * first missing in that order, and otherwise casts the root and builds the binding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityUserfileInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView fileList;

  @NonNull
  public final TextView path;

  @NonNull
  public final TextView textView;

  private ActivityUserfileInputBinding(@NonNull LinearLayout rootView, @NonNull ListView fileList,
      @NonNull TextView path, @NonNull TextView textView) {
    this.rootView = rootView;
    this.fileList = fileList;
    this.path = path;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserfileInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserfileInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_userfile_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserfileInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is set before each lookup so that the message after a failed check names that exact
      // view.
      id = R.id.fileList;
      ListView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed; a root that is not a LinearLayout
      // throws a ClassCastException here instead of the missing-view exception.
      return new ActivityUserfileInputBinding((LinearLayout) rootView, fileList, path, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
