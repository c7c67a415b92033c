/*
 * Robolectric tests that drive the app the way a reader gets books: through the shelf page's
 * download callback, custom-scheme links, the file-update check, the sample and preview screens
 * and the local-file picker. Each test first builds a fresh AppDriver and then runs PreInit,
 * directly or through firstRunDone, before it reads preferences or the library. Results are
 * checked on the shared BookPlayer singleton's library records, on downloaded bytes compared with
 * the server's data files, on the latest dialog, and on which screens were started. The helpers
 * below wrap lookup, waiting and seeding so each test reads as one user path.
 */
package com.melveto.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.PreInit;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.LendDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Getting books: the download queue, the store's links, file updates, samples, previews, imports. */
@RunWith(RobolectricTestRunner.class)
public class GettingBooksTest {
  /**
   * Member numbers used in the store's account data; the tests below also pass these strings as
   * user_num when they look up library rows.
   */
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  private static final String READER3 = "5D1C2A10-4B7E-4F0A-9C3D-000000000003";

  /**
   * Robolectric's application for this test; it builds intents and its shadow records broadcasts
   * and started activities.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Looked up on every call rather than cached, because each test sets up the singleton's state
   * again.
   */
  private static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  /**
   * Paths are relative to the working directory, so these reads only work when tests run from the
   * project root.
   */
  private static byte[] dataFile(String name) throws Exception {
    return Files.readAllBytes(new File("stubs/server/data/files/" + name).toPath());
  }

  private static byte[] fileOf(String path) throws Exception {
    return Files.readAllBytes(new File(path).toPath());
  }

  /** What an earlier first run left: the device key and folders, and the welcome page seen. */
  private static void firstRunDone() throws Exception {
    // Must come before getPreference(), since the device key and folders the later steps rely on
    // are made here.
    new PreInit().doProcess();
    Preference pref = BookPlayer.getInstance().getPreference();
    pref.setCheckedWelcomePage(true);
    pref.save();
  }

  /** The shelf, as the program opens it after its first run. */
  private BookShelfActivity shelf(AppDriver driver) throws Exception {
    firstRunDone();
    // The cast holds only if the driver returns the activity built from this intent.
    return (BookShelfActivity) driver.start(new Intent(app, BookShelfActivity.class));
  }

  private static Activity openLink(AppDriver driver, String uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // Targets IntentActivity explicitly, so the link's scheme and host are handled by that screen
    // without intent resolution.
    intent.setClassName(RuntimeEnvironment.getApplication(), IntentActivity.class.getName());
    return driver.start(intent);
  }

  /**
   * Returns the first opened activity of the type in the driver's opening order, or null when none
   * was opened, which the negative checks rely on.
   */
  private static <T extends Activity> T opened(AppDriver driver, Class<T> type) {
    for (Activity a : driver.opened) {
      if (type.isInstance(a)) {
        return type.cast(a);
      }
    }
    return null;
  }

  private static String message(Dialog dialog) {
    // Reads the platform message view, so it only works on dialogs whose layout has
    // android.R.id.message.
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls up to 400 times with a 50 ms sleep, about 20 seconds in all, and idles the main looper
    // each round so work posted back from background threads can run.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checked again after the loop so a timeout fails the test instead of passing silently.
    assertTrue(done.getAsBoolean());
  }

  /** A row of the store's list of a member's books, stored as the app stores it, downloaded at the given time. */
  private static DownloadDTO stored(String member, String bookNum, String type, String title, String fileType,
      String expire, String downloadTime) throws Exception {
    // Builds the row with the same keys as the store's list of a member's books, so
    // putMyLibraryBook parses it as it would a real response.
    JSONObject row = new JSONObject()
        .put("service_type", type).put("user_num", member).put("order_num", "O").put("book_num", bookNum)
        .put("title", title).put("subtitle", "").put("split_num", "01").put("name", "").put("author", "A")
        .put("publisher", "P").put("expire_date", expire).put("series_num", "").put("file_type", fileType);
    library().putMyLibraryBook(new JSONArray().put(row));
    // Re-reads the row to get the id the library assigned, which the update below needs.
    DownloadDTO book = library().findBook(member, bookNum, "01", fileType);
    // The file name is book number, split "01" and an extension chosen by file type; for example
    // "100000003" with type "B" gives "10000000301.ppdf", any other type gives ".epub".
    File old = new File(BookPlayer.getInstance().getPreference().getBookFileDownloadLocation(),
        bookNum + "01" + ("B".equals(fileType) ? ".ppdf" : ".epub"));
    old.getParentFile().mkdirs();
    // Writes placeholder bytes so a file really exists at the stored path.
    Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
    book.setFile_name(old.getAbsolutePath());
    book.setDownload_time(downloadTime);
    library().updateDownloadTimeAndFilePath(book);
    // Fetched again so the returned object carries the stored path and download time, not just the
    // local edits.
    return library().findBook(member, bookNum, "01", fileType);
  }

