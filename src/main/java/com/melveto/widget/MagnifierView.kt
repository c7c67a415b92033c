/*
 * Draws a magnified, rounded-corner crop of a bitmap: setCaptureBitmap stores a center point, a
 * frame size and a source bitmap, and onDraw reads them each time it draws. The source is the
 * stored bitmap or, failing that, the bitmap of the view's BitmapDrawable. onDraw copies the
 * source, getScaleBitmap cuts a region half the frame size around the point and scales it by
 * MAGNIFICATION, and getRoundBorderBitmap masks that to a rounded rectangle and strokes a border
 * before it is drawn at the view's top-left corner.
 */
package com.melveto.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class MagnifierView : AppCompatImageView {
    private var x: Int = 0
    private var y: Int = 0
    private var bitmap: Bitmap? = null

    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private var borderWidth: Int = 0
    private var borderColor: Int = 0
    private var borderCorner: Int = 0

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    override fun onDraw(canvas: Canvas) {
        val bitmap = this.bitmapResource
        // Frames narrower or shorter than 2 px give a zero-size capture region after halving, so
        // nothing is drawn then.
        if (bitmap != null && frameWidth / 2 > 0 && frameHeight / 2 > 0) {
            val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val roundBorderBitmap = getRoundBorderBitmap(getScaleBitmap(mutableBitmap))
            canvas.drawBitmap(roundBorderBitmap, 0f, 0f, null)
            if (!roundBorderBitmap.isRecycled) {
                roundBorderBitmap.recycle()
            }
        }
    }

    /**
     * Prefers the bitmap from setCaptureBitmap; otherwise it needs a drawable and a laid-out view,
     * and the drawable must be a BitmapDrawable for the cast to succeed.
     */
    private val bitmapResource: Bitmap?
        get() {
            var bitmap = this.bitmap
            if (bitmap == null) {
                val drawable = drawable
                bitmap = if (drawable == null || width == 0 || height == 0) {
                    return null
                } else {
                    (drawable as BitmapDrawable).bitmap
                }
            }

            return bitmap
        }

    private fun getScaleBitmap(bitmap: Bitmap): Bitmap {
        // Captures half the frame so that scaling by 2 fills the frame: a 200x100 frame centered
        // at (50,30) gives x = 50-50 = 0 and y = 30-25 = 5, cuts 100x50 from (0,5) and scales it
        // to 200x100.
        val frameWidth = (frameWidth / 2f).toInt()
        val frameHeight = (frameHeight / 2f).toInt()
        var x = x - frameWidth / 2
        var y = y - frameHeight / 2

        //捕获区域可能会超出限界，此处调整到界限范围内
        if (x < 0) {
            x = 0
        } else if (x > bitmap.width - frameWidth) {
            x = bitmap.width - frameWidth
        }

        if (y < 0) {
            y = 0
        } else if (y > bitmap.height - frameHeight) {
            y = bitmap.height - frameHeight
        }

        //捕获需要放大的图片区域
        val bp = Bitmap.createBitmap(bitmap, x, y, frameWidth, frameHeight)

        //放大两倍
        val m = Matrix()
        m.postScale(MAGNIFICATION.toFloat(), MAGNIFICATION.toFloat())
        val scaledBitmap = Bitmap.createBitmap(bp, 0, 0, frameWidth, frameHeight, m, true)

        return scaledBitmap
    }

    private fun getRoundBorderBitmap(scaledBitmap: Bitmap): Bitmap {
        val imageBitmap = Bitmap.createBitmap(
            scaledBitmap.width,
            scaledBitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(imageBitmap)
        val paint = Paint()
        val bitmapRect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        val imageBitmapRect = RectF(bitmapRect)

        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        canvas.drawRoundRect(imageBitmapRect, borderCorner.toFloat(), borderCorner.toFloat(), paint)
        // SRC_IN keeps the bitmap only where the rounded rectangle was filled, which clips its
        // corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaledBitmap, bitmapRect, bitmapRect, paint)

        // The scaled bitmap is recycled here, so callers must not use it after this call.
        if (!scaledBitmap.isRecycled) {
            scaledBitmap.recycle()
        }

        // The xfermode is still SRC_IN, so the stroke only lands on pixels already drawn inside
        // the rounded shape.
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth.toFloat()
        canvas.drawRoundRect(imageBitmapRect, borderCorner.toFloat(), borderCorner.toFloat(), paint)

        return imageBitmap
    }

    /**
     * Nothing here invalidates the view; the new values show on the next onDraw.
     */
    fun setCaptureBitmap(x: Int, y: Int, width: Int, height: Int, bitmap: Bitmap) {
        this.x = x
        this.y = y
        this.frameWidth = width
        this.frameHeight = height
        this.bitmap = bitmap
    }

    fun setBorderColor(color: Int) {
        this.borderColor = color
    }

    fun setBorderWidth(width: Int) {
        this.borderWidth = width
    }

    fun setBorderCorner(borderCorner: Int) {
        this.borderCorner = borderCorner
    }

    companion object {
        private const val MAGNIFICATION = 2
    }
}
