package com.melveto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Store;
import stubs.server.StoreServer;

/**
 * Plays the user and the system for the app under Robolectric: starts the manifest's launcher
 * activity, starts each activity the app asks for, hands results back, grants the permissions it
 * asks for, answers its dialogs, and waits for its background work, until the app settles. The
 * store's servers are its stand-in, stubs/server (StoreServer), started with the first driver.
 */
public final class AppDriver {
  /**
   * The store server's stand-in (started once); the app's store hosts are pointed at it. Each test
   * is a new install on a new device, so its first driver begins the store from its data folder.
   */
  public final Store store = storeOfThisTest();
  private static Application lastApp;
  /** Dialog buttons answered "no" (the Play services prompt); every other dialog gets "yes". */
  public String answerNoWhenTitle = "Google Play";
  /**
   * Buttons the user presses whenever they show: the permission screen's "go on" and the start-page
   * screen's OK (keeping the page it marks, the shelf unless chosen otherwise).
   */
  public int[] pressWhenShown = {com.melveto.bookplayer.R.id.permission_process_btn, com.melveto.bookplayer.R.id.init_set_okbtn};

  /** Intents the app sent to other apps (a browser, the market): the user leaves for them. */
  public final List<Intent> outside = new ArrayList<>();
  /** Every activity the driver started, in order (finished ones included). */
  public final List<Activity> opened = new ArrayList<>();

  private final Application app = RuntimeEnvironment.getApplication();
  private final List<Activity> stack = new ArrayList<>();
  private final Map<Activity, Integer> requestCodes = new HashMap<>();
  private final Map<Activity, Activity> callers = new HashMap<>();
  private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
  private Dialog answered;
  private ShadowActivity.PermissionsRequest granted;

