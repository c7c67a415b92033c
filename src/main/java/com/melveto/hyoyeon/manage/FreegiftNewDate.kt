/*
 * Fetches an XML document over HTTP and reports the new_date attribute of its row elements as a
 * string, or "false" when it cannot. The check getter is the entry point: it asks BookPlayer
 * whether the network is connected and only then calls readFreegitfNewDateInfo. That method
 * downloads through the inherited get, reads the /root node with XPathReader and walks its direct
 * children.
 */
package com.melveto.hyoyeon.manage

import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.UrlGet
import com.telvetro.openoz.xml.XPathReader
import org.json.JSONException
import org.w3c.dom.Node
import java.io.IOException
import javax.xml.xpath.XPathConstants

class FreegiftNewDate : UrlGet() {

    /**
     * freegift_new_date.asp 의 정보를 내려 받는다.
     *
     * @return row 의 new_date 속성 값, 없으면 "false"
     * @throws IOException
     * @throws JSONException
     */
    @Throws(IOException::class, JSONException::class)
    private fun readFreegitfNewDateInfo(): String? {
        val url = "https://www.melveto.com/xml/freegift_new_date.asp"
        val result = get(url)
        var new_date: String? = null
        val root = XPathReader(result).read("/root", XPathConstants.NODE) as Node?
        if (root != null) {
            val children = root.childNodes
            val childLen = children.length
            // Scans every direct child of root, so if several row elements carry new_date, the
            // last one read wins because new_date is overwritten each time.
            for (c in 0 until childLen) {
                val child = children.item(c)
                if (child != null && "row" == child.nodeName) {
                    val attributes = child.attributes
                    val attributeLen = attributes.length
                    for (a in 0 until attributeLen) {
                        val node = attributes.item(a)
                        if (node.nodeType == Node.ATTRIBUTE_NODE && "new_date" == node.nodeName) {
                            new_date = node.textContent
                        }
                    }
                }
            }
        }
        // isValidDate only tests for null, so any attribute value found is returned as is; a
        // missing root, row or attribute yields "false".
        return if (this.isValidDate(new_date)) {
            new_date
        } else {
            "false"
        }
    }

    @get:Throws(IOException::class, JSONException::class)
    val check: String?
        get() {
            val service = BookPlayer.getInstance()
            return if (service.isConnectedNetwork()) {
                this.readFreegitfNewDateInfo()
            } else "false"
        }

    private fun isValidDate(new_date: String?): Boolean {
        return new_date != null
    }

}
