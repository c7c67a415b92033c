/*
 * Plays decoded audio as stereo 16-bit PCM at 44100 Hz through an Android AudioTrack, while a
 * native handle opens the file, decodes it and parses its extra content. Two worker threads share
 * a frame queue guarded by this object's monitor. The decoding thread calls decodeAudio whenever
 * the queued bytes drop to the AudioTrack minimum buffer size or below, and insertFrame appends
 * frames to that queue. The play thread takes frames from the front and writes them to the track.
 * play, pause, rewind, seek and close change the flags or the queue under the same monitor, then
 * call notifyAll so that waiting workers check their conditions again.
 */
package com.melveto.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.melveto.mylibrary.FileFormat
import java.io.IOException
import java.io.InputStream

/**
 * framePlay and clearBuffer do nothing here; insertFrame is the only FramePlayer entry that feeds
 * audio into the queue.
 */
class AudPlayer : FramePlayer {
    companion object {

        const val sampleRate = 44100

        /**
         * Runs when the class is initialized, so every native library is loaded before the
         * constructor's newHandle call.
         */
        init {
            System.loadLibrary("c++_shared")
            System.loadLibrary("avutil-52")
            System.loadLibrary("swresample-0")
            System.loadLibrary("avcodec-55")
            System.loadLibrary("avformat-55")
            System.loadLibrary("swscale-2")
            System.loadLibrary("avfilter-4")
            System.loadLibrary("FrameWork2")
            System.loadLibrary("ffmpeg_wrap")
            System.loadLibrary("Drm2")
            System.loadLibrary("AudPlayer")
        }
    }

    /**
     * The smallest AudioTrack buffer, in bytes, for this format. The decoding loop also uses it as
     * the threshold for the queued byte count.
     */
    private val minimumSampleSize = AudioTrack.getMinBufferSize(sampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT)
    private val track = AudioTrack(AudioManager.STREAM_MUSIC,
            sampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            minimumSampleSize,
            AudioTrack.MODE_STREAM)
    /**
     * Zero means there is no native handle. openFile, getErrorCode, openAudio and the image
     * getters check for zero first, and close sets it back to zero.
     */
    private var nativeHandle: Long = newHandle(sampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            minimumSampleSize)
    /**
     * Cleared by pause and close; while it is false, insertFrame drops frames and both workers
     * wait.
     */
    var isPlaying: Boolean = false
        set(value) {
            field = value
        }
    /**
     * Set by play and cleared only by close; both worker loops run until it is false.
     */
    private var isContinue: Boolean = false
    private var cachedDuration: Long = 0L
    val duration: Long
        get() {
            // A zero result is not cached, so the native duration is asked for again on the next
            // read.
            if (cachedDuration == 0L && nativeHandle != 0L) {
                cachedDuration = getDuration(nativeHandle)
            }
            return cachedDuration
        }
    private var playThread: Thread? = null
    private var play: Play? = null
    private var decodingThread: Thread? = null
    private var decoding: Decoding? = null
    /**
     * Holds the last decodeAudio result; play resets it so decoding resumes after the end of the
     * stream.
     */
    private var decodingCode: Int = 0
    /**
     * The pts of the last frame written to the track, or the target of the latest rewind or seek.
     */
    private var curr: Long = 0L
    /**
     * Shared by both threads; every access in this class happens while holding this object's
     * monitor.
     */
    private val buffers: ArrayList<Frame> = ArrayList<Frame>()

    // Format 10 needs the certificate and device key; 11 and 13 are opened directly.
    @Throws(IOException::class)
    fun openFile(certFile: String, audFile: String?, deviceKey: String): Boolean =
            if (nativeHandle == 0L) false else when (FileFormat.getFileFormatByFileName(audFile)) {
                // Dashes are stripped from the device key before it reaches native code, so
                // "ab-cd" becomes "abcd".
                10 -> openFile(nativeHandle,
                        certFile,
                        audFile,
                        deviceKey.replace("-", ""))
                11, 13 -> openFile(nativeHandle,
                        audFile)
                else -> false
            }

