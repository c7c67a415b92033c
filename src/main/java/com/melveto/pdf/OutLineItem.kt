package com.melveto.pdf

/**
 * One outline (bookmark) entry of a PDF: its nesting level, title and target page.
 */
class OutLineItem(val level: Int, val title: String?, val page: Int)
