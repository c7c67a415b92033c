/*
 * Fetches the free-sample list XML from AppEnvironment.MELVETO_FREE_SAMPLE and turns each row into
 * a DownloadDTO. download calls findDownload, which does the HTTP get through UrlGet and parses
 * the result with findString. The list is then passed to MyLibraryManager.addMyLibrary. doProcess
 * is the outer entry point and returns the same list as download. Equality is by a fixed name, so
 * instances are interchangeable in collections.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.AppEnvironment
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.telvetro.openoz.xml.XPathReader
import java.io.IOException
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class FreeSampleDownload(
    private val mylibraryManager: MyLibraryManager
): UrlGet() {
    private val name = "FreeSampleDownload"

    /**
     * Equality is by the fixed name: an instance equals any FreeSampleDownload and the String
     * "FreeSampleDownload". hashCode
     * returns that string's hash, so the two agree.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is FreeSampleDownload || name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    @Throws(IOException::class)
    fun doProcess(): ArrayList<DownloadDTO> {
        val downloads = download()

        return downloads
    }

    /**
     * 무료 표본 다운로드
     */
    @Throws(IOException::class)
    fun download(): ArrayList<DownloadDTO> {
        var dtos = findDownload()
        // If addMyLibrary returns null, the parsed list is returned instead, so the result is
        // never null.
        dtos = mylibraryManager.addMyLibrary(dtos) ?: dtos

        return dtos
    }

    /**
     * 무료 표본 XML 정보를 받는다.
     */
    @Throws(IOException::class)
    private fun findDownload(): ArrayList<DownloadDTO> {
        val ret = get(AppEnvironment.MELVETO_FREE_SAMPLE)

        return findString(ret)
    }

    @Throws(IOException::class)
    private fun findString(ret: String):ArrayList<DownloadDTO> {
        val reader = XPathReader(ret)
        val arDownload = arrayListOf<DownloadDTO>()

        // Without a /root element the result is an empty list.
        val _root = reader.read("/root", XPathConstants.NODE) as Node?
        if (_root != null) {
            // Only direct children of root named "row" are used, so text nodes and other elements
            // are skipped.
            val rows = _root.childNodes
            var i = 0
            val ln = rows.length
            while (i < ln) {
                val row = rows.item(i)
                if (row != null) {
                    if ("row" == row.nodeName) {
                        val dto = DownloadDTO()
                        // Every row starts with service_type 5 and an empty user_num before its
                        // attributes are applied.
                        dto.service_type = 5
                        dto.user_num = ""
                        val attrList = row.attributes
                        var j = 0
                        val nn = attrList.length
                        while (j < nn) {
                            val item = attrList.item(j)
                            fun nodeValid(name: String): Boolean {
                                return item.nodeType == Node.ATTRIBUTE_NODE && name == item.nodeName
                            }

                            // Unrecognised attributes are ignored, and absent ones leave the DTO
                            // defaults.
                            when (true) {
                                nodeValid("book_num") -> {
                                    dto.book_num = item.textContent
                                }
                                nodeValid("split_num") -> {
                                    dto.split_num = item.textContent
                                }
                                nodeValid("file_type") -> {
                                    dto.file_type = item.textContent
                                }
                                nodeValid("title") -> {
                                    dto.title = item.textContent
                                }
                                nodeValid("author") -> {
                                    dto.author = item.textContent
                                }
                                nodeValid("publisher") -> {
                                    dto.publisher = item.textContent
                                }
                                nodeValid("series_num") -> {
                                    dto.series_num = item.textContent
                                }
                                else -> {}
                            }
                            j++
                        }
                        // A row is added even when it has no book_num attribute.
                        arDownload.add(dto)
                    }
                }
                i++
            }
        }

        return arDownload
    }

}
