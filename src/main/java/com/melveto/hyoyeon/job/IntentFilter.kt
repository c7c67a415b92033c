/*
 * Reads a deep-link Uri: parse() picks an action code from its host, and for the melveto host also
 * its path, and fills the matching public fields from the raw query by searching for key= and
 * taking the text up to the next '&', URL-decoded as UTF-8. parse() must run first, since it sets
 * query and every find* helper, including the public findB2b, dereferences it with !!. Fields
 * whose keys are absent are left untouched, and parse itself never looks at the scheme;
 * isOurService checks that separately.
 */
package com.melveto.hyoyeon.job

import android.net.Uri
import com.melveto.bookplayer.BookPlayer
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * uri may be null at construction, but parse dereferences it with !! and throws
 * NullPointerException when it is still null.
 */
class IntentFilter(var uri: Uri?) {
    val name = "IntentFilter"
    var query: String? = null
    var shortcut: String? = null
    var book_num: String? = null
    var move: String? = null
    var order_num: String? = null
    var view: String? = null
    var serial_num: String? = null
    var cb: String? = null
    /**
     * Equal only to this same instance or to the string "IntentFilter"; unlike InitExtractFont,
     * two separate IntentFilter objects are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Checks the scheme of the uri argument, not the uri field, against APP_INTENT_SCHEME; the
     * comparison is case-sensitive.
     */
    fun isOurService(uri: Uri): Boolean {
        return APP_INTENT_SCHEME == uri.scheme
    }

    // Maps the uri's host and path to one of the DO_* codes, 0 when unknown
    fun parse(): Int {
        var ret = 0
        val host = uri!!.host
        val path = uri!!.path
        // The query stays encoded so each value is split on '&' before decoding, and an encoded
        // "%26" stays inside its value. A uri with no query reads as an empty one, so its find*
        // fields stay null.
        query = uri!!.encodedQuery ?: ""
        if (host != null) {
            when (host) {
                // Under the melveto host the path must match a constant exactly, including its
                // leading slash and case; any other path, or a null one, leaves ret at 0.
                HOST_MELVETO -> if (path != null) {
                    when (path) {
                        INSTALL_SHORTCUT_PAGE -> {
                            ret = DO_CREATE_SHORTCUT
                            findShortcut()
                        }
                        UNINSTALL_SHORTCUT_PAGE -> ret = DO_UNINSTALL_SHORTCUT
                        PREVIEW -> {
                            findBooknum()
                            ret = DO_PUT_PREVIEW
                        }
                        // This path returns DO_KCP without reading any query value.
                        HOST_KCP_PAY -> ret = DO_KCP
                        PRELISTEN -> {
                            findBooknum()
                            ret = DO_PUT_PRELISTEN
                        }
                        ORDER -> {
                            findOrder()
                            ret = DO_ORDER
                        }
                        DOWN -> {
                            findCB()
                            ret = DO_DOWN
                        }
                    }
                }
                // The move host ignores the path and only reads url.
                HOST_URL -> {
                    findMove()
                    ret = DO_MOVE
                }
                // The b2b host only returns the code; callUrl is read later by findB2b.
                HOST_B2B -> ret = DO_B2B
            }
        }
        return ret
    }

    private fun findShortcut() {
        val key = "name="
        var idx: Int
        var endIdx: Int
        var sub: String
        // The key is found by a case-sensitive substring search from index 0, so the first place
        // the text occurs wins. Example: query "name=My%20Book&x=1" gives idx 0, startIdx 5,
        // endIdx 14, sub "My%20Book", and shortcut "My Book".
        idx = query!!.indexOf(key, 0, false)
        if (idx > -1) {
            val startIdx = idx + key.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice; if it were, shortcut would keep its earlier value.
            try {
                shortcut = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    private fun findBooknum() {
        var idx: Int
        var startIdx: Int
        var endIdx: Int
        var sub: String
        val pre_book_num = "book_num="
        idx = query!!.indexOf(pre_book_num, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_book_num.length
            endIdx = query!!.indexOf("&", startIdx, false)
            // Without a later '&' the value runs to the end: "book_num=123" gives startIdx 9 and
            // book_num "123".
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                book_num = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    private fun findMove() {
        var idx: Int
        var startIdx: Int
        var endIdx: Int
        var sub: String
        val pre_url = "url="
        idx = query!!.indexOf(pre_url, 0, false)
        // These positions are only used when idx > -1, that is when url= was found.
        startIdx = idx + pre_url.length
        endIdx = query!!.indexOf("&", startIdx, false)
        if (idx > -1) {
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                // URLDecoder also turns '+' into a space, so "url=a+b" gives move "a b".
                move = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    fun findB2b(): B2BWebService? {
        val pre_callUrl = "callUrl="
        var idx: Int
        var startIdx: Int
        var endIdx: Int
        var sub: String
        idx = query!!.indexOf(pre_callUrl, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_callUrl.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                // If decoding failed, sub would keep the still-encoded text and be passed on as it
                // is.
                sub = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val pref = BookPlayer.instance.preference
            // Every hyphen is stripped from device_key, so "ab-cd-12" becomes "abcd12"; a null
            // preference or device_key throws NullPointerException.
            val uuid = Regex("-").replace(pref!!.device_key!!, "")
            return B2BWebService(uuid, sub)
        }
        return null
    }

    private fun findOrder() {
        var idx: Int
        var startIdx: Int
        var endIdx: Int
        var sub: String
        val pre_order_num = "order_num="
        // The three keys are looked up independently and each may be missing:
        // "order_num=77&view=list" sets order_num "77" and view "list" and leaves serial_num
        // untouched.
        idx = query!!.indexOf(pre_order_num, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_order_num.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                order_num = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        val pre_view = "view="
        idx = query!!.indexOf(pre_view, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_view.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                view = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        val pre_serial_num = "serial_num="
        idx = query!!.indexOf(pre_serial_num, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_serial_num.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                serial_num = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    private fun findCB() {
        var idx: Int
        var startIdx: Int
        var endIdx: Int
        var sub: String
        val pre_cb = "cb="
        idx = query!!.indexOf(pre_cb, 0, false)
        if (idx > -1) {
            startIdx = idx + pre_cb.length
            endIdx = query!!.indexOf("&", startIdx, false)
            sub = if (endIdx > -1) {
                query!!.substring(startIdx, endIdx)
            } else {
                query!!.substring(startIdx)
            }
            try {
                cb = URLDecoder.decode(sub, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * parse returns one of the DO_* codes; the host and path strings here are matched in its when
     * blocks by exact string equality.
     */
    companion object {
        const val DO_CREATE_SHORTCUT = 1
        const val DO_UNINSTALL_SHORTCUT = 2
        const val DO_PUT_PREVIEW = 3
        const val DO_OPEN_BOOKSHELF = 4
        const val DO_KCP = 5
        const val APP_INTENT_SCHEME = "bookcubeshelf"
        const val HOST_URL = "move"
        const val HOST_MELVETO = "melveto"
        const val HOST_B2B = "b2b"
        const val INSTALL_SHORTCUT_PAGE = "/installShortcut"
        const val UNINSTALL_SHORTCUT_PAGE = "/uninstallShortcut"
        const val DO_B2B = 6
        const val HOST_KCP_PAY = "/kcp_pay"
        const val PREVIEW = "/preview"
        const val PRELISTEN = "/prelisten"
        const val DO_MOVE = 7
        const val DO_PUT_PRELISTEN = 8
        const val ORDER = "/order"
        const val DO_ORDER = 9
        const val DOWN = "/down"
        const val DO_DOWN = 10
    }
}
