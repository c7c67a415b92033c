/*
 * Runs a bound service that shows a media-style foreground notification and a media session for
 * either an audio book or a TTS reading of an epub. onBind reads the extras, fills cover, title
 * and author from the BookPlayer singleton, then creates the media session and starts the
 * notification task. Media buttons and notification actions become broadcasts named
 * AUDIO_NOTIFICATION_* or TTS_NOTIFICATION_*, and the service does no playback itself. An
 * AsyncTask reads the play state in onPreExecute, builds the Notification in doInBackground and
 * calls startForeground in onPostExecute. mediaSession is set only in onBind, so setPlaybackState,
 * dispatchMediaButtonEvent and onDestroy depend on onBind having run first.
 */
package com.melveto.ui

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO

import java.io.File

class NotificationPlayerService : Service() {

    companion object {
        /**
         * Same id on every startForeground call, so each update replaces the shown notification
         * rather than adding one.
         */
        private const val NOTIFICATION_PLAYER = 15882925
        /**
         * Lives in the companion object, so every instance shares it; it counts headset hook
         * presses until the 500 ms callback sets it back to 0.
         */
        private var pushHeadSetHook = 0
    }

    /**
     * Hands bound clients the service itself, so they can call updateNotificationPlayer,
     * setPlaybackState and dispatchMediaButtonEvent directly.
     */
    inner class PlayerBinder : Binder() {
        fun getService(): NotificationPlayerService {
            return this@NotificationPlayerService
        }
    }

    private val playerBinder: IBinder = PlayerBinder()

    /**
     * book, serial and isAudioBook come from the bind intent's extras and pick which branch every
     * later method takes.
     */
    private var book: DownloadDTO? = null
    private var serial: SerialSplitDTO? = null
    private var isAudioBook: Boolean = false

    /**
     * Filled by makeBookInfoAudioBook or makeBookInfoTTS and read when the notification is built.
     */
    private var coverBitmap: Bitmap? = null
    private var title: String? = null
    private var author: String? = null

    private lateinit var mediaSession: MediaSessionCompat
    private var notificationManagerBuilder: NotificationManagerBuilder? = null

    /**
     * Order matters: the book info must exist before the notification is built, and the session
     * must exist before onPreExecute calls setPlaybackState.
     */
    override fun onBind(intent: Intent): IBinder? {
        book = intent.getParcelableExtra("book")
        serial = intent.getParcelableExtra("serial")
        isAudioBook = intent.getBooleanExtra("isAudioBook", false)

        if (isAudioBook) {
            makeBookInfoAudioBook()
        }
        else {
            makeBookInfoTTS()
        }

        createMediaSession()
        updateNotificationPlayer()

        return playerBinder
    }

    /**
     * Cancelling first means a pending task gets onCancelled instead of onPostExecute, so
     * startForeground is not called after the session is released; state 0 maps to STATE_NONE.
     */
    override fun onDestroy() {
        cancelNotiBuilder()
        setPlaybackState(0)
        mediaSession.release()

        super.onDestroy()
    }

    private fun makeBookInfoAudioBook() {
        // Both !! calls throw if BookPlayer has no audio player or environment when an audio book
        // is bound.
        val audioPlayer = BookPlayer.instance.audioPlayer!!
        val appEnvironment = BookPlayer.instance.appEnvironment!!

        // The cover path is the image directory, a slash, bookNum and ".jpg", so bookNum 123 gives
        // ".../123.jpg".
        val imgFilename = appEnvironment.defaultBookImgPath + "/" + audioPlayer.bookNum + ".jpg"
        val imgFile = File(imgFilename)

        // decodeFile returns null for a file it cannot decode, which also falls through to the
        // launcher icon.
        val tempBitmap = if (imgFile.exists()) BitmapFactory.decodeFile(imgFile.absolutePath) else null
        coverBitmap = if (tempBitmap != null) {
            BookPlayer.resizeCoverImg(tempBitmap)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        }

        title = audioPlayer.title
        author = audioPlayer.author
    }

