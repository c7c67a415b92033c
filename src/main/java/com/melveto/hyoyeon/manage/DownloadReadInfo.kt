/*
 * Downloads every reading record for one downloaded book from the remote XML service and merges
 * them into the local library and into the open EPUB document. process picks the identifiers by
 * service type, in the same way as DownloadLastReadInfo. download fetches the list, and findString
 * turns each row child of /root into a ReadInfoDTO added to readList. mergeReadInfo passes
 * readList to the library's delete call, then splits the downloaded records into inserts and
 * updates against what is stored locally. It then applies the returned removals, the inserts and
 * the updates to the current document's scraps. isSuccess and error_num are public so callers can
 * inspect the outcome after process.
 */
package com.melveto.hyoyeon.manage

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.telvetro.openoz.xml.XPathReader
import org.w3c.dom.Node
import java.io.IOException
import java.util.ArrayList
import javax.xml.xpath.XPathConstants

class DownloadReadInfo(private val download_id: Long, private val sub_id: Long) : UrlGet() {
    /**
     * Without network this stays false. A missing book, serial or series, or a skipped service
     * type, sets it true with nothing merged.
     */
    var isSuccess = false
    var error_num: String? = null
    private var mylibrary: MyLibraryManager? = null
    private var book_num: String? = null
    private var split_num: String? = null
    private var file_type: String? = null
    private var member_num: String? = null
    /**
     * Filled by findString with one entry per row that has a num, then read by mergeReadInfo.
     */
    private val readList: ArrayList<ReadInfoDTO> = ArrayList()

