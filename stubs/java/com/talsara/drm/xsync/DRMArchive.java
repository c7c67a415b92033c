package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's DRMArchive (a downloaded DRM archive, returned by DownloadInfo.GetArchive): only the native-pointer plumbing the
// SWIG wrappers in the tree use.
public class DRMArchive {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected DRMArchive(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(DRMArchive obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