    private fun makeBookInfoTTS() {
        val epubDocument = BookPlayer.instance.epubDocument!!

        // An epub with no bookNum finds its cover through getCoverImageFileI, with expireCode as
        // the directory; otherwise it uses the same path pattern as audio books.
        var imgFile = if (epubDocument.bookNum.isNullOrEmpty()) {
            val dirPath = epubDocument.expireCode!!

            BookPlayer.getCoverImageFileI(dirPath, epubDocument.fileCode!!)
        } else {
            val appEnvironment = BookPlayer.instance.appEnvironment!!

            val imgFileName = appEnvironment.defaultBookImgPath + "/" + epubDocument.bookNum + ".jpg"
            File(imgFileName)
        }

        val tempBitmap = if (imgFile.exists()) BitmapFactory.decodeFile(imgFile.absolutePath) else null
        coverBitmap = if (tempBitmap != null) {
            BookPlayer.resizeCoverImg(tempBitmap)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        }

        // For a serial the title is the book title, a space, the serial count and "화", so title
        // "A" with serialcount 3 gives "A 3화"; the book extra must be present here and again for
        // the author.
        title = if (serial != null) {
            book!!.title + " " + serial!!.serialcount + "화"
        } else {
            epubDocument.title
        }

        author = book!!.author
    }

    private fun createMediaSession() {
        mediaSession = MediaSessionCompat(applicationContext, "NotificationPlayerService")
        // With both flags the session receives hardware media buttons and transport controls.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                if (Intent.ACTION_MEDIA_BUTTON == mediaButtonEvent.action) {
                    val event: KeyEvent? = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)

