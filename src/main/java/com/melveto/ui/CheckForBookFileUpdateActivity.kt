/*
 * Re-downloads a book, serial split or series passed in the intent, then opens it in LoadActivity
 * or reports why it cannot. onCreate reads the three parcelable extras, and startDownloadLayout
 * closes whatever the player has open and queues one item with BookFileDownload, trying serial
 * first, then series, then book. When the download ends, notifyStop either turns the collected
 * exceptionList into a message or calls startNextBook. startNextBook checks the stored library
 * copy and hands off to openSerial, openSeries or openBook. Each of those starts LoadActivity, or
 * for an expired item posts a dialog whose buttons delete the item or just finish.
 */
package com.melveto.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.BookFileDownload
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.widget.SafeAlertDialog

import java.util.Date

class CheckForBookFileUpdateActivity : AbstractProgressReceiveActivity() {
    /**
     * The book extra is required even when a serial or series is queued, because
     * startDownloadLayout stops without it and the open methods pass it to LoadActivity alongside
     * the serial or series.
     */
    private var book: DownloadDTO? = null
    private var serial: SerialSplitDTO? = null
    private var series: SeriesDTO? = null
    /**
     * Created in onCreate before startDownloadLayout runs; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bfd: BookFileDownload

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bfd = BookFileDownload(this)
        // Both views stay hidden until startDownloadLayout makes them visible after the player has
        // been closed.
        downloadLayout.visibility = View.INVISIBLE
        progressMessage.visibility = View.INVISIBLE

        if (intent != null) {
            val i = intent
            // A missing key yields null, so each field stays null unless the caller supplied that
            // extra.
            book = i.getParcelableExtra("book")
            serial = i.getParcelableExtra("serial")
            series = i.getParcelableExtra("series")
        }

        startDownloadLayout()
    }

    private fun startDownloadLayout() {

        // 열었던 파일 tts닫고,media닫고,book닫고
        BookPlayer.getInstance().closeOpenedTTS()
        BookPlayer.getInstance().closeOpenedAudio()
        BookPlayer.getInstance().closeOpenedBook()

        progressMessage.visibility = View.VISIBLE
        downloadLayout.visibility = View.VISIBLE
        progressMessage.text = getString(R.string.download_bookfile_progress)

        // Cleared before queuing so that errors left from an earlier run are not reported by
        // notifyStop.
        exceptionList.clear()
        // A null book stops here with an error and nothing is queued. Otherwise priority runs
        // serial, then series, then book. For example, an intent carrying both serial and series
        // queues only the serial.
        if (book == null) {
            errorStop("올바르지 않은 접근 입니다.", "book is null")
        } else if (serial != null) {
            serial!!.download_time = ""
            bfd.addDownloadSerial(serial!!)
        } else if (series != null) {
            series!!.download_time = ""
            bfd.addDownloadSeries(series!!)
        } else if (book != null) {
            book!!.download_time = ""
            bfd.addDownloadBook(book!!)
        } else {
            errorStop("올바르지 않은 접근 입니다.", "serial is null or series is null")
        }
    }

    public override fun notifyStop() {
        super.notifyStop()
        // A non-empty list means the download reported errors. It is cleared after the message is
        // shown so that a later notifyStop does not report the same errors again.
        if (exceptionList.isNotEmpty()) {

            // 특정 예외처리 예를들어 리딩,듣기 가능 갯수 초과작업 - DeviceCountException
            val e = exceptionList[0]
            // Only the first exception is checked. If it is a DeviceCountException, its message is
            // shown alone and any later exceptions are dropped.
            if (e is DeviceCountException) {
                showDownloadErrorMessage(e.message)
            } else {
                var msg = e.message
                // Joins every message with newlines. For example, exceptions with messages A, B
                // and C give "A\nB\nC".
                for (i in 1 until exceptionList.size) {
                    val c = exceptionList[i]
                    msg += "\n" + c.message
                }

                showDownloadErrorMessage(msg)
            }
            exceptionList.clear()
        } else {
            // On success the next screen (or the expiry dialog, whose buttons finish) comes from
            // startNextBook. When it opens nothing, the activity simply closes.
            if (!startNextBook()) finish()
        }
    }

    // 렌트북이 만료되었는지 확인
    private fun isExpired(lendID: Long): Boolean {
        // Throws if the library manager is null. A missing lend record makes lend!! throw inside
        // the try, so that case is caught like a parse failure.
        val lib = BookPlayer.getInstance().myLibraryManager!!
        val lend = lib.findLend(lendID)
        var d: Date? = null
        try {
            d = BookPlayer.parseDate(lend!!.expire_time)
        } catch (_: Exception) {
        }
        // Expired only when a date was parsed and lies before now. For example, an expire_time of
        // yesterday gives true, while an unparseable date or a missing lend gives false.
        return d != null && d < Date()
    }

    private fun openBook(book: DownloadDTO) {
        // Type 3 is judged by the lend record's expire_time through isExpired(book.id). Types 6, 7
        // and 10 use the item's own isExpire flag instead.
        if (book.service_type == 3 && isExpired(book.id)) {
            val onSuccessListener = DialogInterface.OnClickListener { dialog, which ->
                BookPlayer.getInstance().deleteBook(book)
                finish()
            }
            val onCancelListener = DialogInterface.OnClickListener { dialog, which -> finish() }
            // The dialog is posted through postHandler and cannot be dismissed with back. Both
            // buttons finish the activity, and confirm deletes the book first.
            postHandler.post {
                SafeAlertDialog(this@CheckForBookFileUpdateActivity)
                    .setTitle("<" + book.title + ">")
                    .setMessage(
                        getString(R.string.lending_expired_book)
                    )
                    .setCancelable(false)
                    .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), onSuccessListener)
                    .setNegativeButton(getString(R.string.cancel), onCancelListener)
                    .show()
            }
        } else if ((book.service_type == 6 || book.service_type == 7 || book.service_type == 10)
            && book.isExpire
        ) {
            val onSuccessListener = DialogInterface.OnClickListener { dialog, which ->
                BookPlayer.getInstance().deleteBook(book)
                finish()
            }
            val onCancelListener = DialogInterface.OnClickListener { dialog, which -> finish() }
            postHandler.post {
                SafeAlertDialog(this@CheckForBookFileUpdateActivity)
                    .setTitle("<" + book.title + ">")
                    .setMessage(
                        getString(R.string.expired_book)
                    )
                    .setCancelable(false)
                    .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), onSuccessListener)
                    .setNegativeButton(getString(R.string.cancel), onCancelListener)
                    .show()
            }
        } else {
            // In the not-expired case, the book goes to LoadActivity and this screen finishes, so
            // it does not stay on the back stack.
            val intent = Intent(
                this@CheckForBookFileUpdateActivity,
                LoadActivity::class.java
            )
            intent.putExtra("book", book)
            startActivity(intent)
            finish()
        }
    }

    private fun openSerial(book: DownloadDTO?, serial: SerialSplitDTO) {
        // Only the serial's own isExpire flag is checked here; there is no lend-record check as in
        // openBook.
        if ((serial.service_type == 6 || serial.service_type == 7 || serial.service_type == 10)
            && serial.isExpire
        ) {
            val onSuccessListener = DialogInterface.OnClickListener { dialog, which ->
                BookPlayer.getInstance().deleteSerial(serial)
                finish()
            }
            val onCancelListener = DialogInterface.OnClickListener { dialog, which -> finish() }
            postHandler.post {
                SafeAlertDialog(this@CheckForBookFileUpdateActivity)
                    .setTitle("<" + serial.name + ">")
                    .setMessage(
                        getString(R.string.expired_book)
                    )
                    .setCancelable(false)
                    .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), onSuccessListener)
                    .setNegativeButton(getString(R.string.cancel), onCancelListener)
                    .show()
            }
        } else {
            val intent = Intent(
                this@CheckForBookFileUpdateActivity,
                LoadActivity::class.java
            )
            intent.putExtra("book", book)
            intent.putExtra("serial", serial)
            startActivity(intent)
            finish()
        }
    }

    private fun openSeries(book: DownloadDTO?, series: SeriesDTO) {
        // The dialog title uses split_name, falling back to series.title when split_name is null
        // or empty.
        val split_name = if (series.split_name.isNullOrEmpty()) {
            series.title
        } else {
            series.split_name
        }
        if ((series.service_type == 6 || series.service_type == 7 || series.service_type == 10)
            && series.isExpire
        ) {
            val onSuccessListener = DialogInterface.OnClickListener { dialog, which ->
                BookPlayer.getInstance().deleteSeries(series)
                finish()
            }
            val onCancelListener = DialogInterface.OnClickListener { dialog, which -> finish() }
            postHandler.post {
                SafeAlertDialog(this@CheckForBookFileUpdateActivity)
                    .setTitle("<$split_name>")
                    .setMessage(
                        getString(R.string.expired_book)
                    )
                    .setCancelable(false)
                    .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), onSuccessListener)
                    .setNegativeButton(getString(R.string.cancel), onCancelListener)
                    .show()
            }
        } else if ((book!!.service_type == 3 || book.service_type == 11) && isExpired(book.id)) {
            val onSuccessListener = DialogInterface.OnClickListener { dialog, which ->
                BookPlayer.getInstance().deleteSeries(series)
                finish()
            }
            val onCancelListener = DialogInterface.OnClickListener { dialog, which -> finish() }
            postHandler.post {
                SafeAlertDialog(this@CheckForBookFileUpdateActivity)
                    .setTitle("<$split_name>")
                    .setMessage(
                        getString(R.string.lending_expired_book)
                    )
                    .setCancelable(false)
                    .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), onSuccessListener)
                    .setNegativeButton(getString(R.string.cancel), onCancelListener)
                    .show()
            }
        } else {
            val intent = Intent(
                this@CheckForBookFileUpdateActivity,
                LoadActivity::class.java
            )
            // The book and series are passed together, matching what openSerial does with the
            // serial.
            intent.putExtra("book", book)
            intent.putExtra("series", series)
            startActivity(intent)
            finish()
        }
    }

    override fun onClickedCancelBtn() {
        // Stops the queued download through shutdown. Any later notifyStop handling depends on
        // what BookFileDownload reports.
        bfd.shutdown()
    }

    private fun startNextBook(): Boolean {
        // The same serial, series, book priority as startDownloadLayout is used here, so the item
        // that was queued is the one checked.
        val my = BookPlayer.getInstance().myLibraryManager!!
        if (serial != null) {
            // The stored copy is looked up by id only to read isDownloaded. The intent's own
            // object, not the stored copy, is what gets passed on to be opened.
            val seri = my.getSerial(serial!!.id)
            if (seri != null && seri.isDownloaded) {
                openSerial(book, serial!!)
                return true
            }
        } else if (series != null) {
            val seri = my.getSeries(series!!.id)
            if (seri != null && seri.isDownloaded) {
                openSeries(book, series!!)
                return true
            }
        } else if (book != null) {
            val tbook = my.getBook(book!!.id)
            if (tbook != null && tbook.isDownloaded) {
                openBook(book!!)
                return true
            }
        }
        // False when nothing was downloaded or no item was set, and notifyStop then finishes the
        // activity.
        return false
    }
}
