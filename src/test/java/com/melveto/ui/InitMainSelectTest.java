/*
 * Checks the first start's choice of start page and that the choice is remembered. The intro's
 * skip button leads to InitMainSelectActivity, where back does not close the screen. Choosing
 * webtoon and confirming opens a web view on WEBTOON_PAGE. A later launch then goes straight to
 * BookShelfActivity on that same page.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.AppEnvironment;
import com.melveto.bookplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitMainSelectTest {
  /** A driver that leaves the start-page screen to the test. */
  private static AppDriver user() {
    AppDriver driver = new AppDriver();
    // Putting the permission screen's process button in pressWhenShown hands that screen to the
    // driver, so the test only has to act on the start-page choice.
    driver.pressWhenShown = new int[] {R.id.permission_process_btn};
    return driver;
  }

  @Test
  public void theStartPageIsAskedOnceAndTheShelfOpensOnIt() {
    AppDriver driver = user();
    driver.launch().findViewById(R.id.btn_skip).performClick();
    Activity select = driver.follow();
    assertEquals(InitMainSelectActivity.class, select.getClass());

    select.onBackPressed();
    // Back must not finish the screen, because a start page has to be chosen before going on.
    assertFalse(select.isFinishing());
    select.findViewById(R.id.init_set_webtoon).performClick();
    select.findViewById(R.id.init_set_okbtn).performClick();
    WebView page = driver.follow().findViewById(R.id.webView1);
    assertTrue(page.isShown());
    assertEquals(AppEnvironment.WEBTOON_PAGE + "&member_num=", shadowOf(page).getLastLoadedUrl());

    // A fresh driver's launch stands for the next start, and the saved choice skips the selection
    // screen.
    Activity next = user().launch();
    assertEquals(BookShelfActivity.class, next.getClass());
    WebView again = next.findViewById(R.id.webView1);
    assertTrue(again.isShown());
    assertEquals(AppEnvironment.WEBTOON_PAGE + "&member_num=", shadowOf(again).getLastLoadedUrl());
  }
}
