package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melveto.bookplayer.R;

/**
 * A view binding class for the layout: R.layout.appsetting_spinner_dropdown_textview2
 * <p>
 * Expected root view type: TextView
 * <p>
 * Managed views: none
 */
public final class AppsettingSpinnerDropdownTextview2Binding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final TextView rootView;

    /**
     * The layout is a single TextView, so the root is the only view this binding holds.
     */
    private AppsettingSpinnerDropdownTextview2Binding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_spinner_dropdown_textview2 using the
     * inflater given.
     */
    @NonNull
    public static AppsettingSpinnerDropdownTextview2Binding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent is passed, so the TextView's layout attributes get no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_spinner_dropdown_textview2 using the
     * inflater given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingSpinnerDropdownTextview2Binding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done below, so the returned view is the TextView
        // itself.
        View root = inflater.inflate(R.layout.appsetting_spinner_dropdown_textview2, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_spinner_dropdown_textview2.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingSpinnerDropdownTextview2Binding bind(@NonNull View rootView) {
        // Casting null succeeds in Java, so without this check a binding with a null root would be
        // returned.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There are no child lookups; a root that is not a TextView fails here with
        // ClassCastException.
        return new AppsettingSpinnerDropdownTextview2Binding((TextView) rootView);
    }
}
