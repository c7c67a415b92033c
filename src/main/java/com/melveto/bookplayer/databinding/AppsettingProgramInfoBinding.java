package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A view binding class for the layout: R.layout.appsetting_program_info
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetAppUpdate (RelativeLayout); appsetCurrentVersion (TextView)
 */
public final class AppsettingProgramInfoBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_app_update (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetAppUpdate;

    /**
     * The inflated view: R.id.appset_current_version (TextView)
     */
    @NonNull
    public final TextView appsetCurrentVersion;

    /**
     * Private; bind calls it only after both lookups succeed, so neither field is null.
     */
    private AppsettingProgramInfoBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetAppUpdate, @NonNull TextView appsetCurrentVersion) {
        this.rootView = rootView;
        this.appsetAppUpdate = appsetAppUpdate;
        this.appsetCurrentVersion = appsetCurrentVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_program_info using the inflater
     * given.
     */
    @NonNull
    public static AppsettingProgramInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no layout params from one, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_program_info using the inflater
     * given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingProgramInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done by addView below, so the returned view is always
        // the layout root.
        View root = inflater.inflate(R.layout.appsetting_program_info, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_program_info.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingProgramInfoBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order and stop at the first miss. If both views are absent, the message
        // names appset_app_update, since id is set before each search.
        missingId: {
            id = R.id.appset_app_update;
            RelativeLayout appsetAppUpdate = ViewBindings.findChildViewById(rootView, id);
            if (appsetAppUpdate == null) {
                break missingId;
            }

            id = R.id.appset_current_version;
            TextView appsetCurrentVersion = ViewBindings.findChildViewById(rootView, id);
            if (appsetCurrentVersion == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingProgramInfoBinding((LinearLayout) rootView, appsetAppUpdate,
                    appsetCurrentVersion);
        }
        // Only reached by a break; getResourceName turns the id into a resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
