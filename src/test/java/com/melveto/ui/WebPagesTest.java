/*
 * Opens the terms, privacy, review and viewer screens with Robolectric and checks the URL each
 * WebView loads, and that each page's certificate handling lets through only the store's
 * certificate. The review screen is driven further. Its script bridge, reached through PageBridge,
 * must save the value it is given. Its WebViewClient decides which links stay in the page. A
 * window its WebChromeClient opens sends a book-page link to WebViewActivity, and the test then
 * opens that screen from the started intent.
 */
package com.melveto.ui;

import static com.melveto.ui.PageBridge.otherCertificate;
import static com.melveto.ui.PageBridge.proceedsPast;
import static com.melveto.ui.PageBridge.storeCertificate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.bookplayer.R;
import com.melveto.widget.WebViewControl;

import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's pages the app shows: terms, privacy, reviews and the pages their links open. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  private static <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The page's WebView goes on past a certificate error only for the store's own certificate. */
  private static void trustsOnlyTheStore(WebView page) throws Exception {
    X509Certificate store = storeCertificate();
    assertTrue(proceedsPast(page, store));
    // otherCertificate stands for any certificate that is not the store's, so the page must refuse
    // to go on past it.
    assertFalse(proceedsPast(page, otherCertificate()));
  }

  @Test
  public void pagesLoadWithTheirBridgesAndTrustOnlyTheStoresCertificate() throws Exception {
    Activity terms = open(AccessTermsActivity.class, new Intent(app(), AccessTermsActivity.class));
    WebView termsPage = terms.findViewById(R.id.webViewAppSetting);
    // The terms screen loads a fixed notice page into its webViewAppSetting view.
    assertEquals("https://www.shop.example/book/app/notice_view.asp?num=24007", shadowOf(termsPage).getLastLoadedUrl());
    trustsOnlyTheStore(termsPage);

    Activity privacy = open(PrivacyPolicyActivity.class, new Intent(app(), PrivacyPolicyActivity.class));
    WebView privacyPage = privacy.findViewById(R.id.webViewAppSetting);
    assertEquals("https://www.bookshop.example/book/app/privacy.asp", shadowOf(privacyPage).getLastLoadedUrl());
    trustsOnlyTheStore(privacyPage);

    // The review screen as the EPUB menu starts it.
    Intent reviewIntent = new Intent(app(), ReviewActivity.class);
    reviewIntent.putExtra("book_num", "100000001");
    Activity review = open(ReviewActivity.class, reviewIntent);
    WebViewControl reviewPage = review.findViewById(R.id.webView);
    // The book number from the extra is placed in the review URL; member_num is left empty in this
    // test.
    assertEquals("https://www.reviews.example/mRoute.asp?site=melveto&page_type=review&book_num=100000001&member_num=",
        shadowOf(reviewPage).getLastLoadedUrl());
    trustsOnlyTheStore(reviewPage);
    // PageBridge.of fetches the object the page's script calls; a value set through it comes back
    // from its getter and is also saved in the preference.
    Object melvetoApp = PageBridge.of(reviewPage);
    PageBridge.call(melvetoApp, "setB2bmid", "LIB01");
    assertEquals("LIB01", PageBridge.call(melvetoApp, "getB2bmid"));
    assertEquals("LIB01", BookPlayer.getInstance().getPreference().getB2bmid());
    // A link on the review site stays on the page; one to another site opens in the browser.
    assertFalse(shadowOf(reviewPage).getWebViewClient().shouldOverrideUrlLoading(reviewPage, "https://www.reviews.example/list.asp"));
    assertTrue(shadowOf(reviewPage).getWebViewClient().shouldOverrideUrlLoading(reviewPage, "https://www.other.example/"));
    Intent browser = shadowOf(review).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://www.other.example/", browser.getDataString());

    // The page opens a window (target=_blank) whose link to a book's page opens WebViewActivity.
    Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
    // The message carries a WebViewTransport for the chrome client to fill with the new window's
    // WebView, and a true return means it did.
    opened.obj = reviewPage.new WebViewTransport();
    assertTrue(shadowOf(reviewPage).getWebChromeClient().onCreateWindow(reviewPage, false, true, opened));
    WebView window = ((WebView.WebViewTransport) opened.obj).getWebView();
    String bookPage = "https://pre.ebookstore.example/epub.php?book_num=100000001";
    // The window hands the book page on instead of loading it: the link starts WebViewActivity,
    // which then loads the same URL.
    assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, bookPage));
    trustsOnlyTheStore(window);
    Intent started = shadowOf(review).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

    Activity viewer = open(WebViewActivity.class, started);
    WebView viewerPage = viewer.findViewById(R.id.webView);
    assertEquals(bookPage, shadowOf(viewerPage).getLastLoadedUrl());
    trustsOnlyTheStore(viewerPage);
  }
}
