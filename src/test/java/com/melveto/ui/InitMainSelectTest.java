package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melveto.AppDriver;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitMainSelectTest {
  @Test
  public void theChosenStartPageIsSaved() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitMainSelectActivity.class);
    Activity select = new AppDriver().start(intent);
    // The stored choice (the shelf by default) is marked.
    assertEquals(View.VISIBLE, select.findViewById(R.id.init_set_bookshelf_checkbox).getVisibility());

    select.findViewById(R.id.init_set_webtoon).performClick();
    assertEquals(View.VISIBLE, select.findViewById(R.id.init_set_webtoon_checkbox).getVisibility());
    assertEquals(View.INVISIBLE, select.findViewById(R.id.init_set_bookshelf_checkbox).getVisibility());
    select.onBackPressed();
    assertFalse(select.isFinishing());
    select.findViewById(R.id.init_set_okbtn).performClick();

    assertTrue(select.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    Preference saved = new Preference(RuntimeEnvironment.getApplication());
    assertEquals(InitMainSelectActivity.INIT_SET_WEBTOON, saved.getInitMainPage());
    assertTrue(saved.isCheckedMainPageSetting());
  }
}
