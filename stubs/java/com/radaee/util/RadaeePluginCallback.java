package com.radaee.util;

import com.radaee.pdf.Page;

// Stand-in for Radaee PDF's com.radaee.util.RadaeePluginCallback: the process-wide holder of the
// reader's event listener. Only getInstance() and setListener() are used by the project.
public class RadaeePluginCallback {
    private static RadaeePluginCallback mInstance;
    private PDFReaderListener mListener;

    public interface PDFReaderListener {
        void willShowReader();

        void didShowReader();

        void willCloseReader();

        void didCloseReader();

        void didChangePage(int pageno);

        void didSearchTerm(String query, boolean found);

        void onAnnotTapped(Page.Annotation annot);

        void onDoubleTapped(int pageno, float x, float y);

        void onBlankTapped(int pageno);

        void onLongPressed(int pageno, float x, float y);
    }

    public static synchronized RadaeePluginCallback getInstance() {
        if (mInstance == null) mInstance = new RadaeePluginCallback();
        return mInstance;
    }

    public void setListener(PDFReaderListener listener) {
        mListener = listener;
    }
}
