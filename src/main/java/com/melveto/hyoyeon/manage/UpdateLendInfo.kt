/*
 * Refreshes the locally stored lend record of a downloaded book from the server's lend-info XML.
 * process() finds the lend, readLendInfo() builds the request URL and fetches it, and findString()
 * sends the reply to one of three parsers that fill either error_num/error_desc or dto; one format
 * needs a second request to get the license and contents paths. process() then reads those fields
 * to record a return on expiry, or to download a new license file and save the new expiry and
 * paths. State lives in fields filled during one run, and failures are stored in excepiton instead
 * of being thrown.
 */
package com.melveto.hyoyeon.manage

import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.util.Downloader
import com.telvetro.openoz.xml.XPathReader
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * A series_id of 0 means a single lend; any other value picks the lend inside a package identified
 * by download_id and series_id.
 */
class UpdateLendInfo(private val download_id: Long, private val series_id: Long) : UrlGet(), Runnable {

    private var mylibrary: MyLibraryManager? = null

    private var lendinfo_path: String? = null
    private var dto: LendDTO? = null

    /** API 요청 URL의 응답  */
    var response: String? = null
    /** 성공여부  */
    private var isSuccess: Boolean = false

    /** 에러명  */
    private var error_num: String? = null
    /** 에러내용  */
    private var error_desc: String? = null

    private var bookfileFolder: String? = null
    private var book_num: String? = null
    private var split_num: String? = null

    /** 예외 (Exception)  */
    var excepiton: Exception? = null

    /**
     * Returns without changes when offline, when no lend or lendinfo_path exists, or when the
     * reply is an error or carries no lendInfo.
     */
    private fun process() {
        if (!BookPlayer.getInstance().isConnectedNetwork()) {
            return
        }

        mylibrary = BookPlayer.getInstance().myLibraryManager
        val lend: LendDTO?
        if (series_id == 0L) {
            lend = mylibrary!!.findLend(download_id)
        } else {
            lend = mylibrary!!.findLendPackage(download_id, series_id)
        }
        if (lend == null) {
            return
        }
        lendinfo_path = lend.lendinfo_path
        if (lendinfo_path.isNullOrEmpty()) {
            return
        }

        try {
            readLendInfo()
            // isSuccess is false when the server sent a non-"0" error code; dto stays null when
            // the reply had no lendInfo element.
            if (!isSuccess || dto == null) {
                return
            }

            val book = mylibrary!!.getBook(download_id)
            // When expired, only the return time is written, and only if the book row exists; in
            // the package case every lend of the package gets it.
            if (dto!!.isExpired) {
                if (book != null) {
                    book.expire_date = dto!!.return_time
                    mylibrary!!.updateExpireDate(book)

                    if (series_id == 0L) {
                        lend.expire_time = dto!!.return_time
                        mylibrary!!.updateLend(lend)
                    } else {
                        // This one-argument lookup returns all lends of the package; a null result
                        // throws at lends!! and ends up in the catch below.
                        val lends = mylibrary!!.findLendPackage(download_id)

                        for (l in lends!!) {
                            l.expire_time = dto!!.return_time
                            mylibrary!!.updateLend(l)
                        }
                    }
                }
                return
            }

            // Refresh is considered when the server expiry is later than the stored one, the book
            // was never downloaded, or the stored lend lacks a license or contents path.
            if (BookPlayer.parseDate(dto!!.expire_time).after(BookPlayer.parseDate(lend.expire_time))
                    || (book != null && book.download_time == null)
                    || lend.license_path == null || lend.contents_path == null) {
                // 라이선스 또는 콘텐츠 경로가 바뀐 경우에만 갱신
                if ((dto!!.license_path != null && dto!!.license_path != lend.license_path)
                        || (dto!!.contents_path != null && dto!!.contents_path != lend.contents_path)) {
                    lend.expire_time = dto!!.expire_time
                    lend.license_path = dto!!.license_path
                    lend.contents_path = dto!!.contents_path
                    lend.mw_view_path = dto!!.mw_view_path

                    // These fields must be set before download(), which builds the target file
                    // from them.
                    bookfileFolder = BookPlayer.getInstance().appEnvironment!!.defaultBookshelfPath
                    if (book != null) {
                        book_num = book.book_num
                        split_num = dto!!.split_num

                        // If the download throws, the catch below runs before the expire date and
                        // lend are saved, though the lend object was already changed in memory.
                        download(dto!!.license_path)

                        book.expire_date = dto!!.expire_time
                        mylibrary!!.updateExpireDate(book)

                        mylibrary!!.updateLend(lend)
                    }
                }
            }

        } catch (e: Exception) {
            excepiton = e
            e.printStackTrace()
        }

    }

