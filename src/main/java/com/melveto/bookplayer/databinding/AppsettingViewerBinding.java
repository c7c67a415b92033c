package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A view binding class for the layout: R.layout.appsetting_viewer
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetUserSync (RelativeLayout); userSyncDesc (TextView); userSyncSwitch (SwitchCompat); userSyncTitle (TextView)
 */
public final class AppsettingViewerBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_user_sync (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetUserSync;

    /**
     * The inflated view: R.id.user_sync_desc (TextView)
     */
    @NonNull
    public final TextView userSyncDesc;

    /**
     * The inflated view: R.id.user_sync_switch (SwitchCompat)
     */
    @NonNull
    public final SwitchCompat userSyncSwitch;

    /**
     * The inflated view: R.id.user_sync_title (TextView)
     */
    @NonNull
    public final TextView userSyncTitle;

    /**
     * Private; bind calls it only after all four lookups succeed, so every field is non-null.
     */
    private AppsettingViewerBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetUserSync, @NonNull TextView userSyncDesc,
            @NonNull SwitchCompat userSyncSwitch, @NonNull TextView userSyncTitle) {
        this.rootView = rootView;
        this.appsetUserSync = appsetUserSync;
        this.userSyncDesc = userSyncDesc;
        this.userSyncSwitch = userSyncSwitch;
        this.userSyncTitle = userSyncTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_viewer using the inflater given.
     */
    @NonNull
    public static AppsettingViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no layout params from a parent,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_viewer using the inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done by addView below, so the returned view is always
        // the layout root.
        View root = inflater.inflate(R.layout.appsetting_viewer, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_viewer.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingViewerBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first miss. id is set before each search, so
        // the message names the first missing view even if later ones are absent too.
        missingId: {
            id = R.id.appset_user_sync;
            RelativeLayout appsetUserSync = ViewBindings.findChildViewById(rootView, id);
            if (appsetUserSync == null) {
                break missingId;
            }

            id = R.id.user_sync_desc;
            TextView userSyncDesc = ViewBindings.findChildViewById(rootView, id);
            if (userSyncDesc == null) {
                break missingId;
            }

            id = R.id.user_sync_switch;
            // The result is cast to SwitchCompat on assignment, so a view of another class under
            // this id throws ClassCastException instead of the missing-view error.
            SwitchCompat userSyncSwitch = ViewBindings.findChildViewById(rootView, id);
            if (userSyncSwitch == null) {
                break missingId;
            }

            id = R.id.user_sync_title;
            TextView userSyncTitle = ViewBindings.findChildViewById(rootView, id);
            if (userSyncTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingViewerBinding((LinearLayout) rootView, appsetUserSync, userSyncDesc,
                    userSyncSwitch, userSyncTitle);
        }
        // Reached only by a break; getResourceName turns the id into a resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
