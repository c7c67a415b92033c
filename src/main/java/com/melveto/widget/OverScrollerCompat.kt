package com.melveto.widget

import android.widget.OverScroller

/**
 * A wrapper around @link android.widget.OverScroller
 */
object OverScrollerCompat {
    /**
     * Returns the current velocity.
     *
     *
     * The initial value of this property is the velocity with which
     * the target view was flung or scrolled during a [.fling]
     * or [.springBack] operation. The value of this
     * property decreases until the scroll or fling ends.
     *
     * @return The original velocity less the deceleration.
     * This value may be negative.
     * @see .startScroll
     * @see .fling
     * @see .getCurrY
     * @see .getCurrX
     */
    fun getCurrVelocity(overScroller: OverScroller): Float {
        // No version check here; the value comes straight from the platform OverScroller.
        return overScroller.currVelocity
    }
}
