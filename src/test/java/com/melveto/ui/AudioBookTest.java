/*
 * Plays audiobooks in AudioActivity, reached through LoadActivity, and checks the AudioPlayer that
 * BookPlayer holds. audioBook copies a resource from /media into the files dir, records it in the
 * library as downloaded, and returns the stored entry. The test passes that entry to LoadActivity
 * through the driver. systemBindsPlayerService stands in for the system: it creates
 * NotificationPlayerService and registers its binder, so the app's bindService call reaches it.
 * Playback runs away from the main thread, so until polls while idling the main looper. The tests
 * that play close the player when they finish.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melveto.AppDriver;
import com.melveto.audio.AudioPlayer;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.PreInit;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Audiobooks in AudioActivity, opened from LoadActivity (tone.paud: 1.25 s of sound). */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {
  /** The store's member who bought the audio serial "Birdsong Weekly". */
  private static final String READER5 = "5D1C2A10-4B7E-4F0A-9C3D-000000000005";
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void anAudioBookPlaysPausesSeeksAndKeepsItsPlaceOnStop() throws Exception {
    AppDriver driver = new AppDriver();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    DownloadDTO book = audioBook("tone.paud", ".paud");
    AudioActivity screen = (AudioActivity) driver.start(new Intent(app, LoadActivity.class).putExtra("book", book));
    AudioPlayer player = BookPlayer.getInstance().getAudioPlayer();
    // A duration of 1250 ms matches the 1.25 s of tone.paud.
    assertEquals(1250L, player.getDuration());
    assertEquals("Birdsong", ((TextView) screen.findViewById(R.id.bookTitle)).getText().toString());
    // Opening the book records a view in the store's history under the book number.
    assertEquals("100000004", driver.store.viewHistory().get(0).get("book_num"));
    ServiceController<NotificationPlayerService> service = systemBindsPlayerService();

    screen.findViewById(R.id.playBtn).performClick();
    // Waiting past 200 ms makes the paused position land strictly between 0 and 1250, so the next
    // assert can check it.
    until(() -> player.isPlaying() && player.getCurrPos() > 200);
    screen.findViewById(R.id.playBtn).performClick();
    long paused = player.getCurrPos();
    assertFalse(player.isPlaying());
    assertTrue("paused at " + paused, paused > 0 && paused < 1250);

    SeekBar bar = screen.findViewById(R.id.durationBar); // the user drags the thumb to 0:01
    SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
    drag.onStartTrackingTouch(bar);
    // The progress is in milliseconds, so 1000 is 0:01. The seek happens when tracking stops,
    // which leaves the player at exactly 1000.
    bar.setProgress(1000);
    drag.onStopTrackingTouch(bar);
    assertEquals(1000L, player.getCurrPos());

    // The notification's buttons: play, back to the start, next track (none: a single book).
    until(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
    Notification shown = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("Birdsong", shown.extras.getString(Notification.EXTRA_TITLE));
    // actions[1] plays, actions[0] rewinds below the 1000 ms seek point, and actions[2] asks for
    // the next track. With no next track, actions[2] stops playback and shows the no_more_audio
    // toast.
    shown.actions[1].actionIntent.send();
    until(player::isPlaying);
    shown.actions[0].actionIntent.send();
    until(() -> player.getCurrPos() < 1000);
    shown.actions[2].actionIntent.send();
    until(() -> !player.isPlaying());
    assertEquals(screen.getString(R.string.no_more_audio), ShadowToast.getTextOfLatestToast());

    AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    screen.findViewById(R.id.volumeBtn).performClick();
    screen.findViewById(R.id.volumeOff).performClick();
    // volumeOff sets the music stream to 0, and volumeOn restores the level read before it.
    assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    screen.findViewById(R.id.volumeOn).performClick();
    assertEquals(volume, am.getStreamVolume(AudioManager.STREAM_MUSIC));

    long position = player.getCurrPos();
    new Instrumentation().callActivityOnStop(screen); // the user leaves the screen
    // The lookup uses the book number and the "00" and "D" keys that audioBook also uses. The
    // saved mark must equal the position read just before onStop.
    ReadInfoDTO last = LibraryBooks.library().getLastReadInfo("100000004", "00", "D");
    assertEquals(position, last.getMark_position());
    player.close();
  }

  @Test
  public void aBooksSubtitlesVibrationsAndTimedImagesFollowPlayback() throws Exception {
    AppDriver driver = new AppDriver();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    AudioActivity screen = (AudioActivity) driver.start(
        new Intent(app, LoadActivity.class).putExtra("book", audioBook("drama.paud", ".paud")));
    systemBindsPlayerService();
    TextView subtitle = screen.findViewById(R.id.subtitleTv);
    screen.findViewById(R.id.subtitleBtn).performClick();
    assertTrue(subtitle.isShown());
    // The button is clicked only when vibration is off, so vibration is on either way before
    // playback.
    if (!BookPlayer.getInstance().getPreference().isEnableVibration()) {
      screen.findViewById(R.id.vibrateBtn).performClick();
    }
    assertEquals(screen.getString(R.string.vibration_on),
        ((TextView) screen.findViewById(R.id.vibrateTv)).getText().toString());

    ImageView picture = screen.findViewById(R.id.imageView1);
    driver.controller(screen).windowFocusChanged(true); // the system gives the shown window focus
    screen.findViewById(R.id.playBtn).performClick();
    until(() -> subtitle.getText().toString().equals("The gulls are back."));
    // A width of 24 px tells the gull image from any other drawable.
    until(() -> picture.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 24); // gull.png
    Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    // The timed vibration in drama.paud lasts 300 ms.
    until(() -> shadowOf(vibrator).getMilliseconds() == 300);
    until(() -> subtitle.getText().toString().equals("Low water."));
    BookPlayer.getInstance().getAudioPlayer().close();
  }

  @Test
  public void unpluggingTheHeadsetOrARingingPhonePausesPlayback() throws Exception {
    AppDriver driver = new AppDriver();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    AudioActivity screen = (AudioActivity) driver.start(
        new Intent(app, LoadActivity.class).putExtra("book", audioBook("tone.paud", ".paud")));
    AudioPlayer player = BookPlayer.getInstance().getAudioPlayer();
    systemBindsPlayerService();
    screen.findViewById(R.id.playBtn).performClick();
    until(player::isPlaying);

    // A state of 0 (unplugged) pauses playback, and a state of 1 (plugged) resumes it.
    app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
    until(() -> !player.isPlaying());
    app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    until(player::isPlaying);

    TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    until(() -> true);
    // A ringing call pauses playback, and the idle state after the call resumes it.
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
    until(() -> !player.isPlaying());
    app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    until(() -> true);
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    until(player::isPlaying);
    player.close();
  }

  @Test
  public void aCertificateFormatWithoutItsCertificateEndsInTheCodesMessage() throws Exception {
    AppDriver driver = new AppDriver();
    // This is the same tone file saved under the .baud extension. With no certificate prepared,
    // LoadActivity ends in a failure dialog that carries error code 2.
    DownloadDTO book = audioBook("tone.paud", ".baud");
    driver.start(new Intent(app, LoadActivity.class).putExtra("book", book));
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertTrue(message.getText().toString(), message.getText().toString().startsWith("오디오실행에 실패하였습니다."));
    assertTrue(message.getText().toString(), message.getText().toString().contains("(오류코드:2)"));
  }

  @Test
  public void playAllGoesOnToTheSerialsNextEpisodeDownloadingItFirst() throws Exception {
    AppDriver driver = new AppDriver();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    new PreInit().doProcess(); // the first start's device key and download folders
    // Two episodes are entered, but only episode 01 gets a local file below. Playing all therefore
    // has to download episode 02 before it can play it.
    LibraryBooks.library().putMyLibrarySerial(new JSONArray().put(episode("01", "1")).put(episode("02", "2")));
    DownloadDTO serial = LibraryBooks.library().findBook("se00000002");
    SerialSplitDTO first = LibraryBooks.library().findSerial(serial.getId(), "01", "D");
    File file = new File(app.getFilesDir(), "se0000000201.paud");
    try (InputStream in = getClass().getResourceAsStream("/media/tone.paud")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    first.setFile_name(file.getPath());
    // The download time and file path written together mark episode 01 as downloaded. The entry is
    // then read again so the screen receives the stored state.
    first.setDownload_time("2026-12-01 09:00:00");
    LibraryBooks.library().updateSerialDownloadTimeAndFilePath(first);
    first = LibraryBooks.library().findSerial(serial.getId(), "01", "D");
    AudioActivity screen = (AudioActivity) driver.start(new Intent(app, LoadActivity.class)
        .putExtra("book", serial).putExtra("serial", first));
    systemBindsPlayerService();

    screen.findViewById(R.id.playOnceBtn).performClick(); // play all
    screen.findViewById(R.id.playBtn).performClick();
    until(() -> {
      AudioPlayer player = BookPlayer.getInstance().getAudioPlayer(); // none while switching
      // The loop waits for episode 02 itself to be playing, not just for any player.
      return player != null && "02".equals(player.getSplitNum()) && player.isPlaying();
    });
    SerialSplitDTO second = LibraryBooks.library().findSerial(serial.getId(), "02", "D");
    assertTrue(second.isDownloaded());
    assertTrue(new File(second.getFile_name()).isFile());
    // A length of 500 ms tells the store's file from the 1250 ms tone, proving the episode came
    // from the download.
    assertEquals(500L, BookPlayer.getInstance().getAudioPlayer().getDuration()); // the store's file
    BookPlayer.getInstance().getAudioPlayer().close();
  }

  private static JSONObject episode(String splitNum, String count) throws Exception {
    // This builds one row of the member's serial list: the same serial number and order for both
    // episodes, with split_num and serialcount set per episode.
    return new JSONObject()
        .put("serial_num", "se00000002").put("user_num", READER5).put("order_num", "O-5001")
        .put("title", "Birdsong Weekly").put("author", "Ilse Varga").put("publisher", "Quiet Audio")
        .put("file_type", "D").put("serialcount", count).put("split_num", splitNum).put("name", "No. " + count);
  }

  /** The store's audiobook, bought and downloaded (its file is the test tone). */
  private DownloadDTO audioBook(String resource, String ext) throws Exception {
    // The file is named by book number plus ext. The extension is the only difference between the
    // books that play and the one that fails.
    DownloadDTO book = LibraryBooks.download("buy", "100000004", "Birdsong", "", "D");
    File file = new File(app.getFilesDir(), "100000004" + ext);
    try (InputStream in = getClass().getResourceAsStream("/media/" + resource)) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    book.setFile_name(file.getPath());
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
    // The book is read back from the library so that the returned entry carries the stored file
    // path.
    return LibraryBooks.library().findBook("100000004", "00", "D");
  }

  /** The system creates the player service when the app binds it, and hands back its binder. */
  private ServiceController<NotificationPlayerService> systemBindsPlayerService() {
    // The same Intent, with isAudioBook true, is used both to create the service and for its
    // onBind call.
    Intent bind = new Intent(app, NotificationPlayerService.class).putExtra("isAudioBook", true);
    ServiceController<NotificationPlayerService> service =
        Robolectric.buildService(NotificationPlayerService.class, bind).create();
    // Registering the binder under the service's component lets the app's bindService calls
    // connect to this instance.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, NotificationPlayerService.class), service.get().onBind(bind));
    return service;
  }

  private static void until(BooleanSupplier condition) throws InterruptedException {
    // This polls up to 1000 times at 20 ms, about 20 seconds, and idles the main looper on each
    // pass so that posted UI updates and broadcasts run. The final assert fails the test on
    // timeout.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }
}
