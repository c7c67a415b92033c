/*
 * Callback notified when the scrap-page calculation, with its ReadInfoDTO list, and the total-page
 * calculation finish.
 */
package com.melveto.epubreader

import com.melveto.mylibrary.dto.ReadInfoDTO

import java.util.ArrayList

interface ScrapInfoCallback {
    fun onFinishedCalcScrapPage(content: String, scrapList: ArrayList<ReadInfoDTO>)

    fun onFinishedCalcTotalPage()
}
