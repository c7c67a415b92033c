/*
 * Shows one image from the open EPUB full screen and lets the user pan it, pinch-zoom it, or tap
 * to close it. onCreate loads the image named by the "imageName" extra, fits it with initImage and
 * installs a touch listener. Every transform accumulates in one Matrix, which is reassigned to the
 * ImageView after each change. touchState drives a small state machine: the scale detector sees
 * each event first and its callbacks switch to ZOOM, while onTouchEvent moves between CLICK and
 * DRAG. Load failures close the opened book and show the stack trace in a dialog that finishes the
 * activity.
 */
package com.melveto.ui

import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityImageViewerBinding
import com.melveto.epubreader.EpubDocument
import com.melveto.widget.SafeAlertDialog
import com.radaee.viewlib.R as SystemR
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.UnsupportedEncodingException

class ImageViewerActivity : AppCompatActivity() {
    companion object {
        /**
         * Values of touchState; RELEASE is also passed to drag to record the last point without
         * moving the image.
         */
        private const val CLICK = 1
        private const val DRAG = 3
        private const val ZOOM = 2
        private const val RELEASE = 0
    }

    private lateinit var binding: ActivityImageViewerBinding
    private lateinit var postHandler: Handler
    private var imageName: String? = null
    private var epubDocument: EpubDocument? = null

    private lateinit var scaleDetector: ScaleGestureDetector
    private var focusX = 0
    private var focusY = 0
    private var touchState: Int = 0 // 0: RELEASE, 1: CLICK, 2: ZOOM, 3: DRAG
    private var zoomScale = 1.0f;
    private var pointX = 0
    private var pointY = 0
    private var firstScale = 1.0f;
    /**
     * Holds the cumulative scale and translation; zoom and drag post onto it, so each gesture
     * builds on the previous one.
     */
    private lateinit var matrix: Matrix

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        epubDocument = BookPlayer.getInstance().epubDocument
        // Without an open document there is nothing to show, so the activity closes before any
        // view setup.
        if (epubDocument == null) {
            finish()
            return
        }

        postHandler = Handler()
        imageName = intent.getStringExtra("imageName")

        binding.imageMenu.backBtn.setOnClickListener {
            finish()
        }

        binding.imageView1.setOnTouchListener(View.OnTouchListener { view, event ->
            onTouchEvent(view, event)
        })

