package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's LicenseResult: what the licence server answered to an
// install request. The stand-in DRMFile fills it with its failure.
public class LicenseResult {
    private long swigCPtr;
    int errCode;
    String result;
    String description;

    public LicenseResult() {
    }

    protected static long getCPtr(LicenseResult obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }
}
