/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and returns the response body
 * or headers. Each call opens a connection through connect or connectPost, which store it in the
 * shared conn field. The call then reads from that connection and disconnects in finally, so one
 * instance cannot serve two calls at once. Responses 301, 302 and 303 are followed by recursing on
 * the Location header, and any status of 400 or above becomes an IOException. On failure the error
 * stream is drained and closed, and any other exception is rethrown as an IOException with the
 * same message.
 */
package com.melveto.hyoyeon.job

import android.net.Uri

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

open class UrlGet {
    private var url: URL? = null
    private var conn: HttpURLConnection? = null
    /**
     * Connect timeout in milliseconds; no read timeout is set.
     */
    private val timeoutValue = 3000

    @Throws(IOException::class)
    open fun get(page: String): String {
        try {
            connect(page)
            return findString()
        } catch (e: IOException) {
            // Any error body is read to its end and closed, with failures ignored, before the
            // original exception is rethrown.
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw e
        } catch (e: Exception) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }

            // Only the message is kept, so callers see nothing but IOException.
            throw IOException(e.message)
        } finally {
            disconnect()
        }
    }

    @Throws(IOException::class)
    protected fun post(page: String): String {
        try {
            connectPost(page)
            return findString()
        } catch (e: IOException) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw e
        } catch (e: Exception) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw IOException(e.message)
        } finally {
            disconnect()
        }
    }


    @Throws(IOException::class)
    protected fun readResponse(page: String): Map<String, List<String>> {
        try {
            connect(page)
            return conn!!.headerFields
        } catch (e: IOException) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw e
        } catch (e: Exception) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw IOException(e.message)
        } finally {
            disconnect()
        }
    }

    @Throws(IOException::class)
    protected fun readResponse(page: String, key: String?): String {
        try {
            connect(page)
            return conn!!.getHeaderField(key)
        } catch (e: IOException) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw e
        } catch (e: Exception) {
            conn?.errorStream?.let {
                try {
                    val b = ByteArray(1024)
                    while (it.read(b) > 0);
                    it.close()
                } catch (ex: Exception) { }
            }
            throw IOException(e.message)
        } finally {
            disconnect()
        }
    }

    @Throws(IOException::class)
    private fun connect(str: String) {
        val u = URL(str)
        this.url = u
        val c = (u.openConnection() as HttpURLConnection).also { this.conn = it }
        c.connectTimeout = timeoutValue
        c.useCaches = false
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.requestMethod = "GET"

        when (this.conn!!.responseCode) {
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER -> {
                val newUrl = this.conn!!.getHeaderField("Location")
                disconnect()
                connect(newUrl)
            }
            else -> {
                if (this.conn!!.responseCode < 400) return
                throw IOException("$url Call Error:" + this.conn!!.responseCode)
            }
        }
    }


    @Throws(IOException::class)
    private fun connectPost(str: String) {
        val uri = Uri.parse(str)
        val uristr = uri.scheme + "://" + uri.authority +  uri.path
        val newStr = str.substring(uristr.length + 1)

        val u = URL(uristr)
        this.url = u
        val c = (u.openConnection() as HttpURLConnection).also { this.conn = it }
        c.connectTimeout = timeoutValue
        c.useCaches = false
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.doOutput = true
        c.requestMethod = "POST"


        val out = OutputStreamWriter(c.outputStream)
        out.write(newStr)
        out.flush()
        out.close()

        when (this.conn!!.responseCode) {
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER -> {
                val newUrl = this.conn!!.getHeaderField("Location")
                disconnect()
                // A redirect is posted again, with its body taken from the Location URL's query.
                connectPost(newUrl)
            }
            else -> {
                if (this.conn!!.responseCode < 400) return
                throw IOException("$url Call Error:" + this.conn!!.responseCode)
            }
        }
    }

    private fun disconnect() {
        // conn is cleared so the error-stream handling in callers skips an already closed
        // connection.
        conn?.let {
            it.disconnect()
            conn = null
        }
    }

    @Throws(IOException::class)
    private fun findString(): String {
        var ins: InputStreamReader? = null
        try {
            ins = InputStreamReader(BufferedInputStream(conn!!.inputStream))
            val sb = StringBuffer()
            val c_buf = CharArray(2048)
            var c_len: Int

            while (true) {
                c_len = ins.read(c_buf)
                if (c_len == -1) break

                sb.append(String(c_buf, 0, c_len))
            }
            ins.close()

            return sb.toString()
        } finally {
            ins?.close()
        }
    }
}
