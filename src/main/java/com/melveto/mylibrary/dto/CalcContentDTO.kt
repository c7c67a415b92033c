/*
 * Mutable calc content record; href is exposed as a plain JVM field.
 */
package com.melveto.mylibrary.dto

data class CalcContentDTO(
    var id: Long = 0,
    var calc_id: Long = 0,
    var atindex: Int = 0,
    var page: Int = 0,
    var height: Int = 0,
    @JvmField var href: String? = null
) {

}
