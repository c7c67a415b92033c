package com.melveto.widget

import android.graphics.Canvas

/**
 * Abstraction over the low-level drawing backend.
 */
interface SurfaceRenderer {
    /**
     * Returns the native handle of the underlying drawing backend.
     */
    fun nativeHandle(): Long

    /**
     * Renders the current frame to [canvas].
     */
    fun draw(canvas: Canvas)
}
