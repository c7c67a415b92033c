package com.melveto.epub

/**
 * One navPoint of the navigation map: its id, playOrder and class attributes, the navLabel text
 * and the content src it points to.
 */
class NavPoint {
    var id: String? = null
    var playOrder: String? = null
    var clazz: String? = null
    var navLabel: String? = null
    var content: String? = null
}
