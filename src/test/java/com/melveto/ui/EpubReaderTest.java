/*
 * End-to-end tests of the EPUB reader. Before each test the bundled test book is copied into the
 * app's files and a library row is pointed at it. Each test then starts `LoadActivity` with that
 * row and follows `AppDriver` until `Epub30ViewerActivity` is on top. Page moves, menus, search,
 * the contents list and scraps (bookmarks, highlights, memos) are driven by synthetic touch events
 * on the page view and by clicks in the activities the reader opens. Results are read back from
 * the `EpubDocument` held by the `BookPlayer` singleton, which is null once the viewer has been
 * left, and from the library database.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.bookplayer.ViewerEnvironment;
import com.melveto.epubreader.EpubDocument;
import com.melveto.epubreader.SearchResult;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.mylibrary.dto.SeriesDTO;
import com.melveto.mylibrary.dto.ShareDTO;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading the test book (src/test/resources/epub/harbour.epub) through the reader's own screens. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {
  /**
   * The content names the engine reports for the test book's chapters; positions and saved rows
   * are keyed by these names.
   */
  private static final String CH1 = "Text/ch1.xhtml";
  private static final String CH2 = "Text/ch2.xhtml";
  private static final String CH3 = "Text/ch3.xhtml";
  /**
   * The member whose store orders `fromStore` loads in the series test.
   */
  private static final String READER6 = "5D1C2A10-4B7E-4F0A-9C3D-000000000006";

  /** Quiet steps for a move between screens (they start at once). */
  private static final int QUICK = 4;

  /**
   * A fresh driver and book row are made before each test by `bookOnTheShelf`.
   */
  private AppDriver driver;
  private DownloadDTO book;

  @Before
  public void bookOnTheShelf() throws Exception {
    driver = new AppDriver();
    // The row uses "harbour" as its book number, the value under which the read-info and scrap
    // rows of these tests are stored.
    book = LibraryBooks.download("buy", "harbour", "The Tide Book", "");
    // Replacing an existing file keeps the copy from failing when a file of that name is already
    // present.
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbour.epub");
    try (InputStream in = EpubReaderTest.class.getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    book.setFile_name(file.getAbsolutePath());
    // Storing the new path makes `LoadActivity` open the copied file.
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
  }

  @Test
  public void opensWhereTheReaderStoppedTurnsPagesAndSavesOnLeaving() {
    // A last-read record for split "00", type "E", at the start of chapter 2; the viewer must open
    // there instead of at the book's start.
    ReadInfoDTO last = new ReadInfoDTO();
    last.setBook_num("harbour");
    last.setSplit_num("00");
    last.setFile_type("E");
    last.setContent(CH2);
    last.setMark_position(0);
    last.setMark_time("2026-12-01 10:00:00");
    LibraryBooks.library().insertLastReadInfo(last);

    Activity viewer = open();
    EpubDocument doc = doc();
    assertEquals(CH2, doc.getContentName());
    // `getTotalPageNum` is the current page, so `start` is the baseline for the relative checks
    // that follow.
    int start = doc.getTotalPageNum();
    View page = viewer.findViewById(R.id.pageView);

    // A tap at 90% of the width turns forward, a swipe from 80% to 10% turns forward again, and a
    // tap at 10% turns back: start + 1, then + 2, then + 1.
    tap(page, page.getWidth() * 0.9f, page.getHeight() / 2f);
    assertEquals(start + 1, doc.getTotalPageNum());
    swipe(page, page.getWidth() * 0.8f, page.getWidth() * 0.1f);
    assertEquals(start + 2, doc.getTotalPageNum());
    tap(page, page.getWidth() * 0.1f, page.getHeight() / 2f);
    assertEquals(start + 1, doc.getTotalPageNum());

    // Volume-key paging is off until this preference is set; volume down then turns forward one
    // page.
    BookPlayer.getInstance().getPreference().setPageMoveOnVolumeKey(true);
    viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    idle();
    assertEquals(start + 2, doc.getTotalPageNum());
    // The place is read before leaving, because the document is released once the viewer closes.
    String content = doc.getContentName();
    long position = doc.getObjectIndex();

    viewer.onBackPressed();
    driver.follow(QUICK);
    assertTrue(viewer.isFinishing());
    // Leaving the viewer drops the document from `BookPlayer`.
    assertNull(BookPlayer.getInstance().getEpubDocument());
    ReadInfoDTO saved = LibraryBooks.library().getLastReadInfo("harbour", "00", "E");
    assertEquals(content, saved.getContent());
    // The saved row holds exactly the chapter and object index shown when the reader left.
    assertEquals(position, saved.getMark_position());
  }

  @Test
  public void aDrmBookEndsInTheDrmMessage() throws Exception {
    // The same EPUB under a .bpub name plus a three-byte .hsc file beside it, so opening the book
    // takes the DRM path and fails there.
    File drm = new File(new File(book.getFile_name()).getParentFile(), "harbour.bpub");
    Files.copy(new File(book.getFile_name()).toPath(), drm.toPath(), StandardCopyOption.REPLACE_EXISTING);
    Files.write(new File(drm.getParentFile(), "harbour.hsc").toPath(), new byte[] {1, 2, 3});
    book.setFile_name(drm.getAbsolutePath());
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
    driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("book", book), QUICK);
    // At most 100 follow rounds, stopping as soon as a dialog appears.
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) driver.follow(QUICK);
    // Only the loader's message dialog was reached; the viewer never opened.
    assertTrue(!(driver.top() instanceof Epub30ViewerActivity));
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    CharSequence message = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText();
    // The message text is the failure text, so an unexpected message is printed in full.
    assertTrue(message.toString(), message.toString().contains("(오류코드:-1)"));
    assertNull(BookPlayer.getInstance().getEpubDocument());
  }

  @Test
  public void theMenuSeeksJumpsToTheStartLocksRotationAndGoesBack() {
    Activity viewer = open();
    Activity menu = menu(viewer);
    // The menu activity hosts its controls in `EpubMenuFragment`.
    assertTrue(((EpubMenuActivity) menu).getSupportFragmentManager().findFragmentById(R.id.menuFragment) instanceof EpubMenuFragment);

    SeekBar bar = menu.findViewById(R.id.progressBar);
    // Start, set and stop are called in the order a drag makes them, since the move is made when
    // tracking stops; progress 5 lands on page 4 of this book.
    SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
    seek.onStartTrackingTouch(bar);
    bar.setProgress(5);
    seek.onStopTrackingTouch(bar);
    viewer = driver.follow(QUICK);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    assertEquals(4, doc().getTotalPageNum());

    menu = menu(viewer);
    // The system auto-rotate setting is turned on first; the rotate button then flips the reader's
    // own rotate preference.
    android.provider.Settings.System.putInt(menu.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
    boolean rotate = BookPlayer.getInstance().getPreference().isEnableRotate();
    menu.findViewById(R.id.rotateBtn).performClick();
    assertEquals(!rotate, BookPlayer.getInstance().getPreference().isEnableRotate());
    // "Move to start" reopens the viewer at page 0.
    menu.findViewById(R.id.move_start).performClick();
    viewer = driver.follow(QUICK);
    assertEquals(0, doc().getTotalPageNum());

    menu = menu(viewer);
    // The menu's back button closes the viewer as well, which releases the document.
    menu.findViewById(R.id.backBtn).performClick();
    driver.follow(QUICK);
    assertTrue(viewer.isFinishing());
    assertNull(BookPlayer.getInstance().getEpubDocument());
  }

  @Test
  @Config(qualifiers = ShelfFixture.SCREEN)
  public void theMenuOpensTheNextAndPreviousVolumeOfASeries() throws Exception {
    // Both volumes of the store's series "The Orchard Year", bought by reader6; the first tapped on the shelf.
    BookShelfActivity shelf = ShelfFixture.open(driver);
    // Only order "O-6001" is loaded: the two volumes of the series.
    ShelfFixture.fromStore(driver, shelf, READER6, "O-6001");
    ShelfFixture.row(shelf, "The Orchard Year").performClick();
    ShelfFixture.idle(shelf);
    ShelfFixture.row(shelf, "Spring").performClick();
    Activity viewer = driver.follow();
    assertViewer(viewer);
    // Two moves: from the first volume to the second with "next", then back with "previous".
    for (String[] move : new String[][] {{"200000011", "200000012"}, {"200000012", "200000011"}}) {
      assertEquals(move[0], ((SeriesDTO) viewer.getIntent().getParcelableExtra("series")).getBook_num());
      Activity menu = menu(viewer);
      // Only the first volume may go forward and only the second may go back, so exactly one of
      // the two buttons is enabled each time.
      boolean next = move[0].equals("200000011");
      assertEquals(!next, menu.findViewById(R.id.move_prev_book).isEnabled());
      assertEquals(next, menu.findViewById(R.id.move_next_book).isEnabled());
      menu.findViewById(next ? R.id.move_next_book : R.id.move_prev_book).performClick();
      Activity opened = driver.follow();
      // Opening the other volume finishes the viewer that was showing.
      assertTrue(viewer.isFinishing());
      assertViewer(opened);
      viewer = opened;
    }
    assertEquals("200000011", ((SeriesDTO) viewer.getIntent().getParcelableExtra("series")).getBook_num());
  }

  @Test
  public void aBookmarkIsAddedOnceListedAndRemoved() {
    Activity viewer = open();
    // The bookmark button is pressed twice on the same page, and the list below still holds one
    // entry, so a repeated press does not add a duplicate.
    for (int i = 0; i < 2; i++) {
      menu(viewer).findViewById(R.id.bookmarkBtn).performClick();
      viewer = driver.follow(QUICK);
    }
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.navi_page_view1).findViewById(R.id.bookmarkBig).getVisibility());

    Activity scraps = scraps(viewer);
    // The bookmark tab narrows the scrap list to bookmarks.
    scraps.findViewById(R.id.scrap_tab).findViewById(R.id.bookmarkBtn).performClick();
    ListView list = scraps.findViewById(R.id.scrapList);
    assertEquals(1, list.getAdapter().getCount());
    ReadInfoDTO mark = (ReadInfoDTO) list.getAdapter().getItem(0);
    assertEquals(ReadInfoDTO.BOOKMARK, mark.getInfo_type());

    // Edit, select-all and delete empty the list in that order.
    scraps.findViewById(R.id.scrap_menu).findViewById(R.id.editBtn).performClick();
    scraps.findViewById(R.id.selectAllBtn).performClick();
    scraps.findViewById(R.id.scrap_bottom).findViewById(R.id.deleteBtn).performClick();
    assertEquals(0, list.getAdapter().getCount());
    // Removed, or (when its upload already went out) marked deleted until the deletion is sent.
    ReadInfoDTO left = LibraryBooks.library().selectReadInfo(mark.getId());
    assertTrue(left == null || left.isDeleted());
  }

  @Test
  public void aMemoSavedByTheVersion4DatabaseIsKeptOnUpgrade() {
    android.content.Context app = RuntimeEnvironment.getApplication();
    // The database is removed first, so the old schema is built from scratch.
    app.deleteDatabase("readinfo");
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("readinfo"), null);
    // Tables in the shape a version-4 database stores; the memo row links to its read-info row by
    // `readinfo_id`.
    old.execSQL("create table readinfo (id integer primary key autoincrement, book_num varchar(9) not null, split_num varchar(3) not null,"
        + " file_type varchar(1) not null, info_type char(1) not null, mark_time varchar(19), content varchar(256), mark_position integer,"
        + " mark_progress varchar(6), mark_string nvarchar(100), mark_position_end integer, color integer,"
        + " deleted_yn char(1) not null default 'N', uploaded_yn char(1) not null default 'N', upload_id integer)");
    old.execSQL("create table memo (id integer primary key autoincrement, memo_time varchar(19), readinfo_id integer not null, memo text)");
    // The first row in a fresh table gets autoincrement id 1, which the memo's `readinfo_id`
    // points to.
    old.execSQL("insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position)"
        + " values ('harbour', '00', 'E', '3', '2026-12-01 10:00:00', '" + CH2 + "', 40)");
    old.execSQL("insert into memo (memo_time, readinfo_id, memo) values ('2026-12-01 10:00:00', 1, 'A calm sea')");
    // Version 4 makes the library's helper upgrade this file when it next opens it, and the memo
    // must survive that upgrade.
    old.setVersion(4);
    old.close();
    List<ReadInfoDTO> rows = LibraryBooks.library().selectReadInfo("harbour", "00", "E");
    assertEquals(1, rows.size());
    // The read-info row comes back with the memo text joined on.
    assertEquals("A calm sea", rows.get(0).getMemo());
  }

  @Test
  public void theContentsListTheChaptersAndATapOpensOne() {
    Activity viewer = open();
    menu(viewer).findViewById(R.id.tocBtn).performClick();
    Activity toc = driver.follow(QUICK);
    assertEquals(TocActivity.class, toc.getClass());
    ListView list = toc.findViewById(R.id.tocList);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Labels are collected in the list's order, so the check also covers the order of the
      // entries.
      labels.add(((com.melveto.sunny.TocItem) list.getAdapter().getItem(i)).getLabel());
    }
    assertEquals(List.of("Low Water", "The Ferry", "Timetable", "The storm crossing", "High Water"), labels);

    // Entry 3, "The storm crossing", lies in chapter 2; the text from the shown object to the
    // chapter's last object must contain it.
    list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
    viewer = driver.follow(QUICK);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    EpubDocument doc = doc();
    assertEquals(CH2, doc.getContentName());
    String shown = doc.selectionText(CH2, doc.getObjectIndex(), doc.getObjectCount());
    assertTrue(shown, shown.contains("The storm crossing"));
  }

  @Test
  public void searchListsTheHitsAndOpensOneButRefusesAnEmptyQuery() {
    Activity viewer = open();
    menu(viewer).findViewById(R.id.searchBtn).performClick();
    Activity search = driver.follow(QUICK);
    assertEquals(SearchActivity.class, search.getClass());
    EditText query = search.findViewById(R.id.queryEdt);
    // A query of blanks only is refused with the query-limit toast.
    query.setText("  ");
    search.findViewById(R.id.queryBtn).performClick();
    assertEquals(search.getString(R.string.search_query_limit), ShadowToast.getTextOfLatestToast());

    query.setText("tide book");
    search.findViewById(R.id.queryBtn).performClick();
    idle();
    ListView list = search.findViewById(R.id.searchList);
    assertEquals(3, list.getAdapter().getCount());
    // The second of the three hits is in chapter 2 and quotes the matched words in context.
    SearchResult hit = (SearchResult) list.getAdapter().getItem(1);
    assertEquals(CH2, hit.getFileName());
    assertTrue(hit.getQutation(), hit.getQutation().contains("the tide book every hour"));
    int pages = doc().getTotalPageCount();
    // The percentage is `round(pageNum * 100 / totalPageCount)` with "%" appended; for example,
    // page 12 of 40 gives "30%".
    assertEquals(Math.round(hit.getPageNum() * 100f / pages) + "%", hit.getPercentage());

    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    viewer = driver.follow(QUICK);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    assertEquals(CH2, doc().getContentName());
    // Hit pages count from 1 while `getTotalPageNum` counts from 0, hence the +1.
    assertEquals(hit.getPageNum(), doc().getTotalPageNum() + 1);
    // The viewer keeps the search, so the menu's search opens on the same results.
    menu(viewer).findViewById(R.id.searchBtn).performClick();
    search = driver.follow(QUICK);
    assertEquals("tide book", ((EditText) search.findViewById(R.id.queryEdt)).getText().toString());
    assertEquals(3, ((ListView) search.findViewById(R.id.searchList)).getAdapter().getCount());
  }

  @Test
  public void aSelectionBecomesAHighlightAndAMemoWhichAreRecolouredAndDeleted() {
    Activity viewer = open();
    View page = viewer.findViewById(R.id.pageView);
    // The text area lies inside the page view, so touches are offset by its left and top edges.
    Rect rect = doc().getViewRect();
    int line = lineHeight();

    // Long press on the first word of the second line, drag along it: a red highlight.
    select(page, rect.left + 2, rect.top + line + line / 2, rect.left + 60);
    // A fresh selection brings up the first scrap menu.
    View menu1 = viewer.findViewById(R.id.viewer_scrap_menu1);
    assertEquals(View.VISIBLE, menu1.getVisibility());
    menu1.findViewById(R.id.highlighterPenBtn).performClick();
    viewer.findViewById(R.id.viewer_scrap_color).findViewById(R.id.color2).performClick();
    List<ReadInfoDTO> rows = LibraryBooks.library().selectScrapList("harbour", "00", "E");
    assertEquals(1, rows.size());
    ReadInfoDTO highlight = rows.get(0);
    // Info type 2 is the one stored for a highlight, the same value the `scrap` helper uses.
    assertEquals(2, highlight.getInfo_type());
    assertEquals(ViewerEnvironment.HIGHLIGHT_COLOR_RED, highlight.getColor());
    // The stored text equals the text between the stored start and end positions.
    assertEquals(doc().selectionText(CH1, highlight.getMark_position(), highlight.getMark_position_end()), highlight.getMark_string());

    // A memo on a selection further down; the memo keeps 1000 characters at most.
    select(page, rect.left + 2, rect.top + 3 * line + line / 2, rect.left + 40);
    viewer.findViewById(R.id.viewer_scrap_menu1).findViewById(R.id.memoBtn).performClick();
    Activity memo = driver.follow(QUICK);
    assertEquals(MemoActivity.class, memo.getClass());
    EditText text = memo.findViewById(R.id.editText);
    text.setText("x".repeat(1200));
    // The field keeps only 1000 of the 1200 characters typed.
    assertEquals(1000, text.getText().length());
    memo.findViewById(R.id.editBtn).performClick();
    driver.follow(QUICK);
    rows = LibraryBooks.library().selectScrapList("harbour", "00", "E");
    // The highlight and the memo are now both stored.
    assertEquals(2, rows.size());

    // A tap on the highlight: recoloured blue, then deleted.
    tap(page, rect.left + 5, rect.top + line + line / 2);
    // A tap on an existing highlight brings up the second scrap menu, which acts on that scrap.
    View menu2 = viewer.findViewById(R.id.viewer_scrap_menu2);
    assertEquals(View.VISIBLE, menu2.getVisibility());
    menu2.findViewById(R.id.highlighterPenBtn).performClick();
    Activity colors = driver.follow(QUICK);
    // Recolouring goes through a separate colour-picker activity.
    assertEquals(ScrapColorDialogActivity.class, colors.getClass());
    colors.findViewById(R.id.scrapColorDialogBlue).performClick();
    driver.follow(QUICK);
    assertEquals(ViewerEnvironment.HIGHLIGHT_COLOR_BLUE, LibraryBooks.library().selectReadInfo(highlight.getId()).getColor());
    // Shared: its text goes to the share screen as the quotation.
    tap(page, rect.left + 5, rect.top + line + line / 2);
    viewer.findViewById(R.id.viewer_scrap_menu2).findViewById(R.id.shareBtn).performClick();
    Activity share = driver.follow(QUICK);
    assertEquals(ShareImageActivity.class, share.getClass());
    // The shared quotation is the highlight's stored text.
    assertEquals(highlight.getMark_string(), ((ShareDTO) share.getIntent().getParcelableExtra("shareDTO")).getQuotation());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap
    tap(page, rect.left + 5, rect.top + line + line / 2);
    viewer.findViewById(R.id.viewer_scrap_menu2).findViewById(R.id.deleteBtn).performClick();
    assertNull(LibraryBooks.library().selectReadInfo(highlight.getId()));
    // Only the memo is left after the highlight is deleted.
    assertEquals(1, LibraryBooks.library().selectScrapList("harbour", "00", "E").size());
  }

  @Test
  public void theScrapListFiltersByKindAndColourSortsAndOpensOne() {
    Activity viewer = open();
    // Four rows with distinct times: highlights in chapters 1 and 2, a memo in chapter 3 and a
    // bookmark in chapter 2.
    scrap(2, CH1, 10, 20, ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW, "2026-12-01 10:00:00", null);
    scrap(2, CH2, 5, 15, ViewerEnvironment.HIGHLIGHT_COLOR_BLUE, "2026-12-03 10:00:00", null);
    scrap(3, "Text/ch3.xhtml", 30, 40, ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW, "2026-12-02 10:00:00", "a note");
    scrap(1, CH2, 0, 60, 0, "2026-12-04 10:00:00", null);

    Activity scraps = scraps(viewer);
    ListView list = scraps.findViewById(R.id.scrapList);
    // The default sort puts the newest first.
    assertEquals(List.of("2026-12-04 10:00:00", "2026-12-03 10:00:00", "2026-12-02 10:00:00", "2026-12-01 10:00:00"), times(list));
    android.widget.Spinner sort = scraps.findViewById(R.id.scrapSort);
    sort.setSelection(ScrapActivity.SCRAP_SORT_OLD);
    idle();
    assertEquals(List.of("2026-12-01 10:00:00", "2026-12-02 10:00:00", "2026-12-03 10:00:00", "2026-12-04 10:00:00"), times(list));
    sort.setSelection(ScrapActivity.SCRAP_SORT_PAGE);
    idle();
    // Page order sorts by chapter and then by position: chapter 1 at 10, chapter 2 at 0 (the
    // bookmark), chapter 2 at 5, chapter 3 at 30.
    assertEquals(List.of("2026-12-01 10:00:00", "2026-12-04 10:00:00", "2026-12-03 10:00:00", "2026-12-02 10:00:00"), times(list));

    scraps.findViewById(R.id.scrap_tab).findViewById(R.id.highlighterPenBtn).performClick();
    // The highlight tab lists both highlights and the memo, but not the bookmark.
    assertEquals(3, list.getAdapter().getCount());
    scraps.findViewById(R.id.scrapColorTabYellow).performClick();
    // The yellow tab keeps the chapter 1 highlight and the yellow memo.
    assertEquals(List.of("2026-12-01 10:00:00", "2026-12-02 10:00:00"), times(list));
    scraps.findViewById(R.id.scrap_tab).findViewById(R.id.memoBtn).performClick();
    assertEquals(List.of("2026-12-02 10:00:00"), times(list));

    // Opening the memo's row moves the viewer to chapter 3.
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    viewer = driver.follow(QUICK);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());
    assertEquals("Text/ch3.xhtml", doc().getContentName());
  }

  @Test
  public void aTapOnABookImageShowsItInTheImageViewer() throws Exception {
    Activity viewer = open();
    EpubDocument doc = doc();
    Rect rect = doc.getViewRect();
    View page = viewer.findViewById(R.id.pageView);
    // Pages on until one shows the map, then finds its line.
    int y = -1;
    // Up to 40 page turns; on each page every line, taken at x = 5, is checked for an object whose
    // tagged text holds an image tag.
    for (int turn = 0; turn < 40 && y < 0; turn++) {
      for (int dy = 0; dy < rect.height(); dy += lineHeight()) {
        long object = doc.getObjectIndex(doc.getContentName(), new Point(5, dy));
        // A negative index means no object lies at that point.
        String tag = object < 0 ? null : doc.selectionTextWithTag(doc.getContentName(), object, object);
        if (tag != null && tag.contains("<img")) {
          y = dy;
          break;
        }
      }
      if (y < 0) {
        doc.nextPage();
        idle();
      }
    }
    assertTrue(y >= 0);
    // One pixel into the found line makes the tap land on the image object.
    tap(page, rect.left + 5, rect.top + y + 1);
    Activity image = driver.follow(QUICK);
    assertEquals(ImageViewerActivity.class, image.getClass());
    // The image viewer gets the image's path inside the book, and the check below proves it
    // decoded to a drawable of non-zero width.
    assertTrue(image.getIntent().getStringExtra("imageName").endsWith("Images/map.png"));
    assertNotNull(((ImageView) image.findViewById(R.id.imageView1)).getDrawable());
    assertTrue(((ImageView) image.findViewById(R.id.imageView1)).getDrawable().getIntrinsicWidth() > 0);
  }

  @Test
  public void aSelectionDraggedToThePagesEndGoesOnOverTheNextPageAsOneHighlight() {
    Activity viewer = open();
    EpubDocument doc = doc();
    View page = viewer.findViewById(R.id.pageView);
    Rect rect = doc.getViewRect();
    int line = lineHeight();
    // The page's last line of text, selected from its first to its last character.
    int y = rect.height() - line / 2;
    while (doc.getObjectIndex(CH1, new Point(1, y)) < 0) y -= line;
    // Scanning back from the right edge finds the last object on that line, so the selection
    // covers the whole line.
    int x = rect.width() - 1;
    while (doc.getObjectIndex(CH1, new Point(x, y)) < 0) x--;
    // The first object on the page's last line must become the stored start of the highlight.
    long start = doc.getObjectIndex(CH1, new Point(1, y));
    select(page, rect.left + 1, rect.top + y, rect.left + x);
    View menu3 = viewer.findViewById(R.id.viewer_scrap_menu3);
    assertEquals(View.VISIBLE, menu3.getVisibility());
    int first = doc.getTotalPageNum();
    // "Continue" on the third scrap menu turns the page and keeps the selection open.
    menu3.findViewById(R.id.scrap_menu3_continue_scrap).performClick();
    idle();
    assertEquals(first + 1, doc.getTotalPageNum());

    // Dragged on to the next page's second line, then highlighted.
    long end = doc.getObjectIndex(CH1, new Point(60, line + line / 2));
    select(page, rect.left + 2, rect.top + line + line / 2, rect.left + 60);
    // Finishing the selection on the new page hides the continue menu.
    assertEquals(View.GONE, menu3.getVisibility());
    viewer.findViewById(R.id.viewer_scrap_menu1).findViewById(R.id.highlighterPenBtn).performClick();
    viewer.findViewById(R.id.viewer_scrap_color).findViewById(R.id.color1).performClick();
    List<ReadInfoDTO> rows = LibraryBooks.library().selectScrapList("harbour", "00", "E");
    assertEquals(1, rows.size());
    assertEquals(start, rows.get(0).getMark_position());
    assertEquals(end, rows.get(0).getMark_position_end());
    // The highlight spans two pages: its end lies one page after its start.
    assertEquals(doc.getPage(CH1, start) + 1, doc.getPage(CH1, end));
  }

  @Test
  public void marksAndTheLastPlaceSavedOnAnotherDeviceComeDownAndThePlaceIsOffered() throws Exception {
    // The book bought by a member of the store's stand-in, who read it on another device too.
    String member = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
    // The copied file is kept while the row is downloaded again as this member's book 100000040.
    String file = book.getFile_name();
    book = LibraryBooks.download("buy", member, "100000040", "The Tide Book", "", "E");
    book.setFile_name(file);
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
    // Parameters shared by both uploads, sent for the same book from a different device key.
    String common = "member_num=" + member + "&book_num=100000040&split_num=00&file_type=E&deviceKey=otherdevice";
    // scrapFlag 2: a highlight in chapter 1 from 10 to 40 with pen colour 2.
    driver.store.sendReadInfo(common + "&scrapFlag=2&scrap_date=2026-12-10T08:00:00&file_name=" + CH1
        + "&start_index=10&end_index=40&pen_color=2&scrap_title=Every");
    // scrapFlag 0: the last place read, chapter 3 at object 57.
    driver.store.sendReadInfo(common + "&scrapFlag=0&scrap_date=2026-12-12T21:30:00&file_name=" + CH3 + "&start_index=57&end_index=0");

    Activity viewer = open();
    // The move to the other device's place is offered and taken (the driver answers yes).
    for (int i = 0; i < 100 && (!CH3.equals(doc().getContentName())
        || LibraryBooks.library().selectScrapList("100000040", "00", "E").isEmpty()); i++) {
      // At most 100 rounds, until both the move to chapter 3 and the downloaded highlight have
      // happened.
      driver.follow(QUICK);
    }
    CharSequence offer = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
    // The offer shows when the other device saved its place, to the minute.
    assertTrue(offer.toString(), offer.toString().contains("2026-12-12 21:30"));
    assertEquals(CH3, doc().getContentName());
    // The page shown covers object 57.
    assertTrue(doc().getObjectIndex() <= 57 && 57 <= doc().getObjectCount());

    ListView list = scraps(viewer).findViewById(R.id.scrapList);
    assertEquals(1, list.getAdapter().getCount());
    ReadInfoDTO highlight = (ReadInfoDTO) list.getAdapter().getItem(0);
    assertEquals(2, highlight.getInfo_type());
    assertEquals(CH1, highlight.getContent());
    // The downloaded highlight keeps its chapter and its start index.
    assertEquals(10, highlight.getMark_position());
  }

  // ---- helpers ----

  /** The shelf's tap: LoadActivity with the book's row, followed to the viewer. */
  private Activity open() {
    // The book goes to `LoadActivity` as the shelf sends it, and the first screen after a few
    // quiet steps is returned.
    Activity viewer = driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("book", book), QUICK);
    // LoadActivity opens the book in the background.
    for (int i = 0; i < 100 && viewer instanceof LoadActivity; i++) viewer = driver.follow(QUICK);
    // Fails with the loader's message when no viewer opened within 100 rounds.
    assertViewer(viewer);
    return viewer;
  }

  /** The viewer is on top, or the test fails with the message LoadActivity showed instead. */
  private static void assertViewer(Activity top) {
    // A viewer on top passes; anything else fails with the latest dialog's message, or null if
    // there is none.
    if (top instanceof Epub30ViewerActivity) return;
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
    throw new AssertionError("no viewer but " + top + ": " + (message == null ? null : ((android.widget.TextView) message).getText()));
  }

  private static EpubDocument doc() {
    // The document the open viewer holds; null after the viewer is left.
    return BookPlayer.getInstance().getEpubDocument();
  }

  /** The reader menu, opened by a tap on the middle of the page. */
  private Activity menu(Activity viewer) {
    // A tap in the middle of the page opens the menu, not a page turn.
    View page = viewer.findViewById(R.id.pageView);
    tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
    Activity menu = driver.follow(QUICK);
    assertEquals(EpubMenuActivity.class, menu.getClass());
    return menu;
  }

  private Activity scraps(Activity viewer) {
    menu(viewer).findViewById(R.id.scrapBtn).performClick();
    Activity scraps = driver.follow(QUICK);
    assertEquals(ScrapActivity.class, scraps.getClass());
    return scraps;
  }

  /**
   * Type 1 adds a bookmark, type 2 a highlight, any other value a memo; the text "s" + start keeps
   * each row's text distinct.
   */
  private static void scrap(int type, String content, long start, long end, int color, String time, String memo) {
    ReadInfoDTO row = new ReadInfoDTO();
    row.setBook_num("harbour");
    row.setSplit_num("00");
    row.setFile_type("E");
    row.setContent(content);
    row.setMark_position(start);
    row.setMark_position_end(end);
    row.setColor(color);
    row.setMark_time(time);
    row.setMark_string("s" + start);
    row.setMemo(memo);
    if (type == 1) LibraryBooks.library().addBookmark(row);
    else if (type == 2) LibraryBooks.library().insertHighlighterPen(row);
    else LibraryBooks.library().insertMemo(row);
  }

  private static List<String> times(ListView list) {
    List<String> out = new ArrayList<>();
    // Mark times in list order, which is how the sort and filter checks compare rows.
    for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((ReadInfoDTO) list.getAdapter().getItem(i)).getMark_time());
    return out;
  }

  /** The height of a line of text on the page, from the engine's objects. */
  static int lineHeight() {
    EpubDocument doc = doc();
    // From the object at the top of the page, the first y that gives a different object is the
    // line height; at most 400 pixels are tried.
    long first = doc.getObjectIndex(doc.getContentName(), new Point(1, 0));
    for (int y = 1; y < 400; y++) {
      if (doc.getObjectIndex(doc.getContentName(), new Point(1, y)) != first) return y;
    }
    throw new AssertionError("one line fills the page");
  }

  static void select(View page, float x, float y, float toX) {
    long t = SystemClock.uptimeMillis();
    // The press is held one second of main-looper time so it counts as a long press and starts a
    // selection before the drag.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    long t2 = SystemClock.uptimeMillis();
    // The move and the up keep the same y, so the selection runs along one line to `toX`.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_MOVE, toX, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t2 + 10, MotionEvent.ACTION_UP, toX, y, 0));
    idle();
  }

  static void tap(View page, float x, float y) {
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Down and up 50 ms apart, then idle, so the tap's handling has run when the helper returns.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  private static void swipe(View page, float fromX, float toX) {
    long t = SystemClock.uptimeMillis();
    float y = page.getHeight() / 2f;
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
    // Four evenly spaced moves; for example, from 0.8 to 0.1 of the width each step moves 0.175 of
    // the width.
    for (int i = 1; i <= 4; i++) {
      page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
    }
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    idle();
  }

  private static void idle() {
    // Runs every task the main looper has queued so far.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
