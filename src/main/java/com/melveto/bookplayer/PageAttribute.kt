/*
 * Integer constants for scale mode, focus position and reading direction. Values repeat across
 * groups, so each means something only within its own group.
 */
package com.melveto.bookplayer

object PageAttribute {
    const val SCALE_ZOOM = 0
    const val SCALE_RESIZE = 1
    const val FOCUS_CURR_POS = 0
    const val FOCUS_LEFT_TOP = 1
    const val FOCUS_RIGHT_TOP = 2
    const val DIRECTION_LTR = 0
    const val DIRECTION_RTL = 1
    const val DIRECTION_TTB = 2
}
