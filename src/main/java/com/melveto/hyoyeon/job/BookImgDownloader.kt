/*
 * Downloads book covers, serial covers and internet cover images over HTTPS into local folders,
 * using the injected Downloader for the transfer. The two density-based methods build a URL from a
 * density tier and the book number, and store the file as "<number>.jpg" in bookImgFolder.
 * downloadBookImgI instead takes the extension from the given URL and stores the file in a
 * per-expire_code subfolder of bookImgFolderI. Every method opens the connection first, then skips
 * the download when a local file already has the server's content length, and always disconnects
 * in finally.
 */
package com.melveto.hyoyeon.job

import com.melveto.util.CallbackIndicator
import com.melveto.util.Downloader
import java.io.File
import java.io.IOException

class BookImgDownloader (
    private val bookImgFolder: String,
    private val bookImgFolderI: String
) {
    /**
     * 도서 표지 다운로드
     * @param book_num
     * @param density
     */
    @Throws(IOException::class)
    fun downloadBookImg (book_num: String?, density: Float, indicator: CallbackIndicator?) {
        // Any number shorter than 9 characters, or null, fails with IOException before any
        // connection is made.
        if (book_num == null || book_num.length < 9) {
            throw IOException("잘못된 북넘 번호 입니다.")
        }
        // The first four characters become a path segment, so "123456789" at density 2.5 yields
        // ".../200/1234/123456789.jpg".
        val book_num_s = book_num.substring(0, 4)
        var ret: String
        when {
            // The tiers are density ≤ 2.0 for 150, density up to 3.0 for 200, and anything larger
            // for 270.
            density <= 2.0f -> {
                ret = "https://bookimg.melveto.com/150/"
            }
            density <= 3.0f -> {
                ret = "https://bookimg.melveto.com/200/"
            }
            else -> {
                ret = "https://bookimg.melveto.com/270/"
            }
        }
        ret += "$book_num_s/$book_num.jpg"
        // The local name does not include the density, so each tier writes to the same file.
        val filePath = File(bookImgFolder, "$book_num.jpg")

        var downloader: Downloader? = null
        try {
            downloader = Downloader(ret, filePath, indicator)
            downloader.connect()
            // The file is only skipped when its size equals downloader.contentLength, which is
            // read after connect().
            if (filePath.exists() && filePath.length() == downloader.contentLength.toLong()) {
                return
            }
            downloader.download()
        } catch (iex: IOException) {
            iex.printStackTrace()

            throw iex
        } catch (ex: Exception) {
            ex.printStackTrace()

            throw IOException(ex.message)
        } finally {
            // This also runs on the early return, so the connection is released whether the file
            // was skipped or downloaded.
            if (downloader != null) {
                downloader.disconnect()
            }
        }
    }

    /**
     * 인터넷 도서 표지 다운로드
     * @param expire_code
     * @param file_code
     * @param image_url
     * @param indicator
     * @throws IOException
     */
    @Throws(IOException::class)
    fun downloadBookImgI (expire_code: String?, file_code: String, image_url: String?, indicator: CallbackIndicator?) {
        // Both checks throw before any folder is created.
        if (image_url.isNullOrEmpty()) {
            throw IOException("표지 이미지 경로가 존재하지 않습니다.")
        }
        if (expire_code == null) {
            throw IOException("만료 코드가 존재하지 않습니다.")
        }

        // mkdir creates one level only, so the base folder is made before the expire_code
        // subfolder. The result of mkdir is ignored.
        var imageFolder = File(bookImgFolderI)
        if (!imageFolder.exists()){
            imageFolder.mkdir()
        }
        imageFolder = File(bookImgFolderI, expire_code)
        if (!imageFolder.exists()){
            imageFolder.mkdir()
        }

        val index = image_url.lastIndexOf(".")
        if (index > image_url.lastIndexOf("/")) {
            val extension = image_url.substring(index)
            val filePath = File(imageFolder, file_code + extension)

            var downloader: Downloader? = null
            try {
                downloader = Downloader(image_url, filePath, indicator)
                downloader.connect()
                if (filePath.exists() && filePath.length() == downloader.contentLength.toLong()) {
                    return
                }
                downloader.download()
            } catch (iex: IOException) {
                iex.printStackTrace()

                throw iex
            } catch (ex: Exception) {
                ex.printStackTrace()

                throw IOException(ex.message)
            } finally {
                if (downloader != null) {
                    downloader.disconnect()
                }
            }
        }
    }

    /**
     * 시리얼 표지 다운로드
     * @param book_num
     * @param density
     * @param indicator
     */
    @Throws(IOException::class)
    fun downloadSerialImg (book_num: String, density: Float, indicator: CallbackIndicator?) {
        // Serial numbers get no length check, and the URL has no four-character segment, for
        // example ".../150/<book_num>.jpg".
        var ret: String
        when {
            density <= 2.0f -> {
                ret = "https://serialimg.melveto.com/150/"
            }
            density <= 3.0f -> {
                ret = "https://serialimg.melveto.com/200/"
            }
            else -> {
                ret = "https://serialimg.melveto.com/270/"
            }
        }
        ret += "$book_num.jpg"
        val filePath = File(bookImgFolder, "$book_num.jpg")

        var downloader: Downloader? = null
        try {
            downloader = Downloader(ret, filePath, indicator)
            downloader.connect()
            if (filePath.exists() && filePath.length() == downloader.contentLength.toLong()) {
                return
            }
            downloader.download()
        } catch (iex: IOException) {
            iex.printStackTrace()

            throw iex
        } catch (ex: Exception) {
            ex.printStackTrace()

            throw IOException(ex.message)
        } finally {
            if (downloader != null) {
                downloader.disconnect()
            }
        }
    }
}
