/*
 * Binds the scrap_tab layout, a LinearLayout root holding four buttons and four RelativeLayouts
 * named in pairs (all, bookmark, highlighterPen, memo). inflate creates the views and hands the
 * root to bind. bind looks up all eight children in a fixed order and constructs the binding only
 * when each lookup succeeds. Otherwise it throws a NullPointerException carrying the resource name
 * of the first child not found.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ScrapTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button allBtn;

    @NonNull
    public final RelativeLayout allLayout;

    @NonNull
    public final Button bookmarkBtn;

    @NonNull
    public final RelativeLayout bookmarkLayout;

    @NonNull
    public final Button highlighterPenBtn;

    @NonNull
    public final RelativeLayout highlighterPenLayout;

    @NonNull
    public final Button memoBtn;

    @NonNull
    public final RelativeLayout memoLayout;

    /**
     * The constructor is private so that a ScrapTabBinding can exist only with all eight views
     * resolved by bind.
     */
    private ScrapTabBinding(@NonNull LinearLayout rootView, @NonNull Button allBtn,
                            @NonNull RelativeLayout allLayout, @NonNull Button bookmarkBtn,
                            @NonNull RelativeLayout bookmarkLayout, @NonNull Button highlighterPenBtn,
                            @NonNull RelativeLayout highlighterPenLayout, @NonNull Button memoBtn,
                            @NonNull RelativeLayout memoLayout) {
        this.rootView = rootView;
        this.allBtn = allBtn;
        this.allLayout = allLayout;
        this.bookmarkBtn = bookmarkBtn;
        this.bookmarkLayout = bookmarkLayout;
        this.highlighterPenBtn = highlighterPenBtn;
        this.highlighterPenLayout = highlighterPenLayout;
        this.memoBtn = memoBtn;
        this.memoLayout = memoLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrapTabBinding inflate(@NonNull LayoutInflater inflater) {
        // This delegates with a null parent and false, so the returned root is detached and its
        // layout params are not built against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrapTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating with attachToRoot false keeps root as the scrap_tab root, which bind can cast
        // to LinearLayout. The parent, when given, supplies only layout params here.
        View root = inflater.inflate(R.layout.scrap_tab, parent, false);
        // If true is passed with a null parent, this line throws before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrapTabBinding bind(@NonNull View rootView) {
        int id;
        // Each Button lookup is followed by the RelativeLayout with the matching prefix. id is set
        // just before each lookup, so a null result leaves the block with the ID that failed.
        missingId: {
            id = R.id.allBtn;
            Button allBtn = ViewBindings.findChildViewById(rootView, R.id.allBtn);
            if (allBtn == null) {
                break missingId;
            }

            id = R.id.allLayout;
            RelativeLayout allLayout = ViewBindings.findChildViewById(rootView, R.id.allLayout);
            if (allLayout == null) {
                break missingId;
            }

            id = R.id.bookmarkBtn;
            Button bookmarkBtn = ViewBindings.findChildViewById(rootView, R.id.bookmarkBtn);
            if (bookmarkBtn == null) {
                break missingId;
            }

            id = R.id.bookmarkLayout;
            RelativeLayout bookmarkLayout = ViewBindings.findChildViewById(rootView, R.id.bookmarkLayout);
            if (bookmarkLayout == null) {
                break missingId;
            }

            id = R.id.highlighterPenBtn;
            Button highlighterPenBtn = ViewBindings.findChildViewById(rootView, R.id.highlighterPenBtn);
            if (highlighterPenBtn == null) {
                break missingId;
            }

            id = R.id.highlighterPenLayout;
            RelativeLayout highlighterPenLayout = ViewBindings.findChildViewById(rootView, R.id.highlighterPenLayout);
            if (highlighterPenLayout == null) {
                break missingId;
            }

            id = R.id.memoBtn;
            Button memoBtn = ViewBindings.findChildViewById(rootView, R.id.memoBtn);
            if (memoBtn == null) {
                break missingId;
            }

            id = R.id.memoLayout;
            RelativeLayout memoLayout = ViewBindings.findChildViewById(rootView, R.id.memoLayout);
            if (memoLayout == null) {
                break missingId;
            }

            // The LinearLayout cast happens last, after every ID check has passed.
            return new ScrapTabBinding((LinearLayout) rootView, allBtn, allLayout, bookmarkBtn, bookmarkLayout,
                    highlighterPenBtn, highlighterPenLayout, memoBtn, memoLayout);
        }
        // For example, if allBtn and allLayout are found but bookmarkBtn is not, id is
        // R.id.bookmarkBtn and the message ends in ":id/bookmarkBtn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
