package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

/**
 * A class that provides access to a view and its child views.
 * This class is typically automatically generated during the build process to provide access to child views from a layout file.
 */
public final class TtsSettingTimerBinding implements ViewBinding {
  /** The root view. */
  @NonNull
  private final LinearLayout rootView;

  /** The button to reduce the time in the timer. */
  @NonNull
  public final ImageButton hourDownBtn;

  /** The Textview of Hour. */
  @NonNull
  public final TextView hourText;

  /** The button to increase the time in the timer. */
  @NonNull
  public final ImageButton hourUpBtn;

  /** The button to reduce the time in the timer. */
  @NonNull
  public final ImageButton minDownBtn;

  /** The Textview of Min. */
  @NonNull
  public final TextView minText;

  /** The button to increase the time in the timer. */
  @NonNull
  public final ImageButton minUpBtn;

  /** The view that specifies the position of the timer image and time display. */
  @NonNull
  public final LinearLayout timerInner;

  /** The view that specifies the position of the timer button. */
  @NonNull
  public final LinearLayout timerInner2;

  /** The main view of the timer settings layout. */
  @NonNull
  public final RelativeLayout timerLayout;

  /** The button to begin counting on the timer. */
  @NonNull
  public final Button timerStartBtn;

  /** The button to stop timer counting. */
  @NonNull
  public final Button timerStopBtn;

  /** The Textview of the remaining time on the timer. */
  @NonNull
  public final TextView timerText;

  /**
   * A constructor method that associates root views with child views.
   * @param rootView The root view of the bound layout file.
   * @param hourDownBtn The button to reduce the time in the timer.
   * @param hourText The Textview of Hour.
   * @param hourUpBtn The button to increase the time in the timer.
   * @param minDownBtn The button to reduce the time in the timer.
   * @param minText The Textview of Min.
   * @param minUpBtn The button to increase the time in the timer.
   * @param timerInner The view that specifies the position of the timer image and time display.
   * @param timerInner2 The view that specifies the position of the timer button.
   * @param timerLayout The main view of the timer settings layout.
   * @param timerStartBtn The button to begin counting on the timer.
   * @param timerStopBtn The button to stop timer counting.
   * @param timerText The Textview of the remaining time on the timer.
   */
  private TtsSettingTimerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton hourDownBtn,
      @NonNull TextView hourText, @NonNull ImageButton hourUpBtn, @NonNull ImageButton minDownBtn,
      @NonNull TextView minText, @NonNull ImageButton minUpBtn,
      @NonNull LinearLayout timerInner, @NonNull LinearLayout timerInner2,
      @NonNull RelativeLayout timerLayout, @NonNull Button timerStartBtn,
      @NonNull Button timerStopBtn, @NonNull TextView timerText) {
    // Only bind calls this constructor, after all twelve child views were found, so none of these
    // fields is ever null.
    this.rootView = rootView;
    this.hourDownBtn = hourDownBtn;
    this.hourText = hourText;
    this.hourUpBtn = hourUpBtn;
    this.minDownBtn = minDownBtn;
    this.minText = minText;
    this.minUpBtn = minUpBtn;
    this.timerInner = timerInner;
    this.timerInner2 = timerInner2;
    this.timerLayout = timerLayout;
    this.timerStartBtn = timerStartBtn;
    this.timerStopBtn = timerStopBtn;
    this.timerText = timerText;
  }

  /**
   * Returns the root as LinearLayout, the type bind casts it to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a new instance of {@link TtsSettingTimerBinding}.
   * @param inflater The layout inflater to use for inflating the layout.
   * @return An instance of {@link TtsSettingTimerBinding}.
   */
  @NonNull
  public static TtsSettingTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of {@link TtsSettingTimerBinding}.
   * @param inflater The layout inflater to use for inflating the layout.
   * @param parent The parent view for the layout, or null if no parent view exists.
   * @param attachToParent Whether to attach the inflated layout to the parent view.
   * @return An instance of {@link TtsSettingTimerBinding}.
   */
  @NonNull
  public static TtsSettingTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params for the root. The false flag
    // keeps attaching under the explicit check below.
    View root = inflater.inflate(R.layout.tts_setting_timer, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Creates a new instance of {@link TtsSettingTimerBinding}.
   * @param rootView The root view of the bound layout file.
   * @return An instance of {@link TtsSettingTimerBinding}.
   */
  @NonNull
  public static TtsSettingTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve lookups run in field order and stop at the first null. id then names that view,
    // so when several views are missing only the first one is reported.
    missingId: {
      id = R.id.hourDownBtn;
      ImageButton hourDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (hourDownBtn == null) {
        break missingId;
      }

      id = R.id.hourText;
      TextView hourText = ViewBindings.findChildViewById(rootView, id);
      if (hourText == null) {
        break missingId;
      }

      id = R.id.hourUpBtn;
      ImageButton hourUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (hourUpBtn == null) {
        break missingId;
      }

      id = R.id.minDownBtn;
      ImageButton minDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (minDownBtn == null) {
        break missingId;
      }

      id = R.id.minText;
      TextView minText = ViewBindings.findChildViewById(rootView, id);
      if (minText == null) {
        break missingId;
      }

      id = R.id.minUpBtn;
      ImageButton minUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (minUpBtn == null) {
        break missingId;
      }

      // The resource IDs timer_inner and timer_inner2 use underscores, while their fields are
      // timerInner and timerInner2.
      id = R.id.timer_inner;
      LinearLayout timerInner = ViewBindings.findChildViewById(rootView, id);
      if (timerInner == null) {
        break missingId;
      }

      id = R.id.timer_inner2;
      LinearLayout timerInner2 = ViewBindings.findChildViewById(rootView, id);
      if (timerInner2 == null) {
        break missingId;
      }

      // timerLayout is a RelativeLayout nested under the LinearLayout root, so it is looked up
      // like any other child.
      id = R.id.timerLayout;
      RelativeLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.timerStartBtn;
      Button timerStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (timerStartBtn == null) {
        break missingId;
      }

      id = R.id.timerStopBtn;
      Button timerStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (timerStopBtn == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new TtsSettingTimerBinding((LinearLayout) rootView, hourDownBtn, hourText, hourUpBtn,
          minDownBtn, minText, minUpBtn, timerInner, timerInner2, timerLayout, timerStartBtn,
          timerStopBtn, timerText);
    }
    // Converts the numeric ID of the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
