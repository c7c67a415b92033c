/*
 * Static helpers that pass their arguments straight to single Android framework calls and return
 * the result: a notification channel, a shortcut builder, the display cutout mode on window layout
 * params, and receiver registration with flags on three activity types. There is no shared state
 * and no required order of calls. Two methods have empty bodies.
 */
package com.melveto.ui

import android.app.NotificationChannel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutInfo
import android.view.WindowManager

object AudioActivityApiCompat {
    @JvmStatic
    fun createNotificationChannel(channelId: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(
            channelId,
            name,
            importance
        )
    }

    // Intentionally empty.
    @JvmStatic
    fun noOp() {
    }

    /**
     * Uses the Context.registerReceiver overload that takes flags; the returned Intent is the
     * current sticky broadcast matching the filter, or null when there is none.
     */
    @JvmStatic
    fun registerReceiver(
        `$this`: AudioActivity,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        flags: Int
    ): Intent? {
        return `$this`.registerReceiver(receiver, filter, flags)
    }

    @JvmStatic
    fun registerReceiver(
        `$this`: Epub30ViewerActivity,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        flags: Int
    ): Intent? {
        return `$this`.registerReceiver(receiver, filter, flags)
    }

    @JvmStatic
    fun createShortcutBuilder(context: Context?, id: String?): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context, id)
    }

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(
        layoutParams: WindowManager.LayoutParams,
        layoutInDisplayCutoutMode: Int
    ) {
        // Writes the mode straight into the given params, which only affects a window once those
        // params are applied to it.
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun registerReceiver(
        `$this`: EpubMenuActivity,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        flags: Int
    ): Intent? {
        return `$this`.registerReceiver(receiver, filter, flags)
    }

    // Intentionally empty.
    @JvmStatic
    fun noOpAlternate() {}
}
