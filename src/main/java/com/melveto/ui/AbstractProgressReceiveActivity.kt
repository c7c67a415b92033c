/*
 * Base activity that shows download progress and error dialogs while acting as a ProgressReceive.
 * onCreate inflates the layout and creates the handler, so it must run before any callback,
 * because each callback touches views or the handler set up there. Every view change is posted to
 * postHandler rather than done in place, so callbacks can come from another thread. notifyBegin
 * records the current title, which notifyEnd and raiseException then reuse. Each errorStop variant
 * ends in a dialog whose button finishes the activity; subclasses supply the cancel action.
 */
package com.melveto.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.DownloadProgressBinding
import com.melveto.widget.SafeAlertDialog

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.ArrayList

abstract class AbstractProgressReceiveActivity : AppCompatActivity(), ProgressReceive {
    /**
     * Built in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread running onCreate, the activity's main thread; all view updates go through it.
     */
    protected lateinit var postHandler: Handler

    /**
     * A DeviceCountException replaces every earlier entry; any other failure is appended, wrapped
     * with the current title.
     */
    protected lateinit var exceptionList: ArrayList<Throwable>
    /**
     * Set by notifyBegin and read by notifyEnd and raiseException; stays null until the first
     * notifyBegin.
     */
    protected var downloadTitle: String? = null
    protected lateinit var viewNextLayout: View
    protected lateinit var background: View

    // 다운로드 프로그레스시 화면의 진행 정도를 알 수 있게 해주는 뷰임.
    protected lateinit var progressMessage: TextView
    protected lateinit var downloadLayout: RelativeLayout
    protected lateinit var cancelBtn: Button
    protected lateinit var binding: DownloadProgressBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postHandler = Handler()
        exceptionList = ArrayList()
        binding = DownloadProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewNextLayout = binding.viewNextLayout
        background = binding.background
        progressMessage = binding.progressMessage
        downloadLayout = binding.download.downloadLayout
        // Progress starts empty; notifyStart later sets the bar's max to 100 to match whole
        // percentages.
        binding.download.progressBar.progress = 0
        binding.download.progressText.text = ""
        cancelBtn = binding.download.cancelBtn
        cancelBtn.setOnClickListener { onClickedCancelBtn() }
    }

    protected abstract fun onClickedCancelBtn()

    // 뒤로 가기 무시
    override fun onBackPressed() {
    }

    protected fun errorStop(msg: String?) {
        postHandler.post {
            checkActivityRunningAndShowDialog(
                getString(R.string.app_error_raise), msg
            )
        }
    }

    protected fun errorStop(title: String, message: String?) {
        postHandler.post { checkActivityRunningAndShowDialog(title, message) }
    }

    /**
     * The stack trace is written synchronously into a buffer that starts at 200 bytes and grows as
     * needed, then decoded as UTF-8 on the handler's thread; if decoding fails, the dialog shows
     * no message.
     */
    protected fun errorStop(t: Throwable) {
        val os = ByteArrayOutputStream(200)
        val pw = PrintStream(os)
        t.printStackTrace(pw)
        postHandler.post {
            var msg: String? = null
            try {
                msg = os.toString("utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            checkActivityRunningAndShowDialog(
                getString(R.string.app_error_raise),
                msg
            )
        }
    }

    /**
     * The dialog cannot be dismissed without its confirm button, and that button finishes the
     * activity, so every errorStop path ends this screen; a null message leaves the body empty.
     */
    private fun checkActivityRunningAndShowDialog(title: String, message: String?) {
        val dialog = SafeAlertDialog(this)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm)
            ) { _, _ -> finish() }
        if (message != null) {
            dialog.setMessage(message)
        }
        dialog.show()
    }

    override fun notifyStart() {
        postHandler.post {
            downloadLayout.visibility = View.VISIBLE
            binding.download.downloadText.text = getString(R.string.download_bookfile_progress)
            binding.download.titleText.text = ""
            binding.download.progressBar.max = 100
        }
    }

    override fun notifyBegin(title: String?) {
        downloadTitle = title
        postHandler.post { binding.download.titleText.text = title }
    }

    /**
     * The percentage is computed in float and truncated, so max 2000 with p 999 gives 49.95 and
     * shows 49%; with max 0 the result is Infinity (toInt gives Int.MAX_VALUE), or NaN when p is
     * also 0 (toInt gives 0).
     */
    override fun progress(max: Long, p: Long) {
        val temp = p * 100.0f / max
        val percent = temp.toInt()
        postHandler.post {
            binding.download.progressBar.progress = percent
            binding.download.progressText.text = "$percent%"
        }
    }

    /**
     * Returns false only for a DeviceCountException, which becomes the sole entry; otherwise
     * stores the title and message joined by a space (a null title or message appears as "null")
     * and returns true.
     */
    override fun raiseException(t: Throwable?): Boolean {
        return if (t is DeviceCountException) {
            exceptionList.clear()
            exceptionList.add(t)
            false
        } else {
            exceptionList.add(Exception(downloadTitle + " " + t?.message))
            true
        }
    }

    override fun notifyEnd() {
        // The title is captured before posting, so a later notifyBegin cannot change the text
        // shown for the item that just ended.
        val endedTitle = downloadTitle
        postHandler.post {
            binding.download.titleText.text = endedTitle +
                " " + getString(R.string.finish)
        }
    }

    override fun notifyStop() {
        postHandler.post {
            downloadLayout.visibility = View.GONE
        }
    }

    /**
     * Posts an errorStop, which posts again, so the dialog appears two handler turns later, with
     * the given title shown as its message under a download-failure heading.
     */
    protected fun showDownloadErrorMessage(title: String?) {
        postHandler.post {
            errorStop(
                getString(R.string.download_fail),
                title
            )
        }
    }
}
