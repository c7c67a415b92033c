/*
 * Pairs a NavPoint with an integer depth, which starts at zero.
 */
package com.melveto.epub

class NavMapItem {
    var depth = 0
    var navPoint: NavPoint? = null
}
