package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's enXSyncVersions: the DRM format versions the callers tell
// apart.
public enum enXSyncVersions {
    E_XSYNCV20_0,
    E_XSYNCV25_0
}
