package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's LicenseData. Without the DRM module no licence is ever read,
// so a LicenseData stays unreadable with type LICENSE_NO and no dates, domain or ids.
public class LicenseData {
    private long swigCPtr;
    boolean readable = false;
    enLicenseType licenseType = enLicenseType.LICENSE_NO;
    String startDate;
    String endDate;
    String version;
    String domain;
    String uid;
    String deviceKey;
    String description;

    public LicenseData() {
    }

    protected static long getCPtr(LicenseData obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
    }

    public boolean getReadable() {
        return readable;
    }

    public enLicenseType getLicenseType() {
        return licenseType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVersion() {
        return version;
    }

    public String getDomain() {
        return domain;
    }

    public String getUID() {
        return uid;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDescription() {
        return description;
    }
}
