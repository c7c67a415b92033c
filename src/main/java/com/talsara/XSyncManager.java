/*
 * Wraps one DRMServer in a singleton rooted in the book player's internal data directory,
 * reporting license problems as integer codes and DrmException rather than booleans and logs.
 * getLicense sets the domain, reads the file's license and, on a non-final pass with an unreadable
 * license, installs one from the license server, retrying once with a longer timeout on a download
 * timeout. installLicense keeps the last failure text for getErrorString. Server start, stop,
 * device key, user ID and time updates pass straight through.
 */
package com.talsara;

import android.util.Log;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.epubreader.DrmException;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.ErrorCode;
import com.talsara.drm.xsync.LicenseData;
import com.talsara.drm.xsync.LicenseResult;

public class XSyncManager {
    /**
     * Written only in installLicense, always to E_DRM_OK's value, after each InstallLicense call
     * returns.
     */
    private int errorCode;
    /**
     * Enum name plus server description of the last failed install; a later successful install
     * does not clear it.
     */
    private String errorStr;
    private static final String tag = "XSyncDRMManager";
    private String contentPath;
    private String secureDbPath;

    private DRMServer m_drm_server;

    private static XSyncManager drmManager = null;

    /**
     * Builds the manager from the player's internal data directory on first call; synchronized so
     * only one DRMServer is created.
     */
    public static synchronized XSyncManager getInstance() {
    	if(drmManager == null) {
    		drmManager = new XSyncManager(BookPlayer.getInstance().getAppEnvironment().getInternalDataDir());
    	}
        return drmManager;
    }

    /**
     * The secure database lives inside the content directory, so both sit under internal storage.
     */
    private XSyncManager(String contentsPath) {
        m_drm_server = null;
        this.contentPath = contentsPath;
        this.secureDbPath = this.contentPath + "/MAStorage.db";
        
        m_drm_server  = new DRMServer(this.contentPath, secureDbPath);
        m_drm_server.SetTimeServer("http://drm-time.example/XSync/RTCTimer/RTCTimer.asp");
        m_drm_server.UpdateTime();
        // Defaults that getLicense restores after its longer-timeout retry.
        m_drm_server.SetTimeOut(7000, 3000);
    }

