package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's Downloader (the module's downloader, passed to DownloadCallBack's events): only the native-pointer plumbing the
// SWIG wrappers in the tree use.
public class Downloader {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected Downloader(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(Downloader obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
