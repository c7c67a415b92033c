/*
 * Callback contract for a task's lifecycle: begin with a title, start, progress as current against
 * max, stop, end, and exceptions.
 */
package com.melveto.ui

interface ProgressReceive {
    /**
     * Notify begin
     */
    fun notifyBegin(title: String?)

    /**
     * Show progress
     */
    fun progress(max: Long, p: Long)

    /**
     * Stop
     */
    fun notifyStop()
    fun notifyStart()
    fun notifyEnd()

    /**
     * Exception
     */
    fun raiseException(t: Throwable?): Boolean
}
