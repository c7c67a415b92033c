/*
 * One-shot layout listener that sets the menu bar's count text after layout, using a count it asks
 * the library manager for by the DTO's id.
 */
package com.melveto.ui

import android.view.ViewTreeObserver
import com.melveto.mylibrary.dto.DownloadDTO

internal class BookShelfActivityIntoBookDepth2(
    dto: DownloadDTO?,
    activity: BookShelfActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // service_type 2 reads the serial count and any other value the series count; dto!! throws
        // if the DTO is null.
        if (dto!!.service_type == 2) {
            activity.binding.menuBar.serialCount.setText(
                activity.myLibraryManager.getSerialCount(dto.id)
                    .toString()
            )
        } else {
            activity.binding.menuBar.serialCount.setText(
                activity.myLibraryManager.getSeriesCount(dto.id)
                    .toString()
            )
        }
        // Unregistering itself stops the count from being queried again on every later layout
        // pass.
        activity.binding.menuBar.serialCount.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }

    val dto: DownloadDTO? = dto
    val activity: BookShelfActivity = activity
}
