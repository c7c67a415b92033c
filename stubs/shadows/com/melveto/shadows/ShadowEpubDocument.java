// Stands in for the native EPUB engine behind com.melveto.epubreader.EpubDocument (libEpubDocument
// with Sooyoung-30, skia, ffmpeg and Drm2; not in the tree). It opens a plain .epub: the zip's
// META-INF/container.xml (the project's ContainerParser), the OPF (title, creator, publisher,
// manifest, spine) and the NCX navMap, or the EPUB 3 nav document when there is no NCX. Like the
// engine it works apart from the caller: the work of opening, loading and turning pages runs as
// tasks on the main looper and calls the document back (onFinishedReadingContainer,
// onStartCalculation, onFinishedLoading, onChangedPage, onClosedContent, onFinishedCalculation,
// onInvalidate, onDrawSelectionStop, catchedNativeThrowale).
//
// Content names are the spine items' manifest hrefs. A content's text is its XHTML body with the
// markup taken out: each block (p, div, h1-h6, li, ...) is one paragraph ending in '\n', runs of
// white space are one space, an <img> is a paragraph of its own holding U+FFFC. Each character of
// that text is one object, so an object index is a character index into the content's text.
//
// Pagination, a plain rule from the text and the setting: the font is fontSize in px (pt x 4/3,
// em x 16, % of 16, px or a bare number as px) times the density; a line is lineHeight high (em, %
// or a bare number times the font, px or pt otherwise); a character is 0.55 font wide, or a whole
// font for Hangul and CJK; paragraphs wrap greedily at spaces within the view width
// (EpubSetting.viewWidth()); an image takes half a page of lines and never straddles a page. A
// page is viewHeight / line height lines; a content's height is its lines times the line height;
// in scroll view a page is one view height. Drawing is plain: the page's lines with a Paint, the
// images from the zip scaled into their lines, and highlights as rectangles behind the text.
//
// Search is a case-insensitive substring search over the contents' texts, with the quotation the
// SearchContext asks for around each hit. A sentence for TTS runs from the given object to the
// first '.', '!', '?' (or the CJK ones) that ends a word, or to the end of the paragraph.
//
// A point on the shown page (from the page's top left) gives the object under it by the same rule
// (the line by the line height, the character by the widths), an image's lines give the image; a
// selection's text with tags has its images as <img src="(path in the zip)"/>; opening a search
// hit (loadSearch) marks the query there in the last search's colour.
//
// The store's formats that need no certificate (.epb, .epp, .ppub) open as a plain .epub. The DRM
// formats stay behind their licence check: a book with a certificate (openBpubFile) is always
// refused with error code -1, and the KPC formats read their certificate file but find no
// licence data in it, so they go on to XSync, whose stand-in refuses too.
package com.melveto.shadows;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.melveto.epub.ContainerParser;
import com.melveto.epub.ManifestItem;
import com.melveto.epub.NavMap;
import com.melveto.epub.NavMapItem;
import com.melveto.epub.NavPoint;
import com.melveto.epub.PublicationMetaData;
import com.melveto.epub.Spine;
import com.melveto.epubreader.EpubDocument;
import com.melveto.epubreader.EpubSetting;
import com.melveto.epubreader.SearchContext;
import com.melveto.epubreader.SearchResultCallback;
import com.melveto.epubreader.SentenceText;
import com.telvetro.openoz.xml.XPathReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.xpath.XPathConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Implements(EpubDocument.class)
public class ShadowEpubDocument {
    /** The error code of a refused licence (as the XSync stand-in's E_DRM_FAIL). */
    private static final int ERROR_LICENCE = -1;
    /** The error code of a file that is not a readable EPUB. */
    private static final int ERROR_NOT_EPUB = 2;
    private static final char IMAGE = '\uFFFC';
    private static final Set<String> BLOCKS = new HashSet<>(java.util.Arrays.asList(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "dl", "dt", "dd",
            "blockquote", "pre", "section", "article", "header", "footer", "aside", "nav", "table",
            "tr", "td", "th", "figure", "figcaption", "hr", "br", "body", "main", "address"));
    private static final Pattern ATTR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    private static final AtomicLong handles = new AtomicLong();

    @RealObject private EpubDocument doc;

    private EpubSetting setting;
    private Handler queue;
    private volatile boolean closed;
    private Thread opener;
    private int errorCode;
    private String errorMessage;
    private String fontPath;
    private int textColor;

    // The book.
    private ZipFile zip;
    private String rootFile;
    private String opfDir = "";
    private PublicationMetaData metaData;
    private NavMap navMap;
    private final List<String> spine = new ArrayList<>();
    private final Map<String, String> spinePaths = new HashMap<>();
    private final Map<String, Chapter> chapters = new HashMap<>();

    // The layout under the current setting, and what the document has been told of it.
    private final Map<String, Layout> layouts = new HashMap<>();
    private final Set<String> opened = new HashSet<>();
    private final Set<String> reported = new HashSet<>();
    private boolean calcDone;

    // The position: spine index, page in it and point (y in the content).
    private boolean shown;
    private int cur;
    private int curPage;
    private int curPoint;

    private final List<Mark> marks = new ArrayList<>();
    private volatile boolean searchStopped;
    private int searchColor = Color.argb(71, 238, 28, 36);

    // ---- handle, files ----

    @Implementation
    protected long newHandle(EpubSetting setting, AssetManager assetManager) {
        this.setting = setting;
        this.textColor = setting.textColor;
        this.queue = new Handler(Looper.getMainLooper());
        return handles.incrementAndGet();
    }

