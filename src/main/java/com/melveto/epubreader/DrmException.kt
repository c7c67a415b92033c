/*
 * Open exception base that carries either a message or a wrapped cause.
 */
package com.melveto.epubreader

open class DrmException : Exception {
    constructor(msg: String?) : super(msg)
    constructor(e: Exception?) : super(e)

    companion object {
        private const val serialVersionUID = 1143997284274398077L
    }
}
