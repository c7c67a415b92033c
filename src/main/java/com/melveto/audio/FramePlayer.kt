/*
 * Declares frame insertion by timestamp, buffer clearing and playback by progress.
 */
package com.melveto.audio

interface FramePlayer {
    fun framePlay(progress: Long): Long

    fun clearBuffer()

    fun insertFrame(buffer: ByteArray, pts: Long): Int
}