    /**
     * Returns 1 when there is no handle, otherwise the native error code.
     */
    fun getErrorCode(): Int =
            if (nativeHandle == 0L) 1 else getErrorCode(nativeHandle)

    private external fun newHandle(sampleRate: Int,
                                   channels: Int,
                                   sampleFormat: Int,
                                   minSampleSize: Int): Long

    private external fun getErrorCode(handler: Long): Int

    private external fun closeHandle(handle: Long)

    private external fun openFile(handle: Long, certPath: String?): Boolean

    @Throws(IOException::class)
    private external fun openFile(handle: Long,
                                  certPath: String,
                                  filePath: String?,
                                  deviceKey: String): Boolean

    private external fun openAudio(handle: Long): Boolean

    private external fun decodeAudio(handle: Long): Int

    private external fun parseSubtitle(handle: Long): Subtitle?

    private external fun parseVib(handle: Long): Vib?

    private external fun parseImg(handle: Long): Img?

    private external fun getCoverImage(handle: Long): ByteArray?

    private external fun getImage(handle: Long, href: String): ByteArray?

    private external fun rewind(handle: Long)

    private external fun seek(handle: Long, pos: Long): Boolean

    private external fun getDuration(handle: Long): Long

    fun openAudio(): Boolean = nativeHandle != 0L && openAudio(nativeHandle)

