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
 * A view binding class for the layout: R.layout.appsetting_spinner_textview
 * <p>
 * Expected root view type: TextView
 * <p>
 * Managed views: appsetDownPathSpinnerText (TextView)
 */
public final class AppsettingSpinnerTextviewBinding implements ViewBinding {
    /**
     * The root view of the inflated layout.
     */
    @NonNull
    private final TextView rootView;

    /**
     * The inflated view: R.id.appset_down_path_spinner_text (TextView)
     */
    @NonNull
    public final TextView appsetDownPathSpinnerText;

    /**
     * The two arguments are the same object when called from bind.
     */
    private AppsettingSpinnerTextviewBinding(@NonNull TextView rootView,
            @NonNull TextView appsetDownPathSpinnerText) {
        this.rootView = rootView;
        this.appsetDownPathSpinnerText = appsetDownPathSpinnerText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout R.layout.appsetting_spinner_textview using the inflater
     * given.
     */
    @NonNull
    public static AppsettingSpinnerTextviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the TextView's layout attributes get no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout R.layout.appsetting_spinner_textview using the inflater
     * given.
     *
     * @param inflater The inflater to use to set up the view.
     * @param parent The view group which the inflated view will be attached to.
     * @param attachToParent Whether the inflated view will be attached to the parent.
     */
    @NonNull
    public static AppsettingSpinnerTextviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and done below, so the returned view is the TextView
        // itself.
        View root = inflater.inflate(R.layout.appsetting_spinner_textview, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views over the inflated layout R.layout.appsetting_spinner_textview.
     * <p>
     * Does not perform ViewStub inflation.
     *
     * @param rootView The root view of the inflated layout.
     */
    @NonNull
    public static AppsettingSpinnerTextviewBinding bind(@NonNull View rootView) {
        // Casting null succeeds in Java, so without this check a binding with a null root would be
        // built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view itself is the spinner text view.
        TextView appsetDownPathSpinnerText = (TextView) rootView;

        // Both fields hold the same TextView, so a change made through appsetDownPathSpinnerText
        // also shows on getRoot(). A root that is not a TextView fails at the cast above.
        return new AppsettingSpinnerTextviewBinding((TextView) rootView, appsetDownPathSpinnerText);
    }
}
