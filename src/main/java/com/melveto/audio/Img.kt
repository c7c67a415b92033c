/*
 * Collects Image cues in insertion order, with version fields.
 */
package com.melveto.audio

import java.util.ArrayList

class Img {
    val list: ArrayList<Image> = ArrayList<Image>()
    var version: String? = null
    var versionCode: Int = 0

    fun add(item: Image) {
        list.add(item)
    }
}
