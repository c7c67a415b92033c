/*
 * Drives sentence-by-sentence text-to-speech playback through the PowerTTS_Java engine and an
 * AudioTrack, using four worker threads that share locked queues. play() queues a sentence and
 * wakes the player thread, which hands each sentence to the decoder thread through the decode
 * field. PCM chunks come back through writeBuffer into trackBuffer; the player writes them to the
 * AudioTrack and posts start, finish and stop events to transBuffer, which the transfer thread
 * forwards to the controller. A watchdog thread counts a sleep timer in 500 ms steps. create()
 * must run before play(), and destroy() clears isLive so every loop ends.
 */
package com.melveto.tts

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioTrack
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.epubreader.SentenceText
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.NotificationPlayerService
import com.cylazo.diotts.PowerTTS_Java
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class TTSPlayer(context: Context) {
    companion object {

        const val UNINIT:Int          = 0
        const val INIT_LOAD:Int       = 1
        const val START:Int           = 2
        const val STOP:Int            = 3
        const val PAUSE:Int           = 4
        const val RESUME:Int          = 5

        const val BEFORE:Int          = 10
        const val PLAYING:Int         = 11
        const val FINISHED:Int        = 12
        const val PAUSED: Int         = 13
        const val RESUMED: Int        = 14
        const val BEFORE_PAUSED: Int  = 15

        /**
         * Maps both the command codes (0–5) and the playback status codes (10–15) to their names;
         * any other value gives an empty string.
         */
        fun codeToString(code: Int):String = when(code) {
            UNINIT -> "UNINIT"
            INIT_LOAD -> "INIT_LOAD"
            START -> "START"
            STOP -> "STOP"
            PAUSE -> "PAUSE"
            RESUME -> "RESUME"

            BEFORE -> "BEFORE"
            PLAYING -> "PLAYING"
            FINISHED -> "FINISHED"
            PAUSED -> "PAUSED"
            RESUMED -> "RESUMED"
            BEFORE_PAUSED -> "BEFORE_PAUSED"

            else -> ""

        }

        /**
         * Unpacks the DioTTSMini.zip asset into filesDir/DioTTSMini, which is the same folder that
         * create() later points the engine's data directory at. It returns false if opening the
         * asset, reading an entry or writing a file throws, and true otherwise.
         */
        fun ttsVoiceCopyAll(ctx: Context): Boolean {
            var copied = true
            var inputStream: ZipInputStream? = null

            val dir = ctx.filesDir.absolutePath + File.separator + "DioTTSMini"
            val folder = File(dir)

            if (!folder.exists()) {
                // A single-level mkdir is enough here because filesDir already exists.
                folder.mkdir()
            }

            try {
                inputStream = ZipInputStream(ctx.assets.open("DioTTSMini.zip"))

                var zipEntry: ZipEntry? = null

                try {
                    // nextEntry positions the stream at the next entry's data, so the inner read
                    // loop below consumes exactly one entry's bytes.
                    while (inputStream.nextEntry?.also { zipEntry = it } != null) {
                        val zipFileName = zipEntry!!.name
                        val zipFile = File(dir, zipFileName)
                        val canonicalPath: String = zipFile.getCanonicalPath()
                        // Entries resolving outside the app's own directory are rejected
                        if (!canonicalPath.contains("com.melveto.bookplayer")) {
                            // The toast is posted to the main looper because extraction may run
                            // off the UI thread; the break then ends extraction at the rejected
                            // entry.
                            Handler(Looper.getMainLooper()).postDelayed({
                                BookPlayer.showToast(
                                    BookPlayer.instance!!,
                                    BookPlayer.instance!!.getString(R.string.error_zip_security),
                                    Toast.LENGTH_SHORT
                                )
                            }, 0)

                            break
                        }
                        // A directory entry that already exists falls through; its parent check
                        // and the isDirectory guard below then skip writing it.
                        if (zipEntry!!.isDirectory && !zipFile.exists()) {
                            zipFile.mkdirs()
                            continue
                        }
                        val parent = File(zipFile.parent)
                        if (!parent.exists()) {
                            parent.mkdirs()
                        }

                        try {
                            if (!zipFile.isDirectory) {
                                FileOutputStream(zipFile).use { fout ->
                                    val buf = ByteArray(1024)
                                    var read = 0
                                    // ZipInputStream.read returns -1 at the end of the current
                                    // entry, so the loop stops there and never crosses into the
                                    // next entry.
                                    while (inputStream.read(buf).also { read = it } > 0) {
                                        fout.write(buf, 0, read)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failed entry is logged and its partial file removed, and the
                            // remaining entries are still extracted.
                            e.printStackTrace()
                            zipFile.delete()
                            copied = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    copied = false
                }

            } catch (e: Exception) {
                e.printStackTrace()
                copied = false
            } finally {
                // Closing happens in finally so the asset stream is released on success and on
                // every failure path.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return copied
        }
    }
    /**
     * Passed to PTTS_SetOemKey in create() before the engine is initialized.
     */
    private val pkey: String = "TEMP"

    /**
     * Lifecycle code (UNINIT, INIT_LOAD, START, STOP, PAUSE, RESUME) that the player thread polls;
     * public methods change it and then notifyAll on this object so that waiting threads re-read
     * it.
     */
    var command: Int = 0
        @Synchronized
        get

    private var tts: PowerTTS_Java? = null

    private var decoder: Decoder? = null
    private var player: Thread? = null
    private var watchDog: Thread? = null

    /**
     * Sentences queued by play() and taken from the front by the player thread while status is
     * BEFORE; stop() clears it.
     */
    private val buffer = ArrayList<SentenceText>()
    /**
     * The sentence currently being spoken, reported with the FINISHED event once its
     * end-of-sentence track arrives.
     */
    private var job: SentenceText? = null

    private var dbDir: String? = null
    private var absoluteDbDir: String? = null

    private var speed: Int = 100
    private var speaker: Int = 0
    private var lang: Int = 0

    /**
     * PCM chunks waiting to be written to the AudioTrack; it also serves as the lock and wait
     * monitor that the decoder thread and the decode hand-off share.
     */
    private val trackBuffer = ArrayList<TrackData>()
    /**
     * Passed both to the engine as the chunk size for PTTS_TextToBuffer and to the AudioTrack
     * constructor.
     */
    private val trackBufferSize = 16000
    private var decode: SentenceText? = null
    private var track: TrackData? = null

    /**
     * Event queue consumed by the Transfer thread, which keeps controller callbacks off the player
     * thread.
     */
    private val transBuffer = ArrayList<JobObject>()
    private var transfer: Transfer? = null

    /**
     * Playback sub-state (BEFORE, PLAYING, PAUSED, BEFORE_PAUSED) that the player loop moves
     * between; stop() resets it to BEFORE.
     */
    private var status: Int = BEFORE

    private var ttsAudioTrack: AudioTrack? = null

    var controller: TTSController? = null
    private var tag: String? = null

    /**
     * Sleep-timer length in milliseconds; 0 means no timer, and the watchdog counts spend up
     * toward it.
     */
    var timer: Long = 0
        private set
    private val timerLock = Any()
    var timerUI: TimerUI? = null

    /**
     * Every worker loop runs while this is true; destroy() clears it, and so does an interrupt
     * during some waits.
     */
    private var isLive = true

    /**
     * Throws if command is not UNINIT, so a second call on a live player fails. On success it
     * initializes and loads the engine, records language, speaker and speed, and sets command to
     * INIT_LOAD.
     */
    @Synchronized
    @Throws(TTSException::class)
    fun create(context: Context,
               lang: Int,
               _speaker: Int,
               speed: Int) {

        if (command != UNINIT) { throw TTSException("TTS 초기화가 이미 완료 되었습니다.") }
        else {
            isLive = true
            tts = PowerTTS_Java()
            // The engine class's static ttsPlayer field is pointed at this instance.
            com.cylazo.diotts.PowerTTS_Java.ttsPlayer = this
            tts!!.PTTS_SetOemKey(pkey)
            var info = tts!!.PTTS_Initialize()
            if(info != 0)
                throw TTSException("TTS Init fail. Error code:"+info)
            absoluteDbDir = context.filesDir.absolutePath + File.separator + "DioTTSMini" + File.separator
            dirSelector(lang)
            this.lang = lang

            var speakerId = _speaker
            //한국어 남자 목소리 없음으로 여자 목소리로 설정
            if(this.lang == 0 && speakerId == 2){
                BookPlayer.instance!!.preference!!.ttsSpk  = 1
                BookPlayer.instance!!.preference!!.save()
                speakerId = 1
            }
            this.speaker = speakerId

            this.speed = speed
            info = tts!!.PTTS_LoadEngine(this.lang, dbDir, 0, speakerId)
            if(info != 0) { throw TTSException("TTS Load Engine fail. Error code:" + info) }
            setSkipTextInBracket(BookPlayer.instance!!.preference!!.isTtsSkipInTextBracket)
            // The speed tag goes before each text sent to the engine, e.g. speed 120 gives
            // <speed="120">.
            tag = String.format(Locale.US, "<speed=\"%d\">", speed)

            command = INIT_LOAD
            (this as java.lang.Object).notifyAll()
        }
    }

    /**
     * Each worker thread waits on a different monitor, so all four are notified; each one wakes,
     * sees isLive false and leaves its loop. The player loop then releases the AudioTrack and the
     * engine and resets command to UNINIT.
     */
    fun destroy() {
        synchronized (this) {
            command = STOP
            isLive = false
            (this as java.lang.Object).notifyAll()
        }
        synchronized(trackBuffer){
            (trackBuffer as java.lang.Object).notifyAll()
        }
        synchronized(transBuffer){
            (transBuffer as java.lang.Object).notifyAll()
        }
        synchronized(timerLock) {
            (timerLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * The controller is told that configuration is changing, playback is force-stopped, the engine
     * for the old language is unloaded and the engine for the new one is loaded. A load failure
     * throws before onChangedConfig is called.
     */
    @Throws(TTSException::class)
    fun changeSpeaker(lang: Int, speaker:Int) {
        this.speaker = speaker
        controller?.onChangingConfig()
        stop(true)

        tts!!.PTTS_UnLoadEngine(this.lang)
        dirSelector(lang)

        this.lang = lang
        val info = tts!!.PTTS_LoadEngine(this.lang, dbDir, 0, this.speaker )
        if(info != 0) {
            throw TTSException("TTS Load Engine fail. Error code:" + info)
        }
        controller?.onChangedConfig()
    }

    /**
     * Nothing happens if the speed is unchanged. Otherwise playback is force-stopped and the new
     * speed tag applies to the next sentence that is decoded.
     */
    fun setSpeed(speed: Int) {
        if(this.speed != speed) {
            controller?.onChangingConfig()
            stop(true)
            tag = String.format(Locale.US, "<speed=\"%d\">", speed)
            this.speed = speed
            controller?.onChangedConfig()
        }
    }

    var spend: Long = 0
        get() = field

    /**
     * Only this thread writes to the AudioTrack. It reads command under the player lock, then acts
     * on the pair of command and status.
     */
    private inner class PlayerImpl: Runnable {
        override fun run() {
            while( isLive ) {
                val command = synchronized(this@TTSPlayer) {
                    this@TTSPlayer.command
                }

                if (command == START) {
                    if (status == BEFORE) {
                        synchronized(this@TTSPlayer) {
                            // If the queue is empty, the thread waits here until play(), stop() or
                            // writeBuffer() calls notifyAll.
                            if (buffer.isNotEmpty()) {
                                job = buffer.removeAt(0)

                                status = PLAYING
                                // The PLAYING event is queued before decoding starts, so the
                                // controller hears about the sentence before any audio from it.
                                addTransfer(PLAYING, job)

                                if( job != null ) {
                                    addDecode( job!! )
                                } else {
                                    addTransfer(FINISHED, job)
                                    job = null
                                    status = BEFORE
                                }
                            } else {
                                try {
                                    (this@TTSPlayer as java.lang.Object).wait()
                                } catch (e: InterruptedException) {
                                    isLive = false
                                }
                            }
                        }

                    } else if (status == PLAYING) {
                        synchronized(trackBuffer) {
                            // Tracks are removed under the trackBuffer lock because writeBuffer
                            // appends to the list from the engine side.
                            track = if (trackBuffer.isNotEmpty()) {
                                trackBuffer.removeAt(0)
                            } else {
                                null
                            }
                        }

                        if (track != null) {
                            when (track!!.status) {
                                // Status 0 is a plain audio chunk; 1 is a chunk followed by a
                                // pause; 2 marks the end of the sentence.
                                0 -> {
                                    ttsAudioTrack!!.write(track!!.audioData, track!!.offet, track!!.size)
                                }
                                1 -> {
                                    if (track!!.size > 0) ttsAudioTrack!!.write(track!!.audioData, track!!.offet, track!!.size)
                                    try {
                                        // Integer division makes the pause depend on speed in
                                        // steps: speed 100 gives 5*150 = 750 ms, 200 gives 300 ms,
                                        // 300 gives 150 ms, and 600 or more gives 0.
                                        Thread.sleep(( (500 / speed) * 150).toLong())
                                    } catch (ignored: InterruptedException) {
                                    }
                                }
                                2 -> {
                                    addTransfer(FINISHED, job)
                                    job = null
                                    // Going back to BEFORE lets the next pass take the following
                                    // queued sentence.
                                    status = BEFORE
                                }
                                else -> {
                                }
                            }

                            track = null

                            val hasMoreTracks = synchronized(trackBuffer) {
                                trackBuffer.isNotEmpty()
                            }
                            // While tracks remain, the loop goes straight round again and skips
                            // the wait at the bottom.
                            if (hasMoreTracks) {
                                continue
                            }
                        }
                    }
                } else if(command == PAUSE) {
                    // Pausing only changes status here; the AudioTrack itself was already paused
                    // by pause().
                    if(status == BEFORE) {
                        status = BEFORE_PAUSED
                    } else if (status == PLAYING) {
                        status = PAUSED
                    }
                } else if(command == RESUME) {
                    // RESUME is turned back into START, and the status that was saved before
                    // pausing is restored without waiting.
                    synchronized(this@TTSPlayer) {
                        this@TTSPlayer.command = START
                    }

                    if(status == PAUSED) {
                        status = PLAYING
                        continue
                    } else if(status == BEFORE_PAUSED) {
                        status = BEFORE
                        continue
                    }
                } else if(command == STOP) {
                    // Each pass with command STOP queues one STOP event and then blocks in the
                    // wait below until the command changes.
                    addTransfer(STOP,null)
                }

                synchronized(this@TTSPlayer) {
                    // The thread waits only when the command is not START; while START stays set,
                    // it keeps polling for tracks.
                    if (this@TTSPlayer.command != START) {
                        try { (this@TTSPlayer as java.lang.Object).wait() }
                        catch (e: InterruptedException) { isLive = false }
                    }
                }
            }

            // Cleanup runs once isLive is false. It clears the thread references so that
            // initThread() creates new threads on the next play().
            buffer.clear()
            trackBuffer.clear()

            ttsAudioTrack!!.release()
            ttsAudioTrack = null
            // Errors thrown while unloading the engine are caught and ignored, so the thread
            // references below are still cleared.
            try {
                tts!!.PTTS_UnLoadEngine(lang)
                tts!!.PTTS_UnInitialize()
            }catch(e: Throwable) {
            }

            player = null
            decoder = null
            transfer = null
            watchDog = null
            command = UNINIT
        }
    }

    var naviUI: Context? = null

    var shouldPlay: Boolean = false

    var isPhoneCallControl:Boolean = false
    /**
     * Step counter for the next-book flow: 0 means a normal stop, setTTSNextBook(false) moves it
     * to 1, and a stop(false) at step 1 moves it to 2 without halting playback; play() moves 2
     * back to 0.
     */
    private var prevStopStep: Int = 0

    fun isTTSNextBook(): Boolean = isTTSNextBook
    private var isTTSNextBook = false

    /**
     * The sentence is queued even when command is PAUSE, RESUME or UNINIT, but only INIT_LOAD,
     * START or STOP are switched to START here.
     */
    @Synchronized
    fun play(sentence: SentenceText, intent: Intent) {
        initThread()

        buffer.add(sentence)
        if (command == INIT_LOAD || command == START || command == STOP) {
            command = START
        }
        if(prevStopStep == 2){
            prevStopStep = 0
        }

        ttsAudioTrack!!.play()

        // The notification service is bound once per play session; bindRequested lets stop()
        // unbind it later, while playerBound stays false until the service connects.
        if(!playerBound) {
            val ttsServiceI = Intent(context.applicationContext, NotificationPlayerService::class.java)
            ttsServiceI.putExtra("book", intent.getParcelableExtra("book") as DownloadDTO?)
            ttsServiceI.putExtra("serial", intent.getParcelableExtra("serial") as SerialSplitDTO?)
            context.applicationContext.bindService(ttsServiceI, bindServiceConn, Context.BIND_AUTO_CREATE)
            bindRequested = true
            epubViewerActivity.sendBroadcast(Intent("TTS_STATE_CHANGED"))
        }

        (this as java.lang.Object).notifyAll()
    }

    /**
     * A forced stop always halts the engine, the AudioTrack and the queue. A normal stop does that
     * only at step 0, and at step 1 it just advances the step. In both cases the service is
     * unbound and the state broadcast is sent.
     */
    @Synchronized
    fun stop(isForceStop: Boolean) {
        if(isForceStop) {
            command = STOP
            // Calling PTTS_StopTTS interrupts any decode in progress; flush drops audio that is
            // already buffered.
            tts!!.PTTS_StopTTS()
            ttsAudioTrack?.pause()
            ttsAudioTrack?.flush()
            buffer.clear()
            status = BEFORE
        } else {
            if (prevStopStep == 0) {
                command = STOP
                tts!!.PTTS_StopTTS()
                ttsAudioTrack!!.pause()
                ttsAudioTrack!!.flush()
                buffer.clear()
                status = BEFORE
            } else if (prevStopStep == 1) {
                prevStopStep++
            }
        }

        if( bindRequested ) {
            context.applicationContext.unbindService(bindServiceConn)
            playerBound = false
            bindRequested = false
        }

        epubViewerActivity.sendBroadcast(Intent("TTS_STATE_CHANGED"))

        (this as java.lang.Object).notifyAll()
    }

    /**
     * Only a START command becomes PAUSE, but the AudioTrack is paused in every case.
     */
    @Synchronized
    fun pause(isPhoneCallControl: Boolean) {
        this.isPhoneCallControl = isPhoneCallControl

        if(command == START) {
            command = PAUSE
        }
        ttsAudioTrack!!.pause()

        if( playerBound ) {
            notificationPlayerService!!.updateNotificationPlayer()
        }

        epubViewerActivity.sendBroadcast(Intent("TTS_STATE_CHANGED"))

        (this as java.lang.Object).notifyAll()
    }

    /**
     * Only a PAUSE command becomes RESUME; the player thread then turns it back into START.
     */
    @Synchronized
    fun resume() {
        if(command == PAUSE) {
            command = RESUME
        }

        ttsAudioTrack!!.play()

        if( playerBound ) {
            notificationPlayerService!!.updateNotificationPlayer()
        }

        epubViewerActivity.sendBroadcast(Intent("TTS_STATE_CHANGED"))

        (this as java.lang.Object).notifyAll()
    }

    /**
     * Resetting spend to 0 makes the watchdog's next pass call onTimerStarted and begin counting
     * again.
     */
    fun setTimer(milliseconds: Long) {
        synchronized(timerLock) {
            timer = milliseconds
            spend = 0
            (timerLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Setting both values to 1 makes the next watchdog pass see timer <= spend; if a controller is
     * set, it calls onTimerExpired and then resets both to 0.
     */
    fun setTimerCancel() {
        synchronized(timerLock) {
            timer = 1
            spend = 1
            (timerLock as java.lang.Object).notifyAll()
        }
    }

    val isPlaying: Boolean
        @Synchronized get() = command == START ||
                              command == PAUSE   ||
                              command == RESUME

    val isStopped: Boolean
        @Synchronized get() = command == STOP   ||
                              command == INIT_LOAD ||
                              command == UNINIT

    val isInitialized: Boolean
        @Synchronized get() = command == INIT_LOAD

    val isUninitialized: Boolean
        @Synchronized get() = command == UNINIT

    /**
     * Passing false moves the step from 0 to 1, so the next stop(false) is skipped; passing true
     * resets it to 0.
     */
    @Synchronized
    fun setTTSNextBook(ttsNextBook: Boolean) {
        isTTSNextBook = ttsNextBook
        if(!isTTSNextBook) {
            if(prevStopStep == 0) {
                prevStopStep++
            }
        } else {
            prevStopStep = 0
        }
    }

    @Synchronized
    fun setTTSNextBookDefault(ttsNextBook: Boolean) {
        isTTSNextBook = ttsNextBook
        prevStopStep = 0
    }

    /**
     * Chunks of 1 to 7999 shorts are copied into an 8000-short array and queued with size 8000.
     * For example, 3000 samples become 8000, and the extra 5000 are zeros. Other sizes are queued
     * as they are, and the player lock is notified afterwards.
     */
    fun writeBuffer(audioData: ShortArray?, offset: Int, sizeInShorts: Int, status: Int) {
        synchronized(trackBuffer) {
            if( sizeInShorts in 1..7999 ) {
                val audioDataTemp = audioData!!.copyOf(8000)
                trackBuffer.add( TrackData( audioDataTemp, offset, 8000, status) )
            } else {
                trackBuffer.add( TrackData( audioData!!, offset, sizeInShorts, status) )
            }
        }

        synchronized(this) {
            (this as java.lang.Object).notifyAll()
        }
    }

    /**
     * Clearing trackBuffer drops any audio left over from the previous sentence before the decoder
     * starts the new one.
     */
    private fun addDecode(job: SentenceText) {
        synchronized(trackBuffer) {
            trackBuffer.clear()
            decode = job
            (trackBuffer as java.lang.Object).notifyAll()
        }
    }

    private fun addTransfer(status: Int, sentence: SentenceText?) {
        synchronized(transBuffer) {
            transBuffer.add(JobObject(status, sentence))
            (transBuffer as java.lang.Object).notifyAll()
        }
    }

    /**
     * Events are delivered in the order they were queued. Items dequeued while controller is null
     * are dropped.
     */
    private inner class Transfer: Runnable {
        override fun run() {
            var item: JobObject?

            while(isLive) {
                synchronized(transBuffer) {
                    item = if( transBuffer.isNotEmpty() ) {
                        transBuffer.removeAt(0)
                    } else {
                        null
                    }
                }

                if( item != null && controller != null ) {
                    when( item!!.status ) {
                        PLAYING -> controller!!.onSentenceStarting(item!!.sentence)
                        FINISHED-> controller!!.onSentenceFinished(item!!.sentence)
                        PAUSED-> controller!!.onSentencePaused(item!!.sentence)
                        RESUMED-> controller!!.onSentenceResumed(item!!.sentence)
                        STOP-> controller!!.onSentenceStopped()
                        else -> {}
                    }
                }

                synchronized(transBuffer) {
                    if (transBuffer.isEmpty()) {
                        try { (transBuffer as java.lang.Object).wait() } catch (e: InterruptedException) { isLive = false }
                    }
                }
            }

        }
    }

    /**
     * It takes the pending sentence under the trackBuffer lock and clears decode so that each
     * sentence is synthesized once; PTTS_TextToBuffer runs outside the lock.
     */
    private inner class Decoder: Runnable {
        override fun run() {
            var job: SentenceText?

            while(isLive) {
                synchronized(trackBuffer) {
                    job = decode
                    decode = null
                }

                if(job != null) {
                    tts!!.PTTS_TextToBuffer(job!!.text, tag, lang, speaker, trackBufferSize)
                } else {
                    synchronized(trackBuffer) {
                        try {
                            (trackBuffer as java.lang.Object).wait()
                        } catch (ignored: InterruptedException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts in 500 ms steps. For example, timer 2000 fires onTimerStarted at spend 0, sleeps at
     * spend 500, 1000 and 1500, and calls onTimerExpired once spend reaches 2000.
     */
    private inner class WatchDogTimer: Runnable {
        override fun run() {
            while ( isLive ) {
                var sleepInterval: Long = 0

                synchronized(timerLock) {
                    if( timer != 0L ) {
                        if( spend == 0L) {
                            sleepInterval = 500
                            controller?.onTimerStarted()
                            spend += 500
                        } else if( timer > spend ) {
                            sleepInterval = 500
                            spend += 500
                        } else if( timer <= spend && controller != null ) {
                            controller!!.onTimerExpired()
                            timer = 0
                            spend = 0
                        }
                    } else {
                        try {
                            (timerLock as java.lang.Object).wait()
                        } catch (ignored: InterruptedException) {
                        }
                    }
                }

                // The sleep happens outside timerLock so that setTimer and setTimerCancel are not
                // blocked; the UI gets the updated spend after each step.
                if(sleepInterval != 0L) {
                    try {
                        Thread.sleep(sleepInterval)
                        timerUI?.spend(spend)
                    } catch (ignored: InterruptedException) {
                    }
                }
            }
        }
    }

    private fun initThread() {
        // trackBufferSize is used both as the sample rate argument and as the buffer size in
        // bytes.
        if(ttsAudioTrack == null) ttsAudioTrack = AudioTrack(3, trackBufferSize ,4, 2, trackBufferSize,1)
        if(player == null) {
            player = Thread(PlayerImpl(), "TTSPlayer")
            player!!.start()
        }
        if(decoder == null) {
            decoder = Decoder()
            Thread(decoder!!, "TTSDecoder").start()
        }
        if(transfer == null) {
            transfer = Transfer()
            Thread(transfer!!, "TTSTransfer").start()
        }

        if(watchDog == null) {
            watchDog = Thread(WatchDogTimer(), "TTSWatchDog")
            watchDog!!.start()
        }


    }

    /**
     * Language 0 maps to ko_kr and 1 to en_us; any other value leaves dbDir unchanged.
     */
    private fun dirSelector(lang: Int) {
        when(lang) {
            0 -> { dbDir = absoluteDbDir + "ko_kr" }
            1 -> { dbDir = absoluteDbDir + "en_us" }
        }
    }

    /**
     * Skipping bracketed text passes 0 to the engine, and reading it passes 1.
     */
    fun setSkipTextInBracket(skip: Boolean) {
        if(skip) {
            tts!!.PTTS_SetReadingBracket(0)
        } else {
            tts!!.PTTS_SetReadingBracket(1)
        }
    }

    /**
     * One queued PCM chunk; status takes the 0/1/2 values that the player loop branches on.
     */
    private inner class TrackData(var audioData: ShortArray,
                                  var offet: Int,
                                  var size: Int,
                                  var status: Int)
    private inner class JobObject(val status: Int,
                                  val sentence: SentenceText?)

    /**
     * The identifiers come from series if it is given, otherwise from serial plus the book number,
     * otherwise from book. They are sent only when a TTS start time is recorded and the book
     * number is non-empty.
     */
    fun sendTTSPlayInfo(book: DownloadDTO, series: SeriesDTO?, serial: SerialSplitDTO?) {

        var book_num: String?
        var split_num: String?
        var file_type: String?

        // 연재 30일의 경우에는 SeriesDTO param으로 받아서 book_num, split_num, file_type 덮어씌우기
        if( series != null ) {
            book_num = series.book_num
            split_num = series.split_num
            file_type = series.file_type
        }
        // 연재 회차의 경우에는 SerialSplistDTO param으로 받아서 book_num, split_num, file_type 덮어씌우기
        else if (serial != null) {
            book_num = book.book_num
            split_num = serial.split_num
            file_type = serial.file_type
        }
        // 넘어온 SeriesDTO, SerialSplistDTO이 없으면 기존 DownloadDTO 사용
        else {
            book_num = book.book_num
            split_num = book.split_num
            file_type = book.file_type
        }

        if( BookPlayer.ttsStartTime != 0L && book_num != null && book_num != "" && split_num != null && file_type != null ) {
            BookPlayer.sendTTSPlayTime(book_num!!, split_num!!, file_type!!)
        }
    }

    private val epubViewerActivity: Context
    var notificationPlayerService: NotificationPlayerService? = null
    private var playerBound = false
    private var bindRequested = false
    private val context: Context

    init {
        epubViewerActivity = context
        this.context = epubViewerActivity      // NotificationPlayerService 호출하는데 사용
    }

    /**
     * playerBound is set only after the service connects, so pause() and resume() skip the
     * notification update until then.
     */
    private val bindServiceConn = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, rawBinder: IBinder) {
            notificationPlayerService = (rawBinder as NotificationPlayerService.PlayerBinder).getService()
            playerBound = true
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            notificationPlayerService = null
            playerBound = false
        }
    }

    /**
     * For example, START while PLAYING gives command=START,status=PLAYING.
     */
    fun toLogString(): String {
        var str = "command=${codeToString(command)}"
        str += ",status=${codeToString(status)}"
        return str
    }

}
