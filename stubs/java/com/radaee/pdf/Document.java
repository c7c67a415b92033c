package com.radaee.pdf;

// Stand-in for Radaee PDF's com.radaee.pdf.Document. Nothing in the tree opens a Radaee document
// (PdfPlayer.setDocument has no caller; PdfPlayer's pages, sizes and outline come from its own
// engine, whose stand-in is stubs/shadows/.../ShadowPdfPlayer over PDFBox), so a Document is an
// unopened, empty document: it has no pages, GetPage returns null, and page and maximum sizes are 0.
public class Document {
    /** No page exists in an unopened document. */
    public Page GetPage(int pageno) {
        return null;
    }

    public float GetPageWidth(int pageno) {
        return 0;
    }

    public float GetPageHeight(int pageno) {
        return 0;
    }

    /** The largest page width and height over all pages: { 0, 0 } for no pages. */
    public float[] GetPagesMaxSize() {
        return new float[] { 0, 0 };
    }
}