    fun process() {
        if (BookPlayer.instance.isConnectedNetwork()) {
            mylibrary = BookPlayer.instance.myLibraryManager
            mylibrary!!.let {
                val book = it.getBook(download_id)
                if (book != null) {
                    when (book.getService_type()) {
                        2 -> {
                            val serial = it.getSerial(sub_id) ?: run {
                                isSuccess = true
                                return
                            }
                            book_num = book.getBook_num()
                            split_num = serial.split_num
                            file_type = serial.file_type
                            member_num = book.getUser_num()
                        }
                        3, 4, 5, 11, 12 -> {
                            isSuccess = true
                            return
                        }
                        8, 9 -> {
                            val series = it.getSeries(sub_id) ?: run {
                                isSuccess = true
                                return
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
                    try {
                        download()
                        // The merge runs inside the same try, so an exception there is also
                        // printed and clears isSuccess.
                        if (isSuccess) {
                            mergeReadInfo()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        isSuccess = false
                    }
                } else {
                    // A download_id with no stored book counts as success with nothing to merge.
                    isSuccess = true
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun download() {
        val rurl = "https://www.readerservice.example/xml/member_book_file_list.asp?" + makeUrlParam()

        // Unlike DownloadLastReadInfo, no scrapFlag parameter is added, so the full list query is
        // sent.
        error_num = findString(get(rurl))
        isSuccess = true

    }

    private fun makeUrlParam(): String {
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
        toNode(path)?.let { root ->
            val nl = root.childNodes
            // All child nodes of root are visited. Text and whitespace nodes fall through the
            // "row" name check.
            for (i in 0 until nl.length) {
                val n = nl.item(i)
                n ?: continue

                if ("row" == n.nodeName) {
                    n.attributes.let { nm ->
                        fun validNodeName(nodeName: String, node: Node) = node.nodeType == Node.ATTRIBUTE_NODE && nodeName == node.nodeName
                        var index: String? = null
                        var info_type: String? = null
                        var recode_time: String? = null
                        var content: String? = null
                        var start_index: String? = null
                        var end_index: String? = null
                        var color: String? = null
                        var memo: String? = null
                        var progress: String? = null
                        var scrap_title: String? = null

                        // Every listed attribute except OS_info, deviceKey and device_name is
                        // kept. ratio is stored unconverted as mark_progress.
                        fun extraction(node: Node) {
                            when {
                                validNodeName("num", node) -> index = node.textContent
                                validNodeName("scrap_date", node) -> recode_time = node.textContent
                                validNodeName("scrap_title", node) -> scrap_title = node.textContent
                                validNodeName("file_name", node) -> content = node.textContent
                                validNodeName("start_index", node) -> start_index = node.textContent
                                validNodeName("end_index", node) -> end_index = node.textContent
                                validNodeName("scrapFlag", node) -> info_type = node.textContent
                                validNodeName("pen_color", node) -> color = node.textContent
                                validNodeName("memo", node) -> memo = node.textContent
                                validNodeName("OS_info", node) -> node.textContent
                                validNodeName("deviceKey", node) -> node.textContent
                                validNodeName("device_name", node) -> node.textContent
                                validNodeName("ratio", node) -> progress = node.textContent
                            }
                        }
                        for (i in 0 until nm.length) {
                            val node = nm.item(i)
                            extraction(node)
                        }
                        // Rows without a num attribute produce no record.
                        if (!index.isNullOrEmpty()) {
                            ReadInfoDTO().apply {
                                book_num = this@DownloadReadInfo.book_num
                                split_num = this@DownloadReadInfo.split_num
                                file_type = this@DownloadReadInfo.file_type
                                info_type?.let {
                                    when (it) { //0부터 시작
                                        "0" -> this.info_type = 0
                                        "1" -> this.info_type = 1
                                        "2" -> this.info_type = 2
                                        "3" -> this.info_type = 3
                                    }
                                }
                                this.mark_time = convertISOtime(recode_time)
                                this.content = content
                                // A row without start_index makes !! throw. process catches it, so
                                // no row of this download is merged.
                                this.mark_position = start_index!!.toLong()
                                // End position and colour are set only for info_type 2 or 3. For
                                // example, pen_color "1" maps to HIGHLIGHT_COLOR_RED. Other types
                                // keep the DTO defaults for both.
                                if (this.info_type == 2 || this.info_type == 3) {
                                    this.mark_position_end = end_index!!.toLong()
                                    // pen_color index to highlight colour
                                    color?.let {
                                        when (it) { //0부터 시작
                                            "0" -> this.color = ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW
                                            "1" -> this.color = ViewerEnvironment.HIGHLIGHT_COLOR_RED
                                            "2" -> this.color = ViewerEnvironment.HIGHLIGHT_COLOR_GREEN
                                            "3" -> this.color = ViewerEnvironment.HIGHLIGHT_COLOR_BLUE
                                            "4" -> this.color = ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE
                                        }
                                    }
                                }
                                this.mark_string = scrap_title
                                this.mark_progress = progress
                                this.upload_id = index?.toLong() ?: 0L
                                this.memo = memo
                            }.also { readList += it }
                        }
                    }
                }
            }
        }
        return ""
    }

    private fun mergeReadInfo() {
        // The delete runs before selectReadInfo, so found reflects the library after the removal.
        // Records of info_type 0 are still part of readList passed here.
        val removed = mylibrary!!.deleteReadInfoNotIncludeUploadId(book_num, split_num, file_type, readList, false)
        val found = mylibrary!!.selectReadInfo(book_num, split_num, file_type)
        val insertList = ArrayList<ReadInfoDTO>()
        val updateList = ArrayList<ReadInfoDTO>()
        if (found != null) {
            for (item in readList) {
                // Records of info_type 0 are never inserted or updated here.
                if (item.info_type == 0) {
                    continue
                }
                // 1: unchanged, 2: changed, otherwise new
                var order = -1
                // Matching is by upload_id. A matched item takes the local id, so the update
                // targets the existing row.
                val existsId = isExistsUploadId(found, item)
                if (existsId != null) {
                    item.id = existsId.id
                    // Only info_type and mark_time are compared. A record whose position or colour
                    // differs but whose two fields match counts as unchanged and is not written.
                    if (item.info_type == existsId.info_type && item.mark_time == existsId.mark_time) {
                        order = 1
                    } else {
                        order = 2
                    }
                }
                when (order) {
                    1 -> {
                    }
                    2 -> {
                        item.isDeleted = false
                        item.isUploaded = true
                        updateList += item
                    }
                    else -> {
                        item.isDeleted = false
                        item.isUploaded = true
                        insertList += item
                    }
                }
            }
        } else {
            // With nothing selected locally, every record that is not of info_type 0 is inserted.
            for (item in readList) {
                if (item.info_type == 0) {
                    continue
                }
                item.isDeleted = false
                item.isUploaded = true
                insertList += item
            }
        }
        // Both calls are made even when the lists are empty.
        mylibrary!!.insertReadInfo(insertList)
        mylibrary!!.updateReadInfo(updateList)

        // Library changes happen regardless, but document scraps change only while an EPUB
        // document is open.
        val epubDocument = BookPlayer.instance.epubDocument
        if (epubDocument != null) {
            removed?.let {
                for (item in removed) {
                    // Records with no content are skipped, since content identifies the scrap in
                    // the document.
                    item.content ?: continue
                    epubDocument.removeScrap(item.content!!, item.mark_position, item.mark_position_end)
                }
            }
            // addScrap also receives info_type.
            for (item in insertList) {
                item.content ?: continue
                // HIGHLIGHT_COLOR_UNDERLINE is argb(101, 102, 45, 145), the pen_color "4" value. Only
                // that colour passes 1.
                epubDocument.addScrap(item.content, item.mark_position, item.mark_position_end, item.info_type, if (item.color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0, item.color)
            }
            for (item in updateList) {
                item.content ?: continue
                // modifyScrap does not receive info_type. The underline flag follows the same
                // colour test as for inserts.
                epubDocument.modifyScrap(item.content!!, item.mark_position, item.mark_position_end, if (item.color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0, item.color)
            }
        }
    }

    companion object {
        // Replaces the separator after the 10-character date part with a space.
        fun convertISOtime(time: String?): String {
            val dateLength = 10
            if (time!!.length > dateLength) {
                val datePart = time.substring(0, dateLength)
                val timePart = time.substring(dateLength + 1)
                return "$datePart $timePart"
            }
            return time
        }

        /**
         * Linear search that returns the first stored record with the same upload_id, or null if
         * none matches.
         */
        fun isExistsUploadId(exists: ArrayList<ReadInfoDTO>, item: ReadInfoDTO): ReadInfoDTO? {
            for (it in exists) {
                if (it.upload_id == item.upload_id) {
                    return it
                }
            }
            return null
        }
    }
}