  private static synchronized Store storeOfThisTest() {
    StoreServer server = StoreServer.start();
    Application app = RuntimeEnvironment.getApplication();
    if (lastApp != null && lastApp != app) {
      try {
        server.reset();
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
    }
    lastApp = app;
    return server.store;
  }

  /** Starts the app as the launcher does and follows it; returns the activity it settles on. */
  public Activity launch() {
    PackageManager pm = app.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    return start(intent);
  }

  /** Starts the given intent's activity and follows the app until it settles. */
  public Activity start(Intent intent) {
    open(intent, null, -1);
    return follow();
  }

  /** Starts the given intent's activity and follows it for the given quiet steps (see follow(int)). */
  public Activity start(Intent intent, int quietSteps) {
    open(intent, null, -1);
    return follow(quietSteps);
  }

  /** Follows the app until nothing changes for a while; returns the top activity. */
  public Activity follow() {
    int quiet = 0;
    while (quiet < 100) {
      quiet = step() ? 0 : quiet + 1;
    }
    return top();
  }

  /**
   * Follows the app until nothing changes for the given number of steps (50 ms each): for moves
   * between screens that start at once, with no background work to wait for.
   */
  public Activity follow(int quietSteps) {
    int quiet = 0;
    while (quiet < quietSteps) {
      quiet = step() ? 0 : quiet + 1;
    }
    return top();
  }

  /** The controller of an activity the driver started: a test plays the system's other lifecycle steps with it. */
  public ActivityController<? extends Activity> controller(Activity activity) {
    return controllers.get(activity);
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  /** The texts the top activity's visible views show, in layout order. */
  public static List<String> texts(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.toString().trim().length() > 0) {
        out.add(text.toString().trim());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), out);
      }
    }
  }

  private boolean step() {
    boolean changed = false;
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(app).getNextStartedActivity();
    if (next != null && next.getComponent() != null) {
      Activity caller = top();
      int requestCode = -1;
      if (caller != null) {
        ShadowActivity.IntentForResult forResult =
            shadowOf(caller).getNextStartedActivityForResult();
        if (forResult != null) {
          requestCode = forResult.requestCode;
        }
      }
      open(next, caller, requestCode);
      changed = true;
    } else if (next != null) {
      outside.add(next);
      changed = true;
    }
    changed |= pressShownButtons();
    changed |= grantPermissions();
    changed |= answerDialog();
    changed |= popFinished();
    return changed;
  }

  private void open(Intent intent, Activity caller, int requestCode) {
    try {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      if (toSingleTask(type, intent)) {
        return;
      }
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
      Activity activity = controller.get();
      controllers.put(activity, controller);
      stack.add(activity);
      opened.add(activity);
      if (caller != null && requestCode >= 0) {
        callers.put(activity, caller);
        requestCodes.put(activity, requestCode);
      }
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * As the system does for a singleTask activity that is already running: closes the activities
   * above it and hands it the intent (onNewIntent). False when none of that type is running.
   */
  private boolean toSingleTask(Class<? extends Activity> type, Intent intent) {
    try {
      if (app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode
          != ActivityInfo.LAUNCH_SINGLE_TASK) {
        return false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      Activity running = stack.get(i);
      if (type.isInstance(running) && !running.isFinishing()) {
        for (Activity above : stack.subList(i + 1, stack.size())) {
          above.finish();
        }
        popFinished();
        // Brought to the front: paused under the others, it takes the intent, then resumes.
        controllers.get(running).pause().newIntent(intent).resume();
        return true;
      }
    }
    return false;
  }

  private boolean pressShownButtons() {
    Activity activity = top();
    if (activity == null) {
      return false;
    }
    for (int id : pressWhenShown) {
      View button = activity.findViewById(id);
      if (button != null && button.isShown()) {
        button.performClick();
        return true;
      }
    }
    return false;
  }

  private boolean grantPermissions() {
    Activity activity = top();
    if (activity == null) {
      return false;
    }
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (request == null || request == granted) {
      return false;
    }
    granted = request;
    shadowOf(app).grantPermissions(request.requestedPermissions);
    // As the system's answer does, lets the activity ask again.
    ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
    int[] results = new int[request.requestedPermissions.length];
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    return true;
  }

  private boolean answerDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog == null || dialog == answered || !dialog.isShowing()) {
      return false;
    }
    answered = dialog;
    if (dialog instanceof AlertDialog) {
      AlertDialog alert = (AlertDialog) dialog;
      CharSequence title = shadowOf(alert).getTitle();
      boolean no = title != null && title.toString().contains(answerNoWhenTitle);
      View button = alert.getButton(no ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
      if (button == null || button.getVisibility() != View.VISIBLE) {
        button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
      }
      if (button != null) {
        button.performClick();
      }
    } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
      androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
      TextView title = alert.findViewById(androidx.appcompat.R.id.alertTitle);
      boolean no = title != null && title.getText().toString().contains(answerNoWhenTitle);
      View button = alert.getButton(no ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
      if (button == null || button.getVisibility() != View.VISIBLE) {
        button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
      }
      if (button != null) {
        button.performClick();
      }
    } else {
      View button = clickable(dialog.getWindow().getDecorView());
      if (button != null) {
        button.performClick();
      } else {
        dialog.dismiss();
      }
    }
    return true;
  }

  /** The first shown view with a click listener: a plain dialog's own button. */
  private static View clickable(View view) {
    if (!view.isShown()) {
      return null;
    }
    if (view.hasOnClickListeners()) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = clickable(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private boolean popFinished() {
    boolean changed = false;
    for (Activity activity : new ArrayList<>(stack)) {
      if (!activity.isFinishing()) {
        continue;
      }
      stack.remove(activity);
      Activity caller = callers.remove(activity);
      Integer requestCode = requestCodes.remove(activity);
      if (caller != null && stack.contains(caller)) {
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).callOnActivityResult(
            requestCode, shadow.getResultCode(), shadow.getResultIntent());
      }
      changed = true;
    }
    return changed;
  }
}
