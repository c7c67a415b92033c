/*
 * Holds typed references to the views of the activity_memo layout, so callers reach them without
 * repeated lookups. Either inflate variant builds the layout and passes its root to bind. bind can
 * also be called directly on an already inflated root. It looks up each view by id beneath the
 * root, wraps the three included sections in their own binding objects, and constructs the
 * instance. Absent required views make bind throw, while bottom, center, left, right and top are
 * stored as null when absent. All fields are final, so a binding reflects the view tree as it
 * stood when bind ran.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityMemoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to RelativeLayout, so the layout's top
   * element has to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @Nullable
  public final View bottom;

  @Nullable
  public final RelativeLayout center;

  @NonNull
  public final EditText editText;

  @Nullable
  public final View left;

  @NonNull
  public final MemoBottomBinding memoBottom;

  @NonNull
  public final LinearLayout memoBottomLayout;

  @NonNull
  public final MemoMenuBinding memoMenu;

  @NonNull
  public final ScrollView memoMiddleLayout;

  @NonNull
  public final MemoTabBinding memoTab;

  @NonNull
  public final LinearLayout memoTopLayout;

  @Nullable
  public final View right;

  @Nullable
  public final View top;

  private ActivityMemoBinding(@NonNull RelativeLayout rootView, @Nullable View bottom,
      @Nullable RelativeLayout center, @NonNull EditText editText, @Nullable View left,
      @NonNull MemoBottomBinding memoBottom, @NonNull LinearLayout memoBottomLayout,
      @NonNull MemoMenuBinding memoMenu, @NonNull ScrollView memoMiddleLayout,
      @NonNull MemoTabBinding memoTab, @NonNull LinearLayout memoTopLayout, @Nullable View right,
      @Nullable View top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.center = center;
    this.editText = editText;
    this.left = left;
    this.memoBottom = memoBottom;
    this.memoBottomLayout = memoBottomLayout;
    this.memoMenu = memoMenu;
    this.memoMiddleLayout = memoMiddleLayout;
    this.memoTab = memoTab;
    this.memoTopLayout = memoTopLayout;
    this.right = right;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards means the parent only supplies layout parameters
    // during inflation, and attachment happens only on request.
    View root = inflater.inflate(R.layout.activity_memo, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed required lookup jump past the constructor call to the
    // exception code below, with id still holding the id that failed.
    missingId: {
      // bottom, center, left, right and top are optional in some layout variants
      View bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);

      RelativeLayout center = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.center);

      // id is assigned before each required lookup so the message built after the block names this
      // view; optional lookups skip this because they never break out.
      id = R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      View left = ViewBindings.findChildViewById(rootView, R.id.left);

      id = R.id.memo_bottom;
      View memoBottom = ViewBindings.findChildViewById(rootView, id);
      if (memoBottom == null) {
        break missingId;
      }
      // The included view is bound through its own binding class; if that call throws, the
      // remaining lookups here do not run.
      MemoBottomBinding binding_memoBottom = MemoBottomBinding.bind(memoBottom);

      id = R.id.memoBottomLayout;
      LinearLayout memoBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (memoBottomLayout == null) {
        break missingId;
      }

      id = R.id.memo_menu;
      View memoMenu = ViewBindings.findChildViewById(rootView, id);
      if (memoMenu == null) {
        break missingId;
      }
      MemoMenuBinding binding_memoMenu = MemoMenuBinding.bind(memoMenu);

      id = R.id.memoMiddleLayout;
      ScrollView memoMiddleLayout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (memoMiddleLayout == null) {
        break missingId;
      }

      id = R.id.memo_tab;
      View memoTab = ViewBindings.findChildViewById(rootView, id);
      if (memoTab == null) {
        break missingId;
      }
      MemoTabBinding binding_memoTab = MemoTabBinding.bind(memoTab);

      id = R.id.memoTopLayout;
      LinearLayout memoTopLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (memoTopLayout == null) {
        break missingId;
      }

      View right = ViewBindings.findChildViewById(rootView, R.id.right);

      View top = ViewBindings.findChildViewById(rootView, R.id.top);

      // Reached only after every required check passed; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ActivityMemoBinding((RelativeLayout) rootView, bottom, center, editText, left,
          binding_memoBottom, memoBottomLayout, binding_memoMenu, memoMiddleLayout, binding_memoTab,
          memoTopLayout, right, top);
    }
    // Turns the failing id into its full resource name, of the form package:id/memo_tab when the
    // memo_tab include is absent, so the exception points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
