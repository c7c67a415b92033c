/*
 * Callback whose native counterpart is created by the no-argument constructor and linked to this
 * Java instance through DownloadCallBack_director_connect. Each On method forwards the
 * downloader's address, the downloader object and the ID to native code. The ownership methods
 * move the duty of freeing the native object between the Java wrapper and the native side.
 */
package com.talsara.drm.xsync;

public class DownloadCallBack {
  private long cPtr;
  protected boolean swigCMemOwn;

  protected DownloadCallBack(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(DownloadCallBack obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DownloadCallBack(cPtr);
      }
      cPtr = 0;
    }
  }

  /**
   * Clears ownership first, so the following delete only zeroes cPtr and never frees the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After release, delete and finalize leave the native object alive; the change_ownership call
   * tells the native side about the switch, and swigTakeOwnership reverses it.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    xsyncmoduleJNI.DownloadCallBack_change_ownership(this, cPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    xsyncmoduleJNI.DownloadCallBack_change_ownership(this, cPtr, true);
  }

  public void OnBegin(Downloader pDownloader, long nUniqueID) {
    xsyncmoduleJNI.DownloadCallBack_OnBegin(cPtr, this, Downloader.getCPtr(pDownloader), pDownloader, nUniqueID);
  }

  public boolean OnReceive(Downloader pDownloader, long nUniqueID, int nTotalDownloadedSize, int nTotalRecvSize) {
    return xsyncmoduleJNI.DownloadCallBack_OnReceive(cPtr, this, Downloader.getCPtr(pDownloader), pDownloader, nUniqueID, nTotalDownloadedSize, nTotalRecvSize);
  }

  public boolean OnError(Downloader pDownloader, long nUniqueID, int nErrorCode, String errDescription) {
    return xsyncmoduleJNI.DownloadCallBack_OnError(cPtr, this, Downloader.getCPtr(pDownloader), pDownloader, nUniqueID, nErrorCode, errDescription);
  }

  public void OnEnd(Downloader pDownloader, long nUniqueID) {
    xsyncmoduleJNI.DownloadCallBack_OnEnd(cPtr, this, Downloader.getCPtr(pDownloader), pDownloader, nUniqueID);
  }

  /**
   * The this(...) call must run first, because director_connect reads the cPtr and swigCMemOwn
   * values that it sets; the new native object is owned by this wrapper.
   */
  public DownloadCallBack() {
    this(xsyncmoduleJNI.new_DownloadCallBack(), true);
    xsyncmoduleJNI.DownloadCallBack_director_connect(this, cPtr, swigCMemOwn, false);
  }

}
