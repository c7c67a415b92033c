/*
 * Sends this version, plus must=must when requested, to the version check page with an inherited
 * GET, and returns the response text.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.AppEnvironment

import java.io.IOException

class VersionCheck(private val version: Int) : UrlGet() {

    @Throws(IOException::class)
    fun checkVersion(must: Boolean): String {
        var str = AppEnvironment.VERSION_CHECK_PAGE + "&version=" + this.version

        if (must) str += "&must=must"

        return get(str)
    }
}
