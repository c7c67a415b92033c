package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.idle;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.list;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.scrollTo;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class BookShelfTest {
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

  @Test
  public void serialsAndSeriesOpenIntoTheirVolumes() {
    DownloadDTO serial = book("S1", "Serial One", null, false);
    serial.setService_type(2);
    ArrayList<SerialSplitDTO> episodes = new ArrayList<>();
    for (int i = 1; i <= 2; i++) {
      SerialSplitDTO episode = new SerialSplitDTO();
      episode.setSplit_num(String.valueOf(i));
      episode.setFile_type("U");
      episode.setSerialcount(i);
      episode.setName("Episode " + i);
      episode.setService_type(1);
      episodes.add(episode);
    }
    library().putMyLibrarySerial(serial, episodes);
    ArrayList<DownloadDTO> volumes = new ArrayList<>();
    for (int i = 1; i <= 2; i++) {
      DownloadDTO volume = book("20" + i, "Series One " + i, null, false);
      volume.setSeries_num("SR1");
      volume.setSeries_title("Series One");
      volume.setCover_book_num("200");
      volume.setSeries_count(i);
      volume.setName("Volume " + i);
      volumes.add(volume);
    }
    library().putMyLibraryBook(volumes, null);
    BookShelfActivity shelf = ShelfFixture.open();

    row(shelf, "Serial One").performClick();
    idle(shelf);
    assertEquals("Serial One", ((TextView) shelf.findViewById(R.id.serial_menu_title)).getText());
    assertEquals(Arrays.asList("Episode 1", "Episode 2"), titles(shelf));
    assertEquals("2", ((TextView) shelf.findViewById(R.id.serial_count)).getText().toString());

    shelf.findViewById(R.id.serial_menu_back_btn).performClick();
    idle(shelf);
    row(shelf, "Series One").performClick();
    idle(shelf);
    assertEquals("Series One", ((TextView) shelf.findViewById(R.id.serial_menu_title)).getText());
    assertTrue(titles(shelf).containsAll(Arrays.asList("Volume 1", "Volume 2")));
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
