/*
 * Tests of the shelf's edit mode: menu entry 1 switches it on, row clicks select books, and the
 * footer actions act on that selection. Deletion is checked in three places: the library rows, the
 * files on disk and the shelf's titles. Select-all is checked on the second list page, where it
 * must count only that page's books.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.press;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.scrollTo;
import static com.melveto.ui.ShelfFixture.text;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.DownloadDTO;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class EditModeTest {
  @Test
  public void selectedBooksAreDeletedWithTheirFiles() {
    // Each book gets a file, and the deletion checks test those files on disk.
    List<DownloadDTO> books = add(book("1", "Alpha", null, true), book("2", "Beta", null, true),
        book("3", "Gamma", null, true));
    BookShelfActivity shelf = ShelfFixture.open();

    // Menu entry 1 turns on edit mode, so the row clicks that follow select rows instead of
    // opening books.
    menu(shelf, 1);
    click(shelf, row(shelf, "Alpha"));
    click(shelf, row(shelf, "Gamma"));
    // The counter shows the two selected books.
    assertEquals("2", text(shelf, R.id.edit_select_count));
    click(shelf, R.id.edit_delete);
    // Delete asks for confirmation; only the positive button removes the books.
    press(shelf, DialogInterface.BUTTON_POSITIVE);

    assertNull(library().getBook(books.get(0).getId()));
    assertNull(library().getBook(books.get(2).getId()));
    // The unselected book keeps both its row and its file.
    assertNotNull(library().getBook(books.get(1).getId()));
    assertFalse(new File(books.get(0).getFile_name()).exists());
    assertFalse(new File(books.get(2).getFile_name()).exists());
    assertTrue(new File(books.get(1).getFile_name()).exists());
    assertTrue(titles(shelf).contains("Beta"));
    assertFalse(titles(shelf).contains("Alpha"));
  }

  /**
   * 120 books fill a 100-row first page and leave 20 for the second.
   */
  @Test
  public void selectAllOnTheLastPageCountsItsBooksOnly() {
    DownloadDTO[] books = new DownloadDTO[120];
    for (int i = 0; i < books.length; i++) {
      books[i] = book(String.valueOf(1000 + i), String.format("0 Book %03d", i), null, false);
    }
    add(books);
    BookShelfActivity shelf = ShelfFixture.open();
    // The total comes from the library, so the expected count is total minus the 100 books of the
    // first page.
    int total = library().getBookCount(0);
    // Clicking position 100, the load-next row, moves the shelf to the second page before edit
    // mode starts.
    click(shelf, scrollTo(shelf, 100));

    menu(shelf, 1);
    click(shelf, R.id.edit_all_select);
    // Select-all counts only the books on the page shown, 20 here, not all books in the library.
    assertEquals(String.valueOf(total - 100), text(shelf, R.id.edit_select_count));
  }
}
