package com.melveto.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.mylibrary.MyLibraryManager;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;
import com.melveto.mylibrary.dto.SeriesDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Puts books on the shelf the way the app stores the store's list and a finished download. */
public final class LibraryBooks {
  private LibraryBooks() {}

  public static MyLibraryManager library() {
    return BookPlayer.getInstance().getMyLibraryManager();
  }

  /** A row of the store's book list (service_type "buy", "rental", ...), stored and downloaded. */
  public static DownloadDTO download(String serviceType, String bookNum, String title, String expireDate)
      throws JSONException {
    return download(serviceType, bookNum, title, expireDate, "E");
  }

  public static DownloadDTO download(String serviceType, String bookNum, String title, String expireDate,
      String fileType) throws JSONException {
    return download(serviceType, "u1", bookNum, title, expireDate, fileType);
  }

  /** The same row, of the given member's. */
  public static DownloadDTO download(String serviceType, String userNum, String bookNum, String title,
      String expireDate, String fileType) throws JSONException {
    JSONObject row = new JSONObject()
        .put("service_type", serviceType).put("user_num", userNum).put("order_num", "o" + bookNum)
        .put("book_num", bookNum).put("title", title).put("subtitle", "").put("split_num", "00")
        .put("name", "").put("author", "Author " + bookNum).put("publisher", "P")
        .put("expire_date", expireDate).put("series_num", "").put("file_type", fileType);
    library().putMyLibraryBook(new JSONArray().put(row));
    DownloadDTO book = library().findBook(bookNum, "00", fileType);
    book.setFile_name("/books/" + bookNum + ".epub");
    book.setDownload_time("2026-12-01 09:00:00");
    library().updateDownloadTimeAndFilePath(book);
    return library().findBook(bookNum, "00", fileType);
  }

  /** A read position of a serial's episode, saved as the viewers save it. */
  public static void read(SerialSplitDTO episode, String time, String progress) {
    episode.setLast_read_time(time);
    episode.setRead_progress(progress);
    library().updateSerialLastReadTimeAndReadProgress(episode);
  }

  /** A lock password set as the shelf's lock dialog sets it. */
  public static void lock(DownloadDTO book, String password) {
    book.setLock_password(password);
    library().updateLockPassword(book);
  }

  /** One volume of a series from the store's list, stored (under its series header) and downloaded. */
  public static SeriesDTO seriesVolume(String bookNum, String seriesNum, String title) throws JSONException {
    JSONObject row = new JSONObject()
        .put("service_type", "buy").put("user_num", "u1").put("order_num", "o" + bookNum)
        .put("book_num", bookNum).put("title", title).put("subtitle", "").put("split_num", "00")
        .put("name", "").put("author", "Author " + bookNum).put("publisher", "P")
        .put("expire_date", "").put("series_num", seriesNum).put("series_title", "Series " + seriesNum)
        .put("cover_book_num", bookNum).put("file_type", "E");
    library().putMyLibraryBook(new JSONArray().put(row));
    SeriesDTO volume = library().findSeries(bookNum, "00", "E");
    volume.setFile_name("/books/" + bookNum + ".epub");
    volume.setDownload_time("2026-12-01 09:00:00");
    library().updateSeriesDownloadTimeAndFilePath(volume);
    return volume;
  }

  /** One episode of a serial from the store's list, stored under its serial and downloaded. */
  public static SerialSplitDTO serialEpisode(String serialNum, String splitNum, String name) throws JSONException {
    JSONObject row = new JSONObject()
        .put("serial_num", serialNum).put("user_num", "u1").put("order_num", "o" + serialNum)
        .put("title", "Serial " + serialNum).put("author", "Author " + serialNum).put("publisher", "P")
        .put("file_type", "E").put("serialcount", "1").put("split_num", splitNum).put("name", name);
    library().putMyLibrarySerial(new JSONArray().put(row));
    SerialSplitDTO episode = library().findSerial(library().findBook(serialNum).getId(), splitNum, "E");
    episode.setFile_name("/books/" + serialNum + "_" + splitNum + ".epub");
    episode.setDownload_time("2026-12-01 09:00:00");
    library().updateSerialDownloadTimeAndFilePath(episode);
    return episode;
  }

  /** A read position saved as the viewers save it (last read time and progress of the book). */
  public static void read(DownloadDTO book, String time, String progress) {
    book.setLast_read_time(time);
    book.setRead_progress(progress);
    library().updateDownloadLastReadTimeAndReadProgress(book);
  }

  /** Runs LoadActivity until it starts the viewer (returned) or shows a dialog (null). */
  public static Intent load(DownloadDTO book) throws InterruptedException {
    Robolectric.buildActivity(LoadActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("book", book))
        .setup();
    for (int i = 0; i < 200; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
        return null;
      }
    }
    throw new AssertionError("LoadActivity neither opened the book nor reported an error");
  }
}
