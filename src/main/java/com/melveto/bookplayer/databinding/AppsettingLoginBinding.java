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
 * A view binding class for the layout: R.layout.appsetting_login
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetLogin (RelativeLayout); appsetLoginLogout (TextView); appsetLoginTitle (TextView); mydeviceMngBtn (RelativeLayout)
 */
public final class AppsettingLoginBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_login (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetLogin;

    /**
     * The inflated view: R.id.appset_login_logout (TextView)
     */
    @NonNull
    public final TextView appsetLoginLogout;

    /**
     * The inflated view: R.id.appset_login_title (TextView)
     */
    @NonNull
    public final TextView appsetLoginTitle;

    /**
     * The inflated view: R.id.mydeviceMngBtn (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout mydeviceMngBtn;

    /**
     * Private; only bind calls it, and only after all four lookups succeed, so every field is
     * non-null.
     */
    private AppsettingLoginBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetLogin, @NonNull TextView appsetLoginLogout,
            @NonNull TextView appsetLoginTitle, @NonNull RelativeLayout mydeviceMngBtn) {
        this.rootView = rootView;
        this.appsetLogin = appsetLogin;
        this.appsetLoginLogout = appsetLoginLogout;
        this.appsetLoginTitle = appsetLoginTitle;
        this.mydeviceMngBtn = mydeviceMngBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_login using the inflater given.
     */
    @NonNull
    public static AppsettingLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from one, and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_login using the inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done by addView below, so the returned view is the
        // layout root, not the parent.
        View root = inflater.inflate(R.layout.appsetting_login, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_login.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingLoginBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first miss. id then still holds that view's
        // id, so the message names the first missing view even if later ones are also absent.
        missingId: {
            id = R.id.appset_login;
            RelativeLayout appsetLogin = ViewBindings.findChildViewById(rootView, id);
            if (appsetLogin == null) {
                break missingId;
            }

            id = R.id.appset_login_logout;
            TextView appsetLoginLogout = ViewBindings.findChildViewById(rootView, id);
            if (appsetLoginLogout == null) {
                break missingId;
            }

            id = R.id.appset_login_title;
            TextView appsetLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (appsetLoginTitle == null) {
                break missingId;
            }

            id = R.id.mydeviceMngBtn;
            RelativeLayout mydeviceMngBtn = ViewBindings.findChildViewById(rootView, id);
            if (mydeviceMngBtn == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingLoginBinding((LinearLayout) rootView, appsetLogin, appsetLoginLogout,
                    appsetLoginTitle, mydeviceMngBtn);
        }
        // Reached only through a break, with id set to the missing view; getResourceName gives a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