                    // Only key-down is handled, so one press acts once and not again on key-up.
                    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                        when (event.keyCode) {
                            // Next only acts for audio books; TTS has no forward broadcast.
                            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                                if (isAudioBook) {
                                    sendBroadcast(Intent("AUDIO_NOTIFICATION_FORWARD"))
                                }
                            }
                            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                                if (isAudioBook) {
                                    sendBroadcast(Intent("AUDIO_NOTIFICATION_PLAY"))
                                }
                                else {
                                    sendBroadcast(Intent("TTS_NOTIFICATION_PLAY"))
                                }
                            }
                            // The first press schedules the check and later presses within the
                            // window only raise the count.
                            KeyEvent.KEYCODE_HEADSETHOOK -> {
                                pushHeadSetHook++

                                // Count presses within 500 ms: one toggles playback, two skip forward
                                if (pushHeadSetHook == 1) {
                                    // Three or more presses match no branch and do nothing, and
                                    // the count is reset to 0 in every case. Handler() posts to
                                    // the looper of the thread handling the event.
                                    Handler().postDelayed({
                                        when(pushHeadSetHook) {
                                            1 -> {
                                                if (isAudioBook) {
                                                    sendBroadcast(Intent("AUDIO_NOTIFICATION_PLAY"))
                                                }
                                                else {
                                                    sendBroadcast(Intent("TTS_NOTIFICATION_PLAY"))
                                                }
                                            }

                                            2 -> {
                                                if (isAudioBook) {
                                                    sendBroadcast(Intent("AUDIO_NOTIFICATION_FORWARD"))
                                                }
                                            }
                                        }

                                        pushHeadSetHook = 0

                                    }, 500)
                                }
                            }
                        }
                    }
                }

                // The event still goes to the default handling after any broadcast is sent.
                return super.onMediaButtonEvent(mediaButtonEvent)
            }
        })
        // The session must be active to receive media button events.
        mediaSession.isActive = true
    }

    /**
     * Maps the app's state codes: 2 and 5 show as playing, 4 as paused and anything else as none.
     * The position is unknown and the speed is 0.
     */
    fun setPlaybackState(state: Int) {
        val systemState: Int = when (state) {
            2,
            5 -> PlaybackStateCompat.STATE_PLAYING

            4 -> PlaybackStateCompat.STATE_PAUSED

            else -> PlaybackStateCompat.STATE_NONE
        }
        val playbackState = PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PAUSE)
                .setState(systemState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
                .build()

        mediaSession.setPlaybackState(playbackState)
    }

    /**
     * Sends a key event through the session's controller, so it reaches the callback set in
     * createMediaSession.
     */
    fun dispatchMediaButtonEvent(event: KeyEvent?) {
        mediaSession.controller.dispatchMediaButtonEvent(event)
    }

    /**
     * The notification-building task; updateNotificationPlayer creates a new one for each refresh.
     */
    private inner class NotificationManagerBuilder(private val context: Context) : AsyncTask<Void, Void, Notification>() {
        private lateinit var notificationBuilder: NotificationCompat.Builder

        /**
         * onPreExecute runs on the calling thread before background work starts. A playing audio
         * book gives 5 and a stopped one 4, while TTS passes its command as is. The same value
         * picks the play icon and the session state.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            if (isAudioBook) {
                val audioPlayer = BookPlayer.instance.audioPlayer!!
                val playbackState = if (audioPlayer.isPlaying) {
                    5
                } else {
                    4
                }

                makeNotificationBuilder(playbackState)
                setPlaybackState(playbackState)
            }
            else {
                val tts = BookPlayer.instance.ttsPlayer!!
                makeNotificationBuilder(tts.command)
                setPlaybackState(tts.command)
            }
        }

        /**
         * notificationBuilder is always set by then, since onPreExecute runs first.
         */
        override fun doInBackground(vararg voids: Void): Notification {
            return notificationBuilder.build()
        }

        override fun onPostExecute(notification: Notification) {
            super.onPostExecute(notification)

            try {

                // Uses the same channel id and name resources as the builder, right before the
                // notification is posted.
                NotificationController(context, getString(R.string.notification_channel_id_tts), getString(R.string.notification_channel_name_tts), false)

                // Any exception here is printed and swallowed, so the service then shows no new
                // foreground notification.
                startForeground(NOTIFICATION_PLAYER, notification)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun makeNotificationBuilder(command: Int) {
            notificationBuilder = NotificationCompat.Builder(context, getString(R.string.notification_channel_id_tts))

            // Only command 4 (paused) shows the play icon; 2, 5, 0 or any other value shows pause.
            val playDrawableId = if (command == 4) {
                R.drawable.notification_tts_play
            } else {
                R.drawable.notification_tts_pause
            }

            if (isAudioBook) {
                val playIntent = Intent("AUDIO_NOTIFICATION_PLAY")
                val backIntent = Intent("AUDIO_NOTIFICATION_BACKWARD")
                val forwardIntent = Intent("AUDIO_NOTIFICATION_FORWARD")

                // All three use request code 0, but their actions differ, so each stays a separate
                // PendingIntent.
                val playPI = PendingIntent.getBroadcast(context, 0, playIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))
                val backPI = PendingIntent.getBroadcast(context, 0, backIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))
                val forwardPI = PendingIntent.getBroadcast(context, 0, forwardIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))

                // Content PI
                val notiIntent = Intent(context, AudioActivity::class.java)
                val contentPI = PendingIntent.getActivity(context, 0, notiIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))

                // Compact view indices 0, 1 and 2 are backward, play and forward, in the order
                // added.
                notificationBuilder.setSmallIcon(R.drawable.ic_stat)
                        .setLargeIcon(coverBitmap)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setColor(ContextCompat.getColor(context, R.color.notification_player_background))
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen(false)
                        .setContentTitle(title)
                        .setContentText(author)
                        .setContentIntent(contentPI)
                        .addAction(R.drawable.notification_tts_backward, "Backward", backPI)
                        .addAction(playDrawableId, "Play", playPI)
                        .addAction(R.drawable.notification_tts_forward, "Forward", forwardPI)
                        .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))

            }
            else {
                val playIntent = Intent("TTS_NOTIFICATION_PLAY")

                val playPI = PendingIntent.getBroadcast(context, 0, playIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))

                // Content PI
                val notiIntent = Intent(context, Epub30ViewerActivity::class.java)
                val contentPI = PendingIntent.getActivity(context, 0, notiIntent, BookPlayer.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT, false))

                // TTS fills slots 0 and 2 with transparent-icon actions that open the viewer, so
                // play keeps the middle of the three compact slots.
                notificationBuilder.setSmallIcon(R.drawable.ic_stat)
                        .setLargeIcon(coverBitmap)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setColor(ContextCompat.getColor(context, R.color.notification_player_background))
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen(false)
                        .setContentTitle(title)
                        .setContentText(author)
                        .setContentIntent(contentPI)
                        .addAction(android.R.color.transparent, "None", contentPI)
                        .addAction(playDrawableId, "Play", playPI)
                        .addAction(android.R.color.transparent, "None", contentPI)
                        .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
            }
        }
    }

    /**
     * Call after any play state change; the previous task is cancelled before a new one rebuilds
     * the notification from current state.
     */
    fun updateNotificationPlayer() {
        cancelNotiBuilder()

        notificationManagerBuilder = NotificationManagerBuilder(this@NotificationPlayerService)
        notificationManagerBuilder!!.execute()
    }

    /**
     * cancel(true) may interrupt doInBackground, and a cancelled task skips onPostExecute; nulling
     * the field makes repeated calls harmless.
     */
    private fun cancelNotiBuilder() {
        if (notificationManagerBuilder != null) {
            notificationManagerBuilder!!.cancel(true)
            notificationManagerBuilder = null
        }
    }
}
