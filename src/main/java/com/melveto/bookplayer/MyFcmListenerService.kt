/*
 * Handles Firebase Cloud Messaging. Each incoming message is copied into a MessageDTO, and an
 * optional call_url is requested in the background with the device key appended. A notification is
 * shown only when one of the two notification settings in the preferences is on. A new token is
 * saved to the preferences and then registered through both device registration jobs.
 */
package com.melveto.bookplayer

import android.os.AsyncTask
import com.melveto.hyoyeon.job.RegisterGcmDevice
import com.melveto.hyoyeon.job.RegisterPmsDevice
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.mylibrary.dto.MessageDTO
import com.melveto.ui.NotificationController
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.URLDecoder

class MyFcmListenerService : FirebaseMessagingService() {

    private var pre: Preference? = null

    override fun onMessageReceived(message: RemoteMessage) {
        // pre is refreshed on every message, and the background task in callbackUrl reads this
        // same field later.
        pre = BookPlayer.instance.preference
        val data = message.data
        val msgDTO = MessageDTO()
        msgDTO.title = data["msg_title"]
        msgDTO.content = data["msg_content"]
        msgDTO.img_url = data["img_url"]
        msgDTO.url = data["msg_url"]
        // call_url arrives URL-encoded and is decoded inside the background task, not here.
        val call_url = data["call_url"]
        if (call_url != null) {
            callbackUrl(call_url)
        }

        if (pre != null && (pre!!.isReceiveMelvetoNotification || pre!!.isReceiveLibraryNotification)) { // 북큐브 및 도서관 알림 수신 설정
            val notificationController = NotificationController(this, this.getString(R.string.notification_channel_id_push), this.getString(R.string.notification_channel_name_push), true)
            notificationController.notification(msgDTO, this.getString(R.string.notification_channel_id_push))
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        val pre = BookPlayer.instance.preference
        // The token is stored and saved before both registrations, and both receive the same
        // preference object.
        pre?.gcmToken = s
        pre?.save()

        RegisterPmsDevice.register(pre)
        RegisterGcmDevice.register(pre);
    }

    private fun callbackUrl(url: String) {
        object : AsyncTask<String, Void, Void>() {
            /**
             * The URL is decoded, gets device_key with its hyphens removed, and is fetched with a
             * GET. Any exception, including a missing preference or device key, is printed and
             * swallowed.
             */
            override fun doInBackground(vararg params: String?): Void? {
                try {
                    val url = URLDecoder.decode(params[0], "utf-8")
                    val decoratedUrl = MelvetoURLUtil.appendParameter(url, "device_key", pre!!.device_key!!.replace("-", ""))
                    val call = object : UrlGet() {}
                    call.get(decoratedUrl)
                } catch(e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }.execute(url)
    }
}
