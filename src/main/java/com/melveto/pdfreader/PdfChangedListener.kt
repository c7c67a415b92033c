/*
 * Receives PDF viewer events: page moves, jumps to search results with their boxes, viewer mode
 * and page direction changes, bookmark redraws and search starts.
 */
package com.melveto.pdfreader

import android.os.Bundle

import com.melveto.epubreader.SearchResultCallback

import java.util.ArrayList

interface PdfChangedListener {
    fun movePage(pageno: Int)
    fun moveSearchResult(pageno: Int, resultBoxs: ArrayList<FloatArray>?, bundle: Bundle?)
    fun changeViewerMode()
    fun changePageDirection(direction: Int)
    fun reDrawBookmark()
    fun onSearchStart(searchKey : String, mCallback: SearchResultCallback)
}