    @Implementation
    protected void closeHandle(long handle) {
        closed = true;
        queue.removeCallbacksAndMessages(null);
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    @Implementation
    protected void loadFont(long handle, String fontType, String fontPath) {
        this.fontPath = fontPath;
    }

    @Implementation
    protected int errorCode(long handle) {
        return errorCode;
    }

    @Implementation
    protected String errorMessage(long handle) {
        return errorMessage;
    }

    @Implementation
    protected boolean openEpubFile(long handle, String path) {
        try {
            readBook(path);
        } catch (Exception e) {
            errorCode = ERROR_NOT_EPUB;
            errorMessage = String.valueOf(e.getMessage());
            return false;
        }
        opener = Thread.currentThread();
        post(this::finishReadingContainer);
        return true;
    }

    /**
     * The formats that need no certificate (.epb, .epp, .ppub, which the document passes on
     * without one) open as a plain EPUB; with a certificate the licence is always refused.
     */
    @Implementation
    protected boolean openBpubFile(long handle, String path, String certPath, String deviceKey) {
        if (certPath == null) return openEpubFile(handle, path);
        errorCode = ERROR_LICENCE;
        errorMessage = "licence refused";
        return false;
    }

    /** Reads the KPC certificate file; it holds no licence data this stand-in can read. */
    @Implementation
    protected boolean readCertFile(long handle, String certPath) {
        return certPath != null && new File(certPath).canRead();
    }

    private void readBook(String path) throws IOException {
        zip = new ZipFile(path);
        ContainerParser container = new ContainerParser(bytes("META-INF/container.xml"));
        if (!container.isWellFormedXml()) throw new IOException("no container in " + path);
        rootFile = container.getRootfile();
        int slash = rootFile.lastIndexOf('/');
        opfDir = slash < 0 ? "" : rootFile.substring(0, slash + 1);
        byte[] opfBytes = bytes(rootFile);
        if (opfBytes == null) throw new IOException("no " + rootFile);
        Element pkg = (Element) new XPathReader(new ByteArrayInputStream(opfBytes)).read("/package", XPathConstants.NODE);
        if (pkg == null) throw new IOException("no package in " + rootFile);
        Element metadata = child(pkg, "metadata");
        metaData = new PublicationMetaData(text(child(metadata, "title")), text(child(metadata, "creator")), text(child(metadata, "publisher")));
        Map<String, Element> items = new HashMap<>();
        String navHref = null;
        for (Element item : children(child(pkg, "manifest"), "item")) {
            items.put(item.getAttribute("id"), item);
            if ((" " + item.getAttribute("properties") + " ").contains(" nav ")) navHref = item.getAttribute("href");
        }
        Element spineElement = child(pkg, "spine");
        for (Element ref : children(spineElement, "itemref")) {
            Element item = items.get(ref.getAttribute("idref"));
            if (item == null) continue;
            String href = item.getAttribute("href");
            spine.add(href);
            spinePaths.put(href, resolve(opfDir, href));
        }
        navMap = new NavMap();
        Element ncx = spineElement == null ? null : items.get(spineElement.getAttribute("toc"));
        if (ncx != null && bytes(resolve(opfDir, ncx.getAttribute("href"))) != null) {
            String ncxPath = resolve(opfDir, ncx.getAttribute("href"));
            Element map = (Element) new XPathReader(new ByteArrayInputStream(bytes(ncxPath))).read("/ncx/navMap", XPathConstants.NODE);
            readNavPoints(map, 0, dirOf(ncxPath));
        } else if (navHref != null && bytes(resolve(opfDir, navHref)) != null) {
            String navPath = resolve(opfDir, navHref);
            Element html = (Element) new XPathReader(new ByteArrayInputStream(bytes(navPath))).read("/html", XPathConstants.NODE);
            Element nav = null;
            for (Element n : descendants(html, "nav")) {
                if (nav == null || "toc".equals(n.getAttribute("epub:type"))) nav = n;
                if ("toc".equals(n.getAttribute("epub:type"))) break;
            }
            if (nav != null) readNavList(child(nav, "ol"), 0, dirOf(navPath), new int[1]);
        }
    }

    private void readNavPoints(Element parent, int depth, String dir) {
        for (Element point : children(parent, "navPoint")) {
            NavPoint navPoint = new NavPoint();
            navPoint.setId(point.getAttribute("id"));
            navPoint.setPlayOrder(point.getAttribute("playOrder"));
            navPoint.setClazz(point.hasAttribute("class") ? point.getAttribute("class") : null);
            navPoint.setNavLabel(text(child(child(point, "navLabel"), "text")));
            Element content = child(point, "content");
            navPoint.setContent(content == null ? null : toOpfHref(dir, content.getAttribute("src")));
            addNav(depth, navPoint);
            readNavPoints(point, depth + 1, dir);
        }
    }

    private void readNavList(Element ol, int depth, String dir, int[] order) {
        for (Element li : children(ol, "li")) {
            Element a = child(li, "a");
            NavPoint navPoint = new NavPoint();
            order[0]++;
            navPoint.setId("nav-" + order[0]);
            navPoint.setPlayOrder(String.valueOf(order[0]));
            navPoint.setNavLabel(text(a != null ? a : child(li, "span")));
            navPoint.setContent(a == null ? null : toOpfHref(dir, a.getAttribute("href")));
            addNav(depth, navPoint);
            readNavList(child(li, "ol"), depth + 1, dir, order);
        }
    }

    private void addNav(int depth, NavPoint navPoint) {
        NavMapItem item = new NavMapItem();
        item.setDepth(depth);
        item.setNavPoint(navPoint);
        navMap.addNavMapItem(item);
    }

    /** A link from a file in dir, as an href relative to the OPF's folder (its fragment kept). */
    private String toOpfHref(String dir, String link) {
        int hash = link.indexOf('#');
        String fragment = hash < 0 ? "" : link.substring(hash);
        String path = resolve(dir, hash < 0 ? link : link.substring(0, hash));
        if (path.startsWith(opfDir)) return path.substring(opfDir.length()) + fragment;
        StringBuilder up = new StringBuilder();
        for (int i = 0; i < opfDir.length(); i++) if (opfDir.charAt(i) == '/') up.append("../");
        return up + path + fragment;
    }

    // ---- the engine's own work, run on the main looper as the engine runs it on its thread ----

    private interface Task {
        void run() throws Throwable;
    }

    private void post(Task task) {
        queue.post(() -> {
            if (closed) return;
            try {
                task.run();
            } catch (Throwable t) {
                try {
                    call("catchedNativeThrowale", new Class<?>[] {Throwable.class}, t);
                } catch (Throwable ignored) {
                    // the document could not take it either
                }
            }
        });
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Throwable {
        Method method = EpubDocument.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(doc, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private void finishReadingContainer() throws Throwable {
        // The document takes the file's path and load target after openEpubFile returns.
        long deadline = System.currentTimeMillis() + 2000;
        while (opener != null && opener != Thread.currentThread() && insideOpen(opener) && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        Spine s = new Spine();
        for (String href : spine) s.addManifestItem(new ManifestItem(href));
        call("onFinishedReadingContainer", new Class<?>[] {String.class, PublicationMetaData.class, Spine.class, NavMap.class},
                rootFile, metaData, s, navMap);
        startCalculation();
    }

    private static boolean insideOpen(Thread thread) {
        for (StackTraceElement e : thread.getStackTrace()) {
            if (e.getClassName().equals(EpubDocument.class.getName()) && e.getMethodName().startsWith("open")) return true;
        }
        return false;
    }

    private void startCalculation() throws Throwable {
        if ((Boolean) call("onStartCalculation", new Class<?>[0])) post(this::calculate);
    }

    /** Lays out every content the document has not been told of, then reports the totals. */
    private void calculate() throws Throwable {
        for (int i = 0; i < spine.size(); i++) {
            if (!reported.contains(spine.get(i))) report(i);
        }
        calcDone = true;
        call("onFinishedCalculation", new Class<?>[] {int.class, int.class}, totalPages(), totalHeight());
    }

    private void report(int index) throws Throwable {
        String href = spine.get(index);
        Layout layout = layout(index);
        opened.add(href);
        reported.add(href);
        call("onFinishedLoading", new Class<?>[] {String.class, int.class, int.class}, href, layout.pages, layout.height);
    }

    private void ensureOpened(int index) throws Throwable {
        if (!opened.contains(spine.get(index))) report(index);
    }

    /** Shows a position: the page change (and the right page in two-page view), then the neighbours load. */
    private void show(int index, int page, int point) throws Throwable {
        ensureOpened(index);
        cur = index;
        curPage = page;
        curPoint = point;
        shown = true;
        call("onChangedPage", new Class<?>[] {String.class, int.class, int.class, int.class}, spine.get(index), page, point, 0);
        int last = index;
        if (setting.isTwoPageView()) {
            int[] right = next(index, page);
            if (right != null) {
                ensureOpened(right[0]);
                last = right[0];
                call("onChangedPage", new Class<?>[] {String.class, int.class, int.class, int.class},
                        spine.get(right[0]), right[1], pagePoint(right[0], right[1]), 1);
            }
        }
        if (index > 0) ensureOpened(index - 1);
        if (last + 1 < spine.size()) ensureOpened(last + 1);
        call("onInvalidate", new Class<?>[0]);
    }

    private void showObject(int index, long object) throws Throwable {
        Layout layout = layout(index);
        int line = layout.lineOf(object);
        int point = line * layout.lineHeight;
        show(index, layout.scroll ? point / layout.viewHeight : line / layout.linesPerPage, layout.scroll ? point : pagePoint(index, line / layout.linesPerPage));
    }

    private int pagePoint(int index, int page) {
        Layout layout = layout(index);
        return layout.scroll ? page * layout.viewHeight : page * layout.linesPerPage * layout.lineHeight;
    }

    /** The page after (index, page), into the next content at its end; null at the end of the book. */
    private int[] next(int index, int page) {
        if (page + 1 < layout(index).pages) return new int[] {index, page + 1};
        return index + 1 < spine.size() ? new int[] {index + 1, 0} : null;
    }

    private int[] prev(int index, int page) {
        if (page > 0) return new int[] {index, page - 1};
        return index > 0 ? new int[] {index - 1, layout(index - 1).pages - 1} : null;
    }

    private int indexOf(String content) {
        int index = spine.indexOf(content);
        return index < 0 ? 0 : index;
    }

    private void relayout() {
        if (spine.isEmpty()) return;
        long object = currentObject();
        int index = cur;
        layouts.clear();
        opened.clear();
        reported.clear();
        calcDone = false;
        post(() -> {
            boolean calc = (Boolean) call("onStartCalculation", new Class<?>[0]);
            showObject(index, object);
            if (calc) post(this::calculate);
        });
    }

    // ---- loading and moving ----

    @Implementation
    protected boolean loadContent(long handle, String name) {
        if (!spine.contains(name)) return false;
        opened.add(name);
        reported.add(name);
        layout(spine.indexOf(name));
        return true;
    }

    @Implementation
    protected void readContent(long handle, String name) {
        if (spine.contains(name)) post(() -> report(spine.indexOf(name)));
    }

    @Implementation
    protected void closeContent(long handle, String name) {
        if (opened.remove(name)) {
            try {
                call("onClosedContent", new Class<?>[] {String.class}, name);
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        }
    }

    @Implementation
    protected void loadObject(long handle, String location, long index) {
        post(() -> showObject(indexOf(location), index));
    }

    @Implementation
    protected void loadSearch(long handle, String location, long index, String query) {
        // The hit opened from a search is marked on its page in the search's colour.
        marks.removeIf(m -> m.kind == Mark.SEARCH);
        if (query != null && !query.isEmpty() && spine.contains(location)) {
            marks.add(new Mark(location, index, index + query.length() - 1, 0, searchColor, Mark.SEARCH));
        }
        post(() -> showObject(indexOf(location), index));
    }

    @Implementation
    protected void loadId(long handle, String location, String id) {
        post(() -> {
            int index = indexOf(location);
            Integer object = id == null ? null : chapter(index).ids.get(id);
            showObject(index, object == null ? 0 : object);
        });
    }

    @Implementation
    protected void loadPage(long handle, String location, int page) {
        post(() -> {
            int index = indexOf(location);
            int p = Math.max(0, Math.min(page, layout(index).pages - 1));
            show(index, p, pagePoint(index, p));
        });
    }

    @Implementation
    protected void loadPoint(long handle, String location, int point) {
        post(() -> {
            int index = indexOf(location);
            Layout layout = layout(index);
            int p = Math.max(0, Math.min(point, layout.height));
            show(index, p / layout.viewHeight, p);
        });
    }

    @Implementation
    protected void nextPage(long handle) {
        post(() -> {
            int[] to = next(cur, curPage);
            if (to != null && setting.isTwoPageView() && next(to[0], to[1]) != null) to = next(to[0], to[1]);
            if (to == null) to = new int[] {cur, curPage};
            show(to[0], to[1], pagePoint(to[0], to[1]));
        });
    }

    @Implementation
    protected void prevPage(long handle) {
        post(() -> {
            int[] to = prev(cur, curPage);
            if (to != null && setting.isTwoPageView() && prev(to[0], to[1]) != null) to = prev(to[0], to[1]);
            if (to == null) to = new int[] {cur, curPage};
            show(to[0], to[1], pagePoint(to[0], to[1]));
        });
    }

    /** Scroll view: diffHeight is the old scroll position minus the new one. */
    @Implementation
    protected boolean scroll(long handle, int diffHeight) {
        if (spine.isEmpty()) return false;
        int index = cur;
        int point = curPoint - diffHeight;
        while (index + 1 < spine.size() && point >= layout(index).height + setting.scrollMargin) {
            point -= layout(index).height + setting.scrollMargin;
            index++;
        }
        while (point < 0 && index > 0) {
            index--;
            point += layout(index).height + setting.scrollMargin;
        }
        point = Math.max(0, point);
        int page = point / layout(index).viewHeight;
        boolean changed = index != cur || page != curPage;
        cur = index;
        curPage = page;
        curPoint = point;
        if (changed) {
            int i = index;
            int pt = point;
            post(() -> show(i, pt / layout(i).viewHeight, pt));
        }
        return true;
    }

    @Implementation
    protected void changeFont(long handle, String familyName, String fontSize, String lineHeight, boolean useCssFontFamily, boolean useCssFontStyle) {
        relayout();
    }

    @Implementation
    protected void changeSize(long handle, int pageView, int width, int height, int centerMargin, int scrollMargin) {
        relayout();
    }

    @Implementation
    protected void changeDensity(long handle, int width, int height, float density) {
        relayout();
    }

    @Implementation
    protected void changeTextColor(long handle, int color, boolean use) {
        textColor = color;
        post(() -> call("onInvalidate", new Class<?>[0]));
    }

    @Implementation
    protected void changeTextAlign(long handle, int align) {
        post(() -> call("onInvalidate", new Class<?>[0]));
    }

    // ---- where the reader is ----

    @Implementation
    protected String content(long handle) {
        return spine.isEmpty() ? null : spine.get(cur);
    }

    @Implementation
    protected String leftContent(long handle) {
        return content(handle);
    }

    @Implementation
    protected String rightContent(long handle) {
        int[] right = setting.isTwoPageView() && !spine.isEmpty() ? next(cur, curPage) : null;
        return right == null ? null : spine.get(right[0]);
    }

    @Implementation
    protected int page(long handle) {
        return curPage;
    }

    @Implementation
    protected int leftPage(long handle) {
        return curPage;
    }

    @Implementation
    protected int rightPage(long handle) {
        int[] right = setting.isTwoPageView() && !spine.isEmpty() ? next(cur, curPage) : null;
        return right == null ? -1 : right[1];
    }

    @Implementation
    protected int offset(long handle) {
        return -curPoint;
    }

    @Implementation
    protected int point(long handle) {
        return curPoint;
    }

    @Implementation
    protected int pageCount(long handle) {
        return spine.isEmpty() ? 0 : layout(cur).pages;
    }

    @Implementation
    protected int contentHeight(long handle) {
        return spine.isEmpty() ? 0 : layout(cur).height;
    }

    @Implementation
    protected int pageCount(long handle, String name) {
        return spine.contains(name) ? layout(spine.indexOf(name)).pages : 0;
    }

    @Implementation
    protected int contentHeight(long handle, String name) {
        return spine.contains(name) ? layout(spine.indexOf(name)).height : 0;
    }

    @Implementation
    protected int totalPage(long handle) {
        return pagesBefore(cur) + curPage;
    }

    @Implementation
    protected int totalLeftPage(long handle) {
        return totalPage(handle);
    }

    @Implementation
    protected int totalRightPage(long handle) {
        int[] right = setting.isTwoPageView() && !spine.isEmpty() ? next(cur, curPage) : null;
        return right == null ? -1 : pagesBefore(right[0]) + right[1];
    }

    /** -1 until the calculation of the whole book has finished. */
    @Implementation
    protected int totalPageCount(long handle) {
        return calcDone ? totalPages() : -1;
    }

    @Implementation
    protected int getPage(long handle, String name, long objectIndex) {
        if (!spine.contains(name)) return 0;
        Layout layout = layout(spine.indexOf(name));
        return layout.pageOfLine(layout.lineOf(objectIndex));
    }

    @Implementation
    protected int getPage(long handle, String name, String id) {
        Integer object = spine.contains(name) && id != null ? chapter(spine.indexOf(name)).ids.get(id) : null;
        return object == null ? 0 : getPage(handle, name, object);
    }

    @Implementation
    protected int point(long handle, String name, long objectIndex) {
        if (!spine.contains(name)) return 0;
        Layout layout = layout(spine.indexOf(name));
        return layout.lineOf(objectIndex) * layout.lineHeight;
    }

    @Implementation
    protected int point(long handle, String name, String id) {
        Integer object = spine.contains(name) && id != null ? chapter(spine.indexOf(name)).ids.get(id) : null;
        return object == null ? 0 : point(handle, name, object);
    }

    /** The first object on the page (scroll view: on the screen). */
    @Implementation
    protected long getObjectIndex(long handle) {
        return currentObject();
    }

    /** The last object on the page (scroll view: on the screen). */
    @Implementation
    protected long getObjectCount(long handle) {
        if (spine.isEmpty()) return 0;
        Layout layout = layout(cur);
        return layout.scroll ? layout.lastObject(curPoint, curPoint + layout.viewHeight) : layout.lastObjectOfPage(curPage);
    }

    @Implementation
    protected long getObjectIndex(long handle, String name, int page) {
        return spine.contains(name) ? layout(spine.indexOf(name)).firstObjectOfPage(page) : 0;
    }

    @Implementation
    protected long getObjectCount(long handle, String name, int page) {
        return spine.contains(name) ? layout(spine.indexOf(name)).lastObjectOfPage(page) : 0;
    }

    private long currentObject() {
        if (spine.isEmpty()) return 0;
        Layout layout = layout(cur);
        return layout.scroll ? layout.objectAt(curPoint) : layout.firstObjectOfPage(curPage);
    }

    private int pagesBefore(int index) {
        int pages = 0;
        for (int i = 0; i < index; i++) pages += layout(i).pages;
        return pages;
    }

    private int totalPages() {
        return pagesBefore(spine.size());
    }

    private int totalHeight() {
        int height = 0;
        for (int i = 0; i < spine.size(); i++) height += layout(i).height;
        return height;
    }

    // ---- text, images, sentences, search ----

    /** The text of objects start (inclusive) to end (exclusive), as one line. */
    @Implementation
    protected String objectText(long handle, String content, long start, long end) {
        if (!spine.contains(content)) return null;
        String text = chapter(spine.indexOf(content)).text;
        int s = (int) Math.max(0, Math.min(start, text.length()));
        int e = (int) Math.max(s, Math.min(end, text.length()));
        return plain(text.substring(s, e));
    }

    /** A selection's text: objects start to end, both included. */
    @Implementation
    protected String selectionText(long handle, String content, long start, long end) {
        return objectText(handle, content, start, end + 1);
    }

    /** A selection's text with its images as <img src="..."/> (the image's path in the zip). */
    @Implementation
    protected String selectionTextWithTag(long handle, String content, long start, long end) {
        if (!spine.contains(content)) return null;
        Chapter chapter = chapter(spine.indexOf(content));
        StringBuilder out = new StringBuilder();
        for (long i = Math.max(0, start); i <= end && i < chapter.text.length(); i++) {
            String image = chapter.images.get((int) i);
            if (image != null) out.append("<img src=\"").append(image).append("\"/>");
            else if (chapter.text.charAt((int) i) != IMAGE) out.append(chapter.text.charAt((int) i));
        }
        return out.toString();
    }

    /**
     * The object under a point of the shown page of a content (the point taken from the page's
     * top left, as drawn), or -1 when no text or image is there.
     */
    @Implementation
    protected long getObjectIndex(long handle, String name, android.graphics.Point point) {
        if (point == null || spine.isEmpty() || !spine.get(cur).equals(name) || point.x < 0 || point.y < 0) return -1;
        Layout layout = layout(cur);
        Chapter chapter = chapter(cur);
        int line = layout.scroll ? (curPoint + point.y) / layout.lineHeight : curPage * layout.linesPerPage + point.y / layout.lineHeight;
        if (!layout.scroll && point.y / layout.lineHeight >= layout.linesPerPage) return -1;
        // An image's lines all point to the image.
        for (int l = line; l >= 0 && l < layout.lines() && l > line - layout.imageLines; l--) {
            if (chapter.images.containsKey(layout.start[l]) && layout.start[l] < layout.end[l]) {
                return l == line || layout.start[line] >= layout.end[line] ? layout.start[l] : -1;
            }
        }
        if (line >= layout.lines() || layout.start[line] >= layout.end[line]) return -1;
        float w = 0;
        for (int i = layout.start[line]; i < layout.end[line]; i++) {
            if (chapter.text.charAt(i) == '\n') break;
            w += layout.charWidth(chapter.text.charAt(i));
            if (point.x < w) return i;
        }
        return -1;
    }

    @Implementation
    protected byte[] getImage(long handle, String imageName) {
        if (imageName == null) return null;
        String[] candidates = {imageName, resolve(opfDir, imageName),
                spine.isEmpty() ? imageName : resolve(dirOf(spinePaths.get(spine.get(cur))), imageName)};
        for (String candidate : candidates) {
            try {
                byte[] data = bytes(candidate);
                if (data != null) return data;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    @Implementation
    protected SentenceText getContentSentencePage(long handle, String name, int page, long start, boolean insertPageNumber) {
        return spine.contains(name) ? sentence(spine.indexOf(name), start) : null;
    }

    @Implementation
    protected SentenceText getContentSentenceScroll(long handle, String name, int offset, long start) {
        return spine.contains(name) ? sentence(spine.indexOf(name), start) : null;
    }

    private SentenceText sentence(int index, long start) {
        String text = chapter(index).text;
        int s = (int) Math.max(0, start);
        while (s < text.length() && (Character.isWhitespace(text.charAt(s)) || text.charAt(s) == IMAGE)) s++;
        if (s >= text.length()) return null;
        int e = s;
        while (e < text.length() && text.charAt(e) != '\n') {
            char c = text.charAt(e++);
            if (".!?。！？…".indexOf(c) >= 0) {
                while (e < text.length() && "\"'”’)」』".indexOf(text.charAt(e)) >= 0) e++;
                if (e >= text.length() || Character.isWhitespace(text.charAt(e))) break;
            }
        }
        return new SentenceText(text.substring(s, e).trim(), spine.get(index), s, e);
    }

    @Implementation
    protected void search(long handle, String query, SearchContext context, SearchResultCallback callback) {
        searchStopped = false;
        searchColor = context.getSearchColor();
        post(() -> {
            if (query != null && !query.isEmpty()) {
                outer:
                for (int i = 0; i < spine.size(); i++) {
                    String text = chapter(i).text;
                    for (int at = indexOfIgnoreCase(text, query, 0); at >= 0; at = indexOfIgnoreCase(text, query, at + query.length())) {
                        if (searchStopped) break outer;
                        int from = Math.max(0, at - context.getQutationBeforeCharCount());
                        int to = Math.min(text.length(), at + query.length() + context.getQutationAfterCharCount());
                        if (context.isSaveSearchData()) {
                            marks.add(new Mark(spine.get(i), at, at + query.length() - 1, 0, context.getSearchColor(), Mark.SEARCH));
                        }
                        if (!callback.onSearchResult(spine.get(i), at, plain(text.substring(from, to)))) break outer;
                    }
                }
            }
            callback.onFinishedSearch();
        });
    }

    @Implementation
    protected void stopSearch(long handle) {
        searchStopped = true;
    }

    @Implementation
    protected void clearSearchData(long handle) {
        marks.removeIf(m -> m.kind == Mark.SEARCH);
    }

    private static int indexOfIgnoreCase(String text, String query, int from) {
        for (int i = Math.max(0, from); i + query.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, query.length())) return i;
        }
        return -1;
    }

    private static String plain(String text) {
        return text.replace('\n', ' ').replace(String.valueOf(IMAGE), "").replaceAll(" {2,}", " ").trim();
    }

    // ---- scraps and selection ----

    @Implementation
    protected void addScrap(long handle, String content, long start, long end, int infoType, int type, int color) {
        marks.add(new Mark(content, start, end, type, color, Mark.SCRAP));
    }

    @Implementation
    protected void removeScrap(long handle, String content, long start, long end) {
        marks.removeIf(m -> m.kind == Mark.SCRAP && m.is(content, start, end));
    }

    @Implementation
    protected void modifyScrap(long handle, String content, long start, long end, int type, int color) {
        for (Mark m : marks) {
            if (m.kind == Mark.SCRAP && m.is(content, start, end)) {
                m.type = type;
                m.color = color;
            }
        }
    }

    @Implementation
    protected void drawSelection(long handle, String content, long start, long end, int type, int color, boolean callInvalidate) {
        marks.removeIf(m -> m.kind == Mark.SELECTION);
        marks.add(new Mark(content, start, end, type, color, Mark.SELECTION));
        if (callInvalidate) post(() -> call("onInvalidate", new Class<?>[0]));
    }

    @Implementation
    protected void clearSelection(long handle) {
        marks.removeIf(m -> m.kind == Mark.SELECTION);
    }

    // ---- drawing ----

    @Implementation
    protected void draw(long handle, Bitmap bitmap, float left, float top, float width, float height) {
        if (bitmap == null || !shown || spine.isEmpty()) return;
        Canvas canvas = new Canvas(bitmap);
        drawPage(canvas, cur, curPage, left, top);
        int[] right = setting.isTwoPageView() ? next(cur, curPage) : null;
        if (right != null) drawPage(canvas, right[0], right[1], left + setting.viewWidth() + setting.centerMargin, top);
    }

    private void drawPage(Canvas canvas, int index, int page, float x0, float y0) {
        Layout layout = layout(index);
        Chapter chapter = chapter(index);
        String href = spine.get(index);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(layout.fontPx);
        Typeface typeface = typeface();
        if (typeface != null) paint.setTypeface(typeface);
        Paint markPaint = new Paint();
        int first = page * layout.linesPerPage;
        for (int line = first; line < Math.min(layout.lines(), first + layout.linesPerPage); line++) {
            int s = layout.start[line];
            int e = layout.end[line];
            if (s >= e) continue;
            float y = y0 + (line - first) * layout.lineHeight;
            String image = chapter.images.get(s);
            if (image != null) {
                drawImage(canvas, image, new RectF(x0, y, x0 + layout.viewWidth, y + layout.imageLines * layout.lineHeight));
                continue;
            }
            for (Mark m : marks) {
                if (!m.content.equals(href) || m.end < s || m.start >= e) continue;
                float from = x0 + layout.width(chapter.text, s, (int) Math.max(s, m.start));
                float to = x0 + layout.width(chapter.text, s, (int) Math.min(e, m.end + 1));
                markPaint.setColor(m.color);
                RectF rect = m.type == 1 ? new RectF(from, y + layout.lineHeight - 2, to, y + layout.lineHeight)
                        : new RectF(from, y, to, y + layout.lineHeight);
                canvas.drawRect(rect, markPaint);
                if (m.end < e) {
                    Rect stop = new Rect((int) from, (int) y, (int) to, (int) (y + layout.lineHeight));
                    try {
                        call("onDrawSelectionStop", new Class<?>[] {Rect.class, String.class, long.class, long.class}, stop, href, m.start, m.end);
                    } catch (Throwable t) {
                        throw new IllegalStateException(t);
                    }
                }
            }
            canvas.drawText(chapter.text.substring(s, e).replace("\n", ""), x0, y + layout.fontPx, paint);
        }
    }

    private void drawImage(Canvas canvas, String path, RectF box) {
        Bitmap image = null;
        try {
            byte[] data = bytes(path);
            if (data != null) image = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            // drawn as an empty frame
        }
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.GRAY);
            canvas.drawRect(box, frame);
            return;
        }
        float scale = Math.min(box.width() / image.getWidth(), box.height() / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        float x = box.left + (box.width() - w) / 2;
        canvas.drawBitmap(image, null, new RectF(x, box.top, x + w, box.top + h), null);
    }

    private Typeface typeface() {
        if (fontPath == null || !new File(fontPath).isFile()) return null;
        try {
            return Typeface.createFromFile(fontPath);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- contents and their layout ----

    private Chapter chapter(int index) {
        String href = spine.get(index);
        Chapter chapter = chapters.get(href);
        if (chapter == null) {
            chapter = new Chapter(spinePaths.get(href), this);
            chapters.put(href, chapter);
        }
        return chapter;
    }

    private Layout layout(int index) {
        String href = spine.get(index);
        Layout layout = layouts.get(href);
        if (layout == null) {
            layout = new Layout(chapter(index), setting);
            layouts.put(href, layout);
        }
        return layout;
    }

    /** A content's text: paragraphs ending in '\n', images as U+FFFC; ids and images by object. */
    private static final class Chapter {
        final String text;
        final Map<String, Integer> ids = new HashMap<>();
        final Map<Integer, String> images = new HashMap<>();

        Chapter(String path, ShadowEpubDocument book) {
            String source;
            try {
                byte[] data = book.bytes(path);
                source = data == null ? "" : new String(data, StandardCharsets.UTF_8);
            } catch (IOException e) {
                source = "";
            }
            StringBuilder text = new StringBuilder();
            StringBuilder para = new StringBuilder();
            int hidden = 0;
            int i = 0;
            while (i < source.length()) {
                char c = source.charAt(i);
                if (c != '<') {
                    int next = source.indexOf('<', i);
                    if (next < 0) next = source.length();
                    if (hidden == 0) append(para, decode(source.substring(i, next)));
                    i = next;
                    continue;
                }
                if (source.startsWith("<!--", i)) {
                    int end = source.indexOf("-->", i);
                    i = end < 0 ? source.length() : end + 3;
                    continue;
                }
                if (source.startsWith("<![CDATA[", i)) {
                    int end = source.indexOf("]]>", i);
                    if (end < 0) end = source.length();
                    if (hidden == 0) append(para, source.substring(i + 9, end));
                    i = end + 3;
                    continue;
                }
                int end = source.indexOf('>', i);
                if (end < 0) break;
                String tag = source.substring(i + 1, end);
                i = end + 1;
                if (tag.startsWith("?") || tag.startsWith("!")) continue;
                boolean closing = tag.startsWith("/");
                boolean empty = tag.endsWith("/");
                String name = tag.replaceFirst("^/", "").split("[\\s/]", 2)[0].toLowerCase(java.util.Locale.ROOT);
                name = name.substring(name.indexOf(':') + 1);
                if (name.equals("head") || name.equals("script") || name.equals("style")) {
                    if (closing) hidden = Math.max(0, hidden - 1);
                    else if (!empty) hidden++;
                    continue;
                }
                if (hidden > 0) continue;
                if (BLOCKS.contains(name)) flush(text, para);
                if (closing) continue;
                Map<String, String> attrs = attributes(tag);
                if (attrs.containsKey("id")) ids.put(attrs.get("id"), text.length() + para.length());
                String src = name.equals("img") ? attrs.get("src") : name.equals("image") ? attrs.get("xlink:href") : null;
                if (src != null) {
                    flush(text, para);
                    images.put(text.length(), resolve(dirOf(path), src));
                    text.append(IMAGE).append('\n');
                }
            }
            flush(text, para);
            this.text = text.toString();
        }

        private static void append(StringBuilder para, String s) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c) || c == '\u00a0') {
                    if (para.length() > 0 && para.charAt(para.length() - 1) != ' ') para.append(' ');
                } else {
                    para.append(c);
                }
            }
        }

        private static void flush(StringBuilder text, StringBuilder para) {
            while (para.length() > 0 && para.charAt(para.length() - 1) == ' ') para.setLength(para.length() - 1);
            if (para.length() > 0) text.append(para).append('\n');
            para.setLength(0);
        }

        private static Map<String, String> attributes(String tag) {
            Map<String, String> attrs = new HashMap<>();
            Matcher m = ATTR.matcher(tag);
            while (m.find()) attrs.put(m.group(1), decode(m.group(3) != null ? m.group(3) : m.group(4)));
            return attrs;
        }

        private static String decode(String s) {
            if (s.indexOf('&') < 0) return s;
            StringBuilder out = new StringBuilder();
            int i = 0;
            while (i < s.length()) {
                int amp = s.indexOf('&', i);
                int semi = amp < 0 ? -1 : s.indexOf(';', amp);
                if (amp < 0 || semi < 0 || semi - amp > 10) {
                    out.append(s, i, s.length());
                    break;
                }
                out.append(s, i, amp);
                String entity = s.substring(amp + 1, semi);
                String value;
                if (entity.startsWith("#x") || entity.startsWith("#X")) value = codePoint(entity.substring(2), 16);
                else if (entity.startsWith("#")) value = codePoint(entity.substring(1), 10);
                else {
                    switch (entity) {
                        case "amp": value = "&"; break;
                        case "lt": value = "<"; break;
                        case "gt": value = ">"; break;
                        case "quot": value = "\""; break;
                        case "apos": value = "'"; break;
                        case "nbsp": value = "\u00a0"; break;
                        default: value = null;
                    }
                }
                out.append(value != null ? value : s.substring(amp, semi + 1));
                i = semi + 1;
            }
            return out.toString();
        }

        private static String codePoint(String digits, int radix) {
            try {
                return new String(Character.toChars(Integer.parseInt(digits, radix)));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** The lines of one content under a setting (see the rule at the top of this file). */
    private static final class Layout {
        final float fontPx;
        final int lineHeight;
        final int viewWidth;
        final int viewHeight;
        final int linesPerPage;
        final int imageLines;
        final boolean scroll;
        int[] start;
        int[] end;
        final int pages;
        final int height;

        Layout(Chapter chapter, EpubSetting setting) {
            fontPx = Math.max(1f, length(setting.fontSize, 16f * setting.density, setting.density, setting.density));
            lineHeight = Math.max(1, Math.round(length(setting.lineHeight, fontPx, fontPx, setting.density)));
            viewWidth = Math.max(1, setting.viewWidth());
            viewHeight = Math.max(1, setting.viewHeight());
            linesPerPage = Math.max(1, viewHeight / lineHeight);
            imageLines = Math.max(1, linesPerPage / 2);
            scroll = setting.isScrollView();
            List<int[]> lines = new ArrayList<>();
            String text = chapter.text;
            int ps = 0;
            while (ps < text.length()) {
                int pe = text.indexOf('\n', ps);
                if (pe < 0) pe = text.length();
                if (chapter.images.containsKey(ps)) {
                    while (!scroll && lines.size() % linesPerPage + imageLines > linesPerPage) lines.add(new int[] {ps, ps});
                    lines.add(new int[] {ps, pe + 1});
                    for (int k = 1; k < imageLines; k++) lines.add(new int[] {pe + 1, pe + 1});
                } else {
                    int pos = ps;
                    while (pos < pe) {
                        float w = 0;
                        int j = pos;
                        int space = -1;
                        while (j < pe) {
                            float cw = charWidth(text.charAt(j));
                            if (w + cw > viewWidth && j > pos) break;
                            w += cw;
                            if (text.charAt(j) == ' ') space = j;
                            j++;
                        }
                        if (j < pe && space > pos) j = space + 1;
                        lines.add(new int[] {pos, j});
                        pos = j;
                    }
                    lines.get(lines.size() - 1)[1] = Math.min(text.length(), pe + 1);
                }
                ps = pe + 1;
            }
            if (lines.isEmpty()) lines.add(new int[] {0, text.length()});
            start = new int[lines.size()];
            end = new int[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                start[i] = lines.get(i)[0];
                end[i] = lines.get(i)[1];
            }
            height = lines.size() * lineHeight;
            pages = scroll ? Math.max(1, (height + viewHeight - 1) / viewHeight) : Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
        }

        /** A CSS length in px: pt and px are absolute (times the density), em and % of em, a bare number times bare. */
        private static float length(String value, float em, float bare, float density) {
            if (value == null) return em;
            String v = value.trim().toLowerCase(java.util.Locale.ROOT);
            try {
                if (v.endsWith("pt")) return Float.parseFloat(v.substring(0, v.length() - 2)) * 4f / 3f * density;
                if (v.endsWith("px")) return Float.parseFloat(v.substring(0, v.length() - 2)) * density;
                if (v.endsWith("em")) return Float.parseFloat(v.substring(0, v.length() - 2)) * em;
                if (v.endsWith("%")) return Float.parseFloat(v.substring(0, v.length() - 1)) / 100f * em;
                return Float.parseFloat(v) * bare;
            } catch (NumberFormatException e) {
                return em;
            }
        }

        float charWidth(char c) {
            boolean wide = (c >= 0x1100 && c <= 0x11ff) || (c >= 0x2e80 && c <= 0xa4cf) || (c >= 0xac00 && c <= 0xd7a3)
                    || (c >= 0xf900 && c <= 0xfaff) || (c >= 0xfe30 && c <= 0xfe4f) || (c >= 0xff00 && c <= 0xff60) || (c >= 0xffe0 && c <= 0xffe6);
            return wide ? fontPx : 0.55f * fontPx;
        }

        float width(String text, int from, int to) {
            float w = 0;
            for (int i = from; i < to && i < text.length(); i++) if (text.charAt(i) != '\n') w += charWidth(text.charAt(i));
            return w;
        }

        int lines() {
            return start.length;
        }

        int lineOf(long object) {
            for (int i = 0; i < start.length; i++) if (start[i] <= object && object < end[i]) return i;
            return object <= 0 ? 0 : start.length - 1;
        }

        int pageOfLine(int line) {
            return scroll ? line * lineHeight / viewHeight : line / linesPerPage;
        }

        long firstObjectOfPage(int page) {
            if (scroll) return objectAt(page * viewHeight);
            return firstFrom(Math.min(Math.max(0, page), pages - 1) * linesPerPage);
        }

        long lastObjectOfPage(int page) {
            if (scroll) return lastObject(page * viewHeight, (page + 1) * viewHeight);
            int first = Math.min(Math.max(0, page), pages - 1) * linesPerPage;
            return lastIn(first, Math.min(start.length, first + linesPerPage) - 1);
        }

        long objectAt(int point) {
            return firstFrom(Math.min(start.length - 1, Math.max(0, point / lineHeight)));
        }

        long lastObject(int fromPoint, int toPoint) {
            int first = Math.min(start.length - 1, Math.max(0, fromPoint / lineHeight));
            return lastIn(first, Math.min(start.length - 1, Math.max(first, toPoint / lineHeight - 1)));
        }

        private long firstFrom(int line) {
            for (int i = line; i < start.length; i++) if (start[i] < end[i]) return start[i];
            return start[Math.min(line, start.length - 1)];
        }

        private long lastIn(int first, int last) {
            for (int i = last; i >= first; i--) if (start[i] < end[i]) return end[i] - 1;
            return start[first];
        }
    }

    /** A highlight drawn on the page: a scrap, the selection or a saved search hit. */
    private static final class Mark {
        static final int SCRAP = 0;
        static final int SELECTION = 1;
        static final int SEARCH = 2;
        final String content;
        final long start;
        final long end;
        int type;
        int color;
        final int kind;

        Mark(String content, long start, long end, int type, int color, int kind) {
            this.content = content;
            this.start = start;
            this.end = end;
            this.type = type;
            this.color = color;
            this.kind = kind;
        }

        boolean is(String content, long start, long end) {
            return this.content.equals(content) && this.start == start && this.end == end;
        }
    }

    // ---- zip paths ----

    private byte[] bytes(String path) throws IOException {
        ZipEntry entry = path == null ? null : zip.getEntry(path);
        if (entry == null) return null;
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static String dirOf(String path) {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash + 1);
    }

    /** A relative link resolved against a folder of the zip ("" or ending in '/'), without its fragment. */
    private static String resolve(String dir, String link) {
        String path = link.replace("%20", " ");
        int hash = path.indexOf('#');
        if (hash >= 0) path = path.substring(0, hash);
        List<String> parts = new ArrayList<>();
        for (String part : ((path.startsWith("/") ? "" : dir) + path).split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) {
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
            } else {
                parts.add(part);
            }
        }
        return String.join("/", parts);
    }

    // ---- DOM helpers (prefixes ignored) ----

    private static String local(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element && local(node).equals(name)) out.add((Element) node);
        }
        return out;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> descendants(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        NodeList list = parent.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++) if (local(list.item(i)).equals(name)) out.add((Element) list.item(i));
        return out;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().replaceAll("\\s+", " ").trim();
    }
}
