/*
 * Provides certificate helpers for HTTPS. On devices where BookPlayer.hasNougat() is false, it
 * limits HttpsURLConnection trust to the app's bundled CA. It also loads that CA from a raw
 * resource and turns an android SslCertificate into a java.security Certificate.
 * registerSSLCertificate depends on getCertificateRawResource and replaces the process-wide
 * default socket factory. It must therefore run before the HttpsURLConnection instances it should
 * affect are created.
 */
package com.melveto.hyoyeon.job

import android.content.Context
import android.net.http.SslCertificate
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class SSLCertificateUtil {

    companion object {
        
        fun registerSSLCertificate(context: Context) {
            // On other devices nothing changes, and the platform's default trust store stays in
            // use.
            if (!BookPlayer.hasNougat()) {
                val ca = getCertificateRawResource(context)
                // Create a KeyStore containing our trusted CAs
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // load(null, null) sets up an empty keystore; setCertificateEntry would throw on a
                // keystore that has not been loaded.
                keyStore.load(null, null)
                keyStore.setCertificateEntry("ca", ca)
                // Create a TrustManager that trusts the CAs in our KeyStore
                val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
                val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
                // The factory is built from this keystore alone, so its trust managers accept only
                // chains that end at the bundled certificate, not the system CAs.
                tmf.init(keyStore)

                // Create an SSLContext that uses our TrustManager
                val context = SSLContext.getInstance("TLS")
                // Inside this block, context names the SSLContext and shadows the Context
                // parameter.
                context.init(null, tmf.trustManagers, SecureRandom())
                HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
            }
        }

        /**
         * The stream is closed in finally whatever the parse outcome. If parsing throws, the
         * CertificateException reaches the caller.
         */
        fun getCertificateRawResource(context: Context): Certificate {
            // Load CAs from an InputStream
            val cf = CertificateFactory.getInstance("X.509")
            val caInput: InputStream = context.resources.openRawResource(R.raw.melveto_251119)
            lateinit var ca: Certificate
            try {
                // A failed parse is rethrown, so ca is always assigned whenever the return is
                // reached.
                ca = cf.generateCertificate(caInput)
            } catch (e: CertificateException) {
                throw e
            } finally {
                try {
                    caInput.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return ca
        }

        /**
         * saveState packs the certificate into a Bundle, and its encoded bytes are read back from
         * the "x509-certificate" key and parsed as X.509.
         */
        fun convertSSLCertificateToCertificate(sslCertificate: SslCertificate?): Certificate {
            // x509-certificate
            val bytes: ByteArray? = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate")
            lateinit var certificate: Certificate
            if (bytes != null) {
                try {
                    val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(bytes))
                    certificate = cert
                } catch (e: CertificateException) {
                    throw e
                }

            } else {
                // A bundle without those bytes becomes a CertificateException, the same type that
                // a parse failure throws.
                throw CertificateException("No encoded X.509 certificate bytes")
            }
            return certificate
        }
    }
}
