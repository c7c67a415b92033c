/*
 * Robolectric tests for the home-screen widget of recently read books. Each test fills the library
 * through LibraryBooks, then places a widget through the shadow AppWidgetManager, either via
 * WidgetConfigActivity or a bare update broadcast. It then reads the rows from the views the
 * provider built. Tap tests follow the launched intents in the order they were started:
 * ExtraShortcutActivity first, then LoadActivity with the book, then BookShelfActivity. JUnit
 * builds a new instance per test, so the app and shadow fields belong to one test only.
 */
package com.melveto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;
import com.melveto.ui.BookShelfActivity;
import com.melveto.ui.ExtraShortcutActivity;
import com.melveto.ui.LibraryBooks;
import com.melveto.ui.LoadActivity;
import com.melveto.ui.WidgetConfigActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

  @Before
  public void homeScreenBuildsEachUpdateAfresh() {
    // Makes Robolectric build the widget's views anew from each update, rather than applying it
    // onto the views it already holds.
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
  }

  @Test
  public void configuredWidgetListsRecentBooksAndARowOpensTheBook() throws Exception {
    LibraryBooks.read(LibraryBooks.download("buy", "100001", "Older", ""), "2026-12-01 10:00:00", "30");
    LibraryBooks.read(LibraryBooks.download("buy", "100002", "Newer", ""), "2026-12-02 10:00:00", "70.5");
    // The never-read book is expected to be missing from the list, which is why the count below is
    // 2, not 3.
    LibraryBooks.download("buy", "100003", "Unread", "");
    // The widget starts with the black layout; the config screen below switches it to the white
    // theme.
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_black);

    Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
        new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        .setup().get();
    config.findViewById(R.id.widget_config_theme_white).performClick();
    ((SeekBar) config.findViewById(R.id.widget_opacity)).setProgress(40);
    config.findViewById(R.id.widget_config_confirm).performClick();
    // RESULT_OK is what the AppWidget configuration contract requires for the home screen to keep
    // the widget.
    assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

    View widget = widgets.getViewFor(id);
    // Opacity 50 on the white theme: "#7fFFFFFF".
    assertEquals(0x7f, ((ImageView) widget.findViewById(R.id.widget_background_image)).getImageAlpha());
    ListView list = widget.findViewById(R.id.widget_list);
    assertEquals(2, list.getAdapter().getCount());
    // Index 0 holds the most recent read time, so the second day's read comes first.
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("Newer", text(row, R.id.widget_item_title));
    // The stored progress "70.5" is shown as "70%", with the fraction dropped.
    assertEquals("70%", text(row, R.id.widget_item_progress_text));
    // The white theme's rows: black text.
    assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.widget_item_title)).getCurrentTextColor());
    assertEquals("Older", text(list.getAdapter().getView(1, null, list), R.id.widget_item_title));

    // The row's click goes through the list's adapter fill-in intent, so it shows up as a started
    // activity on the application shadow.
    tapFirstRow(list);
    Intent tapped = shadowOf(app).getNextStartedActivity();
    assertEquals(ExtraShortcutActivity.class.getName(), tapped.getComponent().getClassName());
    // Only once ExtraShortcutActivity is created does it start the next activities, so they are
    // read from the queue after this line.
    Robolectric.buildActivity(ExtraShortcutActivity.class, tapped).setup();
    Intent load = shadowOf(app).getNextStartedActivity();
    assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
    // The LoadActivity intent carries the tapped book as a DownloadDTO extra under "book".
    assertEquals("100002", ((DownloadDTO) load.getParcelableExtra("book")).getBook_num());
    // BookShelfActivity is started after LoadActivity; the queue returns activities in the order
    // they were started.
    assertEquals(BookShelfActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void savingAReadPositionRefreshesTheList() throws Exception {
    DownloadDTO older = LibraryBooks.download("buy", "100001", "Older", "");
    LibraryBooks.read(older, "2026-12-01 10:00:00", "30");
    LibraryBooks.read(LibraryBooks.download("buy", "100002", "Newer", ""), "2026-12-02 10:00:00", "70");
    ListView list = placedWidgetList();
    assertEquals("Newer", text(list.getAdapter().getView(0, null, list), R.id.widget_item_title));

    // A viewer saves the position, then asks for the refresh (PdfViewerActivity/AudioActivity onStop).
    LibraryBooks.read(older, "2026-12-03 10:00:00", "45");
    WidgetProvider.Companion.refreshWidgetList(app);
    // Runs whatever the refresh queued on the main looper, so the list is rebuilt before the
    // asserts read it.
    shadowOf(Looper.getMainLooper()).idle();

    // The older book now has the newest read time (third day), so it moves to the top with its new
    // 45%.
    assertEquals("Older", text(list.getAdapter().getView(0, null, list), R.id.widget_item_title));
    assertEquals("45%", text(list.getAdapter().getView(0, null, list), R.id.widget_item_progress_text));
  }

  @Test
  public void aSerialEpisodeRowOpensTheEpisode() throws Exception {
    LibraryBooks.read(LibraryBooks.serialEpisode("S500", "01", "Episode one"), "2026-12-02 10:00:00", "10");
    ListView list = placedWidgetList();
    assertEquals("Episode one", text(list.getAdapter().getView(0, null, list), R.id.widget_item_title));

    tapFirstRow(list);
    Robolectric.buildActivity(ExtraShortcutActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    Intent load = shadowOf(app).getNextStartedActivity();
    assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
    // An episode row sends the episode under "serial" and its series under "book", with the series
    // number as the book number.
    assertEquals("Episode one", ((SerialSplitDTO) load.getParcelableExtra("serial")).getName());
    assertEquals("S500", ((DownloadDTO) load.getParcelableExtra("book")).getBook_num());
  }

  @Test
  public void lockedBooksAreLeftOffTheWidget() throws Exception {
    DownloadDTO locked = LibraryBooks.download("buy", "100001", "Secret", "");
    LibraryBooks.read(locked, "2026-12-02 10:00:00", "30");
    // The book is locked after it was read; it has the newest read time, yet it must not appear.
    LibraryBooks.lock(locked, "1234");
    LibraryBooks.read(LibraryBooks.download("buy", "100002", "Open", ""), "2026-12-01 10:00:00", "70");

    ListView list = placedWidgetList();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Open", text(list.getAdapter().getView(0, null, list), R.id.widget_item_title));
  }

  @Test
  public void configuredListSizeLimitsTheRows() throws Exception {
    LibraryBooks.read(LibraryBooks.download("buy", "100001", "Older", ""), "2026-12-01 10:00:00", "30");
    LibraryBooks.read(LibraryBooks.download("buy", "100002", "Newer", ""), "2026-12-02 10:00:00", "70");
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_black);

    Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
        new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        .setup().get();
    for (int i = 0; i < 5; i++) {
      // Five presses bring the list size below the two read books, so only the newest row is left.
      config.findViewById(R.id.widget_list_size_down).performClick();
    }
    config.findViewById(R.id.widget_config_confirm).performClick();

    ListView list = widgets.getViewFor(id).findViewById(R.id.widget_list);
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Newer", text(list.getAdapter().getView(0, null, list), R.id.widget_item_title));
  }

  @Test
  public void aCoverThatCannotBeDecodedShowsTheThemesThumbnail() throws Exception {
    LibraryBooks.read(LibraryBooks.download("buy", "100001", "Cut Short", ""), "2026-12-01 10:00:00", "30");
    // The cover's download broke off: the file is there, but empty.
    File cover = new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookImgPath(), "100001.jpg");
    cover.getParentFile().mkdirs();
    // Creates a zero-length cover file in the covers folder under the book number, where the
    // widget looks for the thumbnail.
    cover.createNewFile();
    // As on a device, a file that holds no image decodes to no bitmap.
    ShadowBitmapFactory.setAllowInvalidImageData(false);

    ListView list = placedWidgetList();
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("Cut Short", text(row, R.id.widget_item_title));
    // A non-null drawable shows the row fell back to the theme's thumbnail instead of leaving the
    // image empty.
    assertNotNull(((ImageView) row.findViewById(R.id.widget_item_thumbnail)).getDrawable());
  }

  /** The home screen lays the list out and the user taps its first row. */
  private static void tapFirstRow(ListView list) {
    // A ListView has no child rows until it has been measured and laid out, and getChildAt(0)
    // would be null without it; 480 by 800 is just a screen-sized box.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    list.performItemClick(list.getChildAt(0), 0, 0);
  }

  /** A widget placed on the home screen: the system sends the provider its first update. */
  private ListView placedWidgetList() {
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_black);
    // The update is sent straight to the provider with the new id, as the system does when a
    // widget is placed, so the provider runs with no configuration saved.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setClass(app, WidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    // Delivers the broadcast and runs the provider's work before its views are read.
    shadowOf(Looper.getMainLooper()).idle();
    return widgets.getViewFor(id).findViewById(R.id.widget_list);
  }

  private static String text(View row, int id) {
    // Assumes the id names a TextView in the row; any other view type fails the cast.
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
