/*
 * Collects ManifestItem entries in a mutable list, in insertion order.
 */
package com.melveto.epub

class Spine {
    val datas = ArrayList<ManifestItem>()
    fun addManifestItem(item: ManifestItem) {
        datas.add(item)
    }
}
