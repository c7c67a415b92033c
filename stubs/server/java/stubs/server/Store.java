// Stands in for the store's server-side logic behind the hosts StoreServer serves: the catalogue,
// members and their orders, free books, notices, devices and library lends, the shelf's store pages
// (plain HTML lists of links computed from that data), and the order terms
// (rentals, free tickets, coupons, payment passwords) come from stubs/server/data (TSV files);
// what the app sends (device registrations, read positions and bookmarks, TTS-time and
// view-history reports, cart items) is kept in memory. Certificate and licence
// downloads are refused, as a licence server's stand-in does; orders answer unpaid unless
// giveBalance was called.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Store {
  /** Devices one member may register. */
  public static final int DEVICES_PER_MEMBER = 5;
  /** The certificate page's answer when a sixth device asks. */
  public static final String DEVICE_COUNT_ERROR = "60416";
  /** The certificate page's answer for a book the member has no right to. */
  public static final String NO_RIGHT_ERROR = "60002";

  /** The formats served with a certificate; .epb, .epp, .ppub, .ppdf and .paud need none. */
  private static final String[] CERTIFIED_EXTS = {
    ".bpub", ".cpub", ".kpub", ".bpdf", ".cpdf", ".kpdf", ".baud", ".caud"
  };

  /** One reply: status, content type, body and an optional Last-Modified. */
  public static final class Reply {
    final int status;
    final String type;
    final byte[] body;
    final String lastModified;

    Reply(int status, String type, byte[] body, String lastModified) {
      this.status = status;
      this.type = type;
      this.body = body;
      this.lastModified = lastModified;
    }

    static Reply text(String type, String text) {
      return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply status(int status) {
      return new Reply(status, "text/plain", new byte[0], null);
    }
  }

  private final File dir;
  private final List<Map<String, String>> catalogue;
  private final List<Map<String, String>> serials;
  private final List<Map<String, String>> members;
  private final List<Map<String, String>> orders;
  private final List<Map<String, String>> free;
  private final List<Map<String, String>> notices;
  private final List<Map<String, String>> versions;
  private final List<Map<String, String>> sales;
  private final List<Map<String, String>> tickets;
  private final List<Map<String, String>> coupons;
  private final List<Map<String, String>> payment;
  private final List<Map<String, String>> carts = new ArrayList<>();
  private final List<Map<String, String>> lends;
  private final Map<String, List<String>> devices = new HashMap<>();
  /** Device models by member and device key, as the certificate pages receive them (deviceName). */
  private final Map<String, String> deviceNames = new HashMap<>();

  // What the app sent, kept for the session.
  private final Map<String, Map<String, String>> deviceRegistrations = new LinkedHashMap<>();
  private final Map<String, Map<String, String>> pmsRegistrations = new LinkedHashMap<>();
  private final List<Map<String, String>> readInfo = new ArrayList<>();
  private final List<Map<String, String>> ttsReports = new ArrayList<>();
  private final List<Map<String, String>> viewHistory = new ArrayList<>();
  private final Map<String, Integer> balances = new HashMap<>();
  private int nextNum = 1;

  Store(File dir) throws IOException {
    this.dir = dir;
    catalogue = table("catalogue.tsv");
    serials = table("serials.tsv");
    members = table("members.tsv");
    orders = table("orders.tsv");
    free = table("free.tsv");
    notices = table("notices.tsv");
    versions = table("versions.tsv");
    sales = table("sales.tsv");
    tickets = table("tickets.tsv");
    coupons = table("coupons.tsv");
    payment = table("payment.tsv");
    lends = table("lends.tsv");
    for (Map<String, String> d : table("devices.tsv")) {
      devices.computeIfAbsent(d.get("member_num"), k -> new ArrayList<>()).add(d.get("device_key"));
      deviceNames.put(d.get("member_num") + "/" + d.get("device_key"), d.get("device_name"));
    }
  }

  private List<Map<String, String>> table(String name) throws IOException {
    List<Map<String, String>> rows = new ArrayList<>();
    String[] head = null;
    for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
      if (line.startsWith("#") || line.isEmpty()) {
        continue;
      }
      String[] cells = line.split("\t", -1);
      if (head == null) {
        head = cells;
        continue;
      }
      Map<String, String> row = new LinkedHashMap<>();
      for (int i = 0; i < head.length; i++) {
        row.put(head[i], i < cells.length ? cells[i] : "");
      }
      rows.add(row);
    }
    return rows;
  }

  // ---- calls a test may make ----

  /** Gives a member book cash to pay with (the only way an order gets paid). */
  public synchronized void giveBalance(String memberNum, int amount) {
    giveBalance(memberNum, "bookcash", amount);
  }

  /** Gives a member money of one pay method: bookcash, savemoney (mileage) or gift_card. */
  public synchronized void giveBalance(String memberNum, String payMethod, int amount) {
    balances.merge(memberNum + "\t" + payMethod, amount, Integer::sum);
  }

  public synchronized int balanceOf(String memberNum) {
    return balanceOf(memberNum, "bookcash");
  }

  public synchronized int balanceOf(String memberNum, String payMethod) {
    return balances.getOrDefault(memberNum + "\t" + payMethod, 0);
  }

  /** What b2c_order_cart.asp put into a member's cart (num, split_num, service_type). */
  public synchronized List<Map<String, String>> cartOf(String memberNum) {
    List<Map<String, String>> out = new ArrayList<>();
    for (Map<String, String> c : carts) {
      if (c.get("member_num").equals(memberNum)) {
        out.add(new LinkedHashMap<>(c));
      }
    }
    return out;
  }

  /** Publishes a new app version (as the store's staff would); the version check answers from it. */
  public synchronized void publishVersion(String flag, int versionInt, boolean must, String url) {
    versions.removeIf(v -> v.get("flag").equals(flag));
    Map<String, String> v = new LinkedHashMap<>();
    v.put("flag", flag);
    v.put("version_int", String.valueOf(versionInt));
    v.put("must", must ? "Y" : "N");
    v.put("url", url);
    versions.add(v);
  }

  /** The model of a member's device as the certificate pages last received it (null when none was sent). */
  public synchronized String deviceName(String memberNum, String deviceKey) {
    return deviceNames.get(memberNum + "/" + deviceKey);
  }

  /** The device keys registered to a member (from the data and from the app's calls). */
  public synchronized List<String> devicesOf(String memberNum) {
    return new ArrayList<>(devices.getOrDefault(memberNum, Collections.emptyList()));
  }

  /** The member removes one of their devices on the store's device page (mRoute.asp?page_type=device). */
  public synchronized void removeDevice(String memberNum, String deviceKey) {
    devices.getOrDefault(memberNum, new ArrayList<>()).remove(deviceKey.replace("-", ""));
  }

  /** device_input.asp registrations by device key (the query's values). */
  public synchronized Map<String, String> deviceRegistration(String deviceKey) {
    return deviceRegistrations.get(deviceKey);
  }

  /** device/insert.php registrations by device key. */
  public synchronized Map<String, String> pmsRegistration(String deviceKey) {
    return pmsRegistrations.get(deviceKey);
  }

  /** Stored read positions, bookmarks, highlights and memos of a member's book. */
  public synchronized List<Map<String, String>> readInfo(String memberNum, String bookNum) {
    List<Map<String, String>> out = new ArrayList<>();
    for (Map<String, String> r : readInfo) {
      if (r.get("member_num").equals(memberNum) && r.get("book_num").equals(bookNum)) {
        out.add(new LinkedHashMap<>(r));
      }
    }
    return out;
  }

  /** Read info as another device's app sends it to member_book_file_input.asp (its query); the reply. */
  public synchronized String sendReadInfo(String query) {
    return new String(readInfoInput(params(query)).body, StandardCharsets.UTF_8);
  }

  public synchronized List<Map<String, String>> ttsReports() {
    return new ArrayList<>(ttsReports);
  }

  public synchronized List<Map<String, String>> viewHistory() {
    return new ArrayList<>(viewHistory);
  }

  /** The catalogue row of a book, or null. */
  public Map<String, String> book(String bookNum) {
    for (Map<String, String> b : catalogue) {
      if (b.get("book_num").equals(bookNum)) {
        return b;
      }
    }
    return null;
  }

  /** Where the library's server answers a lend's info (the lend's lendinfo_path). */
  public static String lendInfoUrl(String lendId) {
    return "https://library.ebookstore.example/lend/lendinfo.asp?lend_id=" + lendId;
  }

  /** The callback link of the store's free-books page for a visitor who is not logged in. */
  public static String freeDownloadCallbackUrl() {
    return "https://www.melveto.com/xml/b2c_down_list.asp?member_num=free";
  }

  /** The link a library's page hands the app to lend a catalogue book (bookcubeshelf://b2b?callUrl=). */
  public static String lendUrl(String libraryId, String bookNum) {
    return "https://library.ebookstore.example/b2b/lend.asp?library_id=" + libraryId + "&book_num=" + bookNum;
  }

  /** Days a library lends a book for. */
  public static final int LEND_DAYS = 14;

  /** The callback link the store's web page hands the app for a member's books. */
  public static String downloadCallbackUrl(String memberNum, String orderNum) {
    return "https://www.melveto.com/xml/b2c_down_list.asp?member_num=" + memberNum
        + (orderNum == null ? "" : "&order_num=" + orderNum);
  }

  // ---- the endpoints ----

  synchronized Reply answer(String method, String host, String path, String query, String body) {
    Map<String, String> p = params(query);
    p.putAll(params(body));
    switch (path) {
      case "/app/version.asp":
        return version(p);
      case "/xml/device_input.asp":
        return deviceInput(p);
      case "/device/insert.php":
        return pmsInsert(p);
      case "/xml/device_member_input.asp":
        return row("error_num", registerDevice(member(p.get("member_num")), p.get("device_key")));
      case "/notice.xml":
        return notice();
      case "/xml/xml_auto_free_list.asp":
        return freeList();
      case "/kpc/certificate.asp":
        return certificate(p, false);
      case "/kpc/certificate_serial.asp":
        return certificate(p, true);
      case "/kpc/certificate_interpark.asp":
        // The catalogue holds no i-books (expire_code/file_code).
        return row("error_num", NO_RIGHT_ERROR);
      case "/xml/b2b_preview_check.asp":
        return preview(p, false);
      case "/xml/prelisten_url_check.asp":
        return preview(p, true);
      case "/xml/book_view.asp":
        return bookView(p);
      case "/xml/b2c_order_book_file_list.asp":
        return orderFileList(p);
      case "/xml/b2c_down_list.asp":
        return downList(p);
      case "/b2b/lend.asp":
        return lend(p);
      case "/xml/member_book_file_list.asp":
        return readInfoList(p);
      case "/xml/member_book_file_input.asp":
        return readInfoInput(p);
      case "/xml/member_book_file_delete.asp":
        return readInfoDelete(p);
      case "/xml/app_tts_input.asp":
        ttsReports.add(p);
        return row("error_num", "0");
      case "/xml/view_history_input.asp":
        p.put("member_num", member(p.get("member_num")));
        viewHistory.add(p);
        return row("error_num", "0");
      case "/xml/alarm_new_check.asp":
        return Reply.text("application/json",
            "{\"new_notice_display_yn\":\"" + (currentNotice() != null ? "Y" : "N") + "\"}");
      case "/lend/lendinfo.asp":
        return lendInfo(p);
      case "/xml/freegift_new_date.asp":
        return freegiftDate();
      case "/xml/b2c_order_process.asp":
        return orderProcess(p, "Y".equals(p.get("free_ticket_yn")));
      case "/xml/b2c_order_freeticket.asp":
        return orderProcess(p, true);
      case "/xml/b2c_order_next.asp":
        return orderNext(p);
      case "/xml/b2c_order_cart.asp":
        return cart(p);
      case "/xml/validate_password.asp": {
        Map<String, String> pay = payRow(member(p.get("member_num")));
        boolean valid = pay != null && pay.get("password").equals(p.get("password"));
        return error(valid ? "Y" : "N", valid ? "" : "비밀번호가 일치하지 않습니다.");
      }
      case "/xml/member_coupon_list.asp":
        return couponList(member(p.get("member_num")));
      case "/xml/coupon_discount.asp": {
        Map<String, String> c = coupon(member(p.get("member_num")), p.get("member_coupon_num"));
        int price = p.get("price") == null ? Integer.MAX_VALUE : toInt(p.get("price"));
        return Reply.text("text/xml", "<root><discount_amount>"
            + (c == null ? 0 : Math.min(toInt(c.get("discount")), price)) + "</discount_amount></root>");
      }
      case "/XSync/RTCTimer/RTCTimer.asp":
        return Reply.text("text/plain", gmt(new Date()));
      case "/mRoute.asp":
      case "/book/app/notice_view.asp":
      case "/book/app/privacy.asp":
      case "/epub.php":
      case "/mobile/b2b/library.asp":
        return page(host, path, p);
      default:
        break;
    }
    if (path.startsWith("/kpc/cert/")) {
      // Certificates and licences: a licence server's stand-in always refuses.
      return Reply.status(403);
    }
    if (host.startsWith("bookimg.") || host.startsWith("serialimg.")) {
      return cover(path);
    }
    if (host.equals("tts.example") && path.startsWith("/TTS/")) {
      // A TTS voice for the speaker download: data/tts/<name>.
      return dataFile("tts/" + path.substring("/TTS/".length()));
    }
    return file(host, path);
  }

  private Reply version(Map<String, String> p) {
    for (Map<String, String> v : versions) {
      if (v.get("flag").equals(p.get("flag"))) {
        int asked = toInt(p.get("version"));
        boolean mustOnly = "must".equals(p.get("must"));
        if (asked < toInt(v.get("version_int")) && (!mustOnly || "Y".equals(v.get("must")))) {
          return Reply.text("text/plain", v.get("url"));
        }
      }
    }
    return Reply.text("text/plain", "");
  }

  private Reply deviceInput(Map<String, String> p) {
    String key = p.get("device_key");
    if (key == null || key.isEmpty() || p.get("gcm_id") == null) {
      return row("error_num", "1");
    }
    deviceRegistrations.put(key, p);
    return row("error_num", "0");
  }

  private Reply pmsInsert(Map<String, String> p) {
    String key = p.get("devicekey");
    boolean ok = key != null && !key.isEmpty() && p.get("device_token") != null;
    if (ok) {
      pmsRegistrations.put(key, p);
    }
    return Reply.text("application/json", "{\"success\":\"" + ok + "\"}");
  }

  /** Adds the device to the member's list; "0", or the five-devices answer. */
  private String registerDevice(String member, String deviceKey) {
    if (memberRow(member) == null || deviceKey == null || deviceKey.isEmpty()) {
      return "1";
    }
    String key = deviceKey.replace("-", "");
    List<String> list = devices.computeIfAbsent(member, k -> new ArrayList<>());
    if (list.contains(key)) {
      return "0";
    }
    if (list.size() >= DEVICES_PER_MEMBER) {
      return DEVICE_COUNT_ERROR;
    }
    list.add(key);
    return "0";
  }

  private Map<String, String> currentNotice() {
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    Map<String, String> best = null;
    for (Map<String, String> n : notices) {
      if (n.get("begin_date").compareTo(today) <= 0 && n.get("end_date").compareTo(today) >= 0
          && (best == null || toInt(n.get("id")) > toInt(best.get("id")))) {
        best = n;
      }
    }
    return best;
  }

  private Reply notice() {
    Map<String, String> n = currentNotice();
    StringBuilder sb = new StringBuilder("<notice>");
    if (n != null) {
      for (Map.Entry<String, String> e : n.entrySet()) {
        sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue()))
            .append("</").append(e.getKey()).append('>');
      }
    }
    return Reply.text("text/xml", sb.append("</notice>").toString());
  }

  private Reply freeList() {
    StringBuilder sb = new StringBuilder("<root>");
    for (Map<String, String> f : free) {
      Map<String, String> b = book(f.get("book_num"));
      if (b == null) {
        continue;
      }
      sb.append(rowXml(new String[] {"book_num", b.get("book_num"), "split_num", f.get("split_num"),
          "file_type", b.get("file_type"), "title", b.get("title"), "author", b.get("author"),
          "publisher", b.get("publisher"), "series_num", b.get("series_num")}));
    }
    return Reply.text("text/xml", sb.append("</root>").toString());
  }

  private boolean isFree(String bookNum) {
    for (Map<String, String> f : free) {
      if (f.get("book_num").equals(bookNum)) {
        return true;
      }
    }
    return false;
  }

  private Reply certificate(Map<String, String> p, boolean serial) {
    String member = member(p.get("member_num"));
    String num = serial ? p.get("serial_num") : p.get("book_num");
    String split = p.get("split_num");
    Map<String, String> item = serial ? serialSplit(num, split) : book(num);
    if (item == null) {
      return row("error_num", NO_RIGHT_ERROR);
    }
    Map<String, String> order = null;
    for (Map<String, String> o : orders) {
      if (o.get("member_num").equals(member) && o.get("num").equals(num) && o.get("split_num").equals(split)) {
        order = o;
      }
    }
    if (order == null && !(isFree(num) && !serial)) {
      return row("error_num", NO_RIGHT_ERROR);
    }
    String userId = "";
    if (order != null) {
      String code = registerDevice(member, p.get("devicekey"));
      Map<String, String> m = memberRow(member);
      userId = m == null ? "" : m.get("user_id");
      if (!"0".equals(code)) {
        return reply(new String[] {"error_num", code, "user_id", userId, "download_url", ""});
      }
      deviceNames.put(member + "/" + p.get("devicekey"), p.get("deviceName"));
    }
    String url = fileUrl(item, serial);
    String certUrl = "";
    for (String ext : CERTIFIED_EXTS) {
      if (url.endsWith(ext)) {
        certUrl = "https://kpc.ebookstore.example/kpc/cert/" + num + split + ".cert";
      }
    }
    return reply(new String[] {"download_url", url, "cert_url", certUrl, "error_num", "0",
        "user_id", userId, "expire_date", order == null ? "" : order.get("expire_date")});
  }

  private Map<String, String> serialSplit(String serialNum, String split) {
    for (Map<String, String> s : serials) {
      if (s.get("serial_num").equals(serialNum) && s.get("split_num").equals(split)) {
        return s;
      }
    }
    return null;
  }

  private static String ext(String file) {
    return file.substring(file.lastIndexOf('.'));
  }

  /** Where a catalogue file is served: the file server of its format, path as the app builds it. */
  private static String fileUrl(Map<String, String> item, boolean serial) {
    String file = item.get("file");
    if (serial) {
      String sn = item.get("serial_num");
      return "https://serial.melveto.com/" + sn + "/" + sn + item.get("split_num") + ext(file);
    }
    String bn = item.get("book_num");
    String host;
    switch (ext(file)) {
      case ".paud":
      case ".baud":
        host = "aud";
        break;
      case ".ppdf":
      case ".bpdf":
        host = "bpdf";
        break;
      case ".zip":
        host = "bzip";
        break;
      default:
        host = "epb";
    }
    return "https://" + host + ".melveto.com/" + bn.substring(0, 4) + "/" + bn.substring(4) + "/"
        + bn + item.get("split_num") + ext(file);
  }

  /** A book file, by the path the app's download and update-check URLs use. */
  private Reply file(String host, String path) {
    boolean serial = host.startsWith("serial.");
    for (Map<String, String> item : serial ? serials : catalogue) {
      String url = fileUrl(item, serial);
      if (url.substring(url.indexOf('/', 8)).equals(path)) {
        return bytes(item);
      }
    }
    return Reply.status(404);
  }

  private Reply bytes(Map<String, String> item) {
    try {
      byte[] data = Files.readAllBytes(new File(dir, "files/" + item.get("file")).toPath());
      return new Reply(200, "application/octet-stream", data, lastModified(item.get("updated")));
    } catch (IOException e) {
      return Reply.status(404);
    }
  }

  private Reply dataFile(String name) {
    File f = new File(dir, name);
    if (name.contains("..") || !f.isFile()) {
      return Reply.status(404);
    }
    try {
      return new Reply(200, "application/zip", Files.readAllBytes(f.toPath()), null);
    } catch (IOException e) {
      return Reply.status(404);
    }
  }

  private Reply cover(String path) {
    String name = path.substring(path.lastIndexOf('/') + 1);
    File f = new File(dir, "covers/" + name);
    if (!f.isFile()) {
      return Reply.status(404);
    }
    try {
      return new Reply(200, "image/jpeg", Files.readAllBytes(f.toPath()), null);
    } catch (IOException e) {
      return Reply.status(404);
    }
  }

  private Reply preview(Map<String, String> p, boolean listen) {
    Map<String, String> b = book(p.get("book_num"));
    boolean yes = b != null && "Y".equals(b.get("preview")) && listen == "D".equals(b.get("file_type"));
    return reply(new String[] {"preview_yn", yes ? "Y" : "N", "url", yes ? fileUrl(b, false) : ""});
  }

  private Reply bookView(Map<String, String> p) {
    Map<String, String> b = book(p.get("book_num"));
    String ft = p.get("file_type");
    if (b == null || (ft != null && !ft.isEmpty() && !ft.equalsIgnoreCase(b.get("file_type")))) {
      return Reply.text("text/xml", "<root></root>");
    }
    return reply(new String[] {"title", b.get("title"), "subtitle", b.get("subtitle"),
        "publisher", b.get("publisher"), "author", b.get("author"), "reader_type", b.get("reader_type"),
        "preview_url", "Y".equals(b.get("preview")) ? fileUrl(b, false) : ""});
  }

  /** A member's order line as the app's file lists read it. */
  private String orderRow(Map<String, String> o, boolean withView) {
    Map<String, String> s = serialSplit(o.get("num"), o.get("split_num"));
    List<String> a = new ArrayList<>();
    Collections.addAll(a, "user_num", o.get("member_num"), "order_num", o.get("order_num"),
        "split_num", o.get("split_num"), "service_type", o.get("service_type"),
        "expire_date", o.get("expire_date"), "order_time", o.get("order_time"));
    if (s != null) {
      int count = 0;
      for (Map<String, String> x : serials) {
        count += x.get("serial_num").equals(s.get("serial_num")) ? 1 : 0;
      }
      Collections.addAll(a, "serial_num", s.get("serial_num"), "book_num", "", "file_type", s.get("file_type"),
          "title", s.get("title"), "name", s.get("name"), "author", s.get("author"),
          "publisher", s.get("publisher"), "subtitle", "", "fixed_price", s.get("fixed_price"),
          "serialcount", String.valueOf(count), "series_num", "");
    } else {
      Map<String, String> b = book(o.get("num"));
      int count = seriesCount(b);
      Collections.addAll(a, "book_num", b.get("book_num"), "file_type", b.get("file_type"),
          "title", b.get("title"), "subtitle", b.get("subtitle"), "name", b.get("subtitle"),
          "author", b.get("author"), "publisher", b.get("publisher"), "isbn", b.get("isbn"),
          "fixed_price", b.get("fixed_price"), "series_num", b.get("series_num"),
          "series_title", b.get("series_title"), "reader_type", b.get("reader_type"),
          "series_count", String.valueOf(count), "complete_yn", count > 0 ? "Y" : "N",
          "cover_book_num", b.get("series_num").isEmpty() ? "" : b.get("book_num"));
    }
    if (withView) {
      Collections.addAll(a, "view_yn", o.get("view"), "download_yn", "Y");
    }
    return rowXml(a.toArray(new String[0]));
  }

  /** The volume's own number in its series: its place among the series' catalogue rows (0: none). */
  private int seriesCount(Map<String, String> b) {
    int count = 0;
    for (Map<String, String> x : catalogue.subList(0, catalogue.indexOf(b) + 1)) {
      count += !b.get("series_num").isEmpty() && x.get("series_num").equals(b.get("series_num")) ? 1 : 0;
    }
    return count;
  }

  private Reply orderFileList(Map<String, String> p) {
    String serial = p.get("serial_num");
    StringBuilder sb = new StringBuilder("<root>");
    for (Map<String, String> o : orders) {
      if (!o.get("order_num").equals(p.get("order_num"))) {
        continue;
      }
      boolean isSerial = serialSplit(o.get("num"), o.get("split_num")) != null;
      if (serial == null || serial.isEmpty() ? !isSerial : o.get("num").equals(serial)) {
        sb.append(orderRow(o, isSerial));
      }
    }
    return Reply.text("text/xml", sb.append("</root>").toString());
  }

  private Reply downList(Map<String, String> p) {
    String member = member(p.get("member_num"));
    String order = p.get("order_num");
    StringBuilder sb = new StringBuilder("<root>");
    if ("free".equals(member)) {
      // The free books for a visitor without login: user_num "free", the first one to view.
      for (Map<String, String> f : free) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("member_num", "free");
        o.put("order_num", "");
        o.put("num", f.get("book_num"));
        o.put("split_num", f.get("split_num"));
        o.put("service_type", "buy");
        o.put("order_time", "");
        o.put("expire_date", "");
        o.put("view", f == free.get(0) ? "Y" : "N");
        sb.append(orderRow(o, true));
      }
    }
    for (Map<String, String> o : orders) {
      if (o.get("member_num").equals(member) && (order == null || o.get("order_num").equals(order))) {
        sb.append(orderRow(o, true));
      }
    }
    return Reply.text("text/xml", sb.append("</root>").toString());
  }

  /** A library lend of a catalogue book: its licence (refused like every licence) and its file. */
  private Reply lend(Map<String, String> p) {
    Map<String, String> b = book(p.get("book_num"));
    String lib = p.get("library_id");
    StringBuilder sb = new StringBuilder("<bookplayer>");
    if (b == null || lib == null || lib.isEmpty() || p.get("devicekey") == null) {
      return Reply.text("text/xml", sb.append("<error_num>").append(NO_RIGHT_ERROR)
          .append("</error_num><error_msg>no lend</error_msg></bookplayer>").toString());
    }
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    Date now = new Date();
    // The lend is kept, so its lendinfo_path answers later refreshes (UpdateLendInfo).
    Map<String, String> made = new LinkedHashMap<>();
    String[] row = {"lend_id", "L-" + (3001 + lends.size()), "library_id", lib, "library_name", "Library " + lib,
        "book_num", b.get("book_num"), "split_num", b.get("split_num"), "create_time", f.format(now),
        "expire_time", f.format(new Date(now.getTime() + LEND_DAYS * 86400000L)), "return_time", ""};
    for (int i = 0; i < row.length; i += 2) {
      made.put(row[i], row[i + 1]);
    }
    lends.add(made);
    String[] kv = {"book_num", b.get("book_num"), "split_num", b.get("split_num"), "file_type", b.get("file_type"),
        "title", b.get("title"), "subtitle", b.get("subtitle"), "author", b.get("author"),
        "publisher", b.get("publisher"), "view_yn", "Y", "create_time", made.get("create_time"),
        "expire_time", made.get("expire_time"), "return_time", "",
        "license_path", "https://kpc.ebookstore.example/kpc/cert/" + made.get("lend_id") + ".lic",
        "contents_path", fileUrl(b, false), "lendinfo_path", lendInfoUrl(made.get("lend_id")), "mw_view_path", ""};
    sb.append("<error_num>0</error_num><error_msg></error_msg><library_id>").append(esc(lib))
        .append("</library_id><library_name>").append(esc("Library " + lib))
        .append("</library_name><open_viewer>Y</open_viewer><book>");
    for (int i = 0; i < kv.length; i += 2) {
      sb.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
    }
    return Reply.text("text/xml", sb.append("</book></bookplayer>").toString());
  }

  private static final String[] READ_KEYS = {
    "scrapFlag", "OS_info", "deviceKey", "device_name", "scrap_date", "file_name", "start_index",
    "end_index", "scrap_title", "memo", "pen_color", "ratio"
  };

  private boolean sameBook(Map<String, String> r, Map<String, String> p) {
    return r.get("member_num").equals(member(p.get("member_num")))
        && r.get("book_num").equals(String.valueOf(p.get("book_num")))
        && r.get("split_num").equals(String.valueOf(p.get("split_num")))
        && r.get("file_type").equals(String.valueOf(p.get("file_type")));
  }

  private Reply readInfoList(Map<String, String> p) {
    StringBuilder sb = new StringBuilder("<root>");
    Map<String, String> last = null;
    for (Map<String, String> r : readInfo) {
      if (!sameBook(r, p)) {
        continue;
      }
      if (p.containsKey("scrapFlag")) {
        // The last read position only: the newest row of that kind.
        if (r.get("scrapFlag").equals(p.get("scrapFlag"))
            && (last == null || r.get("scrap_date").compareTo(last.get("scrap_date")) >= 0)) {
          last = r;
        }
        continue;
      }
      sb.append(readRow(r));
    }
    if (last != null) {
      sb.append(readRow(last));
    }
    return Reply.text("text/xml", sb.append("</root>").toString());
  }

  private String readRow(Map<String, String> r) {
    List<String> a = new ArrayList<>();
    a.add("num");
    a.add(r.get("num"));
    for (String k : READ_KEYS) {
      if (r.get(k) != null) {
        a.add(k);
        a.add(r.get(k));
      }
    }
    return rowXml(a.toArray(new String[0]));
  }

  private Reply readInfoInput(Map<String, String> p) {
    String member = member(p.get("member_num"));
    if (memberRow(member) == null || p.get("book_num") == null || p.get("scrapFlag") == null) {
      return row("error_num", "1");
    }
    Map<String, String> r = new LinkedHashMap<>();
    r.put("member_num", member);
    r.put("book_num", p.get("book_num"));
    r.put("split_num", String.valueOf(p.get("split_num")));
    r.put("file_type", String.valueOf(p.get("file_type")));
    for (String k : READ_KEYS) {
      if (p.get(k) != null) {
        r.put(k, p.get(k));
      }
    }
    if ("3".equals(p.get("migration"))) {
      r.put("scrapFlag", "3");
    }
    if ("0".equals(r.get("scrapFlag"))) {
      // One last-read position per book and device: the new one replaces the old.
      readInfo.removeIf(x -> sameBook(x, p) && "0".equals(x.get("scrapFlag"))
          && String.valueOf(x.get("deviceKey")).equals(String.valueOf(p.get("deviceKey"))));
    }
    r.put("num", String.valueOf(nextNum++));
    readInfo.add(r);
    return reply(new String[] {"error_num", "0", "num", r.get("num")});
  }

  private Reply readInfoDelete(Map<String, String> p) {
    boolean removed = readInfo.removeIf(r -> sameBook(r, p)
        && String.valueOf(r.get("scrapFlag")).equals(String.valueOf(p.get("scrapFlag")))
        && String.valueOf(r.get("start_index")).equals(String.valueOf(p.get("start_index")))
        && String.valueOf(r.get("scrap_date")).equals(String.valueOf(p.get("scrap_date"))));
    return row("error_num", removed ? "0" : "1");
  }

  /** A lend's info (lendInfo.xml); expired once returned or past expire_time. */
  private Reply lendInfo(Map<String, String> p) {
    Map<String, String> l = null;
    for (Map<String, String> x : lends) {
      l = x.get("lend_id").equals(p.get("lend_id")) ? x : l;
    }
    if (l == null || p.get("devicekey") == null || p.get("devicekey").isEmpty()) {
      return Reply.text("text/xml", "<error><code>404</code><desc>no such lend</desc></error>");
    }
    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    boolean expired = !l.get("return_time").isEmpty() || l.get("expire_time").compareTo(now) < 0;
    String returned = l.get("return_time").isEmpty() && expired ? l.get("expire_time") : l.get("return_time");
    Map<String, String> b = book(l.get("book_num"));
    String[] kv = {"create_time", l.get("create_time"), "expire_time", l.get("expire_time"),
        "expire_yn", expired ? "Y" : "N", "return_time", returned,
        "license_path", "https://kpc.ebookstore.example/kpc/cert/" + l.get("lend_id") + ".lic",
        "contents_path", b == null ? "" : fileUrl(b, false), "lendinfo_path", lendInfoUrl(l.get("lend_id")),
        "mw_view_path", "", "split_num", l.get("split_num")};
    StringBuilder sb = new StringBuilder("<lendInfo>");
    for (int i = 0; i < kv.length; i += 2) {
      sb.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
    }
    return Reply.text("text/xml", sb.append("</lendInfo>").toString());
  }

  private Reply freegiftDate() {
    String newest = "";
    for (Map<String, String> f : free) {
      Map<String, String> b = book(f.get("book_num"));
      if (b != null && b.get("updated").compareTo(newest) > 0) {
        newest = b.get("updated");
      }
    }
    return row("new_date", newest);
  }

  // Orders (B2COrder's replies): b2c_order_next answers <root><dto><field>..</field>…</dto></root>,
  // the cart and password <root><error><error_num/><error_message/></error></root>, the processes
  // <root><row field=".."/></root> (or the error element), coupons <coupon> elements in the dto.

  private static boolean blank(String s) {
    return s == null || s.isEmpty() || "null".equals(s);
  }

  /** The catalogue book or serial split an order request names, or null. */
  private Map<String, String> item(Map<String, String> p) {
    if (!blank(p.get("serial_num"))) {
      return serialSplit(p.get("serial_num"), blank(p.get("split_num")) ? "01" : p.get("split_num"));
    }
    return book(p.get("book_num"));
  }

  private static String num(Map<String, String> item) {
    return item.containsKey("serial_num") ? item.get("serial_num") : item.get("book_num");
  }

  private Map<String, String> owned(String member, Map<String, String> item) {
    Map<String, String> found = null;
    for (Map<String, String> o : orders) {
      if (o.get("member_num").equals(member) && o.get("num").equals(num(item))
          && o.get("split_num").equals(item.get("split_num"))) {
        found = o;
      }
    }
    return found;
  }

  private Map<String, String> sale(Map<String, String> item) {
    for (Map<String, String> s : sales) {
      if (s.get("num").equals(num(item)) && s.get("split_num").equals(item.get("split_num"))) {
        return s;
      }
    }
    return null;
  }

  /** The price of one sell type (buy, rental_10, rental) of an item; -1 when it is not sold so. */
  private int typePrice(Map<String, String> item, String type) {
    if ("buy".equals(type)) {
      return toInt(item.get("fixed_price"));
    }
    Map<String, String> s = sale(item);
    String v = s == null ? "" : "rental".equals(type) ? s.get("rental_price")
        : "rental_10".equals(type) ? s.get("long_term_rental_price") : "";
    return v.isEmpty() ? -1 : toInt(v);
  }

  private static String priceText(int price) {
    return price < 0 ? "" : String.valueOf(price);
  }

  /** The member's free tickets for the item's series (or serial), or null. */
  private Map<String, String> ticket(String member, Map<String, String> item) {
    String series = item.containsKey("serial_num") ? item.get("serial_num") : item.get("series_num");
    for (Map<String, String> t : tickets) {
      if (t.get("member_num").equals(member) && t.get("series_num").equals(series)) {
        return t;
      }
    }
    return null;
  }

  private Map<String, String> coupon(String member, String couponNum) {
    for (Map<String, String> c : coupons) {
      if (c.get("member_num").equals(member) && c.get("member_coupon_num").equals(couponNum)) {
        return c;
      }
    }
    return null;
  }

  private Map<String, String> payRow(String member) {
    for (Map<String, String> r : payment) {
      if (r.get("member_num").equals(member)) {
        return r;
      }
    }
    return null;
  }

  /** The item's fields as an Order reads them. */
  private List<String> orderFields(Map<String, String> item) {
    boolean serial = item.containsKey("serial_num");
    List<String> a = new ArrayList<>();
    // A serial's number also goes in book_num: the app sends order.book_num as serial_num.
    Collections.addAll(a, "book_num", num(item), "serial_num", serial ? num(item) : "",
        "split_num", item.get("split_num"), "series_num", serial ? "" : item.get("series_num"),
        "file_type", item.get("file_type"), "title", item.get("title"),
        "name", serial ? item.get("name") : item.get("subtitle"),
        "author", item.get("author"), "publisher", item.get("publisher"),
        "series_count", serial ? "" : String.valueOf(seriesCount(item)));
    return a;
  }

  /** The next (or previous) volume or split after the one named, as the member may order it. */
  private Reply orderNext(Map<String, String> p) {
    String member = member(p.get("member_num"));
    boolean next = !"prev".equals(p.get("flag"));
    String serial = p.get("serial_num");
    Map<String, String> target = null;
    if (serial != null && !serial.isEmpty()) {
      int want = toInt(p.get("split_num")) + (next ? 1 : -1);
      for (Map<String, String> s : serials) {
        if (s.get("serial_num").equals(serial) && toInt(s.get("split_num")) == want) {
          target = s;
        }
      }
    } else {
      Map<String, String> b = book(p.get("book_num"));
      if (b != null && !b.get("series_num").isEmpty()) {
        int i = catalogue.indexOf(b) + (next ? 1 : -1);
        if (i >= 0 && i < catalogue.size() && catalogue.get(i).get("series_num").equals(b.get("series_num"))) {
          target = catalogue.get(i);
        }
      }
    }
    if (target == null) {
      // No such volume: an order naming no book.
      return Reply.text("text/xml", "<root><dto></dto></root>");
    }
    Map<String, String> m = memberRow(member);
    Map<String, String> own = m == null ? null : owned(member, target);
    Map<String, String> t = ticket(member, target);
    Map<String, String> pay = payRow(member);
    String type = own != null ? own.get("service_type") : p.get("service_type");
    Map<String, String> s = sale(target);
    List<String> a = orderFields(target);
    Collections.addAll(a, "id", m == null ? "" : m.get("user_id"), "user_num", member,
        "sell_type", type, "sell_yn", own != null ? "Y" : "N", "view_yn", "Y",
        "price", "freeticket".equals(type) ? "0" : priceText(typePrice(target, type)),
        "own_price", priceText(typePrice(target, "buy")),
        "long_term_rental_price", priceText(typePrice(target, "rental_10")),
        "rental_price", priceText(typePrice(target, "rental")),
        "rental_term", s == null ? "" : s.get("rental_term"),
        "use_able_free_ticket_count", t == null ? "0" : t.get("count"),
        "free_ticket_rental_term", t == null ? "" : t.get("rental_term"),
        "bookcash", String.valueOf(balanceOf(member, "bookcash")),
        "savemoney", String.valueOf(balanceOf(member, "savemoney")),
        "gift_card", String.valueOf(balanceOf(member, "gift_card")),
        "password_view_yn", pay == null ? "N" : "Y",
        "password_input_yn", pay == null ? "N" : pay.get("password_input_yn"),
        "expire_date", own == null ? "" : own.get("expire_date"));
    StringBuilder sb = new StringBuilder("<root><dto>");
    for (int i = 0; i + 1 < a.size(); i += 2) {
      sb.append('<').append(a.get(i)).append('>').append(esc(a.get(i + 1))).append("</").append(a.get(i)).append('>');
    }
    if (own == null && typePrice(target, "rental") < 0) {
      sb.append("<unable_message>").append(esc("이 책은 대여하지 않습니다.")).append("</unable_message>");
    }
    return Reply.text("text/xml", sb.append("</dto></root>").toString());
  }

  private Reply cart(Map<String, String> p) {
    String member = member(p.get("member_num"));
    Map<String, String> item = item(p);
    if (memberRow(member) == null || item == null || typePrice(item, p.get("service_type")) < 0) {
      return error("2", "주문할 수 없는 상품입니다.");
    }
    if (owned(member, item) != null) {
      return error("6", "이미 구매한 상품입니다.");
    }
    carts.removeIf(c -> c.get("member_num").equals(member) && c.get("num").equals(num(item))
        && c.get("split_num").equals(item.get("split_num")));
    Map<String, String> c = new LinkedHashMap<>();
    c.put("member_num", member);
    c.put("num", num(item));
    c.put("split_num", item.get("split_num"));
    c.put("service_type", p.get("service_type"));
    carts.add(c);
    return error("0", "");
  }

  /**
   * Orders an item: with a free ticket, or for its price less the coupon, paid from the balance
   * of the pay method (a price of 0 needs none); otherwise unpaid.
   */
  private Reply orderProcess(Map<String, String> p, boolean withTicket) {
    String member = member(p.get("member_num"));
    Map<String, String> item = item(p);
    if (memberRow(member) == null || item == null) {
      return error("2", "주문할 수 없는 상품입니다.");
    }
    if (owned(member, item) != null) {
      return error("6", "이미 구매한 상품입니다.");
    }
    String type = p.get("service_type");
    String expire = "";
    Calendar until = Calendar.getInstance();
    if (withTicket) {
      Map<String, String> t = ticket(member, item);
      if (t == null || toInt(t.get("count")) < 1) {
        return error("4", "사용할 수 있는 무료 이용권이 없습니다.");
      }
      t.put("count", String.valueOf(toInt(t.get("count")) - 1));
      type = "freeticket";
      until.add(Calendar.DAY_OF_MONTH, toInt(t.get("rental_term")));
      expire = dateTime(until.getTime());
    } else {
      int price = typePrice(item, type);
      Map<String, String> c = coupon(member, p.get("member_coupon_num"));
      if (price < 0 || (!blank(p.get("member_coupon_num")) && c == null)) {
        return error("2", "주문할 수 없는 상품입니다.");
      }
      price -= c == null ? 0 : Math.min(toInt(c.get("discount")), price);
      if (toInt(p.get("price")) != price) {
        return error("3", "결제 금액이 맞지 않습니다.");
      }
      if (price > 0) {
        String method = String.valueOf(p.get("paymethod"));
        if (balanceOf(member, method) < price) {
          return error("1", "잔액이 부족하여 결제하지 못했습니다.");
        }
        balances.put(member + "\t" + method, balanceOf(member, method) - price);
      }
      coupons.remove(c);
      Map<String, String> pay = payRow(member);
      if (pay != null && !blank(p.get("password_input_yn"))) {
        pay.put("password_input_yn", p.get("password_input_yn"));
      }
      if ("rental".equals(type)) {
        until.add(Calendar.DAY_OF_MONTH, toInt(sale(item).get("rental_term")));
        expire = dateTime(until.getTime());
      } else if ("rental_10".equals(type)) {
        until.add(Calendar.YEAR, 10);
        expire = dateTime(until.getTime());
      }
    }
    carts.removeIf(c -> c.get("member_num").equals(member) && c.get("num").equals(num(item))
        && c.get("split_num").equals(item.get("split_num")));
    Map<String, String> o = new LinkedHashMap<>();
    o.put("member_num", member);
    o.put("order_num", "O-" + (9000 + nextNum++));
    o.put("num", num(item));
    o.put("split_num", item.get("split_num"));
    o.put("service_type", type);
    o.put("order_time", dateTime(new Date()));
    o.put("expire_date", expire);
    o.put("view", "Y");
    orders.add(o);
    List<String> a = orderFields(item);
    Collections.addAll(a, "user_num", member, "order_num", o.get("order_num"), "sell_type", type,
        "expire_date", expire, "view_yn", "Y", "sell_yn", "Y");
    return Reply.text("text/xml", "<root>" + rowXml(a.toArray(new String[0])) + "</root>");
  }

  private Reply couponList(String member) {
    StringBuilder sb = new StringBuilder("<root><dto>");
    for (Map<String, String> c : coupons) {
      if (c.get("member_num").equals(member)) {
        // The discount is asked for separately (coupon_discount.asp) when one is chosen.
        sb.append("<coupon><member_coupon_num>").append(esc(c.get("member_coupon_num")))
            .append("</member_coupon_num><name>").append(esc(c.get("name"))).append("</name></coupon>");
      }
    }
    return Reply.text("text/xml", sb.append("</dto></root>").toString());
  }

  private static String dateTime(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
  }

  private Reply page(String host, String path, Map<String, String> p) {
    StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
        .append(esc(host + path)).append("</title></head><body><h1>").append(esc(host + path)).append("</h1>");
    Map<String, String> b = book(p.get("book_num"));
    if (b != null) {
      sb.append("<p>").append(esc(b.get("title"))).append(" - ").append(esc(b.get("author"))).append("</p>");
    }
    for (Map.Entry<String, String> e : p.entrySet()) {
      sb.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
    }
    storePage(sb, path, p);
    return Reply.text("text/html", sb.append("</body></html>").toString());
  }

  /**
   * The lists of the shelf's store pages, each entry a link as the store's script makes it: a
   * site's home lists its books (the catalogue, or the serials on storyhub and webtoon) and the
   * member's download callback; download (buy list) the member's orders; freegift the free books;
   * the library page its libraries' books to lend.
   */
  private void storePage(StringBuilder sb, String path, Map<String, String> p) {
    String member = member(p.get("member_num"));
    String type = p.get("page_type");
    List<String[]> links = new ArrayList<>();
    if (path.equals("/mobile/b2b/library.asp")) {
      for (Map<String, String> l : lends) {
        Map<String, String> b = book(l.get("book_num"));
        links.add(new String[] {l.get("library_name") + ": " + b.get("title"),
            "bookcubeshelf://b2b?callUrl=" + enc(lendUrl(l.get("library_id"), l.get("book_num")))});
      }
    } else if ("download".equals(type)) {
      for (Map<String, String> o : orders) {
        if (o.get("member_num").equals(member)) {
          Map<String, String> s = serialSplit(o.get("num"), o.get("split_num"));
          String title = s != null ? s.get("title") + " " + s.get("name") : book(o.get("num")).get("title");
          links.add(new String[] {title, downCb(downloadCallbackUrl(member, o.get("order_num")))});
        }
      }
    } else if ("freegift".equals(type)) {
      for (Map<String, String> f : free) {
        links.add(new String[] {book(f.get("book_num")).get("title"), downCb(freeDownloadCallbackUrl())});
      }
    } else if (type == null && p.get("site") != null) {
      boolean serial = !"ebookstore".equals(p.get("site"));
      for (Map<String, String> item : serial ? serials : catalogue) {
        links.add(new String[] {item.get("title") + (serial ? " " + item.get("name") : ""), ""});
      }
      if (memberRow(member) != null) {
        links.add(new String[] {"내 책 받기", downCb(downloadCallbackUrl(member, null))});
      }
    }
    sb.append("<ul>");
    for (String[] l : links) {
      sb.append("<li>").append(l[1].isEmpty() ? esc(l[0])
          : "<a href=\"" + esc(l[1]) + "\">" + esc(l[0]) + "</a>").append("</li>");
    }
    sb.append("</ul>");
  }

  private static String downCb(String callbackUrl) {
    return "javascript:melvetoApp.downCb('" + enc(callbackUrl) + "')";
  }

  private static String enc(String s) {
    try {
      return java.net.URLEncoder.encode(s, "utf-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- helpers ----

  private Map<String, String> memberRow(String member) {
    for (Map<String, String> m : members) {
      if (m.get("member_num").equals(member)) {
        return m;
      }
    }
    return null;
  }

  /** A member number as sent: plain, or in braces (the app's memberNumUtf8). */
  private static String member(String raw) {
    if (raw == null) {
      return "";
    }
    return raw.startsWith("{") && raw.endsWith("}") ? raw.substring(1, raw.length() - 1) : raw;
  }

  static Map<String, String> params(String query) {
    Map<String, String> out = new LinkedHashMap<>();
    if (query == null || query.isEmpty()) {
      return out;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      try {
        v = URLDecoder.decode(v, "utf-8");
      } catch (IllegalArgumentException | UnsupportedEncodingException e) {
        // a value sent unencoded with a stray '%' stays as sent
      }
      out.put(k, v);
    }
    return out;
  }

  private static int toInt(String s) {
    try {
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  private static String gmt(Date date) {
    SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("GMT"));
    return f.format(date);
  }

  private static String lastModified(String updated) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      return gmt(f.parse(updated));
    } catch (ParseException e) {
      return null;
    }
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static Reply error(String num, String message) {
    return Reply.text("text/xml", "<root><error><error_num>" + esc(num) + "</error_num><error_message>"
        + esc(message) + "</error_message></error></root>");
  }

  private static Reply row(String key, String value) {
    return Reply.text("text/xml", "<root>" + rowXml(new String[] {key, value}) + "</root>");
  }

  private static Reply reply(String[] keyValues) {
    return Reply.text("text/xml", "<root>" + rowXml(keyValues) + "</root>");
  }

  private static String rowXml(String[] kv) {
    StringBuilder sb = new StringBuilder("<row");
    for (int i = 0; i + 1 < kv.length; i += 2) {
      sb.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
    }
    return sb.append("/>").toString();
  }
}
