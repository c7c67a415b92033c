/*
 * Pauses and resumes playback around phone calls. Each phone-state broadcast registers a new
 * call-state listener. On ringing, the audio player is told about the call, and a TTS player whose
 * command is 2 is paused. On idle, the audio player is told the call ended, and a TTS player whose
 * command is 4 resumes if its phone-call-control flag is set. After handling one callback, the
 * listener unregisters itself.
 */
package com.melveto.bookplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class Receiver : BroadcastReceiver() {

    /**
     * Kept in fields so the listener can unregister itself using the same manager and listener
     * objects.
     */
    private var telephony: TelephonyManager? = null
    private var phoneListener: MyPhoneStateListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                phoneListener = MyPhoneStateListener()
                telephony!!.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }
    }

    private inner class MyPhoneStateListener : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    var audioPlayer = BookPlayer.instance.audioPlayer
                    if (audioPlayer != null) {
                        audioPlayer.phoneCallReceive()
                    }

                    val mTtsPlayer = BookPlayer.instance.ttsPlayer
                    if (mTtsPlayer != null && mTtsPlayer.command == 2)
                        mTtsPlayer.pause(true)
                }
                TelephonyManager.CALL_STATE_IDLE -> {
                    var audioPlayer = BookPlayer.instance.audioPlayer
                    if (audioPlayer != null) {
                        audioPlayer.phoneCallEnd()
                    }

                    val mTtsPlayer = BookPlayer.instance.ttsPlayer
                    if (mTtsPlayer != null && mTtsPlayer.command == 4) {
                        if (mTtsPlayer.isPhoneCallControl)
                            mTtsPlayer.resume()
                    }
                }
            }

            // Unregistering after the first callback means each broadcast leads to a single
            // call-state check. The next broadcast registers a listener again.
            if (telephony != null) {
                telephony!!.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
            }
            super.onCallStateChanged(state, incomingNumber)
        }
    }
}
