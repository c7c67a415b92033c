/*
 * Registers this device with the library push service on a background thread, in the same way as
 * RegisterGcmDevice but posting to a different endpoint. register starts the thread. run clears
 * isRegisterPmsDevice, then SendPmsInfo posts the device, library member and terminal details. The
 * success field of the JSON reply decides the flag. run writes the flag but does not call save
 * itself.
 */
package com.melveto.hyoyeon.job

import android.os.Build
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import java.io.IOException
import java.net.URLEncoder
import org.json.JSONObject

/**
 * The result of send is stored in registerPmsDevice.
 */
class RegisterPmsDevice private constructor(private val pref: Preference?) : Runnable {
    override fun run() {
        try {
            // A null token ends the job before the flag is touched.
            if (pref!!.gcmToken == null)
                return

            // Reset before sending, so an exception leaves the flag false.
            pref.isRegisterPmsDevice = false

            val info = SendPmsInfo()
            pref.isRegisterPmsDevice = info.send(
                pref.device_key!!.replace("-".toRegex(), ""),
                pref.b2bmid,
                pref.serial_num, pref.isReceiveLibraryNotification, pref.gcmToken
            )
        } catch (x: Exception) {
            x.printStackTrace()
        }

    }

    inner class SendPmsInfo : UrlGet() {
        @Throws(IOException::class)
        fun send(
            device_key: String?, b2bmid: String?, terminal_serial: String?, able: Boolean,
            gcmToken: String?
        ): Boolean {
            if (device_key == null || device_key.isEmpty())
                return false
            // A null member id or serial is sent as an empty value, for example "&b2bmid="
            // followed directly by the next parameter.
            val response = post(
                "https://pms.ebookshop.example/device/insert.php?devicekey=" + device_key
                        + "&os=android"
                        + "&os_version=" + BookPlayer.getOsVersion()
                        + "&model=" + URLEncoder.encode(Build.MODEL, "utf-8")
                        + "&app_version=${BookPlayer.VERSION}"
                        + "&b2bmid=" + (if (b2bmid == null) "" else b2bmid)
                        + "&terminal_serial=" + (if (terminal_serial == null) "" else terminal_serial)
                        + "&device_token=" + URLEncoder.encode(gcmToken, "utf-8")
                        + "&library_push_able=" + (if (able) "Y" else "N")
            )

            val success = findString(response)
            // Only the exact string "true" means success.
            return "true" == success
        }

        @Throws(IOException::class)
        private fun findString(response: String): String {
            // {"success":"true" }
            val jo: JSONObject
            try {
                // Malformed JSON or a missing success key is rethrown as an IOException carrying
                // the original message, which run catches and prints.
                jo = JSONObject(response)
                return jo.getString("success")
            } catch (x: Exception) {
                throw IOException(x.message)
            }

        }
    }

    companion object {
        fun register(pref: Preference?) {
            val t = Thread(RegisterPmsDevice(pref), "RegisterPmsDevice")
            t.start()
        }
    }
}
