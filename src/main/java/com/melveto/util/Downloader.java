/*
 * Fetches one URL by HTTP GET into destFile. connect opens the connection, follows at most one
 * redirect and records the content length; download then streams the body while reporting
 * progress, so it needs connect first. On failure the error stream is drained and closed, and
 * non-IO exceptions are rethrown as IOException carrying only the message.
 */
package com.melveto.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	private File destFile;
	private int contentLength;
	private HttpURLConnection conn;
	private CallbackIndicator indicator;
	private String url;
	
	public Downloader(String url, File destFile, CallbackIndicator indicator) throws IOException {
		conn = null;
		this.destFile = destFile;
		this.indicator = indicator;
		this.url = url;
	}

	public void connect() throws IOException
	{
		connectUrl(url, false);
	}
	
	private void connectUrl(String url, boolean redirected) throws IOException
	{
		try {
			URL urlObj = new URL(url);
			conn = (HttpURLConnection)urlObj.openConnection();
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestMethod("GET");

			int respond = conn.getResponseCode();
			// Codes 301, 302 and 303 are followed only on the first hop; after one redirect any
			// code but 200, including another redirect, throws.
			if(redirected || (respond != HttpURLConnection.HTTP_MOVED_PERM && 
					respond != HttpURLConnection.HTTP_MOVED_TEMP && respond != HttpURLConnection.HTTP_SEE_OTHER)) {
				if(respond != HttpURLConnection.HTTP_OK) {
					throw new IOException(urlObj + " Call Error:" + conn.getResponseCode());
				}
				// getContentLength yields -1 when the length is unknown, and that value reaches
				// the indicator and download's step size.
				contentLength = conn.getContentLength();
				if(indicator != null)
					indicator.setIndicator(contentLength, 0);
			} else {
				// Follow a single redirect
				String newUrl = conn.getHeaderField("Location");
				disconnect();
				connectUrl(newUrl, true);
			}
		} catch (IOException e) {
            if (conn != null) {
                // Reads and discards the error body, if the server sent one, and closes it before
                // the exception propagates.
                InputStream errStream = conn.getErrorStream();
                if (errStream != null) {
                    byte[] buff = new byte[1024];
                    while (errStream.read(buff) > 0);
                    errStream.close();
                }   
            }   
			throw e;
		} catch	(Exception e) {
            if (conn != null) {
                InputStream errStream = conn.getErrorStream();
                if (errStream != null) {
                    byte[] buff = new byte[1024];
                    while (errStream.read(buff) > 0);
                    errStream.close();
                }   
            }   
			throw new IOException(e.getMessage());
		}
	}
	
	public int getContentLength() {
		return contentLength;
	}
	
	public void disconnect() {
		if(conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
	
	public boolean download() throws IOException {
		int readCount = 0;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			byte[] buffer = new byte[1024];
			boolean completed = false;

			// Creating the stream truncates any existing destFile.
			fos = new FileOutputStream(destFile);

			// Progress is reported about every 1% of contentLength; for 50000 bytes the step is
			// 500, so the first callback comes once more than 500 bytes are read. With an unknown
			// length (-1) the step is 0 and every chunk reports.
			int incrementSize = contentLength / 100;
			int nextIncrementSize = incrementSize;
			
			is = conn.getInputStream();
			while(true)
			{
				int nread = is.read(buffer, 0, buffer.length);
				if(nread == -1) {
					completed = true;
					break;
				}
				fos.write(buffer, 0, nread);
				readCount += nread;
				if(indicator != null && nextIncrementSize < readCount) {
					// A false return stops the loop with completed still false, leaving a partial
					// file and making download return false.
					if(!indicator.setIndicator(contentLength, readCount))
					{
						break;
					}
					nextIncrementSize = readCount + incrementSize;
				}
			}
			// Nulling the streams after closing keeps finally from closing them again; finally
			// closes them only on the exception path.
			is.close();
			is = null;
			fos.flush();
			fos.close();
			fos = null;
			if(completed && indicator != null)
				indicator.setIndicator(contentLength, readCount);
			return completed;
		}
		catch (IOException e) {
            if (conn != null) {
                InputStream errStream = conn.getErrorStream();
                if (errStream != null) {
                    byte[] buff = new byte[1024];
                    while (errStream.read(buff) > 0);
                    errStream.close();
                }   
            }   
			throw e;
		} catch	(Exception e) {
            if (conn != null) {
                InputStream errStream = conn.getErrorStream();
                if (errStream != null) {
                    byte[] buff = new byte[1024];
                    while (errStream.read(buff) > 0);
                    errStream.close();
                }   
            }   
			throw new IOException(e.getMessage());
		} finally {
			if(is != null)
				is.close();
			if(fos != null)
				fos.close();
		}
	}
}
