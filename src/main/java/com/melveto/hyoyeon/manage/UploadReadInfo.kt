/*
 * Syncs one locally stored ReadInfoDTO record with the reading server over HTTP. process() loads
 * the record by id and copies its book, split and file-type values into fields. It then resolves
 * member_num from the downloaded book according to its service type, and either deletes the record
 * on the server or uploads it. delete() and upload() both build their query through
 * makeUrlParam(), which reads those fields, so they only work after process() has set them.
 * findString() parses the XML reply into error_num and upload_id, and the caller reads isSuccess
 * after process() returns.
 */
package com.melveto.hyoyeon.manage

import android.os.Build

import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.telvetro.openoz.xml.XPathReader

import java.net.URLEncoder

import javax.xml.xpath.XPathConstants

import org.w3c.dom.Node

class UploadReadInfo(private val readinfo_id: Long, private val download_id: Long) : UrlGet() {
    private var book_num: String? = null
    private var split_num: String? = null
    private var file_type: String? = null
    private var upload_id: String? = null
    private var member_num: String? = null
    var error_num: String? = null
    var isSuccess = false

    fun process() {
        if (BookPlayer.instance.isConnectedNetwork()) {
            val manager = BookPlayer.instance.myLibraryManager!!
            val readInfo = manager.selectReadInfo(readinfo_id)
            if (readInfo != null) {
                // A live record that is already uploaded has nothing to send, so it counts as
                // success without any request.
                if (!readInfo.isDeleted && readInfo.isUploaded) {
                    isSuccess = true
                    return
                }
                book_num = readInfo.book_num
                split_num = readInfo.split_num
                file_type = readInfo.file_type
                val book = manager.getBook(download_id)
                if (book != null) {
                    // member_num is set only for service type 2, types 8 and 9, and the else
                    // branch; for 3, 4, 5, 11 and 12 it stays null, so the record is settled
                    // locally without a server call.
                    when (book.service_type) {
                        2 -> {
                            // For service type 2 the member number comes from the book itself, and
                            // only when a matching serial exists.
                            manager.findSerial(book.id, split_num!!, file_type!!)?.let {
                                member_num = book.user_num
                            }
                        }
                        3, 4, 5, 11, 12 -> {}
                        8, 9 -> {
                            manager.findSeries(book.id, book_num, split_num, file_type)?.let {
                                member_num = it.user_num
                            }
                        }
                        else -> {
                            manager.findBook(book_num, split_num, file_type)?.let {
                                member_num = it.user_num
                            }
                        }
                    }
                }
                if (readInfo.isDeleted) {
                    try {
                        // An exception from delete() skips deleteReadInfo and keeps the local row,
                        // but a non-zero error_num does not throw, so the row is still removed.
                        if (!member_num.isNullOrEmpty()) delete(readInfo) else isSuccess = true
                        manager.deleteReadInfo(readInfo)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        isSuccess = false
                    }
                } else if (!readInfo.isUploaded) {
                    try {
                        if (!member_num.isNullOrEmpty()) {
                            upload(readInfo)
                            // Resetting old_type to 0 means later uploads of this type-3 record
                            // send scrapFlag=3 instead of the migration form.
                            if (readInfo.info_type == 3) {
                                readInfo.old_type = 0
                            }
                        } else {
                            isSuccess = true
                        }
                        // The flag is set whenever upload() returns, even if the server replied
                        // with a non-zero error_num; only exceptions leave it unset.
                        readInfo.isUploaded = true
                        manager.updateReadInfoUploaded(readInfo)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        isSuccess = false
                    }
                }
            } else {
                isSuccess = true
            }
        } else {
            isSuccess = false
        }
    }

