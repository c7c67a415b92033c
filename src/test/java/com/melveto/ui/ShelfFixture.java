package com.melveto.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Store;

/**
 * The tests run on a tall phone screen ({@link #SCREEN}), so a page of rows is laid out at once.
 * Puts books in the library the way the downloads write them, starts the program to its shelf,
 * and reads and drives the shelf's views.
 */
final class ShelfFixture {
  static final String SCREEN = "w360dp-h4000dp";

  private ShelfFixture() {}

  static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  static Preference pref() {
    return BookPlayer.getInstance().getPreference();
  }

  /** A bought book row as a download builds it; with a file, it is downloaded to the bookshelf folder. */
  static DownloadDTO book(String bookNum, String title, String lastReadTime, boolean downloaded) {
    DownloadDTO dto = new DownloadDTO();
    dto.setService_type(1);
    dto.setUser_num("m1");
    dto.setBook_num(bookNum);
    dto.setSplit_num("0");
    dto.setFile_type("U");
    dto.setTitle(title);
    dto.setAuthor("author " + bookNum);
    dto.setPublisher("publisher");
    dto.setLast_read_time(lastReadTime);
    if (downloaded) {
      File file = new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookshelfPath(), bookNum + ".epub");
      file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(new byte[] {'P', 'K', 3, 4});
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      dto.setFile_name(file.getAbsolutePath());
      dto.setDownload_time("2026-12-01 10:00:00");
    }
    return dto;
  }

  /** Adds the rows, then records the download and the last reading as the downloader and viewers do. */
  static List<DownloadDTO> add(DownloadDTO... books) {
    List<DownloadDTO> added = library().addMyLibrary(new ArrayList<>(Arrays.asList(books)));
    for (DownloadDTO dto : added) {
      if (dto.getDownload_time() != null) {
        library().updateDownloadTimeAndFilePath(dto);
      }
      if (dto.getLast_read_time() != null) {
        library().updateDownloadLastReadTimeAndReadProgress(dto);
      }
    }
    return added;
  }

  /** Starts the program from its launcher; on the first run skips the welcome screen. */
  static BookShelfActivity open() {
    return open(new AppDriver());
  }

  static BookShelfActivity open(AppDriver driver) {
    Activity activity = driver.launch();
    if (activity instanceof WelcomeActivity) {
      activity.findViewById(R.id.btn_skip).performClick();
      activity = driver.follow();
    }
    BookShelfActivity shelf = (BookShelfActivity) activity;
    idle(shelf);
    return shelf;
  }

  /**
   * The store's page hands the shelf a member's books of the given orders (null: all of them), one
   * callback each; the book it asks to open is shown and left. Back on top, the shelf resumes.
   */
  static void fromStore(AppDriver driver, BookShelfActivity shelf, String member, String... orders) throws IOException {
    for (String order : orders) {
      shelf.new MelvetoApp().downCb(URLEncoder.encode(Store.downloadCallbackUrl(member, order), "utf-8"));
      if (driver.follow() != shelf) {
        driver.top().onBackPressed();
        driver.follow(20);
      }
    }
    driver.controller(shelf).pause().resume();
    idle(shelf);
  }

  /** Runs what the main thread has queued, frames included. */
  static void idle(Activity activity) {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the given time pass on the main thread's clock, running what falls due. */
  static void later(Activity activity, long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Picks an item of the shelf's top-bar menu: 1 edit, 2 search, 3 options. */
  static void menu(BookShelfActivity shelf, int itemId) {
    Toolbar toolbar = shelf.findViewById(R.id.toolBar);
    toolbar.getMenu().performIdentifierAction(itemId, 0);
    idle(shelf);
  }

  static void click(BookShelfActivity shelf, int viewId) {
    click(shelf, shelf.findViewById(viewId));
  }

  static void click(BookShelfActivity shelf, View view) {
    view.performClick();
    idle(shelf);
  }

  static String text(Activity activity, int viewId) {
    return ((TextView) activity.findViewById(viewId)).getText().toString();
  }

  /** The dialog shown last, as an androidx alert. */
  static AlertDialog alert() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Presses a button of the dialog shown last. */
  static void press(Activity activity, int which) {
    alert().getButton(which).performClick();
    idle(activity);
  }

  /** Long-presses the row and picks the menu entry with the given text. */
  static void longPressPick(BookShelfActivity shelf, View row, String entry) {
    row.performLongClick();
    idle(shelf);
    ListView items = alert().getListView();
    for (int i = 0; i < items.getAdapter().getCount(); i++) {
      if (items.getAdapter().getItem(i).toString().contains("text=" + entry)) {
        items.performItemClick(null, i, i);
        idle(shelf);
        return;
      }
    }
    throw new AssertionError("no entry " + entry);
  }

  /** The shown fragment of the given type (the shelf's dialogs). */
  static <T extends Fragment> T shown(BookShelfActivity shelf, Class<T> type) {
    for (Fragment fragment : shelf.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /** The drawer's shelf row with the given name. */
  static View shelfRow(BookShelfActivity shelf, String name) {
    RecyclerView list = shelf.findViewById(R.id.drawerList);
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (name.equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
        return child;
      }
    }
    throw new AssertionError("no shelf " + name);
  }

  static RecyclerView list(BookShelfActivity shelf) {
    return shelf.findViewById(R.id.book_list_view);
  }

  /** The titles of the rows the list shows, top to bottom. */
  static List<String> titles(BookShelfActivity shelf) {
    List<String> out = new ArrayList<>();
    RecyclerView list = list(shelf);
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.row_text);
      if (title != null && title.isShown()) {
        out.add(title.getText().toString());
      }
    }
    return out;
  }

  /** Scrolls the list to the adapter position and lays it out; returns that row's view. */
  static View scrollTo(BookShelfActivity shelf, int position) {
    RecyclerView list = list(shelf);
    list.scrollToPosition(position);
    idle(shelf);
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    if (holder == null) {
      throw new AssertionError("row " + position + " not laid out");
    }
    return holder.itemView;
  }

  /** The shown row whose title is the given one. */
  static View row(BookShelfActivity shelf, String title) {
    RecyclerView list = list(shelf);
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      TextView text = child.findViewById(R.id.row_text);
      if (text != null && title.equals(text.getText().toString())) {
        return child;
      }
    }
    throw new AssertionError("no row " + title + " in " + titles(shelf));
  }
}