  // ---- 1. the download queue ----

  @Test
  public void downloadQueueShowsProgressAndGoesOnAfterAFailedBook() throws Exception {
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = shelf(driver);

    String cb = Store.downloadCallbackUrl(READER3, "O-3001");
    // The callback URL is URL-encoded before it is passed to the page bridge's "downCb" entry, as
    // the shelf page would send it.
    PageBridge.call(PageBridge.of(shelf.findViewById(R.id.webView1)), "downCb", URLEncoder.encode(cb, "utf-8"));
    // Lets the driver follow the screens the callback starts, so the download queue is opened and
    // run.
    driver.follow();

    DownloadActivity queue = opened(driver, DownloadActivity.class);
    assertNotNull(queue);
    ProgressBar bar = queue.findViewById(R.id.progressBar);
    // Full progress means the queue reached its end even though one book failed.
    assertEquals(100, bar.getProgress());
    // The licence-bound book's certificate is refused; the queue reports it and downloads the next.
    String error = message(ShadowDialog.getLatestDialog());
    assertTrue(error, error.startsWith("Sealed Letters ") && error.contains("Call Error:403"));
    // The refused book keeps no file path, showing the failure left no partial record.
    assertNull(library().findBook(READER3, "100000005", "01", "A").getFile_name());
    DownloadDTO lantern = library().findBook(READER3, "100000001", "01", "U");
    // The next book in the queue was saved byte for byte as the server's file.
    assertArrayEquals(dataFile("lantern.epub"), fileOf(lantern.getFile_name()));
  }

  // ---- 2. the download callback's free entries ----

  @Test
  public void freeEntriesOfADownloadCallbackOpenWithoutLogin() throws Exception {
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = shelf(driver);

    PageBridge.call(PageBridge.of(shelf.findViewById(R.id.webView1)), "downCb",
        URLEncoder.encode(Store.freeDownloadCallbackUrl(), "utf-8"));
    driver.follow();

    ViewNextBookActivity next = opened(driver, ViewNextBookActivity.class);
    assertNotNull(next);
    DownloadDTO book = next.getIntent().getParcelableExtra("book");
    // The book carries "free" as its member, so it opens without a logged-in reader.
    assertEquals("free", book.getUser_num());
    assertEquals("100000002", book.getBook_num());
    assertArrayEquals(dataFile("rivers.epub"), fileOf(book.getFile_name()));
    // The free entry is opened from the intent only; no row is written to the library for it.
    assertNull(library().findBook("free", "100000002", "01", "U"));
  }

  // ---- 3. other links ----

  @Test
  public void libraryLendLinkStoresTheLendAndItsLicenceIsRefused() throws Exception {
    AppDriver driver = new AppDriver();
    firstRunDone();

    // The lend URL is URL-encoded into the callUrl query of the b2b link.
    openLink(driver, "bookcubeshelf://b2b?callUrl=" + URLEncoder.encode(Store.lendUrl("LIB01", "100000001"), "utf-8"));

    DownloadDTO lent = library().findBook("LIB01", "100000001", "01", "U");
    // Service type 3 is the value the test expects for a library lend.
    assertEquals(3, lent.getService_type());
    LendDTO lend = library().findLend(lent.getId());
    assertEquals("https://epb.melveto.com/1000/00001/10000000101.epub", lend.getContents_path());
    assertNotNull(lend.getExpire_time());
    assertEquals(Store.lendInfoUrl("L-3003"), lend.getLendinfo_path());
    // No file path: the licence refusal stops the download after the lend record is stored.
    assertNull(lent.getFile_name());
    String error = message(ShadowDialog.getLatestDialog());
    assertTrue(error, error.contains("Call Error:403"));
  }

