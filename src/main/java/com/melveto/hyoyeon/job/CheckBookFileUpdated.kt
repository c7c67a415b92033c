/*
 * Works out a download-server URL for one book file and asks whether that file changed on the
 * server after a given local download time. The constructor builds the URL once into page from the
 * book number, split number and file name. isUpdated then requests the "last-modified" header for
 * that URL through UrlGet.readResponse. Any input the constructor cannot map leaves page null,
 * which makes isUpdated return false.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.BookPlayer
import com.melveto.mylibrary.FileFormat
import java.io.IOException

class CheckBookFileUpdated(book_num: String?, split_num: String?, file_name: String?): UrlGet() {
    private var page: String? = null

    init {
        if (book_num != null) {
            val ext: String? = FileFormat.findExt(file_name)
            if (!ext.isNullOrEmpty()) {
                // Numbers starting with "se" or "sf" use the serial host with a flat path.
                if (book_num.startsWith("se") || book_num.startsWith("sf")) {
                    page = "https://serial.melveto.com/"  + book_num +"/" + book_num + split_num + ext
                } else {
                    // 파일 형식 코드별 다운로드 서버
                    when(FileFormat.getFileFormatByFileName(file_name)) {
                        3 -> page = "https://epb.melveto.com/"
                        5 -> page = "https://bcb.melveto.com/"
                        10 -> page = "https://aud.melveto.com/"
                        12 -> page = "https://bzip.melveto.com/"
                        15 -> page = "https://mkpc.melveto.com/"
                        7 -> page = "https://kpc.melveto.com/"
                        8 -> page = "https://bpdf.melveto.com/"
                    }
                    if (page != null) {
                        // The number is split after four characters, so "123456789" becomes the
                        // folders "1234/56789".
                        val book_num_s = book_num.substring(0, 4)
                        val book_num_e = book_num.substring(4)
                        page = "$page$book_num_s/$book_num_e/$book_num$split_num${FileFormat.findExt(file_name)}"
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun isUpdated(download_time: String?): Boolean {
        // With no download time there is nothing to compare, so the result is false.
        if (download_time.isNullOrEmpty()) {
            return false
        }

        if (page != null) {
            var last_modified = readResponse(page!!, "last-modified") ?: return false
            last_modified = last_modified.replace(" GMT", "")

            try {
                // The result is true only when the server time, with " GMT" removed, is strictly
                // after download_time. A parse failure yields false.
                return BookPlayer.GMT_DF.parse(last_modified).after(BookPlayer.dateFormat.parse(download_time))
            } catch (ex: Exception) {
                ex.printStackTrace()

                return false
            }
        }
        return false
    }
}
