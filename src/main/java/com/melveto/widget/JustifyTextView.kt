package com.melveto.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * With wrap on, draws the text itself, breaking each line by width and spreading leftover width
 * over word gaps; otherwise TextView draws it.
 */
open class JustifyTextView : AppCompatTextView {
    private val paint = Paint()
    private val rect = Rect()
    private var wrapEnabled = false
    private var textAlign = Paint.Align.LEFT

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setText(text: String?, wrap: Boolean) {
        wrapEnabled = wrap
        super.setText(text)
    }

    fun setTextAlign(align: Paint.Align) {
        textAlign = align
    }

    //Wrap the text to fit the width.
    override fun onDraw(canvas: Canvas) {
        if (!wrapEnabled) {
            super.onDraw(canvas)
            return
        }

        paint.color = currentTextColor
        paint.typeface = typeface
        paint.textSize = textSize
        paint.textAlign = textAlign
        paint.flags = Paint.ANTI_ALIAS_FLAG

        val strLines = text.toString().split(Regex("((?<=\n)|(?=\n))")).toTypedArray()

        //Trim every line except line breaks
        for (i in strLines.indices) {
            if (strLines[i] != "\n") strLines[i] = strLines[i].trim()
        }

        //The bounds of the first line give the starting y position
        paint.getTextBounds(strLines[0], 0, strLines[0].length, rect)

        //use an internal variable as y position
        var y = 0f
        // The first baseline sits at the first line's ink height; paddingTop is not added.
        val textHeight = rect.height().toFloat()
        val lineHeight = lineHeight.toFloat()

        //Draw at the Y position of a literal
        y += textHeight

        //Set the available text width
        val maxTextWidth = (width - paddingLeft - paddingRight).toFloat()
        //Start at 0
        var x = 0f

        val spWidth = paint.measureText(" ")

        var stringLinesSplitted: Array<String>
        var resultLine: Array<Any>
        var wrappedLine: String
        var remainingWidth: Float
        var j: Int
        // actuallyLines starts at 1 and counts drawn wrapped lines, so at most maxLines are drawn;
        // "\n" entries are not counted.
        val numberOfLines = maxLines

        var actuallyLines = 1

        var i = 0
        while (i < strLines.size && actuallyLines <= numberOfLines) {
            if (strLines[i].isNotEmpty()) {
                //A line break only moves down by one line.
                if (strLines[i] == "\n") {
                    x = 0f
                    y += lineHeight
                    i++
                    continue
                }

                // Element 1 is the unused width, or Float.MIN_VALUE when the whole text fits.
                resultLine = createWrappedLine(strLines[i].trim(), paint, spWidth, maxTextWidth)
                wrappedLine = resultLine[0] as String
                remainingWidth = resultLine[1] as Float

                //Splits the wrapped line into its words
                stringLinesSplitted = wrappedLine.split(" ").toTypedArray()

                //If the wrapped line is shorter than the width, spread the remaining width over the gaps.
                var diff: Float
                // Float.MIN_VALUE (tiny and positive) means the text fits and is not stretched.
                // Example: 30 px left over among 4 words gives 10 px extra per gap.
                if (remainingWidth != Float.MIN_VALUE) {
                    diff = remainingWidth / (stringLinesSplitted.size - 1)
                } else {
                    diff = 0f
                }
                //Reset the X value at the beginning of each new line.
                x = 0f
                if (textAlign == Paint.Align.RIGHT) stringLinesSplitted.reverse()

                j = 0
                while (j < stringLinesSplitted.size) {
                    // draw the text in the xy plane
                    if (j == 0) {
                        // RIGHT-aligned paint anchors text at its right end, so x starts at the
                        // inner right edge and moves left.
                        if (textAlign == Paint.Align.RIGHT) {
                            canvas.drawText(stringLinesSplitted[j], (width - paddingRight).toFloat(), y, paint)
                            x = (width - paddingRight).toFloat()
                        } else {
                            canvas.drawText(stringLinesSplitted[j], paddingLeft.toFloat(), y, paint)
                            x = paddingLeft.toFloat()
                        }
                    } else {
                        canvas.drawText(stringLinesSplitted[j], x, y, paint)
                    }

                    if (textAlign == Paint.Align.RIGHT) {
                        x -= paint.measureText(stringLinesSplitted[j]) + spWidth + diff
                    } else {
                        x += paint.measureText(stringLinesSplitted[j]) + spWidth + diff
                    }
                    j++
                }

                //Count the drawn line
                actuallyLines++

                //Keep the rest of the line so it is drawn on the next line
                if (strLines[i].length > 0) {
                    // The remainder is written back into the same entry; y advances only if text
                    // remains.
                    strLines[i] = strLines[i].substring(wrappedLine.length)
                    if (strLines[i].length > 0) {
                        y = y + lineHeight
                    }
                    // Cancels the i++ below so this entry is processed again with its remainder.
                    i--
                }
            }
            i++
        }
    }

    companion object {
        /**
         * Cuts [block] to the part that fits into [_maxWidth] pixels.
         * If the block is too wide, returns the cut string and the remaining width as an array.
         * If the block fits, returns block and Float.MIN_VALUE.
         * @param block Line.
         * @param paint Paint settings.
         * @param spaceOffset Width of a space.
         * @param _maxWidth Max pixels.
         * @return 0: [line]. 1: [remaining width].
         */
        protected fun createWrappedLine(
            block: String,
            paint: Paint,
            spaceOffset: Float,
            _maxWidth: Float
        ): Array<Any> {
            var maxWidth = _maxWidth
            var result: String = ""
            val bw = block.split(Regex("\\s")).toTypedArray()
            for (k in bw.indices) {
                val chunk = bw[k]
                var size = paint.measureText(chunk)
                val newMaxWidth = maxWidth - size
                // A word fits only if it leaves positive width; one space width is then reserved
                // after it. Example: 100 px left, 40 px word, 5 px space leaves 55.
                if (newMaxWidth > 0) {
                    result += chunk + " "
                    maxWidth = newMaxWidth - spaceOffset
                } else {
                    // The word is too wide, so it is filled character by character from the width
                    // left before it.
                    var remainingWidth = newMaxWidth + size
                    val bwChar = chunk.split("").toTypedArray()
                    for (aBwChar in bwChar) {
                        size = paint.measureText(aBwChar)
                        remainingWidth -= size
                        if (remainingWidth <= 0 && result.isNotEmpty()) {
                            if (result.substring(result.length - 1) == " ") {
                                return arrayOf(result, remainingWidth + size + spaceOffset)
                            } else {
                                return arrayOf(result, remainingWidth + size)
                            }
                        } else {
                            result += aBwChar
                        }
                    }
                    return arrayOf(result, remainingWidth + size + spaceOffset)
                }
            }
            // When the whole block fits the full width, it is returned unchanged with the
            // no-stretch sentinel.
            return if (paint.measureText(block) <= _maxWidth) {
                arrayOf(block, Float.MIN_VALUE)
            } else arrayOf(result, maxWidth)
        }
    }
}
