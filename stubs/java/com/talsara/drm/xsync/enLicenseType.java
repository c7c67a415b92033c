package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's licence type enum (its real name is not visible in the
// tree): the states LicenseData.getLicenseType() reports.
public enum enLicenseType {
    LICENSE_UNLIMITED,
    LICENSE_TERM,
    LICENSE_IS_NOT_DRM_FILE,
    LICENSE_NO,
    LICENSE_EXPIRED,
    LICENSE_INVALID_VERSION,
    LICENSE_INVALID_DOMAIN,
    LICENSE_INVALID_UID,
    LICENSE_INVALID_DEVICE_KEY,
    LICENSE_INVALID_TERM,
    LICENSE_ROLLBACK,
    LICENSE_TERM_NOT_YET_STARTED,
    LICENSE_INVALID
}
