/*
 * Shows a terms page in a WebView, with a back button that finishes the activity. The progress bar
 * is hidden once the page finishes loading. On an SSL error, the server certificate is compared
 * with one that SSLCertificateUtil loads from app resources. If they are equal, loading proceeds;
 * otherwise the default WebViewClient handling applies, which cancels the load.
 */
package com.melveto.ui

import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.databinding.ActivityAccessTermsBinding
import com.melveto.hyoyeon.job.SSLCertificateUtil

class AccessTermsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAccessTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAccessTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.accessTermsBackBtn.setOnClickListener {
            finish()
        }

        showWebViewAccessTerms()
    }

    private fun showWebViewAccessTerms() {
        binding.webViewAppSetting.run {
            // A fixed 100 percent text zoom keeps page text from following the system font scale.
            settings.setTextZoom(100) //줌 화면 대응

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    binding.progressBarAppSetting.visibility = View.INVISIBLE
                    super.onPageFinished(view, url)
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    val certificate: SslCertificate? = error!!.certificate

                    // Compared with equals, so loading goes on only when the converted server
                    // certificate matches the bundled one.
                    if (SSLCertificateUtil.getCertificateRawResource(this@AccessTermsActivity) ==
                        SSLCertificateUtil.convertSSLCertificateToCertificate(certificate)) {
                        handler!!.proceed()
                    } else {
                        super.onReceivedSslError(view, handler, error)
                    }
                }
            }

            loadUrl("https://www.shop.example/book/app/notice_view.asp?num=24007")
        }
    }
}
