package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.idle;
import static com.melveto.ui.ShelfFixture.later;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.list;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.scrollTo;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.B2COrder;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.pdfreader.PdfPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class BookShelfTest {
  /** Owns the store's PDF, both volumes of The Orchard Year, Seed Catalogue 1 and Harbour Weekly. */
  private static final String READER6 = "5D1C2A10-4B7E-4F0A-9C3D-000000000006";
  /** Quiet steps (50 ms) after which leaving a viewer has settled. */
  private static final int QUIET = 20;

  @Test
  public void listsTheShelfLastReadFirstInPagesOf100() {
    DownloadDTO[] books = new DownloadDTO[150];
    for (int i = 0; i < books.length; i++) {
      books[i] = book(String.valueOf(1000 + i), String.format("0 Book %03d", i), null, false);
    }
    add(books);
    add(book("999", "Read Last", "2026-12-10 10:00:00", true));
    BookShelfActivity shelf = ShelfFixture.open();
    int total = library().getBookCount(0);

    assertEquals("Read Last", titles(shelf).get(0));
    assertEquals(View.VISIBLE, row(shelf, "Read Last").findViewById(R.id.read_book_img).getVisibility());
    assertEquals(String.valueOf(total), ((TextView) shelf.findViewById(R.id.toolbar_bookcount)).getText());
    // 100 books and the row that loads the next page.
    assertEquals(101, list(shelf).getAdapter().getItemCount());
    View next = scrollTo(shelf, 100);
    assertEquals(View.VISIBLE, next.findViewById(R.id.book_list_layout_pendding).getVisibility());

    next.performClick();
    idle(shelf);
    // The previous page's row, then the remaining books from the 100th on.
    assertEquals(1 + total - 100, list(shelf).getAdapter().getItemCount());
    View previous = scrollTo(shelf, 0);
    assertEquals(View.VISIBLE, previous.findViewById(R.id.book_list_layout_pendding).getVisibility());
    assertEquals("0 Book 099", ((TextView) scrollTo(shelf, 1).findViewById(R.id.row_text)).getText());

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
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = ShelfFixture.open(driver);
    // The member's books, then the serial's issues (the shelf takes those in a call of their own).
    ShelfFixture.fromStore(driver, shelf, READER6, "O-6001", "O-6002");
    assertTrue(titles(shelf).toString(), titles(shelf).containsAll(Arrays.asList("Garden Plans", "The Orchard Year", "Spring sowing", "Harbour Weekly")));
    assertTrue(opens(driver, shelf, "Garden Plans") instanceof PdfViewerActivity);

    row(shelf, "Harbour Weekly").performClick();
    idle(shelf);
    assertEquals("Harbour Weekly", ((TextView) shelf.findViewById(R.id.serial_menu_title)).getText());
    assertTrue(titles(shelf).containsAll(Arrays.asList("No. 1", "No. 2")));
    assertEquals("2", ((TextView) shelf.findViewById(R.id.serial_count)).getText().toString());
    assertTrue(opens(driver, shelf, "No. 1") instanceof Epub30ViewerActivity);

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
    PdfViewerActivity viewer = (PdfViewerActivity) driver.follow();
    // The last page, then a tap on its right edge turns on from it.
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    pdf.loadPage(pdf.getPageCount() - 1);
    View page = viewer.findViewById(R.id.pageView).findViewById(R.id.bookPage);
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    later(shelf, 600);
    Activity offer = driver.follow();
    assertTrue(String.valueOf(offer), offer instanceof OrderTypeActivity);
    assertEquals("400000002", ((B2COrder.Order) offer.getIntent().getParcelableExtra("order")).getBook_num());
  }

  /** Taps the row and follows the app to the viewer it opens (returned), then leaves the viewer. */
  private static Activity opens(AppDriver driver, BookShelfActivity shelf, String title) {
    row(shelf, title).performClick();
    Activity viewer = driver.follow();
    viewer.onBackPressed();
    driver.follow(QUIET);
    return viewer;
  }

  @Test
  public void theSearchListsTheBooksMatchingAWord() {
    DownloadDTO charlie = book("3", "Charlie", null, false);
    charlie.setAuthor("Hong Gil");
    add(book("1", "Alpha", null, false), book("2", "Bravo", null, false), charlie);
    BookShelfActivity shelf = ShelfFixture.open();

    menu(shelf, 2);
    assertEquals(View.VISIBLE, shelf.findViewById(R.id.search_bar).getVisibility());
    ((EditText) shelf.findViewById(R.id.search_query_text)).setText("Hong");
    click(shelf, R.id.search_edit_btn);
    assertEquals(Arrays.asList("Charlie"), titles(shelf));

    ((EditText) shelf.findViewById(R.id.search_query_text)).setText("Bravo");
    click(shelf, R.id.search_edit_btn);
    assertEquals(Arrays.asList("Bravo"), titles(shelf));
  }

  @Test
  @Config(qualifiers = "w600dp-h4000dp")
  public void aTabletListsTheBooksInTwoColumns() {
    add(book("1", "Alpha", null, false), book("2", "Bravo", null, false));
    BookShelfActivity shelf = ShelfFixture.open();

    assertEquals(BookListForTabletAdapter.class, list(shelf).getAdapter().getClass());
    assertEquals(2, ((GridLayoutManager) list(shelf).getLayoutManager()).getSpanCount());
    assertTrue(titles(shelf).containsAll(Arrays.asList("Alpha", "Bravo")));
  }
}
