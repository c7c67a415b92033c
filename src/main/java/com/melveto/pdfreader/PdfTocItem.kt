/*
 * Adapts an outline item to TocItem by copying its level, title and page once at construction;
 * content and id are always null.
 */
package com.melveto.pdfreader

import com.melveto.pdf.OutLineItem
import com.melveto.sunny.TocItem

class PdfTocItem(item: OutLineItem) : TocItem {
    private val level = item.level
    private val title = item.title
    override val page: Int = item.page
    override val label: String?
        get() = title

    override val depth: Int
        get() = level

    override val content: String?
        get() = null

    override val id: String?
        get() = null

}
