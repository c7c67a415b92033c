/*
 * Exception for text-to-speech failures, built from either a message or a cause.
 */
package com.melveto.tts

class TTSException : Exception {
    constructor(msg : String?) : super(msg)
    constructor(t : Throwable?) : super(t)

    companion object {
        private const val serialVersionUID = -1394468447465194317L
    }
}
