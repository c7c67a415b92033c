/*
 * Fetches the newest reading record for one downloaded book from a remote XML list service and
 * returns it as a ReadInfoDTO, or null. process looks the book up in the library manager and picks
 * the identifiers by service type. download then builds the query with makeUrlParam, fetches it
 * through the inherited get, and passes the text to findString. findString turns the attributes of
 * the row element into the dto field. Instance fields carry the identifiers from process to
 * makeUrlParam, and carry dto from findString back to process.
 */
package com.melveto.hyoyeon.manage

import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.telvetro.openoz.xml.XPathReader
import org.w3c.dom.Node
import javax.xml.xpath.XPathConstants

class DownloadLastReadInfo(private val download_id: Long, private val sub_id: Long) : UrlGet() {
    /**
     * Set true by download and by the early-exit branches, and set false again in the catch.
     * process returns dto only if this is still true after download.
     */
    private var isSuccess = false
    private var mylibrary: MyLibraryManager? = null
    private var book_num: String? = null
    private var split_num: String? = null
    private var file_type: String? = null
    private var member_num: String? = null
    private var error_num: String? = null
    /**
     * Stays null when the response has no row or the row's num is empty, so even a successful
     * fetch can return null.
     */
    private var dto: ReadInfoDTO? = null

    fun process(): ReadInfoDTO? {
        if (BookPlayer.instance.isConnectedNetwork()) {
            mylibrary = BookPlayer.instance.myLibraryManager
            mylibrary!!.let {
                val book = it.getBook(download_id)
                if (book != null) {
                    // Service type 2 takes split and file type from the serial looked up by
                    // sub_id, and book and member numbers from the book. Types 8 and 9 take all
                    // four from the series. Types 3, 4, 5, 11 and 12 skip the fetch. Any other
                    // type reads all four from the book itself.
                    when (book.getService_type()) {
                        2 -> {
                            // A missing serial counts as success with nothing to fetch, so process
                            // returns null at once.
                            val serial = it.getSerial(sub_id) ?: run {
                                isSuccess = true
                                return null
                            }
                            book_num = book.getBook_num()
                            split_num = serial.split_num
                            file_type = serial.file_type
                            member_num = book.getUser_num()
                        }
                        3, 4, 5, 11, 12 -> {
                            isSuccess = true
                            return null
                        }
                        8, 9 -> {
                            val series = it.getSeries(sub_id) ?: run {
                                isSuccess = true
                                return null
                            }
                            book_num = series.getBook_num()
                            split_num = series.getSplit_num()
                            file_type = series.getFile_type()
                            member_num = series.getUser_num()
                        }
                        else -> {
                            book_num = book.getBook_num()
                            split_num = book.getSplit_num()
                            file_type = book.getFile_type()
                            member_num = book.getUser_num()
                        }
                    }
                    // Any throwable from fetching or parsing is printed and swallowed. This
                    // includes a position that fails to parse. process then falls through to null.
                    try {
                        download()
                        if (isSuccess) {
                            return dto
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        isSuccess = false
                    }
                }
            }
        }
        return null
    }

    private fun download() {
        val rurl = "https://www.readerservice.example/xml/member_book_file_list.asp?" + makeUrlParam()
        error_num = findString(get("$rurl&scrapFlag=0"))
        isSuccess = true
    }

    private fun makeUrlParam(): String {
        // Values are joined as they are, with no URL encoding, and a null field becomes the text
        // "null". The result looks like member_num=M&book_num=B&split_num=S&file_type=F.
        var url = "member_num=$member_num"
        url = "$url&book_num=$book_num"
        url = "$url&split_num=$split_num"
        url = "$url&file_type=$file_type"
        return url
    }

    private fun findString(ret: String): String {
        val path = "/root"
        val reader = XPathReader(ret)
        fun toNode(rootPath: String) = reader.read(rootPath, XPathConstants.NODE) as Node?
        toNode(path) ?: return ""
        toNode("$path/row")?.let { row ->
            val nm = row.attributes
            // Only attribute nodes whose name matches exactly are accepted.
            fun validNodeName(nodeName: String, node: Node) = node.nodeType == Node.ATTRIBUTE_NODE && nodeName == node.nodeName
            var index: String? = null
            var info_type: String? = null
            var mark_time: String? = null
            var content: String? = null
            var mark_position: String? = null
            var memo: String? = null
            // Values of end_index, pen_color, memo and the device attributes are read but dropped.
            // The local memo holds scrap_title and ends up in mark_string.
            fun extraction(node: Node) {
                when {
                    validNodeName("num", node) -> index = node.textContent
                    validNodeName("scrap_date", node) -> mark_time = node.textContent
                    validNodeName("scrap_title", node) -> memo = node.textContent
                    validNodeName("file_name", node) -> content = node.textContent
                    validNodeName("start_index", node) -> mark_position = node.textContent
                    validNodeName("end_index", node) -> node.textContent
                    validNodeName("scrapFlag", node) -> info_type = node.textContent
                    validNodeName("pen_color", node) -> node.textContent
                    validNodeName("memo", node) -> node.textContent
                    validNodeName("OS_info", node) -> node.textContent
                    validNodeName("deviceKey", node) -> node.textContent
                    validNodeName("device_name", node) -> node.textContent
                }
            }
            // Attribute order does not matter, because each name fills its own variable.
            for (i in 0 until nm.length) extraction(nm.item(i))
            if (!index.isNullOrEmpty()) {
                dto = ReadInfoDTO().apply {
                    book_num = this@DownloadLastReadInfo.book_num
                    split_num = this@DownloadLastReadInfo.split_num
                    file_type = this@DownloadLastReadInfo.file_type
                    // A scrapFlag outside "0" to "3" leaves info_type at the DTO default.
                    info_type?.let {
                        when (it) {
                            "0" -> this.info_type = 0
                            "1" -> this.info_type = 1
                            "2" -> this.info_type = 2
                            "3" -> this.info_type = 3
                        }
                    }
                    this.mark_time = convertISOtime(mark_time)
                    this.content = content
                    // For audio files the stored position is multiplied by 1000, so "75" becomes
                    // 75000. For other files "75" stays 75.
                    if (FileFormat.isAudio(file_type)) {
                        this.mark_position = mark_position!!.toLong() * 1000
                    } else {
                        this.mark_position = mark_position!!.toLong()
                    }
                    this.mark_string = memo
                    this.upload_id = index?.toLong() ?: 0
                }
            }
        }
        // The return value is always empty, and download stores it in error_num.
        return ""
    }

    companion object {
        // Replaces the separator after the 10-character date part with a space.
        fun convertISOtime(time: String?): String {
            val dateLength = 10
            // A value such as "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm:ss". Values of 10
            // characters or fewer come back unchanged, and a null input throws on !!.
            if (time!!.length > dateLength) {
                val datePart = time.substring(0, dateLength)
                val timePart = time.substring(dateLength + 1)
                return "$datePart $timePart"
            }
            return time
        }
    }
}
