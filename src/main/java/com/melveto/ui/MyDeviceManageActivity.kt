/*
 * Shows the web page named by the "url" extra in a WebView and gives it a JavaScript bridge,
 * melvetoApp, through which the page reads app and device values and writes the serial number and
 * session data into the shared Preference. onCreate binds the layout and runs initWebView, which
 * applies the settings, the bridge, MyWebViewClient and the chrome client, and only then loads the
 * URL. MyWebViewClient keeps the progress bar in step with page loads and sends links to other
 * hosts to an outside activity. The chrome client turns the page's alert, confirm and window.close
 * calls into native dialogs and finish().
 */
package com.melveto.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.databinding.ActivityMydeviceManageBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.widget.SafeAlertDialog

class MyDeviceManageActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMydeviceManageBinding
    private lateinit var pref: Preference

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityMydeviceManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // pref is read once here and is later used by setMelvetoSession; the !! throws if
        // BookPlayer has no preference yet.
        pref = BookPlayer.getInstance().preference!!
        binding.progressBar1.visibility = View.INVISIBLE

        binding.backBtn.setOnClickListener {
            finish()
        }
        initWebView()

        // With no "url" extra nothing is loaded, and the WebView stays blank.
        val url = intent.getStringExtra("url")
        url?.let {
            binding.webView.loadUrl(it)
        }
    }

    /**
     * Back always closes the screen rather than stepping back through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        with(binding.webView) {
            visibility = View.VISIBLE
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // The bridge is added before any loadUrl, so the first page already sees
            // window.melvetoApp.
            addJavascriptInterface(MelvetoApp(), "melvetoApp")
            requestFocus(View.FOCUS_DOWN)
            // A tap gives focus back to the WebView so that text fields in the page can take
            // keyboard input; returning false still lets the WebView handle the touch itself.
            setOnTouchListener { v, e ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                        v.requestFocus()
                    }
                }
                false
            }

            with(settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setUseWideViewPort(true)

                // With multiple windows off, the chrome client gets no onCreateWindow calls.
                setSupportMultipleWindows(false)
                setSupportZoom(true)
                builtInZoomControls = true
            }
            webViewClient = MyWebViewClient()
        }
        setWebChromeClient()
    }

    private fun setWebChromeClient() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView, url: String, message: String?, result: JsResult
            ): Boolean {
                // An alert with no message, with the literal text "null" or with exactly
                // "[error]\n\n" is cancelled without a dialog; returning true tells the WebView
                // the alert was handled.
                if (message == null || "null" == message || "[error]\n\n" == message) {
                    result.cancel()
                    return true
                }

                // The dialog can't be cancelled, so the page's script waits until OK runs
                // result.confirm(); a dismissable dialog would leave the JsResult unanswered.
                SafeAlertDialog(view.context)
                    .setTitle("내용")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }

            // Alert와는 달리 Confirm은 확인/취소 두 가지 모두 기능이 작동합니다.
            override fun onJsConfirm(
                view: WebView, url: String, message: String, result: JsResult
            ): Boolean {
                SafeAlertDialog(view.context)
                    .setTitle("확인")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        result.confirm()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        result.cancel()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }

            // window.close() from the page ends the whole activity.
            override fun onCloseWindow(w: WebView) {
                finish()
            }
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // about:blank is left to the WebView, which loads it itself.
            if ("about:blank" == url) {
                return false
            }
            // Only the site the screen opened runs with the melvetoApp bridge; a link to another
            // site opens in the browser.
            if (Uri.parse(url).host != Uri.parse(view.url).host) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (_: ActivityNotFoundException) {
                }
                return true
            }
            binding.webView.loadUrl(url)
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The bar is shown from the start of a page load until onPageFinished hides it again.
            binding.progressBar1.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.progressBar1.visibility = View.INVISIBLE
        }

        override fun onReceivedSslError(
            view: WebView?, handler: SslErrorHandler?, error: SslError?
        ) {
            // The server's certificate is converted and compared with one bundled as a raw
            // resource. Only an equal match calls proceed(); any other case falls to the default
            // handling, which cancels the load.
            val sslCertificate = error!!.certificate
            val sslCert = SSLCertificateUtil.getCertificateRawResource(this@MyDeviceManageActivity)
            val savedSslCert = SSLCertificateUtil.convertSSLCertificateToCertificate(sslCertificate)
            if (sslCert == savedSslCert) {
                handler!!.proceed()
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    private inner class MelvetoApp {
        private var scripting = false

        @JavascriptInterface
        fun getDeveloper(): String {
            return "melveto"
        }

        @JavascriptInterface
        fun getOs(): String {
            return "android"
        }

        @JavascriptInterface
        fun getVersion(): String {
            return BookPlayer.VERSION
        }

        @JavascriptInterface
        fun getVersionInt(): String {
            return BookPlayer.VERSION_INT.toString()
        }

        @JavascriptInterface
        fun getSerial_num(): String {
            // The bridge methods read the preference from BookPlayer each time rather than using
            // the activity's pref field.
            val pref = BookPlayer.getInstance().preference!!
            return pref.serial_num ?: ""
        }

        @JavascriptInterface
        fun setSerial_num(serial_num: String) {
            val pref = BookPlayer.getInstance().preference!!
            pref.serial_num = serial_num
            // save() stores the new serial number as soon as it is set.
            BookPlayer.getInstance().preference!!.save()
        }

        @JavascriptInterface
        fun getDevicekey(): String {
            // For example, a device key "ab-cd-ef" comes back as "abcdef"; with no key the page
            // gets an empty string.
            return BookPlayer.getInstance().preference!!.device_key?.replace("-", "") ?: ""
        }

        /**
         * A null or empty id or memberNum leaves the stored value untouched. The preference is
         * then saved and registerMelvetoMemberDeviceInfo runs whether or not anything changed, and
         * closeYN true closes the screen.
         */
        @JavascriptInterface
        fun setMelvetoSession(
            id: String?, memberNum: String?, closeYN: Boolean
        ) {
            if (!id.isNullOrEmpty()) {
                pref.loginId = id
            }
            if (!memberNum.isNullOrEmpty()) {
                pref.memberNum = memberNum
            }
            pref.save()
            BookPlayer.registerMelvetoMemberDeviceInfo()
            if (closeYN) onCloseLoginPage()
        }

        fun onCloseLoginPage() {
            finish()
        }
    }

}
