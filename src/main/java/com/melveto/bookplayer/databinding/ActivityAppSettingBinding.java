/*
 * Holds typed references to the views of the app settings screen: a CoordinatorLayout root, a
 * title bar with a back button, an import-file row, ten included setting sections each wrapped in
 * its own nested binding, and a footer with title, percent text, progress bar, cancel and download
 * text. inflate creates the layout and hands its root to bind. bind finds each view by id in a
 * fixed order and builds the nested bindings for the included sections. It either returns a
 * binding with every field set or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class ActivityAppSettingBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; it is kept apart from the public rootView
   * field below, which is a LinearLayout found inside it by the id root_view.
   */
  @NonNull
  private final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final RelativeLayout appSettingBackBtn;

  @NonNull
  public final LinearLayout appSettingBar;

  @NonNull
  public final TextView appSettingTitle;

  @NonNull
  public final RelativeLayout appsetImportFile;

  /**
   * Each of the ten included sections, from here to appsettingViewer, is held as its nested
   * binding type rather than as a View; bind builds each one from the view found under that
   * include's id.
   */
  @NonNull
  public final AppsettingAccessTermsBinding appsettingAccessTerms;

  @NonNull
  public final AppsettingAppLockBinding appsettingAppLock;

  @NonNull
  public final AppsettingBookshelfBinding appsettingBookshelf;

  @NonNull
  public final AppsettingLibraryB2bidBinding appsettingLibraryB2bid;

  @NonNull
  public final AppsettingLoginBinding appsettingLogin;

  @NonNull
  public final AppsettingPrivacyPolicyBinding appsettingPrivacyPolicy;

  @NonNull
  public final AppsettingProgramInfoBinding appsettingProgramInfo;

  @NonNull
  public final AppsettingReceiveNotificationBinding appsettingReceiveNotification;

  @NonNull
  public final AppsettingSampleBinding appsettingSample;

  @NonNull
  public final AppsettingViewerBinding appsettingViewer;

  /**
   * The six footer fields, through footerDownloadText, are looked up directly by id, like the
   * title bar views, with no nested binding.
   */
  @NonNull
  public final TextView footerDownCancel;

  @NonNull
  public final TextView footerDownPercentText;

  @NonNull
  public final ProgressBar footerDownProgressBar;

  @NonNull
  public final TextView footerDownTitleText;

  @NonNull
  public final RelativeLayout footerDownloadLayout;

  @NonNull
  public final TextView footerDownloadText;

  /**
   * Not the binding's root: this is a LinearLayout under the CoordinatorLayout, looked up like any
   * other view by the id root_view, while getRoot returns rootCoordinatorLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityAppSettingBinding(@NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull RelativeLayout appSettingBackBtn, @NonNull LinearLayout appSettingBar,
      @NonNull TextView appSettingTitle, @NonNull RelativeLayout appsetImportFile,
      @NonNull AppsettingAccessTermsBinding appsettingAccessTerms,
      @NonNull AppsettingAppLockBinding appsettingAppLock,
      @NonNull AppsettingBookshelfBinding appsettingBookshelf,
      @NonNull AppsettingLibraryB2bidBinding appsettingLibraryB2bid,
      @NonNull AppsettingLoginBinding appsettingLogin,
      @NonNull AppsettingPrivacyPolicyBinding appsettingPrivacyPolicy,
      @NonNull AppsettingProgramInfoBinding appsettingProgramInfo,
      @NonNull AppsettingReceiveNotificationBinding appsettingReceiveNotification,
      @NonNull AppsettingSampleBinding appsettingSample,
      @NonNull AppsettingViewerBinding appsettingViewer, @NonNull TextView footerDownCancel,
      @NonNull TextView footerDownPercentText, @NonNull ProgressBar footerDownProgressBar,
      @NonNull TextView footerDownTitleText, @NonNull RelativeLayout footerDownloadLayout,
      @NonNull TextView footerDownloadText, @NonNull LinearLayout rootView) {
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.appSettingBackBtn = appSettingBackBtn;
    this.appSettingBar = appSettingBar;
    this.appSettingTitle = appSettingTitle;
    this.appsetImportFile = appsetImportFile;
    this.appsettingAccessTerms = appsettingAccessTerms;
    this.appsettingAppLock = appsettingAppLock;
    this.appsettingBookshelf = appsettingBookshelf;
    this.appsettingLibraryB2bid = appsettingLibraryB2bid;
    this.appsettingLogin = appsettingLogin;
    this.appsettingPrivacyPolicy = appsettingPrivacyPolicy;
    this.appsettingProgramInfo = appsettingProgramInfo;
    this.appsettingReceiveNotification = appsettingReceiveNotification;
    this.appsettingSample = appsettingSample;
    this.appsettingViewer = appsettingViewer;
    this.footerDownCancel = footerDownCancel;
    this.footerDownPercentText = footerDownPercentText;
    this.footerDownProgressBar = footerDownProgressBar;
    this.footerDownTitleText = footerDownTitleText;
    this.footerDownloadLayout = footerDownloadLayout;
    this.footerDownloadText = footerDownloadText;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout passed to bind, not the rootView field, so code that attaches
    // or sizes the screen gets the outermost view.
    return rootCoordinatorLayout;
  }

  @NonNull
  public static ActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the inflated layout without parent layout params and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns this layout's root, which bind needs,
    // rather than parent; parent still supplies layout params. With attachToParent true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so on a break id names the first missing view in the order
    // below, and the lines after the block report it by resource name.
    missingId: {
      id = R.id.app_setting_back_btn;
      RelativeLayout appSettingBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (appSettingBackBtn == null) {
        break missingId;
      }

      id = R.id.app_setting_bar;
      LinearLayout appSettingBar = ViewBindings.findChildViewById(rootView, id);
      if (appSettingBar == null) {
        break missingId;
      }

      id = R.id.app_setting_title;
      TextView appSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (appSettingTitle == null) {
        break missingId;
      }

      id = R.id.appset_import_file;
      RelativeLayout appsetImportFile = ViewBindings.findChildViewById(rootView, id);
      if (appsetImportFile == null) {
        break missingId;
      }

      id = R.id.appsetting_access_terms;
      // Includes are fetched as a plain View and only then handed to the nested bind, so this null
      // check runs before bind ever sees the view; a missing include breaks out the same way as
      // any other missing view.
      View appsettingAccessTerms = ViewBindings.findChildViewById(rootView, id);
      if (appsettingAccessTerms == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the later lookups run; if
      // a later view is missing, the nested bindings built so far are local and are discarded when
      // the exception is thrown.
      AppsettingAccessTermsBinding binding_appsettingAccessTerms = AppsettingAccessTermsBinding.bind(appsettingAccessTerms);

      id = R.id.appsetting_app_lock;
      View appsettingAppLock = ViewBindings.findChildViewById(rootView, id);
      if (appsettingAppLock == null) {
        break missingId;
      }
      AppsettingAppLockBinding binding_appsettingAppLock = AppsettingAppLockBinding.bind(appsettingAppLock);

      id = R.id.appsetting_bookshelf;
      View appsettingBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (appsettingBookshelf == null) {
        break missingId;
      }
      AppsettingBookshelfBinding binding_appsettingBookshelf = AppsettingBookshelfBinding.bind(appsettingBookshelf);

      id = R.id.appsetting_library_b2bid;
      View appsettingLibraryB2bid = ViewBindings.findChildViewById(rootView, id);
      if (appsettingLibraryB2bid == null) {
        break missingId;
      }
      AppsettingLibraryB2bidBinding binding_appsettingLibraryB2bid = AppsettingLibraryB2bidBinding.bind(appsettingLibraryB2bid);

      id = R.id.appsetting_login;
      View appsettingLogin = ViewBindings.findChildViewById(rootView, id);
      if (appsettingLogin == null) {
        break missingId;
      }
      AppsettingLoginBinding binding_appsettingLogin = AppsettingLoginBinding.bind(appsettingLogin);

      id = R.id.appsetting_privacy_policy;
      View appsettingPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (appsettingPrivacyPolicy == null) {
        break missingId;
      }
      AppsettingPrivacyPolicyBinding binding_appsettingPrivacyPolicy = AppsettingPrivacyPolicyBinding.bind(appsettingPrivacyPolicy);

      id = R.id.appsetting_program_info;
      View appsettingProgramInfo = ViewBindings.findChildViewById(rootView, id);
      if (appsettingProgramInfo == null) {
        break missingId;
      }
      AppsettingProgramInfoBinding binding_appsettingProgramInfo = AppsettingProgramInfoBinding.bind(appsettingProgramInfo);

      id = R.id.appsetting_receive_notification;
      View appsettingReceiveNotification = ViewBindings.findChildViewById(rootView, id);
      if (appsettingReceiveNotification == null) {
        break missingId;
      }
      AppsettingReceiveNotificationBinding binding_appsettingReceiveNotification = AppsettingReceiveNotificationBinding.bind(appsettingReceiveNotification);

      id = R.id.appsetting_sample;
      View appsettingSample = ViewBindings.findChildViewById(rootView, id);
      if (appsettingSample == null) {
        break missingId;
      }
      AppsettingSampleBinding binding_appsettingSample = AppsettingSampleBinding.bind(appsettingSample);

      id = R.id.appsetting_viewer;
      View appsettingViewer = ViewBindings.findChildViewById(rootView, id);
      if (appsettingViewer == null) {
        break missingId;
      }
      AppsettingViewerBinding binding_appsettingViewer = AppsettingViewerBinding.bind(appsettingViewer);

      id = R.id.footer_down_cancel;
      TextView footerDownCancel = ViewBindings.findChildViewById(rootView, id);
      if (footerDownCancel == null) {
        break missingId;
      }

      id = R.id.footer_down_percent_text;
      TextView footerDownPercentText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownPercentText == null) {
        break missingId;
      }

      id = R.id.footer_down_progressBar;
      ProgressBar footerDownProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerDownProgressBar == null) {
        break missingId;
      }

      id = R.id.footer_down_title_text;
      TextView footerDownTitleText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownTitleText == null) {
        break missingId;
      }

      id = R.id.footer_downloadLayout;
      RelativeLayout footerDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerDownloadLayout == null) {
        break missingId;
      }

      id = R.id.footer_download_text;
      TextView footerDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (footerDownloadText == null) {
        break missingId;
      }

      // The local is named rootView_ because rootView already names the method parameter, the
      // outer view being bound.
      id = R.id.root_view;
      LinearLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      // The outer view is cast to CoordinatorLayout without a check, so binding a view of another
      // type throws ClassCastException; the inner LinearLayout goes in last and becomes the
      // rootView field.
      return new ActivityAppSettingBinding((CoordinatorLayout) rootView, appSettingBackBtn,
          appSettingBar, appSettingTitle, appsetImportFile, binding_appsettingAccessTerms,
          binding_appsettingAppLock, binding_appsettingBookshelf, binding_appsettingLibraryB2bid,
          binding_appsettingLogin, binding_appsettingPrivacyPolicy, binding_appsettingProgramInfo,
          binding_appsettingReceiveNotification, binding_appsettingSample, binding_appsettingViewer,
          footerDownCancel, footerDownPercentText, footerDownProgressBar, footerDownTitleText,
          footerDownloadLayout, footerDownloadText, rootView_);
    }
    // Reached only through a break; getResourceName converts the stored numeric id into a readable
    // name, so a missing footer_down_cancel, for example, yields a message ending with that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
