/*
 * Pins a shelf row as a launcher shortcut, replays it, and checks where each kind of book sends
 * the user. pinFirstRow opens the shelf, long-presses its first row, picks the first menu entry
 * and reads the pinned shortcut's intent. launchShortcut starts IntentActivity with that intent,
 * declines the dialogs it shows, and returns the next started activity. ExtraShortcutActivity is
 * then built with that intent, and the test checks the toast and the activity it starts.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SeriesDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void shelfShortcutOpensItsBook() throws Exception {
    LibraryBooks.download("buy", "200001", "Pinned", "");
    Intent launch = pinFirstRow();
    // The pinned intent targets IntentActivity, which passes the launch on to
    // ExtraShortcutActivity.
    assertEquals(IntentActivity.class.getName(), launch.getComponent().getClassName());

    Intent next = launchShortcut(launch);
    assertEquals(ExtraShortcutActivity.class.getName(), next.getComponent().getClassName());
    Robolectric.buildActivity(ExtraShortcutActivity.class, next).setup();
    Intent load = shadowOf(app).getNextStartedActivity();
    assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
    // A bought book reaches LoadActivity with its DownloadDTO under "book".
    assertEquals("200001", ((DownloadDTO) load.getParcelableExtra("book")).getBook_num());
  }

  @Test
  public void shelfShortcutOfASeriesOpensItsVolume() throws Exception {
    LibraryBooks.seriesVolume("300001", "S300", "Volume one");
    Intent launch = pinFirstRow();

    Robolectric.buildActivity(ExtraShortcutActivity.class, launchShortcut(launch)).setup();
    Intent load = shadowOf(app).getNextStartedActivity();
    assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
    // A series volume is sent under "series" as a SeriesDTO instead.
    assertEquals("300001", ((SeriesDTO) load.getParcelableExtra("series")).getBook_num());
  }

  @Test
  public void expiredRentalShortcutShowsTheExpiryMessage() throws Exception {
    LibraryBooks.download("rental", "200002", "Lapsed", "2020-01-01 00:00:00");
    Intent launch = pinFirstRow();

    Robolectric.buildActivity(ExtraShortcutActivity.class, launchShortcut(launch)).setup();
    // An expired rental stops at a toast and a return to the shelf, without loading.
    assertEquals(app.getString(R.string.dialog_book_b2c_expired), ShadowToast.getTextOfLatestToast());
    assertEquals(BookShelfActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void kpcBookShortcutIsRefusedWithItsMessage() throws Exception {
    LibraryBooks.download("buy", "200003", "Protected", "", "F");
    Intent launch = pinFirstRow();

    Robolectric.buildActivity(ExtraShortcutActivity.class, launchShortcut(launch)).setup();
    // The book seeded with the extra "F" argument is refused with the invalid_kpc_book toast and
    // sent back to the shelf.
    assertEquals(app.getString(R.string.invalid_kpc_book), ShadowToast.getTextOfLatestToast());
    assertEquals(BookShelfActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void lockedBookShortcutAsksForThePasswordBeforeAnyOtherCheck() throws Exception {
    DownloadDTO book = LibraryBooks.download("rental", "200004", "Locked", "2020-01-01 00:00:00");
    LibraryBooks.lock(book, "1234");
    Intent launch = pinFirstRow();

    Robolectric.buildActivity(ExtraShortcutActivity.class, launchShortcut(launch)).setup();
    Intent shelf = shadowOf(app).getNextStartedActivity();
    assertEquals(BookShelfActivity.class.getName(), shelf.getComponent().getClassName());
    // This rental is also expired, yet it reaches the shelf with a lockBook extra and no toast,
    // which shows the lock check runs before the expiry check.
    assertEquals("200004", ((DownloadDTO) shelf.getParcelableExtra("lockBook")).getBook_num());
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }

  /** Long-presses the shelf's first row, picks "add shortcut", and returns the pinned intent. */
  private Intent pinFirstRow() {
    BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView rows = shelf.findViewById(R.id.book_list_view);
    // The test seeds one book, so position 0 is that book; the long-press opens an androidx alert
    // whose first entry adds the shortcut.
    rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
    androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    menu.getListView().performItemClick(null, 0, 0);
    ShortcutInfo pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
    // Empties the started-activity queue so that later getNextStartedActivity calls see only what
    // the shortcut launch starts.
    while (shadowOf(app).getNextStartedActivity() != null) {}
    return pinned.getIntent();
  }

  /** The launcher starts the shortcut's intent; returns what IntentActivity starts. */
  private Intent launchShortcut(Intent launch) {
    Robolectric.buildActivity(IntentActivity.class, launch).setup();
    // The Play services prompt: "no" (the shelf's notice of the store may show over it).
    for (Dialog prompt : ShadowDialog.getShownDialogs()) {
      if (prompt instanceof androidx.appcompat.app.AlertDialog && prompt.isShowing()) {
        ((androidx.appcompat.app.AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      }
    }
    // Idling runs the queued start of the next activity before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }
}