        scaleDetector = ScaleGestureDetector(this, ScaleListener())
        matrix = Matrix()
        try {
            // A missing imageName extra or a failing getImage throws here, and errorStop reports
            // it.
            val image = epubDocument!!.getImage(imageName!!)
            val bd = BitmapDrawable(resources, image)
            initImage(bd)
            binding.imageView1.setImageDrawable(bd)
        } catch (e: Exception) {
            errorStop(e)
        }
    }

    /**
     * Measures the view to the full screen size and picks firstScale as the smaller of the width
     * and height ratios, but never below 1, so small images are enlarged to fit while large ones
     * keep their size. Example: a 1080x1920 view and a 540x800 image give ratios 2 and 2.4, so the
     * scale is 2, the scaled image is 1080x1600, and it is offset by 0 and 160 to center it.
     */
    private fun initImage(bd: BitmapDrawable) {
        val screenW = windowManager.defaultDisplay.width
        val screenH = windowManager.defaultDisplay.height
        binding.imageView1.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.EXACTLY))

        val iw = binding.imageView1.measuredWidth
        val ih = binding.imageView1.measuredHeight
        val dw = bd.intrinsicWidth
        val dh = bd.intrinsicHeight
        val scaleWidth = iw.toFloat() / dw
        val scaleHeight = ih.toFloat() / dh
        firstScale = Math.max(1f, Math.min(scaleWidth, scaleHeight))
        zoomScale = firstScale
        val lParam = LinearLayout.LayoutParams(iw, ih)
        binding.imageView1.layoutParams = lParam
        // 이미지를 가운데에 놓는다.
        var w: Int = (iw.toFloat() - dw.toFloat() * firstScale).toInt() / 2
        var h: Int = (ih.toFloat() - dh.toFloat() * firstScale).toInt() / 2
        // A large image kept at scale 1 overflows the view and gives a negative offset, so it is
        // pinned to the top-left corner instead.
        if (w < 0) w = 0
        if (h < 0) h = 0
        matrix.setScale(firstScale, firstScale, 0f, 0f)
        matrix.postTranslate(w.toFloat(), h.toFloat())
        binding.imageView1.imageMatrix = matrix
    }

    private fun errorStop(t: Throwable) {
        BookPlayer.getInstance().closeOpenedBook()

        // The stack trace is captured before posting so the dialog can show it in full; the dialog
        // cannot be cancelled, so only its button, which finishes the activity, closes it.
        val detail = ByteArrayOutputStream(200)
        t.printStackTrace(PrintStream(detail))
        postHandler.post {
            val dlg = SafeAlertDialog(this@ImageViewerActivity)
            dlg.setTitle(this@ImageViewerActivity.getString(R.string.app_error_raise))
            try {
                dlg.setMessage(detail.toString("utf-8"))
            } catch (e: UnsupportedEncodingException) {
            }
            dlg.setCancelable(false)
            dlg.setPositiveButton(this@ImageViewerActivity.getString(SystemR.string.confirm)) { _, _ -> finish() }
            dlg.show()
        }
    }

    private fun onTouchEvent(v: View, event: MotionEvent): Boolean {
        // The scale detector sees each event first, so pinch callbacks can set touchState to ZOOM
        // before the switch below runs.
        scaleDetector.onTouchEvent(event)
        val x = event.x.toInt()
        val y = event.y.toInt()

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true for the down event makes the view keep sending the rest of the
                // gesture here; the press point is the reference for the drag threshold and the
                // first drag delta.
                if (touchState == 0) {
                    touchState = CLICK
                    pointX = x
                    pointY = y
                } else if (touchState == CLICK) {
                    pointX = x
                    pointY = y
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState == CLICK) {
                    // A move of more than 20 pixels on either axis from the press point turns a
                    // tap into a drag; smaller moves still count as a tap.
                    if (Math.abs(pointX - x) > 20 || Math.abs(pointY - y) > 20)
                        touchState = DRAG
                } else if (touchState == DRAG) {
                    drag(DRAG, x, y)
                }
                return false
            }

            MotionEvent.ACTION_UP -> {
                // Lifting without having dragged or zoomed counts as a tap and closes the viewer.
                if (touchState == CLICK) {
                    pointX = 0;
                    pointY = 0;
                    finish()
                } else if (touchState == DRAG)
                    drag(RELEASE, x, y)

                touchState = 0
            }
        }

        return false
    }

    /**
     * postScale multiplies the current matrix, so zoom compounds across onScale calls around the
     * given point.
     */
    private fun zoom(x: Int, y: Int, scale: Float) {
        matrix.postScale(scale, scale, x.toFloat(), y.toFloat())
        binding.imageView1.imageMatrix = matrix
    }

    /**
     * Translates by the finger movement since the last event: moving x from 100 to 130 gives dx
     * -30 and shifts the image 30 pixels right. The point is updated in every case, so a RELEASE
     * call only records the last position.
     */
    private fun drag(state: Int, x: Int, y: Int) {
        val dx: Int = pointX - x
        val dy: Int = pointY - y
        pointX = x
        pointY = y
        if (state == DRAG && (dx != 0 || dy != 0)) {
            matrix.postTranslate((-dx).toFloat(), (-dy).toFloat())
            binding.imageView1.imageMatrix = matrix
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the change since the previous scale event, so the 0.5 to 10 clamp
            // limits each step, not the overall zoom.
            zoomScale = Math.max(0.5f, Math.min(detector.scaleFactor, 10.0f))
            zoom(focusX, focusY, zoomScale)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            touchState = ZOOM
            firstScale = zoomScale
            // The focus is fixed when the pinch begins, so the whole pinch scales around the first
            // midpoint even if the fingers move.
            focusX = detector.focusX.toInt()
            focusY = detector.focusY.toInt()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Returning to RELEASE means the following up event neither closes the viewer nor
            // drags, and leftover moves from the remaining finger are ignored.
            touchState = RELEASE
        }
    }
}
