package com.radaee.pdf;

import android.graphics.Bitmap;

// Stand-in for Radaee PDF's com.radaee.pdf.Page. The stand-in Document hands out no pages, so
// nothing is ever rendered: RenderThumb draws nothing and reports false.
public class Page {
    /** An annotation on a page (passed to the reader listener when tapped). */
    public class Annotation {
    }

    public boolean RenderThumb(Bitmap bmp) {
        return false;
    }

    public void Close() {
    }
}
