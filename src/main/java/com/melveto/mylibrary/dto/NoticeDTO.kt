/*
 * Mutable notice record with OS and app version fields, a begin_date/end_date range kept as
 * strings, and message text.
 */
package com.melveto.mylibrary.dto

data class NoticeDTO(
    var id: Long = 0,
    var os: String? = null,
    var os_version: String? = null,
    var app_name: String? = null,
    var app_version: String? = null,
    var version_int: Int = 0,
    var begin_date: String? = null,
    var end_date: String? = null,
    var title: String? = null,
    var message: String? = null,
    var url: String? = null
) {

}
