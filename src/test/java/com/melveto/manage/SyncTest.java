/*
 * Drives the app's synchronisation with the store's server through AppDriver. Before each test,
 * PreInit runs first-start setup and the device key is read. Tests then create library rows
 * through MyLibraryManager, queue jobs on the ManagementServer worker and poll with await until
 * server or local rows change. Read info (bookmarks, memos, highlights) is uploaded, deleted and
 * downloaded; a lend is refreshed by UpdateLendInfo; listening time and view history are reported.
 * The worker's private fields are read by reflection to tell when it is idle, and all waiting is
 * by polling for at most about 20 s.
 */
package com.melveto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.PreInit;
import com.melveto.hyoyeon.manage.DownloadLastReadInfo;
import com.melveto.hyoyeon.manage.ManagementDAO;
import com.melveto.hyoyeon.manage.ManagementDTO;
import com.melveto.hyoyeon.manage.ManagementServer;
import com.melveto.hyoyeon.manage.UpdateLendInfo;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.LendDTO;
import com.melveto.mylibrary.dto.LibraryDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.tts.TTSPlayer;
import com.melveto.ui.AppSettingTest;
import com.melveto.ui.BookShelfActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** Read positions, marks, lends and reports kept in step with the store's server (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
  /**
   * Member number used both for the bought books and for picking this reader's rows out of the
   * server's records.
   */
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";

  private AppDriver driver;
  private String deviceKey;

  @Before
  public void firstRunSetup() throws Exception {
    driver = new AppDriver();
    new PreInit().doProcess();
    // Read after PreInit, so it is the key that first-start setup stored.
    deviceKey = BookPlayer.getInstance().getPreference().getDevice_key();
  }

  private static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  /** A member's bought book from the store's list, as the shelf stores it. */
  private static DownloadDTO memberBook(String bookNum, String fileType) throws Exception {
    JSONObject row = new JSONObject()
        .put("service_type", "buy").put("user_num", READER1).put("order_num", "O-" + bookNum)
        .put("book_num", bookNum).put("split_num", "01").put("file_type", fileType).put("title", "T" + bookNum)
        .put("subtitle", "").put("name", "").put("author", "A").put("publisher", "P")
        .put("expire_date", "").put("series_num", "");
    // The row goes through the same JSON path as the store's book list; findBook then returns the
    // stored row with its local id.
    library().putMyLibraryBook(new JSONArray().put(row));
    return library().findBook(READER1, bookNum, "01", fileType);
  }

  /** The download job the PDF viewer queues when a book opens. */
  private static void queueDownload(DownloadDTO book) {
    ManagementDTO job = new ManagementDTO();
    job.setInsert_time(BookPlayer.Companion.dateString(new java.util.Date()));
    job.setWill_be_time(job.getInsert_time());
    job.setSystem(ManagementDTO.DOWNLOAD_READINFO);
    // The job id is the book's local id, so the job acts on that book's read info.
    job.setJob_id(book.getId());
    job.setBackground(false);
    job.setCancel_all_job(false);
    job.setWait_finished(true);
    BookPlayer.getInstance().getManagement().addManageJob(job);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 800 checks 25 ms apart, about 20 s, before the final assertion fails.
    for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Reads a private field by reflection; a missing or inaccessible field becomes an assertion
   * failure.
   */
  private static Object field(Object owner, String name) {
    try {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** True while the management worker waits in its loop for a job (not inside one). */
  private static boolean waitsForJobs(Thread worker) {
    // Frames inside java.lang.Object (the wait) are skipped; the first frame above them tells
    // where the worker is waiting.
    for (StackTraceElement frame : worker.getStackTrace()) {
      if (!frame.getClassName().equals("java.lang.Object")) {
        // Idle only if that frame is ManagementServer.run itself; waiting inside a job's own code
        // means the job is still running.
        return frame.getClassName().equals(ManagementServer.class.getName()) && frame.getMethodName().equals("run");
      }
    }
    // An empty stack, as for a thread that has ended, counts as not waiting.
    return false;
  }

  /** This device's rows of one kind (scrapFlag) on the server. */
  private List<Map<String, String>> sent(String bookNum, String scrapFlag) {
    List<Map<String, String>> out = new ArrayList<>();
    for (Map<String, String> r : driver.store.readInfo(READER1, bookNum)) {
      // The server stores the device key without hyphens, so the local key is compared with them
      // removed.
      if (scrapFlag.equals(r.get("scrapFlag")) && deviceKey.replace("-", "").equals(r.get("deviceKey"))) {
        out.add(r);
      }
    }
    return out;
  }

  private static void setOnline(NetworkInfo network) {
    ConnectivityManager cm = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Passing null makes the app see no active network.
    shadowOf(cm).setActiveNetworkInfo(network);
  }

  /** A bookmark in The Lantern Keeper, saved and queued for sending as the EPUB menu does. */
  private static ReadInfoDTO queueBookmark(DownloadDTO book, String content, int position, String text, String time) {
    ReadInfoDTO mark = new ReadInfoDTO();
    mark.setBook_num("100000001");
    mark.setSplit_num("01");
    mark.setFile_type("U");
    mark.setInfo_type(ReadInfoDTO.BOOKMARK);
    mark.setContent(content);
    mark.setMark_position(position);
    mark.setMark_string(text);
    mark.setMark_time(time);
    library().addBookmark(mark);
    // Queues the upload of this one row, identified by its local id.
    BookPlayer.Companion.uploadReadInfo(book, mark.getId());
    return mark;
  }

  @Test
  public void marksAreUploadedAndDeletedAndAFailedSendGoesOutAtTheNextStart() throws Exception {
    DownloadDTO book = memberBook("100000001", "U");
    ConnectivityManager cm = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();

    // A bookmark made offline, saved and queued as the EPUB menu does: the send fails.
    setOnline(null);
    ReadInfoDTO mark = queueBookmark(book, "ch2.xhtml", 120, "The lamp was lit", "2026-12-16 09:00:00");
    // The worker takes the job, fails it and waits for more; then the app closes.
    ManagementServer management = BookPlayer.getInstance().getManagement();
    // Taken before closing, since closeApplication tears the management server down.
    Thread offlineWorker = (Thread) field(management, "thread");
    // Waits until the job list is drained and the worker is back in its loop, so the failed
    // attempt is over before the app closes.
    await(() -> ((List<?>) field(management, "list")).isEmpty() && waitsForJobs(offlineWorker));
    BookPlayer.Companion.closeApplication();
    offlineWorker.join(5000);
    assertTrue(sent("100000001", "1").isEmpty());
    // The job is still in the stored queue after close; that stored queue is what the next start
    // reads.
    assertNotNull(new ManagementDAO(RuntimeEnvironment.getApplication(), null).selectList());

    // Online again, the app's next start sends what is still queued, and then a memo.
    setOnline(network);
    // getInstance after close starts the app again, and that start sends what is queued.
    BookPlayer.getInstance();
    await(() -> sent("100000001", "1").size() == 1);
    Map<String, String> row = sent("100000001", "1").get(0);
    assertEquals("120", row.get("start_index"));
    assertEquals("The lamp was lit", row.get("scrap_title"));
    // The server's date has T between date and time where the local row has a space.
    assertEquals("2026-12-16T09:00:00", row.get("scrap_date"));
    await(() -> library().selectReadInfo(mark.getId()).isUploaded());
    // The server's row number is kept locally as upload_id, linking the two rows for a later
    // delete.
    assertEquals(Long.parseLong(row.get("num")), library().selectReadInfo(mark.getId()).getUpload_id());

    ReadInfoDTO memo = new ReadInfoDTO();
    memo.setBook_num("100000001");
    memo.setSplit_num("01");
    memo.setFile_type("U");
    memo.setInfo_type(ReadInfoDTO.MEMO);
    memo.setContent("ch3.xhtml");
    memo.setMark_position(10);
    memo.setMark_position_end(42);
    memo.setColor(1694528188);
    memo.setMemo("ask Ana");
    memo.setMark_time("2026-12-16 09:05:00");
    library().insertMemo(memo);
    BookPlayer.Companion.uploadReadInfo(book, memo.getId());
    await(() -> sent("100000001", "3").size() == 1);
    assertEquals("ask Ana", sent("100000001", "3").get(0).get("memo"));
    // The memo's color number goes to the server as pen color code 3.
    assertEquals("3", sent("100000001", "3").get(0).get("pen_color"));

    // Deleting the uploaded bookmark, as the scrap list does, removes it from the server too.
    ReadInfoDTO stored = library().selectReadInfo(mark.getId());
    stored.setDeleted(true);
    library().updateReadInfoDeleted(stored);
    BookPlayer.Companion.uploadReadInfo(book, stored.getId());
    // Both the server row and the local row are gone once the delete has been sent.
    await(() -> sent("100000001", "1").isEmpty() && library().selectReadInfo(mark.getId()) == null);
  }

  @Test
  public void syncTurnedOffInTheSettingsHoldsUploadsUntilItIsTurnedOnAgain() throws Exception {
    Activity settings = AppSettingTest.settings(AppSettingTest.firstStart());
    DownloadDTO book = memberBook("100000001", "U");
    // One click turns sync off, as the next line checks.
    settings.findViewById(R.id.user_sync_switch).performClick();
    assertFalse(BookPlayer.getInstance().getPreference().isUseSyncReadInfo());

    // A bookmark saved and queued as the EPUB menu does: it is not sent.
    ReadInfoDTO mark = queueBookmark(book, "ch1.xhtml", 7, "Night fell", "2026-12-16 10:00:00");
    // A fixed two-second wait, since nothing is expected to happen that could be polled for.
    Thread.sleep(2000);
    assertTrue(sent("100000001", "1").isEmpty());

    settings.findViewById(R.id.user_sync_switch).performClick();
    // Turning sync back on sends the held bookmark without it being queued again.
    await(() -> sent("100000001", "1").size() == 1);
  }

  @Test
  public void marksFromAnotherDeviceComeDownAndItsLastPageIsOffered() throws Exception {
    DownloadDTO book = memberBook("200000012", "U");
    // Rows under a different device key, so they count as another device's.
    String common = "member_num=" + READER1 + "&book_num=200000012&split_num=01&file_type=U&deviceKey=otherdevice";
    // scrapFlag 2 comes down as info type 2 below; scrapFlag 0 is the other device's last
    // position.
    driver.store.sendReadInfo(common + "&scrapFlag=2&scrap_date=2026-12-10T08:00:00&file_name=ch1.xhtml"
        + "&start_index=10&end_index=40&pen_color=2&scrap_title=Spring");
    driver.store.sendReadInfo(common + "&scrapFlag=0&scrap_date=2026-12-12T21:30:00&file_name=ch3.xhtml"
        + "&start_index=57&end_index=0");

    // The download job is what pulls these server rows into the local library.
    queueDownload(book);

    await(() -> library().selectReadInfo("200000012", "01", "U") != null);
    ReadInfoDTO highlight = library().selectReadInfo("200000012", "01", "U").stream()
        .filter(r -> "ch1.xhtml".equals(r.getContent())).findFirst().get();
    assertEquals(2, highlight.getInfo_type());
    assertEquals("ch1.xhtml", highlight.getContent());
    assertEquals(10, highlight.getMark_position());
    assertEquals(40, highlight.getMark_position_end());
    // The server's pen_color 2 becomes this ARGB value locally.
    assertEquals(Color.argb(101, 124, 197, 118), highlight.getColor());
    // The server's T separator is turned back into a space.
    assertEquals("2026-12-10 08:00:00", highlight.getMark_time());
    // Downloaded rows are marked uploaded, so they are not sent back as new.
    assertTrue(highlight.isUploaded());

    // The other device's last position comes back through DownloadLastReadInfo for this book's id.
    ReadInfoDTO last = new DownloadLastReadInfo(book.getId(), 0).process();
    assertEquals(57, last.getMark_position());
    assertEquals("ch3.xhtml", last.getContent());
    assertEquals("2026-12-12 21:30:00", last.getMark_time());
  }

  @Test
  public void aDownloadDropsMarksDeletedElsewhereButKeepsUnsentOnes() throws Exception {
    DownloadDTO book = memberBook("100000003", "F");
    ReadInfoDTO gone = new ReadInfoDTO();
    gone.setBook_num("100000003");
    gone.setSplit_num("01");
    gone.setFile_type("F");
    gone.setMark_position(3);
    gone.setMark_time("2026-12-01 08:00:00");
    // Marked uploaded with an upload id, as if sent earlier; the server holds no row for it.
    gone.setUploaded(true);
    gone.setUpload_id(987654);
    library().insertHighlighterPen(gone);
    ReadInfoDTO unsent = new ReadInfoDTO();
    unsent.setBook_num("100000003");
    unsent.setSplit_num("01");
    unsent.setFile_type("F");
    unsent.setMark_position(5);
    unsent.setMark_time("2026-12-16 08:00:00");
    // Never uploaded, so it exists only on this device.
    library().addBookmark(unsent);

    queueDownload(book);

    // The download removes the uploaded row the server lacks but keeps the one that was never
    // sent.
    await(() -> library().selectReadInfo(gone.getId()) == null);
    assertNotNull(library().selectReadInfo(unsent.getId()));
  }

  @Test
  public void aReturnedLibraryLendIsRefreshedAsExpiredAndDoesNotOpen() throws Exception {
    // The library's lend L-3002 as the B2B link stored it, lent until 2030 (returned early since).
    LibraryDTO lib = new LibraryDTO();
    lib.setLibrary_id("LIB-01");
    lib.setLibrary_name("Harbour City Library");
    DownloadDTO lent = new DownloadDTO();
    lent.setService_type(3);
    lent.setUser_num("LIB-01");
    lent.setBook_num("100000003");
    lent.setSplit_num("01");
    lent.setFile_type("F");
    lent.setTitle("Garden Plans");
    lent.setExpire_date("2030-01-31 10:00:00");
    LendDTO lend = new LendDTO();
    lend.setCreate_time("2025-11-01 10:00:00");
    lend.setExpire_time("2030-01-31 10:00:00");
    lend.setLicense_path("https://kpc.ebookstore.example/kpc/cert/L-3002.lic");
    lend.setContents_path("https://bpdf.melveto.com/1000/00003/10000000301.ppdf");
    // The lend info path points the refresh at the server's record for this lend.
    lend.setLendinfo_path(Store.lendInfoUrl("L-3002"));
    // Stores the library, book and lend rows and returns the book with its local id.
    DownloadDTO book = library().pubMyLibraryLend(lib, lent, lend);

    // The refresh the start runs for a lent book (its own thread).
    Thread refresh = new Thread(new UpdateLendInfo(book.getId(), 0L), "UpdateLendInfo");
    refresh.start();
    refresh.join();

    DownloadDTO refreshed = library().getBook(book.getId());
    // The server's lend info replaces the stored expiry with an earlier one, which makes the book
    // expired.
    assertEquals("2025-12-10 18:00:00", refreshed.getExpire_date());
    assertTrue(refreshed.isExpire());
    assertEquals("2025-12-10 18:00:00", library().findLend(book.getId()).getExpire_time());

    BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
    // A first start asks for the start page.
    while (shadowOf(shelf).getNextStartedActivity() != null) {}
    shelf.onItemClick(refreshed);
    // An expired lend shows a toast and starts no reader.
    assertEquals(shelf.getString(R.string.dialog_book_b2b_expired), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(shelf).getNextStartedActivity());
  }

  @Test
  public void listeningTimeAndViewHistoryReachTheServer() throws Exception {
    DownloadDTO book = memberBook("100000004", "D");

    // Reading aloud started three seconds ago (as the EPUB menu records it), then stops.
    BookPlayer.ttsStartTime = System.currentTimeMillis() - 3000;
    new TTSPlayer(RuntimeEnvironment.getApplication()).sendTTSPlayInfo(book, null, null);
    BookPlayer.Companion.sendViewHistory(book, null);

    // TTS reports are matched by this device's key in its stored, hyphenated form.
    await(() -> driver.store.ttsReports().stream().anyMatch(r -> deviceKey.equals(r.get("device_key"))));
    Map<String, String> tts = driver.store.ttsReports().stream()
        .filter(r -> deviceKey.equals(r.get("device_key"))).findFirst().get();
    assertEquals("100000004", tts.get("book_num"));
    assertEquals("3", tts.get("play_time"));
    await(() -> driver.store.viewHistory().stream()
        .anyMatch(r -> READER1.equals(r.get("member_num")) && "100000004".equals(r.get("book_num"))));
  }
}
