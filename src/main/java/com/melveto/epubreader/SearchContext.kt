/*
 * Mutable holder of quotation character counts, a save flag and a search colour.
 */
package com.melveto.epubreader

class SearchContext {
    var qutationBeforeCharCount = 0
    var qutationAfterCharCount = 0

    /**
     * 将检索载体当作刮刮画保存。如果要保存，则为true
     */
    var isSaveSearchData = false
    var searchColor = 0
}
