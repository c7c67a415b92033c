package com.melveto.hyoyeon.job

import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.mylibrary.dto.LibraryDTO
import com.telvetro.openoz.xml.XPathReader
import org.w3c.dom.Node
import java.io.IOException
import javax.xml.xpath.XPathConstants

/**
 * Fetches a library lend from the B2B link's callUrl, with the device key (no dashes) appended
 * unless the query already has one. The request is made on construction, so the caller builds it
 * off the main thread.
 *
 * Reply: `<bookplayer><error_num/><error_msg/><library_id/><library_name/><open_viewer>Y|N</open_viewer>`
 * and one `<book>` per lent file with `book_num, split_num, file_type, title, subtitle, author,
 * publisher, view_yn` and its lend `create_time, expire_time, return_time, license_path,
 * contents_path, lendinfo_path, mw_view_path` as child elements. One book fills downloadDTO and
 * lend; several (a package) fill series and lends in step, and downloadDTO/lend are the one
 * marked view_yn=Y, else the first.
 */
class B2BWebService(private val uuid: String, private val callUrl: String) : UrlGet() {
    /** "0" or empty is success. */
    var errorCode: String? = null
    var errorMessage: String? = null
    var library: LibraryDTO? = null
    var downloadDTO: DownloadDTO? = null
    var lend: LendDTO? = null
    var series: ArrayList<DownloadDTO>? = null
    var lends: ArrayList<LendDTO> = ArrayList()
    var isOpenViewer: Boolean = false

    init {
        process()
    }

    @Throws(IOException::class)
    private fun process() {
        var api_url = callUrl
        val separator = api_url.lastIndexOf("?")
        if (separator == -1) {
            api_url += "?devicekey=$uuid"
        } else if (api_url.lastIndexOf("devicekey") < separator) {
            api_url += "&devicekey=$uuid"
        }
        read(get(api_url))
    }

    private fun read(response: String) {
        val xpreader = XPathReader(response)
        val toNode: (String) -> Node? = { xpreader.read(it, XPathConstants.NODE) as Node? }
        val root = toNode("/bookplayer") ?: return
        errorCode = toNode("/bookplayer/error_num")?.textContent
        errorMessage = toNode("/bookplayer/error_msg")?.textContent
        if (!errorCode.isNullOrEmpty() && "0" != errorCode) {
            return
        }
        isOpenViewer = "Y".equals(toNode("/bookplayer/open_viewer")?.textContent, ignoreCase = true)

        val lib = LibraryDTO()
        lib.library_id = toNode("/bookplayer/library_id")?.textContent
        lib.library_name = toNode("/bookplayer/library_name")?.textContent
        library = lib

        val books = ArrayList<DownloadDTO>()
        var viewIndex: Int? = null
        val rows = root.childNodes
        for (i in 0 until rows.length) {
            val row = rows.item(i)
            if (row == null || row.nodeName != "book") {
                continue
            }
            val book = DownloadDTO()
            val item = LendDTO()
            // Lent books belong to the library: service type 3, user_num = library_id.
            book.service_type = 3
            book.user_num = lib.library_id
            var view_yn: String? = null
            val fields = row.childNodes
            for (j in 0 until fields.length) {
                val field = fields.item(j)
                if (field.nodeType != Node.ELEMENT_NODE) {
                    continue
                }
                val value = field.textContent
                when (field.nodeName) {
                    "book_num" -> book.book_num = value
                    "split_num" -> {
                        book.split_num = value
                        item.split_num = value
                    }
                    "file_type" -> book.file_type = value
                    "title" -> book.title = value
                    "subtitle" -> {
                        book.subtitle = value
                        book.name = value
                    }
                    "author" -> book.author = value
                    "publisher" -> book.publisher = value
                    "view_yn" -> view_yn = value
                    "create_time" -> item.create_time = value
                    "expire_time" -> {
                        item.expire_time = value
                        book.expire_date = value
                    }
                    "return_time" -> item.return_time = value
                    "license_path" -> item.license_path = value
                    "contents_path" -> item.contents_path = value
                    "lendinfo_path" -> item.lendinfo_path = value
                    "mw_view_path" -> item.mw_view_path = value
                }
            }
            if ("Y".equals(view_yn, ignoreCase = true) && viewIndex == null) {
                viewIndex = books.size
            }
            books.add(book)
            lends.add(item)
        }
        if (books.isEmpty()) {
            return
        }
        downloadDTO = books[viewIndex ?: 0]
        lend = lends[viewIndex ?: 0]
        if (books.size > 1) {
            series = books
        }
    }
}
