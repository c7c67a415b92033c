/*
 * Holds one lending record as mutable fields: ids, time strings, an expiry flag and file paths,
 * defaulting to zero, false or null.
 */
package com.melveto.mylibrary.dto

/**
 * Every parameter has a default, so the JVM also gets a no-argument constructor.
 */
data class LendDTO(
    var id: Long = 0,
    var download_id: Long = 0,
    var series_id: Long = 0,
    var create_time: String? = null,
    var expire_time: String? = null,
    var isExpired: Boolean = false,
    var return_time: String? = null,
    var license_path: String? = null,
    var contents_path: String? = null,
    var lendinfo_path: String? = null,
    var mw_view_path: String? = null,
    var split_num: String? = null,
    var return_path: String? = null
)