  @Test
  public void installShortcutLinkAsksTheLauncherForTheStoreShortcut() {
    AppDriver driver = new AppDriver();
    // A link with no query names no shortcut: nothing is asked.
    openLink(driver, "bookcubeshelf://melveto/installShortcut");
    // Checked before the second link so the query-less link alone is shown to send nothing.
    assertTrue(shadowOf(app).getBroadcastIntents().stream()
        .noneMatch(sent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())));
    openLink(driver, "bookcubeshelf://melveto/installShortcut?name=melveto");

    Intent asked = null;
    // Keeps the last matching broadcast, so an earlier stray shortcut request would not be the one
    // checked.
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
        asked = sent;
      }
    }
    assertNotNull(asked);
    // The shortcut name comes from the app's own text, not from the link's name parameter.
    assertEquals("전자책서점", asked.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent target = asked.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals("https://www.ebookstore.example/mRoute.asp?site=ebookstore", target.getDataString());
  }

  // ---- 4. file updates ----

  @Test
  public void changedSerialFileIsFoundAndDownloadedAgain() throws Exception {
    AppDriver driver = new AppDriver();
    new PreInit().doProcess();
    // The member's second issue of the weekly, downloaded before the store changed its file.
    JSONObject row = new JSONObject()
        .put("serial_num", "se00000001").put("user_num", READER1).put("order_num", "O-1003")
        .put("title", "Harbour Weekly").put("author", "Harbour Weekly").put("publisher", "Harbour Weekly")
        .put("file_type", "6").put("serialcount", "2").put("split_num", "02").put("name", "No. 2");
    library().putMyLibrarySerial(new JSONArray().put(row));
    // Looked up by serial number alone, then the issue by the book id, split "02" and file type
    // "6".
    DownloadDTO book = library().findBook("se00000001");
    SerialSplitDTO issue = library().findSerial(book.getId(), "02", "6");
    issue.setFile_name(new File(BookPlayer.getInstance().getPreference().getBookFileDownloadLocation(),
        "se0000000102.epb").getAbsolutePath());
    issue.setDownload_time("2026-11-01 00:00:00");
    library().updateSerialDownloadTimeAndFilePath(issue);

    // A one-slot array lets the callback lambda set a result; null means the check has not
    // answered yet.
    Boolean[] updated = {null};
    BookFileUpdateCheckHelper.INSTANCE.check(found -> updated[0] = found, book, null, issue);
    // The check answers asynchronously, so the test polls until the callback runs.
    waitFor(() -> updated[0] != null);
    assertTrue(updated[0]);

    // As the viewer starts it when the reader agrees to download the changed file.
    Intent intent = new Intent(app, CheckForBookFileUpdateActivity.class);
    intent.putExtra("book", book);
    intent.putExtra("serial", issue);
    driver.start(intent);

    SerialSplitDTO again = library().getSerial(issue.getId());
    assertArrayEquals(dataFile("weekly2.epb"), fileOf(again.getFile_name()));
    // Download times are "yyyy-MM-dd HH:mm:ss" strings, so string order matches time order and a
    // greater value means a newer download.
    assertTrue(again.getDownload_time().compareTo("2026-11-01 00:00:00") > 0);
    LoadActivity load = opened(driver, LoadActivity.class);
    // The viewer is reopened on the same issue that was downloaded again.
    assertEquals("02", ((SerialSplitDTO) load.getIntent().getParcelableExtra("serial")).getSplit_num());
    // The serial certificate page gets the device model under the name the book pages use.
    String key = BookPlayer.getInstance().getPreference().getDevice_key().replace("-", "");
    // The key is the device key with hyphens removed, the form the store records it under.
    assertEquals(Build.MODEL, driver.store.deviceName(READER1, key));
  }

  @Test
  public void expiredRentalAfterTheUpdateOffersTheDeleteDialog() throws Exception {
    AppDriver driver = new AppDriver();
    new PreInit().doProcess();
    // An empty expiry date on a rental is what drives the expired path in this test.
    DownloadDTO book = stored(READER3, "100000003", "rental", "Garden Plans", "B", "", "2026-01-01 00:00:00");

    Intent intent = new Intent(app, CheckForBookFileUpdateActivity.class);
    intent.putExtra("book", book);
    driver.start(intent);

    androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    // The title is shown inside angle brackets.
    assertEquals("<Garden Plans>", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    assertEquals(app.getString(R.string.expired_book), message(dialog));
    // The expired rental is gone from the library before the reader answers, and no viewer is
    // opened.
    assertNull(library().findBook(READER3, "100000003", "01", "B"));
    assertNull(opened(driver, LoadActivity.class));
  }

  // ---- 5. free samples and previews ----

  /** Starts a screen, waits for it to finish, and destroys it as the system does; its result code. */
  private static int runToEnd(Intent intent) throws InterruptedException {
    // setup() runs create, start and resume, so the screen's work begins at once.
    ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(activityClass(intent), intent).setup();
    Activity activity = controller.get();
    // Waits on isFinishing because these screens finish themselves once their background work
    // ends.
    waitFor(activity::isFinishing);
    // Ends the lifecycle as the system would, so code that runs on pause, stop or destroy is
    // exercised too.
    controller.pause().stop().destroy();
    // The code set through setResult before finishing; tests check it against expected values.
    return shadowOf(activity).getResultCode();
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
      // The class name comes from the intent's component, so the intent must name an explicit
      // class.
      return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private List<Intent> startedLoads() {
    List<Intent> loads = new ArrayList<>();
    // getNextStartedActivity removes each intent it returns, so this drains the queue and drops
    // every started intent that is not a LoadActivity.
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (LoadActivity.class.getName().equals(next.getComponent().getClassName())) {
        loads.add(next);
      }
    }
    return loads;
  }

  @Test
  public void freeSampleScreenPutsTheSamplesOnTheShelfOnce() throws Exception {
    new AppDriver();
    new PreInit().doProcess();
    Intent intent = new Intent(app, FreeSampleActivity.class);

    // The screen finishes with result code 3 after storing the samples.
    assertEquals(3, runToEnd(intent));
    DownloadDTO rivers = library().findBook("100000002");
    // Samples are stored with service type 5.
    assertEquals(5, rivers.getService_type());
    assertEquals("Small Rivers", rivers.getTitle());
    assertNotNull(library().findBook("100000004"));
  }

  /** The preview book as the preview link builds it (service type 4, the device's own). */
  private static DownloadDTO preview(String bookNum) {
    DownloadDTO dto = new DownloadDTO();
    // Service type 4 with the device key as member, split "00" and an empty file type.
    dto.setService_type(4);
    dto.setUser_num(BookPlayer.getInstance().getPreference().getDevice_key());
    dto.setBook_num(bookNum);
    dto.setSplit_num("00");
    dto.setFile_type("");
    dto.setTitle("The Lantern Keeper");
    return dto;
  }

  @Test
  public void previewScreenDownloadsThePreviewAndOpensItOnce() throws Exception {
    new AppDriver();
    new PreInit().doProcess();
    Intent intent = new Intent(app, ViewPreviewActivity.class);
    intent.putExtra("book", preview("100000001"));

    runToEnd(intent);
    List<Intent> loads = startedLoads();
    // Exactly one LoadActivity, so the preview is opened once and not again after the download.
    assertEquals(1, loads.size());
    DownloadDTO book = loads.get(0).getParcelableExtra("book");
    assertArrayEquals(dataFile("lantern.epub"), fileOf(book.getFile_name()));
  }

  @Test
  public void previewAlreadyDownloadedOpensOnlyOnce() throws Exception {
    new AppDriver();
    new PreInit().doProcess();
    DownloadDTO book = preview("100000001");
    // A path and download time already set; the screen should open the book without a second load.
    book.setFile_name("/books/10000000100.epub");
    book.setDownload_time("2026-12-01 09:00:00");
    Intent intent = new Intent(app, ViewPreviewActivity.class);
    intent.putExtra("book", book);

    runToEnd(intent);
    // Only one viewer start, though the book was already marked as downloaded.
    assertEquals(1, startedLoads().size());
  }

  @Test
  public void previewLinkDownloadsThePreviewAndOpensIt() throws Exception {
    AppDriver driver = new AppDriver();
    firstRunDone();

    // The same preview as the screen tests, reached through the link handler with only the book
    // number given.
    openLink(driver, "bookcubeshelf://melveto/preview?book_num=100000001");

    LoadActivity load = opened(driver, LoadActivity.class);
    assertNotNull(load);
    DownloadDTO book = load.getIntent().getParcelableExtra("book");
    assertEquals(4, book.getService_type());
    assertArrayEquals(dataFile("lantern.epub"), fileOf(book.getFile_name()));
  }

  // ---- 6. importing a local EPUB ----

  private static void zipEntry(ZipOutputStream zip, String name, byte[] data) throws Exception {
    zip.putNextEntry(new ZipEntry(name));
    zip.write(data);
    zip.closeEntry();
  }

  private static byte[] utf8(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  @Test
  public void localEpubIsImportedAsAUserBookWithItsCover() throws Exception {
    new AppDriver();
    new PreInit().doProcess();
    File folder = Files.createTempDirectory("books").toFile();
    byte[] cover = Files.readAllBytes(new File("stubs/server/data/covers/100000001.jpg").toPath());
    // Builds a minimal EPUB: the mimetype entry, a container pointing at the OPF, metadata with
    // title, creator and publisher, and a cover page with its image.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "mynovel2023.epub")))) {
      zipEntry(zip, "mimetype", utf8("application/epub+zip"));
      zipEntry(zip, "META-INF/container.xml", utf8("<?xml version=\"1.0\"?><container version=\"1.0\" "
          + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
          + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
          + "</rootfiles></container>"));
      zipEntry(zip, "OEBPS/content.opf", utf8("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
          + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>My Novel</dc:title>"
          + "<dc:creator>Me Myself</dc:creator><dc:publisher>Home Press</dc:publisher></metadata><manifest>"
          + "<item id=\"cover\" href=\"Text/cover.xhtml\" media-type=\"application/xhtml+xml\"/>"
          + "<item id=\"img\" href=\"Images/cover.jpg\" media-type=\"image/jpeg\"/></manifest>"
          + "<spine><itemref idref=\"cover\"/></spine></package>"));
      zipEntry(zip, "OEBPS/Text/cover.xhtml", utf8("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>c</title>"
          + "</head><body><div><img src=\"../Images/cover.jpg\" alt=\"\"/></div></body></html>"));
      zipEntry(zip, "OEBPS/Images/cover.jpg", cover);
    }
    // A non-EPUB file in the same folder, to show the list includes it.
    Files.write(new File(folder, "notes.txt").toPath(), utf8("not a book"));

    Intent intent = new Intent(app, UserFileInputActivity.class);
    intent.putExtra("path", folder.getAbsolutePath());
    UserFileInputActivity screen = Robolectric.buildActivity(UserFileInputActivity.class, intent).setup().get();
    ListView list = screen.findViewById(R.id.fileList);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      names.add((String) list.getAdapter().getItem(i));
    }
    // The list starts with ".." for the parent folder, followed by the folder's files.
    assertEquals(List.of("..", "mynovel2023.epub", "notes.txt"), names);

    int row = names.indexOf("mynovel2023.epub");
    // Clicking the row's own view imports the file and finishes the screen.
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

    assertTrue(screen.isFinishing());
    // The asserted book number "mynovel20" is the first nine characters of "mynovel2023", stored
    // under member "userbook" with split "00".
    DownloadDTO book = library().findBook("userbook", "mynovel20", "00", "U");
    assertEquals(12, book.getService_type());
    // The asserted title joins that book number and the OPF title with "/".
    assertEquals("mynovel20/My Novel", book.getTitle());
    assertEquals("Me Myself", book.getAuthor());
    assertEquals("Home Press", book.getPublisher());
    // The file stays where it is; the library records its original path.
    assertEquals(new File(folder, "mynovel2023.epub").getAbsolutePath(), book.getFile_name());
    // The cover image from the EPUB is saved under the book number with a .jpg extension.
    File savedCover = new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookImgPath(), "mynovel20.jpg");
    assertArrayEquals(cover, Files.readAllBytes(savedCover.toPath()));
  }
}
