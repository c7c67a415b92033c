/*
 * Table-of-contents entry with label, nesting depth, target page, content and id.
 */
package com.melveto.sunny

interface TocItem {
    val label: String?
    val depth: Int
    val page: Int
    val content: String?
    val id: String?
}