    override fun run() {
        process()
    }

    /**
     * Appends devicekey (dashes removed, so "ab-cd" becomes "abcd") and bcdmm=2 to the stored
     * path, then fetches and parses the reply.
     */
    @Throws(IOException::class)
    private fun readLendInfo() {
        var api_url = lendinfo_path!!
        val device_key = BookPlayer.getInstance().preference!!.device_key!!.replace("-", "")

        val separator = api_url.lastIndexOf("?")

        // A parameter is added only when its name does not appear after the last "?"; for example
        // "lend?id=3" becomes "lend?id=3&devicekey=abcd&bcdmm=2", while "lend?devicekey=x" only
        // gains "&bcdmm=2".
        if (separator != -1) {
            val k_separator = api_url.lastIndexOf("devicekey")

            if (k_separator == -1 || k_separator < separator) {
                api_url += "&devicekey=" + device_key
            }

            val d_mode_separator = api_url.lastIndexOf("bcdmm")

            if (d_mode_separator == -1 || d_mode_separator < separator) {
                api_url += "&bcdmm=2"
            }
        } else {
            api_url += "?devicekey=" + device_key

            api_url += "&bcdmm=2"
        }

        response = get(api_url)

        findString(response)

        // Checked after parsing, so an error found in the second book-file request also marks the
        // run as failed.
        isSuccess = (error_num == null || error_num == "0")
    }

    /**
     * Chooses the parser by root element: /error, then /bookplayer, otherwise the older /lendInfo
     * layout.
     */
    private fun findString(ret: String?) {
        val xpath = XPathReader(ret)

        fun searchNode(expression: String): Node? {
            return xpath.read(expression, XPathConstants.NODE) as Node?
        }

        if (searchNode("/error") != null) { // 1. error.xml
            error_num = searchNode("/error/code")?.textContent
            error_desc = searchNode("/error/desc")?.textContent
        } else if (searchNode("/bookplayer") != null) { // 2. xsd 정의된 xml
            findStringV2(xpath)
        } else { // 3. lendInfo.xml
            findStringV1(xpath)
        }
    }

    /**
     * The older layout carries every field, license and contents paths included; a missing
     * expire_yn leaves isExpired at the LendDTO default.
     */
    private fun findStringV1(xpath: XPathReader) {
        fun searchNode(expression: String): Node? {
            return xpath.read(expression, XPathConstants.NODE) as Node?
        }

        if (searchNode("/lendInfo") != null) {
            dto = LendDTO()

            dto!!.create_time = searchNode("/lendInfo/create_time")?.textContent

            dto!!.expire_time = searchNode("/lendInfo/expire_time")?.textContent

            searchNode("/lendInfo/expire_yn")?.let {
                dto!!.isExpired = "Y".equals(it.textContent, ignoreCase = true)
            }

            dto!!.return_time = searchNode("/lendInfo/return_time")?.textContent

            dto!!.license_path = searchNode("/lendInfo/license_path")?.textContent
            dto!!.contents_path = searchNode("/lendInfo/contents_path")?.textContent
            dto!!.lendinfo_path = searchNode("/lendInfo/lendinfo_path")?.textContent

            dto!!.mw_view_path = searchNode("/lendInfo/mw_view_path")?.textContent
            dto!!.split_num = searchNode("/lendInfo/split_num")?.textContent
        }
    }

