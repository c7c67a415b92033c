/*
 * Robolectric tests of the shelf screen as a whole: paging the list 100 rows at a time, search,
 * the tablet grid, the web tabs shown over the shelf, downloads started from the store page or the
 * footer, and notices. Simple tests seed the library and open the shelf through
 * `ShelfFixture.open()`. Tests that must follow the app into the activities it starts create an
 * `AppDriver`, open the shelf through it, then read what `driver.follow()` returns or the
 * activities in `driver.opened`. What a step stored is read back through `library()` and `pref()`,
 * and the web view's loaded URL through its shadow.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.idle;
import static com.melveto.ui.ShelfFixture.later;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.list;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.pref;
import static com.melveto.ui.ShelfFixture.press;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.scrollTo;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melveto.AppDriver;
import com.melveto.bookplayer.AppEnvironment;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.B2COrder;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.pdfreader.PdfPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class BookShelfTest {
  /** Owns the store's PDF, both volumes of The Orchard Year, Seed Catalogue 1 and Harbour Weekly. */
  private static final String READER6 = "5D1C2A10-4B7E-4F0A-9C3D-000000000006";
  /** Quiet steps (50 ms) after which leaving a viewer has settled. */
  private static final int QUIET = 20;

  /**
   * 150 unread books plus one with a last-read time exercise both the page size and the
   * last-read-first order.
   */
  @Test
  public void listsTheShelfLastReadFirstInPagesOf100() {
    DownloadDTO[] books = new DownloadDTO[150];
    for (int i = 0; i < books.length; i++) {
      // Zero-padded titles from "0 Book 000" to "0 Book 149", with book numbers from 1000 up, so
      // each book is distinct and its index is visible in its title.
      books[i] = book(String.valueOf(1000 + i), String.format("0 Book %03d", i), null, false);
    }
    add(books);
    // Only this book has a last-read time, so it must head the list above all 150 others.
    add(book("999", "Read Last", "2026-12-10 10:00:00", true));
    BookShelfActivity shelf = ShelfFixture.open();
    // The count comes from the library rather than being assumed as 151, so the later count checks
    // follow what `getBookCount(0)` reports.
    int total = library().getBookCount(0);

    assertEquals("Read Last", titles(shelf).get(0));
    assertEquals(View.VISIBLE, row(shelf, "Read Last").findViewById(R.id.read_book_img).getVisibility());
    assertEquals(String.valueOf(total), ((TextView) shelf.findViewById(R.id.toolbar_bookcount)).getText());
    // 100 books and the row that loads the next page.
    assertEquals(101, list(shelf).getAdapter().getItemCount());
    // Position 100 is the row after the first 100 books; its visible pending layout marks it as
    // the load-next row.
    View next = scrollTo(shelf, 100);
    assertEquals(View.VISIBLE, next.findViewById(R.id.book_list_layout_pendding).getVisibility());

    next.performClick();
    // Idling lets the click's page load finish before the item count is read.
    idle(shelf);
    // The previous page's row, then the remaining books from the 100th on.
    assertEquals(1 + total - 100, list(shelf).getAdapter().getItemCount());
    View previous = scrollTo(shelf, 0);
    assertEquals(View.VISIBLE, previous.findViewById(R.id.book_list_layout_pendding).getVisibility());
    // "Read Last" fills slot 0 of the first page and "0 Book 000" to "0 Book 098" fill the other
    // 99 slots, so "0 Book 099" opens the second page right after the previous-page row.
    assertEquals("0 Book 099", ((TextView) scrollTo(shelf, 1).findViewById(R.id.row_text)).getText());

    // Going back rebuilds the first page: 100 books plus the next-page row, with "Read Last" on
    // top again.
    previous.performClick();
    idle(shelf);
    assertEquals(101, list(shelf).getAdapter().getItemCount());
    assertEquals("Read Last", ((TextView) scrollTo(shelf, 0).findViewById(R.id.row_text)).getText());
  }

  /**
   * A member's books from the store's list (its page's download callback): the PDF, both volumes
   * of a series, a PDF series' volume and a serial's issues are on the shelf, each opens in its
   * viewer from there, and the last page of the PDF volume offers the next one.
   */
  @Test
  public void theStoresBooksSerialsAndSeriesOpenFromTheShelf() throws Exception {
    // The driver is made before the shelf so that the shelf and everything it starts can be
    // followed through it.
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = ShelfFixture.open(driver);
    // The member's books, then the serial's issues (the shelf takes those in a call of their own).
    ShelfFixture.fromStore(driver, shelf, READER6, "O-6001", "O-6002");
    // The list's series volumes came down, each into its own row.
    assertNotNull(library().findSeries("200000011", "01", "6").getFile_name());
    // Each volume is looked up by its own book number with the same other arguments; a file name
    // being set shows that volume was downloaded.
    assertNotNull(library().findSeries("200000012", "01", "6").getFile_name());
    // The list of visible titles is the failure message, so a miss prints what the shelf did show.
    assertTrue(titles(shelf).toString(), titles(shelf).containsAll(Arrays.asList("Garden Plans", "The Orchard Year", "Spring sowing", "Harbour Weekly")));
    // `opens` taps the row, returns the viewer that came up and leaves it again, so only the
    // viewer's class is checked here.
    assertTrue(opens(driver, shelf, "Garden Plans") instanceof PdfViewerActivity);

    // Tapping a serial row shows the serial menu in place of the shelf, with the serial's title,
    // its issues as rows and their count.
    row(shelf, "Harbour Weekly").performClick();
    idle(shelf);
    assertEquals("Harbour Weekly", ((TextView) shelf.findViewById(R.id.serial_menu_title)).getText());
    assertTrue(titles(shelf).containsAll(Arrays.asList("No. 1", "No. 2")));
    assertEquals("2", ((TextView) shelf.findViewById(R.id.serial_count)).getText().toString());
    assertTrue(opens(driver, shelf, "No. 1") instanceof Epub30ViewerActivity);

    // Back closes the serial menu, and idling lets the shelf rows return before the next row is
    // found by title.
    shelf.findViewById(R.id.serial_menu_back_btn).performClick();
    idle(shelf);
    row(shelf, "The Orchard Year").performClick();
    idle(shelf);
    assertEquals("The Orchard Year", ((TextView) shelf.findViewById(R.id.serial_menu_title)).getText());
    assertTrue(opens(driver, shelf, "Spring") instanceof Epub30ViewerActivity);
    assertTrue(opens(driver, shelf, "Autumn") instanceof Epub30ViewerActivity);

    // A series with one volume on the shelf shows and opens that volume.
    shelf.findViewById(R.id.serial_menu_back_btn).performClick();
    idle(shelf);
    row(shelf, "Spring sowing").performClick();
    // Following the tap yields the viewer it opened, which is needed here to reach its page view.
    PdfViewerActivity viewer = (PdfViewerActivity) driver.follow();
    // The last page, then a tap on its right edge turns on from it.
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    pdf.loadPage(pdf.getPageCount() - 1);
    View page = viewer.findViewById(R.id.pageView).findViewById(R.id.bookPage);
    long t = SystemClock.uptimeMillis();
    // The touch lands at 95% of the page width and half its height, a tap on the right edge, with
    // down and up 20 ms apart.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    // The shelf's clock is moved on 600 ms so the viewer can act on the tap before the next
    // activity is followed.
    later(shelf, 600);
    Activity offer = driver.follow();
    assertTrue(String.valueOf(offer), offer instanceof OrderTypeActivity);
    // The offered order carries the next volume's book number, which is what the offer screen
    // starts from.
    assertEquals("400000002", ((B2COrder.Order) offer.getIntent().getParcelableExtra("order")).getBook_num());
  }

  /** Taps the row and follows the app to the viewer it opens (returned), then leaves the viewer. */
  private static Activity opens(AppDriver driver, BookShelfActivity shelf, String title) {
    // The row is tapped and then followed, so the viewer returned is the one this tap opened.
    row(shelf, title).performClick();
    Activity viewer = driver.follow();
    // Leaving through back and then waiting `QUIET` steps lets the viewer close and the shelf
    // settle before the caller taps another row.
    viewer.onBackPressed();
    driver.follow(QUIET);
    return viewer;
  }

  @Test
  public void theSearchListsTheBooksMatchingAWord() {
    // The author is set so that "Hong" matches this book only by author, since no title contains
    // it.
    DownloadDTO charlie = book("3", "Charlie", null, false);
    charlie.setAuthor("Hong Gil");
    add(book("1", "Alpha", null, false), book("2", "Bravo", null, false), charlie);
    BookShelfActivity shelf = ShelfFixture.open();

    // Menu entry 2 opens the search bar, as the visibility check that follows proves.
    menu(shelf, 2);
    assertEquals(View.VISIBLE, shelf.findViewById(R.id.search_bar).getVisibility());
    ((EditText) shelf.findViewById(R.id.search_query_text)).setText("Hong");
    click(shelf, R.id.search_edit_btn);
    // Only the book whose author contains the word is listed.
    assertEquals(Arrays.asList("Charlie"), titles(shelf));

    ((EditText) shelf.findViewById(R.id.search_query_text)).setText("Bravo");
    click(shelf, R.id.search_edit_btn);
    assertEquals(Arrays.asList("Bravo"), titles(shelf));

    // A space after the word still lists only the matching book.
    ((EditText) shelf.findViewById(R.id.search_query_text)).setText("Bravo ");
    click(shelf, R.id.search_edit_btn);
    assertEquals(Arrays.asList("Bravo"), titles(shelf));
  }

  /**
   * These qualifiers give a 600dp-wide screen, which makes the shelf use the tablet adapter in
   * place of the phone list.
   */
  @Test
  @Config(qualifiers = "w600dp-h4000dp")
  public void aTabletListsTheBooksInTwoColumns() {
    add(book("1", "Alpha", null, false), book("2", "Bravo", null, false));
    BookShelfActivity shelf = ShelfFixture.open();

    assertEquals(BookListForTabletAdapter.class, list(shelf).getAdapter().getClass());
    // The tablet grid lays books out in two columns.
    assertEquals(2, ((GridLayoutManager) list(shelf).getLayoutManager()).getSpanCount());
    assertTrue(titles(shelf).containsAll(Arrays.asList("Alpha", "Bravo")));
  }

  /**
   * The member number used in the download callback URL and in the library lookups that follow it.
   */
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";

  /** The store's pages show in the web view over the shelf (the app appends the member's number, none here). */
  private static WebView page(BookShelfActivity shelf) {
    return shelf.findViewById(R.id.webView1);
  }

  private static View webTab(BookShelfActivity shelf, int id) {
    // The id is searched under the web view's tab bar, so the tab button of that bar is the one
    // returned.
    return shelf.findViewById(R.id.tab_bar_webview).findViewById(id);
  }

  private static String message(Dialog dialog) {
    TextView message = dialog.findViewById(android.R.id.message);
    // A dialog without a message view yields "", so the comparisons that use this helper never
    // meet null.
    return message == null ? "" : message.getText().toString();
  }

  @Test
  public void homeLoadsTheStoreAndItsPageDownloadsTheMembersBooksAndOpensTheOneToView() throws Exception {
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = ShelfFixture.open(driver);

    click(shelf, R.id.tab_web_home);
    assertTrue(page(shelf).isShown());
    // No member is signed in, so the home URL ends with an empty `member_num` value.
    assertEquals(AppEnvironment.INIT_PAGE + "&member_num=", shadowOf(page(shelf)).getLastLoadedUrl());
    // The page's link to another app goes to it as a browser hands such a link on.
    String other = "intent://open?book_num=100000001#Intent;scheme=reader;package=com.other.reader;end";
    // Returning true means the web view does not load the link itself; the intent that was started
    // carries the link's package and the browsable category.
    assertTrue(shadowOf(page(shelf)).getWebViewClient().shouldOverrideUrlLoading(page(shelf), other));
    Intent handed = shadowOf(shelf).getNextStartedActivity();
    assertEquals("com.other.reader", handed.getPackage());
    assertTrue(handed.hasCategory(Intent.CATEGORY_BROWSABLE));
    // The callback URL is URL-encoded because it is passed as an argument to the page's `downCb`
    // bridge call.
    String cb = URLEncoder.encode(Store.downloadCallbackUrl(READER1, null), "utf-8");
    PageBridge.call(PageBridge.of(page(shelf)), "downCb", cb);
    // Following lets the downloads the callback started run, together with the activity they open.
    driver.follow();

    assertTrue(library().findBook(READER1, "100000001", "01", "U").isDownloaded());
    assertTrue(library().findBook(READER1, "100000003", "01", "B").isDownloaded());
    // `get()` fails the test if no `ViewNextBookActivity` was started; its book extra must be the
    // first book downloaded.
    Activity viewer = driver.opened.stream().filter(a -> a instanceof ViewNextBookActivity).findFirst().get();
    assertEquals("100000001", ((DownloadDTO) viewer.getIntent().getParcelableExtra("book")).getBook_num());
  }

  @Test
  public void theLibraryTabShowsTheNoticeUntilItIsNotWantedThenTheLibraryPage() {
    BookShelfActivity shelf = ShelfFixture.open();

    click(shelf, R.id.tab_library);
    // The latest dialog at this point is the library notice opened by the tab.
    Dialog notice = ShadowDialog.getLatestDialog();
    assertTrue(notice.isShowing());
    ((CheckBox) notice.findViewById(R.id.noti_b2b_dontshow)).setChecked(true);
    // Confirming with "don't show" checked dismisses the notice and loads the library page.
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    assertTrue(page(shelf).isShown());
    // The library page takes the member number as its first query parameter, so the URL ends in
    // "?member_num=" with no value.
    assertEquals(AppEnvironment.B2BLIBRARY_PAGE + "?member_num=", shadowOf(page(shelf)).getLastLoadedUrl());

    click(shelf, webTab(shelf, R.id.tab_bookshelf));
    assertFalse(page(shelf).isShown());
    click(shelf, R.id.tab_library);
    // The latest dialog is still the same object, so the second tap showed no new notice.
    assertEquals(notice, ShadowDialog.getLatestDialog());
    assertTrue(page(shelf).isShown());
  }

  @Test
  public void allDownloadFetchesTheShelfsBooksAndSerialSplitsNotOnTheDevice() throws Exception {
    // One bought book in the JSON shape the library stores through `putMyLibraryBook`; it is not
    // yet on the device.
    JSONObject book = new JSONObject().put("service_type", "buy").put("user_num", READER1).put("order_num", "O-1001")
        .put("book_num", "100000001").put("split_num", "01").put("file_type", "U").put("title", "The Lantern Keeper")
        .put("subtitle", "").put("name", "").put("author", "Mira Hollis").put("publisher", "Tidewater Press")
        .put("series_num", "").put("expire_date", "");
    library().putMyLibraryBook(new JSONArray().put(book));
    JSONArray splits = new JSONArray();
    for (int i = 1; i <= 2; i++) {
      // Two issues, splits "01" and "02", of one serial with serial counts 1 and 2.
      splits.put(new JSONObject().put("service_type", "buy").put("user_num", READER1).put("order_num", "O-1003")
          .put("serial_num", "se00000001").put("split_num", "0" + i).put("file_type", "U").put("serialcount", i)
          .put("title", "Harbour Weekly").put("name", "No. " + i).put("author", "H").put("publisher", "H"));
    }
    library().putMyLibrarySerial(splits);
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = ShelfFixture.open(driver);

    // The footer's download-all button asks for confirmation; the positive button starts the
    // downloads, which `follow` then drives.
    click(shelf, R.id.footer_all_download);
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    driver.follow();

    assertTrue(library().findBook(READER1, "100000001", "01", "U").isDownloaded());
    // The serial is looked up as a book by its serial number, and its id then keys both of its
    // splits.
    long serial = library().findBook("se00000001").getId();
    assertTrue(library().findSerial(serial, "01", "U").isDownloaded());
    assertTrue(library().findSerial(serial, "02", "U").isDownloaded());
  }

  @Test
  public void buyListAndFreeGiftLoadTheirPagesAndTheFreeGiftIsMarkedUntilOpened() {
    BookShelfActivity shelf = ShelfFixture.open();
    // A drawable on the free-gift button marks a gift the user has not opened yet.
    assertNotNull(((ImageView) shelf.findViewById(R.id.free_gift)).getDrawable());

    click(shelf, R.id.footer_buy_list);
    assertEquals(AppEnvironment.REDOWNLOAD_PAGE + "&member_num=", shadowOf(page(shelf)).getLastLoadedUrl());
    // The buy-list page gets the page bridge, so pages loaded there can call back into the app.
    assertNotNull(PageBridge.of(page(shelf)));
    click(shelf, webTab(shelf, R.id.tab_bookshelf));

    click(shelf, R.id.footer_free_gift);
    assertEquals(AppEnvironment.FREE_GIFT_URL + "&member_num=", shadowOf(page(shelf)).getLastLoadedUrl());
    assertTrue(webTab(shelf, R.id.navi_free_gift).isShown());
    // Opening the gift clears its mark and stores the clicked date in the preferences.
    assertNull(((ImageView) shelf.findViewById(R.id.free_gift)).getDrawable());
    assertEquals("2026-02-11 09:30:00", pref().getFreegiftNewDateClicked());
    // The free-gift back button hides the web view and shows the shelf again.
    click(shelf, webTab(shelf, R.id.backBtn_free_gift));
    assertFalse(page(shelf).isShown());
  }

  @Test
  public void theStoresCurrentNoticeShowsOnce() {
    ShelfFixture.open();
    // A second launch after the shelf has opened must not show the same notice again.
    new AppDriver().launch();

    // The notice is counted by its message text among all dialogs shown in the test, so showing it
    // twice would fail the count check.
    long shown = ShadowDialog.getShownDialogs().stream()
        .filter(d -> message(d).equals("Bookmarks now follow you to every device.")).count();
    assertEquals(1, shown);
    // The id of the notice that was shown is stored, which is how the app knows not to show it
    // again.
    assertEquals(7, pref().getNoticeId());
  }
}
