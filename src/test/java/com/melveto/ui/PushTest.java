/*
 * Robolectric tests of how the app handles push messages. Each test builds a RemoteMessage by
 * hand, hands it to a freshly created MyFcmListenerService, and then checks what the app left
 * behind in three places. The first is the store calls recorded by AppDriver's store. The second
 * is the notifications held by Robolectric's shadow NotificationManager. The third is the screens
 * and outgoing intents AppDriver follows. Store calls arrive from a background thread, so they are
 * polled through waitFor, which idles the main looper between polls.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.MyFcmListenerService;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.PreInit;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  /**
   * The application Robolectric builds for each test; only its NotificationManager is read from
   * it.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void pushCallsBackPostsANotificationAndItsTapOpensTheLink() throws Exception {
    // The app has been set up: first run, welcome screen skipped.
    AppDriver driver = new AppDriver();
    // Launching and skipping the welcome screen sets the app up as a first run would, so the later
    // tap lands on the shelf.
    driver.launch().findViewById(R.id.btn_skip).performClick();
    assertEquals(BookShelfActivity.class, driver.follow().getClass());
    String link = "https://www.ebookstore.example/book.asp?book_num=100001&from=push";
    // call_url goes in URL-encoded, and the test passes only if a store call carrying member_num
    // m1 arrives, so the service must decode that URL and call it.
    RemoteMessage message = new RemoteMessage.Builder("store@fcm.googleapis.com")
        .addData("msg_title", "New volume")
        .addData("msg_content", "Volume 2 is out")
        .addData("msg_url", link)
        .addData("call_url", URLEncoder.encode(
            "https://www.ebookstore.example/xml/view_history_input.asp?member_num=m1&book_num=100001", "utf-8"))
        .build();

    // Creates the service through its lifecycle, then calls the callback directly, as the
    // messaging library would on delivery.
    Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(message);

    // The callback must carry the stored device key with its dashes removed, so a key "a-b" is
    // expected as "ab".
    String deviceKey = BookPlayer.getInstance().getPreference().getDevice_key().replace("-", "");
    assertEquals(deviceKey, waitFor(() -> callOf(driver, "m1")).get("device_key"));

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> posted = shadowOf(manager).getAllNotifications();
    assertEquals(1, posted.size());
    Notification notification = posted.get(0);
    assertEquals("New volume", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Volume 2 is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The content intent is a PendingIntent; its shadow exposes the Intent it wraps, so the target
    // and data can be checked without sending it.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(IntentActivity.class.getName(), tap.getComponent().getClassName());
    // The whole link is URL-encoded as the url parameter of the app's own URI, and the shelf must
    // read it back decoded in its "url" extra.
    assertEquals("bookcubeshelf://move?url=" + URLEncoder.encode(link, "utf-8"), tap.getDataString());

    Activity shelf = driver.start(tap);
    assertEquals(BookShelfActivity.class, shelf.getClass());
    assertEquals(link, shelf.getIntent().getStringExtra("url"));
    // The link opened in the browser once; the system recreating the shelf does not open it again.
    assertEquals(link, driver.outside.get(driver.outside.size() - 1).getDataString());
    // Counts the outgoing intents after the first open, so the recreate below must add none.
    int handedOn = driver.outside.size();
    driver.controller(shelf).recreate();
    // Lets the recreated shelf run through its lifecycle before counting again.
    driver.follow(4);
    assertEquals(handedOn, driver.outside.size());
  }

  @Test
  public void aNewTokenIsRegisteredAgain() throws Exception {
    AppDriver driver = new AppDriver();
    // Runs the start-up job directly, without launching any screen; the device key is read from
    // the preference afterwards.
    new PreInit().doProcess();
    Preference preference = BookPlayer.getInstance().getPreference();
    String deviceKey = preference.getDevice_key().replace("-", "");

    Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("token-2");

    // The one new token is expected in two registrations kept under the same dash-free device key,
    // under two different field names.
    assertEquals("token-2", waitFor(() -> driver.store.deviceRegistration(deviceKey)).get("gcm_id"));
    assertEquals("token-2", waitFor(() -> driver.store.pmsRegistration(deviceKey)).get("device_token"));
  }

  @Test
  public void withNotificationsOffThePushIsOnlyCalledBack() throws Exception {
    AppDriver driver = new AppDriver();
    new PreInit().doProcess();
    Preference preference = BookPlayer.getInstance().getPreference();
    // Both notification kinds are turned off, yet the callback below must still reach the store.
    preference.setReceiveMelvetoNotification(false);
    preference.setReceiveLibraryNotification(false);

    Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(
        new RemoteMessage.Builder("store@fcm.googleapis.com")
            .addData("msg_title", "Sale")
            .addData("call_url", URLEncoder.encode(
                "https://www.ebookstore.example/xml/view_history_input.asp?member_num=m2", "utf-8"))
            .build());

    // Waiting for the callback first proves the message was handled before checking that no
    // notification was posted.
    waitFor(() -> callOf(driver, "m2"));
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(0, shadowOf(manager).getAllNotifications().size());
  }

  @Test
  public void pushPictureIsShownBig() throws Exception {
    // The driver is built only for its store; no screen is launched.
    new AppDriver();
    Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(
        new RemoteMessage.Builder("store@fcm.googleapis.com")
            .addData("msg_title", "New cover")
            .addData("msg_content", "Look")
            .addData("img_url", "https://bookimg.ebookstore.example/270/100000001.jpg")
            .build());

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // No wait comes before this read, so the notification, picture included, must already be
    // posted when onMessageReceived returns.
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
  }

  /** The push callback the store received for a member, or null. */
  private static Map<String, String> callOf(AppDriver driver, String memberNum) {
    // Scans every recorded view-history call and returns the first whose member_num matches; null
    // tells waitFor to keep polling.
    for (Map<String, String> call : driver.store.viewHistory()) {
      if (memberNum.equals(call.get("member_num"))) {
        return call;
      }
    }
    return null;
  }

  /** Waits for the app's background thread to reach the store. */
  private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
    // Up to 200 polls with 25 ms sleeps, about five seconds in all, before the test fails with the
    // message below.
    for (int i = 0; i < 200; i++) {
      T value = what.get();
      if (value != null) {
        return value;
      }
      // Idling the main looper runs work the background thread posted back, so a result that needs
      // the main thread can appear.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertNotNull("the store was not called", null);
    return null;
  }
}
