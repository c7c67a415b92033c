/*
 * Downloads book files through a BookFileDownloader and records where each finished file landed,
 * and when, through the library manager. The constructor reads the preference's download
 * locations, so BookPlayer.instance.preference must be set before an instance is created. Each
 * process method chooses a downloader call by service type, play type or the isIBook check. Only
 * when a File comes back does it stamp the current date and write the path to the matching record.
 * For series and serial items, the parent DownloadDTO also gets the file's parent directory
 * whenever that differs from its stored file_name.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.OrderInformationException
import com.melveto.hyoyeon.manage.UpdateLendInfo
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.BookFileDownloadCallback
import com.melveto.util.CallbackIndicator

import java.io.File
import java.io.IOException
import java.util.Date

class SyncBookFileDownload {
    private val downloader: BookFileDownloader

    init {
        val preference = BookPlayer.instance.preference!!
        downloader = BookFileDownloader(
            preference.bookFileDownloadLocation,
            preference.bookFileDownloadLocationI,
            preference.bookFileDownloadLocation
        )
    }

    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class, InterruptedException::class)
    fun doB2BProcess(_dto: DownloadDTO?, indicator: CallbackIndicator?): SeriesDTO? {
        val mylibraryManager = BookPlayer.instance.myLibraryManager
        var dto: SeriesDTO? = null
        var lendData: LendDTO? = null
        var downloadFile: File? = null
        if (_dto!!.service_type == 3) {
            // The book is first looked up by user, book, split and file type. If that finds
            // nothing, the lookup falls back to book_num alone. If it succeeds, its id is copied
            // into _dto.
            var book = mylibraryManager!!.findBook(_dto.user_num, _dto.book_num, _dto.split_num, _dto.file_type)
            if (book == null) book = mylibraryManager.findBook(_dto.book_num)
            else _dto.id = book.id

            if (book != null) {
                // Service type 11 books take their lend data from the series package; other books
                // take it from their own id.
                if (book.service_type == 11) {
                    dto = mylibraryManager.findSeries(_dto.book_num, _dto.split_num, _dto.file_type)
                    
                    lendData = if (dto != null) mylibraryManager.findLendPackage(dto.download_id, dto.id)
                    else null
                } else {
                    lendData = mylibraryManager.findLend(book.id)
                }

                if (lendData != null) {
                    val noLicense = lendData.license_path.isNullOrEmpty()
                    val noContent = lendData.contents_path.isNullOrEmpty()

                    // Refresh the lend information when the license or contents path is missing
                    if (noLicense || noContent) {
                        // The refresh runs only when a series was found. join blocks this thread
                        // until UpdateLendInfo finishes, so the following reread sees the
                        // refreshed lend data.
                        if (lendData.lendinfo_path != null && dto != null) {
                            val update = UpdateLendInfo(dto.download_id, dto.id)
                            val updateTask = Thread(update, "UpdateLendInfo")
                            updateTask.start()
                            updateTask.join()
                            
                            lendData = mylibraryManager.findLendPackage(book.id, dto.id)
                        }
                    }
                }

                // This is checked again because the reread can return null.
                if (lendData != null) {
                    downloadFile = downloader.downloadB2bFile(
                        _dto.book_num,
                        _dto.split_num,
                        _dto.isDownloaded,
                        lendData.license_path,
                        lendData.contents_path, indicator
                    )
                }
            }
        }
        downloadFile?.let {
            if (dto != null) {
                dto.download_time = BookPlayer.dateString(Date())
                // When the file's directory differs from _dto.file_name, the parent book is loaded
                // by dto.download_id and given that directory. Books whose user_num is "free" are
                // not written back.
                if (it.parent != _dto.file_name) {
                    val mediaData = mylibraryManager!!.getBook(dto.download_id)!!
                    mediaData.file_name = it.parent
                    mediaData.download_time = dto.download_time

                    if ("free" != mediaData.user_num) mylibraryManager.updateDownloadTimeAndFilePath(mediaData)
                }
                dto.file_name = it.absolutePath
                BookPlayer.instance.myLibraryManager!!.updateSeriesDownloadTimeAndFilePath(dto)
            } else {
                // Without a series, the path and time are stored on the incoming _dto itself.
                _dto.download_time = BookPlayer.dateString(Date())
                _dto.file_name = it.absolutePath
                BookPlayer.instance.myLibraryManager!!.updateDownloadTimeAndFilePath(_dto)
            }
        }
        return dto
    }

    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class, InterruptedException::class)
    fun doProcess(dto: DownloadDTO, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?) {
        val downloadFile = when {
            dto.service_type == 4 -> {
                if (dto.playType == 2) downloader.downloadPreListenFile(dto.book_num, dto.split_num, dto.preview_url, indicator)
                 else downloader.downloadPreviewFile(dto.book_num, dto.split_num, dto.preview_url, indicator)
            }
            BookPlayer.isIBook(dto) -> downloader.downloadBookFileI(dto, BookPlayer.instance.preference!!.device_key, downloadCallback, indicator)
            else -> downloader.downloadBookFile(dto, BookPlayer.instance.preference!!.device_key, downloadCallback, indicator)
        }

        downloadFile?.let {
            dto.download_time = BookPlayer.dateString(Date())
            dto.file_name = it.absolutePath
            val mylibraryManager = BookPlayer.instance.myLibraryManager!!
            mylibraryManager.updateDownloadTimeAndFilePath(dto)
        }
    }

    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)
    fun doProcess(dto: DownloadDTO, seDTO: SerialSplitDTO, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?) {
        val downloadFile = downloader.downloadSerialFile(dto, seDTO, BookPlayer.instance.preference!!.device_key, downloadCallback, indicator)

        downloadFile?.let {
            seDTO.download_time = BookPlayer.dateString(Date())
            if (it.parent != dto.file_name) {
                dto.file_name = it.parent
                dto.download_time = seDTO.download_time
                val mylibraryManager = BookPlayer.instance.myLibraryManager!!
                mylibraryManager.updateDownloadTimeAndFilePath(dto)
            }

            seDTO.file_name = it.absolutePath
            val mylibraryManager = BookPlayer.instance.myLibraryManager!!
            mylibraryManager.updateSerialDownloadTimeAndFilePath(seDTO)
        }
    }

    @Throws(IOException::class, DeviceCountException::class, OrderInformationException::class)
    fun doProcess(dto: DownloadDTO, seriesDTO: SeriesDTO, downloadCallback: BookFileDownloadCallback?, indicator: CallbackIndicator?) {
        val downloadFile =
            when (seriesDTO.service_type) {
                1, 10, 5, 6, 7 -> {
                    if (BookPlayer.isIBook(seriesDTO))
                        downloader.downloadSeriesFileI(seriesDTO, BookPlayer.instance.preference!!.device_key, downloadCallback, indicator)
                    else
                        downloader.downloadSeriesFile(seriesDTO, BookPlayer.instance.preference!!.device_key, downloadCallback, indicator)
                }
                else -> null
            }

        downloadFile?.let {
            seriesDTO.download_time = BookPlayer.dateString(Date())
            if (it.parent != dto.file_name) {
                dto.file_name = it.parent
                dto.download_time = seriesDTO.download_time
                val mylibraryManager = BookPlayer.instance.myLibraryManager!!
                mylibraryManager.updateDownloadTimeAndFilePath(dto)
            }

            seriesDTO.file_name = it.absolutePath
            val mylibraryManager = BookPlayer.instance.myLibraryManager!!
            mylibraryManager.updateSeriesDownloadTimeAndFilePath(seriesDTO)
        }
    }
}
