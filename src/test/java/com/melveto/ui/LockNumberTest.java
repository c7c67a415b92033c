/*
 * Tests the app lock PIN. It is registered from the settings by typing it twice, asked for at the
 * next launch before the shelf, changed only after the current PIN is given, and released by
 * typing it again. type() presses the number pad one digit at a time. acknowledgeRefusal() closes
 * the warning shown when a PIN is refused. saved() reads a new Preference so the checks see what
 * was stored.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.melveto.AppDriver;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockNumberTest {
  /**
   * Each view sits at the index of its own digit, so PAD[digit - '0'] finds the button: '7' - '0'
   * is 7, which gives number_pad_7.
   */
  private static final int[] PAD = {
    R.id.number_pad_0, R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_3, R.id.number_pad_4,
    R.id.number_pad_5, R.id.number_pad_6, R.id.number_pad_7, R.id.number_pad_8, R.id.number_pad_9
  };

  private static void type(Activity lock, String digits) {
    for (char digit : digits.toCharArray()) {
      lock.findViewById(PAD[digit - '0']).performClick();
    }
    // A single idle after all the digits lets the lock screen compare the PIN, show its warning or
    // finish before the test checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Presses "OK" on the "the PINs differ" warning, which is shown when a PIN is refused. */
  private static void acknowledgeRefusal(Activity lock) {
    androidx.appcompat.app.AlertDialog warning = ShelfFixture.alert();
    assertTrue(warning.isShowing());
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Preference saved() {
    // A new Preference built from the application reads the stored values, not any copy held in
    // memory.
    return new Preference(RuntimeEnvironment.getApplication());
  }

  @Test
  public void aPinSetInTheSettingsIsAskedAtTheNextStart() {
    AppDriver driver = AppSettingTest.firstStart();
    Activity settings = AppSettingTest.settings(driver);
    settings.findViewById(R.id.appset_melveto_lock).performClick();
    Activity register = driver.follow(20);
    type(register, "2580");
    // After the first four digits, the same screen asks for the PIN a second time instead of
    // saving it.
    assertEquals("암호를 한 번 더 입력해주세요.", ShelfFixture.text(register, R.id.lock_num_sub_title));
    type(register, "2581");
    acknowledgeRefusal(register);
    // After a mismatch, nothing is stored and the lock stays off.
    assertFalse(saved().getLockBookshelfApp());
    type(register, "2580");
    // A second entry that matches the first finishes the screen and stores both the lock flag and
    // the PIN.
    assertTrue(register.isFinishing());
    assertTrue(saved().getLockBookshelfApp());
    assertEquals("2580", saved().getLockPassword());

    // A fresh driver's launch stands for the next start of the app.
    AppDriver program = new AppDriver();
    Activity start = program.launch();
    assertEquals(LockNumberActivity.class, start.getClass());
    type(start, "1111");
    acknowledgeRefusal(start);
    // A wrong PIN shows the warning and keeps the lock screen open.
    assertFalse(start.isFinishing());
    type(start, "2580");
    assertTrue(start.isFinishing());
    assertEquals(BookShelfActivity.class, program.follow().getClass());
  }

  @Test
  public void changingThePinAsksForTheCurrentOneFirstAndReleasingItEndsTheLock() {
    AppDriver driver = AppSettingTest.firstStart();
    Preference pref = ShelfFixture.pref();
    // The lock is switched on directly in the stored preferences, which skips the registration
    // screen.
    pref.setLockBookshelfApp(true);
    pref.setLockPassword("2580");
    pref.save();
    Activity settings = AppSettingTest.settings(driver);

    settings.findViewById(R.id.appset_melveto_lock_pass_update).performClick();
    Activity change = driver.follow(20);
    // The change screen first checks the current PIN and refuses 0000.
    type(change, "0000");
    acknowledgeRefusal(change);
    type(change, "2580");
    assertEquals("등록하려는 암호를 입력하세요.", ShelfFixture.text(change, R.id.lock_num_sub_title));
    // The new PIN is typed twice, and a matching pair returns to the settings and replaces the
    // stored PIN.
    type(change, "1357");
    type(change, "1357");
    assertEquals(settings, AppSettingTest.backTo(driver));
    assertEquals("1357", saved().getLockPassword());

    settings.findViewById(R.id.appset_melveto_lock).performClick();
    // With the lock on, the lock setting asks for the current PIN, and typing it releases the
    // lock.
    type(driver.follow(20), "1357");
    assertEquals(settings, AppSettingTest.backTo(driver));
    assertFalse(saved().getLockBookshelfApp());
    // Once the lock is off, the settings hide the entry for changing the PIN.
    assertEquals(View.GONE, settings.findViewById(R.id.appset_melveto_lock_pass_update).getVisibility());
    assertEquals(BookShelfActivity.class, new AppDriver().launch().getClass());
  }
}
