package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A view binding class for the layout: R.layout.appsetting_library_b2bid
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetIdentityNum (EditText)
 */
public final class AppsettingLibraryB2bidBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_identity_num (EditText)
     */
    @NonNull
    public final EditText appsetIdentityNum;

    /**
     * Private, so instances come only from bind, which has already checked that the managed view
     * exists.
     */
    private AppsettingLibraryB2bidBinding(@NonNull LinearLayout rootView,
            @NonNull EditText appsetIdentityNum) {
        this.rootView = rootView;
        this.appsetIdentityNum = appsetIdentityNum;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_library_b2bid using the inflater given.
     */
    @NonNull
    public static AppsettingLibraryB2bidBinding inflate(@NonNull LayoutInflater inflater) {
        // This form passes no parent and never attaches, so the root's layout attributes get no
        // layout params from a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_library_b2bid using the inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingLibraryB2bidBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and handled below, so inflate returns the layout root
        // itself; a non-null parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.appsetting_library_b2bid, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true; parent must then be non-null or this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_library_b2bid.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingLibraryB2bidBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the view that
        // was not found.
        missingId: {
            id = R.id.appset_identity_num;
            EditText appsetIdentityNum = ViewBindings.findChildViewById(rootView, id);
            if (appsetIdentityNum == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingLibraryB2bidBinding((LinearLayout) rootView, appsetIdentityNum);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
