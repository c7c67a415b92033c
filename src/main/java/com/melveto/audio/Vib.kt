/*
 * Collects Vibration cues that AudioPlayer scans in list order.
 */
package com.melveto.audio

import java.util.ArrayList

class Vib {
    val list: ArrayList<Vibration> = ArrayList<Vibration>()
    var version: String? = null
    var versionCode: Int = 0

    fun add(item: Vibration) {
        list.add(item)
    }
}
