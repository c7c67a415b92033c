/*
 * Builds URLs by setting query parameters, and formats member numbers. appendParameter replaces
 * the value of an existing parameter or appends a new one, and appendMemberNum applies it to
 * member_num using the value stored in the preferences.
 */
package com.melveto.bookplayer

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object MelvetoURLUtil {

    fun appendMemberNum(url: String): String {
        return appendParameter(url, "member_num", BookPlayer.instance.preference?.memberNum)
    }

    fun appendParameter(url: String, key: String, value: String?): String {
        var url = url
        var from = 0
        var idx = -1
        // find "key=" that starts a parameter (preceded by '&' or '?')
        do {
            idx = url.indexOf(key + "=", from)
            val bBoundary = idx > 0 && (url.get(idx - 1) == '&' || url.get(idx - 1) == '?')
            if (bBoundary)
                from = 0
            else
                from = idx + 1
        } while (idx != -1 && from != 0)

        val bSep = url.contains("?")
        if (idx != -1) {
            if (bSep) {
                // Jumps past 'key=' and replaces the value up to the next '&' or the end. For
                // example, 'p?key=1&x=2' with value 7 becomes 'p?key=7&x=2'.
                idx = idx + key.length + 1
                val end = url.indexOf("&", idx)
                if (end != -1)
                    url = url.substring(0, idx) + value + url.substring(end)
                else
                    url = url.substring(0, idx) + value
            } else {
                url += "?" + key + "=" + value
            }
        } else {
            if (bSep)
                url += "&" + key + "=" + value
            else
                url += "?" + key + "=" + value
        }
        return url
    }

    fun memberNumUtf8(memberNum: String): String {
        if (memberNum.isEmpty())
            return ""
        // Only 36-character values are wrapped in braces and URL-encoded. Any other length returns
        // an empty string.
        if (memberNum.length == 36) {
            try {
                return URLEncoder.encode("{$memberNum}", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                // ignore
            }
        }
        return ""
    }

    fun memberNumBrace(memberNum: String): String {
        if (memberNum.isEmpty())
            return ""
        // Only 36-character values get braces. Other lengths are returned unchanged.
        if (memberNum.length == 36) {
            return "{$memberNum}"
        }
        return memberNum
    }

}
