package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * A view binding class for the layout: R.layout.appsetting_receive_notification
 * <p>
 * Expected root view type: LinearLayout
 * <p>
 * Managed views: appsetLibraryPushNoti (RelativeLayout); appsetNotiLayout (LinearLayout); appsetNotiOnOff (RelativeLayout); appsetStorePushNoti (RelativeLayout); libraryPushNotiSwitch (SwitchCompat); notiOnOffBtn (ImageButton); notiOnOffText (TextView); storePushNotiSwitch (SwitchCompat)
 */
public final class AppsettingReceiveNotificationBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The inflated view: R.id.appset_library_push_noti (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetLibraryPushNoti;

    /**
     * The inflated view: R.id.appset_noti_layout (LinearLayout)
     */
    @NonNull
    public final LinearLayout appsetNotiLayout;

    /**
     * The inflated view: R.id.appset_noti_on_off (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetNotiOnOff;

    /**
     * The inflated view: R.id.appset_store_push_noti (RelativeLayout)
     */
    @NonNull
    public final RelativeLayout appsetStorePushNoti;

    /**
     * The inflated view: R.id.library_push_noti_switch (SwitchCompat)
     */
    @NonNull
    public final SwitchCompat libraryPushNotiSwitch;

    /**
     * The inflated view: R.id.noti_on_off_btn (ImageButton)
     */
    @NonNull
    public final ImageButton notiOnOffBtn;

    /**
     * The inflated view: R.id.noti_on_off_text (TextView)
     */
    @NonNull
    public final TextView notiOnOffText;

    /**
     * The inflated view: R.id.store_push_noti_switch (SwitchCompat)
     */
    @NonNull
    public final SwitchCompat storePushNotiSwitch;

    /**
     * Private; bind calls it only after all eight lookups succeed, so every field is non-null.
     */
    private AppsettingReceiveNotificationBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout appsetLibraryPushNoti, @NonNull LinearLayout appsetNotiLayout,
            @NonNull RelativeLayout appsetNotiOnOff, @NonNull RelativeLayout appsetStorePushNoti,
            @NonNull SwitchCompat libraryPushNotiSwitch, @NonNull ImageButton notiOnOffBtn,
            @NonNull TextView notiOnOffText, @NonNull SwitchCompat storePushNotiSwitch) {
        this.rootView = rootView;
        this.appsetLibraryPushNoti = appsetLibraryPushNoti;
        this.appsetNotiLayout = appsetNotiLayout;
        this.appsetNotiOnOff = appsetNotiOnOff;
        this.appsetStorePushNoti = appsetStorePushNoti;
        this.libraryPushNotiSwitch = libraryPushNotiSwitch;
        this.notiOnOffBtn = notiOnOffBtn;
        this.notiOnOffText = notiOnOffText;
        this.storePushNotiSwitch = storePushNotiSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_receive_notification using the
     * inflater given.
     */
    @NonNull
    public static AppsettingReceiveNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no layout params from a parent,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_receive_notification using the
     * inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingReceiveNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done below, so the returned view is always the layout
        // root; a non-null parent still supplies its layout params.
        View root = inflater.inflate(R.layout.appsetting_receive_notification, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_receive_notification.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingReceiveNotificationBinding bind(@NonNull View rootView) {
        int id;
        // The eight lookups run in field order and stop at the first miss. id is set before each
        // search, so after a break it names exactly the first view not found, even if later views
        // are also missing.
        missingId: {
            id = R.id.appset_library_push_noti;
            RelativeLayout appsetLibraryPushNoti = ViewBindings.findChildViewById(rootView, id);
            if (appsetLibraryPushNoti == null) {
                break missingId;
            }

            id = R.id.appset_noti_layout;
            // findChildViewById is generic, and its result is cast to the declared type on
            // assignment. If this id belongs to a view that is not a LinearLayout, a
            // ClassCastException is thrown here instead of the missing-view error.
            LinearLayout appsetNotiLayout = ViewBindings.findChildViewById(rootView, id);
            if (appsetNotiLayout == null) {
                break missingId;
            }

            id = R.id.appset_noti_on_off;
            RelativeLayout appsetNotiOnOff = ViewBindings.findChildViewById(rootView, id);
            if (appsetNotiOnOff == null) {
                break missingId;
            }

            id = R.id.appset_store_push_noti;
            RelativeLayout appsetStorePushNoti = ViewBindings.findChildViewById(rootView, id);
            if (appsetStorePushNoti == null) {
                break missingId;
            }

            id = R.id.library_push_noti_switch;
            // The declared type must match the layout: a plain Switch under this id would fail the
            // cast to SwitchCompat.
            SwitchCompat libraryPushNotiSwitch = ViewBindings.findChildViewById(rootView, id);
            if (libraryPushNotiSwitch == null) {
                break missingId;
            }

            id = R.id.noti_on_off_btn;
            ImageButton notiOnOffBtn = ViewBindings.findChildViewById(rootView, id);
            if (notiOnOffBtn == null) {
                break missingId;
            }

            id = R.id.noti_on_off_text;
            TextView notiOnOffText = ViewBindings.findChildViewById(rootView, id);
            if (notiOnOffText == null) {
                break missingId;
            }

            id = R.id.store_push_noti_switch;
            SwitchCompat storePushNotiSwitch = ViewBindings.findChildViewById(rootView, id);
            if (storePushNotiSwitch == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AppsettingReceiveNotificationBinding((LinearLayout) rootView,
                    appsetLibraryPushNoti, appsetNotiLayout, appsetNotiOnOff, appsetStorePushNoti,
                    libraryPushNotiSwitch, notiOnOffBtn, notiOnOffText, storePushNotiSwitch);
        }
        // Reached only through a break; getResourceName turns the numeric id into a resource name
        // for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
