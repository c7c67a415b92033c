/*
 * Wraps a native zip archive object for Java: every public method forwards the stored native
 * pointer, together with this, to a matching native function on xsyncmoduleJNI and returns that
 * function's result unchanged. The constructor passes DRMFile a pointer converted by
 * DRMZipFile_SWIGUpcast, so the base class and this class each hold their own view of the same
 * native object. delete frees that object only when this wrapper owns it, and then hands over to
 * the base class's delete. Most entry methods come in two forms: one that takes an EntryHandle and
 * one that passes only the archive pointer, so any current-entry state that the second form relies
 * on lives in the native object.
 */
package com.talsara.drm.xsync;

public class DRMZipFile extends DRMFile {
  /**
   * Native address of the object as a DRMZipFile, kept apart from the upcast value given to
   * DRMFile; 0 means the wrapper has been released, and every later call then passes 0 to native
   * code.
   */
  private long cPtr;
  
  /**
   * cMemoryOwn true makes this wrapper responsible for freeing the native object; the flag is
   * stored by the base constructor in the inherited swigCMemOwn field that delete checks.
   */
  protected DRMZipFile(long cPtr, boolean cMemoryOwn) {
    super(xsyncmoduleJNI.DRMZipFile_SWIGUpcast(cPtr), cMemoryOwn);
    this.cPtr = cPtr;
  }

  /**
   * Gives other wrappers in the package the raw address to pass to native calls; a null wrapper
   * becomes 0, the native null pointer.
   */
  protected static long getCPtr(DRMZipFile obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  /**
   * Lets garbage collection release the native object when delete was never called; because delete
   * zeroes cPtr, a finalizer run after an explicit delete does nothing in this class.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both reach delete_DRMZipFile. The
   * ownership flag is cleared before the native delete, so a repeated call, or the inherited
   * delete reached below, finds it already false. super.delete runs even when cPtr was already 0.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DRMZipFile(cPtr);
      }
      cPtr = 0;
    }
    super.delete();
  }

  /**
   * The byte array is passed straight to native code and the long result is returned as is; the
   * meaning of the count or status is set by the native side.
   */
  public long Read(byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_Read__SWIG_0(cPtr, this, DestBuffer);
  }

  /**
   * Same as the one-argument Read except that DestOffset is passed through to a separate native
   * overload.
   */
  public long Read(int DestOffset, byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_Read__SWIG_1(cPtr, this, DestOffset, DestBuffer);
  }

  public long Write(byte[] SrcBuffer) {
    return xsyncmoduleJNI.DRMZipFile_Write(cPtr, this, SrcBuffer);
  }

  public long Tell() {
    return xsyncmoduleJNI.DRMZipFile_Tell(cPtr, this);
  }

  public long Seek(long Pos) {
    return xsyncmoduleJNI.DRMZipFile_Seek(cPtr, this, Pos);
  }

  public long GetLength() {
    return xsyncmoduleJNI.DRMZipFile_GetLength(cPtr, this);
  }

  public long GetContentsLength() {
    return xsyncmoduleJNI.DRMZipFile_GetContentsLength(cPtr, this);
  }

  /**
   * Close returns a native status and leaves cPtr untouched, so the native object still exists and
   * delete is still needed to free it.
   */
  public int Close() {
    return xsyncmoduleJNI.DRMZipFile_Close(cPtr, this);
  }

  public boolean IsDRMFile() {
    return xsyncmoduleJNI.DRMZipFile_IsDRMFile(cPtr, this);
  }

  public int GetCustomData(byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_GetCustomData(cPtr, this, DestBuffer);
  }

  public int GetCustomDataLength() {
    return xsyncmoduleJNI.DRMZipFile_GetCustomDataLength(cPtr, this);
  }

  /**
   * lic is passed both as its native address and as the Java object itself; holding the object as
   * an argument keeps it reachable, so its finalizer cannot free the native data while the call is
   * running. A null lic becomes address 0.
   */
  public int GetLicense(LicenseData lic) {
    return xsyncmoduleJNI.DRMZipFile_GetLicense(cPtr, this, LicenseData.getCPtr(lic), lic);
  }

  /**
   * The InstallLicense overloads each map to their own numbered native entry point (SWIG_0 to
   * SWIG_6); a null licResult reaches native code as address 0.
   */
  public int InstallLicense(LicenseResult licResult, String licPassWord) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_0(cPtr, this, LicenseResult.getCPtr(licResult), licResult, licPassWord);
  }

