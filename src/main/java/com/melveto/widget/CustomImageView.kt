/*
 * A view that remembers the last bitmap given to setImageBitmap and draws only while that bitmap
 * is set and not recycled. The setter and onDraw are both synchronized on the view, so a draw
 * cannot interleave with a bitmap swap.
 */
package com.melveto.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class CustomImageView : AppCompatImageView {
    /**
     * Only setImageBitmap updates this, so an image set through any other setter leaves it null
     * and nothing is drawn.
     */
    private var mBitmap: Bitmap? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @Synchronized
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        mBitmap = bm
    }

    // Skip drawing when no bitmap is set or it has already been recycled
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        if (mBitmap != null && !mBitmap!!.isRecycled) {
            super.onDraw(canvas)
        }
    }
}
