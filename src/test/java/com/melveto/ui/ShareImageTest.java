/*
 * Robolectric tests of sharing a quotation as an image in ShareImageActivity. They cover reaching
 * it from a text selection in the viewer, saving the rendered preview to MediaStore, and sending
 * it through a chooser. They also cover restyling the image, choosing or cropping a background,
 * and JustifyTextView's line breaking. The preview is rendered by posted work, so settle advances
 * the main looper's clock 500 ms before preview reads the bitmap from whichever of two image views
 * is visible. Saving, sharing and cropping finish on the main thread after background work, which
 * until polls for. The backgrounds' RecyclerView is laid out by hand in item before its view
 * holders are read.
 */
package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.Preference;
import com.melveto.bookplayer.R;
import com.melveto.epubreader.EpubDocument;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.ShareDTO;
import com.melveto.widget.JustifyTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a quotation as an image: ShareImageActivity, its background list and its crop screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
  /** Quiet steps for a move between screens (they start at once). */
  private static final int QUICK = 4;

  /**
   * JUnit builds a new test instance for each test method, so each test gets its own driver.
   */
  private final AppDriver driver = new AppDriver();

  @Test
  public void aSelectionInTheViewerBecomesAnImageSavedToPicturesAndShared() throws Exception {
    // The same book setup as ReaderSettingsTest's: the bundled EPUB copied into the files
    // directory and its path saved on the row.
    DownloadDTO book = LibraryBooks.download("buy", "harbour", "The Tide Book", "");
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbour.epub");
    try (InputStream in = ShareImageTest.class.getResourceAsStream("/epub/harbour.epub")) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    book.setFile_name(file.getAbsolutePath());
    LibraryBooks.library().updateDownloadTimeAndFilePath(book);
    Activity viewer = driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("book", book));
    assertEquals(Epub30ViewerActivity.class, viewer.getClass());

    // Long press on the page's first line and drag along it, then "share" in the selection menu.
    EpubDocument doc = BookPlayer.getInstance().getEpubDocument();
    Rect rect = doc.getViewRect();
    // Presses two pixels in and three down from the view rectangle's corner, holds, then drags
    // along that line to 80 pixels in.
    select(viewer.findViewById(R.id.pageView), rect.left + 2, rect.top + 3, rect.left + 80);
    // The expected text uses the same offsets measured from the rectangle's corner, (2, 3) to (80,
    // 3), so it covers what the drag selected.
    String selected = doc.selectionText(doc.getContentName(),
        doc.getObjectIndex(doc.getContentName(), new Point(2, 3)), doc.getObjectIndex(doc.getContentName(), new Point(80, 3)));
    assertTrue(selected.length() > 0);
    viewer.findViewById(R.id.viewer_scrap_menu1).findViewById(R.id.shareBtn).performClick();
    Activity share = driver.follow(QUICK);
    assertEquals(ShareImageActivity.class, share.getClass());
    ShareDTO dto = share.getIntent().getParcelableExtra("shareDTO");
    assertEquals("The Tide Book", dto.getTitle());
    assertEquals(selected, dto.getQuotation());
    assertEquals("The Tide Book", ((TextView) share.findViewById(R.id.share_image_preview_title)).getText().toString());
    settle();
    Bitmap image = preview(share);
    // The default preview is square.
    assertEquals(image.getWidth(), image.getHeight());

    // Save: a PNG row in MediaStore's pictures (the store's first row; its bytes are caught here,
    // as Robolectric's media store hands out file descriptors the JVM will not let it close).
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    // The first row MediaStore's images table hands out; its output stream is replaced by an
    // in-memory buffer before the save, so the written bytes can be checked.
    Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    shadowOf(share.getContentResolver()).registerOutputStream(row, saved);
    share.findViewById(R.id.share_image_save).performClick();
    // The save ends with a completion toast, which until waits for.
    until(() -> share.getString(R.string.complete_share_image_save).equals(ShadowToast.getTextOfLatestToast()));
    try (android.database.Cursor c = share.getContentResolver().query(row, new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
      assertTrue(c.moveToFirst());
      // The saved name must be "shareImage_" followed by exactly fourteen digits and ".png".
      assertTrue(c.getString(0), c.getString(0).matches("shareImage_\\d{14}\\.png"));
      assertEquals("image/png", c.getString(1));
    }
    assertPng(saved.toByteArray(), image);

    // Share: the chooser gets the image through the app's FileProvider and the book's message.
    share.findViewById(R.id.share_image_done).performClick();
    // Each poll also advances the driver one step; polling stops once an intent has gone outside
    // the app.
    until(() -> driver.follow(1) != null && !driver.outside.isEmpty());
    Intent chooser = driver.outside.get(driver.outside.size() - 1);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The message ends with the book's detail link carrying its book number.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("detail.asp?book_num=harbour"));
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    // The image travels as a content URI under the app's own authority and a shared_images path,
    // not as a file URI.
    assertEquals("com.melveto.bookplayer", stream.getAuthority());
    assertEquals("/shared_images/shared_image.png", stream.getPath());
    // The cache file behind that URI decodes to the preview's size.
    assertPng(Files.readAllBytes(new File(share.getCacheDir(), "shared_image.png").toPath()), image);
  }

  @Test
  public void ratioFontSizeColourAndAlignmentRestyleTheImage() {
    Activity share = share("one two three\nfour five");
    Preference pref = BookPlayer.getInstance().getPreference();
    JustifyTextView quotation = share.findViewById(R.id.share_image_preview_quotation);

    share.findViewById(R.id.share_image_ratio_rectangle).performClick();
    settle();
    Bitmap image = preview(share);
    // The rectangle ratio is 3:4 with integer division first, so a width of 300 gives a height of
    // 400, and a width of 301 also gives 400.
    assertEquals(image.getWidth() / 3 * 4, image.getHeight());
    // Ratio, font, size, colour and alignment are each stored as a number in the preference,
    // checked here and at the end.
    assertEquals(2, pref.getShareImageRatio());

    android.graphics.Typeface basic = quotation.getTypeface();
    share.findViewById(R.id.share_image_font_nanumMyungjo).performClick();
    // Compared by reference: picking the font must put a different Typeface object on the
    // quotation, and the same one on the title.
    assertTrue(basic != quotation.getTypeface());
    assertEquals(quotation.getTypeface(), ((TextView) share.findViewById(R.id.share_image_preview_title)).getTypeface());
    share.findViewById(R.id.share_image_font_size_big).performClick();
    // The big size is 24 scaled by the display density, for example 48 px at density 2.
    assertEquals(24f * share.getResources().getDisplayMetrics().density, quotation.getTextSize(), 0.01f);
    share.findViewById(R.id.share_image_font_color_black).performClick();
    assertEquals(share.getColor(R.color.share_image_content_black), quotation.getCurrentTextColor());
    share.findViewById(R.id.share_image_font_align_center).performClick();
    // Centred text keeps its plain spaces and its line break unchanged.
    assertEquals(Gravity.CENTER, quotation.getGravity() & Gravity.CENTER);
    assertEquals("one two three\nfour five", quotation.getText().toString());
    share.findViewById(R.id.share_image_font_align_right).performClick();
    assertEquals(Gravity.RIGHT, quotation.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    // Left, right and justified text keep words together with no-break spaces.
    assertEquals("one\u00A0two\u00A0three\nfour\u00A0five", quotation.getText().toString());
    settle();
    // After settling, the preview shows a newly rendered bitmap rather than the first one.
    assertTrue(image != preview(share));
    assertEquals(3, pref.getShareImageFont());
    assertEquals(3, pref.getShareImageFontSize());
    assertEquals(2, pref.getShareImageFontColor());
    assertEquals(4, pref.getShareImageFontAlign());
  }

  @Test
  public void justifiedTextBreaksAtLineBreaksAndBetweenWords() {
    // Tested on its own, outside any activity, with its size fixed through measure and layout.
    JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication());
    view.setText("alpha beta gamma delta\nepsilon", true);
    Paint paint = new Paint();
    paint.setTextSize(view.getTextSize());
    // The width fits "alpha beta gamma" plus the one letter "d", too little for " delta", so delta
    // must wrap to the next line.
    int width = (int) (paint.measureText("alpha beta gamma") + paint.measureText("d"));
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, 400);
    List<String> words = new ArrayList<>();
    List<Float> ys = new ArrayList<>();
    // A Canvas subclass records each non-empty string drawn through drawText(String, float, float,
    // Paint), with its baseline y; nothing is painted anywhere.
    view.draw(new Canvas() {
      @Override
      public void drawText(String text, float x, float y, Paint p) {
        if (text.isEmpty()) return;
        words.add(text);
        ys.add(y);
      }
    });
    // The first line fills the width with whole words, the rest of the paragraph goes below, and
    // the line break starts the next paragraph on a line of its own.
    assertEquals(List.of("alpha", "beta", "gamma", "delta", "epsilon"), words);
    // alpha and gamma share a baseline, so the first three words sit on the first line.
    assertEquals(ys.get(0), ys.get(2));
    assertTrue(ys.get(3) > ys.get(2));
    assertTrue(ys.get(4) > ys.get(3));
  }

  @Test
  public void justifiedTextNarrowerThanALetterDrawsALetterALine() {
    JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication());
    // A width of 1 is narrower than any letter, so each letter gets a line of its own.
    view.setText("ab", true);
    view.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1, 400);
    List<String> letters = new ArrayList<>();
    view.draw(new Canvas() {
      @Override
      public void drawText(String text, float x, float y, Paint p) {
        if (!text.isEmpty()) letters.add(text);
      }
    });
    assertEquals(List.of("a", "b"), letters);
  }

  @Test
  public void aBackgroundFromTheListOrACroppedImageOfOneOwn() throws Exception {
    Activity share = share("one two three");
    Preference pref = BookPlayer.getInstance().getPreference();
    RecyclerView list = share.findViewById(R.id.share_image_background_recyclerView);
    ImageView background = share.findViewById(R.id.share_image_preview_background);

    // The list: the custom-image tile, then six backgrounds.
    assertEquals(7, list.getAdapter().getItemCount());
    // With the custom tile at 0, position 3 is the third background, and picking it stores 3 as
    // the position.
    tile(list, 3).performClick();
    settle();
    assertEquals(3, pref.getShareImagePosition());

    // The custom tile opens the crop screen, which asks the gallery for an image.
    tile(list, 0).performClick();
    Activity cropper = driver.follow(QUICK);
    assertEquals(ShareImageCropperActivity.class, cropper.getClass());
    // The crop screen asks the gallery with ACTION_PICK, read as the last intent sent outside.
    Intent pick = driver.outside.get(driver.outside.size() - 1);
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    // A 300 × 200 red PNG in the cache is what the gallery hands back.
    Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      source.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    driver.follow(QUICK);
    // Waits until the crop view has loaded the image and reports a crop rectangle.
    until(() -> cropper.findViewById(R.id.share_image_cropper_done) != null && hasImage(cropper));

    // Turned a quarter and cropped square (the 1:1 ratio): the custom image comes first in the list.
    cropper.findViewById(R.id.share_image_cropper_rotate).performClick();
    // Turned a quarter, the photo is 200 × 300; the square crop takes the shorter side, giving 200
    // × 200.
    cropper.findViewById(R.id.share_image_cropper_done).performClick();
    until(cropper::isFinishing);
    assertEquals(share, driver.follow(QUICK));
    settle();
    // The cropped file's URI is stored in the preference, and the file is decoded from its path.
    Uri cropped = Uri.parse(pref.getShareImageBackgroundUri());
    Bitmap image = BitmapFactory.decodeFile(cropped.getPath());
    assertEquals(200, image.getWidth());
    assertEquals(200, image.getHeight());
    // The custom image takes position 1, after the custom tile, and becomes the chosen background,
    // so the list grows to eight.
    assertEquals(1, pref.getShareImagePosition());
    assertEquals(8, list.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.share_image_background_custom_image_icon).getVisibility());
    assertEquals(200, background.getDrawable().getIntrinsicWidth());

    // A long press on it offers to delete it (the driver says yes): the list is back to seven.
    tile(list, 1).performLongClick();
    // Follows the delete dialog, which the driver answers yes, before the list is checked.
    driver.follow(QUICK);
    settle();
    assertEquals("", pref.getShareImageBackgroundUri());
    assertEquals(7, list.getAdapter().getItemCount());
  }

  // ---- helpers ----

  private Activity share(String quotation) {
    // The ShareDTO extra carries title, author, quotation and message, as the viewer's share
    // button passes them.
    ShareDTO dto = new ShareDTO();
    dto.setTitle("The Tide Book");
    dto.setAuthor("A. Writer");
    dto.setQuotation(quotation);
    dto.setMessage("The Tide Book");
    Activity share = driver.start(new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class).putExtra("shareDTO", dto));
    assertEquals(ShareImageActivity.class, share.getClass());
    // Settled before returning, so the first preview has been rendered.
    settle();
    return share;
  }

  /** Lets the posted render and its cross-fade run. */
  private static void settle() {
    // Advances the main looper's clock by 500 ms, running delayed tasks such as the cross-fade,
    // not only those already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  /** Waits (a few seconds at most) for background work that ends on the main thread. */
  private static void until(BooleanSupplier done) throws InterruptedException {
    // Up to 1000 checks 20 ms apart, about twenty seconds of sleeping, and the test fails if the
    // condition is still false.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** The rendered image the preview shows. */
  private static Bitmap preview(Activity share) {
    ImageView a = share.findViewById(R.id.share_image_preview);
    ImageView b = share.findViewById(R.id.share_image_preview_next);
    // The preview cross-fades between two image views; the visible one holds the current render.
    ImageView shown = a.getVisibility() == View.VISIBLE ? a : b;
    assertNotNull(shown.getDrawable());
    return ((BitmapDrawable) shown.getDrawable()).getBitmap();
  }

  private static void assertPng(byte[] bytes, Bitmap image) {
    // Checks the leading signature bytes, then that the bytes decode to the image's width and
    // height.
    assertTrue(bytes.length > 8);
    assertEquals((byte) 0x89, bytes[0]);
    assertEquals('P', bytes[1]);
    Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    assertEquals(image.getWidth(), decoded.getWidth());
    assertEquals(image.getHeight(), decoded.getHeight());
  }

  /** The image view of the background list's item at the position. */
  private static View tile(RecyclerView list, int position) {
    return item(list, position).findViewById(R.id.share_image_background_image);
  }

  /** The background list's item at the position, laid out. */
  private static View item(RecyclerView list, int position) {
    // scrollToPosition only requests a layout; measuring and laying out the list at its current
    // size binds the item so its view holder can be found.
    list.scrollToPosition(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    assertNotNull("no view for background " + position, holder);
    return holder.itemView;
  }

  private static boolean hasImage(Activity cropper) {
    // The crop view reports a crop rectangle once an image is loaded, which is what the test waits
    // on.
    return ((com.theartofdev.edmodo.cropper.CropImageView) cropper.findViewById(R.id.crop_image)).getCropRect() != null;
  }

  private static void select(View page, float x, float y, float toX) {
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Holding for a second outlasts the platform's long-press timeout, so selection starts before
    // the drag.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    long t2 = SystemClock.uptimeMillis();
    // The move keeps the down event's start time, so the whole gesture counts as one continuous
    // touch.
    page.dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_MOVE, toX, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t2 + 10, MotionEvent.ACTION_UP, toX, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
