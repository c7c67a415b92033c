/*
 * Wraps an AudPlayer reader for one protected audio file. The constructor looks for a certificate
 * file next to the data file. open then certifies with a device key, opens the audio and caches
 * its vibration cues. Playback calls go to the reader and keep a NotificationPlayerService
 * notification in step: it is bound on the first play and unbound on close. While playing, a timer
 * thread polls the reader every 100 ms, reports progress to the CallbackIndicator and hands the
 * position to a vibration thread. That thread fires the vibrator for the cue covering the
 * position, so setContext must come before play.
 */
package com.melveto.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Vibrator
import com.melveto.epubreader.DrmException
import com.melveto.epubreader.ExpireException
import com.melveto.mylibrary.FileFormat
import com.melveto.sunny.Content
import com.melveto.ui.NotificationPlayerService
import com.melveto.util.CallbackIndicator
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList

/**
 * dataPath must be non-null and at least five characters long, because init derives the
 * certificate path from it. bookNum and splitNum are joined to form the Content name.
 */
class AudioPlayer(
    var dataPath: String?,
    var bookNum: String,
    var splitNum: String,
    var fileType: String,
    var seriesNum: String?
) {
    /**
     * True only while the service connection is live. Binding completes asynchronously, so
     * notification updates are skipped until onServiceConnected sets this.
     */
    private var playerBound = false
    /**
     * Set as soon as bindService is called, so close still unbinds when the connection callback
     * has not arrived yet.
     */
    private var bindRequested = false
    private val bindServiceConn: ServiceConnection
    private var enableVibration = true
    private val timerThread = TimerThread()
    private val vibThread = VibThread()
    private var certPath: String? = null
    private var audioReader: AudPlayer? = null
    /**
     * Records whether audio was playing when a call came in; phoneCallEnd resumes playback only in
     * that case.
     */
    private var isBeforeState = false
    /**
     * End time of the last cue that vibrated. Cues ending at or before it are skipped, so a cue
     * fires once rather than on every 100 ms tick.
     */
    private var endVib: Long = 0
    private var list: ArrayList<Vibration>? = null
    var title: String? = null
    var author: String? = null
    var isOpend = false
    var isCertified = false
    var vib: Vib? = null
    private var indicator: CallbackIndicator? = null
    private var context: Context? = null
    /**
     * Computed once from the initial dataPath; isFullSet accepts only the values 10 and 11.
     */
    var fileFormat: Int = FileFormat.getFileFormatByFileName(dataPath)

    init {
        findCertFile()
        bindServiceConn = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                notificationPlayerService =
                    (service as NotificationPlayerService.PlayerBinder).getService()
                playerBound = true
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                notificationPlayerService = null
                playerBound = false
            }
        }
    }

    /**
     * Drops the last five characters and tries ".hsc", then ".hul". For example, "/d/book.xyzw"
     * gives "/d/book.hsc". If neither file exists, certPath ends up null.
     */
    private fun findCertFile() {
        certPath =
            dataPath!!.substring(0, dataPath!!.length - 5) + ".hsc"
        if (File(certPath!!).exists()) return

        certPath =
            dataPath!!.substring(0, dataPath!!.length - 5) + ".hul"
        if (File(certPath!!).exists()) return
        certPath = null
    }

    /**
     * Requires the other player to hold a reader, so a player that has not been certified is never
     * equal to anything.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AudioPlayer) {
            val audio = other
            return (audio.dataPath != null && audio.audioReader != null
                    && audio.dataPath == dataPath && audio.audioReader == audioReader)
        }
        return false
    }

    /**
     * Format 10 needs a certificate file and format 11 needs none. Every other format returns
     * false, which makes certify fail.
     */
    fun isFullSet(): Boolean {
        when (fileFormat) {
            10 -> return certPath != null
            11 -> return true
        }
        return false
    }

    /**
     * When already opened, certification and format detection are skipped, but a nonzero pos still
     * seeks. Error code 21 raises ExpireException; any other failure raises DrmException carrying
     * its code.
     */
    @Throws(IOException::class, DrmException::class)
    fun open(deviceKey: String, pos: Long) {
        if (!isOpend) {
            if (!isCertified) {
                certify(deviceKey)
            }
            if (!isCertified) {
                if (getErrorCode() == 21) throw ExpireException("이용기간이 만료된 오디오입니다.(오류코드:21)")
                else throw DrmException(
                    "오디오실행에 실패하였습니다. 오디오파일 삭제후 다시 다운로드 받아주세요.(오류코드:${getErrorCode()})\n계속 오디오실행에 실패시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요."
                )
            }
            if (!findFormat()) throw DrmException("오디오 포맷 실패 하였습니다.")
        }
        if (pos != 0L) seek(pos)
    }

    @Throws(IOException::class)
    private fun certify(deviceKey: String): Boolean {
        if (isOpend) return true
        if (!isFullSet()) return false
        audioReader = AudPlayer()
        isCertified = audioReader!!.openFile(certPath ?: "", dataPath, deviceKey)
        return isCertified
    }

    @Throws(IOException::class)
    private fun findFormat(): Boolean {
        if (isOpend) return true
        if (!isCertified) return false

        if (audioReader != null) isOpend = audioReader!!.openAudio()

        if (isOpend) {
            vib = audioReader!!.getVib()
            if (vib != null) {
                list = vib!!.list
            }
        }
        return isOpend
    }

    /**
     * A nonzero code from the reader wins. Otherwise the result is 2 when isFullSet fails and 1
     * when it passes; for example, format 12 with no reader yields 2.
     */
    fun getErrorCode(): Int {
        if (audioReader != null && audioReader!!.getErrorCode() != 0) return audioReader!!.getErrorCode()
        return if (!isFullSet()) 2 else 1
    }

    fun getDuration(): Long {
        if (audioReader != null) return audioReader!!.duration
        else return 0
    }

    fun getCurrPos(): Long {
        if (audioReader != null) return audioReader!!.playTime()
        else return 0
    }

    val coverImage: InputStream?
        get() {
            if (audioReader != null) return audioReader!!.getCoverImage()
            else return null
        }
    val img: Img?
        get() {
            return if (audioReader != null) audioReader!!.getImg() else null
        }
    val subtitle: Subtitle?
        get() {
            return if (audioReader != null) audioReader!!.getSubtitle() else null
        }

    fun getImage(href: String?): InputStream? {
        return if (audioReader != null) audioReader!!.getImage(href!!) else null
    }

    private val content = Content()
    /**
     * Returns the same Content instance on every read and updates it each time. With bookNum "12"
     * and splitNum "3", the name is "123".
     */
    val currentContent: Content?
        get() {
            return if (audioReader != null) {
                content.setName(bookNum + splitNum)
                content.position = getCurrPos()
                content
            } else null
        }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setCallbackIndicator(indicator: CallbackIndicator?) {
        this.indicator = indicator
    }

    /**
     * The flag also gates the timer thread's hand-off of positions to vibThread.
     */
    fun enableVibration(enable: Boolean) {
        enableVibration = enable
        if (enable) {
            vibThread.threadStart()
        } else {
            vibThread.threadStop()
        }
    }

    val isPlaying: Boolean
        get() {
            return if (audioReader != null) audioReader!!.isPlaying else false
        }
    val isFinishedPlaying: Boolean
        get() {
            return if (audioReader != null) {
                audioReader!!.isFinishedPlaying()
            } else false
        }

    /**
     * Pauses the reader while remembering its prior state, so phoneCallEnd can restore it.
     */
    fun phoneCallReceive() {
        if (audioReader != null) {
            isBeforeState = audioReader!!.isPlaying
            audioReader!!.pause()
            if (playerBound) notificationPlayerService!!.updateNotificationPlayer()
        } else isBeforeState = false
    }

    fun phoneCallEnd() {
        if (audioReader != null && isBeforeState) {
            audioReader!!.play()
            bindNotificationPlayer()
        }
    }

    /**
     * The timer starts even without a reader; threadStart ignores repeat calls while its thread is
     * alive.
     */
    fun play() {
        if (audioReader != null) {
            audioReader!!.play()
            bindNotificationPlayer()
        }
        timerThread.threadStart()
    }

    /**
     * threadStop joins the timer thread, so no indicator or vibration update arrives after pause
     * returns.
     */
    fun pause() {
        if (audioReader != null) {
            audioReader!!.pause()
            if (playerBound) notificationPlayerService!!.updateNotificationPlayer()
        }
        timerThread.threadStop()
    }

    fun rewind() {
        if (audioReader != null) {
            audioReader!!.rewind()
            if (playerBound) notificationPlayerService!!.updateNotificationPlayer()
        }
        timerThread.threadStop()
    }

    /**
     * Setting endVib to the target lets cues ending after pos fire again, including after a
     * backward seek.
     */
    fun seek(pos: Long) {
        if (audioReader != null) audioReader!!.seek(pos)
        endVib = pos
    }

    /**
     * The timer stops first so it no longer polls the reader once the reader is closed.
     */
    fun close() {
        timerThread.threadStop()
        if (audioReader != null) {
            audioReader!!.close()
            unbindNotificationPlayer()
        }
        vibThread.threadStop()
    }

    private var notificationPlayerService: NotificationPlayerService? = null
    /**
     * Binds on first use and only refreshes the notification afterwards. context must already be
     * set.
     */
    private fun bindNotificationPlayer() {
        if (!playerBound) {
            val i = Intent(context!!.applicationContext, NotificationPlayerService::class.java)
            i.putExtra("isAudioBook", true)
            context!!.applicationContext.bindService(
                i,
                bindServiceConn,
                Context.BIND_AUTO_CREATE
            )
            bindRequested = true
        } else notificationPlayerService!!.updateNotificationPlayer()
    }

    /**
     * Clears both flags, so a later play binds again.
     */
    private fun unbindNotificationPlayer() {
        if (bindRequested) {
            context!!.applicationContext.unbindService(bindServiceConn)
            playerBound = false
            bindRequested = false
        }
    }


    /**
     * Polls every 100 ms until stopped or interrupted. threadStop waits for the loop to exit.
     */
    private inner class TimerThread : Runnable {
        private var thread: Thread? = null
        private var isContinue = false
        fun threadStart() {
            if (thread == null) {
                isContinue = true
                // The outer timerThread field is this same object, so the new thread runs this run
                // loop.
                thread = Thread(timerThread, "SoyouTimerThread")
                thread!!.start()
            }
        }

        @Synchronized
        fun threadStop() {
            isContinue = false
            if (thread != null) {
                try {
                    thread!!.join()
                } catch (e: InterruptedException) {
                }
            }
            thread = null
            (this as java.lang.Object).notifyAll()
        }

        override fun run() {
            while (isContinue) {
                try {
                    Thread.sleep(100)
                    if (isContinue) {
                        if (indicator != null && audioReader != null) indicator!!.setIndicator(
                            audioReader!!.duration, audioReader!!.playTime()
                        )

                        if (enableVibration && audioReader != null) vibThread.setCurrent(audioReader!!.playTime())
                    }
                } catch (e: InterruptedException) {
                    isContinue = false
                }
            }
        }
    }

    /**
     * Consumes positions from the timer thread. Only the newest unhandled position is kept, and
     * zero means none is pending.
     */
    private inner class VibThread : Runnable {
        private var thread: Thread? = null
        private var isContinue = false
        fun threadStart() {
            if (thread == null) {
                isContinue = true
                thread = Thread(vibThread, "SoyouVibThread")
                thread!!.start()
            }
        }

        @Synchronized
        fun threadStop() {
            isContinue = false
            // Returns without joining; notifyAll wakes a waiting loop so it sees isContinue false
            // and exits.
            thread = null
            (this as java.lang.Object).notifyAll()
        }

        @Synchronized
        fun setCurrent(curr: Long) {
            this.curr = curr
            (this as java.lang.Object).notifyAll()
        }

        private var curr: Long = 0
        override fun run() {
            while (isContinue) {
                // Takes and clears the pending position under the lock, so a setCurrent that
                // arrives during vib is kept for the next pass.
                val curr = synchronized(this) { this.curr.also { this.curr = 0 } }
                if (curr != 0L) vib(curr)
                synchronized(this) {
                    try {
                        // Rechecks curr before waiting, so a position set between the two locked
                        // blocks is not missed.
                        if (isContinue && this.curr == 0L) (this as java.lang.Object).wait()
                    } catch (e: InterruptedException) {
                        isContinue = false
                    }
                }
            }
        }
    }

    /**
     * Fires the first matching cue only. For example, with a cue from 1000 to 1500, endVib 0 and
     * curr 1200, it vibrates for 500 ms and sets endVib to 1500, so the tick at 1300 is skipped.
     */
    private fun vib(curr: Long) {
        if (vib != null && list != null) {
            for (vibration in list!!) {
                if (endVib < vibration.end && vibration.start <= curr && curr <= vibration.end) {
                    vibrator(vibration.end - vibration.start)
                    endVib = vibration.end
                    return
                }
            }
        }
    }

    /**
     * Vibrates for interval milliseconds and does nothing before setContext.
     */
    private fun vibrator(interval: Long) {
        if (context != null) {
            val vib = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vib.vibrate(interval)
        }
    }
}
