package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's ErrorCode enum: the codes the callers compare with, plus
// E_DRM_FAIL, the stand-in's own code for every refused operation (the module is not available).
public enum ErrorCode {
    E_DRM_OK(0),
    E_DRM_FAIL(-1),
    E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT(-2);

    private final int swigValue;

    ErrorCode(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static ErrorCode swigToEnum(int swigValue) {
        for (ErrorCode code : values()) {
            if (code.swigValue == swigValue) return code;
        }
        throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + swigValue);
    }
}
