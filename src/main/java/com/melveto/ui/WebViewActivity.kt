/*
 * Shows the page given by the "url" extra in a WebView with JavaScript and zoom turned on.
 * initWebView sets up the view and installs two clients. MyWebViewClient keeps link navigation
 * inside this WebView and lets an SSL error through only when the server certificate equals the
 * one SSLCertificateUtil reads from app resources. The chrome client replaces JavaScript alert and
 * confirm with SafeAlertDialogs that cannot be dismissed. Pressing back or a page calling
 * window.close() closes the activity.
 */
package com.melveto.ui

import android.net.http.SslError
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.databinding.ActivityWebViewBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.widget.SafeAlertDialog

class WebViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.progressBar1.visibility = View.INVISIBLE

        initWebView()

        // Without a "url" extra the activity still opens, showing an empty WebView.
        val url = intent.getStringExtra("url")
        if (url != null) {
            binding.webView.loadUrl(url)
        }
    }

    /**
     * Back always closes the screen and does not go back through the WebView history.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun initWebView() {
        binding.webView.visibility = View.VISIBLE

        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Setting View as focus for using keypad
        binding.webView.requestFocus(View.FOCUS_DOWN)

        // On a tap down or up, the WebView takes focus if it lacks it, so the keypad can type into
        // page fields. Returning false lets the WebView handle the touch as usual.
        binding.webView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
            false
        }

        // Set WebView

        // enable JS for WebViews
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Lets pages use the width given in their viewport meta tag.
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.setSupportMultipleWindows(true)

        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.builtInZoomControls = true

        binding.webView.webViewClient = MyWebViewClient()

        setWebChromeClient()
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // about:blank is left to the WebView. Any other URL is loaded explicitly into this
            // same WebView.
            if ("about:blank" == url) {
                return false
            }

            // 페이지 이동은 현재 WebView에서 직접 로드
            binding.webView.loadUrl(url)
            return false
        }

        override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            // Throws if the platform passes a null error.
            val sslCertificateRaw = sslError!!.certificate  // certificate we got from the server
            val sslCertificateApp = SSLCertificateUtil.getCertificateRawResource(this@WebViewActivity) // hard-coded SSL certificate

            val sslCertificateServer = SSLCertificateUtil.convertSSLCertificateToCertificate(sslCertificateRaw)
            // Kotlin == calls equals on the two converted certificates. On a match the load goes
            // on; otherwise the default handler runs, and it cancels the load.
            if (sslCertificateApp == sslCertificateServer) {
                // 인증서 같음
                sslErrorHandler!!.proceed()
            } else {
                // 인증서 다름
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
            }
        }
    }

    private fun setWebChromeClient() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String?,
                result: JsResult
            ): Boolean {
                // A null message, the text "null", or "[error]" followed by two newlines is
                // cancelled with no dialog. Returning true stops the WebView from showing its own
                // dialog.
                if (message == null || "null" == message || "[error]\n\n" == message) {
                    result.cancel()
                    return true
                }
                // The dialog cannot be cancelled, so the page's script waits until OK confirms it.
                SafeAlertDialog(view.context)
                    .setTitle("내용")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // OK makes the page's confirm() return true; Cancel makes it return false.
                SafeAlertDialog(view.context)
                    .setTitle("확인")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }


            // A page calling window.close() closes the whole activity.
            override fun onCloseWindow(w: WebView) {
                finish()
            }


        }
    }
}
