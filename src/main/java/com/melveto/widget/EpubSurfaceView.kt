/*
 * Renders a document page through a native handle on the GL thread and scrolls it vertically with
 * edge glows. The native handle is created when the GL surface is created, from the
 * SurfaceRenderer's own native handle. Background color, viewport rect and document are cached in
 * fields and pushed to the GL thread with queueEvent, so they survive a recreated context. Frames
 * are drawn only on request: invalidate() calls requestRender(). Touch callbacks and fling frames
 * feed doScroll and computeScroll, and all of them end in scrollInternal, which clamps the offset
 * and notifies the listener.
 */
package com.melveto.widget

import android.app.ActivityManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.EdgeEffect
import android.widget.OverScroller
import com.melveto.bookplayer.BookPlayer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class EpubSurfaceView : GLSurfaceView, GLSurfaceView.Renderer {

    /**
     * Native renderer handle from init(Long). Zero means there is none, and every native call is
     * guarded by a nonzero check.
     */
    private var mHandle: Long = 0L
    @Volatile
    private var surfaceRenderer: SurfaceRenderer? = null
    /**
     * Defaults to the screen height, so the scroll range starts as zero (contentHeight minus
     * screen height) until a caller sets it.
     */
    var contentHeight: Int = 0
    private var contentWidth: Int = 0

    private var glVersion:Int = 0
    @Volatile
    private var rect:Rect? = null
    @Volatile
    private var color:Int = 0

    private lateinit var mScroller:OverScroller
    private lateinit var mEdgeEffectTop:EdgeEffect
    private lateinit var mEdgeEffectBottom:EdgeEffect
    private var mEdgeEffectTopActive:Boolean = false
    private var mEdgeEffectBottomActive:Boolean = false
    /**
     * The y at which onMove last applied a scroll. It moves only when a scroll is applied, so
     * small moves accumulate until they pass the threshold.
     */
    private var manualScrollY = 0
    /**
     * The total that onMove has scrolled since onDown or the last onScroll. onScroll subtracts it
     * so the distance is not applied twice.
     */
    private var manualScrollSum = 0
    /**
     * Once onScroll has fired, onMove stops scrolling until onUp.
     */
    private var isScrollerOnScroll:Boolean = false
    /**
     * Set when onDown stopped a running fling, and consumed by forceFinished(). It starts true, so
     * the first call before any onDown returns true.
     */
    private var forceFinished = true
    private var scrollListener: ThisOnScrollChangedListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context:Context) {
        contentWidth = BookPlayer.SCREEN_SIZE.x
        contentHeight = BookPlayer.SCREEN_SIZE.y

        mScroller = OverScroller(context)
        mEdgeEffectTop = EdgeEffect(context)
        mEdgeEffectBottom = EdgeEffect(context)

        // Requests 8-bit RGBA with no depth buffer and an 8-bit stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 0, 8)

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = am.deviceConfigurationInfo
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is GLES 3.0 and
        // 0x20000 is GLES 2.0.
        if (configurationInfo.reqGlEsVersion >= 0x30000) {
            glVersion = 3
            setEGLContextClientVersion(3)
        } else if(configurationInfo.reqGlEsVersion >= 0x20000) {
            glVersion = 2
            setEGLContextClientVersion(2)
        } else {
            glVersion = 1
            setEGLContextClientVersion(1)
        }
        // The config chooser and client version must be set before setRenderer, and the render
        // mode after it, because GLSurfaceView requires that order.
        setRenderer(this)
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    /**
     * Runs on the GL thread each time an EGL context is created, so create() replaces any handle
     * from an earlier context.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        create()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        if (mHandle != 0L) {
            updateSize(mHandle, width, height)
        }
    }

    override fun onDrawFrame(gl: GL10) {
        // Drawing needs both a native handle and a document renderer. Until setSurfaceRenderer is
        // called, frames draw nothing.
        if (mHandle != 0L && surfaceRenderer != null) {
            draw(mHandle)
        }
    }

    /**
     * A zero result is treated as failure, and create() then skips applying color and rect.
     */
    private external fun init(docHandle: Long) : Long
    private external fun setViewRect(handle: Long, x:Int, y:Int, width:Int, height:Int)
    private external fun setDocumentHandle(handle: Long, docHandle: Long)
    private external fun updateSize(handle: Long, width:Int, height:Int)
    private external fun draw(handle: Long)
    private external fun setBackground(handle: Long, color:Int)
    private external fun term(handle: Long)

    private fun create() {
        if (mHandle != 0L) {
            destory()
        }

        // With no renderer yet, 0 is passed. setSurfaceRenderer later attaches the document
        // through setDocumentHandle.
        mHandle = init(surfaceRenderer?.nativeHandle() ?: 0L)

        if (mHandle != 0L) {
            setBackground(mHandle, color)
            rect?.let {
                setViewRect(mHandle, it.left, it.top, it.width(), it.height())
            }
        }
    }

    /**
     * Idempotent: resetting mHandle to zero makes repeated calls from onDetachedFromWindow and
     * finalize do nothing.
     */
    private fun destory() {
        if (mHandle != 0L) {
            term(mHandle)
            mHandle = 0L
        }
    }

    /**
     * The color is cached so create() can apply it after the context is recreated. The native
     * handle is used only on the GL thread.
     */
    override fun setBackgroundColor(color: Int) {
        this.color = color
        queueEvent {
            if (mHandle != 0L) {
                setBackground(mHandle, color)
            }
        }
    }

    /**
     * A null rect only clears the cache. Nothing is sent to native code, which keeps its previous
     * viewport.
     */
    fun setViewRect(rect: Rect?) {
        this.rect = rect
        queueEvent {
            if (mHandle != 0L && rect != null) {
                setViewRect(mHandle, rect.left, rect.top, rect.width(), rect.height())
            }
        }
    }

    /**
     * The GL thread has ended once the view is detached, so the native handle is ended here and
     * no longer races its draws; onSurfaceCreated makes a new one if the view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destory()
    }

    override fun finalize() {
        destory()
        super.finalize()
    }

    fun setSurfaceRenderer(renderer: SurfaceRenderer?) {
        surfaceRenderer = renderer
        // If the surface does not exist yet, mHandle is zero and nothing happens here. create()
        // will pass the renderer's handle to init instead.
        queueEvent {
            if (mHandle != 0L && renderer != null) {
                setDocumentHandle(mHandle, renderer.nativeHandle())
            }
        }
    }

    /**
     * Requests a GL frame without invalidating the View itself.
     */
    fun directInvalidate() {
        requestRender()
    }

    /**
     * Any View-level redraw also schedules a GL frame.
     */
    override fun invalidate() {
        super.invalidate()
        directInvalidate()
    }


    private fun drawEdgeEffectsUnclipped(canvas: Canvas) {
        // The methods below rotate and translate the canvas as needed before drawing the glow,
        // since EdgeEffect always draws a top-glow at 0,0.
        var needsInvalidate = false
        if (!mEdgeEffectTop.isFinished()) {
            val restoreCount = canvas.save()
            canvas.translate(0f, 0f)
            mEdgeEffectTop.setSize(BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
            if (mEdgeEffectTop.draw(canvas)) {
                needsInvalidate = true
            }
            canvas.restoreToCount(restoreCount)
        }
        if (!mEdgeEffectBottom.isFinished()) {
            val restoreCount = canvas.save()
            // Rotating 180° about (w,0) and then translating by (-w,h) maps a point (px,py) to
            // (w-px, h-py). The glow's origin therefore lands at the bottom-right corner and grows
            // upward.
            canvas.translate(-BookPlayer.SCREEN_SIZE.x.toFloat(), BookPlayer.SCREEN_SIZE.y.toFloat())
            canvas.rotate(180f, BookPlayer.SCREEN_SIZE.x.toFloat(), 0f)
            mEdgeEffectBottom.setSize(BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
            if (mEdgeEffectBottom.draw(canvas)) {
                needsInvalidate = true
            }
            canvas.restoreToCount(restoreCount)
        }



        // Keeps redrawing while either glow is still animating.
        if (needsInvalidate) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * A one-shot flag: it returns true once after onDown has stopped a fling, then false until the
     * next such stop.
     */
    fun forceFinished() : Boolean {
        if (forceFinished) {
            forceFinished = false
            return true
        }
        return false
    }

    fun isFinished() = mScroller.isFinished

    fun onDown(x:Int, y:Int) {
        Log.d("Scroll", "onDown:${y}")
        manualScrollY = y
        manualScrollSum = 0

        releaseEdgeEffects()

        forceFinished = false
        if (!mScroller.isFinished) {
            mScroller.forceFinished(true)
            forceFinished = true
        }

        postInvalidateOnAnimation()
    }

    fun onMove(x:Int, y:Int) {
        Log.d("Scroll", "onMove:${y}")
        if (!isScrollerOnScroll) {
            // A positive diffY means the finger moved up, so the content scrolls down. Moves of 2
            // px or less are ignored; for example, going from 100 to 97 gives diffY 3 and scrolls
            // by 3.
            val diffY = (manualScrollY - y)
            if (diffY > 2 || diffY < -2) {
                doScroll(0, diffY)
                manualScrollSum += diffY
                manualScrollY = y
            }
        }
    }

    fun onUp() {
        Log.d("Scroll", "onUp")
        isScrollerOnScroll = false
    }

    fun onScroll(distanceX:Int, _distanceY:Int) {
        Log.d("Scroll", "onScroll:${_distanceY},sum:$manualScrollSum")
        isScrollerOnScroll = true
        // Removes what onMove already applied. For example, if onMove scrolled 10 and _distanceY
        // is 12, the view scrolls by 2. The sum is then reset.
        val distanceY = (_distanceY - manualScrollSum)
        manualScrollSum = 0
        doScroll(distanceX, distanceY)
    }

    private fun doScroll(distanceX:Int, distanceY: Int) {
        val destY = (scrollY + distanceY)

        var shouldCounter = !(destY <= 0 && destY >= contentHeight)

        if (shouldCounter) {
            if (destY < 0) {
                mEdgeEffectTop.onPull(destY / BookPlayer.SCREEN_SIZE.y.toFloat())
                mEdgeEffectTopActive = true
                if (scrollListener != null) {
                    scrollListener!!.onOverScroll(this@EpubSurfaceView, 0, destY);
                }
            }
            // The bottom pull is the overshoot past the last page top, as a fraction of screen
            // height. For example, with contentHeight 3000, a screen of 1000 and destY 2100, the
            // pull is 0.1.
            if (destY > (contentHeight - BookPlayer.SCREEN_SIZE.y)) {
                mEdgeEffectBottom.onPull((destY - contentHeight + BookPlayer.SCREEN_SIZE.y).toFloat() / BookPlayer.SCREEN_SIZE.y)
                mEdgeEffectBottomActive = true
                if (scrollListener != null) {
                    scrollListener!!.onOverScroll(this@EpubSurfaceView, 0, destY);
                }
            }
        }

        // scrollBy goes through scrollInternal, so the offset stays within [0, contentHeight -
        // screen height] even when a glow was pulled.
        scrollBy(distanceX, distanceY)
        postInvalidateOnAnimation()
    }

    /**
     * Stops any running fling and glow, then flings with up to half a screen of vertical
     * overscroll. computeScroll then applies each step.
     */
    fun onFling(velocityX:Int, velocityY:Int) {
        mScroller.forceFinished(true)
        releaseEdgeEffects()
        mScroller.fling(
            scrollX,
            scrollY,
            velocityX,
            velocityY,
            0,
            contentWidth,
            0,
            contentHeight,
            0,
            BookPlayer.SCREEN_SIZE.y / 2
        )
        postInvalidateOnAnimation()
    }

    private fun releaseEdgeEffects() {
        mEdgeEffectBottomActive = false
        mEdgeEffectTopActive = false
        mEdgeEffectTop.onRelease()
        mEdgeEffectBottom.onRelease()
    }

    override fun computeScroll() {
        super.computeScroll()
        // Advances the fling by one frame. A glow absorbs the current velocity once, when the
        // fling first passes a bound, and the active flag prevents repeats.
        if (mScroller.computeScrollOffset()) {
            val y: Int = mScroller.getCurrY()
            val oldY = scrollY

            var shouldCounter = !(oldY <= 0 && oldY >= (contentHeight - BookPlayer.SCREEN_SIZE.y))
            if (shouldCounter) {
                // Once the top glow absorbs the fling, the bottom one is not checked.
                if (y < 0 && mEdgeEffectTop.isFinished && !mEdgeEffectTopActive) {
                    mEdgeEffectTop.onAbsorb(OverScrollerCompat.getCurrVelocity(mScroller).toInt())
                    mEdgeEffectTopActive = true
                } else if (y > contentHeight - BookPlayer.SCREEN_SIZE.y) {
                    if (mEdgeEffectBottom.isFinished && !mEdgeEffectBottomActive) {
                        mEdgeEffectBottom.onAbsorb(OverScrollerCompat.getCurrVelocity(mScroller).toInt())
                        mEdgeEffectBottomActive = true
                    }
                }
            }

            // Only the difference from the current offset is applied. Because scrollBy clamps,
            // positions past the bounds leave the offset pinned at the edge.
            val distancey = y - oldY

            if (distancey != 0) {
                scrollBy(0, distancey)
            }

            postInvalidateOnAnimation()
        }
    }

    /**
     * Routed through scrollInternal so it is clamped and notifies the listener; x is reset to 0.
     */
    override fun setScrollY(value: Int) {
        scrollInternal(0, value)
    }

    override fun scrollTo(x: Int, y: Int) {
        scrollInternal(x, y)
    }

    override fun scrollBy(x: Int, y: Int) {
        scrollInternal(scrollX + x, scrollY + y)
    }

    /**
     * Clamps y only, and x passes through. The lower bound is applied last, so if contentHeight is
     * less than the screen height, y becomes 0. For example, with contentHeight 3000, a screen of
     * 1000 and a request of 2500, y becomes 2000. The listener fires only when the position
     * actually changes.
     */
    private fun scrollInternal(x:Int, _y:Int) {
        val oldX = scrollX
        val oldY = scrollY

        var y = _y
        if (y > (contentHeight - BookPlayer.SCREEN_SIZE.y)) {
            y = contentHeight - BookPlayer.SCREEN_SIZE.y
        }
        if (y < 0) {
            y = 0
        }

        if (oldX != x || oldY != y) {
            super.scrollTo(x, y)
            if (scrollListener != null) {
                scrollListener!!.onScrollChange(this@EpubSurfaceView, x, y, oldX, oldY);
            }
        }
    }

    fun setThisOnScrollChangedListener(listener: ThisOnScrollChangedListener?) {
        scrollListener = listener
    }

    interface ThisOnScrollChangedListener {
        fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
        fun onOverScroll(v: View?, scrollX: Int, scrollY: Int)
    }
}
