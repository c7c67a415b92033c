/*
 * Opens the bundled EPUB and checks the EpubDocument that results. It is opened either through
 * LoadActivity driven by AppDriver, or directly through LoadActivity.Companion.openBook. The
 * checks cover metadata, spine and TOC, paging across chapters, anchor loading, search, sentences
 * for speech, images and the DRM failure path. Loading, paging and searching finish their work on
 * the main looper, so idle runs after each such call before results are read. book copies the same
 * EPUB under any requested name, which lets one test present it as a DRM book through a .bpub name
 * and a companion .hsc file.
 */
package com.melveto.epubreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.epub.ManifestItem;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ReadInfoDTO;
import com.melveto.ui.Epub30ViewerActivity;
import com.melveto.ui.LoadActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading the test book src/test/resources/epub/harbour.epub (three chapters, a nested TOC). */
@RunWith(RobolectricTestRunner.class)
public class EpubDocumentTest {
  private static final String CH1 = "Text/ch1.xhtml";
  private static final String CH2 = "Text/ch2.xhtml";

  @Test
  public void readsAnEpubInTheViewerAndSavesWhereTheReaderStopped() throws Exception {
    AppDriver driver = new AppDriver();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class);
    // The DownloadDTO travels as the "book" extra, which is how LoadActivity receives the book
    // here.
    intent.putExtra("book", book("harbour.epub"));
    Activity viewer = driver.start(intent);
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());

    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    assertEquals("The Tide Book", doc.getTitle());
    assertEquals("Ilse Varga", doc.getAuthor());
    List<String> spine = new ArrayList<>();
    for (ManifestItem item : doc.getSpine().getDatas()) spine.add(item.getHref());
    // Spine hrefs are relative to the package directory, so they lack the OEBPS prefix the zip
    // entries carry.
    assertEquals(List.of(CH1, CH2, "Text/ch3.xhtml"), spine);
    List<String> toc = new ArrayList<>();
    for (EpubTocItem item : doc.getToc()) toc.add(item.getDepth() + " " + item.getLabel());
    // Each entry is depth then label; depth 1 marks the two entries nested under the second
    // chapter.
    assertEquals(List.of("0 Low Water", "0 The Ferry", "1 Timetable", "1 The storm crossing", "0 High Water"), toc);
    assertEquals(CH1, doc.getContentName());
    assertTrue(doc.isCalcAllPage());

    // A page-down key on the viewer; follow then lets the driver run the resulting work before the
    // page number is read.
    viewer.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
    driver.follow();
    assertEquals(1, doc.getTotalPageNum());
    long position = doc.getObjectIndex();
    assertTrue(position > 0);

    // The system pauses the viewer (the user leaves it); the viewer saves where the reader is.
    new Instrumentation().callActivityOnPause(viewer);
    // Looked up by the book number, split number and file type that book set.
    ReadInfoDTO last = BookPlayer.getInstance().getMyLibraryManager().getLastReadInfo("harbour", "00", "U");
    assertEquals(CH1, last.getContent());
    assertEquals(position, last.getMark_position());
  }

  @Test
  public void pagesRunOnIntoTheNextChapterAndTocAnchorsLandOnTheirPage() throws Exception {
    EpubDocument doc = open("harbour.epub");
    int pages = doc.getPageCount(CH1);
    assertTrue(pages > 1);
    // Starting at -1 makes the first page's check expect object index 0.
    long end = -1;
    for (int i = 0; i < pages; i++) {
      assertEquals(CH1, doc.getContentName());
      assertEquals(i, doc.getPage());
      // Each page begins one object after the previous page's last object count, so pages tile the
      // chapter with no gap or overlap.
      assertEquals(end + 1, doc.getObjectIndex());
      end = doc.getObjectCount();
      // On CH1's last page nextPage moves into CH2 instead of stopping.
      doc.nextPage();
      idle();
    }
    assertEquals(CH2, doc.getContentName());
    assertEquals(0, doc.getPage());
    // The running page total equals CH1's page count at the moment CH2 opens.
    assertEquals(pages, doc.getTotalPageNum());

    // Loading by the anchor id "storm" must land on a later page of CH2, not its first.
    doc.loadId(CH2, "storm");
    idle();
    assertEquals(CH2, doc.getContentName());
    assertTrue(doc.getPage() > 0);
    // Text from the page's first to last object must hold the end of one section and the anchored
    // heading after it.
    String page = doc.selectionText(CH2, doc.getObjectIndex(), doc.getObjectCount());
    assertTrue(page, page.contains("two bells arguing. The storm crossing In the autumn storm the ferry"));
  }

  @Test
  public void searchFindsEachHitWithItsQuotation() throws Exception {
    EpubDocument doc = open("harbour.epub");
    SearchContext context = new SearchContext();
    // Quotation window of 6 characters before the hit and 20 after: "s the " + "tide book" + " in
    // the hut by the s".
    context.setQutationBeforeCharCount(6);
    context.setQutationAfterCharCount(20);
    List<String> hits = new ArrayList<>();
    boolean[] finished = {false};
    doc.search("TIDE BOOK", context, new SearchResultCallback() {
      @Override public boolean onSearchResult(String content, long objectCount, String quotation) {
        // The mark string at the reported object count starts with the hit in lower case, so the
        // upper-case query matched case-insensitively.
        hits.add(content + "|" + doc.getMarkString(content, objectCount).substring(0, 9) + "|" + quotation);
        // Returning true keeps the search going, so every chapter reports its hit.
        return true;
      }
      @Override public boolean onSearchResult(int pageNum, String quotation, ArrayList<float[]> rectList, int order) {
        throw new AssertionError("a PDF hit from an EPUB");
      }
      @Override public boolean receiveResult(String content, int totalPage, int pageNum, long objectCount, String quotation) {
        throw new AssertionError("not the EPUB callback");
      }
      @Override public void onFinishedSearch() {
        finished[0] = true;
      }
    });
    idle();
    assertTrue(finished[0]);
    // One hit per chapter, delivered in spine order.
    assertEquals(List.of(
        CH1 + "|tide book|s the tide book in the hut by the s",
        CH2 + "|tide book|n the tide book every hour. By morn",
        "Text/ch3.xhtml|tide book|n the tide book anyway, next to the"), hits);
  }

  @Test
  public void sentencesForSpeechFollowTheText() throws Exception {
    EpubDocument doc = open("harbour.epub");
    // Offset 0 yields the chapter heading as a sentence of its own.
    SentenceText heading = doc.getSentence(CH1, 0, 0, false);
    assertEquals("Low Water", heading.getText());
    // The next sentence starts after the heading plus one separator; "Low Water" is 9 characters,
    // so offset 10.
    SentenceText first = doc.getSentence(CH1, 0, heading.getText().length() + 1, false);
    assertEquals("Every morning the harbour empties a little, and the boats lean on their keels like tired horses.", first.getText());
    // The second sentence starts right after the first one's text, with no extra separator added.
    SentenceText second = doc.getSentence(CH1, 0, heading.getText().length() + 1 + first.getText().length(), false);
    assertEquals("The gulls walk where the water was, reading the mud for breakfast.", second.getText());
  }

  @Test
  public void imagesComeFromTheBook() throws Exception {
    EpubDocument doc = open("harbour.epub");
    byte[] expected;
    // Expected bytes come straight from the archive under OEBPS; getImage takes the path relative
    // to the package directory.
    try (ZipFile zip = new ZipFile(doc.getDataPath())) {
      expected = zip.getInputStream(zip.getEntry("OEBPS/Images/map.png")).readAllBytes();
    }
    assertArrayEquals(expected, doc.getImage("Images/map.png").readAllBytes());
  }

  @Test
  public void aDrmBookEndsInTheDrmError() throws Exception {
    DownloadDTO book = book("harbour.bpub");
    // A companion .hsc file with arbitrary bytes next to the .bpub copy.
    Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbour.hsc").toPath(), new byte[] {1, 2, 3});
    Activity ctx = Robolectric.buildActivity(LoadActivity.class).setup().get();
    DrmException e = assertThrows(DrmException.class,
        () -> LoadActivity.Companion.openBook((LoadActivity) ctx, (EpubDocument) null, book));
    // The failure must be a DrmException other than ExpireException.
    assertNotEquals(ExpireException.class, e.getClass());
    assertTrue(e.getMessage(), e.getMessage().contains("(오류코드:-1)"));
  }

  /**
   * Opens without the viewer and drains the main looper, so loading has finished before the
   * document is returned.
   */
  private static EpubDocument open(String name) throws Exception {
    LoadActivity ctx = Robolectric.buildActivity(LoadActivity.class).setup().get();
    EpubDocument doc = LoadActivity.Companion.openBook(ctx, (EpubDocument) null, book(name));
    idle();
    return doc;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The book as UserFileInputActivity adds a user's own file; the file is the test book. */
  private static DownloadDTO book(String fileName) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
    try (InputStream in = EpubDocumentTest.class.getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    DownloadDTO book = new DownloadDTO();
    book.setService_type(12);
    book.setUser_num("userbook");
    book.setBook_num("harbour");
    book.setSplit_num("00");
    book.setFile_type("U");
    book.setFile_name(file.getAbsolutePath());
    // The download time is the current moment, formatted by BookPlayer's own date helper.
    book.setDownload_time(BookPlayer.Companion.dateString(new java.util.Date()));
    book.setDownload_yn("Y");
    return book;
  }
}
