/*
 * Tests that read an EPUB aloud. Each test copies a bundled EPUB into the app's files folder as a
 * user's own book. It opens that book through LoadActivity and hands the app a player service
 * created and bound by hand. The tests then drive the viewer, EpubMenuActivity, TTSSettingActivity
 * and the media notification, and they watch the TTSPlayer, EpubDocument and Preference reached
 * through BookPlayer.getInstance(). Every wait goes through until(), which idles the main looper
 * between checks so that posted work gets to run. Each test ends by destroying the player.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import androidx.appcompat.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.epubreader.EpubDocument;
import com.melveto.epubreader.SentenceText;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.tts.TTSPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Listening to an EPUB: the reader menu's "listen", the TTS menu, the media notification. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
  /**
   * The application holds the files folder, the granted permissions and the bind registration that
   * the helpers below set up.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void listenReadsOnThroughTheBookAndTheNotificationPausesIt() throws Exception {
    AppDriver driver = new AppDriver();
    DownloadDTO book = book();
    Activity viewer = open(driver, book);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    ServiceController<NotificationPlayerService> service = systemBindsPlayerService(book);
    // The speed is set before the menu opens, so the down button at the speed control later starts
    // from 500.
    BookPlayer.getInstance().getPreference().setTtsSpeed(500); // chosen in an earlier session
    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    // Paging forward stops on the first page of the next chapter. The page up that follows steps
    // back to ch1's last page, so listening starts just before a chapter boundary.
    while ("Text/ch1.xhtml".equals(doc.getContentName())) { // to the first chapter's last page
      key(viewer, KeyEvent.KEYCODE_PAGE_DOWN);
    }
    key(viewer, KeyEvent.KEYCODE_PAGE_UP);
    assertEquals("Text/ch1.xhtml", doc.getContentName());

    tap(viewer.findViewById(R.id.pageView)); // the middle opens the menu
    EpubMenuActivity menu = (EpubMenuActivity) driver.follow(20);
    menu.findViewById(R.id.listenBtn).performClick();
    TTSPlayer tts = BookPlayer.getInstance().getTtsPlayer();
    // Reading has to carry on across the chapter break on its own. The wait also requires more
    // than 1200 ms since BookPlayer.ttsStartTime, so that the pause report below can show a
    // play_time of at least 1.
    until(() -> "Text/ch2.xhtml".equals(doc.getContentName())
        && System.currentTimeMillis() - BookPlayer.ttsStartTime > 1200);
    assertEquals(TTSPlayer.START, tts.getCommand());

    Notification shown = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("The Tide Book", shown.extras.getString(Notification.EXTRA_TITLE));
    // Firing the action's PendingIntent acts like a press on the notification's second action
    // button.
    shown.actions[1].actionIntent.send(); // the notification's play/pause button
    // A pause both sets the PAUSE command and sends a report to the driver's store. The test waits
    // for both because they need not happen in the same looper turn.
    until(() -> tts.getCommand() == TTSPlayer.PAUSE && !driver.store.ttsReports().isEmpty());
    Map<String, String> report = driver.store.ttsReports().get(0);
    assertEquals("harbour", report.get("book_num"));
    assertTrue(Integer.parseInt(report.get("play_time")) >= 1);
    TextView playText = menu.findViewById(R.id.playBtnText);
    until(() -> playText.getText().toString().equals(menu.getString(R.string.play)));

    menu.findViewById(R.id.playBtn).performClick(); // the TTS menu resumes
    until(() -> tts.getCommand() == TTSPlayer.START);
    menu.findViewById(R.id.speedBtn).performClick();
    menu.findViewById(R.id.downBtn).performClick();
    // One press of the down button takes 20 off the speed: 500 becomes 480. The label divides by
    // 100 and shows x4.8.
    assertEquals(480, BookPlayer.getInstance().getPreference().getTtsSpeed());
    assertEquals("x4.8", ((TextView) menu.findViewById(R.id.speedBtn)).getText().toString());
    menu.findViewById(R.id.speakerBtn).performClick();
    menu.findViewById(R.id.heajinBtn).performClick();
    // As the assertion requires, heajinBtn stores 10 as the speaker preference.
    assertEquals(10, BookPlayer.getInstance().getPreference().getTtsSpk());

    // The English voice: downloaded from the store, unpacked into the voice folder, then chosen.
    menu.findViewById(R.id.speakerBtn).performClick();
    menu.findViewById(R.id.speakerDownloadBtn).performClick();
    press(AlertDialog.BUTTON_POSITIVE); // "add the speaker?" confirm
    // The wait needs the preference flag for the downloaded voice and the latest dialog no longer
    // showing, so both the download and the unpacking must be finished.
    until(() -> BookPlayer.getInstance().getPreference().isTtsSpkRichadDownload()
        && !ShadowDialog.getLatestDialog().isShowing());
    File voice = new File(app.getFilesDir(), "DioTTSMini/en_us/richard.txt");
    assertTrue(voice.isFile());
    // After unpacking, the zip is gone and only the unpacked voice file remains under en_us.
    assertTrue(!new File(app.getFilesDir(), "DioTTSMini/richard_en_us.zip").exists());
    menu.findViewById(R.id.speakerBtn).performClick();
    assertTrue(menu.findViewById(R.id.richardBtn).isShown());
    menu.findViewById(R.id.richardBtn).performClick();
    press(AlertDialog.BUTTON_POSITIVE); // "reads English only" confirm
    // Confirming the richardBtn choice sets the reading language to 1, and reading must then go
    // back to START.
    assertEquals(1, BookPlayer.getInstance().getPreference().getTtsLang());
    until(() -> tts.getCommand() == TTSPlayer.START);
    tts.destroy();
  }

  @Test
  public void aSelectionsAndATappedHighlightsListenReadFromTheirFirstSentence() throws Exception {
    AppDriver driver = new AppDriver();
    DownloadDTO book = book();
    Activity viewer = open(driver, book);
    systemBindsPlayerService(book);
    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    View page = viewer.findViewById(R.id.pageView);
    Rect rect = doc.getViewRect();
    // Lines are counted from the top of the view rect. For example, with a line height of 40, 3 *
    // line + line / 2 = 140 is the middle of the fourth line.
    int line = EpubReaderTest.lineHeight();
    // A highlight from the first word of the fourth line.
    long highlight = doc.getObjectIndex(doc.getContentName(), new Point(2, 3 * line + line / 2));
    EpubReaderTest.select(page, rect.left + 2, rect.top + 3 * line + line / 2, rect.left + 40);
    // Choosing the pen and then color1 turns the selection into a highlight, and the selection is
    // then cleared for the next one.
    viewer.findViewById(R.id.viewer_scrap_menu1).findViewById(R.id.highlighterPenBtn).performClick();
    viewer.findViewById(R.id.viewer_scrap_color).findViewById(R.id.color1).performClick();

    // A selection from the first word of the second line, listened to.
    long selected = doc.getObjectIndex(doc.getContentName(), new Point(2, line + line / 2));
    EpubReaderTest.select(page, rect.left + 2, rect.top + line + line / 2, rect.left + 60);
    viewer.findViewById(R.id.viewer_scrap_menu1).findViewById(R.id.tts_listenBtn).performClick();
    // spoken() turns non-null once the viewer has a sentence to read.
    until(() -> spoken(viewer) != null);
    // Reading starts at the selection's first object and not at the top of the page.
    assertEquals(selected, spoken(viewer).getStart());
    TTSPlayer tts = BookPlayer.getInstance().getTtsPlayer();
    assertEquals(TTSPlayer.START, tts.getCommand());

    // The highlight tapped and listened to: reading goes on from its first sentence instead.
    SentenceText before = spoken(viewer);
    // A tap inside the highlight opens the highlight's menu (viewer_scrap_menu2), not the
    // selection menu.
    EpubReaderTest.tap(page, rect.left + 5, rect.top + 3 * line + line / 2);
    viewer.findViewById(R.id.viewer_scrap_menu2).findViewById(R.id.tts_listenBtn).performClick();
    until(() -> spoken(viewer) != before);
    // The new reading starts at the highlight's first object, which was worked out before the
    // highlight was made.
    assertEquals(highlight, spoken(viewer).getStart());
    tts.destroy();
  }

  /** The sentence the viewer shows as being read. */
  private static SentenceText spoken(Activity viewer) {
    // The viewer's private ttsSentence field is read through reflection, and any reflection
    // failure is turned into an AssertionError so the test fails directly.
    try {
      java.lang.reflect.Field field = Epub30ViewerActivity.class.getDeclaredField("ttsSentence");
      field.setAccessible(true);
      return (SentenceText) field.get(viewer);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static void press(int button) throws InterruptedException {
    // This waits for a showing dialog, clicks the given button on it as an androidx AlertDialog,
    // then idles the looper so the button's handler runs before the caller goes on.
    until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theSleepTimerStopsReadingAndA0000TimerIsNotStarted() throws Exception {
    AppDriver driver = new AppDriver();
    DownloadDTO book = book();
    Activity viewer = open(driver, book);
    systemBindsPlayerService(book);
    tap(viewer.findViewById(R.id.pageView));
    EpubMenuActivity menu = (EpubMenuActivity) driver.follow(20);
    menu.findViewById(R.id.listenBtn).performClick();
    TTSPlayer tts = BookPlayer.getInstance().getTtsPlayer();
    // The wait ends once playBtn is found, which shows that the TTS menu's layout has replaced the
    // reader menu.
    until(() -> menu.findViewById(R.id.playBtn) != null); // the TTS menu has replaced the menu
    menu.findViewById(R.id.settingBtn).performClick();
    TTSSettingActivity settings = (TTSSettingActivity) driver.follow(20);

    for (int i = 0; i < 5; i++) settings.findViewById(R.id.minDownBtn).performClick(); // 05 -> 00
    settings.findViewById(R.id.timerStartBtn).performClick();
    // A timer of 00:00 is refused: the player's timer stays 0 and the picker is still shown.
    assertEquals(0L, tts.getTimer());
    assertTrue(settings.findViewById(R.id.timerStartBtn).isShown()); // still the picker
    settings.findViewById(R.id.minUpBtn).performClick(); // 00:01
    settings.findViewById(R.id.timerStartBtn).performClick();
    // One minute becomes 60000 ms on the player.
    assertEquals(60000L, tts.getTimer());
    assertTrue(settings.findViewById(R.id.timerStopBtn).isShown());
    ((android.widget.CompoundButton) settings.findViewById(R.id.ttsSkipTextInBracketSwitch)).setChecked(true);

    // With 1000 ms left, the timer runs out within about a second, well inside until's wait.
    tts.setSpend(59000); // 59 of the timer's 60 seconds have gone by
    // When the timer runs out, the player stops and a report is sent, and the test waits for both.
    until(() -> tts.getCommand() == TTSPlayer.STOP && !driver.store.ttsReports().isEmpty());
    TextView countdown = settings.findViewById(R.id.timerText);
    // The countdown text shows all zeros once the timer has expired.
    assertEquals("00 : 00 : 00", countdown.getText().toString());
    settings.finish();
    // Following after finish returns to the menu activity. By this point the bracket switch set
    // above has been saved to the preferences.
    driver.follow(20);
    assertTrue(BookPlayer.getInstance().getPreference().isTtsSkipInTextBracket());
    // Once reading has stopped, the menu button shows the listen label again.
    assertEquals(menu.getString(R.string.listen),
        ((TextView) menu.findViewById(R.id.listenBtn)).getText().toString());
    tts.destroy();
  }

  /** The system creates the player service when the app binds it, and hands back its binder. */
  /** Opens the book as LoadActivity does, with the voices unpacked and the phone state granted as at the first start. */
  private Activity open(AppDriver driver, DownloadDTO book) {
    // All voices are copied into the files folder before the viewer starts the reading engine.
    TTSPlayer.Companion.ttsVoiceCopyAll(app);
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    return driver.start(new Intent(app, LoadActivity.class).putExtra("book", book));
  }

  /**
   * The service is created with the book extra. Its binder is registered on the shadow application
   * for that component, so the app's own bindService call gets this instance. The controller is
   * returned so that a test can read the service's foreground notification.
   */
  private ServiceController<NotificationPlayerService> systemBindsPlayerService(DownloadDTO book) {
    Intent bind = new Intent(app, NotificationPlayerService.class).putExtra("book", book);
    ServiceController<NotificationPlayerService> service =
        Robolectric.buildService(NotificationPlayerService.class, bind).create();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, NotificationPlayerService.class), service.get().onBind(bind));
    return service;
  }

  private static void key(Activity activity, int code) throws InterruptedException {
    // The key goes straight to onKeyDown, with no dispatch through the window.
    activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    until(() -> true);
    // The 100 ms sleep and the idle give the page turn's posted work time to run before the caller
    // checks the content name again.
    Thread.sleep(100);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void tap(View view) {
    // A press and a release at the view's centre 50 ms apart, with no movement, count as a tap and
    // not a drag.
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  private static void until(BooleanSupplier condition) throws InterruptedException {
    // The loop polls up to 800 times, 25 ms apart, which is about 20 seconds, and idles the main
    // looper each round. If the condition is already true, it skips the loop entirely.
    for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    TTSPlayer tts = BookPlayer.getInstance().getTtsPlayer();
    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    // If the wait times out, the message gives the player's log string and the document's current
    // content and page.
    assertTrue((tts == null ? "no player" : tts.toLogString())
        + (doc == null ? "" : " at " + doc.getContentName() + " page " + doc.getPage()),
        condition.getAsBoolean());
  }

  /** The test book as a user's own file (UserFileInputActivity's row). */
  private DownloadDTO book() throws Exception {
    // REPLACE_EXISTING lets the copy overwrite a file left by an earlier test in the same files
    // folder.
    File file = new File(app.getFilesDir(), "harbour.epub");
    try (InputStream in = getClass().getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    DownloadDTO book = new DownloadDTO();
    // Service type 12, user_num "userbook" and file type U give the row of a user's own file. The
    // book number and title given here are what the report and the notification are later checked
    // against.
    book.setService_type(12);
    book.setUser_num("userbook");
    book.setBook_num("harbour");
    book.setSplit_num("00");
    book.setFile_type("U");
    book.setTitle("The Tide Book");
    book.setAuthor("Ilse Varga");
    book.setFile_name(file.getAbsolutePath());
    book.setDownload_time(BookPlayer.Companion.dateString(new java.util.Date()));
    book.setDownload_yn("Y");
    return book;
  }
}
