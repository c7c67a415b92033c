/*
 * Adapts a NavPoint to TocItem by copying its fields once at construction, and carries page and
 * height offsets for the entry.
 */
package com.melveto.epubreader

import com.melveto.epub.NavPoint
import com.melveto.sunny.TocItem

class EpubTocItem(override var depth: Int, navPoint: NavPoint) : TocItem {
    override var id: String?
    var playOrder: String?
    var clazz: String?
    var navLabel: String?
    override val label: String?
        get() = navLabel
    override var content: String?
    var pageIndex = 0
    var total = 0
    var heightIndex = 0
    var totalHeight = 0

    override val page: Int
        get() = 0

    /**
     * Sets total to pageIndex plus the argument, so pageIndex must be set first; for example,
     * pageIndex 5 and 12 give 17.
     */
    fun addTotal(total: Int) {
        this.total = pageIndex + total
    }

    fun addTotalHeight(totalHeight: Int) {
        this.totalHeight = heightIndex + totalHeight
    }

    init {
        id = navPoint.id
        playOrder = navPoint.playOrder
        clazz = navPoint.clazz
        navLabel = navPoint.navLabel
        content = navPoint.content
    }
}
