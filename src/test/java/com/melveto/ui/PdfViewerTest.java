package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.mylibrary.dto.SeriesDTO;
import com.melveto.pdfreader.PdfPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A PDF bought by reader1 and downloaded (the three-page test PDF with an outline), read in the
 * viewer LoadActivity starts; the volumes of the store's PDF series, from its list and the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  /** Owns both volumes of the store's PDF series "Seed Catalogue". */
  private static final String READER7 = "5D1C2A10-4B7E-4F0A-9C3D-000000000007";
  private static final AtomicInteger BOOKS = new AtomicInteger(300);
  /** The book's number, its own in each test: the server's stand-in keeps what each test sends. */
  /** Quiet steps (50 ms) after which a step inside the viewer has settled. */
  private static final int QUIET = 20;

  private final String BOOK = "100000" + BOOKS.incrementAndGet();

  private final AppDriver driver = new AppDriver();

  @Test
  public void opensAtTheLastPageTurnsZoomsDimsAndSavesOnLeaving() throws Exception {
    pdfBook();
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
    float fitted = scale(page(viewer));
    doubleTap(viewer);
    assertTrue(scale(page(viewer)) > fitted * 1.2f);

    viewer.onBackPressed();
    driver.follow(QUIET);
    assertEquals(2, library().getLastReadInfo(BOOK, "01", "B").getMark_position());
    await(() -> !sentLastRead().isEmpty());
    assertEquals("2", sentLastRead().get(0).get("start_index"));
  }

  @Test
  public void theMenuBookmarksSeeksLocksRotationAndClosesTheBook() throws Exception {
    pdfBook();
    pref().setAutoBrithness(false);
    pref().setScreenBrightness(0.6f);
    pref().setEnableRotate(false);
    pref().save();
    Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    PdfViewerActivity viewer = open();
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();

    PdfMenuActivity menu = menu(viewer);
    assertTrue(((TextView) menu.findViewById(R.id.progressRatio)).getText().toString().startsWith("1/3"));
    menu.findViewById(R.id.bookmarkBtn).performClick();
    driver.follow(QUIET);
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.pageView).findViewById(R.id.bookmarkBig).getVisibility());

    // The seek bar dragged to its end: the viewer is brought back with the last page.
    menu = menu(viewer);
    SeekBar bar = menu.findViewById(R.id.progressBar);
    touch(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
    assertSame(viewer, driver.follow(QUIET));
    assertEquals(2, pdf.getPageNum());
    assertEquals(0.6f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
    assertEquals(View.INVISIBLE, viewer.findViewById(R.id.pageView).findViewById(R.id.bookmarkBig).getVisibility());

    menu = menu(viewer);
    menu.findViewById(R.id.rotateBtn).performClick();
    assertTrue(pref().isEnableRotate());
    menu.findViewById(R.id.navi_pdf_top).findViewById(R.id.backBtn).performClick();
    driver.follow(QUIET);
    assertTrue(viewer.isFinishing());
    assertEquals(2, library().getLastReadInfo(BOOK, "01", "B").getMark_position());
  }

  @Test
  public void theContentsListTheOutlineAndATapMovesThere() throws Exception {
    pdfBook();
    PdfViewerActivity viewer = open();
    menu(viewer).findViewById(R.id.tocBtn).performClick();
    TocActivity toc = (TocActivity) driver.follow(QUIET);
    assertEquals(Arrays.asList("Chapter 1", "Chapter 2", "Section 2.1"), AppDriver.texts(toc).subList(1, 4));

    ListView list = toc.findViewById(R.id.tocList);
    list.performItemClick(list.getChildAt(2), 2, 2);
    assertSame(viewer, driver.follow(QUIET));
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    assertEquals(2, pdf.getPageNum());
    assertEquals(pdf.getBitmap(), bitmapOf(page(viewer)));
  }

  @Test
  public void settingsChangeDirectionBrightnessAndThemeAndTheViewerUsesThem() throws Exception {
    pdfBook();
    pref().setAutoBrithness(false);
    pref().setViewerTheme(1);
    pref().save();
    PdfViewerActivity viewer = open();
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();

    menu(viewer).findViewById(R.id.settingBtn).performClick();
    PdfSettingActivity settings = (PdfSettingActivity) driver.follow(QUIET);
    ((Spinner) settings.findViewById(R.id.pageDirectionSpinner)).setSelection(1, false);
    idle();
    settings.findViewById(R.id.vsetting_menu).findViewById(R.id.backBtn).performClick();
    driver.controller(settings).pause().stop();
    driver.follow(QUIET);
    assertEquals(2, pref().getLeftComicsPageDirection());
    // Top to bottom: a tap low on the page turns it.
    tapAt(viewer, 0.5f, 0.95f);
    assertEquals(1, pdf.getPageNum());

    menu(viewer).findViewById(R.id.viewerSettingBtn).performClick();
    PdfViewerSettingActivity look = (PdfViewerSettingActivity) driver.follow(QUIET);
    ((SeekBar) look.findViewById(R.id.brightnessProgressBar)).setProgress(300);
    look.findViewById(R.id.theme2).performClick();
    // The viewer takes the new background and opens the settings again.
    look = (PdfViewerSettingActivity) driver.follow(QUIET);
    assertEquals(pref().getBackgroundColor(), ((ColorDrawable) viewer.findViewById(R.id.pageView).getBackground()).getColor());
    look.findViewById(R.id.naviTop).performClick();
    driver.follow(QUIET);
    driver.controller(viewer).pause().resume();
    assertEquals(0.3f, viewer.getWindow().getAttributes().screenBrightness, 0.01f);
  }

  @Test
  public void theServersLastPageIsOfferedAndTheLastPageLeadsToTheReview() throws Exception {
    pdfBook();
    lastRead(0, "2026-12-01 11:00:00");
    driver.store.sendReadInfo("member_num=" + READER1 + "&book_num=" + BOOK + "&split_num=01&file_type=B"
        + "&deviceKey=otherdevice&scrapFlag=0&scrap_date=2026-12-12T21:30:00&file_name=&start_index=2&end_index=0");
    PdfViewerActivity viewer = open();
    // The "move to the page saved on the other device?" question is answered yes.
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    assertEquals(2, pdf.getPageNum());

    tap(viewer, 0.95f);
    Intent review = shadowOf(app()).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
    assertEquals(BOOK, review.getStringExtra("book_num"));
  }

  @Test
  public void theLastPageOfAVolumeOpensTheNextVolume() throws Exception {
    // The volume's one page is its last: a turn opens the next volume, which reader7 has too.
    PdfViewerActivity viewer = seedCatalogue("Spring sowing");
    tap(viewer, 0.95f);
    Intent next = null;
    for (int i = 0; i < 300 && next == null; i++) {
      settle(50);
      next = shadowOf(app()).getNextStartedActivity();
    }
    assertEquals(ViewNextBookActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("400000002", ((SeriesDTO) next.getParcelableExtra("series")).getBook_num());
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void theMenusPreviousBookOpensThePreviousVolume() throws Exception {
    PdfViewerActivity viewer = seedCatalogue("Autumn sowing");

    PdfMenuActivity menu = menu(viewer);
    View previous = menu.findViewById(R.id.move_prev_book);
    assertTrue(previous.isEnabled());
    previous.performClick();
    // The menu's result reaches the viewer, which looks the volume up and opens it.
    shadowOf(viewer).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
    Intent opened = null;
    for (int i = 0; i < 300 && opened == null; i++) {
      settle(50);
      opened = shadowOf(app()).getNextStartedActivity();
    }
    assertEquals(ViewNextBookActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("400000001", ((SeriesDTO) opened.getParcelableExtra("series")).getBook_num());
    assertTrue(viewer.isFinishing());
  }

  // ---- helpers ----

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The book opened as the shelf opens it (LoadActivity with its row), up to the viewer. */
  private PdfViewerActivity open() throws Exception {
    return (PdfViewerActivity) driver.start(
        new Intent(app(), LoadActivity.class).putExtra("book", library().findBook(BOOK, "01", "B")));
  }

  /** A tap in the middle band of the page opens the menu. */
  private PdfMenuActivity menu(PdfViewerActivity viewer) {
    tap(viewer, 0.5f);
    return (PdfMenuActivity) driver.follow(QUIET);
  }

  /** Reader7's volumes of the store's PDF series "Seed Catalogue" from the store's list; one tapped on the shelf. */
  private PdfViewerActivity seedCatalogue(String volume) throws Exception {
    BookShelfActivity shelf = ShelfFixture.open(driver);
    ShelfFixture.fromStore(driver, shelf, READER7, "O-7001");
    ShelfFixture.row(shelf, "Seed Catalogue").performClick();
    ShelfFixture.idle(shelf);
    ShelfFixture.row(shelf, volume).performClick();
    return (PdfViewerActivity) driver.follow();
  }

  private static File copyPdf(String bookNum) throws Exception {
    File file = new File(app().getFilesDir(), bookNum + ".ppdf");
    try (InputStream in = PdfViewerTest.class.getResourceAsStream("/media/three-pages.ppdf")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return file;
  }

  private static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  private static Preference pref() {
    return BookPlayer.getInstance().getPreference();
  }

  /** The store's PDF bought by reader1, downloaded to the bookshelf folder as the downloader stores it. */
  private DownloadDTO pdfBook() throws Exception {
    DownloadDTO dto = new DownloadDTO();
    dto.setService_type(1);
    dto.setUser_num(READER1);
    dto.setOrder_num("O-1002");
    dto.setBook_num(BOOK);
    dto.setSplit_num("01");
    dto.setFile_type("B");
    dto.setTitle("Garden Plans");
    dto.setAuthor("Ruth Okafor");
    dto.setPublisher("Fieldnote Books");
    dto.setFile_name(copyPdf(BOOK).getAbsolutePath());
    dto.setDownload_time("2026-12-01 10:00:00");
    DownloadDTO added = library().addMyLibrary(new ArrayList<>(Arrays.asList(dto))).get(0);
    library().updateDownloadTimeAndFilePath(added);
    return library().findBook(BOOK, "01", "B");
  }

  /** A read position saved on this device, as the viewer saves it. */
  private void lastRead(int page, String time) {
    ReadInfoDTO dto = new ReadInfoDTO();
    dto.setBook_num(BOOK);
    dto.setSplit_num("01");
    dto.setFile_type("B");
    dto.setContent("");
    dto.setMark_position(page);
    dto.setMark_time(time);
    dto.setUploaded(true);
    library().insertLastReadInfo(dto);
  }

  /** This device's last read positions of the book on the server. */
  private List<Map<String, String>> sentLastRead() {
    List<Map<String, String>> out = new ArrayList<>();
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
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  private static float scale(ImageView view) {
    float[] values = new float[9];
    Matrix matrix = view.getImageMatrix();
    matrix.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  /** A tap on the page at the given fraction of its width (the menu band is the middle). */
  private void tap(PdfViewerActivity viewer, float fx) {
    tapAt(viewer, fx, 0.5f);
  }

  private void tapAt(PdfViewerActivity viewer, float fx, float fy) {
    ImageView page = page(viewer);
    touch(page, fx * page.getWidth(), fy * page.getHeight());
    settle(600);
  }

  private void doubleTap(PdfViewerActivity viewer) {
    ImageView page = page(viewer);
    float x = page.getWidth() / 2f;
    float y = page.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, x, y, 0));
    settle(800);
  }

  private static void touch(View view, float x, float y) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
    for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean());
  }
}
