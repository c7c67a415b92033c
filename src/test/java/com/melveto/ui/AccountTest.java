package com.melveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melveto.AppDriver;
import com.melveto.bookplayer.AppEnvironment;
import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Logging in and out on the store's pages, the Kakao login, and the device page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  private static final String READER1 = "5D1C2A10-4B7E-4F0A-9C3D-000000000001";
  private static final String READER2 = "5D1C2A10-4B7E-4F0A-9C3D-000000000002";

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** What Preference saved (read back from its file, as the next start does). */
  private static SharedPreferences saved() {
    return app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
  }

  private static String deviceKey() {
    return BookPlayer.getInstance().getPreference().getDevice_key().replace("-", "");
  }

  /** Starts the program and passes the welcome screen as a new user does: the shelf is on top. */
  private static AppDriver firstStart() {
    AppDriver driver = new AppDriver();
    Activity first = driver.launch();
    first.findViewById(R.id.btn_skip).performClick();
    driver.follow();
    return driver;
  }

  /** The store's login page over the shelf; its page logs the member in through the bridge. */
  private static void logIn(AppDriver driver, String id, String memberNum) {
    Intent intent = new Intent(app(), LoginWebViewActivity.class);
    intent.putExtra("url", AppEnvironment.LOGIN_TO_MELVETO);
    Activity login = driver.start(intent);
    WebView page = login.findViewById(R.id.webView);
    assertEquals(AppEnvironment.LOGIN_TO_MELVETO, shadowOf(page).getLastLoadedUrl());
    Object melvetoApp = PageBridge.of(page);
    assertEquals(deviceKey(), PageBridge.call(melvetoApp, "getDevicekey"));
    // The store keeps member numbers in braces (what memberNumBrace gives).
    PageBridge.call(melvetoApp, "setMelvetoSession", id, "{" + memberNum + "}", true);
  }

  /** The member-device link goes out on the app's own thread. */
  private static boolean linked(Store store, String memberNum) throws InterruptedException {
    for (int i = 0; i < 400 && !store.devicesOf(memberNum).contains(deviceKey()); i++) {
      Thread.sleep(50);
    }
    return store.devicesOf(memberNum).contains(deviceKey());
  }

  @Test
  public void logInKeepsTheMemberAndLinksTheDeviceAndLogOutClearsIt() throws Exception {
    AppDriver driver = firstStart();
    logIn(driver, "reader1", READER1);

    assertEquals(BookShelfActivity.class, driver.follow().getClass());
    assertEquals("reader1", saved().getString("loginId", null));
    assertEquals("{" + READER1 + "}", saved().getString("memberNum", null));
    assertTrue(linked(driver.store, READER1));

    // The review page logs out with an empty id and member number.
    Intent review = new Intent(app(), ReviewActivity.class);
    review.putExtra("book_num", "100000001");
    Activity reviews = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
    Object melvetoApp = PageBridge.of(reviews.findViewById(R.id.webView));
    PageBridge.call(melvetoApp, "setMelvetoSession", "", "", false);
    assertEquals("", saved().getString("loginId", null));
    assertEquals("", saved().getString("memberNum", null));
  }

  @Test
  public void kakaoLoginWithNoKakaoServiceEndsCancelledAndTheLoginPageStays() {
    Intent intent = new Intent(app(), LoginWebViewActivity.class);
    intent.putExtra("url", AppEnvironment.LOGIN_TO_MELVETO);
    AppDriver driver = new AppDriver();
    Activity login = driver.start(intent);
    WebView page = login.findViewById(R.id.webView);

    String back = "https%3A%2F%2Fwww.ebookstore.example%2FmRoute.asp%3Fpage_type%3Dlogin";
    PageBridge.call(PageBridge.of(page), "kakaoLogin", back);
    Activity kakao = driver.follow();
    assertEquals(KakaoLoginActivityV2.class, kakao.getClass());
    assertEquals(back, kakao.getIntent().getStringExtra("url"));

    // The user taps "log in with Kakao": no KakaoTalk, and the account login fails; the alert's
    // button (pressed by the driver) closes the screen with no result.
    kakao.findViewById(R.id.kakao_login_button).performClick();
    AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(login, driver.follow());
    assertTrue(kakao.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(kakao).getResultCode());
    assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith(kakao.getString(R.string.kakao_login_fail)));
    // No kakao_id came back, so the page is not reloaded with one and nobody is logged in.
    assertEquals(AppEnvironment.LOGIN_TO_MELVETO, shadowOf(page).getLastLoadedUrl());
    assertFalse(login.isFinishing());
    assertEquals("", saved().getString("memberNum", ""));
  }

  @Test
  public void sixthDeviceLeadsToTheDevicePageWhichLinksItOnceOneIsRemoved() throws Exception {
    AppDriver driver = firstStart();
    logIn(driver, "reader2", READER2);
    // reader2 already has five devices: this one is not linked.
    assertEquals(Store.DEVICES_PER_MEMBER, driver.store.devicesOf(READER2).size());
    assertFalse(driver.store.devicesOf(READER2).contains(deviceKey()));

    // The store's page hands the app the member's order; its book's download is refused, and the
    // shelf's dialog (answered "기기관리 이동" by the driver) opens the device page.
    String cb = Store.downloadCallbackUrl(READER2, "O-2002");
    Intent link = new Intent(Intent.ACTION_VIEW,
        Uri.parse("bookcubeshelf://melveto/down?cb=" + URLEncoder.encode(cb, "utf-8")));
    link.setClassName(app(), IntentActivity.class.getName());
    Activity devicePage = driver.start(link);
    assertEquals(MyDeviceManageActivity.class, devicePage.getClass());
    AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("이용 단말기 대수 초과", ((TextView) asked.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    WebView page = devicePage.findViewById(R.id.webView);
    assertEquals("https://www.ebookshop.example/mRoute.asp?page_type=device&member_num={" + READER2
        + "}&device_key=" + deviceKey(), shadowOf(page).getLastLoadedUrl());
    // A link to another site opens in the browser, not in the page with the bridge.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.other.example/"));
    assertEquals("https://www.other.example/", shadowOf(devicePage).getNextStartedActivity().getDataString());

    // On the page the member removes a device; the page then sets the session again, which links
    // this device, and closes.
    driver.store.removeDevice(READER2, "a0000000000000000000000000000003");
    PageBridge.call(PageBridge.of(page), "setMelvetoSession", "reader2", "{" + READER2 + "}", true);
    assertTrue(linked(driver.store, READER2));
    assertEquals(BookShelfActivity.class, driver.follow().getClass());
  }
}