    /**
     * A missing error_num element or a value of "0" counts as success; any other value is stored
     * as the error.
     */
    private fun findStringV2(xpath: XPathReader) {
        fun searchNode(expression: String): Node? {
            return xpath.read(expression, XPathConstants.NODE) as Node?
        }

        fun searchElement(expression: String): Element? {
            return xpath.read(expression, XPathConstants.NODE) as Element?
        }

        val error_code = searchNode("/bookplayer/error_num")

        if (error_code != null && "0" != error_code.textContent) {
            error_num = error_code.textContent

            error_desc = searchNode("/bookplayer/error_msg")?.textContent
        } else { // 파일 다운로드를 직접 수행해야 하는 국면
            val cert = searchElement("/bookplayer/cert")
            // DOM getAttribute returns "" for a missing attribute, so an absent element and an
            // absent attribute look the same below.
            val cert_drm: String = if (cert != null) cert.getAttribute("drm") else ""
            val download = searchElement("/bookplayer/download")
            val download_url: String = if (download != null) download.getAttribute("url") else ""
            // 기타 정보
            val otnNode = searchNode("/bookplayer/otn")
            val otn: String = if (otnNode != null) otnNode.textContent else ""
            val hashNode = searchNode("/bookplayer/hash")
            val hash: String = if (hashNode != null) hashNode.textContent else ""

            // This lendInfo has no license or contents paths; they come from the book-file request
            // below.
            if (searchNode("/bookplayer/lendInfo") != null) {
                dto = LendDTO()

                dto!!.create_time = searchNode("/bookplayer/lendInfo/create_time")?.textContent

                dto!!.expire_time = searchNode("/bookplayer/lendInfo/expire_time")?.textContent

                searchNode("/bookplayer/lendInfo/expire_yn")?.let {
                    dto!!.isExpired = "Y".equals(it.textContent, ignoreCase = true)
                }

                dto!!.return_time = searchNode("/bookplayer/lendInfo/return_time")?.textContent

                dto!!.lendinfo_path = searchNode("/bookplayer/lendInfo/lendinfo_path")?.textContent

                dto!!.mw_view_path = searchNode("/bookplayer/lendInfo/mw_view_path")?.textContent
                dto!!.split_num = searchNode("/bookplayer/lendInfo/split_num")?.textContent
            }

            // 도서 파일 정보 요청
            if ("" != cert_drm && "" != download_url && "" != otn && "" != hash) {
                val bookFileUrl = getBookFileUrl(cert_drm, download_url, otn, hash)
                findStringBookFile(get(bookFileUrl))
            }
        }
    }

    /**
     * Reads the book-file reply; paths are written only when a dto was already built from the
     * first reply.
     */
    private fun findStringBookFile(ret: String?) {
        val xpath = XPathReader(ret)

        fun searchNode(expression: String): Node? {
            return xpath.read(expression, XPathConstants.NODE) as Node?
        }

        if (searchNode("/lendInfo") != null) {
            val error_code = searchNode("/lendInfo/error_num")

            if (error_code != null && "0" != error_code.textContent) {
                error_num = error_code.textContent

                error_desc = searchNode("/lendInfo/error_msg")?.textContent
            } else {
                dto?.let {
                    it.license_path = searchNode("/lendInfo/license_path")?.textContent
                    it.contents_path = searchNode("/lendInfo/contents_path")?.textContent
                }
            }
        }
    }

    /**
     * Saves the license file into the bookshelf folder as book_num + split_num + the license's
     * extension.
     */
    private fun download(license_path: String?) {
        if (license_path == null || "" == license_path) {
            return
        }
        val extensionSeparator = license_path.lastIndexOf(".")
        // The extension must come after the last "/": "a/lic.xml" gives ".xml", while "a.b/lic"
        // has no extension and nothing is downloaded.
        if (extensionSeparator <= license_path.lastIndexOf("/") || extensionSeparator == -1) {
            return
        }
        val extension = license_path.substring(extensionSeparator)

        val downloadFile = File(bookfileFolder, book_num + split_num + extension)
        val downloader = Downloader(license_path, downloadFile, null)
        try {
            downloader.connect()
            downloader.download()
            downloader.disconnect()
        } finally {
            downloader.disconnect()
        }
    }

    companion object {
        /**
         * cert_drm is used unencoded as the base, and otn, hash and download_url are URL-encoded
         * in UTF-8, so an otn of "a b" is sent as "a+b".
         */
        fun getBookFileUrl(cert_drm: String, download_url: String?, otn: String?, hash: String?): String {
            return cert_drm + "?otn=" + URLEncoder.encode(otn, "utf-8") + "&hash=" + URLEncoder.encode(hash, "utf-8") + "&download_url=" + URLEncoder.encode(download_url, "utf-8")
        }
    }
}
