package com.melveto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (not a test; its name keeps it out of "mvn test"): launches the manifest's
 * launcher activity, follows the app to the screen it settles on, and prints that activity and
 * the texts its views show. Run with "mvn -B -q test -Dtest=StartProgram".
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
  @Test
  public void start() {
    Activity screen = new AppDriver().launch();
    System.out.println("Screen: " + screen.getClass().getName());
    for (String text : AppDriver.texts(screen)) {
      System.out.println("  " + text);
    }
  }
}
