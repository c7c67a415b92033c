/*
 * Asks the server whether a member has a new notice, returning the reply's new_notice_display_yn
 * value, or "false" when offline or when the reply is empty or lacks that key.
 */
package com.melveto.hyoyeon.manage

import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.UrlGet

import org.json.JSONObject

class UserAlamInfo(private val memberNum: String) : UrlGet() {

    /**
     * 유저의 알림 정보 확인
     *
     * @return 응답의 new_notice_display_yn 값, 없으면 "false"
     */
    private fun readAlamInfo(): String {
        val url = "https://www.reader-service.example/xml/alarm_new_check.asp"
        // The base URL has no "?", so member_num becomes the first query parameter.
        val urlParam = (if (url.lastIndexOf("?") != -1) "&" else "?") + "member_num=$memberNum"
        val result = get(url + urlParam)
        var new_display_yn = "false"
        if (result.isNotEmpty()) {
            val root = JSONObject(result)
            if (root.has("new_notice_display_yn")) {
                new_display_yn = root.getString("new_notice_display_yn")
            }
        }
        return new_display_yn
    }

    /**
     * Each read sends a new request when connected; nothing is cached.
     */
    val check: String
        get() = if (BookPlayer.instance.isConnectedNetwork()) {
            readAlamInfo()
        } else {
            "false"
        }
}