    /**
     * Clears both flags and wakes the waiting threads so that both loops exit. It then waits up to
     * two seconds for the decoding thread before freeing the native handle and the track.
     */
    fun close() {
        synchronized(this) {
            isContinue = false
            isPlaying = false
            (this as Object).notifyAll()
        }
        try {
            decodingThread?.join(2000L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        closeHandle(nativeHandle)
        track.release()
        nativeHandle = 0L
    }

    fun getVib(): Vib? = parseVib(nativeHandle)

    fun getImg(): Img? = parseImg(nativeHandle)

    fun getSubtitle(): Subtitle? = parseSubtitle(nativeHandle)

    fun getCoverImage(): InputStream? {
        return if (nativeHandle != 0L) {
            val bytes = getCoverImage(nativeHandle)
            bytes?.inputStream()
        } else {
            null
        }
    }

    fun getImage(href: String): InputStream? {
        return if (nativeHandle != 0L) {
            val bytes = getImage(nativeHandle, href)
            bytes?.inputStream()
        } else {
            null
        }
    }

    /**
     * A worker thread is created only when its field is null, which means on the first call or
     * after that thread has exited and cleared the field.
     */
    @Synchronized
    fun play() {
        // Clearing a stored end-of-stream code releases the decoding loop's wait so that it calls
        // decodeAudio again.
        decodingCode = 0
        isContinue = true
        if (!isPlaying) {
            isPlaying = true
        }
        play = if (play == null) Play() else play
        if (playThread == null) {
            playThread = Thread(play, "AudPlayer Play")
            playThread!!.start()
        }
        decoding = if (decoding == null) Decoding() else decoding
        if (decodingThread == null) {
            decodingThread = Thread(decoding, "AudPlayer Decoding")
            decodingThread!!.start()
        }
        (this as Object).notifyAll()
    }

    @Synchronized
    fun pause() {
        isPlaying = false
        (this as Object).notifyAll()
    }

    @Synchronized
    fun rewind() {
        // Dropping queued frames before moving the native decoder keeps audio from the old
        // position out of the track.
        buffers.clear()
        rewind(nativeHandle)
        curr = 0L
        (this as Object).notifyAll()
    }

    @Synchronized
    fun seek(pos: Long) {
        buffers.clear()
        seek(nativeHandle, pos)
        // Progress jumps to the target at once, before any frame from that position has played.
        curr = pos
        (this as Object).notifyAll()
    }

    fun playTime(): Long = curr

    /**
     * True only when the last played pts equals duration exactly. At end of stream, decoding()
     * sets the final frame's pts to the duration so that the two can match.
     */
    fun isFinishedPlaying(): Boolean = curr == duration

    override fun framePlay(progress: Long): Long = 0L

    override fun clearBuffer() {
    }

    /**
     * Performs one step of the play thread. The frame is taken under the lock, but the track write
     * happens outside it so that the write does not hold the monitor.
     */
    private fun playSound() {
        var frame: Frame? = null
        synchronized(this) {
            while (isPlaying) {
                if (buffers.isNotEmpty()) {
                    frame = buffers.removeAt(0)
                    break
                } else {
                    try {
                        (this as Object).wait()
                    } catch (e: InterruptedException) {
                        return
                    }
                }
            }
            // Paused but not closed: the track stops and the thread waits for one wakeup, then
            // returns so that the Play loop can call in again.
            if (!isPlaying && isContinue) {
                track.stop()
                try {
                    (this as Object).wait()
                } catch (e: InterruptedException) {
                    return
                }
                (this as Object).notifyAll()
                return
            }
            (this as Object).notifyAll()
        }
        if (frame != null && track != null) {
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                track.play()
            }
            track.write(frame!!.buffers!!, 0, frame!!.buffers!!.size)
            // Progress follows the pts of the frame just handed to the track.
            curr = frame!!.pts
        }
    }

    /**
     * Adds up the byte arrays of every queued frame; for example, two frames of 4096 bytes give
     * 8192.
     */
    private fun sampleSize(): Long {
        var size = 0
        for (buffer in buffers) {
            size += buffer.buffers!!.size
        }
        return size.toLong()
    }

    // -541478725 is the decoder's end-of-stream code.
    private fun decoding() {
        // Waits while the player is open and is paused, holds more than minimumSampleSize bytes,
        // or has reached end of stream. With a 8000-byte minimum, 8192 queued bytes keep it
        // waiting and 4096 bytes let it decode.
        synchronized(this) {
            while (isContinue && (!isPlaying || sampleSize() > minimumSampleSize ||
                    decodingCode == -541478725)) {
                try {
                    (this as Object).wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    return
                }
            }
            (this as Object).notifyAll()
        }
        if (isContinue) synchronized(this) {
            // The monitor is held across decodeAudio, so play, pause, seek and insertFrame from
            // other threads wait until it returns.
            decodingCode = decodeAudio(nativeHandle)
            if (decodingCode == -541478725) {
                synchronized(this) {
                    val size = buffers.size
                    if (size > 0)
                        // Stamping the last queued frame with the full duration makes
                        // isFinishedPlaying true once that frame is written.
                        buffers[size - 1].pts = duration
                }
            }
        }
    }

    /**
     * Frames that arrive while paused or closed are dropped, and the result is always 0.
     */
    @Synchronized
    override fun insertFrame(buffer: ByteArray, pts: Long): Int {
        if (isPlaying) {
            val frame = Frame()
            frame.buffers = buffer
            frame.pts = pts
            buffers.add(frame)
        }
        (this as Object).notifyAll()
        return 0
    }

    /**
     * Pairs one chunk of PCM bytes with its presentation time.
     */
    private inner class Frame {
        var buffers: ByteArray? = null
        var pts: Long = 0L
    }

    /**
     * Repeats playSound until close clears isContinue, then nulls playThread so that a later
     * play() starts a new thread.
     */
    private inner class Play : Runnable {
        override fun run() {
            while (isContinue) {
                playSound()
            }
            playThread = null
        }
    }

    /**
     * Repeats decoding() until close clears isContinue, then nulls decodingThread so that a later
     * play() starts a new thread.
     */
    private inner class Decoding : Runnable {
        override fun run() {
            while (isContinue) {
                decoding()
            }
            decodingThread = null
        }
    }
}
