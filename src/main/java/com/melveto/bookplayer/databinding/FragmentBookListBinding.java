/*
 * Wraps the fragment_book_list layout, whose RelativeLayout root must hold a RecyclerView with id
 * book_list_view. Both inflate overloads end in bind, which throws if that list is absent.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class FragmentBookListBinding implements ViewBinding {
  /**
   * Same object as fragmentBookListLayout; both come from the one cast of the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView bookListView;

  @NonNull
  public final RelativeLayout fragmentBookListLayout;

  private FragmentBookListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView bookListView, @NonNull RelativeLayout fragmentBookListLayout) {
    this.rootView = rootView;
    this.bookListView = bookListView;
    this.fragmentBookListLayout = fragmentBookListLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; attaching, when asked, happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.book_list_view;
      RecyclerView bookListView = ViewBindings.findChildViewById(rootView, id);
      if (bookListView == null) {
        break missingId;
      }

      // The root, not a child: fragmentBookListLayout == getRoot(). A root that is not a
      // RelativeLayout fails here with ClassCastException.
      RelativeLayout fragmentBookListLayout = (RelativeLayout) rootView;

      return new FragmentBookListBinding((RelativeLayout) rootView, bookListView,
          fragmentBookListLayout);
    }
    // With only one lookup, the name reported is always that of book_list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
