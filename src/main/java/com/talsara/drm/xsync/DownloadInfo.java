/*
 * Read-only wrapper over a native download record: each getter passes the stored address to native
 * code and returns the value unchanged. delete frees the record only when this wrapper owns it,
 * and GetArchive returns a wrapper that does not own the archive.
 */
package com.talsara.drm.xsync;

public class DownloadInfo {
  private long cPtr;
  protected boolean swigCMemOwn;

  protected DownloadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(DownloadInfo obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and cPtr is zeroed afterwards, so repeated calls
   * or a later finalize free the record at most once.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DownloadInfo(cPtr);
      }
      cPtr = 0;
    }
  }

  public long GetID() {
    return xsyncmoduleJNI.DownloadInfo_GetID(cPtr, this);
  }

  public boolean IsEnded() {
    return xsyncmoduleJNI.DownloadInfo_IsEnded(cPtr, this);
  }

  public boolean IsCanceled() {
    return xsyncmoduleJNI.DownloadInfo_IsCanceled(cPtr, this);
  }

  public String GetUrl() {
    return xsyncmoduleJNI.DownloadInfo_GetUrl(cPtr, this);
  }

  public String GetPostData() {
    return xsyncmoduleJNI.DownloadInfo_GetPostData(cPtr, this);
  }

  public String GetSavePath() {
    return xsyncmoduleJNI.DownloadInfo_GetSavePath(cPtr, this);
  }

  /**
   * The local cPtr shadows the field, so this.cPtr is used for the call. A result of 0 gives null;
   * any other value is wrapped with false as the ownership flag, so the returned DRMArchive is not
   * marked as owning the native archive.
   */
  public DRMArchive GetArchive() {
    long cPtr = xsyncmoduleJNI.DownloadInfo_GetArchive(this.cPtr, this);
    return (cPtr == 0) ? null : new DRMArchive(cPtr, false);
  }

  public String GetConnectionType() {
    return xsyncmoduleJNI.DownloadInfo_GetConnectionType(cPtr, this);
  }

  public long GetContentSize() {
    return xsyncmoduleJNI.DownloadInfo_GetContentSize(cPtr, this);
  }

  public long GetDownloadedSize() {
    return xsyncmoduleJNI.DownloadInfo_GetDownloadedSize(cPtr, this);
  }

}
