package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's DRMFile (an opened DRM-protected file). The stand-in
// DRMServer never opens one, so no instance holds a file: it reports no DRM file, no licence,
// no contents, and every licence operation fails.
public class DRMFile {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected DRMFile(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public synchronized void delete() {
        swigCMemOwn = false;
        swigCPtr = 0;
    }

    public boolean IsDRMFile() {
        return false;
    }

    /** No file, so no XSync version: null. */
    public enXSyncVersions getDrmType() {
        return null;
    }

    public boolean NeedReHeader() {
        return false;
    }

    /** Leaves the licence unreadable (LICENSE_NO, its initial state) and reports failure. */
    public int GetLicense(LicenseData lic) {
        return ErrorCode.E_DRM_FAIL.swigValue();
    }

    public int ReHeader(String strNewContentsName, String strIdxPath) {
        return ErrorCode.E_DRM_FAIL.swigValue();
    }

    /** No licence server is reachable through this stand-in: the install always fails. */
    public int InstallLicense(LicenseResult licResult, String licPassWord) {
        if (licResult != null) {
            licResult.errCode = ErrorCode.E_DRM_FAIL.swigValue();
            licResult.result = "FAIL";
            licResult.description = "XSync DRM module not available";
        }
        return ErrorCode.E_DRM_FAIL.swigValue();
    }

    public long GetContentsLength() {
        return 0;
    }

    public long Read(byte[] DestBuffer) {
        return 0;
    }

    public int Close() {
        return ErrorCode.E_DRM_OK.swigValue();
    }
}
