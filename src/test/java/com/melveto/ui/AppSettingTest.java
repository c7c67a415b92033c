/*
 * Exercises the app settings screen through AppDriver. Each test starts as a new user with
 * firstStart, opens the settings with the shelf's footer button, and works the settings rows. It
 * then returns with backTo and checks the shelf, the stored Preference, or the records in the
 * driver's store. backTo pauses and resumes the screen it reveals and idles that screen, so work
 * triggered on resume finishes before the asserts run. waitFor covers results that arrive from
 * other threads, such as the push registration. settings expects the shelf to be on top, so call
 * firstStart first.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.press;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.text;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.melveto.AppDriver;
import com.melveto.bookplayer.AppEnvironment;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.MyFcmListenerService;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app settings screen, opened by the shelf's footer, and what its rows set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class AppSettingTest {
  /**
   * This member number is sent in braces when logging in, and the device page URL below repeats
   * the braced form.
   */
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";

  /** Starts the program as a new user does (the welcome screen skipped): the shelf is on top. */
  public static AppDriver firstStart() {
    AppDriver driver = new AppDriver();
    Activity first = driver.launch();
    // This step runs only when the launch lands on WelcomeActivity. Otherwise the driver is
    // returned with whatever screen it launched.
    if (first instanceof WelcomeActivity) {
      first.findViewById(R.id.btn_skip).performClick();
      driver.follow();
    }
    return driver;
  }

  /** The shelf's footer button opens the settings. */
  public static Activity settings(AppDriver driver) {
    driver.top().findViewById(R.id.footer_app_setting).performClick();
    Activity settings = driver.follow(20);
    assertEquals(AppSettingActivity.class, settings.getClass());
    return settings;
  }

  /** The screen on top closes; the one under it shows again, as the system resumes it. */
  static Activity backTo(AppDriver driver) {
    Activity under = driver.follow(20);
    // This drives the pause and resume the system would send to the revealed screen, then idles it
    // so work posted on resume runs before the caller asserts.
    driver.controller(under).pause().resume();
    ShelfFixture.idle(under);
    return under;
  }

  private static Preference saved() {
    // A new Preference is built over the application context on each call, so each assert reads
    // the values as stored at that moment.
    return new Preference(RuntimeEnvironment.getApplication());
  }

  private static String deviceKey() {
    // The dashes are stripped because the device page URL and the store's device records both use
    // the key without them.
    return BookPlayer.getInstance().getPreference().getDevice_key().replace("-", "");
  }

  private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
    // This polls up to 400 times at 50 ms, about 20 seconds, and returns null on timeout. A caller
    // that dereferences the result then fails with a NullPointerException instead of a clear
    // assert.
    for (int i = 0; i < 400 && found.get() == null; i++) {
      Thread.sleep(50);
    }
    return found.get();
  }

  @Test
  public void loginRowShowsTheMemberOpensTheDevicePageAndLogsOut() {
    AppDriver driver = firstStart();
    Activity settings = settings(driver);
    // A first start has no member, so the logout row stays hidden.
    assertEquals(View.GONE, settings.findViewById(R.id.appset_login_logout).getVisibility());

    settings.findViewById(R.id.appset_login).performClick();
    WebView page = driver.follow(20).findViewById(R.id.webView);
    assertEquals(AppEnvironment.LOGIN_TO_MELVETO, shadowOf(page).getLastLoadedUrl());
    // The login page's bridge call saves the member; the backTo that follows lets the settings
    // screen show the login id in its title.
    PageBridge.call(PageBridge.of(page), "setMelvetoSession", "reader1", "{" + READER1 + "}", true);
    assertEquals(settings, backTo(driver));
    assertEquals("reader1", text(settings, R.id.appset_login_title));

    settings.findViewById(R.id.mydeviceMngBtn).performClick();
    Activity devices = driver.follow(20);
    // The device page is opened with the braced member number and the dash-free device key.
    assertEquals("https://www.ebookshop.example/mRoute.asp?page_type=device&member_num={" + READER1
        + "}&device_key=" + deviceKey(), shadowOf((WebView) devices.findViewById(R.id.webView)).getLastLoadedUrl());
    devices.findViewById(R.id.backBtn).performClick();
    assertEquals(settings, backTo(driver));

    // Logout stores empty strings rather than removing the values, and the title goes back to the
    // login label.
    settings.findViewById(R.id.appset_login_logout).performClick();
    assertEquals("", saved().getLoginId());
    assertEquals("", saved().getMemberNum());
    assertEquals("로그인", text(settings, R.id.appset_login_title));
  }

  @Test
  public void shelfOptionsAreKeptAndReadByTheShelf() throws Exception {
    // This book is added before the start so that it is on the shelf with its read badge
    // (read_book_img) visible; the read switch below hides that badge.
    add(book("999", "Read Last", "2026-12-10 10:00:00", true));
    AppDriver driver = firstStart();
    BookShelfActivity shelf = (BookShelfActivity) driver.top();
    assertEquals(View.VISIBLE, row(shelf, "Read Last").findViewById(R.id.read_book_img).getVisibility());
    Activity settings = settings(driver);

    ((Spinner) settings.findViewById(R.id.appset_main_select_spinner)).setSelection(2);
    ((Spinner) settings.findViewById(R.id.appset_theme_spinner)).setSelection(1);
    // Clicking this toggles the read-book switch, and the shelf shows the badge INVISIBLE after
    // the return.
    settings.findViewById(R.id.read_book_yn_switch).performClick();
    // The share image the app left in its cache goes with the cache.
    File shared = new File(settings.getCacheDir(), "shared_image.png");
    // A one-byte file makes the share image exist before the cache is removed, so the check proves
    // the remove button deleted it.
    Files.write(shared.toPath(), new byte[] {1});
    settings.findViewById(R.id.appset_cache_remove).performClick();
    assertFalse(shared.exists());
    settings.findViewById(R.id.app_setting_back_btn).performClick();

    assertEquals(shelf, backTo(driver));
    assertEquals(View.INVISIBLE, row(shelf, "Read Last").findViewById(R.id.read_book_img).getVisibility());
    // Spinner position 2 is stored as INIT_SET_WEBSTORY.
    assertEquals(InitMainSelectActivity.INIT_SET_WEBSTORY, saved().getInitMainPage());
    // The next start's drawer shows the second theme's shelf icon.
    Toolbar toolbar = new AppDriver().launch().findViewById(R.id.toolBar);
    // The theme chosen at spinner position 1 is checked on a fresh launch, through the toolbar's
    // navigation icon bookcase_icon_2.
    assertEquals(R.drawable.bookcase_icon_2, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
  }

  @Test
  public void libraryIdAndNotificationSwitchesAreSentAtTheNextRegistration() throws Exception {
    AppDriver driver = firstStart();
    Activity settings = settings(driver);
    ((EditText) settings.findViewById(R.id.appset_identity_num)).setText("LIB01");
    // Only the store push switch is toggled, which sends push_able "N", while library_push_able
    // stays "Y".
    settings.findViewById(R.id.store_push_noti_switch).performClick();
    settings.findViewById(R.id.app_setting_back_btn).performClick();
    assertEquals(BookShelfActivity.class, backTo(driver).getClass());

    // A new FCM token starts the registrations. The store receives them off the main thread, so
    // waitFor is needed.
    Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("token-3");
    Map<String, String> library = waitFor(() -> driver.store.pmsRegistration(deviceKey()));
    // b2bmid carries the library id typed into appset_identity_num.
    assertEquals("LIB01", library.get("b2bmid"));
    assertEquals("Y", library.get("library_push_able"));
    assertEquals("N", waitFor(() -> driver.store.deviceRegistration(deviceKey())).get("push_able"));
  }

  @Test
  public void freeSamplesComeBackOnlyWhenOneIsMissingFromTheShelf() {
    AppDriver driver = firstStart();
    BookShelfActivity shelf = (BookShelfActivity) driver.top();
    Activity settings = settings(driver);
    // The first start put them all on the shelf: nothing is new.
    settings.findViewById(R.id.appset_free_book_down).performClick();
    // When nothing is missing, no new screen opens: the driver stays on the settings and only a
    // toast appears.
    assertEquals(settings, driver.follow());
    assertEquals("새로 받을 무료 샘플 책이 없습니다.", ShadowToast.getTextOfLatestToast());
    settings.findViewById(R.id.app_setting_back_btn).performClick();
    backTo(driver);

    // Through the shelf's menu, one free sample is selected, deleted, and the delete confirmed
    // with the dialog's positive button.
    menu(shelf, 1);
    click(shelf, row(shelf, "Small Rivers"));
    click(shelf, R.id.edit_delete);
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    assertFalse(titles(shelf).contains("Small Rivers"));

    // With "Small Rivers" gone, the same row now downloads it again, and it shows after returning
    // to the shelf.
    settings(driver).findViewById(R.id.appset_free_book_down).performClick();
    driver.follow();
    assertEquals(shelf, backTo(driver));
    assertTrue(titles(shelf).contains("Small Rivers"));
  }

  @Test
  public void anEpubChosenInTheImportScreenReachesTheShelf() throws Exception {
    AppDriver driver = firstStart();
    BookShelfActivity shelf = (BookShelfActivity) driver.top();
    // The user's own EPUB on the device's storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File folder = Environment.getExternalStorageDirectory();
    folder.mkdirs();
    // The source path is relative to the test's working directory.
    Files.copy(new File("stubs/server/data/files/lantern.epub").toPath(), new File(folder, "lantern.epub").toPath());

    settings(driver).findViewById(R.id.appset_import_file).performClick();
    ListView files = driver.follow(20).findViewById(R.id.fileList);
    int position = 0;
    // This searches the adapter's items by file name. It assumes the file is listed and keeps
    // counting past the end if it is not.
    while (!"lantern.epub".equals(files.getAdapter().getItem(position))) {
      position++;
    }
    // A long press chooses the file.
    files.getChildAt(position).performLongClick();

    assertEquals(shelf, backTo(driver));
    // The shelf lists imported files as "<name without extension>/<book title>"; the titles are
    // printed if the check fails.
    assertTrue(titles(shelf).toString(), titles(shelf).contains("lantern/The Lantern Keeper"));
  }

  @Test
  public void termsAndPrivacyRowsOpenTheirPagesAndBackReturnsToTheShelf() {
    AppDriver driver = firstStart();
    Activity settings = settings(driver);
    settings.findViewById(R.id.appset_access_terms).performClick();
    Activity terms = driver.follow(20);
    assertEquals(AccessTermsActivity.class, terms.getClass());
    terms.findViewById(R.id.access_terms_back_btn).performClick();
    assertEquals(settings, driver.follow(20));
    settings.findViewById(R.id.appset_privacy_policy).performClick();
    Activity privacy = driver.follow(20);
    assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
    privacy.findViewById(R.id.privacy_policy_back_btn).performClick();
    assertEquals(settings, driver.follow(20));
    settings.findViewById(R.id.app_setting_back_btn).performClick();
    assertEquals(BookShelfActivity.class, driver.follow(20).getClass());
  }

  @Test
  public void updateRowSendsTheUserToANewerVersionOnly() {
    AppDriver driver = firstStart();
    Activity settings = settings(driver);
    assertEquals(BookPlayer.VERSION, text(settings, R.id.appset_current_version));
    // The intents sent outside the app are counted first, so a newly sent intent can be picked out
    // by its index.
    int sentOut = driver.outside.size();
    settings.findViewById(R.id.appset_app_update).performClick();
    driver.follow();
    assertEquals("최신 버전입니다.", ShadowToast.getTextOfLatestToast());
    // When the app is current, only a toast shows and nothing new leaves the app.
    assertEquals(sentOut, driver.outside.size());

    String url = "https://www.ebookstore.example/app/ebookstoreShelf-30018.apk";
    // Version 30018 is published with the flag false and a download URL. Clicking update then
    // sends an intent whose data is that URL.
    driver.store.publishVersion("ebookstoreShelf", 30018, false, url);
    try {
      settings.findViewById(R.id.appset_app_update).performClick();
      driver.follow();
      assertEquals(Uri.parse(url), driver.outside.get(sentOut).getData());
    } finally {
      // The finally block republishes 30017 with its earlier URL and flag, so this test's newer
      // version does not stay in the store's records.
      driver.store.publishVersion("ebookstoreShelf", 30017, true, "https://www.ebookstore.example/app/ebookstoreShelf.apk");
    }
  }
}
