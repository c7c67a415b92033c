/*
 * Wraps one DRMServer in a process-wide singleton whose content directory and secure database sit
 * on external storage; construction sets the time server, updates the time and sets default
 * timeouts. Callers open DRM files, then getLicense checks whether the file's license is readable
 * and, on a non-final pass, installs one, retrying once with a longer timeout when the download
 * times out. The manager also starts and stops the server and passes device key, user ID and time
 * updates straight through to it.
 */
package com.talsara;

import android.os.Environment;
import android.util.Log;

import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.ErrorCode;
import com.talsara.drm.xsync.LicenseData;
import com.talsara.drm.xsync.LicenseResult;

public class DRMManager {
    String tag = "XSyncDRMManager";
    /**
     * Content root is the external storage directory; the secure database file sits directly under
     * it.
     */
    String contentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String secureDbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAStorage.db";
    String deviceKey = "dev0123456789";
    String userId = "sampleuser";

    /**
     * Released with delete() only in finalize; every method except runServer and closeServer calls
     * it without a null check.
     */
    private DRMServer m_drm_server;

    private static DRMManager drmManager = null;

    /**
     * Synchronized so concurrent first calls construct only one DRMServer.
     */
    public static synchronized DRMManager getInstance() {
        if(drmManager == null)
            drmManager = new DRMManager();
        return drmManager;
    }

    private DRMManager() {
        m_drm_server = null;

        m_drm_server  = new DRMServer(contentPath, secureDbPath);
        m_drm_server.SetTimeServer("http://drm-time.example/XSync/RTCTimer/RTCTimer.asp");
        // Runs once here against the configured time server; updateTime(String) can repeat it
        // against another server.
        m_drm_server.UpdateTime();
        // These are the defaults that getLicense restores after its longer-timeout retry.
        m_drm_server.SetTimeOut(7000, 3000);
    }

    /**
     * On collection, stops the server, frees it and clears the singleton so the next getInstance
     * builds a fresh manager.
     */
    @Override
    protected void finalize() throws Throwable {

        closeServer();

        m_drm_server.delete();
        m_drm_server = null;

        drmManager =  null;
    }

    public boolean isDBOpened() {
        return m_drm_server.IsDBOpened();
    }

    public void setDeviceKey(String deviceKey) throws Exception {
        m_drm_server.SetDeviceKey(deviceKey);
    }

    public void setUserId(String userId) throws Exception {
        m_drm_server.SetUserID(userId);
    }

    public DRMFile openFile(String filePath) {
        DRMFile result = m_drm_server.OpenFile(filePath);

        return result;
    }

    public boolean updateTime(String timeServer) throws Exception {
        return m_drm_server.UpdateTime(timeServer);
    }

    /**
     * The first, non-final pass may install a license and its result is ignored; the final pass
     * rereads the license and decides. Example: with no license, pass one installs one, and pass
     * two returns true if the license is now readable, false otherwise.
     */
    public boolean getLicense(DRMFile drmFile, String domain) throws Exception {
        getLicense(drmFile,false,domain);

        boolean result = false;
        result = getLicense(drmFile,true,domain);
        return result;
    }

