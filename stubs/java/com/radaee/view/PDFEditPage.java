package com.radaee.view;

import com.radaee.pdf.Document;

// Stand-in for Radaee PDF's com.radaee.view.PDFEditPage: one page's place in a PDFEditLayout.
// gl_layout places it; its bottom follows from the page height at that scale. There is no OpenGL
// here, so gl_alloc has nothing to allocate.
public class PDFEditPage {
    private final Document m_doc;
    private final int m_pageno;
    private int m_top;
    private float m_scale;

    public PDFEditPage(Document doc, int pageno) {
        m_doc = doc;
        m_pageno = pageno;
    }

    public void gl_layout(int x, int y, float scale) {
        m_top = y;
        m_scale = scale;
    }

    public void gl_alloc() {
    }

    public int GetTop() {
        return m_top;
    }

    public int GetBottom() {
        return m_top + (int) (m_doc.GetPageHeight(m_pageno) * m_scale);
    }
}
