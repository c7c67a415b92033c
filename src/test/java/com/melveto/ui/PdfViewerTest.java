package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.pdfreader.PdfPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's PDF "Garden Plans" (100000003), bought by reader1 and downloaded (the three-page
 * test PDF), read in the viewer LoadActivity starts (PdfViewerActivityGL hands on to
 * PdfViewerActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  private static final String BOOK = "100000003";

  private final AppDriver driver = new AppDriver();

  @Test
  public void opensAtTheLastPageTurnsZoomsDimsAndSavesOnLeaving() throws Exception {
    DownloadDTO book = pdfBook();
    lastRead(1, "2026-12-01 11:00:00");
    pref().setAutoBrithness(false);
    pref().setScreenBrightness(0.05f);
    pref().save();

    // From the program's start: the shelf, the book's row tapped.
    Activity activity = driver.launch();
    if (activity instanceof WelcomeActivity) {
      activity.findViewById(R.id.btn_skip).performClick();
      activity = driver.follow();
    }
    ShelfFixture.row((BookShelfActivity) activity, "Garden Plans").performClick();
    PdfViewerActivity viewer = (PdfViewerActivity) driver.follow();
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    assertEquals(1, pdf.getPageNum());
    // Below 0.1 the window stays at 0.1 and a dark layer covers the page.
    assertEquals(0.1f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.background).getVisibility());

    tap(viewer, 0.95f);
    assertEquals(2, pdf.getPageNum());
    assertEquals(pdf.getBitmap(), bitmapOf(page(viewer)));

    // A double tap zooms in.
    doubleTap(viewer);
    assertTrue(scale(page(viewer)) > 1.01f);

    viewer.onBackPressed();
    driver.follow();
    assertEquals(2, library().getLastReadInfo(BOOK, "01", "F").getMark_position());
    await(() -> !sentLastRead().isEmpty());
    assertEquals("2", sentLastRead().get(0).get("start_index"));
  }

  // ---- helpers ----

  private static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  private static Preference pref() {
    return BookPlayer.getInstance().getPreference();
  }

  /** The store's PDF bought by reader1, downloaded to the bookshelf folder as the downloader stores it. */
  private static DownloadDTO pdfBook() throws Exception {
    DownloadDTO dto = new DownloadDTO();
    dto.setService_type(1);
    dto.setUser_num(READER1);
    dto.setOrder_num("O-1002");
    dto.setBook_num(BOOK);
    dto.setSplit_num("01");
    dto.setFile_type("F");
    dto.setTitle("Garden Plans");
    dto.setAuthor("Ruth Okafor");
    dto.setPublisher("Fieldnote Books");
    File file = new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookshelfPath(), BOOK + ".ppdf");
    file.getParentFile().mkdirs();
    try (InputStream in = PdfViewerTest.class.getResourceAsStream("/media/three-pages.ppdf")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    dto.setFile_name(file.getAbsolutePath());
    dto.setDownload_time("2026-12-01 10:00:00");
    DownloadDTO added = library().addMyLibrary(new ArrayList<>(Arrays.asList(dto))).get(0);
    library().updateDownloadTimeAndFilePath(added);
    return library().findBook(BOOK, "01", "F");
  }

  /** A read position saved on this device, as the viewer saves it. */
  private static void lastRead(int page, String time) {
    ReadInfoDTO dto = new ReadInfoDTO();
    dto.setBook_num(BOOK);
    dto.setSplit_num("01");
    dto.setFile_type("F");
    dto.setContent("");
    dto.setMark_position(page);
    dto.setMark_time(time);
    dto.setUploaded(true);
    library().insertLastReadInfo(dto);
  }

  /** This device's last read positions of the book on the server. */
  private java.util.List<Map<String, String>> sentLastRead() {
    java.util.List<Map<String, String>> out = new ArrayList<>();
    for (Map<String, String> r : driver.store.readInfo(READER1, BOOK)) {
      if ("0".equals(r.get("scrapFlag"))) {
        out.add(r);
      }
    }
    return out;
  }

  /** The page image shown now. */
  private static ImageView page(PdfViewerActivity viewer) {
    return viewer.findViewById(R.id.pageView).findViewById(R.id.bookPage);
  }

  private static Object bitmapOf(ImageView view) {
    return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
  }

  private static float scale(ImageView view) {
    float[] values = new float[9];
    Matrix matrix = view.getImageMatrix();
    matrix.getValues(values);
    return values[Matrix.MSCALE_X] / minScale(view);
  }

  private static float minScale(ImageView view) {
    return (float) view.getWidth() / view.getDrawable().getIntrinsicWidth();
  }

  /** A tap on the page at the given fraction of its width (the menu band is the middle). */
  private void tap(PdfViewerActivity viewer, float fx) {
    ImageView page = page(viewer);
    touch(page, fx * page.getWidth(), page.getHeight() / 2f);
    settle(600);
  }

  private void doubleTap(PdfViewerActivity viewer) {
    ImageView page = page(viewer);
    touch(page, page.getWidth() / 2f, page.getHeight() / 2f);
    touch(page, page.getWidth() / 2f, page.getHeight() / 2f);
    settle(800);
  }

  private static void touch(View view, float x, float y) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
  }

  /** Lets the clock and the page's animations run for that long. */
  private static void settle(long millis) {
    for (long done = 0; done < millis; done += 20) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean());
  }
}
