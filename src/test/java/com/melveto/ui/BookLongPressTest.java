/*
 * Tests of the shelf's long-press menu on one book row, run under Robolectric. Each test seeds the
 * library with `add(book(...))`, opens `BookShelfActivity` and picks a menu entry by its label
 * through `ShelfFixture`. It then checks the result where the shelf puts it: the pinned shortcuts,
 * the book's row in the library, the shelf's visible titles, or the intent the shelf started. The
 * lock test covers the whole round trip in one activity: set a password, fail with a wrong one,
 * open with the right one, then remove the lock.
 */
package com.melveto.ui;

import static com.melveto.ui.ShelfFixture.add;
import static com.melveto.ui.ShelfFixture.alert;
import static com.melveto.ui.ShelfFixture.book;
import static com.melveto.ui.ShelfFixture.library;
import static com.melveto.ui.ShelfFixture.longPressPick;
import static com.melveto.ui.ShelfFixture.press;
import static com.melveto.ui.ShelfFixture.row;
import static com.melveto.ui.ShelfFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.DownloadDTO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The `ShelfFixture.SCREEN` qualifiers fix the device configuration so rows lay out the same way
 * in every test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShelfFixture.SCREEN)
public class BookLongPressTest {
  @Test
  public void aShortcutToTheBookIsPinnedOnTheHomeScreen() {
    add(book("77", "Alpha", null, true));
    BookShelfActivity shelf = ShelfFixture.open();

    // `longPressPick` long-presses the row found by its shown title and picks the entry whose text
    // equals the given string, so the label is read from the same resource the menu uses.
    longPressPick(shelf, row(shelf, "Alpha"), shelf.getString(R.string.dialog_book_add_shortcut));

    // Exactly one pinned shortcut is expected, so a second pick in this test would fail the size
    // check.
    List<ShortcutInfo> pinned = shelf.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    assertEquals(1, pinned.size());
    assertEquals("Alpha", pinned.get(0).getShortLabel().toString());
    Intent intent = pinned.get(0).getIntent();
    assertEquals(IntentActivity.class.getName(), intent.getComponent().getClassName());
    // The defaults (0 and a missing string) cannot pass, so both extras must really be set on the
    // shortcut's intent.
    assertEquals(1, intent.getIntExtra("shortcutTarget", 0));
    assertEquals("77", intent.getStringExtra("shortcutBookNum"));
  }

  @Test
  public void aLockedBookOpensOnlyWithItsPassword() {
    List<DownloadDTO> books = add(book("1", "Alpha", null, true));
    // The id given on insert is the key for every later `getBook` read of this book.
    long id = books.get(0).getId();
    BookShelfActivity shelf = ShelfFixture.open();

    longPressPick(shelf, row(shelf, "Alpha"), shelf.getString(R.string.dialog_book_lock));
    ((EditText) alert().findViewById(R.id.input_lock_password)).setText("4321");
    ((EditText) alert().findViewById(R.id.input_lock_password_confirm)).setText("4321");
    // The positive button submits both fields; since they match, "4321" must end up as the book's
    // stored lock password.
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    assertEquals("4321", library().getBook(id).getLock_password());
    // A locked book hides its title.
    assertTrue(titles(shelf).contains("Alp..."));

    // The row is looked up by its shortened title from here on, because "Alpha" is no longer shown
    // while the book is locked.
    row(shelf, "Alp...").performClick();
    // Idling lets the click's password dialog appear before `alert()` reads it.
    ShelfFixture.idle(shelf);
    EditText password = alert().findViewById(R.id.input_lock_password);
    password.setText("1111");
    // A wrong password must show the incorrect-password toast, keep the dialog open and start no
    // activity, as the next three checks show.
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    assertEquals(shelf.getString(R.string.dialog_incorrect_lock_password), ShadowToast.getTextOfLatestToast());
    assertTrue(alert().isShowing());
    assertNull(shadowOf(shelf).getNextStartedActivity());
    password.setText("4321");
    // The keyboard's done action submits the field just like the positive button; the right
    // password then starts `LoadActivity` with this book as a parcelable extra.
    password.onEditorAction(EditorInfo.IME_ACTION_DONE);
    ShelfFixture.idle(shelf);
    Intent opened = shadowOf(shelf).getNextStartedActivity();
    assertEquals(LoadActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(id, ((DownloadDTO) opened.getParcelableExtra("book")).getId());

    // Removing the lock asks for the password once, with no confirm field.
    longPressPick(shelf, row(shelf, "Alp..."), shelf.getString(R.string.dialog_book_lock_cancel));
    ((EditText) alert().findViewById(R.id.input_lock_password)).setText("4321");
    press(shelf, DialogInterface.BUTTON_POSITIVE);
    // An unlocked book stores an empty string, not null, and its full title is shown again.
    assertEquals("", library().getBook(id).getLock_password());
    assertTrue(titles(shelf).contains("Alpha"));
  }

  @Test
  public void bookInfoShowsTheBooksDetails() {
    // ISBN and fixed price are set before `add` so they are stored with the row and can show in
    // the info dialog.
    DownloadDTO alpha = book("1", "Alpha", null, false);
    alpha.setIsbn("9780000000001");
    alpha.setFixed_price(12000);
    add(alpha);
    BookShelfActivity shelf = ShelfFixture.open();

    longPressPick(shelf, row(shelf, "Alpha"), shelf.getString(R.string.dialog_book_info));

    // Each check passes the whole message as its failure text, so a missing detail shows what the
    // dialog actually said.
    String message = ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    assertTrue(message, message.contains("Alpha"));
    assertTrue(message, message.contains("author 1"));
    assertTrue(message, message.contains("publisher"));
    assertTrue(message, message.contains("9780000000001"));
    assertTrue(message, message.contains("12000"));
  }
}
