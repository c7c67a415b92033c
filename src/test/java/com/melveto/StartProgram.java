package com.melveto;

import android.app.Activity;

import com.melveto.bookplayer.R;
import com.melveto.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (not a test; its name keeps it out of "mvn test"): launches the manifest's
 * launcher activity, follows the app to the screen it settles on, and prints that activity and
 * the texts its views show. On a first run that is the welcome screen: the user skips it, and the
 * screen the app goes on to is printed too. Run with "mvn -B -q test -Dtest=StartProgram".
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
  @Test
  public void start() {
    AppDriver driver = new AppDriver();
    Activity screen = driver.launch();
    print(screen);
    if (screen instanceof WelcomeActivity) {
      screen.findViewById(R.id.btn_skip).performClick();
      print(driver.follow());
    }
  }

  private static void print(Activity screen) {
    System.out.println("Screen: " + screen.getClass().getName());
    for (String text : AppDriver.texts(screen)) {
      System.out.println("  " + text);
    }
  }
}
