/*
 * Fetches the notice XML from AppEnvironment.NOTICE_URL and maps it into a NoticeDTO. findNotice
 * does the HTTP get through UrlGet, and findString reads each field with XPath.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.AppEnvironment
import com.melveto.mylibrary.dto.NoticeDTO
import com.telvetro.openoz.xml.XPathReader
import java.io.IOException
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class CheckNotice: UrlGet() {
    @Throws(IOException::class)
    fun findNotice(): NoticeDTO? {
        val ret = get(AppEnvironment.NOTICE_URL)
        // An empty or null response means there is no notice, rather than an error.
        if (ret.isNullOrEmpty())
            return null

        return findString(ret)
    }

    @Throws(IOException::class)
    private fun findString(ret: String): NoticeDTO? {
        val reader = XPathReader(ret)
        // This is a shorthand that evaluates an XPath to a single Node, or null when it is absent.
        val toNode: (String) -> Node? = { reader.read(it, XPathConstants.NODE) as Node? }
        var element: Node?
        element = toNode("/notice")
        // The document must have a /notice root. Otherwise the result is null, even if other
        // elements exist.
        if (element != null) {
            val notice = NoticeDTO()
            element = toNode("/notice/id")
            if (element != null) {
                try {
                    // A missing or non-numeric id is swallowed, leaving NoticeDTO's default.
                    // version_int below is handled the same way.
                    notice.id = element.textContent!!.toLong()
                } catch (ex: Throwable) { }
            }

            element = toNode("/notice/os")
            // Each text field becomes null when its element is absent.
            notice.os = element?.textContent

            element = toNode("/notice/os_version")
            notice.os_version = element?.textContent

            element = toNode("/notice/app_name")
            notice.app_name = element?.textContent

            element = toNode("/notice/app_version")
            notice.app_version = element?.textContent

            element = toNode("/notice/version_int")
            if (element != null) {
                try {
                    notice.version_int = element.textContent!!.toInt()
                } catch (ex: Throwable) { }
            }

            element = toNode("/notice/begin_date")
            notice.begin_date = element?.textContent

            element = toNode("/notice/end_date")
            notice.end_date = element?.textContent

            element = toNode("/notice/title")
            notice.title = element?.textContent

            element = toNode("/notice/message")
            notice.message = element?.textContent

            element = toNode("/notice/url")
            notice.url = element?.textContent

            return notice
        }
        return null
    }
}
