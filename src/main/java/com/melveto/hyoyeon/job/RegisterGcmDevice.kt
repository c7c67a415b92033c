/*
 * Reports this device and its push token to the e-book shop server on a background thread.
 * register starts a named thread running this job, since the constructor is private. run clears
 * isRegisterPmsDevice, sends the device details through SendDeviceInfo, and stores the server's
 * verdict back into that flag. SendDeviceInfo builds the query URL, fetches it with the inherited
 * get, and reads the error_num attribute of the XML reply.
 */
package com.melveto.hyoyeon.job

import android.os.Build
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.telvetro.openoz.xml.XPathReader
import java.io.IOException
import java.net.URLEncoder
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class RegisterGcmDevice private constructor(private val pref: Preference?) : Runnable {
    override fun run() {
        try {
            // Without a token there is nothing to register, and the flag keeps its previous value.
            if (pref!!.gcmToken == null)
                return
            // Cleared first, so a failed or thrown send leaves the flag false rather than stale.
            pref.isRegisterPmsDevice = false

            val info = SendDeviceInfo()
            // Hyphens are stripped from the UUID-style key, so a 36-character key becomes 32
            // characters.
            val send = info.send(
                pref.device_key!!.replace("-".toRegex(), ""),
                pref.isReceiveMelvetoNotification, pref.gcmToken
            )
            pref.isRegisterPmsDevice = send
            if (send)
            {
                // The current app version is recorded and save is called only after an accepted
                // registration.
                pref.versionInt = BookPlayer.VERSION_INT
                pref.save()
            }
        } catch (x: Exception) {
            // Any exception, including an IOException from the request, is printed, and the thread
            // then ends.
            x.printStackTrace()
        }

    }

    inner class SendDeviceInfo : UrlGet() {
        @Throws(IOException::class)
        fun send(device_key: String?, able: Boolean, gcmToken: String?): Boolean {
            // An empty key returns false without any network call.
            if (device_key == null || device_key == "")
                return false
            val ret = get(
                "https://www.ebookshop.example/xml/device_input.asp?device_key=" + device_key
                        + "&device_name=" + URLEncoder.encode(Build.MODEL, "utf-8")
                        + "&os=android"
                        + "&push_able=" + (if (able) "Y" else "N")
                        + "&gcm_id=" + URLEncoder.encode(gcmToken, "utf-8")
                        + "&os_version=" + BookPlayer.getOsVersion()
                        + "&app_version=${BookPlayer.VERSION}"
            )


            // Only an error_num of exactly "0" counts as success. A missing root, row or attribute
            // yields null, and so false.
            val error_code = findString(ret)
            return "0" == error_code
        }
        @Throws(IOException::class)
        private fun findString(ret: String): String? {
            // <root>
            //  <row error_num="0" />
            // </root>
            val parser = XPathReader(ret)
            val nroot = parser.read("/root", XPathConstants.NODE) as Node?
            if (nroot != null) {
                val nerror = parser.read("/root/row", XPathConstants.NODE) as Node?
                if (nerror != null) {
                    val attrs = nerror.attributes
                    val size = attrs.length
                    for (i in 0 until size) {
                        val attr = attrs.item(i)
                        if (attr.nodeType == Node.ATTRIBUTE_NODE && "error_num" == attr.nodeName) {
                            return attr.textContent
                        }
                    }
                }
            }
            return null
        }
    }

    companion object {
        fun register(pref: Preference?) {
            val t = Thread(RegisterGcmDevice(pref), "RegisterGcmDevice")
            t.start()
        }
    }
}
