/*
 * Gives typed access to the views of the webview layout: a RelativeLayout root holding a progress
 * bar, a divider, an included tab bar and a WebViewControl. inflate builds the tree and passes it
 * to bind, which resolves the children in order and wraps the tab bar in its own
 * BookshelfTabbarLayoutBinding.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;
import com.melveto.widget.WebViewControl;

public final class WebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final View tabBarDivider;

  /**
   * Nested binding for the included tab bar, built in bind from the view found under
   * tab_bar_webview.
   */
  @NonNull
  public final BookshelfTabbarLayoutBinding tabBarWebview;

  @NonNull
  public final WebViewControl webView1;

  private WebviewBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar1,
      @NonNull View tabBarDivider, @NonNull BookshelfTabbarLayoutBinding tabBarWebview,
      @NonNull WebViewControl webView1) {
    this.rootView = rootView;
    this.progressBar1 = progressBar1;
    this.tabBarDivider = tabBarDivider;
    this.tabBarWebview = tabBarWebview;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; the view is attached by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the first missing view; lookups
    // run in the order progressBar1, divider, tab bar, webView1.
    int id;
    missingId: {
      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.tab_bar_divider;
      View tabBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabBarDivider == null) {
        break missingId;
      }

      id = R.id.tab_bar_webview;
      // Looked up as a plain View and handed to BookshelfTabbarLayoutBinding.bind only after the
      // null check, so a missing tab bar is reported under tab_bar_webview.
      View tabBarWebview = ViewBindings.findChildViewById(rootView, id);
      if (tabBarWebview == null) {
        break missingId;
      }
      BookshelfTabbarLayoutBinding binding_tabBarWebview = BookshelfTabbarLayoutBinding.bind(tabBarWebview);

      id = R.id.webView1;
      WebViewControl webView1 = ViewBindings.findChildViewById(rootView, id);
      if (webView1 == null) {
        break missingId;
      }

      return new WebviewBinding((RelativeLayout) rootView, progressBar1, tabBarDivider,
          binding_tabBarWebview, webView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
