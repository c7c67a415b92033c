/*
 * DrmException subtype, so handlers that catch DrmException also catch it.
 */
package com.melveto.epubreader

class ExpireException : DrmException {
    constructor(msg: String?) : super(msg)
    constructor(e: Exception?) : super(e)

    companion object {
        private const val serialVersionUID = 8461720814322611782L
    }
}
