/*
 * Single callback that receives a duration in milliseconds.
 */
package com.melveto.tts

interface TimerUI {
    fun spend(miliseconds: Long)
}