  public int InstallLicense(LicenseResult licResult) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_1(cPtr, this, LicenseResult.getCPtr(licResult), licResult);
  }

  /**
   * Passes no arguments beyond the archive pointer, so any license source comes from the native
   * object's own state.
   */
  public int InstallLicense() {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_2(cPtr, this);
  }

  public int InstallLicense(String DstFileName, LicenseResult licResult, String licPassWord) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_3(cPtr, this, DstFileName, LicenseResult.getCPtr(licResult), licResult, licPassWord);
  }

  public int InstallLicense(String DstFileName, LicenseResult licResult) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_4(cPtr, this, DstFileName, LicenseResult.getCPtr(licResult), licResult);
  }

  public int InstallLicense(String DstFileName) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_5(cPtr, this, DstFileName);
  }

  /**
   * The only overload that takes a long offset; it is passed unchanged to native code along with
   * the destination name.
   */
  public int InstallLicense(String DstFileName, long offset) {
    return xsyncmoduleJNI.DRMZipFile_InstallLicense__SWIG_6(cPtr, this, DstFileName, offset);
  }

  public String GetFilePath() {
    return xsyncmoduleJNI.DRMZipFile_GetFilePath(cPtr, this);
  }

  public int ReHeader(String strNewContentsName, String strIdxPath) {
    return xsyncmoduleJNI.DRMZipFile_ReHeader(cPtr, this, strNewContentsName, strIdxPath);
  }

  /**
   * elemKey is converted to its native integer with swigValue(), so a null key throws
   * NullPointerException before any native call.
   */
  public int GetMetaData(enMetaData elemKey, String elemValue) {
    return xsyncmoduleJNI.DRMZipFile_GetMetaData(cPtr, this, elemKey.swigValue(), elemValue);
  }

  public int getAllEntriesCounts() {
    return xsyncmoduleJNI.DRMZipFile_getAllEntriesCounts(cPtr, this);
  }

  public int getOffsetOfEntry(String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getOffsetOfEntry__SWIG_0(cPtr, this, EntryName);
  }

  /**
   * The handle overloads of getOffsetOfEntry, getIndexOfEntry, getCompSizeOfEntry and
   * getUncompSizeOfEntry pass both the handle's address and the name; a null handle is sent as 0.
   */
  public int getOffsetOfEntry(EntryHandle entryHandle, String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getOffsetOfEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryName);
  }

  public int getIndexOfEntry(String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getIndexOfEntry__SWIG_0(cPtr, this, EntryName);
  }

  public int getIndexOfEntry(EntryHandle entryHandle, String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getIndexOfEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryName);
  }

  public int getCompSizeOfEntry(String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getCompSizeOfEntry__SWIG_0(cPtr, this, EntryName);
  }

  public int getCompSizeOfEntry(EntryHandle entryHandle, String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getCompSizeOfEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryName);
  }

  public int getUncompSizeOfEntry(String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getUncompSizeOfEntry__SWIG_0(cPtr, this, EntryName);
  }

  public int getUncompSizeOfEntry(EntryHandle entryHandle, String EntryName) {
    return xsyncmoduleJNI.DRMZipFile_getUncompSizeOfEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryName);
  }

  public String getEntryNameFromOffset(int offset) {
    return xsyncmoduleJNI.DRMZipFile_getEntryNameFromOffset(cPtr, this, offset);
  }

  public String getEntryNameFromIdx(int idx) {
    return xsyncmoduleJNI.DRMZipFile_getEntryNameFromIdx(cPtr, this, idx);
  }

  /**
   * The array form passes the caller's String array to native code and returns an int; the int
   * form below returns a single name for the given idx.
   */
  public int getEntryNameList(String[] ListOfEntries) {
    return xsyncmoduleJNI.DRMZipFile_getEntryNameList__SWIG_0(cPtr, this, ListOfEntries);
  }

  public String getEntryNameList(int idx) {
    return xsyncmoduleJNI.DRMZipFile_getEntryNameList__SWIG_1(cPtr, this, idx);
  }

  public int displaySummary() {
    return xsyncmoduleJNI.DRMZipFile_displaySummary(cPtr, this);
  }

  /**
   * An entry can be opened by full name, by index or from another handle, and each form calls its
   * own native function; the handles are EntryHandle wrappers converted with EntryHandle.getCPtr.
   */
  public int openEntry(EntryHandle entryHandle, String EntryFullName) {
    return xsyncmoduleJNI.DRMZipFile_openEntry__SWIG_0(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryFullName);
  }

  public int openEntry(EntryHandle entryHandle, int entryIdx) {
    return xsyncmoduleJNI.DRMZipFile_openEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, entryIdx);
  }

  public int openEntry(EntryHandle entryHandle, EntryHandle anotherEntry) {
    return xsyncmoduleJNI.DRMZipFile_openEntry__SWIG_2(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, EntryHandle.getCPtr(anotherEntry), anotherEntry);
  }

  public int readEntry(EntryHandle entryHandle, byte[] RetData) {
    return xsyncmoduleJNI.DRMZipFile_readEntry__SWIG_0(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, RetData);
  }

  /**
   * size and RetData are both forwarded, and nothing here checks size against RetData.length.
   */
  public int readEntry(EntryHandle entryHandle, int size, byte[] RetData) {
    return xsyncmoduleJNI.DRMZipFile_readEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, size, RetData);
  }

  /**
   * offset and origin are forwarded unchanged; their allowed values are defined in native code.
   */
  public int seekEntry(EntryHandle entryHandle, int offset, int origin) {
    return xsyncmoduleJNI.DRMZipFile_seekEntry(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, offset, origin);
  }

  public int closeEntry(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_closeEntry(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int prepareEntryToSeek(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_prepareEntryToSeek(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int getEntryData(String EntryPath, byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_getEntryData__SWIG_0(cPtr, this, EntryPath, DestBuffer);
  }

  public int getEntryData(int EntryIdx, byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_getEntryData__SWIG_1(cPtr, this, EntryIdx, DestBuffer);
  }

  /**
   * Without a handle this reads through the archive pointer alone, so the entry it reads is
   * decided by the native side's state, for example after goFirstEntry or gotoEntry.
   */
  public int getCrrEntryData(byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryData__SWIG_0(cPtr, this, DestBuffer);
  }

  public int getCrrEntryData(EntryHandle entryHandle, byte[] DestBuffer) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryData__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, DestBuffer);
  }

  public int getCrrEntryIdx() {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryIdx__SWIG_0(cPtr, this);
  }

  public int getCrrEntryIdx(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryIdx__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public String getCrrEntryName() {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryName__SWIG_0(cPtr, this);
  }

  public String getCrrEntryName(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryName__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int getCrrEntryOffset() {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryOffset__SWIG_0(cPtr, this);
  }

  public int getCrrEntryOffset(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryOffset__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int getCrrEntryCompSize() {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryCompSize__SWIG_0(cPtr, this);
  }

  public int getCrrEntryCompSize(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryCompSize__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int getCrrEntryUncompSize() {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryUncompSize__SWIG_0(cPtr, this);
  }

  public int getCrrEntryUncompSize(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryUncompSize__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  /**
   * goFirstEntry, goNextEntry and gotoEntry each have a cursor form and a handle form;
   * goPrevEntry, goEntryByIdx and goEntryByOffset below exist only in the cursor form.
   */
  public int goFirstEntry() {
    return xsyncmoduleJNI.DRMZipFile_goFirstEntry__SWIG_0(cPtr, this);
  }

  public int goFirstEntry(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_goFirstEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int goNextEntry() {
    return xsyncmoduleJNI.DRMZipFile_goNextEntry__SWIG_0(cPtr, this);
  }

  public int goNextEntry(EntryHandle entryHandle) {
    return xsyncmoduleJNI.DRMZipFile_goNextEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle);
  }

  public int goPrevEntry() {
    return xsyncmoduleJNI.DRMZipFile_goPrevEntry(cPtr, this);
  }

  public int gotoEntry(String pathOfEntry) {
    return xsyncmoduleJNI.DRMZipFile_gotoEntry__SWIG_0(cPtr, this, pathOfEntry);
  }

  public int gotoEntry(EntryHandle entryHandle, String pathOfEntry) {
    return xsyncmoduleJNI.DRMZipFile_gotoEntry__SWIG_1(cPtr, this, EntryHandle.getCPtr(entryHandle), entryHandle, pathOfEntry);
  }

  public int goEntryByIdx(int entryIdx) {
    return xsyncmoduleJNI.DRMZipFile_goEntryByIdx(cPtr, this, entryIdx);
  }

  public int goEntryByOffset(int entryOffset) {
    return xsyncmoduleJNI.DRMZipFile_goEntryByOffset(cPtr, this, entryOffset);
  }

  /**
   * The extraction methods take destination paths as Java strings and leave all file writing to
   * native code; only an int result comes back.
   */
  public int getAllEntryFiles(String DestDir) {
    return xsyncmoduleJNI.DRMZipFile_getAllEntryFiles(cPtr, this, DestDir);
  }

  public int getEntryFile(String EntryName, String DestFileFullPath) {
    return xsyncmoduleJNI.DRMZipFile_getEntryFile__SWIG_0(cPtr, this, EntryName, DestFileFullPath);
  }

  public int getEntryFile(int EntryIdx, String DestFileFullPath) {
    return xsyncmoduleJNI.DRMZipFile_getEntryFile__SWIG_1(cPtr, this, EntryIdx, DestFileFullPath);
  }

  public int getCrrEntryFile(String DestFileFullPath) {
    return xsyncmoduleJNI.DRMZipFile_getCrrEntryFile(cPtr, this, DestFileFullPath);
  }

}
