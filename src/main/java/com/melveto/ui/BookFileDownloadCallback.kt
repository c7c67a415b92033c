/*
 * Callback that receives download info as one of three nullable DTO types; the argument's static
 * type picks which overload runs.
 */
package com.melveto.ui

import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO

interface BookFileDownloadCallback {
    fun onReceivedDownloadInfo(downloadDTO: DownloadDTO?)
    fun onReceivedDownloadInfo(seriesDTO: SeriesDTO?)
    fun onReceivedDownloadInfo(serialSplitDTO: SerialSplitDTO?)
}