    /**
     * On collection, stops and frees the server and clears the singleton so getInstance builds a
     * new one.
     */
    @Override
    protected void finalize() throws Throwable {

        closeServer();

        m_drm_server.delete();
        m_drm_server = null;

        drmManager =  null;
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
     * Returns false when the handle is null, otherwise the result of Stop().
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
     * Returns the install code; any Throwable is rethrown as DrmException with the same message,
     * and the LicenseResult is released in finally either way.
     */
    public int installLicense(DRMFile drmFile, String domain) throws DrmException {

        LicenseResult licenseResult = new LicenseResult();
        int errorCode=0;

        try {
        errorCode = drmFile.InstallLicense(licenseResult, domain);
        this.errorCode = ErrorCode.E_DRM_OK.swigValue();
        if(ErrorCode.E_DRM_OK.swigValue() != errorCode)
        {
            Log.d(tag, "Return Error code : " + String.valueOf(errorCode) + " " + ErrorCode.swigToEnum(errorCode));

            Log.d(tag, "Server Error code : " + licenseResult.getErrCode());
            Log.d(tag, "Server Error Result : " + licenseResult.getResult());
            Log.d(tag, "Server Error Description : " + licenseResult.getDescription());

            // Enum name and server description are joined with no separator between them.
            errorStr = ErrorCode.swigToEnum(errorCode) + licenseResult.getDescription();
        }        	
        } catch (Throwable t) {
        	throw new DrmException(t.getMessage());
        } finally {
        licenseResult.delete();        	
        }
       
        return errorCode;
    }

    /**
     * Returns the non-final pass's code; only when that is 0, as it is for a readable license,
     * does a final pass run, which returns 0 if the license is now readable and otherwise throws.
     * Example: an unreadable license whose install returns 0 leads to a final pass that throws if
     * the license is still unreadable.
     */
    public int getLicense(DRMFile drmFile, String licenseServer, String domain) throws DrmException {
        int ret = getLicense(drmFile,false,licenseServer,domain);

        if(ret==0)
        	getLicense(drmFile,true,licenseServer,domain);
        
        return ret;
    }

    /**
     * licenseServer, not domain, is what installLicense receives; domain only goes to SetDomain.
     * Readable unlimited, term or non-DRM licenses return 0 and other readable types throw;
     * unreadable with isFinal true always throws a message naming the reason, while with isFinal
     * false it installs and returns the install code.
     */
    public int getLicense(DRMFile drmFile, boolean isFinal, String licenseServer, String domain) throws DrmException {
        //Create LicenseData object
        LicenseData licenseData = new LicenseData();
        //Check License exists
        int errorCode = 0;
        try {
        m_drm_server.SetDomain(domain);
        drmFile.GetLicense(licenseData);
        //Check License acquisition
        boolean isLicenseGet = licenseData.getReadable();
        if(isLicenseGet)//< License readable > // T: license acquisition, F: not license acquisition
        {
            switch(licenseData.getLicenseType())
            {
                case LICENSE_UNLIMITED:
                    return 0;
                case LICENSE_TERM:
                    return 0;
                case LICENSE_IS_NOT_DRM_FILE:
                    return 0;
                default:
                    throw new DrmException("NONE_MATCHED_LICENSE");
            }
        }
        else if(isFinal)
        {
            String ex;
            switch(licenseData.getLicenseType())
            {
                case LICENSE_NO:
                	throw new DrmException("LICENSE_NO");
                case LICENSE_EXPIRED:
                	ex = "LICENSE_EXPIRED Start Date :" + licenseData.getStartDate() + " End Date : " + licenseData.getEndDate();
                	throw new DrmException(ex);
                case LICENSE_INVALID_VERSION:
                	throw new DrmException("LICENSE_INVALID_VERSION");
                case LICENSE_INVALID_DOMAIN:
                	throw new DrmException("LICENSE_INVALID_DOMAIN");
                case LICENSE_INVALID_UID:
                	throw new DrmException("LICENSE_INVALID_UID");
                case LICENSE_INVALID_DEVICE_KEY:
                	throw new DrmException("LICENSE_INVALID_DEVICE_KEY");
                case LICENSE_INVALID_TERM:
                	ex = "LICENSE_INVALID_TERM Start Date :" + licenseData.getStartDate() + " End Date : " + licenseData.getEndDate();
                	throw new DrmException(ex);
                case LICENSE_ROLLBACK:
                	throw new DrmException("LICENSE_ROLLBACK");
                case LICENSE_TERM_NOT_YET_STARTED:
                	ex = "LICENSE_TERM_NOT_YET_STARTED Start Date :" + licenseData.getStartDate() + " End Date : " + licenseData.getEndDate();
                	throw new DrmException(ex);
                case LICENSE_INVALID:
                	ex = "LICENSE_INVALID version: " + licenseData.getVersion();
                	throw new DrmException(ex);
                default:
                    throw new DrmException("LICENSE_NONE_MATCHED");
            }
        }

        //< Install License  > // T: license acquisition success, F: license acquisition fail
		errorCode = installLicense(drmFile, licenseServer);
		// On a download timeout, retries once with the first timeout raised to 12000 and then
		// restores 7000; the retry's code is returned.
		if (ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT.swigValue() == errorCode) {
			// < Set longer timeout >
			m_drm_server.SetTimeOut(12000, 3000);

			// < Reacquisition >
			errorCode = installLicense(drmFile, licenseServer);

			// < Recover timeout to original setting>
			m_drm_server.SetTimeOut(7000, 3000);
		}
        } finally {
        // Runs on every exit, including the early returns and thrown DrmExceptions.
        licenseData.delete();            	
        }

        return errorCode;
    }

    /**
     * Reports the field installLicense sets, which is 0 before any install and E_DRM_OK's value
     * after one, not the failing code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Null until an install fails.
     */
    public String getErrorString() {
        return errorStr;
    }
}
