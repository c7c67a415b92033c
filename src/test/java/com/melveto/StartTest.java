package com.melveto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melveto.bookplayer.R;
import com.melveto.ui.BookShelfActivity;
import com.melveto.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void firstRunShowsTheWelcomeScreenAndLaterRunsTheShelf() {
    AppDriver driver = new AppDriver();
    Activity first = driver.launch();
    assertEquals(WelcomeActivity.class, first.getClass());

    first.findViewById(R.id.btn_skip).performClick();
    assertEquals(BookShelfActivity.class, driver.follow().getClass());

    assertEquals(BookShelfActivity.class, new AppDriver().launch().getClass());
  }
}
