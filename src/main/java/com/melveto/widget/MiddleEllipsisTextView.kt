/*
 * Shortens text that is longer than what fits in maxLines lines by cutting characters from the
 * middle and inserting " ... ", all inside onMeasure. The untouched text is kept in fullText and
 * the text this view set itself in shortenedText. Comparing the two lets onMeasure tell new caller
 * text from its own output, and restore the full text when the width spec changes.
 */
package com.melveto.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import kotlin.math.ceil

/**
 * This extension of AppCompatTextView adds an ellipse in the middle of the Text if the text is to long.
 * It is important to set a maxLine, otherwise this class will not work.
 */
class MiddleEllipsisTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(
    context, attrs
) {
    private val ellipsis: String = " ... "
    private var fullText: String? = null
    private var shortenedText: String? = null
    private var lastWidthMeasureSpec: Int = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val currentText: String = text.toString()
        if (currentText != shortenedText) {
            fullText = currentText
        } else if (widthMeasureSpec != lastWidthMeasureSpec) {
            setText(fullText)
        }
        lastWidthMeasureSpec = widthMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (maxLines > 1) {
            val textLength: Int = text.length
            val visibleLength: Int = getVisibleLength()
            if (textLength > visibleLength) {
                val textWithEllipsis: String? = ellipsisMiddle(
                    text.toString(),
                    visibleLength - ellipsis.length
                )
                shortenedText = textWithEllipsis
                // Calling setText from inside onMeasure requests another pass; that pass finds the
                // shortened text with an unchanged width spec and does not reset it.
                setText(textWithEllipsis)
            }
        }
    }

    /**
     * Puts the Ellipse into the String
     */
    private fun ellipsisMiddle(text: String?, visibleCharCount: Int): String? {
        if (null == text) return null

        if (visibleCharCount < 1) {
            return text
        }
        val textLength = text.length
        if (textLength <= visibleCharCount) {
            return text
        }

        if (visibleCharCount == 1) {
            return text.substring(0, 1) + "..."
        }

        // Integer division floors before ceil, so frontIndex is textLength/2. With 20 chars and 10
        // visible: frontIndex 10, behindIndex 10, behindIndexFront 5, giving substring(0,5) +
        // ellipsis + substring(15).
        val frontIndex = ceil((textLength / 2).toDouble()).toInt()
        val behindIndex = textLength - (visibleCharCount)
        val behindIndexFront = ceil((behindIndex / 2).toDouble()).toInt()
        return text.substring(0, frontIndex - behindIndexFront) + ellipsis + text.substring(frontIndex + (behindIndex - behindIndexFront))
    }

    /**
     * Returns how many Characters are visible
     */
    private fun getVisibleLength(): Int {
        val lineStart = layout.getLineStart(0)
        val lineEnd = layout.getLineEnd(maxLines - 1)
        val visibleText = text.toString().substring(lineStart, lineEnd)
        return visibleText.length
    }
}
