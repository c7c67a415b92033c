package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's enMetaData (metadata keys of a DRM zip file). The tree uses
// only its swigValue(), in DRMZipFile.GetMetaData; no key is named anywhere, so none is listed.
public enum enMetaData {
    ;

    private final int swigValue;

    enMetaData(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
