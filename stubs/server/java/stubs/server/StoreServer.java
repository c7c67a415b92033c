// Stands in for the store's servers: every fixed https/http host the app calls (see
// ../shared/gaps/servers.md), served from this machine. The hosts are the names of the stand-in's
// certificate (res/raw/melveto_251119, key stubs/server/store.p12); the app's URLs stay as they are:
// start() points a proxy selector at this program for exactly those hosts and makes
// HttpsURLConnection trust that certificate. Replies are computed by Store from its data folder.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StoreServer {
  private static final char[] PASSWORD = "changeit".toCharArray();
  private static StoreServer running;

  /** The store's data and what the app sent it; reset() begins it again from the data folder. */
  public volatile Store store;
  private final File data;
  private final Set<String> hosts = new HashSet<>();
  private HttpsServer https;
  private HttpServer http;
  private ServerSocket proxy;
  private ProxySelector selector;
  private javax.net.ssl.SSLSocketFactory trusting;
  private SSLContext serverContext;

  private StoreServer(File dir) throws IOException {
    data = new File(dir, "data");
    store = new Store(data);
  }

  /** Begins again from the data folder, forgetting what the app sent (devices, read positions). */
  public void reset() throws IOException {
    store = new Store(data);
  }

  /**
   * Starts the stand-in once per JVM (class loader), from the project's folder, and points this
   * JVM's https/http connections to the store hosts at it. Later calls return the same one (and
   * point the JVM back at it if another class loader's stand-in took the setting since).
   */
  public static synchronized StoreServer start() {
    if (running != null && ProxySelector.getDefault() != running.selector) {
      ProxySelector.setDefault(running.selector);
      HttpsURLConnection.setDefaultSSLSocketFactory(running.trusting);
    }
    if (running == null) {
      try {
        StoreServer server = new StoreServer(new File(System.getProperty("store.dir", "stubs/server")));
        server.listen(new File(System.getProperty("store.dir", "stubs/server")));
        server.pointJvmHere(new File(System.getProperty("store.cert", "src/main/res/raw/melveto_251119.crt")));
        running = server;
      } catch (Exception e) {
        throw new IllegalStateException("store stand-in did not start", e);
      }
    }
    return running;
  }

  /** Runs on its own: "java stubs.server.StoreServer [stubs/server]"; prints its ports. */
  public static void main(String[] args) throws Exception {
    File dir = new File(args.length > 0 ? args[0] : "stubs/server");
    StoreServer server = new StoreServer(dir);
    server.listen(dir);
    System.out.println("store stand-in: https " + server.https.getAddress().getPort()
        + ", http " + server.http.getAddress().getPort()
        + ", proxy (CONNECT and plain http) " + server.proxy.getLocalPort()
        + " for " + new ArrayList<>(server.hosts));
  }

  private void listen(File dir) throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(new File(dir, "store.p12"))) {
      keys.load(in, PASSWORD);
    }
    X509Certificate cert = (X509Certificate) keys.getCertificate("store");
    Collection<List<?>> names = cert.getSubjectAlternativeNames();
    if (names != null) {
      for (List<?> name : names) {
        if (Integer.valueOf(2).equals(name.get(0)) && !"localhost".equals(name.get(1))) {
          hosts.add(((String) name.get(1)).toLowerCase());
        }
      }
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, PASSWORD);
    serverContext = SSLContext.getInstance("TLS");
    serverContext.init(kmf.getKeyManagers(), null, null);

    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    https.createContext("/", this::handle);
    https.setExecutor(Executors.newCachedThreadPool(StoreServer::daemon));
    https.start();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newCachedThreadPool(StoreServer::daemon));
    http.start();

    proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
    daemon(this::acceptProxied).start();
  }

  private static Thread daemon(Runnable r) {
    Thread t = new Thread(r, "store-stand-in");
    t.setDaemon(true);
    return t;
  }

  /** The setting: store hosts go through this program's proxy; the certificate is trusted. */
  private void pointJvmHere(File certFile) throws Exception {
    final Proxy via = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getLocalPort()));
    final ProxySelector before = ProxySelector.getDefault();
    selector = new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        if (uri.getHost() != null && hosts.contains(uri.getHost().toLowerCase())) {
          return Collections.singletonList(via);
        }
        return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
      }

      @Override
      public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
      }
    };
    ProxySelector.setDefault(selector);
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
    if (cacerts.exists()) {
      try (InputStream in = new FileInputStream(cacerts)) {
        trust.load(in, null);
      }
    } else {
      trust.load(null, null);
    }
    try (InputStream in = new FileInputStream(certFile)) {
      trust.setCertificateEntry("melveto_251119", CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext client = SSLContext.getInstance("TLS");
    client.init(null, tmf.getTrustManagers(), null);
    trusting = client.getSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String host = exchange.getRequestHeaders().getFirst("Host");
      if (host == null) {
        host = exchange.getRequestURI().getHost();
      }
      if (host != null && host.indexOf(':') >= 0) {
        host = host.substring(0, host.indexOf(':'));
      }
      String body = "";
      if ("POST".equals(exchange.getRequestMethod())) {
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      }
      Store.Reply reply = store.answer(exchange.getRequestMethod(), host == null ? "" : host.toLowerCase(),
          exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body);
      exchange.getResponseHeaders().set("Content-Type", reply.type);
      if (reply.lastModified != null) {
        exchange.getResponseHeaders().set("Last-Modified", reply.lastModified);
      }
      boolean head = "HEAD".equals(exchange.getRequestMethod());
      exchange.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
      if (!head && reply.body.length > 0) {
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(reply.body);
        }
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      exchange.sendResponseHeaders(500, -1);
    } finally {
      exchange.close();
    }
  }

  // The proxy: "CONNECT host:443" opens a tunnel to the https server (through forwardRequests);
  // a plain http request (absolute URI) is passed to the http server as it came.
  private void acceptProxied() {
    while (!proxy.isClosed()) {
      try {
        Socket client = proxy.accept();
        daemon(() -> tunnel(client)).start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void tunnel(Socket client) {
    try {
      InputStream in = client.getInputStream();
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1) {
        head.write(b);
        byte[] h = head.toByteArray();
        int n = h.length;
        if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
          break;
        }
      }
      String text = head.toString(StandardCharsets.ISO_8859_1);
      Socket server;
      if (text.startsWith("CONNECT ")) {
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        client.getOutputStream().flush();
        // The store's servers take request targets the JDK's server refuses with 400 (a member
        // number in braces, sent unencoded): the tunnel opens the TLS here and hands each request
        // on to the https server with those characters escaped.
        SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(client, null, client.getPort(), true);
        tls.setUseClientMode(false);
        Socket inner = trusting.createSocket("127.0.0.1", https.getAddress().getPort());
        daemon(() -> pipe(inner, tls)).start();
        forwardRequests(tls, inner);
        return;
      } else {
        server = new Socket("127.0.0.1", http.getAddress().getPort());
        server.getOutputStream().write(head.toByteArray());
      }
      Thread back = daemon(() -> pipe(server, client));
      back.start();
      pipe(client, server);
    } catch (IOException e) {
      try {
        client.close();
      } catch (IOException ignored) {
      }
    }
  }

  /** Copies requests one by one (head, then a Content-Length body), escaping their targets. */
  private static void forwardRequests(Socket from, Socket to) {
    try {
      InputStream in = from.getInputStream();
      OutputStream out = to.getOutputStream();
      while (true) {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
          head.write(b);
          byte[] h = head.toByteArray();
          int n = h.length;
          if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
            break;
          }
        }
        if (b == -1) {
          to.shutdownOutput();
          return;
        }
        String text = head.toString(StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        String[] line = text.substring(0, eol).split(" ");
        StringBuilder target = new StringBuilder();
        for (char c : line[1].toCharArray()) {
          target.append(c > ' ' && c < 0x7f && "{}|\\^`<>\"".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", (int) c));
        }
        out.write((line[0] + " " + target + " " + line[2] + text.substring(eol)).getBytes(StandardCharsets.ISO_8859_1));
        long length = 0;
        for (String header : text.split("\r\n")) {
          if (header.toLowerCase().startsWith("content-length:")) {
            length = Long.parseLong(header.substring(15).trim());
          }
        }
        for (long i = 0; i < length && (b = in.read()) != -1; i++) {
          out.write(b);
        }
        out.flush();
      }
    } catch (IOException | RuntimeException e) {
      try {
        to.close();
        from.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static void pipe(Socket from, Socket to) {
    byte[] buf = new byte[8192];
    try {
      InputStream in = from.getInputStream();
      OutputStream out = to.getOutputStream();
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
        out.flush();
      }
      to.shutdownOutput();
    } catch (IOException e) {
      try {
        to.close();
        from.close();
      } catch (IOException ignored) {
      }
    }
  }
}
