/*
 * Shows a login web page in a WebView and links its script to the app's stored preferences.
 * onCreate inflates the layout, sets up the WebView through initWebView, then loads the "url"
 * extra if one is given. The page calls back through the object registered as "melvetoApp" to read
 * the serial and device key, save the session, or start a separate login activity with request
 * code 1. That activity's result comes back through onActivityResult into bookcubeloginForKakao,
 * which loads the WebView again with extra parameters.
 */
package com.melveto.ui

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
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.databinding.ActivityLoginWebViewBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.widget.SafeAlertDialog

import java.net.URLDecoder
import java.net.URLEncoder

class LoginWebViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginWebViewBinding
    /**
     * Set once in onCreate from the BookPlayer singleton; setMelvetoSession writes through this
     * field, while the other bridge getters and setters fetch the preference again on each call.
     */
    private lateinit var pref: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginWebViewBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        // The !! throws if the singleton has no preference yet, so the preference must be loaded
        // before this activity starts.
        pref = BookPlayer.getInstance().preference!!
        // Kept hidden until onPageStarted shows it; onPageFinished hides it again.
        binding.progressBar1.visibility = View.INVISIBLE

        initWebView()

        // With no "url" extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra("url")?.let {
            binding.webView.loadUrl(it)
        }
    }

    /**
     * Back closes the whole activity instead of going back through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Kakao login screen started from kakaoLogin()
        if (requestCode == 1 && resultCode == BookPlayer.RESULT_KAKAOLOGIN) {
            bookcubeloginForKakao(data)
        }
    }

    private fun initWebView() {
        binding.webView.visibility = View.VISIBLE
        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Page script reaches this object as window.melvetoApp; only methods marked
        // @JavascriptInterface can be called from it, so onCloseLoginPage runs only through
        // setMelvetoSession.
        binding.webView.addJavascriptInterface(MelvetoApp(), "melvetoApp")
        binding.webView.requestFocus(View.FOCUS_DOWN)
        // Asks for focus again on each press and release if the view lost it; returning false
        // still lets the WebView handle the touch itself.
        binding.webView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
            false
        }

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        // With multiple windows turned off, a window.open from the page loads in this same
        // WebView.
        settings.setSupportMultipleWindows(false)
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true

        binding.webView.webViewClient = MyWebViewClient()

        setWebChromeClient()
    }

    private fun setWebChromeClient() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String?, result: JsResult): Boolean {
                // Alerts with a null message, the text "null" or "[error]\n\n" are cancelled
                // without a dialog; returning true in every case stops the WebView from showing
                // its own default dialog.
                if (message == null || message == "null" || message == "[error]\n\n") {
                    result.cancel()
                    return true
                }
                // The dialog cannot be cancelled, so the page's script waits until OK confirms the
                // JsResult.
                SafeAlertDialog(view.context).setTitle("내용").setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setCancelable(false).create().show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // OK confirms, so the page's confirm() returns true; Cancel cancels, so it returns
                // false.
                SafeAlertDialog(view.context).setTitle("확인").setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                    .setCancelable(false).create().show()
                return true
            }

            // A window.close() from the page finishes the activity.
            override fun onCloseWindow(w: WebView) {
                finish()
            }
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if ("about:blank" == url) {
                return false
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                binding.webView.loadUrl(url)
            } else if (url.startsWith("intent://")) {
                return urlSchemeIntent(url)
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.progressBar1.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.progressBar1.visibility = View.INVISIBLE
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Proceed only when the server certificate matches the bundled certificate
            val curCert = error.certificate
            val getCert = SSLCertificateUtil.getCertificateRawResource(this@LoginWebViewActivity)
            val convertCert = SSLCertificateUtil.convertSSLCertificateToCertificate(curCert)

            if (getCert == convertCert) {
                handler.proceed()
            } else {
                // The base WebViewClient cancels the request, so a certificate that differs from
                // the bundled one stops the load.
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    private inner class MelvetoApp {
        private var scripting = false

        @JavascriptInterface
        fun getSerial_num(): String {
            val pref = BookPlayer.getInstance().preference!!
            return pref.serial_num ?: ""
        }

        @JavascriptInterface
        fun setSerial_num(serial_num: String?) {
            val pref = BookPlayer.getInstance().preference!!
            pref.serial_num = serial_num
            pref.save()
        }

        @JavascriptInterface
        fun getDevicekey(): String {
            val pref = BookPlayer.getInstance().preference!!
            val value = pref.device_key ?: return ""
            // Example: a stored key "ab-12-cd" returns "ab12cd"; with no stored key the early
            // return gives "".
            return value.replace("-".toRegex(), "")
        }

        @JavascriptInterface
        fun setMelvetoSession(id: String?, memberNum: String?, closeYN: Boolean) {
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

        @JavascriptInterface
        fun kakaoLogin(url: String?) {
            val intent = Intent(this@LoginWebViewActivity, KakaoLoginActivityV2::class.java)
            intent.putExtra("url", url)
            // Request code 1 is the value onActivityResult checks before handling the result.
            startActivityForResult(intent, 1)

        }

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
    }

    private fun urlSchemeIntent(url: String): Boolean {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            val uri = Uri.parse(intent.dataString)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            return true
        } catch (e: Throwable) {
            System.out.println("인식할 수 없는 Intent(\"" + url + "\") 입니다. ")
            return false
        }
    }

    /**
     * The result must carry both "kakao_id" and "url", or the activity closes. The url is decoded
     * once, then an encoded kakao_id and auth_type=kakao are added through MelvetoURLUtil before
     * the WebView loads it. If data is null, the !! throws into the catch and the current page
     * stays as it is.
     */
    private fun bookcubeloginForKakao(data: Intent?) {
        try {
            val kakaoID = data!!.getStringExtra("kakao_id")
            var url = data.getStringExtra("url")
            if (null == kakaoID || null == url) {
                finish()
                return
            } else {
                url = URLDecoder.decode(url, "utf-8")
                url = MelvetoURLUtil.appendParameter(url, "kakao_id", URLEncoder.encode(kakaoID, "utf-8"))
                url = MelvetoURLUtil.appendParameter(url, "auth_type", "kakao")
                binding.webView.loadUrl(url)
            }
        } catch (e: Exception) {
        }
    }
}
