/*
 * Declares a contract for certifying access, reading named or unnamed content as streams or bytes,
 * and reporting expiry, metadata, errors and closing.
 */
package com.melveto.drm

import java.io.IOException
import java.io.InputStream

interface Drm {
    fun isCertified(): Boolean

    @Throws(IOException::class)
    fun certify(): Boolean

    @Throws(IOException::class)
    fun request(fileName: String): InputStream

    fun request(): ByteArray

    @Throws(IOException::class)
    fun requestToByte(fileName: String): ByteArray

    fun getExpire(): Long
    fun getMeta(key: String): String?
    fun getErrorCode(): Int
    fun getErrorMessage(): String?
    fun close()
}
