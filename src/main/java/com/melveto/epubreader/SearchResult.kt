package com.melveto.epubreader

/**
 * One search hit: for EPUB the content file and object position, for PDF the page and the hit
 * rectangles with their order on the page; the quotation around the hit, the 1-based page and the
 * percentage shown in the list.
 */
class SearchResult {
    var fileName: String? = null
    var pageNum: Int = 0
    var objectCount: Long = 0
    var qutation: String? = null
    var rectList: ArrayList<FloatArray?>? = null
    var order: Int = 0
    var percentage: String? = null
}