    private fun upload(readInfo: ReadInfoDTO) {
        var uploadUrl = "https://www.reader-service.example/xml/member_book_file_input.asp?" + makeUrlParam(readInfo)
        readInfo.mark_string?.let {
            uploadUrl += "&scrap_title=" + URLEncoder.encode(it, "utf-8")
        }
        readInfo.memo?.let {
            uploadUrl += "&memo=" + URLEncoder.encode(it, "utf-8")
        }
        // Only for non-zero info_type, and a color not in this table adds no pen_color parameter.
        if (readInfo.info_type != 0) {
            // 펜 색상 값을 서버 코드로 변환
            when (readInfo.color) {
                1207959296 -> uploadUrl += "&pen_color=0"
                1206787108 -> uploadUrl += "&pen_color=1"
                1702675830 -> uploadUrl += "&pen_color=2"
                1694528188 -> uploadUrl += "&pen_color=3"
                1701195153 -> uploadUrl += "&pen_color=4"
            }
        }
        readInfo.mark_progress?.let {
            uploadUrl += "&ratio=$it"
        }
        val ret = post(uploadUrl)
        findString(ret)
        // The reply's num attribute becomes the record's upload id; a non-numeric value throws
        // NumberFormatException, which process() catches.
        if (!upload_id.isNullOrEmpty()) {
            readInfo.upload_id = upload_id!!.toLong()
        }
        // Success requires error_num to be exactly "0".
        isSuccess = "0" == error_num
    }

    private fun delete(readInfo: ReadInfoDTO) {
        val deleteUrl = "https://www.reader-service.example/xml/member_book_file_delete.asp?" + makeUrlParam(readInfo)
        val ret = get(deleteUrl)
        findString(ret)
        isSuccess = "0" == error_num
    }

    private fun makeUrlParam(readInfo: ReadInfoDTO): String {
        var param = "member_num=$member_num"
        param += "&book_num=$book_num"
        param += "&split_num=$split_num"
        param += "&file_type=$file_type"
        // info_type 3 that came from type 2 is sent as scrapFlag=2 with migration=3; values
        // outside 0 to 3 add no scrapFlag.
        when (readInfo.info_type) {
            0 -> param += "&scrapFlag=0"
            1 -> param += "&scrapFlag=1"
            2 -> param += "&scrapFlag=2"
            3 -> {
                if (readInfo.old_type == 2) {
                    param += "&scrapFlag=2"
                    param += "&migration=3" // 이전된수집
                } else {
                    param += "&scrapFlag=3"
                }
            }
        }
        param += "&OS_info=android" + BookPlayer.getOsVersion()
        var key = BookPlayer.instance.preference!!.device_key!!
        // Dashes are stripped from the device key before it is sent.
        key = key.replace("-".toRegex(), "")
        param += "&deviceKey=$key"
        param += "&device_name=" + URLEncoder.encode(Build.MODEL, "utf-8")
        param += "&scrap_date=" + convertISOTtime(readInfo.mark_time)
        if (FileFormat.isEpub(file_type)) {
            readInfo.content?.let {
                param += "&file_name=" + URLEncoder.encode(it, "utf-8")
            }
        }
        // Audio positions are divided by 1000 before sending, so 12000 becomes 12; other formats
        // send the raw position.
        param += if (FileFormat.isAudio(file_type)) {
            "&start_index=" + readInfo.mark_position / 1000
        } else {
            "&start_index=" + readInfo.mark_position
        }
        param += "&end_index=" + readInfo.mark_position_end
        return param
    }

    /**
     * Only attributes of the first /root/row element are read; without root or row, error_num and
     * upload_id keep their previous values.
     */
    private fun findString(ret: String) {
        val xml = XPathReader(ret)
        if (xml.read("/root", XPathConstants.NODE) != null) {
            val node = xml.read("/root/row", XPathConstants.NODE) as Node?
            if (node != null) {
                val nodeList = node.attributes
                for (i in 0 until nodeList.length) {
                    val attr = nodeList.item(i)
                    if (attr.nodeType == Node.ATTRIBUTE_NODE && "error_num" == attr.nodeName) {
                        error_num = attr.textContent
                    } else if (attr.nodeType == Node.ATTRIBUTE_NODE && "num" == attr.nodeName) {
                        upload_id = attr.textContent
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A string longer than 10 characters has its 11th character replaced by T, so yyyy-MM-dd
         * HH:mm:ss becomes yyyy-MM-ddTHH:mm:ss; shorter strings pass unchanged and null throws.
         */
        fun convertISOTtime(time: String?): String {
            var time = time!!
            if (time.length > 10) {
                val date = time.substring(0, 10)
                val time2 = time.substring(11)
                time = "${date}T$time2"
            }
            return time
        }
    }
}
