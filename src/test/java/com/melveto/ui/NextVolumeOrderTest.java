package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.melveto.AppDriver;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.hyoyeon.job.B2COrder;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;
import com.melveto.mylibrary.dto.SeriesDTO;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/**
 * Ordering the next volume against the store stand-in: the viewers' next-volume check
 * (ContinuousOrderCheckHelper, as PdfViewerActivity's BuyCheckTasker runs it), the order type
 * screen and the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NextVolumeOrderTest {
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  private static final String READER2 = "5D1C2A10-4B7E-4F0A-9C3D-000000000002";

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
  public void setUp() {
    store = new AppDriver().store;
    BookPlayer.getInstance().getPreference().setDevice_key("0a1b2c3d-0000-4000-8000-00000000beef");
  }

  /** Reading volume 1 of "The Orchard Year" (series 200000010) with the given service type. */
  private static Reading orchardOne(String member, int serviceType) {
    Reading r = new Reading();
    r.book = new DownloadDTO();
    r.book.setUser_num(member);
    r.book.setBook_num("200000010");
    r.book.setSeries_num("200000010");
    r.book.setService_type(8);
    r.series = new SeriesDTO();
    r.series.setBook_num("200000011");
    r.series.setSplit_num("01");
    r.series.setFile_type("U");
    r.series.setService_type(serviceType);
    return r;
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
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
    r.serial.setFile_type("U");
    r.serial.setService_type(1);

    B2COrder.Order order = r.checkBuy(1);

    assertTrue(order.isBuyDone());
    DownloadDTO serial = LibraryBooks.library().findBook("se00000001");
    assertNotNull(LibraryBooks.library().findSerial(serial.getId(), "02", "U"));
    assertEquals("02", ((SerialSplitDTO) opened(order).getParcelableExtra("serial")).getSplit_num());
  }

  @Test
  public void freeTicketReadingUsesATicketForTheNextVolume() throws Exception {
    B2COrder.Order order = orchardOne(READER2, 7).subscription(1);

    assertFalse(order.hasError());
    assertTrue(order.isBuyDone());
    SeriesDTO volume2 = LibraryBooks.library().findSeries("200000012", "01", "U");
    assertEquals(7, volume2.getService_type());
    assertFalse(volume2.getExpire_date().isEmpty());
    // The store took the ticket: volume 2 is now the member's.
    assertTrue(orchardOne(READER2, 7).checkNext(1).isBuyDone());
  }

  @Test
  public void orderTypeRentsTheNextVolumeIntoTheCart() throws Exception {
    B2COrder.Order order = orchardOne(READER1, 1).checkBuy(1);
    // Not owned and three ways to order it: the viewer opens the order type screen.
    assertFalse(order.isBuyDone());
    assertEquals(3, order.orderTypeCount());

    Activity screen = screen(OrderTypeActivity.class, order);
    List<String> texts = AppDriver.texts(screen);
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList("5000원", "3500원", "2000원")));
    assertTrue(((CompoundButton) screen.findViewById(R.id.buyRadio)).isChecked());
    ((CompoundButton) screen.findViewById(R.id.rentalRadio)).setChecked(true);
    screen.findViewById(R.id.confirmBtn).performClick();
    waitFor(screen::isFinishing);

    assertEquals(9, shadowOf(screen).getResultCode());
    B2COrder.Order chosen = shadowOf(screen).getResultIntent().getParcelableExtra("order");
    assertEquals("rental", chosen.getSell_type());
    assertEquals("2000", chosen.getPrice());
    Map<String, String> cart = store.cartOf(READER1).get(0);
    assertEquals("200000012", cart.get("num"));
    assertEquals("rental", cart.get("service_type"));
  }

  @Test
  public void orderPaysWithMileageCouponAndPasswordThenOpensTheVolume() throws Exception {
    B2COrder.Order order = orchardOne(READER1, 1).checkBuy(1);
    order.changeServiceType("rental");
    Activity unpaid = screen(OrderActivity.class, order);
    ((EditText) unpaid.findViewById(R.id.passwdText)).setText("4321");
    // No balance anywhere: no pay method can be chosen, the screen says so and nothing is ordered.
    unpaid.findViewById(R.id.payBtn).performClick();
    assertEquals(unpaid.getString(R.string.bookcash), ShadowToast.getTextOfLatestToast());
    assertFalse(unpaid.isFinishing());

    store.giveBalance(READER1, "savemoney", 1000);
    order = orchardOne(READER1, 1).checkBuy(1);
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
    assertEquals(0, store.balanceOf(READER1, "savemoney"));
    SeriesDTO volume2 = LibraryBooks.library().findSeries("200000012", "01", "U");
    assertEquals(6, volume2.getService_type());
    String[] covers = new File(BookPlayer.getInstance().getAppEnvironment().getDefaultBookImgPath()).list();
    assertTrue(Arrays.toString(covers), covers != null && covers.length > 0);
    B2COrder.Order paid = shadowOf(s).getResultIntent().getParcelableExtra("order");
    assertEquals("200000012", ((SeriesDTO) opened(paid).getParcelableExtra("series")).getBook_num());
  }
}
