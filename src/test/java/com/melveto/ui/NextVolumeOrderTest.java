package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.B2COrder;
import com.melveto.hyoyeon.job.PreInit;
import com.melveto.mylibrary.Asc;
import com.melveto.mylibrary.Sort;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;
import com.melveto.mylibrary.dto.SeriesDTO;
import com.melveto.pdfreader.PdfPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/**
 * Ordering the next volume against the store stand-in: the PDF viewer's last page through the
 * order type and order screens to the next volume; the next-volume check's other branches
 * (ContinuousOrderCheckHelper as the viewers run it: owned, free ticket); the order screen's
 * rules; the KCP link.
 */
@RunWith(RobolectricTestRunner.class)
public class NextVolumeOrderTest {
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  /** Has a coupon and a payment password; no balance until a test gives one. */
  private static final String READER4 = "5D1C2A10-4B7E-4F0A-9C3D-000000000004";
  /** Has two free tickets for "The Orchard Year". */
  private static final String READER5 = "5D1C2A10-4B7E-4F0A-9C3D-000000000005";

  private AppDriver driver;
  private Store store;

  /** What a viewer hands the check: the open book and its series volume or serial split. */
  static final class Reading extends ContinuousOrderCheckHelper {
    DownloadDTO book;
    SeriesDTO series;
    SerialSplitDTO serial;

