/*
 * Downloads a preview book on a background thread and, once the book's isDownloaded flag is true,
 * hands it to LoadActivity. onCreate reads the book from the "book" extra, and onStart starts one
 * PreviewDownload thread that shows progress through the activity and can be stopped through
 * setIndicator. When the thread ends it calls notifyStop, which either closes the screen or shows
 * the collected error messages. onDestroy opens the book if its flag is true.
 */
package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.SyncBookFileDownload
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.util.CallbackIndicator

/**
 * 미리보기 도서를 다운로드 한다.
 */
class ViewPreviewActivity : AbstractProgressReceiveActivity() {
    /**
     * Null when the intent has no "book" extra, which onStart reports as an invalid access.
     */
    private var book: DownloadDTO? = null
    /**
     * Set once in onStart; the cancel button stops the download through it.
     */
    private var pd: PreviewDownload? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            book = intent.getParcelableExtra("book")
        }
    }

    public override fun onStart() {
        super.onStart()

        progressMessage.text = getString(R.string.view_preview)

        // Errors from an earlier attempt are cleared only when a new download begins.
        if (book == null) {
            errorStop("올바르지 않은 접근 입니다.", "book is null")
        } else if (!book!!.isDownloaded) {
            // onStart runs again whenever the screen returns, so this check keeps a second
            // download thread from starting.
            if (pd == null) {
                exceptionList.clear()
                pd = PreviewDownload()
                val t = Thread(pd, "Preview download")
                t.start()
            }
        } else {
            // onDestroy hands the downloaded book to the loader once.
            finish()
        }
    }

    override fun notifyStop() {
        super.notifyStop()
        // An empty list means the download ended without errors, or was cancelled without any.
        if (exceptionList.isEmpty()) {
            finish() // Stop
        } else {
            // Only the first exception is tested for DeviceCountException, and only its message is
            // shown. Otherwise all messages are joined with newlines, e.g. "timeout" and "disk
            // full" become "timeout\ndisk full".
            val th = exceptionList[0]
            if (th is DeviceCountException) {
                showDownloadErrorMessage(th.message)
            } else {
                var errMsg = th.message
                var i = 1
                val c = exceptionList.size
                while (i < c) {
                    val e = exceptionList[i]
                    errMsg += "\n" + e.message
                    i++
                }
                showDownloadErrorMessage(errMsg)
            }
            // Cleared so the same errors are not shown again on a later stop.
            exceptionList.clear()
        }
    }

    public override fun onDestroy() {
        if (book?.isDownloaded == true) {
            openBook(book!!)
        }
        super.onDestroy()
    }


    override fun onClickedCancelBtn() {
        pd!!.shutdown() // Cancel
    }

    private fun openBook(book: DownloadDTO) {
        // 파일 형식 코드에 따라 file_type 지정
        val fileFormat = FileFormat.getFileFormatByFileName(book.file_name)
        // Format codes 6, 9 and 11 map to "A", "B" and "D"; any other code leaves file_type
        // unchanged.
        if (fileFormat == 6) {
            book.file_type = "A"
        } else if (fileFormat == 9) {
            book.file_type = "B"
        } else if (fileFormat == 11) {
            book.file_type = "D"
        }

        val intent = Intent(this, LoadActivity::class.java)
        intent.putExtra("book", book)
        intent.putExtra("loadContentState", 0)
        startActivity(intent)
        finish()

    }

    private inner class PreviewDownload : Runnable, BookFileDownloadCallback, CallbackIndicator {
        private val sbfd =
                SyncBookFileDownload()
        /**
         * Written by the UI thread in shutdown and read by the download thread in setIndicator.
         */
        @Volatile
        private var isContinue: Boolean = true

        @Synchronized
        fun shutdown() {
            isContinue = false
            (this as java.lang.Object).notifyAll() // 대기중일 수 있으니 깨움
        }

        override fun setIndicator(max: Long, curr: Long): Boolean {
            progress(max, curr) // 화면에 진행율 표시
            // Returns false as soon as shutdown has been called.
            return isContinue
        }

        override fun run() {
            try {
                notifyStart()
                notifyBegin(book!!.title)

                // This object is passed as both the download callback and the progress indicator.
                sbfd.doProcess(book!!, this, this)

            } catch (e: Exception) {
                raiseException(e)
            }

            // Set so that any late setIndicator call also reports a stop.
            isContinue = false
            notifyStop() // Thread 종료/화면 종료 처리 요청
        }

        override fun onReceivedDownloadInfo(dto: DownloadDTO?) {}
        override fun onReceivedDownloadInfo(seriesDTO: SeriesDTO?) {}
        override fun onReceivedDownloadInfo(seDTO: SerialSplitDTO?) {}
    }
}
