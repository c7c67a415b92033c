package com.melveto.epubreader

import java.util.ArrayList

/**
 * Hits arrive either as content with an object index or as a page with rectangles.
 * onFinishedSearch marks the end of the results. Each result method returns a Boolean to the
 * caller.
 */
interface SearchResultCallback {
    /**
     * 传递结果的功能
     * @param content 搜索词结果的名字
     * @param objectCount 索引
     * @param quotation 搜索词语
     */
    fun onSearchResult(content: String, objectCount: Long, quotation: String): Boolean

    /**
     * 传递搜索结果时使用的功能
     * @param pageNum 搜索术语的页码
     * @param quotation 搜索词语
     * @param rectList 搜索词rect列表
     * @param order 顺序
     */
    fun onSearchResult(pageNum: Int, quotation: String, rectList: ArrayList<FloatArray?>?, order: Int): Boolean

    fun receiveResult(content: String, totalPage: Int, pageNum: Int, objectCount: Long, quotation: String): Boolean

    /**
     * 搜索完成时处理功能
     */
    fun onFinishedSearch()
}
