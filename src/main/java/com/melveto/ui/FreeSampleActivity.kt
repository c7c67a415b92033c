/*
 * Downloads the free sample books on a background thread while this progress screen shows a
 * message, then reports the outcome to the caller. onStart launches Process, which fills list with
 * the downloaded entries and fetches their images, or posts errorStop if anything fails. When
 * progress stops, notifyStop either shows the collected errors or sets a result code saying
 * whether anything new arrived, then finishes. list and exceptionList are shared between the
 * worker thread and the UI thread.
 */
package com.melveto.ui

import android.os.Bundle
import android.view.View
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.hyoyeon.job.FreeSampleDownload
import com.melveto.mylibrary.dto.DownloadDTO

class FreeSampleActivity: AbstractProgressReceiveActivity() {

    // 도서 다운로드 결과 값을 담는다.
    var list : ArrayList<DownloadDTO>? = null
    private var process: Process? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cancel button is hidden, so this screen offers no cancel while the download runs.
        cancelBtn.visibility = View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()

        progressMessage.text = "${getString(R.string.free_sample_book)} 다운로드 중입니다."

        // Keeping process across onStart calls starts the download thread only once per activity
        // instance; errors are cleared only when it starts.
        if (process == null) {
            exceptionList.clear()
            process = Process()
            Thread(process, "FreeSample download").start()
        }
    }

    override fun onClickedCancelBtn() {

    }

    override fun notifyStop() {
        super.notifyStop()

        // A DeviceCountException is shown on its own; otherwise every message is joined with
        // newlines, so errors "A" and "B" become "A\nB".
        if (exceptionList.isNotEmpty()) {
            val exception = exceptionList[0]
            if (exception is DeviceCountException) {
                showDownloadErrorMessage(exception.message)
            } else {
                var result = exception.message

                for (i in 1 until exceptionList.size) {
                    val item = exceptionList[i]
                    result += "\n" + item.message
                }

                showDownloadErrorMessage(result)
            }

            exceptionList.clear()
        } else {

            // An empty list is reported as the already-downloaded result, and any entries as a
            // fresh download.
            if (list!!.size == 0) {
                setResult(BookPlayer.RESULT_FREE_SAMPLE_ALREADY_DOWNLOAD)
            } else {
                setResult(BookPlayer.RESULT_FREE_SAMPLE_DOWNLOAD)
            }

            finish()
        }
    }


    private inner class Process : Runnable {
        override fun run() {
            try {
                val libraryManager = BookPlayer.getInstance().myLibraryManager!!
                val download = FreeSampleDownload(libraryManager)

                list = download.doProcess()  // 다운로드 목록을 받음

                // 북이미지, 표지 다운로드
                val bookImgDownload =  BookImgDownload(list)
                bookImgDownload.doProcess(this@FreeSampleActivity);

            } catch (e: Throwable) {
                // Any failure is handed to errorStop on the UI thread through postHandler instead
                // of surfacing on the worker thread.
                postHandler.post { errorStop("다운로드 실패", e.message) }
            }
        }
    }


}
