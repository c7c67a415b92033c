package com.melveto.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Plays a screen's web page, which Robolectric's WebView does not load: calls the `melvetoApp`
 * object the screen added as its page's script does (only @JavascriptInterface methods reach a
 * page), and raises the WebView's SSL error with a server's certificate.
 */
final class PageBridge {
  private PageBridge() {}

  /** The object the screen added to the WebView under the page's name `melvetoApp`. */
  static Object of(WebView view) {
    Object bridge = shadowOf(view).getJavascriptInterface("melvetoApp");
    assertNotNull("no melvetoApp on the page", bridge);
    return bridge;
  }

  /** Calls the bridge method as the page's script does; a method without the annotation is not there for it. */
  static Object call(Object bridge, String name, Object... args) {
    for (Method m : bridge.getClass().getDeclaredMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == args.length) {
        if (!m.isAnnotationPresent(JavascriptInterface.class)) {
          throw new AssertionError("melvetoApp." + name + " is not exposed to the page");
        }
        m.setAccessible(true);
        try {
          return m.invoke(bridge, args);
        } catch (InvocationTargetException e) {
          throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    throw new AssertionError("melvetoApp has no " + name);
  }

  /** The certificate the store's servers (their stand-in's key, stubs/server/store.p12) present. */
  static X509Certificate storeCertificate() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("stubs/server/store.p12")) {
      keys.load(in, "changeit".toCharArray());
    }
    return (X509Certificate) keys.getCertificate("store");
  }

  /** Another server's certificate: a self-signed one of www.other.example (made with keytool). */
  static X509Certificate otherCertificate() throws Exception {
    try (InputStream in = new FileInputStream("src/test/resources/other_host.crt")) {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
  }

  /** Raises an untrusted-certificate error on the page; true when the screen's client goes on. */
  static boolean proceedsPast(WebView view, X509Certificate server) {
    boolean[] answer = new boolean[2];
    SslErrorHandler handler = new SslErrorHandler() {
      @Override
      public void proceed() {
        answer[0] = true;
      }

      @Override
      public void cancel() {
        answer[1] = true;
      }
    };
    String url = shadowOf(view).getLastLoadedUrl();
    shadowOf(view).getWebViewClient().onReceivedSslError(
        view, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(server), url));
    if (answer[0] == answer[1]) {
      throw new AssertionError("the SSL error was answered " + (answer[0] ? "twice" : "never"));
    }
    return answer[0];
  }
}
