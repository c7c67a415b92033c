/*
 * Drives the bookshelf's option menu under Robolectric. Books are added through ShelfFixture and
 * the shelf is opened. The menu is shown and its check views are clicked, then the shelf's list
 * and the saved Preference are read back. The first test checks that title sort and grid view take
 * effect and persist. The second recreates the shelf while the menu is shown and checks that the
 * restored menu still sorts the new shelf.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.click;
import static com.melveto.ui.ShelfFixture.idle;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.list;
import static com.melveto.ui.ShelfFixture.menu;
import static com.melveto.ui.ShelfFixture.shown;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melveto.AppDriver;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.Sort;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class OptionMenuTest {
  @Test
  public void gridViewAndTitleSortAreChosenAndKept() {
    add(book("1", "Alpha", "2026-12-01 10:00:00", false), book("2", "Bravo", "2026-12-05 10:00:00", false),
        book("3", "Charlie", "2026-12-10 10:00:00", false));
    BookShelfActivity shelf = ShelfFixture.open();
    List<String> byReading = titles(shelf);
    // With the default order, the more recently read Bravo comes before Alpha.
    assertTrue(byReading.indexOf("Bravo") < byReading.indexOf("Alpha"));

    menu(shelf, 3);
    click(shelf, shown(shelf, OptionMenuFragment.class).requireView().findViewById(R.id.title_order_check));
    List<String> byTitle = titles(shelf);
    // The last-read book stays first; the others follow by title.
    assertEquals("Charlie", byTitle.get(0));
    assertTrue(byTitle.indexOf("Alpha") < byTitle.indexOf("Bravo"));

    menu(shelf, 3);
    click(shelf, shown(shelf, OptionMenuFragment.class).requireView().findViewById(R.id.grid_type_check));
    // The grid shows the covers, one cell a book.
    assertEquals(BookGridAdapter.class, list(shelf).getAdapter().getClass());
    assertTrue(list(shelf).getLayoutManager() instanceof GridLayoutManager);
    // The grid has one child view for each book the library counts.
    assertEquals(library().getBookCount(0), list(shelf).getChildCount());

    // A new Preference built from the application, not the shelf's own, so these values must come
    // from storage.
    Preference saved = new Preference(RuntimeEnvironment.getApplication());
    assertEquals(1, saved.isListOrThumnail());
    assertEquals(Sort.TITLE, saved.getDefaultSort());
  }

  /** The menu shown when the system recreates the shelf (a rotation) comes back and still sorts. */
  @Test
  public void theOptionMenuShownWhileTheShelfIsRecreatedStillSorts() {
    add(book("1", "Alpha", "2026-12-01 10:00:00", false), book("2", "Bravo", "2026-12-05 10:00:00", false),
        book("3", "Charlie", "2026-12-10 10:00:00", false));
    // The driver is kept so that its controller can recreate the shelf it opened.
    AppDriver driver = new AppDriver();
    BookShelfActivity shelf = ShelfFixture.open(driver);

    menu(shelf, 3);
    // recreate() yields a new activity, so the old reference is replaced.
    shelf = (BookShelfActivity) driver.controller(shelf).recreate().get();
    // Idling lets the restored menu fragment attach before it is looked up.
    idle(shelf);
    click(shelf, shown(shelf, OptionMenuFragment.class).requireView().findViewById(R.id.title_order_check));
    assertTrue(titles(shelf).indexOf("Alpha") < titles(shelf).indexOf("Bravo"));
  }
}
