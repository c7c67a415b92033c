/*
 * Draws a page through a SurfaceRenderer onto a Canvas, with text-selection overlays on top.
 * Without a renderer it falls back to the parent image view's drawing. Selection state sits in
 * five nullable fields that the setters fill and clearSelection empties together. None of the
 * setters trigger a redraw, so callers must invalidate afterwards.
 */
package com.melveto.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class EpubView : CustomImageView {

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    private var renderer: SurfaceRenderer? = null

    /**
     * Falls back to the parent drawing when no renderer is set, which also guarantees the non-null
     * assertion in drawInternal.
     */
    override fun onDraw(canvas: Canvas) {
        renderer ?: run {
            super.onDraw(canvas)
            return
        }

        drawInternal(canvas)
    }

    /**
     * Draws in this order: page, selection fill, start and end rects, then handle drawables on
     * top.
     */
    private fun drawInternal(canvas: Canvas) {
        renderer!!.draw(canvas)
        selectionRect?.let {
            canvas.drawRect(it.rect, it.paint)
        }

        startRect?.let {
            canvas.drawRect(it.rect, it.paint)
        }

        endRect?.let {
            canvas.drawRect(it.rect, it.paint)
        }

        startBtn?.let {
            // Bounds are reset on every draw because the rect may have been replaced or changed
            // since the last frame.
            it.btn.setBounds(it.rect)
            it.btn.draw(canvas)
        }

        endBtn?.let {
            it.btn.setBounds(it.rect)
            it.btn.draw(canvas)
        }
    }

    fun setSurfaceRenderer(renderer: SurfaceRenderer?) {
        this.renderer = renderer
    }

    inner class SelectionRect {
        var rect: Rect
        var paint: Paint

        constructor(rect: Rect, paint: Paint) {
            this.rect = rect
            this.paint = paint
        }
    }

    inner class SelectionBtn {
        var btn: Drawable
        var rect: Rect

        constructor(btn: Drawable, rect: Rect) {
            this.btn = btn
            this.rect = rect
        }
    }

    private var selectionRect: SelectionRect? = null
    private var startRect: SelectionRect? = null
    private var endRect: SelectionRect? = null
    private var startBtn: SelectionBtn? = null
    private var endBtn: SelectionBtn? = null

    fun setSelectionRect(rect: Rect, paint: Paint) {
        selectionRect = SelectionRect(rect, paint)
    }

    /**
     * 0 selects the start rect, and any other value selects the end rect.
     */
    fun setSelectionRect(startOrEnd: Int, rect: Rect, paint: Paint) {
        if (startOrEnd == 0) {
            startRect = SelectionRect(rect, paint)
        } else {
            endRect = SelectionRect(rect, paint)
        }
    }

    /**
     * Same convention: 0 is the start handle and any other value is the end handle.
     */
    fun setSelectionBtn(startOrEnd: Int, btn: Drawable, rect: Rect) {
        if (startOrEnd == 0) {
            startBtn = SelectionBtn(btn, rect)
        } else {
            endBtn = SelectionBtn(btn, rect)
        }
    }

    fun clearSelection() {
        selectionRect = null
        startRect = null
        endRect = null
        startBtn = null
        endBtn = null
    }
}