    /**
     * Returns true only for a readable unlimited, term or non-DRM license, and throws for any
     * other readable type or any unlisted unreadable type, releasing licenseData first. With
     * isFinal false an unreadable license triggers an install, yet result stays false unless a
     * timeout occurred and the retry then succeeded.
     */
    public boolean getLicense(DRMFile drmFile, boolean isFinal, String domain) throws Exception {
        //Create LicenseData object
        LicenseData licenseData = new LicenseData();
        //Check License exists
        drmFile.GetLicense(licenseData);

        boolean result = false;
        int errorCode = 0;

        //Check License acquisition
        boolean isLicenseGet = licenseData.getReadable();
        if(isLicenseGet)//< License readable > // T: license acquisition, F: not license acquisition
        {
            Log.d(tag, "-- License readable --");
            switch(licenseData.getLicenseType())
            {
                case LICENSE_UNLIMITED:
                    Log.d(tag, "LICENSE_UNLIMITED");
                    result = true;
                    break;
                case LICENSE_TERM:
                    Log.d(tag, "LICENSE_TERM");
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    result = true;
                    break;
                case LICENSE_IS_NOT_DRM_FILE:
                    Log.d(tag, "LICENSE_IS_NOT_DRM_FILE");
                    result = true;
                    break;
                default:
                    licenseData.delete();
                    throw new Exception("NONE_MATCHED_LICENSE");
            }

        }
        else
        {
            // Every listed unreadable reason only logs, so control always reaches the isFinal
            // check.
            switch(licenseData.getLicenseType())
            {
                case LICENSE_NO:
                    Log.d(tag, "LICENSE_NO");
                    break;
                case LICENSE_EXPIRED:
                    Log.d(tag, "LICENSE_EXPIRED");
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    break;
                case LICENSE_INVALID_VERSION:
                    Log.d(tag, "LICENSE_INVALID_VERSION");
                    Log.d(tag, "version: " + licenseData.getVersion());
                    break;
                case LICENSE_INVALID_DOMAIN:
                    Log.d(tag, "LICENSE_INVALID_DOMAIN");
                    Log.d(tag, "domain: " + licenseData.getDomain());
                    break;
                case LICENSE_INVALID_UID:
                    Log.d(tag, "LICENSE_INVALID_UID");
                    Log.d(tag, "userID: " + licenseData.getUID());
                    break;
                case LICENSE_INVALID_DEVICE_KEY:
                    Log.d(tag, "LICENSE_INVALID_DEVICE_KEY");
                    Log.d(tag, "deviceKey: " + licenseData.getDeviceKey());
                    break;
                case LICENSE_INVALID_TERM:
                    Log.d(tag, "LICENSE_INVALID_TERM");
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    break;
                case LICENSE_ROLLBACK:
                    Log.d(tag, "LICENSE_ROLLBACK");
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    break;
                case LICENSE_TERM_NOT_YET_STARTED:
                    Log.d(tag, "LICENSE_TERM_NOT_YET_STARTED");
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    break;
                case LICENSE_INVALID:
                    Log.d(tag, "LICENSE_INVALID");
                    Log.d(tag, "version: " + licenseData.getVersion());
                    Log.d(tag, "userID: " + licenseData.getUID());
                    Log.d(tag, "deviceKey: " + licenseData.getDeviceKey());
                    Log.d(tag, "Start Date : " + licenseData.getStartDate());
                    Log.d(tag, "End Date : " + licenseData.getEndDate());
                    Log.d(tag, "Description: " + licenseData.getDescription());
                    break;
                default:
                    licenseData.delete();
                    throw new Exception("LICENSE_NONE_MATCHED");
            }

            // On the final pass an unreadable license means failure, returned before any install
            // is tried.
            if(true == isFinal)
            {
                Log.d(tag, "License acquisition failed");
                licenseData.delete();
                return false;
            }
        }

        //< Install License > // T: license acquisition success, F: license acquisition fail
        if(!isLicenseGet && !isFinal)
        {
            // Reached only on the non-final pass with an unreadable license.
            errorCode = installLicense(drmFile, domain);
            // A first install that succeeds, or fails for a reason other than timeout, leaves
            // result false; only the retry's outcome sets result.
            if(ErrorCode.E_DRM_OK.swigValue() != errorCode) // T: License Install failed, F: License Install success
            {
                //< Check timed-out > // T: Operation timeout, F: Simply License acquisition failure
                if(ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(errorCode))
                {
                    Log.d(tag, "Receiving License timed-out! - trying once again");
                    //< Set longer timeout >
                    m_drm_server.SetTimeOut(12000, 3000);

                    //< Reacquisition >
                    errorCode = installLicense(drmFile, domain);
                    // T: Retrying Operation failed, F: Retrying Operation success
                    if(ErrorCode.E_DRM_OK.swigValue()  != errorCode)
                    {
                        result = false;
                    }
                    else
                    {
                        result = true;
                    }

                    //< Recover timeout to original setting>
                    m_drm_server.SetTimeOut(7000, 3000);
                }
            }
        }

        // Every normal exit releases the license data here; early returns and throws release it
        // themselves.
        licenseData.delete();
        return result;
    }

    /**
     * Returns the raw install code; on any code other than E_DRM_OK it logs the code, its enum
     * name and the server's error code, result and description before releasing the LicenseResult.
     */
    public int installLicense(DRMFile drmFile, String domain)
    {
        Log.d(tag, "-- Install License --");

        LicenseResult licenseResult = new LicenseResult();
        int errorCode=0;
        Log.d(tag, "\n!!!! Install Licnese 1 !!!!\n");
        errorCode = drmFile.InstallLicense(licenseResult, domain);
        Log.d(tag, "\n!!!! Install Licnese 2 !!!!\n");
        if(ErrorCode.E_DRM_OK.swigValue() != errorCode)
        {
            Log.d(tag, "Return Error code : " + String.valueOf(errorCode) + " " + ErrorCode.swigToEnum(errorCode));

            Log.d(tag, "Server Error code : " + licenseResult.getErrCode());
            Log.d(tag, "Server Error Result : " + licenseResult.getResult());
            Log.d(tag, "Server Error Description : " + licenseResult.getDescription());
        }

        licenseResult.delete();

        return errorCode;
    }

    /**
     * Returns false without starting anything if the server handle is null.
     */
    public boolean runServer() throws Exception
    {
        Log.d(tag, "\n___ RUN SERVER ___\n");
        boolean result = false;

        if(null != m_drm_server)
            result = m_drm_server.Start(30000, 31000);

        Log.d(tag, "\n___ END RUN SERVER ___ result: " + result + "\n");
        return result;
    }

    /**
     * Returns false when the handle is null, otherwise the result of Stop(); finalize calls this
     * before releasing the handle.
     */
    public boolean closeServer() throws Exception
    {
        Log.d(tag, "\n___ CLOSE SERVER ___\n");
        boolean result = false;
        //< Stop XSync Loader >

        if(null != m_drm_server)
        {
            Log.d(tag, "-- stop drmServer --");
            result = m_drm_server.Stop();
        }
        Log.d(tag, "\n___ END CLOSE SERVER ___ result: " + result + "\n");
        return result;
    }
}
