/*
 * Mutable calc toc record holding a content_id, link, page and height.
 */
package com.melveto.mylibrary.dto

data class CalcTocDTO(
    var id: Long = 0,
    var content_id: Long = 0,
    var link: String? = null,
    var page: Int = 0,
    var height: Int = 0
) {

}
