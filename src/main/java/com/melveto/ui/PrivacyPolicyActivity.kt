/*
 * Shows the privacy policy in a WebView, with a back button that finishes the activity. onCreate
 * binds the layout and then calls showWebViewPrivacyPolicy. That method fixes the text zoom and
 * installs a client that hides the progress bar when a page finishes loading. The client also
 * decides how SSL errors are handled, and the method then loads the policy page.
 */
package com.melveto.ui

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.databinding.ActivityPrivacyPolicyBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil

class PrivacyPolicyActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPrivacyPolicyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.binding.privacyPolicyBackBtn.setOnClickListener {
            finish()
        }

        showWebViewPrivacyPolicy()
    }

    /**
     * WebView 형태의 개인정보처리방침 안내를 보여줍니다.
     */
    private fun showWebViewPrivacyPolicy() {
        // A textZoom of 100 renders page text at normal size, whatever the system font-size
        // setting is.
        this.binding.webViewAppSetting.settings.textZoom = 100

        this.binding.webViewAppSetting.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // INVISIBLE keeps the bar's space in the layout, whereas GONE would remove it.
                binding.progressBarAppSetting.visibility = View.INVISIBLE
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Both certificates go through SSLCertificateUtil before being compared with ==,
                // that is, equals(). On a mismatch, the default WebViewClient handling cancels the
                // load.
                val sslErrorCertificate = error.certificate

                // Proceed only when the server certificate matches the bundled one
                if (SSLCertificateUtil.getCertificateRawResource(this@PrivacyPolicyActivity) == SSLCertificateUtil.convertSSLCertificateToCertificate(
                        sslErrorCertificate
                    )
                ) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }
        this.binding.webViewAppSetting.loadUrl("https://www.bookshop.example/book/app/privacy.asp")
    }
}
