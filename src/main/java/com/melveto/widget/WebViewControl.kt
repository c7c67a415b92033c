/*
 * Extends WebView so that one view handles a page's JavaScript dialogs, pop-up windows, image
 * upload requests and fullscreen video, and remembers the last address it was given along with
 * that address's scheme-and-host part. The chrome client installed at construction turns
 * JavaScript alerts and confirms into blocking dialogs. It also builds a child WebView for each
 * new-window request and hands it back through the transport message. File requests store the
 * page's callback and launch an image picker; the host activity must then pass the picker result
 * to uploadImage, which answers and clears the stored callbacks. Fullscreen video moves the page's
 * custom view into a black holder on the activity's decor view and forces landscape, and the saved
 * orientation is restored when the view is hidden.
 */
package com.melveto.widget

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.ui.WebViewActivity

import java.net.URISyntaxException

/**
 * The context must be an AppCompatActivity, because the cast in the first property throws
 * otherwise; window, orientation and activity-result calls all go through that activity.
 */
class WebViewControl(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
        private val mActivity: AppCompatActivity = context as AppCompatActivity
        /**
         * Orientation the activity requested before fullscreen video began, written in
         * onShowCustomView and put back in onHideCustomView.
         */
        private var mOriginalOrientation = 0
        /**
         * Non-null exactly while fullscreen video is shown; it is the flag that refuses a second
         * custom view and makes onHideCustomView do nothing otherwise.
         */
        private var mCustomView: View? = null
        /**
         * Told that the video left fullscreen, from onHideCustomView.
         */
        private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
        /**
         * Black holder attached to the decor view while fullscreen, removed and nulled on hide.
         */
        private var mFullscreenContainer: FrameLayout? = null

        /**
         * Pending single-file callback from the legacy openFileChooser path.
         */
        private var uploadMessage: ValueCallback<Uri>? = null
        /**
         * Pending multi-file callback from onShowFileChooser; at most one is held, and an older
         * one is answered with null before being replaced.
         */
        private var uploadCallback: ValueCallback<Array<Uri>>? = null

        var titlePage: String? = null

        /**
         * Only loadUrl and setUrlPage write this, so it tracks the address handed in rather than
         * links followed inside the page.
         */
        private var mUrlPage: String? = null

        val urlPage: String?
                get() = mUrlPage

        /**
         * Records an address and recomputes titlePage without loading anything.
         */
        fun setUrlPage(urlPage: String) {
                mUrlPage = urlPage
                parseTitlePage(urlPage)
        }

        init {
                webChromeClient = object : WebChromeClient() {
                        override fun onJsAlert(
                                view: WebView,
                                url: String,
                                message: String?,
                                result: JsResult
                        ): Boolean {
                                // Empty or placeholder messages (null, the text null, or the fixed
                                // error string) get no dialog; cancel is still called so the
                                // page's alert call returns.
                                if (message == null || "null" == message || "[error]\n\n" == message) {
                                        result.cancel()
                                } else {
                                        val context: Context = view.context
                                        // Non-cancelable dialog with only an OK button, so the
                                        // page waits until the user confirms.
                                        SafeAlertDialog(context).setMessage(message)
                                                .setPositiveButton(R.string.ok) { _, _ -> result.confirm() }
                                                .setCancelable(false).show()
                                }
                                // Returning true tells WebView the alert was handled here, so its
                                // own default dialog is not shown.
                                return true
                        }

                        override fun onJsConfirm(
                                view: WebView,
                                url: String,
                                message: String,
                                result: JsResult
                        ): Boolean {
                                val context: Context = view.context
                                // The built Dialog is taken from the wrapper after create() so it
                                // can be configured directly before show.
                                val alertDialog: Dialog = SafeAlertDialog(context).setMessage(message)
                                        .setPositiveButton(R.string.ok) { _, _ -> result.confirm() }
                                        .setNegativeButton(R.string.cancel) { _, _ -> result.cancel() }
                                        .create().alertDialog as Dialog
                                // Outside touches and back are both disabled, so the result can
                                // only come from OK (confirm) or Cancel (cancel).
                                alertDialog.setCanceledOnTouchOutside(false)
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                                return true
                        }

                        override fun onCloseWindow(window: WebView) {
                                // Detaches the closed window's view from this control.
                                removeView(window)
                        }

                        override fun onCreateWindow(
                                view: WebView,
                                isDialog: Boolean,
                                isUserGesture: Boolean,
                                resultMsg: Message
                        ): Boolean {
                                // Any failure while building the child is caught and reported as
                                // false, meaning no window was created.
                                try {
                                        // A fresh WebView per request with JavaScript on and its
                                        // own clients; it does not copy this control's settings.
                                        val webView = WebView(context)
                                        val setting = webView.settings
                                        setting.javaScriptEnabled = true
                                        webView.webChromeClient = object : WebChromeClient() {
                                                // The child closes itself: it is detached from this
                                                // control and then destroyed.
                                                override fun onCloseWindow(window: WebView) {
                                                        removeView(window)
                                                        window.destroy()
                                                }
                                        }
                                        webView.webViewClient = object : WebViewClient() {
                                                override fun shouldOverrideUrlLoading(
                                                        view: WebView,
                                                        url: String
                                                ): Boolean {
                                                        // Links with the fixed book URL prefix open in
                                                        // WebViewActivity instead of the child; the URL goes
                                                        // in both as the url extra and as the intent action.
                                                        if (url.startsWith("https://pre.ebookstore.example/epub.php?book_num=")) {
                                                                val intent = Intent(context, WebViewActivity::class.java)
                                                                try {
                                                                        intent.putExtra("url", url)
                                                                        intent.action = url
                                                                        context.startActivity(intent)
                                                                } catch (e: Exception) {
                                                                        e.printStackTrace()
                                                                }

                                                                // True even when starting the activity failed, so
                                                                // the child never loads that link itself.
                                                                return true
                                                        }

                                                        var intent: Intent? = null
                                                        try {
                                                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                                                val uri = Uri.parse(intent!!.dataString ?: return false)
                                                                intent = Intent(Intent.ACTION_VIEW, uri)
                                                                context.startActivity(intent)
                                                                return true
                                                        } catch (_: URISyntaxException) {
                                                        } catch (_: ActivityNotFoundException) {
                                                        }

                                                        // Malformed URIs, or no activity to handle them,
                                                        // fall through to false and the child WebView loads
                                                        // the URL.
                                                        return false
                                                }

                                                override fun onReceivedSslError(
                                                    view: WebView,
                                                    handler: SslErrorHandler,
                                                    error: SslError
                                                ) {
                                                    val certificate = error.certificate
                                                    // The server certificate is converted and compared
                                                    // with the one built from the app's raw resource; a
                                                    // match continues the load, otherwise the base class
                                                    // handling runs, which cancels it.
                                                    if (SSLCertificateUtil.getCertificateRawResource(context) == SSLCertificateUtil.convertSSLCertificateToCertificate(certificate)) {
                                                        handler.proceed()
                                                    } else {
                                                        super.onReceivedSslError(view, handler, error)
                                                    }
                                                }
                                        }
                                        val lp = RelativeLayout.LayoutParams(0, 0)
                                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE)
                                        addView(webView, lp)
                                        // The new view returns to the requesting page through the
                                        // transport in resultMsg; it must be set before
                                        // sendToTarget, or the page receives no window.
                                        val transport = resultMsg.obj as WebView.WebViewTransport
                                        transport.webView = webView
                                        resultMsg.sendToTarget()
                                } catch (e: Throwable) {
                                        e.printStackTrace()
                                        return false
                                }

                                return true
                        }

                        // Legacy file chooser entry points
                        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                                // Two-argument form delegates with an empty capture value.
                                openFileChooser(uploadMsg, acceptType, "")
                        }

                        override fun openFileChooser(
                                uploadFile: ValueCallback<Uri>?,
                                acceptType: String?,
                                capture: String?
                        ) {
                            // Only the callback is stored; acceptType and capture are ignored and
                            // the picker always asks for images.
                            uploadMessage = uploadFile
                            imageChooser()
                        }

                        override fun onShowFileChooser(
                                webView: WebView,
                                filePathCallback: ValueCallback<Array<Uri>>,
                                fileChooserParams: WebChromeClient.FileChooserParams
                        ): Boolean {
                                // A still-pending callback is answered with null first, closing
                                // the earlier request before the new one replaces it.
                                if (uploadCallback != null) {
                                        uploadCallback!!.onReceiveValue(null)
                                }

                                uploadCallback = filePathCallback
                                imageChooser()
                                // True means this control took over the callback and will answer
                                // it later through uploadImage.
                                return true
                        }

                        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                                // A second request while one is showing is refused by hiding it at
                                // once.
                                if (mCustomView != null) {
                                        callback.onCustomViewHidden()
                                } else {
                                        setFullscreen(true)
                                        // Saved before landscape is forced below, so
                                        // onHideCustomView can restore it.
                                        mOriginalOrientation = mActivity.requestedOrientation
                                        val decorView = mActivity.window.decorView as FrameLayout
                                        mFullscreenContainer = FullscreenHolder(mActivity)
                                        val resources = mActivity.resources
                                        // With a navigation bar, holder and view are sized in
                                        // pixels with the larger side as width. On a 1080 by 1920
                                        // display both are added at 1920 by 1080, matching the
                                        // landscape forced below.
                                        if (hasNavBar(resources)) {
                                                val p = Point()
                                                mActivity.windowManager.defaultDisplay.getSize(p)
                                                if (p.x > p.y) {
                                                        mFullscreenContainer!!.addView(view, p.x, p.y)
                                                        decorView.addView(mFullscreenContainer, p.x, p.y)
                                                } else {
                                                        mFullscreenContainer!!.addView(view, p.y, p.x)
                                                        decorView.addView(mFullscreenContainer, p.y, p.x)
                                                }
                                        } else {
                                                // Without one, index -1 appends the view with
                                                // default layout params.
                                                mFullscreenContainer!!.addView(view, -1)
                                                decorView.addView(mFullscreenContainer, -1)
                                        }
                                        // Set only after the views are attached; from here on
                                        // onHideCustomView will act.
                                        mCustomView = view
                                        mCustomViewCallback = callback
                                        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                        super.onShowCustomView(view, callback)
                                }
                        }

                        override fun onHideCustomView() {
                                // Nothing to undo when no custom view is shown.
                                if (mCustomView == null) {
                                        return
                                }
                                // Runs while mCustomView is still set, so setFullscreen can reset
                                // that view's system UI flags.
                                setFullscreen(false)
                                val decorView: FrameLayout = mActivity.window.decorView as FrameLayout
                                decorView.removeView(mFullscreenContainer)
                                mFullscreenContainer = null
                                mCustomView = null
                                // The callback is told after the holder is gone, and then the
                                // saved orientation comes back.
                                mCustomViewCallback!!.onCustomViewHidden()
                                mActivity.requestedOrientation = mOriginalOrientation
                        }
                }
        }

        /**
         * Code-only constructor with no attributes.
         */
        constructor(ctx: Context) : this(ctx, null)

        /**
         * Refreshes titlePage and mUrlPage before the WebView starts loading.
         */
        override fun loadUrl(url: String) {
                parseTitlePage(url)
                mUrlPage = url
                super.loadUrl(url)
        }

        private fun parseTitlePage(url: String) {
                titlePage = null
                if (!url.startsWith("http://") && !url.startsWith("https://")) return

                val start = url.indexOf("://")
                val end = url.indexOf("/", start + 3)
                if (end == -1) {
                        titlePage = url
                        return
                }

                titlePage = url.substring(0, end)
        }


        /**
         * Clears the cache, disk files included, and the back/forward list; urlPage and titlePage
         * are left as they are.
         */
        fun clear() {
                clearCache(true)
                clearHistory()
        }

        private fun imageChooser() {
                // Asks for any openable image content under request code 5; the result reaches the
                // activity, not this view.
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                (context as AppCompatActivity).startActivityForResult(i, 5)
        }

        /**
         * On success each pending callback is answered with the chosen file and cleared. On cancel or
         * empty data both callbacks get null and are cleared, so the page can open the chooser
         * again.
         */
        fun uploadImage(ret: Boolean, data: Intent?) {
                // Success needs ret true and a non-null intent; any other mix takes the null
                // branch below.
                if (ret && data != null) {
                        if (uploadMessage != null) {
                                uploadMessage!!.onReceiveValue(data.data)
                                uploadMessage = null
                        }
                        // Returns once the legacy callback is answered if no newer callback is
                        // waiting.
                        if(uploadCallback == null) return
                        // The array holds exactly one Uri, parsed from the intent's data string.
                        val results = arrayOf(Uri.parse(data.dataString))
                        uploadCallback!!.onReceiveValue(results)
                        uploadCallback = null
                } else {
                        if (uploadMessage != null) {
                                uploadMessage!!.onReceiveValue(null)
                                uploadMessage = null
                        }

                        if (uploadCallback != null) {
                                uploadCallback!!.onReceiveValue(null)
                                uploadCallback = null
                        }
                }
        }

        private fun hasNavBar(resources: Resources): Boolean {
                // Reads the platform's config_showNavigationBar flag when that resource exists,
                // i.e. its id is above 0.
                val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
                return if (id > 0) {
                        resources.getBoolean(id)
                } else {
                        // Fallback: a navigation bar is assumed when either the hardware back key
                        // or the home key is missing.
                        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
                        !hasBackKey || !hasHomeKey
                }
        }

        /*
        	 * @method setFullscreen
        	 * @description 전체화면 설정
        	 */
        private fun setFullscreen(enabled: Boolean) {
                val win = mActivity.window
                val winParams = win.attributes
                // Only FLAG_FULLSCREEN is set or cleared; all other window flags keep their bits.
                val bits = WindowManager.LayoutParams.FLAG_FULLSCREEN
                if (enabled) {
                        winParams.flags = winParams.flags or bits
                } else {
                        winParams.flags = winParams.flags and bits.inv()
                        // Clearing also resets the custom view's system UI visibility to 0,
                        // dropping any hide flags it set.
                        if (mCustomView != null) {
                                mCustomView!!.systemUiVisibility = 0
                        }
                }
                // Writing the attributes back is what applies the change to the window.
                win.attributes = winParams
        }

        /**
         * Black backdrop behind fullscreen video.
         */
        private class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
                init {
                        setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black))
                }

                /**
                 * Claims every touch the video view leaves unhandled, so none fall through to the
                 * page behind.
                 */
                override fun onTouchEvent(evt: MotionEvent): Boolean {
                        return true
                }
        }

}
