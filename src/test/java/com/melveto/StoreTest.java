/*
 * Each test builds a new AppDriver, which resets the store server's data when the test runs in a
 * new application, and most pass the welcome screen first so the first-run work is done. Links go
 * to IntentActivity as view intents; results are read from the library, from downloaded files
 * compared byte for byte with the server's data folder, and from what the server recorded. Two
 * tests call the app's job classes directly without launching anything, and one polls for a
 * background registration.
 */
package com.melveto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.MyFcmListenerService;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.CheckBookFileUpdated;
import com.melveto.hyoyeon.job.FindBookInfo;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.ui.IntentActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;

/** The jobs the store's server makes work, run through the app against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
  /**
   * Books stored through the links are found in the library under this member id.
   */
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";

  private static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  private static byte[] dataFile(String name) throws Exception {
    // A relative path, so the test must run from the project folder that holds stubs/server/data.
    return Files.readAllBytes(new File("stubs/server/data/files/" + name).toPath());
  }

  /** Passes the welcome screen as a new user does, so the app has run its first start. */
  private static AppDriver firstStart() {
    AppDriver driver = new AppDriver();
    Activity first = driver.launch();
    first.findViewById(R.id.btn_skip).performClick();
    driver.follow();
    return driver;
  }

  private static Activity openLink(AppDriver driver, String uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // The explicit component is needed: the driver builds the activity from the intent's component
    // class name.
    intent.setClassName(RuntimeEnvironment.getApplication(), IntentActivity.class.getName());
    return driver.start(intent);
  }

  @Test
  public void downloadLinkStoresTheMembersBooksAndDownloadsTheOneToView() throws Exception {
    AppDriver driver = firstStart();
    // The callback URL is percent-encoded into the cb parameter so its own query parts stay inside
    // that one parameter.
    String cb = Store.downloadCallbackUrl(READER1, null);
    openLink(driver, "bookcubeshelf://melveto/down?cb=" + URLEncoder.encode(cb, "utf-8"));

    DownloadDTO lantern = library().findBook(READER1, "100000001", "01", "U");
    assertNotNull(lantern);
    assertNotNull(library().findBook(READER1, "100000003", "01", "B"));
    assertNotNull(lantern.getFile_name());
    assertArrayEquals(dataFile("lantern.epub"), Files.readAllBytes(new File(lantern.getFile_name()).toPath()));
    // The app's device key with its dashes removed is the form the server lists among the member's
    // devices.
    String key = BookPlayer.getInstance().getPreference().getDevice_key().replace("-", "");
    assertTrue(driver.store.devicesOf(READER1).contains(key));
  }

  @Test
  public void orderFileListStoresTheOrderAndDownloadsItsFirstBook() throws Exception {
    AppDriver driver = firstStart();
    openLink(driver, "bookcubeshelf://melveto/order?order_num=O-1001&view=N");

    assertNotNull(library().findBook(READER1, "200000011", "01", "6"));
    DownloadDTO lantern = library().findBook(READER1, "100000001", "01", "U");
    assertNotNull(lantern);
    assertArrayEquals(dataFile("lantern.epub"), Files.readAllBytes(new File(lantern.getFile_name()).toPath()));
  }

  @Test
  public void bookInfoComesFromTheCatalogue() throws Exception {
    // Built only so the store server is started and, in a new app, reset; nothing is launched.
    new AppDriver();
    DownloadDTO dto = new DownloadDTO();
    dto.setFile_type("");
    new FindBookInfo().findBookInfo("100000001", dto);
    assertEquals("The Lantern Keeper", dto.getTitle());
    assertEquals("Mira Hollis", dto.getAuthor());
    assertEquals("https://epb.melveto.com/1000/00001/10000000101.epub", dto.getPreview_url());
  }

  @Test
  public void fileUpdateCheckComparesTheServersFileDate() throws Exception {
    new AppDriver();
    // The catalogue's second split of the serial was last changed on 2026-11-20 06:00 GMT.
    CheckBookFileUpdated check = new CheckBookFileUpdated("se00000001", "02", "/shelf/se0000000102.epb");
    // An hour before the server's change time counts as updated and an hour after does not; both
    // times are parsed with GMT_DF and written back with dateFormat, the form isUpdated takes.
    assertTrue(check.isUpdated(BookPlayer.dateFormat.format(BookPlayer.GMT_DF.parse("Fri, 20 Nov 2026 05:00:00"))));
    assertFalse(check.isUpdated(BookPlayer.dateFormat.format(BookPlayer.GMT_DF.parse("Fri, 20 Nov 2026 07:00:00"))));
  }

  @Test
  public void newPushTokenRegistersTheDevice() throws Exception {
    AppDriver driver = firstStart();
    Preference pref = BookPlayer.getInstance().getPreference();
    String key = pref.getDevice_key().replace("-", "");

    // onNewToken is called straight on a built service, with no lifecycle steps around it.
    Robolectric.buildService(MyFcmListenerService.class).get().onNewToken("token-1");

    // Polls up to 400 times at 50 ms, about 20 seconds, until the version is saved as 30017 and
    // the server holds a push registration for the key; the asserts below then show whichever did
    // not arrive.
    for (int i = 0; i < 400 && (pref.getVersionInt() != 30017 || driver.store.pmsRegistration(key) == null); i++) {
      Thread.sleep(50);
    }
    Map<String, String> registered = driver.store.deviceRegistration(key);
    assertEquals("token-1", registered.get("gcm_id"));
    assertEquals("3.0.17", registered.get("app_version"));
    assertEquals(30017, pref.getVersionInt());
    assertEquals("token-1", driver.store.pmsRegistration(key).get("device_token"));
  }

  @Test
  public void aMustUpdateSendsTheUserToTheNewVersion() {
    AppDriver driver = firstStart();
    String url = "https://www.ebookstore.example/app/ebookstoreShelf-30018.apk";
    // Publishes a newer required version so the next launch meets it; the finally block puts back
    // 30017 even when an assertion fails.
    driver.store.publishVersion("ebookstoreShelf", 30018, true, url);
    try {
      AppDriver again = new AppDriver();
      again.launch();
      // The user is sent out of the app exactly once, to the new version's address, which the
      // driver records in outside instead of opening.
      assertEquals(1, again.outside.size());
      assertEquals(Uri.parse(url), again.outside.get(0).getData());
    } finally {
      driver.store.publishVersion("ebookstoreShelf", 30017, true, "https://www.ebookstore.example/app/ebookstoreShelf.apk");
    }
  }
}
