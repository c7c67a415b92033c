/*
 * Mutable message record; every field defaults, so it can be built empty.
 */
package com.melveto.mylibrary.dto

data class MessageDTO(
    var id: Long = 0,
    var type: Int = 0,
    var userid: String? = null,
    var title: String? = null,
    var content: String? = null,
    var url: String? = null,
    var sendtime: String? = null,
    var img_url: String? = null
) {
    /**
     * Compile-time int constants, inlined wherever B2C or B2B is used.
     */
    companion object {
        const val B2C = 1
        const val B2B = 2
    }
}
