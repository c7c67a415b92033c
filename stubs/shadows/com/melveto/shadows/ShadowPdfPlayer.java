// Stands in for the native PDF engine behind com.melveto.pdfreader.PdfPlayer (the libraries
// PdfReaderWrap and Drm2 that PdfPlayer loads; not in the tree). A plain PDF (.ppdf, opened
// without a certificate) is read with Apache PDFBox: page count, the current page's size, its
// image drawn into the caller's bitmap, and the outline. The DRM formats stay behind their checks:
// a certificate is never read and a book with a certificate never opens, so those books end in
// PdfPlayer's own DRM message.
package com.melveto.shadows;

import android.graphics.Bitmap;

import com.melveto.pdf.OutLine;
import com.melveto.pdf.OutLineItem;
import com.melveto.pdfreader.PdfPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfPlayer.class)
public class ShadowPdfPlayer {
    private static final AtomicLong handles = new AtomicLong();

    private PDDocument document;
    private PDFRenderer renderer;
    private int page;

    @Implementation
    protected long newHandle() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected void freeHandle(long handle) {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing is left to release
            }
            document = null;
            renderer = null;
        }
    }

    /** A plain PDF: true once PDFBox has read it; a file it cannot read (or a locked one) gives false. */
    @Implementation
    protected boolean openFile(long handle, String pdfFile) {
        try {
            document = Loader.loadPDF(new File(pdfFile));
            renderer = new PDFRenderer(document);
            page = 0;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A book with a certificate (DRM): the licence check is not available here, so it never opens. */
    @Implementation
    protected boolean openFile(long handle, String certFile, String pdfFile, String deviceKey) {
        return false;
    }

    /** The certificate format is not read here (DRM), so the .kpdf path stops at this check. */
    @Implementation
    protected boolean readCertFile(long handle, String certPath) {
        return false;
    }

    /** No error of the engine's own is recorded: PdfPlayer reports its own code (1 or 2). */
    @Implementation
    protected int getErrorCodeInternal(long handle) {
        return 0;
    }

    @Implementation
    protected int countPagesInternal(long handle) {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The outline as (level from 0, title, page index from 0), in reading order; null without one. */
    @Implementation
    protected OutLine getOutlineInternal(long handle) {
        if (document == null || document.getDocumentCatalog().getDocumentOutline() == null) {
            return null;
        }
        OutLine outline = new OutLine();
        addItems(outline, document.getDocumentCatalog().getDocumentOutline(), 0);
        return outline;
    }

    private void addItems(OutLine outline, PDOutlineNode node, int level) {
        for (PDOutlineItem item : node.children()) {
            int index = -1;
            try {
                PDPage target = item.findDestinationPage(document);
                if (target != null) {
                    index = document.getPages().indexOf(target);
                }
            } catch (IOException e) {
                // an item whose destination cannot be read points nowhere
            }
            if (index >= 0) {
                outline.addOutLineItem(new OutLineItem(level, item.getTitle(), index));
            }
            addItems(outline, item, level + 1);
        }
    }

    @Implementation
    protected void gotoPageInternal(long handle, int pageNum) {
        page = pageNum;
    }

    /** The current page's width in points (px at 72 dpi), as it is shown (after its rotation). */
    @Implementation
    protected float getPageWidth(long handle) {
        return shownSize()[0];
    }

    @Implementation
    protected float getPageHeight(long handle) {
        return shownSize()[1];
    }

    private float[] shownSize() {
        if (document == null || page < 0 || page >= document.getNumberOfPages()) {
            return new float[] {0, 0};
        }
        PDPage p = document.getPage(page);
        PDRectangle box = p.getCropBox();
        boolean turned = p.getRotation() % 180 != 0;
        return turned
                ? new float[] {box.getHeight(), box.getWidth()}
                : new float[] {box.getWidth(), box.getHeight()};
    }

    /**
     * Draws the current page scaled to width x height and copies the part at (sx, sy) of size
     * sWidth x sHeight into the bitmap.
     */
    @Implementation
    protected boolean drawPage(long handle, Bitmap bitmap, int width, int height,
            int sx, int sy, int sWidth, int sHeight) {
        float[] size = shownSize();
        if (bitmap == null || size[0] <= 0 || width <= 0 || height <= 0) {
            return false;
        }
        BufferedImage image;
        try {
            image = renderer.renderImage(page, width / size[0]);
        } catch (IOException e) {
            return false;
        }
        int w = Math.min(Math.min(sWidth, bitmap.getWidth()), image.getWidth() - sx);
        int h = Math.min(Math.min(sHeight, bitmap.getHeight()), image.getHeight() - sy);
        if (w <= 0 || h <= 0) {
            return false;
        }
        int[] pixels = image.getRGB(sx, sy, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }
}
