/*
 * Fetches purchased e-book, serial and series files, plus previews, pre-listen samples and B2B
 * files, over HTTP and saves them under the configured folders. Each purchased-file method first
 * calls a private lookup that builds a query URL, fetches the XML reply with the inherited get and
 * passes it to findString. findString stores download_url, cert_url, error_num, user_id and
 * expire_date in fields of this instance. The caller then reads those fields: it turns a non-"0"
 * error_num into an exception, copies expire_date into its DTO, reports the DTO through the
 * callback, saves the certificate when cert_url is given, and finally saves the content file with
 * Downloader. Because results pass through shared fields, a lookup and the reads that follow it
 * must run together on the same instance, while preview, pre-listen and B2B downloads take their
 * URLs without touching these fields.
 */
package com.melveto.hyoyeon.job

import android.os.Build
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.OrderInformationException
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.BookFileDownloadCallback
import com.melveto.util.CallbackIndicator
import com.melveto.util.Downloader
import com.telvetro.openoz.xml.XPathReader
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

/**
 * Holds three target folders. bookfileFolder holds book, series, preview, pre-listen and B2B files
 * named by book and split number. bookfileFolderI holds files grouped into one subfolder per
 * expire_code. serialFileFolder holds one subfolder per serial number. The constructor accepts
 * null for each, while the setters take non-null paths; a folder is read only when a download
 * builds its File.
 */
class BookFileDownloader(private var bookfileFolder: String?, private var bookfileFolderI: String?, private var serialFileFolder: String?) : UrlGet() {
    /**
     * These fields hold the results of the latest findString call. error_num starts as null, and
     * if the first reply on an instance has no error_num attribute it stays null. That differs
     * from "0", so every purchased-file method then throws OrderInformationException.
     */
    private var error_num: String? = null
    private var download_url: String? = null
    private var cert_url: String? = null
    private var user_id: String? = null
    private var expire_date: String? = null

    fun setSerialFileFolder(serialFileFolder: String) {
        this.serialFileFolder = serialFileFolder
    }

    fun setBookfileFolder(bookfileFolder: String) {
        this.bookfileFolder = bookfileFolder
    }

    fun setBookfileFolderI(bookfileFolderI: String) {
        this.bookfileFolderI = bookfileFolderI
    }

