/*
 * Fetches a sample-book list as XML from AppEnvironment.MELVETO_INIT_SAMPLE through the inherited
 * get, turns each row element into a DownloadDTO, registers them with the library manager and
 * hands them to BookImgDownload. The preference flag isDownloadFreeBook is set and saved at the
 * end of doProcess, so it is written even for an empty list but not when an earlier step throws.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.ui.ProgressReceive
import com.telvetro.openoz.xml.XPathReader
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class InitSampleDownload : UrlGet() {
    val name = "InitSampleDownload"
    override fun equals(other: Any?): Boolean {
        return this === other || other is InitSampleDownload || name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    @Throws(Exception::class)
    fun doProcess(receive: ProgressReceive?) {
        val pref = BookPlayer.instance.preference
        // The cast holds because findString always builds an ArrayList.
        val vs = findDownload() as ArrayList<DownloadDTO>
        if (vs.size > 0) {
            val mylibMan = BookPlayer.instance.myLibraryManager
            mylibMan!!.addMyLibrary(vs)
            val img = BookImgDownload(vs)
            // With a receiver the image download is given it; otherwise its no-argument doProcess
            // runs.
            if (receive != null) {
                img.doProcess(receive)
            } else {
                img.doProcess()
            }
        }
        pref!!.isDownloadFreeBook = true
        pref.save()
    }

    private fun findDownload(): List<DownloadDTO> {
        val ret = get(AppEnvironment.MELVETO_INIT_SAMPLE)
        return findString(ret)
    }

    private fun findString(ret: String): List<DownloadDTO> {
        val reader = XPathReader(ret)
        val dtos = ArrayList<DownloadDTO>()
        // Null when the XML has no top-level element named root, which gives an empty list.
        val root = reader.read("/root", XPathConstants.NODE) as Node?
        if (root != null) {
            val rootNodes = root.childNodes
            val rootLength = rootNodes.length
            var dto: DownloadDTO
            for (i in 0 until rootLength) {
                val section = rootNodes.item(i)
                // childNodes also holds text and other nodes between elements, so only nodes named
                // row become DTOs.
                if (section != null && "row" == section.nodeName) {
                    dto = DownloadDTO()
                    // Every row gets service_type 5 and an empty user_num, whatever its
                    // attributes.
                    dto.service_type = 5
                    dto.user_num = ""
                    val attrs = section.attributes
                    val attrLength = attrs.length
                    // Attributes are matched by exact name; unknown ones are skipped and a missing
                    // one leaves that field as DownloadDTO() set it. For example <row
                    // book_num="12" title="A"/> gives book_num "12" and title "A".
                    for (j in 0 until attrLength) {
                        val attr = attrs.item(j)
                        // True when the node is an attribute with the given name
                        val validNodeName = { key: String ->
                            attr.nodeType == Node.ATTRIBUTE_NODE && key == attr.nodeName
                        }
                        if (validNodeName("book_num")) {
                            dto.book_num = attr.textContent
                        } else if (validNodeName("split_num")) {
                            dto.split_num = attr.textContent
                        } else if (validNodeName("file_type")) {
                            dto.file_type = attr.textContent
                        } else if (validNodeName("title")) {
                            dto.title = attr.textContent
                        } else if (validNodeName("author")) {
                            dto.author = attr.textContent
                        } else if (validNodeName("publisher")) {
                            dto.publisher = attr.textContent
                        } else if (validNodeName("series_num")) {
                            dto.series_num = attr.textContent
                        }
                    }
                    // A row is added even when it carried none of the known attributes.
                    dtos.add(dto)
                }
            }
        }
        return dtos
    }

}
