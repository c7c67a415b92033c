/*
 * Fills title, subtitle, publisher, author, reader_type and preview_url of a DownloadDTO from the
 * book_view XML for one book number. findBookInfo builds the query URL and fetches it through
 * UrlGet. findString then copies matching attributes of the row element into the same DTO, which
 * is returned.
 */
package com.melveto.hyoyeon.job

import com.melveto.mylibrary.dto.DownloadDTO
import com.telvetro.openoz.xml.XPathReader
import java.io.IOException
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class FindBookInfo: UrlGet() {
    @Throws(IOException::class)
    fun findBookInfo(book_num: String, dto: DownloadDTO): DownloadDTO {
        var url = "https://www.melveto.com/xml/book_view.asp?book_num=$book_num"
        // file_type must be non-null. When it is empty, the file_type parameter is left off the
        // query.
        if (dto.file_type!!.length > 0) {
            url += "&file_type=${dto.file_type}"
        }

        // The DTO is modified in place, so the caller's object and the return value are the same
        // instance.
        findString(get(url), dto)

        return dto
    }

    @Throws(IOException::class)
    private fun findString(ret: String, dto: DownloadDTO) {
        val reader = XPathReader(ret)
        val toNode: (String) -> Node? = { reader.read(it, XPathConstants.NODE) as Node? }
        val _root = toNode("/root")
        if (_root != null) {
            // Only the node returned for /root/row is read. A missing root or row leaves the DTO
            // unchanged.
            val element = toNode("/root/row")
            if (element != null) {
                val attrList = element.attributes
                val ln = attrList.length
                for (i in 0 until ln) {
                    val item = attrList.item(i)
                    fun nodeValid(name: String): Boolean {
                        return item.nodeType == Node.ATTRIBUTE_NODE && name == item.nodeName
                    }
                    // Each attribute is matched by name. Unknown attributes are ignored, and
                    // fields with no matching attribute keep their previous values.
                    when (true) {
                        nodeValid("title") -> {
                            dto.title = item.textContent
                        }
                        nodeValid("subtitle") -> {
                            dto.subtitle = item.textContent
                        }
                        nodeValid("publisher") -> {
                            dto.publisher = item.textContent
                        }
                        nodeValid("author") -> {
                            dto.author = item.textContent
                        }
                        nodeValid("reader_type") -> {
                            dto.reader_type = item.textContent
                        }
                        nodeValid("preview_url") -> {
                            dto.preview_url = item.textContent
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
