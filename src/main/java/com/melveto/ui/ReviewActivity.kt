/*
 * Shows a review page for a book, series or serial in a WebView, choosing the page from whichever
 * number the starting intent carries and adding the member number before loading. The WebView
 * client keeps links to the current page's host inside the view, hands other links to an external
 * viewer, and shows a progress bar while each page loads. Script on the page reaches the app
 * through the melvetoApp bridge, which reads and writes the shared Preference and can start a
 * Kakao login screen. That screen's result comes back through onActivityResult, which builds a
 * login URL with device details and loads it in the same WebView.
 */
package com.melveto.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.databinding.ActivityReviewBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil

import java.net.URLDecoder
import java.net.URLEncoder

class ReviewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReviewBinding
    private lateinit var pref: Preference
    /**
     * Any of these three may be null, since onCreate copies them straight from the intent extras
     * before choosing which page to load.
     */
    private var book_num: String? = null
    private var series_num: String? = null
    private var serial_num: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The application's preference must already exist; the !! throws if it is null, before any
        // page loads.
        pref = BookPlayer.instance.preference!!

        book_num = intent.getStringExtra("book_num")
        series_num = intent.getStringExtra("series_num")
        serial_num = intent.getStringExtra("serial_num")

        binding.reviewMenu.backBtn.setOnClickListener { finish() }

        initWebView()

        // The order of the branches sets priority: a non-empty series_num wins over serial_num,
        // which wins over book_num. For example, an intent with both series_num and book_num loads
        // the series review. Only the serial branch uses the storycube site value.
        when {
            !series_num.isNullOrEmpty() -> {
                val reviewURL = MelvetoURLUtil.appendParameter(
                    "https://www.reviews.example/mRoute.asp?site=melveto&page_type=review",
                    "series_num", series_num
                )
                binding.webView.loadUrl(MelvetoURLUtil.appendMemberNum(reviewURL))
            }
            !serial_num.isNullOrEmpty() -> {
                val reviewURL = MelvetoURLUtil.appendParameter(
                    "https://www.reviews.example/mRoute.asp?site=storycube&page_type=review",
                    "serial_num", serial_num
                )
                binding.webView.loadUrl(MelvetoURLUtil.appendMemberNum(reviewURL))
            }
            else -> {
                // This branch is reached even when book_num is null or empty, and that value is
                // still passed to appendParameter as it is.
                val reviewURL = MelvetoURLUtil.appendParameter(
                    "https://www.reviews.example/mRoute.asp?site=melveto&page_type=review",
                    "book_num", book_num
                )
                binding.webView.loadUrl(MelvetoURLUtil.appendMemberNum(reviewURL))
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one kakaoLogin passes when it starts KakaoLoginActivityV2, so only
        // that screen's Kakao login result is handled here.
        if (requestCode == 1 && resultCode == BookPlayer.RESULT_KAKAOLOGIN) {
            bookcubeloginForKakao(data)
        }
    }

    private fun initWebView() {
        binding.webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            setSupportMultipleWindows(true)
            setSupportZoom(true)
            builtInZoomControls = true
            domStorageEnabled = true
        }
        // The client and bridge are attached before onCreate calls loadUrl, so the first review
        // page already gets the host check and the melvetoApp object.
        binding.webView.webViewClient = MyWebViewClient()
        binding.webView.addJavascriptInterface(MelvetoApp(), "melvetoApp")
    }

    private fun bookcubeloginForKakao(data: Intent?) {
        try {
            val kakaoId = data!!.getStringExtra("kakao_id")
            val loginUrl = data.getStringExtra("url")

            if (kakaoId != null && loginUrl != null) {
                // The returned url arrives percent-encoded, so it is decoded once before
                // parameters are appended. The Kakao id and the device model are encoded because
                // they are raw text. The device key only has its hyphens removed.
                val url = URLDecoder.decode(loginUrl, "utf-8")
                var newUrl = MelvetoURLUtil.appendParameter(url, "kakao_id", URLEncoder.encode(kakaoId, "utf-8"))
                newUrl = MelvetoURLUtil.appendParameter(newUrl, "auth_type", "kakao")
                newUrl = MelvetoURLUtil.appendParameter(newUrl, "device_key", pref.device_key!!.replace("-", ""))
                newUrl = MelvetoURLUtil.appendParameter(newUrl, "device_name", URLEncoder.encode(Build.MODEL, "utf-8"))
                binding.webView.loadUrl(newUrl)
            } else {
                // Without both extras there is no login URL to load, so the screen closes.
                finish()
            }
        } catch (_: Exception) { }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handlerUri(Uri.parse(url))
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handlerUri(request.url)
        }

        /**
         * Only the site the screen opened runs with the melvetoApp bridge; a link to another site
         * opens in the browser.
         */
        private fun handlerUri(uri: Uri): Boolean {
            // The check compares against the page the WebView shows now, not the first review URL,
            // so links within the same host keep loading in the view.
            if (uri.host == Uri.parse(binding.webView.url).host) return false
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: ActivityNotFoundException) {
            }
            // Returning true stops the WebView from loading the link, whether or not an app was
            // found to open it.
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            // INVISIBLE hides the bar but keeps its space in the layout, so the page does not
            // shift when loading ends.
            binding.progressBar.visibility = View.INVISIBLE
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val certificate = error.certificate
            // Proceed only when the server certificate matches the bundled one
            if (SSLCertificateUtil.getCertificateRawResource(this@ReviewActivity) ==
                SSLCertificateUtil.convertSSLCertificateToCertificate(certificate)
            ) {
                handler.proceed()
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    private inner class MelvetoApp {
        private var scripting = false

        @JavascriptInterface
        fun setMelvetoSession(id: String?, memberNum: String?, closeYN: Boolean) {
            // Each non-empty value overwrites the stored one on its own, so a null or empty
            // argument leaves the old value. Only when both are exactly empty is the session
            // cleared. For example, id "" with memberNum "123" updates only the member number.
            if (!id.isNullOrEmpty())
                pref.loginId = id
            if (!memberNum.isNullOrEmpty())
                pref.memberNum = memberNum
            if (id == "" && memberNum == "") {
                pref.loginId = ""
                pref.memberNum = ""
            }
            // The preference is saved before registerMelvetoMemberDeviceInfo is called, so that
            // call runs only after the new values are stored.
            pref.save()
            BookPlayer.registerMelvetoMemberDeviceInfo()
            if (closeYN) onCloseLoginPage()
        }

        /**
         * These getters return an empty string instead of null, so script always receives a
         * string; the matching setters write the shared preference and save it at once.
         */
        @JavascriptInterface
        fun getB2bmid(): String = BookPlayer.instance.preference!!.b2bmid ?: ""

        @JavascriptInterface
        fun setB2bmid(b2bmid: String?) {
            BookPlayer.instance.preference!!.b2bmid = b2bmid
            BookPlayer.instance.preference!!.save()
        }

        @JavascriptInterface
        fun getSerial_num(): String = BookPlayer.instance.preference!!.serial_num ?: ""

        @JavascriptInterface
        fun setSerial_num(serial_num: String?) {
            BookPlayer.instance.preference!!.serial_num = serial_num
            BookPlayer.instance.preference!!.save()
        }

        @JavascriptInterface
        fun getDevicekey(): String = BookPlayer.instance.preference!!.device_key?.replace("-", "") ?: ""

        @JavascriptInterface
        fun kakaoLogin(url: String?) {
            val intent = Intent(this@ReviewActivity, KakaoLoginActivityV2::class.java)
            intent.putExtra("url", url)
            // The result returns to onActivityResult under request code 1, which triggers the
            // Kakao login load.
            startActivityForResult(intent, 1)
        }

        fun onCloseLoginPage() { }

        @JavascriptInterface
        fun getDeveloper() = "melveto"

        @JavascriptInterface
        fun getOS() = "android"

        @JavascriptInterface
        fun getVersion() = BookPlayer.VERSION

        /**
         * The number is converted to text, so script receives the version number as a string.
         */
        @JavascriptInterface
        fun getVersionInt() = BookPlayer.VERSION_INT.toString()
    }
}
