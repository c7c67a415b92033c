/*
 * Checks in the background whether a book's file has been updated and reports the result on the
 * main thread. check starts an AsyncTask. Its background step builds a CheckBookFileUpdated from
 * the most specific DTO given, preferring serial, then series, then book, and calls isUpdated with
 * that DTO's download_time. The result step passes the boolean to the optional callback.
 */
package com.melveto.ui

import android.os.AsyncTask
import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.CheckBookFileUpdated
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO

object BookFileUpdateCheckHelper {

    interface ResultCallback {
        fun onCheckResult(isUpdated: Boolean)
    }

    fun check(resultCallback: ResultCallback?, book: DownloadDTO?, series: SeriesDTO?, serial: SerialSplitDTO?) {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg voids: Void): Boolean {
                try {
                    // With no network or a null book, the check is skipped and false is reported;
                    // any exception thrown during the check also ends in false.
                    if (BookPlayer.instance.isConnectedNetwork() && book != null) {
                        // In the serial case book_num comes from book, while split number, file
                        // name and download time come from serial; the series case uses only
                        // series fields.
                        return (if (serial != null)
                            CheckBookFileUpdated(
                                book.book_num,
                                serial.split_num,
                                serial.file_name
                            ).isUpdated(serial.download_time)
                        else if (series != null) CheckBookFileUpdated(
                            series.book_num,
                            series.split_num,
                            series.file_name
                        ).isUpdated(series.download_time)
                        else CheckBookFileUpdated(
                            book.book_num,
                            book.split_num,
                            book.file_name
                        ).isUpdated(book.download_time))
                    }
                } catch (e: Exception) {
                }
                return false
            }

            /**
             * Runs on the main thread after the background step; a null callback drops the result.
             */
            override fun onPostExecute(isUpdated: Boolean) {
                if (resultCallback != null) {
                    resultCallback.onCheckResult(isUpdated)
                }
            }
        }.execute()
    }
}
