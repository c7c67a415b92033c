/*
 * Turns horizontal fling gestures on the bookshelf screen into shelf moves. The system's scaled
 * fling velocity limits are read once, at construction. Each onFling measures the display and
 * works out a minimum swipe distance from orientation and screen size. When the gesture qualifies,
 * it calls BookShelfActivity.moveBookShelf with a direction code.
 */
package com.melveto.hyoyeon.job

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.melveto.ui.BookShelfActivity

class SwipeBookShelf(private val bookShelfActivity: BookShelfActivity) : GestureDetector.SimpleOnGestureListener() {
    private val minSwipeVelocity: Int
    private val maxSwipeVelocity: Int

    init {
        val configuration = ViewConfiguration
            .get(bookShelfActivity)
        minSwipeVelocity = configuration.scaledMinimumFlingVelocity
        maxSwipeVelocity = configuration.scaledMaximumFlingVelocity
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        val dm = DisplayMetrics()
        bookShelfActivity.windowManager.defaultDisplay.getMetrics(dm)
        val displayWidth = dm.widthPixels

        val minDistance: Int
        if (bookShelfActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a 1080-pixel-wide phone in portrait needs more than 540 pixels of travel.
            // Any orientation other than portrait uses the smaller fractions.
            minDistance = if (isTablet(dm)) displayWidth / 3 else displayWidth / 2
        } else /* ORIENTATION_LANDSCAPE */
        {
            minDistance = if (isTablet(dm)) displayWidth / 4 else displayWidth / 3
        }


        // The signature allows a null e1; without a start point there is no swipe.
        if (e1 == null) return false
        val deltaX = e2.x - e1.x

        val deltaY = e2.y - e1.y
        val absDeltaX = Math.abs(deltaX)
        val absDeltaY = Math.abs(deltaY)
        val swipeSpeed = Math.abs(velocityX)

        // The fling must be mostly horizontal and longer than minDistance. Its speed must lie
        // strictly between the system's minimum and maximum fling velocities.
        if (absDeltaX > absDeltaY && absDeltaX > minDistance && swipeSpeed > minSwipeVelocity && swipeSpeed < maxSwipeVelocity) {
            // A negative deltaX means the finger moved left, which gives RIGHT_TO_LEFT (1).
            if (deltaX < 0)
                bookShelfActivity.moveBookShelf(SWIPE_DIRECTION_RIGHT_TO_LEFT)
            else
                bookShelfActivity.moveBookShelf(SWIPE_DIRECTION_LEFT_TO_RIGHT)
            return true
        }
        return false
    }

    private fun isTablet(dm: DisplayMetrics): Boolean {
        // Pixels divided by dpi give inches. For example, 1080x2340 at 420 dpi is about 2.57 by
        // 5.57 inches, a 6.14-inch diagonal, so not a tablet.
        val width = dm.widthPixels / dm.xdpi
        val height = dm.heightPixels / dm.ydpi
        val len = Math.sqrt((width * width + height * height).toDouble())
        return len >= 6.5
    }

    companion object {
        const val SWIPE_DIRECTION_NONE = 0
        const val SWIPE_DIRECTION_LEFT_TO_RIGHT = 2
        const val SWIPE_DIRECTION_RIGHT_TO_LEFT = 1
    }
}
