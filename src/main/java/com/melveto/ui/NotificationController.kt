/*
 * Posts a system notification built from a MessageDTO. The constructor makes sure the channel
 * exists on Oreo and later before any notification is posted. notification() builds a base
 * notification whose tap opens IntentActivity. When the device is online and the DTO has an image
 * URL, it downloads the image with loadBitmap and switches to a big-picture style. On devices
 * before Nougat it also swaps in a custom expanded layout. Otherwise it posts the plain
 * notification. A lock-guarded companion counter gives each post its own id.
 */
package com.melveto.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.mylibrary.dto.MessageDTO
import java.io.BufferedInputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationController(private val context: Context, channelId: String, channelName: String, channelAlarm: Boolean) {
    /**
     * Filled on the first getNotificationManager() call and reused after that, so init and
     * createNotificationChannel share one instance.
     */
    private var notificationManager: NotificationManager? = null
    private fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null)
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager
    }

    init {
        if (BookPlayer.hasOreo()) {
            val mNotificationManager = getNotificationManager()!!
            // A channel is only created when none exists with this id, so the constructor
            // arguments only matter the first time.
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                createNotificationChannel(channelId, channelName, channelAlarm)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, channelAlarm: Boolean) {
        // channelAlarm picks both the importance and the badge: true gives IMPORTANCE_HIGH with a
        // badge, and false gives IMPORTANCE_LOW without one.
        val channel = NotificationChannel(channelId, channelName, if (channelAlarm) android.app.NotificationManager.IMPORTANCE_HIGH else android.app.NotificationManager.IMPORTANCE_LOW)

        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.setShowBadge(channelAlarm)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val mNotificationManager = getNotificationManager()!!
        mNotificationManager.createNotificationChannel(channel)
    }

    fun notification(dto: MessageDTO, channelId: String) {
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification))
                .setColor(context.resources.getColor(R.color.notification_title))
                .setContentTitle(dto.title)
                .setContentText(dto.content)
                .setTicker(dto.title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
        // 알림 터치 시 실행 될 인텐트
        val intent = Intent(context, IntentActivity::class.java)
        // A null or empty url leaves the intent without data, and so does an encoding failure.
        // Otherwise the url is form-encoded into the query, so "a b" becomes "a+b".
        if (!dto.url.isNullOrEmpty()) {
            try {
                intent.data = Uri.parse("bookcubeshelf://move?url=" + URLEncoder.encode(dto.url, "utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false)))
        // 사운드 설정
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        var img_url: String? = dto.img_url
        // The image is only tried while connected. loadBitmap does blocking network I/O, so this
        // call waits until the download finishes or fails.
        val notification = if (BookPlayer.getInstance().isConnectedNetwork()) {
            var bitmap: Bitmap? = null
            if (!img_url.isNullOrEmpty())
                bitmap = loadBitmap(img_url)
            if (bitmap != null) {
                builder.setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setBigContentTitle(dto.title)
                        .setSummaryText(dto.content))
                val result = builder.build()
                // Before Nougat the expanded view is replaced by a custom layout. The time uses "a
                // hh:mm" in Korean, for example "오후 03:07".
                if (BookPlayer.hasNougat() == false) {
                    val contentView = RemoteViews(context.packageName, R.layout.notification)
                    contentView.setImageViewResource(androidx.media.R.id.icon, R.drawable.ic_stat)
                    contentView.setTextViewText(androidx.media.R.id.title, dto.title)
                    contentView.setTextViewText(androidx.media.R.id.text, dto.content)
                    contentView.setTextViewText(androidx.media.R.id.time, SimpleDateFormat("a hh:mm", Locale.KOREA).format(Date()))
                    contentView.setImageViewBitmap(R.id.big_picture, bitmap)
                    result.bigContentView = contentView
                }
                result
            } else
                null
        } else
            null // 네트워크 연결 안됨
        // notification is null when offline, when there is no image URL or when the download
        // fails, and then the plain builder output is posted. NID is read and then incremented
        // under a lock on the companion, so the ids run 0, 1, 2. Each post therefore adds a new
        // notification instead of replacing an earlier one.
        getNotificationManager()!!.notify(synchronized(NotificationController) { NID++ }, notification ?: builder.build()) // 일반 Notification
    }

    private fun loadBitmap(img_url: String?): Bitmap? {
        var connection: HttpURLConnection? = null
        try {
            // Any exception here makes the method return null, such as a malformed URL, a
            // connection that isn't HTTP, or an I/O error. decodeStream also returns null for data
            // it can't decode. The finally block disconnects on both paths.
            val conn: URLConnection = URL(img_url).openConnection()
            connection = conn as HttpURLConnection
            val input = BufferedInputStream(connection.inputStream)
            val bitmap = BitmapFactory.decodeStream(input)
            input.close()
            return bitmap
        } catch (e: Exception) {
        } finally {
            connection?.disconnect()
        }
        return null
    }

    companion object {
        /**
         * Shared by every instance in the process, and it starts again at 0 when the process
         * restarts.
         */
        private var NID = 0
    }
}
