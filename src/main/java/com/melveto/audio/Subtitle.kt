package com.melveto.audio

import java.util.ArrayList

/**
 * Subtitle entries in insertion order, plus version info. Duplicates are kept.
 */
class Subtitle {
    val list: ArrayList<SubtitleItem> = ArrayList<SubtitleItem>()
    var version: String? = null
    var versionCode: Int = 0

    fun add(item: SubtitleItem) {
        list.add(item)
    }
}
