package com.melveto.sunny

import android.graphics.Rect

interface DrawCallback {

    /**
     * Values passed as drawCallback to mark where a scrap region starts or ends.
     */
    companion object {
        const val DC_SCRAP_START = 1 // 스크랩 영역 시작
        const val DC_SCRAP_END = 2 // 스크랩 영역 끝
    }

    fun drawCallback(drawCallback: Int, pageRect: Rect?, index: Int, sentenceIndex: Int)
}
