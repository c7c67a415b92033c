/*
 * SpineItem subtype that adds an object index, a link and a first-open flag.
 */
package com.melveto.epubreader

class LoadItem : SpineItem {
    var objectIndex: Long = 0
    var link: String? = null
    var isFirstOpen = false

    constructor() : super() {}
    constructor(item: SpineItem) : super(item) {}
}
