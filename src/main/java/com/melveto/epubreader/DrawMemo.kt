package com.melveto.epubreader

import android.graphics.Rect

/**
 * A memo-bearing selection drawn on the page: its content file, start and end positions and the
 * rectangle where its selection ends.
 */
class DrawMemo(val content: String, val start: Long, val end: Long, val rect: Rect)