    @Override protected DownloadDTO getBook() { return book; }
    @Override protected SeriesDTO getSeries() { return series; }
    @Override protected SerialSplitDTO getSerial() { return serial; }
  }

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    store = driver.store;
    // What an earlier first run left: the device key and folders, the welcome page seen.
    new PreInit().doProcess();
    BookPlayer.getInstance().getPreference().setCheckedWelcomePage(true);
    // The spinner tells its listener of a selection after laying the selected item out, as on a device.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
  }

  @After
  public void tearDown() {
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  /**
   * Reading volume 1 of "The Orchard Year" (series 200000010) with the given service type: the
   * series and the volume as the library holds them after the store's book list.
   */
  private static Reading orchardOne(String member, String serviceType) throws JSONException {
    JSONObject row = new JSONObject()
        .put("service_type", serviceType).put("user_num", member).put("order_num", "O-1001")
        .put("book_num", "200000011").put("split_num", "01").put("file_type", "6")
        .put("title", "The Orchard Year 1").put("subtitle", "Spring").put("name", "Spring").put("author", "Lea Tamm")
        .put("publisher", "Tidewater Press").put("expire_date", "").put("series_num", "200000010")
        .put("series_title", "The Orchard Year").put("cover_book_num", "200000011");
    LibraryBooks.library().putMyLibraryBook(new JSONArray().put(row));
    Reading r = new Reading();
    r.book = LibraryBooks.library().findDownloadSeries("200000010");
    r.series = LibraryBooks.library().findSeries("200000011", "01", "6");
    return r;
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** The viewer that ran the check (PdfViewerActivity): opens what the check or order gives. */
  private static Intent opened(B2COrder.Order order) {
    AppCompatActivity viewer = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ContinuousOrderCheckHelper.Companion.openViewNextBookActivity(viewer, order);
    Intent next = shadowOf(viewer).getNextStartedActivity();
    assertEquals(ViewNextBookActivity.class.getName(), next.getComponent().getClassName());
    return next;
  }

  private static Activity screen(Class<? extends Activity> type, B2COrder.Order order) {
    return Robolectric.buildActivity(type, new Intent().putExtra("order", order).putExtra("flag", 1)).setup().get();
  }

  @Test
  public void ownedNextSplitGoesIntoTheLibraryAndOpens() throws Exception {
    Reading r = new Reading();
    r.book = new DownloadDTO();
    r.book.setUser_num(READER1);
    r.book.setBook_num("se00000001");
    r.book.setService_type(2);
    r.serial = new SerialSplitDTO();
    r.serial.setSplit_num("01");
    r.serial.setFile_type("6");
    r.serial.setService_type(1);

    B2COrder.Order order = r.checkBuy(1);

    assertTrue(order.isBuyDone());
    DownloadDTO serial = LibraryBooks.library().findBook("se00000001");
    assertNotNull(LibraryBooks.library().findSerial(serial.getId(), "02", "6"));
    assertEquals("02", ((SerialSplitDTO) opened(order).getParcelableExtra("serial")).getSplit_num());
  }

  @Test
  public void freeTicketReadingUsesATicketForTheNextVolume() throws Exception {
    B2COrder.Order order = orchardOne(READER5, "freeticket").subscription(1);

    assertFalse(order.hasError());
    assertTrue(order.isBuyDone());
    SeriesDTO volume2 = LibraryBooks.library().findSeries("200000012", "01", "6");
    assertEquals(7, volume2.getService_type());
    assertFalse(volume2.getExpire_date().isEmpty());
    // The store took the ticket: volume 2 is now the member's.
    assertTrue(orchardOne(READER5, "freeticket").checkNext(1).isBuyDone());
  }

  @Test
  public void lastPageOffersTheNextVolumeWhichIsBoughtAndOpened() throws Exception {
    store.giveBalance(READER4, 8000);
    // Volume 1 of the store's PDF series "Seed Catalogue", bought by reader4: the store's order link
    // puts it on the shelf, where it is tapped.
    driver.start(link("bookcubeshelf://melveto/order?order_num=O-4001&view=N"));
    BookShelfActivity shelf = ShelfFixture.open(driver);
    ShelfFixture.row(shelf, "Spring sowing").performClick();
    PdfViewerActivity viewer = (PdfViewerActivity) driver.follow();

    buyAtTheLastPage(viewer);
    // Paid: volume 2 is in the library with its cover, the viewer closed and volume 2 opened.
    assertEquals(4000, store.balanceOf(READER4));
    assertEquals(1, LibraryBooks.library().findSeries("400000002", "01", "B").getService_type());
    assertTrue(new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookImgPath(), "400000001.jpg").isFile());
    assertTrue(viewer.isFinishing());
    assertTrue(driver.opened.stream().anyMatch(a -> a instanceof ViewNextBookActivity));

    // At volume 2's last page volume 3 is offered, bought and opened in its turn.
    buyAtTheLastPage((PdfViewerActivity) driver.top());
    assertTrue(driver.top() instanceof PdfViewerActivity);
    // The three volumes stand in order, each downloaded (DownloadActivity) under its own name.
    long series = LibraryBooks.library().findDownloadSeries("400000000").getId();
    List<String> volumes = new ArrayList<>();
    for (SeriesDTO v : LibraryBooks.library().getSeriesList(series, Sort.SERIES_ASC, Asc.Asending, 0, 10, false, false, false)) {
      assertNotNull(v.getFile_name());
      volumes.add(v.getSeries_count() + " " + v.getSplit_name());
    }
    assertEquals(Arrays.asList("1 Spring sowing", "2 Autumn sowing", "3 Winter sowing"), volumes);
  }

  /** The viewer's last page, then a turn: the next volume is bought from the balance and followed. */
  private void buyAtTheLastPage(PdfViewerActivity viewer) {
    PdfPlayer pdf = BookPlayer.getInstance().getPdfPlayer();
    pdf.loadPage(pdf.getPageCount() - 1);
    ImageView page = viewer.findViewById(R.id.pageView).findViewById(R.id.bookPage);
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, page.getWidth() * 0.95f, page.getHeight() / 2f, 0));
    // (A tap is a tap once the double-tap time has passed.)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    Activity types = driver.follow();
    assertTrue(String.valueOf(types), types instanceof OrderTypeActivity);
    assertTrue(AppDriver.texts(types).containsAll(Arrays.asList("4000원", "1500원", "(7일 대여)")));

    // Buy (the type being read) goes into the cart; the order screen follows.
    types.findViewById(R.id.confirmBtn).performClick();
    Activity order = driver.follow();
    assertTrue(String.valueOf(order), order instanceof OrderActivity);
    assertEquals("buy", store.cartOf(READER4).get(0).get("service_type"));
    assertTrue(((CompoundButton) order.findViewById(R.id.bookcashRadio)).isChecked());
    ((EditText) order.findViewById(R.id.passwdText)).setText("4321");
    order.findViewById(R.id.payBtn).performClick();
    driver.follow();
  }

  @Test
  public void orderScreenNeedsABalanceTakesACouponAndChecksThePassword() throws Exception {
    B2COrder.Order order = orchardOne(READER4, "buy").checkBuy(1);
    order.changeServiceType("rental");
    Activity unpaid = screen(OrderActivity.class, order);
    ((EditText) unpaid.findViewById(R.id.passwdText)).setText("4321");
    // No balance anywhere: no pay method can be chosen, the screen says so and nothing is ordered.
    unpaid.findViewById(R.id.payBtn).performClick();
    assertEquals(unpaid.getString(R.string.bookcash), ShadowToast.getTextOfLatestToast());
    assertFalse(unpaid.isFinishing());

    store.giveBalance(READER4, "savemoney", 1000);
    order = orchardOne(READER4, "buy").checkBuy(1);
    order.changeServiceType("rental");
    Activity s = screen(OrderActivity.class, order);
    Spinner coupons = s.findViewById(R.id.couponSpinner);
    waitFor(() -> coupons.getAdapter() != null);
    assertEquals("1,000원 할인 쿠폰", ((B2COrder.Coupon) coupons.getAdapter().getItem(1)).getName());
    coupons.setSelection(1);
    waitFor(() -> AppDriver.texts(s).contains("1000원(할인 1000원)"));
    assertTrue(((CompoundButton) s.findViewById(R.id.mileageRadio)).isChecked());
    ((EditText) s.findViewById(R.id.passwdText)).setText("1111");
    s.findViewById(R.id.payBtn).performClick();
    waitFor(() -> s.getString(R.string.mismatched_passwd).equals(ShadowToast.getTextOfLatestToast()));
    ((EditText) s.findViewById(R.id.passwdText)).setText("4321");
    s.findViewById(R.id.payBtn).performClick();
    waitFor(s::isFinishing);

    assertEquals(7, shadowOf(s).getResultCode());
    // The store took the discounted price from the mileage.
    assertEquals(0, store.balanceOf(READER4, "savemoney"));
    assertEquals(6, LibraryBooks.library().findSeries("200000012", "01", "6").getService_type());
  }

  @Test
  public void kcpPaymentLinkOnlyBringsTheShelfBack() throws Exception {
    // (The order link, bookcubeshelf://melveto/order, is StoreTest's
    // orderFileListStoresTheOrderAndDownloadsItsFirstBook.)
    int books = LibraryBooks.library().getBookCount(0);

    Activity top = driver.start(link("bookcubeshelf://melveto/kcp_pay?order_num=O-1002"));

    assertTrue(String.valueOf(top), top instanceof BookShelfActivity);
    assertEquals("bookcubeshelf://melveto/kcp_pay?order_num=O-1002", top.getIntent().getDataString());
    // No payment, no book and no dialog: nothing in the app wires the KCP dialogs' handlers
    // (BookShelfActivityKCPPay*).
    assertEquals(books, LibraryBooks.library().getBookCount(0));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog == null || !dialog.isShowing());
  }

  private static Intent link(String uri) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        .setClassName(RuntimeEnvironment.getApplication(), IntentActivity.class.getName());
  }
}
