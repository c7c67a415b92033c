/*
 * Callbacks for text-to-speech progress: sentence start, pause, resume, stop and finish, timer
 * start and expiry, and configuration changes.
 */
package com.melveto.tts

import com.melveto.epubreader.SentenceText

interface TTSController {
    fun onSentenceStarting(sentence: SentenceText?)
    fun onSentencePaused(sentence: SentenceText?)
    fun onSentenceResumed(sentence: SentenceText?)
    fun onSentenceStopped()
    fun onSentenceFinished(sentence: SentenceText?)
    fun onTimerStarted()
    fun onTimerExpired()
    fun onChangingConfig()
    fun onChangedConfig()
}
