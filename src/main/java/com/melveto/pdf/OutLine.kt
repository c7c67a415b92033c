/*
 * Collects outline items, in insertion order, into a readable list.
 */
package com.melveto.pdf

import java.util.ArrayList

class OutLine internal constructor() {
    val datas = ArrayList<OutLineItem>()
    fun addOutLineItem(item: OutLineItem) {
        datas.add(item)
    }
}
