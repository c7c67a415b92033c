/*
 * Checks the start path on a fresh install: the first launch shows the welcome screen, skipping it
 * settles on the shelf with the store's free books added, and a second launch in the same test
 * goes straight to the shelf, since the second driver shares the app and leaves the store's data
 * as it was.
 */
package com.melveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.ui.BookShelfActivity;
import com.melveto.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void firstRunShowsTheWelcomeScreenAndPutsTheFreeBooksOnTheShelfLaterRunsTheShelf() {
    AppDriver driver = new AppDriver();
    Activity first = driver.launch();
    assertEquals(WelcomeActivity.class, first.getClass());

    first.findViewById(R.id.btn_skip).performClick();
    // follow runs until 100 steps in a row change nothing, giving the first-run work time to land
    // before the library is read.
    assertEquals(BookShelfActivity.class, driver.follow().getClass());
    // The first run downloaded the store's free books onto the shelf.
    MyLibraryManager library = BookPlayer.getInstance().getMyLibraryManager();
    assertEquals("Small Rivers", library.findBook("100000002").getTitle());
    assertEquals(5, library.findBook("100000004").getService_type());
    assertTrue(BookPlayer.getInstance().getPreference().isDownloadFreeBook());

    assertEquals(BookShelfActivity.class, new AppDriver().launch().getClass());
  }
}
