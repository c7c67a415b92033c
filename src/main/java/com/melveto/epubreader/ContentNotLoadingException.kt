/*
 * Exception for content that fails to load; its constructors accept a message, a cause, both, or
 * neither.
 */
package com.melveto.epubreader

class ContentNotLoadingException : Exception {
    constructor()
    constructor(detailMessage: String?) : super(detailMessage)
    constructor(throwable: Throwable?) : super(throwable)
    constructor(detailMessage: String?, throwable: Throwable?) : super(detailMessage, throwable)

    companion object {
        private const val serialVersionUID = -1452765227199203176L
    }
}
