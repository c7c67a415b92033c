/*
 * Robolectric tests of the reader's settings screens. Each test opens a bundled EPUB through
 * LoadActivity into Epub30ViewerActivity, reaches a settings screen by tapping the page to get the
 * reader menu, works its controls, and checks where each change lands. Three places are compared:
 * the EpubDocument and Preference held by the BookPlayer singleton, the viewer's views and window,
 * and a new Preference built from the application, which shows what was stored. Screen changes are
 * followed with AppDriver.follow. The font import runs through the Picker content provider the
 * test registers. Background work is awaited with waitFor, which idles the main looper between
 * sleeps.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.NextPageEffect;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.epubreader.EpubDocument;
import com.melveto.hyoyeon.job.InitExtractFont;
import com.melveto.mylibrary.dto.DownloadDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The reader's settings screens, reached from an open book (harbour.epub) through the reader menu. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
  /**
   * Step count passed to driver.follow after each tap that moves to another screen.
   */
  private static final int QUICK = 4;

  private AppDriver driver;
  /**
   * The library row of the opened book; each test's setup fills in its file path.
   */
  private DownloadDTO book;

  @Before
  public void bookOnTheShelf() throws Exception {
    driver = new AppDriver();
    // The start copies the bundled fonts into the app's files (InitActivity's InitExtractFont).
    new InitExtractFont().doProcess();
    book = LibraryBooks.download("buy", "harbour", "The Tide Book", "");
    // The EPUB is copied from the test resources into the app's files directory, replacing any
    // earlier copy, and the row gets its absolute path.
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbour.epub");
    try (InputStream in = ReaderSettingsTest.class.getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    book.setFile_name(file.getAbsolutePath());
    // The path is set on the row that LoadActivity receives and is also written back to the
    // library.
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
  }

  @Test
  public void appearanceChangesReachTheOpenBookAndTheViewerAndAreKept() {
    Activity viewer = open();
    EpubDocument doc = doc();
    Preference pref = pref();
    Activity setting = fromMenu(viewer, R.id.viewerSettingBtn, EpubViewerSettingActivity.class);

    // The stored auto-brightness flag is checked as false at the end, so after this click the
    // bar's value is the one applied.
    setting.findViewById(R.id.autoBrightness).performClick();
    ((SeekBar) setting.findViewById(R.id.brightnessProgressBar)).setProgress(500);
    // The bar's position is divided by 999: 500 gives 500/999, about 0.5005. That value is both
    // stored and applied to the settings window.
    assertEquals(500f / 999, pref.getScreenBrightness(), 1e-4);
    assertEquals(pref.getScreenBrightness(), setting.getWindow().getAttributes().screenBrightness, 1e-4);

    setting.findViewById(R.id.fontSizeLargerBtn).performClick();
    assertEquals("14pt", doc.getFontSize());
    setting.findViewById(R.id.lineHeightWidelyBtn).performClick();
    assertEquals("2.2em", doc.getLineHeight());
    int margin = pref.getLeftRightMargin();
    int left = doc.getViewRect().left;
    setting.findViewById(R.id.leftRightLargerBtn).performClick();
    assertTrue(pref.getLeftRightMargin() > margin);
    // The text area shifts by exactly the margin's growth: a margin going from m to m + 10 moves
    // the left edge by 10.
    assertEquals(left + pref.getLeftRightMargin() - margin, doc.getViewRect().left);
    ((Spinner) setting.findViewById(R.id.changeAlign)).setSelection(1);
    // The spinner reports its selection through a posted callback, so the looper is idled before
    // the preference is read.
    idle();
    assertEquals(1, pref.getTextAlign());
    setting.findViewById(R.id.useForceFontSizeLineHeightSwitch).performClick();
    // With this switch the document stops using the book's CSS font style, and the stored "only
    // this font" flag ends up true.
    assertFalse(doc.useCssFontStyle());

    // A theme closes the screen with its result; the viewer takes the colour and reopens it.
    setting.findViewById(R.id.theme2).performClick();
    // The theme tap finishes this settings screen with a result; the viewer handles it and starts
    // a fresh settings screen, so a different instance comes back.
    Activity again = driver.follow(QUICK);
    assertEquals(EpubViewerSettingActivity.class, again.getClass());
    assertNotSame(setting, again);
    assertEquals(color(R.color.viewerBackgroundColor2), ((ColorDrawable) viewer.findViewById(R.id.pageView).getBackground()).getColor());
    // The document's Robolectric shadow keeps the text colour in a field, which is read here by
    // reflection.
    Object engine = Shadow.extract(doc);
    assertEquals(color(R.color.viewerTextColor2), (int) ReflectionHelpers.getField(engine, "textColor"));

    again.onBackPressed();
    assertEquals(viewer, driver.follow(QUICK));

    // A Preference built anew from the application shows what a fresh instance reads back, not
    // what the singleton holds in memory.
    Preference kept = new Preference(RuntimeEnvironment.getApplication());
    assertEquals(2, kept.getViewerTheme());
    assertEquals("14pt", kept.getFontSize());
    assertEquals("2.2em", kept.getMinLineHeight());
    assertEquals(pref.getLeftRightMargin(), kept.getLeftRightMargin());
    assertEquals(1, kept.getTextAlign());
    assertTrue(kept.isMustUseOnlyThisFont());
    assertFalse(kept.isAutoBrithness());
    assertEquals(pref.getScreenBrightness(), kept.getScreenBrightness(), 1e-6);
  }

  @Test
  public void aListedFontAnImportedFontAndTheFailedKopubDownload() throws Exception {
    Activity viewer = open();
    Activity setting = fromMenu(viewer, R.id.viewerSettingBtn, EpubViewerSettingActivity.class);
    setting.findViewById(R.id.fontButton).performClick();
    Activity fonts = driver.follow(QUICK);
    assertEquals(EpubFontActivity.class, fonts.getClass());

    // The row is found by its shown label. Picking it is checked three ways: the stored name, the
    // document's family, and the font file path its shadow holds.
    row(fonts, "나눔명조").performClick();
    assertEquals("NanumMyeongjo", pref().getFontName());
    assertEquals("NanumMyeongjo", doc().getFontFamily());
    assertEquals(new File(fonts.getFilesDir(), "NanumMyeongjo.ttf").getAbsolutePath(),
        ReflectionHelpers.getField(Shadow.extract(doc()), "fontPath"));

    // Import: the guide's dialog (answered yes) opens the system picker, which hands back a file.
    File picked = pickFont(fonts, "Seaside Hand.ttf");
    // The imported font is listed under the picked name without its ".ttf" ending.
    waitFor(() -> rows(fonts).contains("Seaside Hand"));
    assertNull(ShadowToast.getTextOfLatestToast());
    // Equal lengths show the whole picked file was copied into the external font folder under the
    // picked name.
    assertEquals(picked.length(), new File(BookPlayer.getInstance().getAppEnvironment().getExternalFontPath2(), "Seaside Hand.ttf").length());
    row(fonts, "Seaside Hand").performClick();
    assertEquals("Seaside Hand", doc().getFontFamily());

    // The KoPub pack: neither the store's download host nor its mirror has it.
    fonts.findViewById(R.id.kopubInstallBtn).performClick();
    // The install runs in the background; the test waits up to twenty seconds for the failure
    // toast and then checks the installed flag stayed false.
    String failed = fonts.getString(R.string.kopubDownloadFail);
    waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(failed, ShadowToast.getTextOfLatestToast());
    assertFalse(pref().isInstalledKopubFonts());
  }

  @Test
  public void aPickedFileThatIsNoFontIsRefused() throws Exception {
    // Opens the font screen on its own, with no book in the viewer.
    Activity fonts = driver.start(new Intent(RuntimeEnvironment.getApplication(), EpubFontActivity.class));
    // The list before the import, compared at the end to show nothing was added.
    List<String> listed = rows(fonts);
    // The picked bytes are a real font file, so the refusal can only come from the ".txt" name.
    pickFont(fonts, "notes.txt");
    String refused = fonts.getString(R.string.incorrect_extension_font);
    waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(refused, ShadowToast.getTextOfLatestToast());
    assertFalse(new File(BookPlayer.getInstance().getAppEnvironment().getExternalFontPath2(), "notes.txt").exists());
    assertEquals(listed, rows(fonts));
  }

  @Test
  public void behaviourIsSavedAndALayoutChangeRelaunchesTheViewer() {
    Activity viewer = open();
    Preference pref = pref();
    // Wake mode starts off, so the switch click below turns it on.
    pref.setWakeMode(false);
    Activity setting = fromMenu(viewer, R.id.settingBtn, EpubSettingActivity.class);

    ((Spinner) setting.findViewById(R.id.changePageEffect)).setSelection(1);
    ((Spinner) setting.findViewById(R.id.pageDirectionSpinner)).setSelection(1);
    idle();
    // Index 1 in each spinner is expected as the slide effect and as page direction 1.
    assertEquals(NextPageEffect.SLIDE, pref.getNextPageEffect());
    assertEquals(1, pref.getPageDirection());
    // Read before the clicks, so the stored values can be checked as the opposite of these.
    boolean volume = pref.isPageMoveOnVolumeKey();
    boolean touch = pref.isViewBrightControlOnTouch();
    setting.findViewById(R.id.volumeKeySwitch).performClick();
    setting.findViewById(R.id.brightnessSwitch).performClick();
    setting.findViewById(R.id.wakeModeSwitch).performClick();
    setting.findViewById(R.id.changeScrollView).performClick();
    // No two-page option on a phone.
    assertEquals(View.GONE, setting.findViewById(R.id.vsetting_2page_view).getVisibility());

    // Leaving through the menu bar's back button after a layout change (scroll view here) restarts
    // the viewer instead of returning to it.
    setting.findViewById(R.id.vsetting_menu).findViewById(R.id.backBtn).performClick();
    Activity relaunched = driver.follow(QUICK);
    assertEquals(Epub30ViewerActivity.class, relaunched.getClass());
    assertNotSame(viewer, relaunched);
    // The old viewer is finishing, and the new one has the saved settings: scroll view,
    // full-screen content shown, and the keep-screen-on flag from wake mode.
    assertTrue(viewer.isFinishing());
    assertTrue(doc().isScrollView());
    assertEquals(View.VISIBLE, relaunched.findViewById(R.id.fullscreen_content).getVisibility());
    assertTrue((relaunched.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

    Preference kept = new Preference(RuntimeEnvironment.getApplication());
    assertEquals(NextPageEffect.SLIDE, kept.getNextPageEffect());
    assertEquals(1, kept.getPageDirection());
    assertEquals(!volume, kept.isPageMoveOnVolumeKey());
    assertEquals(!touch, kept.isViewBrightControlOnTouch());
    assertTrue(kept.isWakeMode());
    assertTrue(kept.isScrollView());
  }

  @Test
  public void theViewerTurnsWithTheSavedEffectAndAVerticalDragSetsTheBrightness() {
    Preference pref = pref();
    // Set before the book opens, so the viewer starts with these values.
    pref.setNextPageEffect(NextPageEffect.SLIDE);
    pref.setViewBrightControlOnTouch(true);
    pref.setScreenBrightness(0.5f);
    Activity viewer = open();
    View page = viewer.findViewById(R.id.pageView);
    int start = doc().getTotalPageNum();
    long t = SystemClock.uptimeMillis();
    float w = page.getWidth();
    float h = page.getHeight();
    // A tap at 90% of the width, on the vertical middle, turns forward. The slide effect puts a
    // TranslateAnimation on the page view, and the page count moves once the looper is idled.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, h / 2, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.9f, h / 2, 0));
    assertTrue(viewer.findViewById(R.id.navi_page_view1).getAnimation() instanceof TranslateAnimation);
    idle();
    assertEquals(start + 1, doc().getTotalPageNum());

    // Dragging up a fifth of the screen brightens by a fifth and turns no page.
    float root = ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).getHeight();
    // Drag distances are fractions of the root content view's height, not of the page view's.
    t = SystemClock.uptimeMillis();
    // The drag starts at 70% of the height, moves up by 0.1 and then 0.2 of the root height, and
    // drifts a few pixels sideways; brightness goes from 0.5 to 0.5 + 0.2 = 0.7.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, h * 0.7f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w / 2 + 3, h * 0.7f - root * 0.1f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w / 2 + 6, h * 0.7f - root * 0.2f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w / 2 + 6, h * 0.7f - root * 0.2f, 0));
    idle();
    assertEquals(start + 1, doc().getTotalPageNum());
    // Both the window and the stored brightness reach 0.7, and auto-brightness is stored as off.
    assertEquals(0.7f, viewer.getWindow().getAttributes().screenBrightness, 1e-3);
    Preference kept = new Preference(RuntimeEnvironment.getApplication());
    assertEquals(0.7f, kept.getScreenBrightness(), 1e-3);
    assertFalse(kept.isAutoBrithness());
  }

  @Test
  @Config(qualifiers = "xlarge-land")
  public void twoPagesOnATabletInLandscape() {
    Activity viewer = open();
    // Cleared after the viewer is open, so the switch click below turns it on.
    pref().setTwoPageViewOnTabletMode(false);
    Activity setting = fromMenu(viewer, R.id.settingBtn, EpubSettingActivity.class);
    assertEquals(View.VISIBLE, setting.findViewById(R.id.vsetting_2page_view).getVisibility());
    setting.findViewById(R.id.table2PageView).performClick();
    // The system back key also ends in a relaunch of the viewer.
    setting.onBackPressed();
    Activity relaunched = driver.follow(QUICK);
    assertNotSame(viewer, relaunched);
    assertTrue(doc().isTwoPageView());
    assertTrue(new Preference(RuntimeEnvironment.getApplication()).isTwoPageViewOnTabletMode());
  }

  @Test
  public void theInfoBarShowsWhatTheExtraInfoScreenChose() {
    Activity viewer = open();
    Activity setting = fromMenu(viewer, R.id.settingBtn, EpubSettingActivity.class);
    setting.findViewById(R.id.addInfoBtn).performClick();
    Activity addInfo = driver.follow(QUICK);
    assertEquals(EpubAddInfoActivity.class, addInfo.getClass());
    // Hides the left info slot and puts the time in the right one.
    addInfo.findViewById(R.id.invisibleLeft).performClick();
    addInfo.findViewById(R.id.currentTimeRight).performClick();
    addInfo.findViewById(R.id.backBtn).performClick();
    // The extra-info screen closes with this result code, and the settings screen then shows both
    // choices joined by " / ".
    assertEquals(BookPlayer.RESULT_ADD_INFO_CHANGED, shadowOf(addInfo).getResultCode());
    assertEquals(setting, driver.follow(QUICK));
    assertEquals(setting.getString(R.string.add_info_none) + " / " + setting.getString(R.string.current_time),
        ((TextView) setting.findViewById(R.id.addInfoText)).getText().toString());

    setting.onBackPressed();
    Activity relaunched = driver.follow(QUICK);
    assertNotSame(viewer, relaunched);
    TextView leftInfo = relaunched.findViewById(R.id.addInfoLeft);
    TextView rightInfo = relaunched.findViewById(R.id.addInfoRight);
    // The hidden left slot is empty text; the right slot shows two-digit hours and minutes such as
    // 09:41.
    assertEquals("", leftInfo.getText().toString());
    assertTrue(rightInfo.getText().toString(), rightInfo.getText().toString().matches("\\d\\d:\\d\\d"));
    assertEquals(BookPlayer.ADD_INFO_NONE, new Preference(RuntimeEnvironment.getApplication()).getViewerAddInfoLeft());
  }

  // ---- helpers ----

  /** The system picker's side: one document's display name and size (its bytes are registered with the resolver). */
  public static class Picker extends ContentProvider {
    /**
     * The authority the provider is created under and the picked document URI is built on.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Name and file are set by pickFont after creation and are what query answers with.
     */
    String name;
    File file;

    @Override public boolean onCreate() {
      return true;
    }

    /**
     * Answers one row for any URI: DISPLAY_NAME gives name, SIZE gives the file's length, and any
     * other column gives null. So a {DISPLAY_NAME, SIZE} projection over a 1000-byte file yields
     * (name, 1000).
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor cursor = new MatrixCursor(projection);
      List<Object> row = new ArrayList<>();
      for (String column : projection) {
        row.add(OpenableColumns.DISPLAY_NAME.equals(column) ? name : OpenableColumns.SIZE.equals(column) ? file.length() : null);
      }
      cursor.addRow(row);
      return cursor;
    }

    @Override public String getType(Uri uri) {
      // Every document is reported with the TrueType font type, whatever its name.
      return "font/ttf";
    }

    /**
     * Picking needs no writes: insert returns no URI, and delete and update change no rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * The font screen's import: its guide's dialog (answered yes) opens the system picker, which
   * hands back a document of that name (a copy of a bundled font). Returns the picked file.
   */
  private File pickFont(Activity fonts, String name) throws Exception {
    // A bundled font file from the files directory is copied to the cache as "picked", so the
    // bytes are always a real font whatever name the picker reports.
    File picked = new File(fonts.getCacheDir(), "picked");
    Files.copy(new File(fonts.getFilesDir(), "NanumGothic.ttf").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
    ProviderInfo info = new ProviderInfo();
    info.authority = Picker.AUTHORITY;
    // Creating the provider with this info registers it with Robolectric's resolver under the
    // authority.
    Picker picker = Robolectric.buildContentProvider(Picker.class).create(info).get();
    picker.name = name;
    picker.file = picked;
    fonts.findViewById(R.id.fontInstallGuide).performClick();
    // Follows the guide's dialog through to the picker request.
    driver.follow(QUICK);
    // The last intent the app handed outside is taken as the picker request.
    Intent pick = driver.outside.get(driver.outside.size() - 1);
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    Uri document = Uri.parse("content://" + Picker.AUTHORITY + "/document/7");
    // Gives the resolver the file's bytes for the document URI, so the app can open and copy them.
    shadowOf(fonts.getContentResolver()).registerInputStream(document, new FileInputStream(picked));
    // Delivers the pick to the font screen as a successful activity result carrying the document
    // URI.
    shadowOf(fonts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
    return picked;
  }

  /** Waits (up to twenty seconds) for the app's background work to bring the condition about. */
  private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    // Up to 400 checks with 50 ms sleeps, about twenty seconds; it returns quietly either way, and
    // the caller's next assertions fail if the condition never came true.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle();
    }
  }

  /** The shelf's tap: LoadActivity with the book's row, followed to the viewer. */
  private Activity open() {
    // The book row travels in the "book" extra; driver.start returns the screen the app ends on,
    // which must be the viewer.
    Activity viewer = driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("book", book));
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    return viewer;
  }

  /** The reader menu (a tap on the middle of the page), then one of its settings buttons. */
  private Activity fromMenu(Activity viewer, int button, Class<?> screen) {
    View page = viewer.findViewById(R.id.pageView);
    long t = SystemClock.uptimeMillis();
    // A tap in the middle of the page, down and then up 50 ms later, opens the menu once the
    // looper has run.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
    idle();
    Activity menu = driver.follow(QUICK);
    assertEquals(EpubMenuActivity.class, menu.getClass());
    menu.findViewById(button).performClick();
    Activity shown = driver.follow(QUICK);
    assertEquals(screen, shown.getClass());
    return shown;
  }

  private static List<String> rows(Activity fonts) {
    List<String> names = new ArrayList<>();
    ViewGroup list = fonts.findViewById(R.id.fontListLayout);
    // A child without a text view adds null, so each name's index stays equal to its child's
    // position in the layout.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.text);
      names.add(text == null ? null : text.getText().toString());
    }
    return names;
  }

  private static View row(Activity fonts, String name) {
    // The index into rows is used as the child position, which holds because rows keeps one entry
    // per child.
    int i = rows(fonts).indexOf(name);
    assertTrue(name + " in " + rows(fonts), i >= 0);
    // The tap goes to the row's click layout, not its label.
    return ((ViewGroup) fonts.findViewById(R.id.fontListLayout)).getChildAt(i).findViewById(R.id.clickLayout);
  }

  private static int color(int id) {
    return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
  }

  private static EpubDocument doc() {
    // Read from the singleton on each call instead of being kept, so it gives whatever document
    // the singleton holds at that moment, such as after the viewer restarts.
    return BookPlayer.getInstance().getEpubDocument();
  }

  private static Preference pref() {
    return BookPlayer.getInstance().getPreference();
  }

  private static void idle() {
    // Runs the tasks already due on the main looper without moving its clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
