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

/**
 * A view binding class for the layout: R.layout.appsetting_sample
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetFreeBookDown (RelativeLayout)
 */
public final class AppsettingSampleBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_free_book_down (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetFreeBookDown;

    /**
     * Private; bind calls it only after the lookup succeeds, so the field is never null.
     */
    private AppsettingSampleBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetFreeBookDown) {
        this.rootView = rootView;
        this.appsetFreeBookDown = appsetFreeBookDown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_sample using the inflater given.
     */
    @NonNull
    public static AppsettingSampleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no layout params from a parent,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_sample using the inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingSampleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done by addView below, so the returned view is always
        // the layout root.
        View root = inflater.inflate(R.layout.appsetting_sample, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_sample.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingSampleBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup, so after a break it names the view that was not found.
        missingId: {
            id = R.id.appset_free_book_down;
            RelativeLayout appsetFreeBookDown = ViewBindings.findChildViewById(rootView, id);
            if (appsetFreeBookDown == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingSampleBinding((LinearLayout) rootView, appsetFreeBookDown);
        }
        // Reached only by a break; getResourceName gives the id's resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
