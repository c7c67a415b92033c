/*
 * Constants shared by the viewer: highlight colors, character limits for memos and continuous
 * scraps, text-selector touch tolerances, magnifier geometry, and scroll and drag thresholds.
 */
package com.melveto.bookplayer

import android.graphics.Color

object ViewerEnvironment {
    /**
     * Highlight colors are ARGB ints. Yellow, red and orange use alpha 0x47 and the rest use 0x65,
     * so the rest draw more opaque.
     */
    @JvmField val HIGHLIGHT_COLOR_YELLOW = Color.argb(0x47, 0xff, 0xff, 0x00)
    @JvmField val HIGHLIGHT_COLOR_RED = Color.argb(0x47, 0xee, 0x1c, 0x24)
    @JvmField val HIGHLIGHT_COLOR_GREEN = Color.argb(0x65, 0x7c, 0xc5, 0x76)
    @JvmField val HIGHLIGHT_COLOR_BLUE = Color.argb(0x65, 0x00, 0x72, 0xbc)
    @JvmField val HIGHLIGHT_COLOR_UNDERLINE = Color.argb(0x65, 0x66, 0x2d, 0x91)
    @JvmField val HIGHLIGHT_COLOR_ORANGE = Color.argb(0x47, 0xff, 0x87, 0x0b)
    /**
     * A packed ARGB literal with alpha 0x66. Unlike the colors above, it is a compile-time const.
     */
    const val SEARCH_RECT_COLOR_PDF = 0x66ff6600

    const val CONTINUE_SCRAP_CHARACTER_MAX = 1000
    const val MEMO_CHARACTER_MAX = 1000

    const val TEXT_SELECTOR_TOUCH_CORRECT_VALUE = 20
    const val TEXT_SELECTOR_TARGET_CORRECT_VALUE = 10
    const val TEXT_SELECTOR_BAR_WIDTH = 2

    const val MAGNIFIER_SCALE = 2.0f
    const val MAGNIFIER_FRAME_RATIO_WIDTH = 0.6f
    const val MAGNIFIER_FRAME_RATIO_HEIGHT = 0.08f
    const val MAGNIFIER_FRAME_MARGIN_RATIO_FOR_FINGER = 0.05f
    const val MAGNIFIER_FRAME_BORDER_WIDTH = 2
    const val MAGNIFIER_FRAME_BORDER_CORNER_ROUND = 10

    const val SPEN_DISTANCE_SCROLL_MODE = 100

    const val SHORT_DRAG_RATIO = 3
    const val LONG_DRAG_RATIO = 8

    const val SCRAP_MENU_MARGIN = 10

    const val VIEWER_ADD_INFO_HEIGHT = 28

    const val CONTINUE_SCRAP_DISTANCE_SCROLL_MODE = 20
    /**
     * The range values are fractions from 0.1 to 0.9, marking a band that leaves out the outer
     * tenth at each end.
     */
    const val CONTINUE_SCRAP_SCREEN_RANGE_TOP = 0.1f
    const val CONTINUE_SCRAP_SCREEN_RANGE_BOTTOM = 0.9f
}
