package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.epubreader.EpubDocument;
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

/** Listening to an EPUB: the reader menu's "listen", the TTS menu, the media notification. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void listenReadsOnThroughTheBookAndTheNotificationPausesIt() throws Exception {
    AppDriver driver = new AppDriver();
    TTSPlayer.Companion.ttsVoiceCopyAll(app); // as InitActivity does at the first start
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    DownloadDTO book = book();
    Activity viewer = driver.start(new Intent(app, LoadActivity.class).putExtra("book", book));
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    ServiceController<NotificationPlayerService> service = systemBindsPlayerService(book);

    tap(viewer.findViewById(R.id.pageView)); // the middle opens the menu
    EpubMenuActivity menu = (EpubMenuActivity) driver.follow();
    menu.findViewById(R.id.listenBtn).performClick();
    TTSPlayer tts = BookPlayer.getInstance().getTtsPlayer();
    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    assertEquals("Text/ch1.xhtml", doc.getContentName());
    until(() -> "Text/ch2.xhtml".equals(doc.getContentName())
        && System.currentTimeMillis() - BookPlayer.ttsStartTime > 1200);
    assertEquals(TTSPlayer.START, tts.getCommand());

    Notification shown = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("The Tide Book", shown.extras.getString(Notification.EXTRA_TITLE));
    shown.actions[1].actionIntent.send(); // the notification's play/pause button
    until(() -> tts.getCommand() == TTSPlayer.PAUSE && !driver.store.ttsReports().isEmpty());
    Map<String, String> report = driver.store.ttsReports().get(0);
    assertEquals("harbour", report.get("book_num"));
    assertTrue(Integer.parseInt(report.get("play_time")) >= 1);
    TextView playText = menu.findViewById(R.id.playBtnText);
    until(() -> playText.getText().toString().equals(menu.getString(R.string.play)));

    menu.findViewById(R.id.playBtn).performClick(); // the TTS menu resumes
    until(() -> tts.getCommand() == TTSPlayer.START);
    menu.findViewById(R.id.speedBtn).performClick();
    menu.findViewById(R.id.upBtn).performClick();
    assertEquals(120, BookPlayer.getInstance().getPreference().getTtsSpeed());
    assertEquals("x1.2", ((TextView) menu.findViewById(R.id.speedBtn)).getText().toString());
    menu.findViewById(R.id.speakerBtn).performClick();
    menu.findViewById(R.id.heajinBtn).performClick();
    assertEquals(10, BookPlayer.getInstance().getPreference().getTtsSpk());
    tts.destroy();
  }

  /** The system creates the player service when the app binds it, and hands back its binder. */
  private ServiceController<NotificationPlayerService> systemBindsPlayerService(DownloadDTO book) {
    Intent bind = new Intent(app, NotificationPlayerService.class).putExtra("book", book);
    ServiceController<NotificationPlayerService> service =
        Robolectric.buildService(NotificationPlayerService.class, bind).create();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, NotificationPlayerService.class), service.get().onBind(bind));
    return service;
  }

  private static void tap(View view) {
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  private static void until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  /** The test book as a user's own file (UserFileInputActivity's row). */
  private DownloadDTO book() throws Exception {
    File file = new File(app.getFilesDir(), "harbour.epub");
    try (InputStream in = getClass().getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    DownloadDTO book = new DownloadDTO();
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
