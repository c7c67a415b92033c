/*
 * Opens a bundled three-page PDF the way the shelf does, through LibraryBooks.load with a
 * DownloadDTO. It then checks the PdfPlayer that BookPlayer holds: page count, outline and a
 * rendered page's pixels. A second test renames the same file to a DRM extension, adds a companion
 * .hsc file, and expects an error dialog and no player. book copies the resource into the files
 * directory, so each test opens its own copy.
 */
package com.melveto.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.ui.LibraryBooks;
import com.melveto.ui.LoadActivity;
import com.melveto.ui.PdfViewerActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A PDF book opened the way the shelf opens it: LoadActivity with the book's row. */
@RunWith(RobolectricTestRunner.class)
public class PdfPlayerTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void aPlainPdfOpensWithItsPagesOutlineAndPageImages() throws Exception {
    // A non-null Intent means loading succeeded and chose the viewer.
    Intent next = LibraryBooks.load(book("three-pages.ppdf"));
    assertEquals(PdfViewerActivity.class.getName(), next.getComponent().getClassName());

    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    assertEquals(3, pdf.getPageCount());
    List<String> toc = new ArrayList<>();
    for (PdfTocItem item : pdf.getTocList()) {
      toc.add(item.getDepth() + " " + item.getLabel() + " " + item.getPage());
    }
    // Each entry is depth, label and page, with pages counted from 0.
    assertEquals(List.of("0 Chapter 1 0", "0 Chapter 2 1", "1 Section 2.1 2"), toc);

    // The second page is 400 x 300 points with a blue square 20-80 points from its lower left.
    pdf.loadPage(1);
    // loadPage then drawPage must both run before the bitmap holds the page.
    pdf.drawPage();
    Bitmap page = pdf.getBitmap();
    // The rendering keeps the page's 4:3 shape to within 0.02.
    assertEquals(400f / 300f, (float) page.getWidth() / page.getHeight(), 0.02f);
    // Pixels per point; for an 800-pixel-wide rendering the scale is 2.
    float scale = page.getWidth() / 400f;
    // 50 points from left and bottom lies inside the 20-80 square; bitmap y runs from the top, so
    // with scale 2 and height 600 the pixel read is (100, 500).
    int square = page.getPixel((int) (50 * scale), page.getHeight() - (int) (50 * scale));
    assertTrue(Color.blue(square) > 150 && Color.red(square) < 100);
  }

  @Test
  public void aDrmPdfEndsInTheBooksDrmMessage() throws Exception {
    DownloadDTO book = book("three-pages.ppdf");
    File drm = new File(app.getFilesDir(), "drm-book.bpdf");
    // The .bpdf name plus the .hsc file make the same bytes load as a DRM book.
    new File(book.getFile_name()).renameTo(drm);
    Files.write(new File(app.getFilesDir(), "drm-book.hsc").toPath(), new byte[] {1, 2, 3});
    book.setFile_name(drm.getPath());

    assertEquals(null, LibraryBooks.load(book));
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertTrue(message.getText().toString().startsWith("책읽기가 실패하였습니다."));
    // A failed load leaves no PdfPlayer on BookPlayer.
    assertEquals(null, BookPlayer.getInstance().getPdfPlayer());
  }

  private DownloadDTO book(String resource) throws Exception {
    File file = new File(app.getFilesDir(), resource);
    try (InputStream in = getClass().getResourceAsStream("/media/" + resource)) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    DownloadDTO book = new DownloadDTO();
    book.setBook_num("100000009");
    book.setSplit_num("0");
    book.setFile_type("B");
    book.setTitle("Three pages");
    book.setFile_name(file.getPath());
    return book;
  }
}
