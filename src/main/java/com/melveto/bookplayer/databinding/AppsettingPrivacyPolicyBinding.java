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
 * A view binding class for the layout: R.layout.appsetting_privacy_policy
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetPrivacyPolicy (RelativeLayout)
 */
public final class AppsettingPrivacyPolicyBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_privacy_policy (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetPrivacyPolicy;

    /**
     * Private; bind calls it only after the lookup succeeds, so the field is never null.
     */
    private AppsettingPrivacyPolicyBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetPrivacyPolicy) {
        this.rootView = rootView;
        this.appsetPrivacyPolicy = appsetPrivacyPolicy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_privacy_policy using the inflater
     * given.
     */
    @NonNull
    public static AppsettingPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no layout params from a parent,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_privacy_policy using the inflater
     * given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done below by addView, so the returned view is always
        // the layout root.
        View root = inflater.inflate(R.layout.appsetting_privacy_policy, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true; otherwise this throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_privacy_policy.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingPrivacyPolicyBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup so that, after a break, it names the view that was not
        // found.
        missingId: {
            id = R.id.appset_privacy_policy;
            RelativeLayout appsetPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (appsetPrivacyPolicy == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingPrivacyPolicyBinding((LinearLayout) rootView, appsetPrivacyPolicy);
        }
        // Reached only by a break; getResourceName turns the id into a resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
