/*
 * An exception built from either a message or a wrapped cause, with no extra fields.
 */
package com.melveto.bookplayer

class OrderInformationException : Exception {

    constructor(msg: String?): super(msg)

    constructor(e: Throwable?): super(e)

    companion object {
        private const val serialVersionUID = 2219667723205537250L
    }
}
