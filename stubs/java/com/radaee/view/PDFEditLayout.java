package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;

// Stand-in for Radaee PDF's com.radaee.view.PDFEditLayout, the base of the project's
// PDFEditLayoutVert: the layout state its subclass reads and writes (view size, pages and their
// gap, document, scale limits, laid-out size) and the two methods a layout supplies. No document
// is attached and nothing scrolls, so there are no pages and the view's vertical offset is 0.
public abstract class PDFEditLayout {
    protected Context m_ctx;
    protected int m_vw;
    protected int m_vh;
    protected int m_page_cnt;
    protected int m_page_gap;
    protected PDFEditPage[] m_pages = new PDFEditPage[0];
    protected Document m_doc;
    protected float m_scale_min;
    protected float m_max_zoom;
    protected float m_scale;
    protected int m_layw;
    protected int m_layh;

    public PDFEditLayout(Context ctx) {
        m_ctx = ctx;
    }

    /** Vertical scroll offset of the view over the layout. */
    public int vGetY() {
        return 0;
    }

    /** Index of the page under the view point (x, y), or -1. */
    public abstract int vGetPage(int x, int y);

    /** Lays the pages out at the given scale (allocated: the pages' GL resources exist already). */
    public abstract void gl_layout(float scale, boolean allocated);
}
