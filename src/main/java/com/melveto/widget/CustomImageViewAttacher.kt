/*
 * A PhotoView attacher that, at minimum scale, turns pages in PdfViewerActivity on drag, following
 * its pageDirection, instead of only panning. setViewerContext must be called before any drag,
 * since the activity field is lateinit, and its context must be a PdfViewerActivity or the cast
 * throws. Every drag still reaches the base onDrag exactly once, after any page change.
 */
package com.melveto.widget

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import com.melveto.bookplayer.BookPlayer
import com.melveto.ui.PdfViewerActivity
import uk.co.senab.photoview.PhotoViewAttacher
import kotlin.math.abs

class CustomImageViewAttacher : PhotoViewAttacher {
    private lateinit var pdfViewerActivity: PdfViewerActivity

    constructor(imageView: ImageView) : this(imageView, true)
    private constructor(imageView: ImageView, zoomable: Boolean) : super(imageView, zoomable)

    fun setViewerContext(context: Context) {
        pdfViewerActivity = context as PdfViewerActivity
    }

    override fun onDrag(dx: Float, dy: Float) {
        // only turn pages while at the minimum scale
        if (scale == minimumScale) {
            val isTablet = BookPlayer.isTablet()
            if (!isTablet &&
                pdfViewerActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            ) {
                // don't change page when on landscape mode on phones
                super.onDrag(dx, dy)
                return
            }

            // Ties count as horizontal: for example, dx = -30 and dy = 10 is horizontal, so with
            // direction 0 it calls next().
            if (abs(dx) >= abs(dy)) { // check for horizontal drag
                // Values other than 0 and 1 match no branch, so a horizontal drag then only pans.
                when (pdfViewerActivity.pageDirection) {
                    0 -> // left to right
                        if (dx < 0) {
                            pdfViewerActivity.next()
                        } else {
                            pdfViewerActivity.prev()
                        }

                    1 -> // right to left
                        if (dx < 0) { // swiping from right to left
                            pdfViewerActivity.prev()
                        } else {
                            pdfViewerActivity.next()
                        }
                }
            } else { // assume vertical drag
                // Vertical drags turn pages only with direction 2; in any other direction they
                // fall through to plain panning.
                if (pdfViewerActivity.pageDirection == 2) {
                    // up to down
                    if (dy < 0) { // swiping upwards
                        pdfViewerActivity.next()
                    } else {
                        pdfViewerActivity.prev()
                    }
                }
            }
        }
        super.onDrag(dx, dy)
    }
}
