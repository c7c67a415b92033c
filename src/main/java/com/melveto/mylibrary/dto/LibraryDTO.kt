/*
 * Mutable record pairing a numeric id with string library_id and library_name.
 */
package com.melveto.mylibrary.dto

data class LibraryDTO(
    var id: Long = 0,
    var library_id: String? = null,
    var library_name: String? = null
) {
}
