package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for Radaee PDF's com.radaee.reader.PDFGLLayoutView, the OpenGL page view of
// activity_pdf_viewer_gl. Only inflated from the layout; it shows no document and draws nothing.
public class PDFGLLayoutView extends View {
    public PDFGLLayoutView(Context context) {
        super(context);
    }

    public PDFGLLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