    /**
     * Downloads a purchased book by book and split number through the BOOKFILE page and saves it
     * in bookfileFolder as book_num + split_num + extension. It returns the saved File, or the
     * already known File when the DTO marks it current. It returns null when the URL has no dot or
     * download() reports false. Lookup errors are thrown before any file is written.
     */
    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)  //기존상품 다운로드용
    fun downloadBookFile(dto: DownloadDTO, device_key: String?, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?): File? {
        var d: Downloader? = null
        try {
            val user_num = dto.user_num
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            // A null or empty order number is sent as "0", so the query always carries an
            // order_num value.
            val order_num = dto.order_num.let { if (it.isNullOrEmpty()) "0" else it }
            // The lookup fills the shared fields as a side effect, so the error_num, cert_url and
            // expire_date read below come from this call. Hyphens are stripped from the device
            // key, e.g. "ab-12-cd" becomes "ab12cd". A null key fails the !! with
            // NullPointerException before any request.
            val full_url = findFileDownloadUrl(user_num, book_num, split_num, order_num, device_key!!.replace("-".toRegex(), ""), file_type)
            // Any error_num other than "0" stops the download. The two listed codes raise
            // DeviceCountException carrying user_num and the user_id from the same reply. Every
            // other code, null included, raises OrderInformationException with the code in its
            // message.
            if (error_num != "0") {
                if (error_num == "60416" || error_num == "60053") {
                    throw DeviceCountException(
                        "현재 ID에 5대의 기기가 모두 등록되어 있습니다.\n"
                                + "다른 기기를 해제한 후 등록하시겠습니까?\n"
                                + "(한 ID당 5개의 기기 등록 가능)",
                        user_num,
                        user_id
                    )
                } else {
                    throw OrderInformationException(
                        """책파일 다운로드가 실패하였습니다.(오류코드:$error_num)
계속 발생시 오류코드를 1:1 게시판 또는 고객 센터로 알려 주세요."""
                    )
                }
            }
            // A success code without a download_url attribute still ends here with IOException.
            // The callback has not run at this point.
            if (full_url.isNullOrEmpty()) {
                throw IOException("책파일이 존재하지 않습니다.")
            }
            //만료일 설정
            dto.expire_date = expire_date
            //다운로드 정보 전달
            downloadCallback!!.onReceivedDownloadInfo(dto)
            //암호화 서명 인증서 다운로드
            if (!cert_url.isNullOrEmpty()) {
                // The certificate is saved only when its last dot comes after its last slash, so
                // the final path segment needs an extension. For example, ".../cert/k.pem" gives
                // ".pem" and the file book_num + split_num + ".pem", while ".../cert/key" is
                // skipped. The certificate shares its base name with the content file and differs
                // only in extension.
                val pos = cert_url!!.lastIndexOf(".")
                val pos2 = cert_url!!.lastIndexOf("/")
                //파일명
                if (pos > pos2 && pos != -1) {
                    val file = File(bookfileFolder, book_num + split_num + cert_url!!.substring(pos))
                    var certDownloader: Downloader? = null
                    try {
                        // The certificate is fetched without a progress indicator. An IOException
                        // from it propagates and stops the method before the content download
                        // starts.
                        certDownloader = Downloader(cert_url, file, null)
                        certDownloader.connect()
                        certDownloader.download()
                        certDownloader.disconnect()
                    } finally {
                        certDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = full_url.lastIndexOf(".")
            // A dot-less URL returns null without downloading content, after the callback and
            // certificate step have already run. With book_num "123", split_num "01" and a URL
            // ending "/9.epub", the file is bookfileFolder/12301.epub.
            if (pos1 == -1) return null
            val file = File(bookfileFolder, book_num + split_num + full_url.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (dto.isDownloaded && dto.isChangedExpireDate) {
                return file
            }
            // d is assigned only here, so the final disconnect acts only when the content download
            // has started. Earlier returns and throws leave d null.
            d = Downloader(full_url, file, indicator)
            d.connect()
            // download() reports success as a Boolean; false becomes a null return rather than an
            // exception.
            return if (d.download()) file else null
        } catch (e: IOException) {
            // Only IOException is printed here and then rethrown unchanged; other exceptions are
            // not caught by this block.
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    /**
     * Variant that identifies the file by expire_code and file_code through the
     * BOOKFILE_CERTIFICATE_I page and sends no order number. Files go into
     * bookfileFolderI/expire_code and keep the file name from the URL rather than book and split
     * numbers. The error mapping, callback order and skip rule match downloadBookFile.
     */
    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)  //신간 & 구간 다운로드용
    fun downloadBookFileI(dto: DownloadDTO, device_key: String?, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?): File? {
        var d: Downloader? = null
        try {
            val user_num = dto.user_num
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val full_url = findFileDownloadUrlI(user_num, expire_code, file_code, device_key!!.replace("-".toRegex(), ""), file_type)
            if (error_num != "0") {
                if (error_num == "60416" || error_num == "60053") {
                    throw DeviceCountException(
                        "현재 ID에 5대의 기기가 모두 등록되어 있습니다.\n"
                                + "다른 기기를 해제한 후 등록하시겠습니까?\n"
                                + "(한 ID당 5개의 기기 등록 가능)"
                        , user_num
                        , user_id
                    )
                } else {
                    throw OrderInformationException(
                        """책파일 다운로드가 실패하였습니다.(오류코드:$error_num)
계속 발생시 오류코드를 1:1 게시판 또는 고객 센터로 알려 주세요."""
                    )
                }
            }

            if (full_url.isNullOrEmpty()) {
                throw IOException("책파일이 존재하지 않습니다.")
            }
            //만료일 설정
            dto.expire_date = expire_date
            //다우로드 정보 전달
            downloadCallback!!.onReceivedDownloadInfo(dto)
            //콘텐츠 보관 폴더 없을 시 생성.
            val file_folder = File(bookfileFolderI)
            // mkdir creates a single level and its result is ignored. That is why the base folder
            // is created first and then the expire_code subfolder inside it.
            if (!file_folder.exists()) {
                file_folder.mkdir()
            }
            //폴더 경로
            val newfolder = File(bookfileFolderI, expire_code!!)
            if (!newfolder.exists()) {
                newfolder.mkdir()
            }
            //암호화 서명 인증서 다운로드
            if (!cert_url.isNullOrEmpty()) {
                // The certificate keeps its own name from the URL. substring(pos2, pos) includes
                // the leading slash, so ".../c/k.pem" yields "/k" + ".pem". File joins that child
                // to newfolder as newfolder/k.pem.
                val pos = cert_url!!.lastIndexOf(".")
                val pos2 = cert_url!!.lastIndexOf("/")
                //파일명
                if (pos > pos2) {
                    val file = File(newfolder, cert_url!!.substring(pos2, pos) + cert_url!!.substring(pos))
                    var certDownloader: Downloader? = null
                    try {
                        certDownloader = Downloader(cert_url, file, null)
                        certDownloader.connect()
                        certDownloader.download()
                        certDownloader.disconnect()
                    } finally {
                        certDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = full_url.lastIndexOf(".")
            val pos2 = full_url.lastIndexOf("/")
            if (pos1 == -1 || pos2 == -1) return null
            val file = File(newfolder, full_url.substring(pos2, pos1) + full_url.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (dto.isDownloaded && dto.isChangedExpireDate) {
                // The returned File points into the expire_code subfolder, the same place a fresh
                // download would write.
                return file
            }
            d = Downloader(full_url, file, indicator)
            d.connect()
            return if (d.download()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    //정기간행물 다운로드
    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)
    fun downloadSerialFile(dto: DownloadDTO, seDTO: SerialSplitDTO, device_key: String?, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?): File? {
        // Downloads one split of a serial. The serial number comes from dto.book_num, while split
        // number, file type and the expire_date target come from seDTO. The callback receives
        // seDTO, not dto. Files are stored in serialFileFolder/serial_num and named serial_num +
        // split_num + extension.
        var d: Downloader? = null
        try {
            val user_num = dto.user_num
            val serial_num = dto.book_num
            val split_num = seDTO.split_num
            val file_type = seDTO.file_type
            val order_num = dto.order_num.let { if (it.isNullOrEmpty()) "0" else it }
            // Arguments go to findSerialFileDownloadUrl in a different order than to
            // findFileDownloadUrl: file type comes before order number.
            val full_url = findSerialFileDownloadUrl(user_num, serial_num, split_num, file_type, order_num, device_key!!.replace("-".toRegex(), ""))
            if (error_num != "0") {
                if (error_num == "60416" || error_num == "60053") {
                    throw DeviceCountException(
                        "현재 ID에 5대의 기기가 모두 등록되어 있습니다.\n"
                                + "다른 기기를 해제한 후 등록하시겠습니까?\n"
                                + "(한 ID당 5개의 기기 등록 가능)",
                        user_num,
                        user_id
                    )
                } else {
                    throw OrderInformationException(
                        """책파일 다운로드가 실패하였습니다.(오류코드:$error_num)
계속 발생시 오류코드를 1:1 게시판 또는 고객 센터로 알려 주세요."""
                    )
                }
            }
            if (full_url.isNullOrEmpty()) {
                throw IOException("책파일이 존재하지 않습니다.")
            }
            //만료일 설정
            seDTO.expire_date = expire_date
            //다운로드 정보 전달
            downloadCallback!!.onReceivedDownloadInfo(seDTO)
            //시리얼 파일 폴더생성(고유코드명 사용)
            val serialFolder = File(serialFileFolder, serial_num!!)
            // serial_num!! throws NullPointerException when dto has no book number, after the
            // lookup and callback. mkdir makes only this one level, so the subfolder is created
            // only if serialFileFolder already exists; the mkdir result is ignored.
            if (!serialFolder.exists()) {
                serialFolder.mkdir()
            }
            //암호화 서명 인증서 다운로드
            if (!cert_url.isNullOrEmpty()) {
                val pos = cert_url!!.lastIndexOf(".")
                val pos2 = cert_url!!.lastIndexOf("/")
                //파일명
                if (pos > pos2 && pos != -1) {
                    val file = File(serialFolder, serial_num + split_num + cert_url!!.substring(pos))
                    var certDownloader: Downloader? = null
                    try {
                        certDownloader = Downloader(cert_url, file, null)
                        certDownloader.connect()
                        certDownloader.download()
                        certDownloader.disconnect()
                    } finally {
                        certDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = full_url.lastIndexOf(".")
            if (pos1 == -1) return null
            // With serial_num "S1", split_num "3" and a URL ending ".pdf", the file is
            // serialFolder/S13.pdf. A certificate saved above uses the same base name with its own
            // extension.
            val file = File(serialFolder, serial_num + split_num + full_url.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (seDTO.isDownloaded && seDTO.isChangedExpireDate!!) {
                // This return is reached only when isDownloaded is true and isChangedExpireDate is
                // true. The !! on that nullable flag throws NullPointerException when it is null
                // and isDownloaded is true; && skips it otherwise.
                return file
            }
            d = Downloader(full_url, file, indicator)
            d.connect()
            return if (d.download()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    //시리즈 다운로드
    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)
    fun downloadSeriesFile(dto: SeriesDTO, device_key: String?, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?): File? {
        // Same flow as downloadBookFile, but for a SeriesDTO. It uses the BOOKFILE page, the same
        // query fields and the same book_num + split_num naming in bookfileFolder, so a series
        // split and a book with equal numbers map to the same file path.
        var d: Downloader? = null
        try {
            val user_num = dto.user_num
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            val order_num = dto.order_num.let { if (it.isNullOrEmpty()) "0" else it }
            val full_url = findFileDownloadUrl(
                user_num,
                book_num,
                split_num,
                order_num,
                device_key!!.replace("-".toRegex(), ""),
                file_type
            )
            if (error_num != "0") {
                if (error_num == "60416" || error_num == "60053") {
                    throw DeviceCountException(
                        "현재 ID에 5대의 기기가 모두 등록되어 있습니다.\n"
                                + "다른 기기를 해제한 후 등록하시겠습니까?\n"
                                + "(한 ID당 5개의 기기 등록 가능)",
                        user_num,
                        user_id
                    )
                } else {
                    throw OrderInformationException(
                        """책파일 다운로드가 실패하였습니다.(오류코드:$error_num)
계속 발생시 오류코드를 1:1 게시판 또는 고객 센터로 알려 주세요."""
                    )
                }
            }
            if (full_url.isNullOrEmpty()) {
                throw IOException("책파일이 존재하지 않습니다.")
            }
            //만료일 설정
            dto.expire_date = expire_date
            //다우로드 정보 전달
            downloadCallback!!.onReceivedDownloadInfo(dto)
            //암호화 서명 인증서 다운로드
            if (!cert_url.isNullOrEmpty()) {
                val pos = cert_url!!.lastIndexOf(".")
                val pos2 = cert_url!!.lastIndexOf("/")
                //파일명
                if (pos > pos2 && pos != -1) {
                    val file = File(bookfileFolder, book_num + split_num + cert_url!!.substring(pos))
                    var certDownloader: Downloader? = null
                    try {
                        certDownloader = Downloader(cert_url, file, null)
                        certDownloader.connect()
                        certDownloader.download()
                        certDownloader.disconnect()
                    } finally {
                        certDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = full_url.lastIndexOf(".")
            if (pos1 == -1) return null
            val file = File(bookfileFolder, book_num + split_num + full_url.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (dto.isDownloaded && dto.isChangedExpireDate!!) {
                // isChangedExpireDate is asserted non-null above, so a null flag on a downloaded
                // DTO throws NullPointerException instead of reaching this return.
                return file
            }
            d = Downloader(full_url, file, indicator)
            d.connect()
            return if (d.download()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)  //신간 & 구간 다운로드용
    fun downloadSeriesFileI(dto: SeriesDTO, device_key: String?, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?): File? {
        var d: Downloader? = null
        try {
            val user_num = dto.user_num
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val full_url = findFileDownloadUrlI(user_num, expire_code, file_code, device_key!!.replace("-".toRegex(), ""), file_type)
            if (error_num != "0") {
                if (error_num == "60416" || error_num == "60053") {
                    throw DeviceCountException(
                        "현재 ID에 5대의 기기가 모두 등록되어 있습니다.\n"
                                + "다른 기기를 해제한 후 등록하시겠습니까?\n"
                                + "(한 ID당 5개의 기기 등록 가능)", user_num, user_id
                    )
                } else {
                    throw OrderInformationException(
                        """책파일 다운로드가 실패하였습니다.(오류코드:$error_num)
계속 발생시 오류코드를 1:1 게시판 또는 고객 센터로 알려 주세요."""
                    )
                }
            }

            if (full_url.isNullOrEmpty()) {
                throw IOException("책파일이 존재하지 않습니다.")
            }
            //만료일 설정
            dto.expire_date = expire_date
            //다우로드 정보 전달
            downloadCallback!!.onReceivedDownloadInfo(dto)
            //콘텐츠 보관 폴더 없을 시 생성.
            val file_folder = File(bookfileFolderI)
            // The base folder is created before its expire_code child because mkdir does not
            // create missing parents.
            if (!file_folder.exists()) {
                file_folder.mkdir()
            }
            //폴더 경로
            val newfolder = File(bookfileFolderI, expire_code)
            if (!newfolder.exists()) {
                newfolder.mkdir()
            }
            //암호화 서명 인증서 다운로드
            if (!cert_url.isNullOrEmpty()) {
                val pos = cert_url!!.lastIndexOf(".")
                val pos2 = cert_url!!.lastIndexOf("/")
                //파일명
                if (pos > pos2 && pos != -1) {
                    val file = File(newfolder, cert_url!!.substring(pos2, pos) + cert_url!!.substring(pos))
                    var certDownloader: Downloader? = null
                    try {
                        certDownloader = Downloader(cert_url, file, null)
                        certDownloader.connect()
                        certDownloader.download()
                        certDownloader.disconnect()
                    } finally {
                        certDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = full_url.lastIndexOf(".")
            val pos2 = full_url.lastIndexOf("/")
            if (pos1 == -1 || pos2 == -1) return null
            val file = File(newfolder, full_url.substring(pos2, pos1) + full_url.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (dto.isDownloaded && dto.isChangedExpireDate!!) {
                return file
            }
            d = Downloader(full_url, file, indicator)
            d.connect()
            return if (d.download()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    /**
     * Preview download. A non-empty preview_url is used as given; otherwise findPreviewUrl asks
     * the server, and a missing URL raises IOException. The file goes to bookfileFolder as
     * book_num + split_num + extension. There is no error_num check, no callback and no skip rule,
     * so each call downloads again.
     */
    @Throws(IOException::class)  //미리보기 다운로드용
    fun downloadPreviewFile(book_num: String?, split_num: String?, preview_url: String?, indicator: CallbackIndicator?): File? {
        val full_url = if (preview_url.isNullOrEmpty()) findPreviewUrl(book_num) else preview_url
        if (full_url.isNullOrEmpty()) {
            throw IOException("책파일이 존재하지 않습니다.")
        }

        //암호화 서명 파일 다운로드
        val pos = full_url.lastIndexOf(".")
        // A URL without a dot returns null before any Downloader is created, so nothing is
        // fetched.
        return if (pos != -1) {
            val file = File(bookfileFolder, book_num + split_num + full_url.substring(pos))
            var d: Downloader? = null
            try {
                d = Downloader(full_url, file, indicator)
                d.connect()
                d.download()
                file
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } finally {
                // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
                d?.disconnect()
            }
        } else {
            null
        }
    }

    /**
     * B2B download that takes the license and content paths from the caller instead of a server
     * lookup. The arguments are checked first: book_num must be exactly 9 characters and both
     * paths non-null, otherwise IOException is thrown. For example, "12345678" fails with 8
     * characters. An empty license_path skips the license; an empty or dot-less contents_path
     * returns null.
     */
    @Throws(IOException::class)  //B2B 전자책 다운로드용  (파일 id는 9자리)
    fun downloadB2bFile(
        book_num: String?,
        split_num: String?,
        isDownloaded: Boolean,
        license_path: String?,
        contents_path: String?,
        indicator: CallbackIndicator?
    ): File? {
        if (book_num == null || book_num.length != 9) {
            throw IOException("book_num argument error.")
        }
        if (license_path == null || contents_path == null) {
            throw IOException("license_path is null or contents_path is null")
        }
        var d: Downloader? = null
        try {
            //암호화 서명 인증서 다운로드
            if (license_path.isNotEmpty()) {
                // License naming follows the certificate rule of downloadBookFile: its extension
                // is appended to book_num + split_num in bookfileFolder, and it is skipped when
                // its last dot is not after its last slash.
                val pos1 = license_path.lastIndexOf(".")
                val pos2 = license_path.lastIndexOf("/")
                //파일명
                if (pos1 > pos2 && pos1 != -1) {
                    val file = File(bookfileFolder, book_num + split_num + license_path.substring(pos1))
                    var licenseDownloader: Downloader? = null
                    try {
                        licenseDownloader = Downloader(license_path, file, null)
                        licenseDownloader.connect()
                        licenseDownloader.download()
                        licenseDownloader.disconnect()
                    } finally {
                        licenseDownloader?.disconnect()
                    }
                }
            }
            //암호화 서명 파일 다운로드
            val pos1 = contents_path.lastIndexOf(".")
            if (pos1 == -1) return null
            val file = File(bookfileFolder, book_num + split_num + contents_path.substring(pos1))
            //최신 파일이면 다운받지 않는다.
            if (isDownloaded) {
                // isDownloaded alone decides the skip here. When it is true, the content is not
                // fetched, but the license above has already been downloaded again.
                return file
            }
            d = Downloader(contents_path, file, indicator)
            d.connect()
            return if (d.download()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
            d?.disconnect()
        }
    }

    /**
     * Same steps as downloadPreviewFile, except that the fallback lookup is findPreListenUrl; the
     * result lands in bookfileFolder under the same naming.
     */
    @Throws(IOException::class)  //미리듣기 다운로드용
    fun downloadPreListenFile(book_num: String?, split_num: String?, preListen_url: String?, indicator: CallbackIndicator?): File? {
        val full_url = if (preListen_url.isNullOrEmpty()) findPreListenUrl(book_num) else preListen_url
        if (full_url.isNullOrEmpty()) {
            throw IOException("책파일이 존재하지 않습니다.")
        }
        //암호화 서명 파일 다운로드
        val pos = full_url.lastIndexOf(".")
        return if (pos != -1) {
            val file = File(bookfileFolder, book_num + split_num + full_url.substring(pos))
            var d: Downloader? = null
            try {
                d = Downloader(full_url, file, indicator)
                d.connect()
                d.download()
                file
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } finally {
                // 다운 중에 오류가 생기더라도 연결은 끊겨야 한다.
                d?.disconnect()
            }
        } else {
            null
        }
    }

    //정기간행물 다운로드 주소
    @Throws(IOException::class)
    private fun findSerialFileDownloadUrl(member_num: String?, serial_num: String?, split_num: String?, file_type: String?, order_num: String?, device_key: String?): String? {
        // Builds the serial query on SERIAL_CERTIFICATE_PAGE. "&" is appended when the page
        // already contains "?", otherwise "?" starts the query. Only Build.MODEL is URL-encoded;
        // the other values are inserted as they are, and a null argument appears as the text
        // "null". The reply is parsed by findString, which changes the shared fields.
        var url = AppEnvironment.SERIAL_CERTIFICATE_PAGE

        if (url.indexOf('?') > -1) url += "&" else url += "?"
        val encodedUrl = (url
                + "member_num=" + member_num
                + "&serial_num=" + serial_num
                + "&split_num=" + split_num
                + "&file_type=" + file_type
                + "&order_num=" + order_num
                + "&devicekey=" + device_key
                + "&deviceName=" + URLEncoder.encode(Build.MODEL, "utf-8")
                + "&bcdmm=2")

        // IOException passes through. Any other exception from get or from parsing is rewrapped as
        // IOException with the same message, so callers only see IOException from here.
        try {
            return findString(get(encodedUrl))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    @Throws(IOException::class)
    private fun findErrorNum(ret: String): String? {
        val reader = XPathReader(ret)
        fun nodeAt(exp: String): Node? = reader.read(exp, XPathConstants.NODE) as Node?
        val rootNode = nodeAt("/root")
        if (rootNode != null) {
            val rowNode = nodeAt("/root/row")
            if (rowNode != null) {
                val attributes = rowNode.attributes
                val cnt = attributes.length
                for (i in 0 until cnt) {
                    val attr = attributes.item(i)
                    fun validNodeName(name: String) = (attr.nodeType == Node.ATTRIBUTE_NODE) && (name == attr.nodeName)
                    if (validNodeName("error_num")) return attr.textContent
                }
            }
        }

        return null
    }

    //다운로드 주소
    @Throws(IOException::class)
    private fun findFileDownloadUrl(member_num: String?, book_num: String?, split_num: String?
                                    , order_num: String?, device_key: String?, file_type: String?): String? {
        // Same construction on BOOKFILE_CERTIFICATE_PAGE with book_num, split_num and order_num;
        // here file_type is placed after deviceName. Both downloadBookFile and downloadSeriesFile
        // use this lookup.
        var url = AppEnvironment.BOOKFILE_CERTIFICATE_PAGE

        if (url.indexOf('?') > -1) url += "&" else url += "?"
        val encodedUrl = (url
                + "member_num=" + member_num
                + "&book_num=" + book_num
                + "&split_num=" + split_num
                + "&order_num=" + order_num
                + "&devicekey=" + device_key
                + "&deviceName=" + URLEncoder.encode(Build.MODEL, "utf-8")
                + "&file_type=" + file_type
                + "&bcdmm=2")

        try {
            return findString(get(encodedUrl))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    //신간 & 구간 다운로드 주소
    @Throws(IOException::class)
    private fun findFileDownloadUrlI(member_num: String?, expire_code: String?, file_code: String?, device_key: String?, file_type: String?): String? {
        // I-page query: it identifies the file by expire_code and file_code and sends no order,
        // book or split number. Exceptions are wrapped the same way as in the other lookups.
        var url = AppEnvironment.BOOKFILE_CERTIFICATE_I_PAGE

        if (url.indexOf('?') > -1) url += "&" else url += "?"
        val encodedUrl = (url
                + "member_num=" + member_num
                + "&expire_code=" + expire_code
                + "&file_code=" + file_code
                + "&devicekey=" + device_key
                + "&deviceName=" + URLEncoder.encode(Build.MODEL, "utf-8")
                + "&file_type=" + file_type
                + "&bcdmm=2")
        try {
            return findString(get(encodedUrl))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    /**
     * Parses the XML reply and returns download_url, while callers read the other results from the
     * fields it sets. Each attribute name is matched on its own, so their order in the row does
     * not matter, and any attribute with a name not listed is ignored.
     */
    @Throws(IOException::class)
    private fun findString(ret: String): String? {
        download_url = null
        cert_url = null
        val reader = XPathReader(ret)
        fun nodeAt(exp: String): Node? = reader.read(exp, XPathConstants.NODE) as Node?
        val rootNode = nodeAt("/root")
        if (rootNode != null) {
            // Only the first /root/row is read. When /root or the row is missing, download_url and
            // cert_url stay null and null is returned; the other fields keep their previous values.
            val rowNode = nodeAt("/root/row")
            if (rowNode != null) {
                val attributes = rowNode.attributes
                val cnt = attributes.length
                for (i in 0 until cnt) {
                    val attr = attributes.item(i)
                    fun validNodeName(name: String) = (attr.nodeType == Node.ATTRIBUTE_NODE) && (name == attr.nodeName)
                    // Each attribute sets its field only when it is present. A response that lacks
                    // download_url or cert_url leaves it null, as both are cleared before parsing;
                    // the other fields keep the value from the previous call on this instance.
                    if (validNodeName("download_url")) download_url = attr.textContent
                    else if (validNodeName("cert_url")) cert_url = attr.textContent
                    else if (validNodeName("error_num")) error_num = attr.textContent
                    else if (validNodeName("user_id")) user_id = attr.textContent
                    else if (validNodeName("expire_date")) expire_date = attr.textContent
                }
            }
        }
        return download_url
    }

    @Throws(IOException::class)
    private fun findPreviewUrl(book_num: String?): String? {
        // book_num is placed into the query unencoded, and a null value appears as "null". The
        // reply goes to findPreviewString, and non-IO exceptions are rewrapped as IOException.
        val encodedUrl = "https://www.ebookshop.example/xml/b2b_preview_check.asp?book_num=$book_num"

        return try {
            findPreviewString(get(encodedUrl))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    /**
     * Scans the first row's attributes and returns url once preview_yn is exactly "Y" and url is
     * non-empty. The test runs after each attribute, so their order does not matter. Any other
     * preview_yn, e.g. "N" or "y", or a missing url gives null, which downloadPreviewFile turns
     * into IOException.
     */
    @Throws(IOException::class)
    private fun findPreviewString(ret: String): String? {
        var preview_yn = ""
        var url = ""
        val reader = XPathReader(ret)
        fun nodeAt(exp: String): Node? = reader.read(exp, XPathConstants.NODE) as Node?
        val rootNode = nodeAt("/root")
        if (rootNode != null) {
            val rowNode = nodeAt("/root/row")
            if (rowNode != null) {
                val attributes = rowNode.attributes
                val cnt = attributes.length
                for (i in 0 until cnt) {
                    val attr = attributes.item(i)
                    fun validNodeName(name: String) = (attr.nodeType == Node.ATTRIBUTE_NODE) && (name == attr.nodeName)
                    if (validNodeName("preview_yn")) preview_yn = attr.textContent
                    else if (validNodeName("url")) url = attr.textContent
                    if (preview_yn.isNotEmpty() && url.isNotEmpty() && "Y" == preview_yn) {
                        return url
                    }
                }
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun findPreListenUrl(book_num: String?): String? {
        // Same lookup path as findPreviewUrl, against the pre-listen check page, with book_num
        // unencoded.
        val encodedUrl = "https://www.ebookshop.example/xml/prelisten_url_check.asp?book_num=$book_num"

        return try {
            findPreListenString(get(encodedUrl))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    /**
     * Uses the same rule as findPreviewString on the pre-listen reply. It also keys on the
     * preview_yn and url attributes and returns url only when preview_yn is exactly "Y".
     */
    @Throws(IOException::class)
    private fun findPreListenString(ret: String): String? {
        var preview_yn = ""
        var url = ""
        val reader = XPathReader(ret)
        fun nodeAt(exp: String): Node? = reader.read(exp, XPathConstants.NODE) as Node?
        val rootNode = nodeAt("/root")
        if (rootNode != null) {
            val rowNode = nodeAt("/root/row")
            if (rowNode != null) {
                val attributes = rowNode.attributes
                val cnt = attributes.length
                for (i in 0 until cnt) {
                    val attr = attributes.item(i)
                    fun validNodeName(name: String) = (attr.nodeType == Node.ATTRIBUTE_NODE) && (name == attr.nodeName)
                    if (validNodeName("preview_yn")) preview_yn = attr.textContent
                    else if (validNodeName("url")) url = attr.textContent
                    if (preview_yn.isNotEmpty() && url.isNotEmpty() && "Y" == preview_yn) {
                        return url
                    }
                }
            }
        }
        return null
    }
}
