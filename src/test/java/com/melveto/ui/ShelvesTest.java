/*
 * Drives the shelf screen through its drawer, edit mode and touch gestures, then checks both the
 * views and the library store. Each test seeds books, shelves and the saved shelf name straight
 * through the library manager and preference, opens the shelf with ShelfFixture.open, and then
 * acts through clicks, dialogs and dispatched touch events so the screen's own handlers make the
 * changes. Order and membership are read back from library(), because the sort and bookshelf_id
 * fields are what persist.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.idle;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.pref;
import static com.melveto.ui.ShelfFixture.press;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.shelfRow;
import static com.melveto.ui.ShelfFixture.shown;
import static com.melveto.ui.ShelfFixture.text;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.BookshelfDTO;
import com.melveto.mylibrary.dto.DownloadDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class ShelvesTest {
  /** Adds a shelf through the drawer's add button and its name dialog. */
  private static void addShelf(BookShelfActivity shelf, String name) {
    // The add button opens NaviBookAddDialogFragment; shown finds it among the activity's
    // fragments, which works because click idles the main looper first.
    click(shelf, R.id.addRow);
    NaviBookAddDialogFragment dialog = shown(shelf, NaviBookAddDialogFragment.class);
    ((EditText) dialog.requireView().findViewById(R.id.bookshelf_name)).setText(name);
    click(shelf, dialog.requireView().findViewById(R.id.ok_btn));
  }

  @Test
  public void theDrawerAddsRenamesAndReordersShelves() {
    BookShelfActivity shelf = ShelfFixture.open();
    addShelf(shelf, "Work");
    addShelf(shelf, "Home");
    // Shelves added one after another get sort 1, then 2, so sort counts from 1 among the added
    // shelves.
    assertEquals(1, library().getBookshelf("Work").getSort());
    assertEquals(2, library().getBookshelf("Home").getSort());

    // Edit mode gives each drawer row edit and delete buttons; the edit button reopens the same
    // dialog, prefilled with the current name.
    click(shelf, R.id.editRow);
    click(shelf, shelfRow(shelf, "Work").findViewById(R.id.edit_btn));
    NaviBookAddDialogFragment dialog = shown(shelf, NaviBookAddDialogFragment.class);
    EditText name = dialog.requireView().findViewById(R.id.bookshelf_name);
    assertEquals("Work", name.getText().toString());
    name.setText("Office");
    click(shelf, dialog.requireView().findViewById(R.id.ok_btn));
    // A rename replaces the name in place: the old name no longer resolves, and the new one keeps
    // sort 1.
    assertNull(library().getBookshelf("Work"));
    assertEquals(1, library().getBookshelf("Office").getSort());

    // Drag "Home" above "Office" in edit mode: long-press, move up past that row, release.
    click(shelf, R.id.editRow);
    RecyclerView drawer = shelf.findViewById(R.id.drawerList);
    View home = shelfRow(shelf, "Home");
    float x = home.getX() + home.getWidth() / 2f;
    float from = home.getY() + home.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    // The down event followed by a 1000 ms wait lets the list's long-press start a drag before any
    // move arrives.
    drawer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
    ShelfFixture.later(shelf, 1000);
    // The target is one and a half rows above the row's centre, which is past the row above it;
    // with rows 100 px tall it lies 150 px up, reached in ten 15 px steps 20 ms apart.
    float to = from - 1.5f * home.getHeight();
    for (int i = 1; i <= 10; i++) {
      long t = SystemClock.uptimeMillis();
      drawer.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
      ShelfFixture.later(shelf, 20);
    }
    long up = SystemClock.uptimeMillis();
    drawer.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, to, 0));
    ShelfFixture.later(shelf, 1000);
    // The drop swaps the two sort values, so the drag is saved to the library and not only to the
    // drawer's order.
    assertEquals(1, library().getBookshelf("Home").getSort());
    assertEquals(2, library().getBookshelf("Office").getSort());
  }

  @Test
  public void deletingAShelfPutsItsBooksOnTheDefaultShelf0() {
    List<DownloadDTO> books = add(book("1", "Alpha", null, false));
    library().addBookshelf("Work");
    BookshelfDTO work = library().getBookshelf("Work");
    // Puts the book on Work and saves Work as the current shelf, so the screen opens on it.
    library().moveBookshelf("Work", new java.util.ArrayList<>(Arrays.asList(books.get(0).getId())));
    pref().setBookshelfName("Work");
    pref().save();
    BookShelfActivity shelf = ShelfFixture.open();
    assertEquals("Work", text(shelf, R.id.toolbar_title));
    assertEquals(Arrays.asList("Alpha"), titles(shelf));

    click(shelf, R.id.editRow);
    click(shelf, shelfRow(shelf, "Work").findViewById(R.id.delete_btn));
    press(shelf, DialogInterface.BUTTON_POSITIVE);

    assertNull(library().getBookshelf(work.getId()));
    // A deleted shelf's books get bookshelf_id 0, and both the saved and the shown shelf name
    // change to that shelf's name, which lists the book.
    assertEquals(0, library().getBook(books.get(0).getId()).getBookshelf_id());
    assertEquals("기본책장", pref().getBookshelfName());
    assertEquals("기본책장", text(shelf, R.id.toolbar_title));
    assertTrue(titles(shelf).contains("Alpha"));
  }

  @Test
  public void selectedBooksMoveToTheShelfPickedInTheDrawer() {
    List<DownloadDTO> books = add(book("1", "Alpha", null, false), book("2", "Beta", null, false));
    library().addBookshelf("Work");
    BookShelfActivity shelf = ShelfFixture.open();

    // Item 1 turns on edit mode, where a row click marks the book instead of opening it.
    menu(shelf, 1);
    click(shelf, row(shelf, "Beta"));
    click(shelf, R.id.edit_move);
    // With a move pending, tapping a drawer row picks the target shelf, and the screen then
    // switches to that shelf.
    click(shelf, shelfRow(shelf, "Work").findViewById(R.id.navi_row));

    assertEquals(library().getBookshelf("Work").getId(), library().getBook(books.get(1).getId()).getBookshelf_id());
    assertEquals(0, library().getBook(books.get(0).getId()).getBookshelf_id());
    assertEquals("Work", text(shelf, R.id.toolbar_title));
    assertEquals(Arrays.asList("Beta"), titles(shelf));
  }

  @Test
  public void aSidewaysSwipeSwitchesToTheNextShelf() {
    add(book("1", "Alpha", null, false));
    library().addBookshelf("Work");
    BookShelfActivity shelf = ShelfFixture.open();
    RecyclerView list = ShelfFixture.list(shelf);
    int width = shelf.getResources().getDisplayMetrics().widthPixels;
    float y = 100;
    long down = SystemClock.uptimeMillis();
    // A fling from near the right edge to near the left: four moves, each a quarter of the width
    // minus 20 px, 25 ms apart, then up at 110 ms; at 360 px wide each move is 85 px.
    list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 10, y, 0));
    for (int i = 1; i <= 4; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 25, MotionEvent.ACTION_MOVE, width - 10 - i * (width - 20) / 4f, y, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10, y, 0));
    idle(shelf);

    // The swipe goes from the default shelf to the next one, Work, which holds no books.
    assertEquals("Work", pref().getBookshelfName());
    assertEquals("Work", text(shelf, R.id.toolbar_title));
    assertEquals(0, titles(shelf).size());
  }
}
