package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's DRMServer (licence server client and secure licence
// database). The native DRM module is not available, so this stand-in always refuses: its secure
// database never opens, it opens no DRM file, and it starts no local server. Callers therefore end
// in their own DRM error; nothing protected by XSync is ever decrypted.
public class DRMServer {
    public DRMServer(String contentPath, String secureDbPath) {
    }

    public void SetTimeServer(String timeServer) {
    }

    /** The licence time cannot be synchronised without the DRM module: always false. */
    public boolean UpdateTime() {
        return false;
    }

    public boolean UpdateTime(String timeServer) {
        return false;
    }

    public void SetTimeOut(int connectTimeout, int readTimeout) {
    }

    /** The secure licence database is never opened by this stand-in. */
    public boolean IsDBOpened() {
        return false;
    }

    public void SetDeviceKey(String deviceKey) {
    }

    public void SetUserID(String userId) {
    }

    public void SetDomain(String domain) {
    }

    /** No file is ever opened as a DRM file: null, as the module returns for a file it cannot open. */
    public DRMFile OpenFile(String filePath) {
        return null;
    }

    /** No local server is started. */
    public boolean Start(int firstPort, int lastPort) {
        return false;
    }

    /** Nothing was started, so nothing is stopped. */
    public boolean Stop() {
        return false;
    }

    public synchronized void delete() {
    }
}
