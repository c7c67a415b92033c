/*
 * Takes a list of books or serial splits from the launching intent, queues it with a
 * BookFileDownload, and then either opens the first item marked for viewing in
 * ViewNextBookActivity or closes. onCreate hands the list to the downloader. notifyStop, a
 * base-class hook overridden here, reads the inherited exceptionList and shows either a
 * device-limit dialog or the joined error messages. With no errors and no user cancel, it calls
 * checkViewYn. The existDownload flag set while queueing decides whether checkViewYn runs at once
 * and whether the already-downloaded toast appears.
 */
package com.melveto.ui

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.BookFileDownload
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItemParcelable
import com.melveto.widget.SafeAlertDialog

class DownloadActivity : AbstractProgressReceiveActivity() {
    /**
     * Set only by the cancel button, so that notifyStop does not open a viewer after the user
     * cancelled.
     */
    private var cancelDownload = false
    /**
     * Holds what addDownloadSerial or addDownloadGeneric returned. False makes onCreate call
     * checkViewYn immediately and lets checkViewYn show the already-downloaded toast.
     */
    private var existDownload = false
    private lateinit var bfd: BookFileDownload
    private var books: ArrayList<ListItemParcelable?>? = null
    private var serials: ArrayList<SerialSplitDTO>? = null
    private lateinit var pref: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pref = BookPlayer.getInstance().preference!!

        bfd = BookFileDownload(this)
        
        // Both lists start empty, and the intent branch replaces only one of them. checkViewYn
        // tells a serial launch from a generic one by which list is non-empty.
        books = ArrayList()
        serials = ArrayList()

        if (intent != null) {
            val isSerial = intent.getBooleanExtra("is_serial", false)

            if (isSerial) {
                // getParcelableArrayListExtra gives null when the "list" extra is absent, and the
                // !! on the next line then throws.
                serials = intent.getParcelableArrayListExtra("list")
                existDownload = bfd.addDownloadSerial(serials!!)
            } else {
                books = intent.getParcelableArrayListExtra("list")
                existDownload = bfd.addDownloadGeneric(books!!)
            }

            if (!existDownload) {
                checkViewYn()
            }
        }
    }

    override fun onClickedCancelBtn() {
        cancelDownload = true
        bfd.shutdown()
        finish()
    }

    override fun notifyStop() {
        super.notifyStop()
        // Only the first exception is checked for a device-count limit. Otherwise every message is
        // joined with newlines, so failures "A" and "B" give "A\nB".
        if (exceptionList.isNotEmpty()) {
            val exception = exceptionList[0]
            if (exception is DeviceCountException) {
                val message = exception.message
                moveMyDeviceManagePage(message, exception.memberNum(), exception.userId())
            } else {
                var message = exception.message
                for (i in 1 until exceptionList.size) {
                    message += "\n" + exceptionList[i].message
                }

                showDownloadErrorMessage(message)
            }
            // Cleared after handling so a later stop does not report the same errors again.
            exceptionList.clear()
        } else {
            if (!cancelDownload) {
                checkViewYn()
            }
        }
    }

    private fun checkViewYn() {
        val bm = BookPlayer.getInstance().myLibraryManager!!
        val intent = Intent(this, ViewNextBookActivity::class.java)
        // Generic items are scanned in order and the first with isView set is chosen. A SeriesDTO
        // has its book fetched from the library manager by download_id, while a DownloadDTO is
        // passed as the book itself.
        if (!books.isNullOrEmpty()) {
            for (i in books!!.indices) {
                val item = books!![i]
                val series = item as? SeriesDTO
                if (series != null) {
                    if (series.isView) {
                        intent.putExtra("book", bm.getBook(series.download_id) as Parcelable?)
                        intent.putExtra("series", series)
                        break
                    }
                } else {
                    val download = item as DownloadDTO
                    if (download.isView) {
                        intent.putExtra("book", item as Parcelable)
                        break
                    }
                }
            }
        } else {
            if (!serials.isNullOrEmpty()) {
                for (i in serials!!.indices) {
                    if (serials!![i].isView) {
                        intent.putExtra("book", bm.getBook(serials!![i].download_id) as Parcelable?)
                        intent.putExtra("serial", serials!![i])
                        intent.putExtra("loadContentState", 0)
                        break
                    }
                }
            } else {
                // With both lists empty the activity only finishes. The checks below then do
                // nothing, because no extra was added and both lists are empty.
                finish()
            }
        }

        // extras is non-null only when a putExtra above ran, meaning an item to view was found.
        if (intent.extras != null) {
            intent.putExtra("loadContentState", 0)
            startActivity(intent)
            finish()
        } else if (!books.isNullOrEmpty() || !serials.isNullOrEmpty()) {
            // Nothing to view: the toast and finish() come once, after the whole list was looked at.
            if (!existDownload) {
                BookPlayer.showToast(this, "이미 다운로드가 완료된 도서입니다. 내서재 또는 바로보기를 통해 이용 해 주세요.", Toast.LENGTH_SHORT)
            }
            finish()
        }
    }

    private fun moveMyDeviceManagePage(message: String?, member_num: String?, user_id: String?) {
        postHandler.post {
            // Runs on postHandler. The stored member number is compared with the exception's
            // member number after memberNumBrace, and a mismatch shows the login-mismatch dialog
            // instead of the device-limit one.
            if (pref.memberNum != MelvetoURLUtil.memberNumBrace(member_num!!)) {
                SafeAlertDialog(this@DownloadActivity)
                    .setTitle("로그인 불일치")
                    .setMessage(getString(R.string.user_id_missmatched_use_correct_login_id, user_id))
                    .setPositiveButton("확인") { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            } else {
                SafeAlertDialog(this@DownloadActivity)
                    .setTitle("이용 단말기 대수 초과")
                    .setMessage(message)
                    .setPositiveButton("기기관리 이동") { dialog, which ->
                        val intent = Intent(this@DownloadActivity, MyDeviceManageActivity::class.java)
                        var url = MelvetoURLUtil.appendMemberNum("https://www.ebookshop.example/mRoute.asp?page_type=device")
                        // The device key is sent with its dashes removed, so "ab-cd" becomes
                        // "abcd".
                        url = MelvetoURLUtil.appendParameter(url, "device_key", pref.device_key!!.replace("-", ""))
                        intent.putExtra("url", url)
                        startActivity(intent)
                        finish()
                    }
                    .setNegativeButton("취소") { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }
    }

    /**
     * Runs BookImgDownload on an AsyncTask background thread, passing this activity as the
     * ProgressReceive.
     */
    private fun downloadBookImg(list: ArrayList<DownloadDTO>) {
        object : AsyncTask<ProgressReceive, Void, Void>() {
            override fun doInBackground(vararg params: ProgressReceive): Void? {
                BookImgDownload(list).doProcess(params[0])
                return null
            }
        }.execute(this)
    }
}
