/*
 * Forwards media button broadcasts to the TTS player's notification service, passing along the
 * KeyEvent from the intent extra. The broadcast is dropped when there is no TTS player or service.
 */
package com.melveto.bookplayer

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver

class HeadSetReceiver : MediaButtonReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)

        val mTtsPlayer = BookPlayer.instance.ttsPlayer
        if (mTtsPlayer?.notificationPlayerService != null) {
            mTtsPlayer.notificationPlayerService!!.dispatchMediaButtonEvent(keyEvent)
        }
    }


}
