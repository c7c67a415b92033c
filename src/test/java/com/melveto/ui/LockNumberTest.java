package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melveto.AppDriver;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockNumberTest {
  private static final int[] PAD = {
    R.id.number_pad_0, R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_3, R.id.number_pad_4,
    R.id.number_pad_5, R.id.number_pad_6, R.id.number_pad_7, R.id.number_pad_8, R.id.number_pad_9
  };

  private static void type(Activity lock, String digits) {
    for (char digit : digits.toCharArray()) {
      lock.findViewById(PAD[digit - '0']).performClick();
    }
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
    return new Preference(RuntimeEnvironment.getApplication());
  }

  private static Intent lockScreen(int caller) {
    return new Intent(RuntimeEnvironment.getApplication(), LockNumberActivity.class)
        .putExtra("callerActivity", caller);
  }

  @Test
  public void aPinIsSetAndConfirmedThenAskedAtStart() {
    AppDriver driver = new AppDriver();
    // The app settings screen (not in the tree) starts the lock screen to register a PIN.
    Activity register = driver.start(lockScreen(0));
    type(register, "2580");
    assertEquals("암호를 한 번 더 입력해주세요.", ShelfFixture.text(register, R.id.lock_num_sub_title));
    type(register, "2581");
    acknowledgeRefusal(register);
    assertFalse(saved().getLockBookshelfApp());
    type(register, "2580");
    assertTrue(register.isFinishing());
    assertEquals(4, shadowOf(register).getResultCode());
    assertTrue(saved().getLockBookshelfApp());
    assertEquals("2580", saved().getLockPassword());

    AppDriver program = new AppDriver();
    Activity start = program.launch();
    assertEquals(LockNumberActivity.class, start.getClass());
    type(start, "1111");
    acknowledgeRefusal(start);
    assertFalse(start.isFinishing());
    type(start, "2580");
    assertTrue(start.isFinishing());
    // Start-up goes on: the first run's welcome screen.
    assertEquals(WelcomeActivity.class, program.follow().getClass());
  }

  @Test
  public void changingThePinAsksForTheCurrentOneFirst() {
    Preference pref = ShelfFixture.pref();
    pref.setLockBookshelfApp(true);
    pref.setLockPassword("2580");
    pref.save();
    Activity change = new AppDriver().start(lockScreen(3));

    type(change, "0000");
    acknowledgeRefusal(change);
    type(change, "2580");
    assertEquals("등록하려는 암호를 입력하세요.", ShelfFixture.text(change, R.id.lock_num_sub_title));
    type(change, "1357");
    type(change, "1357");
    assertTrue(change.isFinishing());
    assertEquals(4, shadowOf(change).getResultCode());
    assertEquals("1357", saved().getLockPassword());
  }
}
