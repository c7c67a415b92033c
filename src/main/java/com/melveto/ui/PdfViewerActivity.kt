/*
 * Shows a PDF book full screen one page at a time, and at the ends of the book hands off to the
 * neighbouring serial or series volume, a purchase flow or a review screen. A shared PdfPlayer
 * from BookPlayer renders each page to a bitmap placed in one of two page layouts, curr and next.
 * A turn draws into next, animates it in, then swaps the two. isPending and timeMillis block input
 * while a load, turn or buy check runs. Reading position and bookmarks go through
 * MyLibraryManager, and AsyncTask helpers check continuation, purchases and a server-side
 * last-read position.
 */
package com.melveto.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.NextPageEffect
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityPdfViewerBinding
import com.melveto.hyoyeon.job.B2COrder
import com.melveto.hyoyeon.manage.DownloadLastReadInfo
import com.melveto.hyoyeon.manage.ManagementDTO
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.epubreader.SearchResultCallback
import com.melveto.pdfreader.PdfChangedListener
import com.melveto.pdfreader.PdfPlayer
import com.melveto.widget.CustomImageView
import com.melveto.widget.CustomImageViewAttacher
import com.melveto.widget.SafeAlertDialog
import com.melveto.widget.WidgetProvider

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.sql.SQLException
import java.text.ParseException
import java.util.Date

class PdfViewerActivity : AppCompatActivity() {
    /**
     * Overwritten from the "pdfPlayerState" extra on every initBookDto call and set to -1 when the
     * extra is absent. A value of 10 makes downloadLastReadInfo skip the server sync.
     */
    private var pdfPlayerState = -1
    private var pdfPlayer: PdfPlayer? = null
    private var book: DownloadDTO? = null
    private var series: SeriesDTO? = null
    private var serial: SerialSplitDTO? = null
    private var pref: Preference? = null
    private var myLibraryManager: MyLibraryManager? = null
    /**
     * Reads book, serial and series from this activity at the moment of each call, so purchase and
     * continuation checks see whatever DTOs are open then.
     */
    private var continueCheck: ContinuousOrderCheckHelperImpl? = null // 이어보기 완료 체크
    /**
     * Set when OrderTypeActivity is launched, so BuyCheckTasker opens it only once. Results 7, 8
     * and 9, closeBook and the review branch of BuyCheckTasker clear it.
     */
    private var isOpenedOrderActivity = false
    /**
     * Set by the startNext/startPrev serial and series methods so only one neighbour launch runs.
     * It is reset to false only in onCreate.
     */
    private var isLoadingBook = false
    /**
     * Tap band that opens the menu. For directions 0 and 1 it is a full-height vertical strip in
     * the centre; for direction 2 it is a full-width horizontal strip. initNaviRect builds it and
     * the onTouchEvent methods test against it.
     */
    private lateinit var naviMenuRect: Rect

    // 이전 권 이어보기 가능 여부
    private var enableViewPrev = false

    // 다음 권 이어보기 가능 여부
    private var enableViewNext = false
    /**
     * Time the latest load, page turn or buy check started. onBackPressed lets the user leave once
     * 2000 ms have passed, even if isPending is still set.
     */
    private var timeMillis: Long = 0
    /**
     * True while a background load, page turn or buy check runs. While it is set, prev, next, the
     * tap handlers and the menu's bookmark redraw do nothing.
     */
    private var isPending = false
    /**
     * curr and next are two page layouts that swap roles after each turn. curr is the layout
     * attached to pageView and shown; next is drawn while hidden, attached for the turn and then
     * becomes curr. currIv and nextIv are swapped together with them.
     */
    private lateinit var curr: RelativeLayout
    private lateinit var next: RelativeLayout
    private var customImageViewAttacher: CustomImageViewAttacher? = null
    /**
     * Last display rectangle reported by the attacher's matrix listener. It is handed to the next
     * page's attacher so zoom and pan can carry over, and it is cleared when rotation rebuilds the
     * views.
     */
    private var lastDrawnRectF: RectF? = null
    private lateinit var currIv: CustomImageView
    private lateinit var nextIv: CustomImageView
    /**
     * Whole-screen rectangle taken from BookPlayer.SCREEN_SIZE in initPdf. initNaviRect reads it,
     * so initPdf must run before it.
     */
    private lateinit var canvasRect: Rect

    /**
     * 0: 왼쪽→오른쪽, 1: 오른쪽→왼쪽, 2: 위아래
     */
    var pageDirection: Int = 0
        private set

    /**
     * Main-thread handler that backgroundLoading and errorStop use to post UI work from background
     * threads.
     */
    private lateinit var postHandler: Handler

    /**
     * 우측 만화
     */
    private var isRightComics = false

    private lateinit var binding: ActivityPdfViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // BindView 초기화
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Immersive sticky full-screen flags. onWindowFocusChanged applies the same set again each
        // time the window regains focus.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Lets the page draw into the short-edge display cutout on devices that have one.
        if (BookPlayer.hasDisplayCutout()) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // A Handler built without arguments binds to the looper of the current thread, which here
        // is the main thread.
        postHandler = Handler()
        pref = BookPlayer.instance.preference!!
        myLibraryManager = BookPlayer.instance.myLibraryManager!!
        continueCheck = ContinuousOrderCheckHelperImpl()
        // The orientation lock follows the rotate preference and the fixed orientation. It is
        // applied again after rotation, after a same-book new intent and for unhandled results.
        BookPlayer.initOrientation(this, pref!!.isEnableRotate, pref!!.fixedOrientation)

        // Order matters. initBookDto sets the DTOs and pageDirection, initLayout picks curr and
        // next, and initPdf creates canvasRect, which initNaviRect then reads.
        initBookDto(intent)
        initLayout()
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. errorStop
        // clears it before it shows its dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        try {
            initPdf()
            initNaviRect(pageDirection)
            isLoadingBook = false
            // View history, read-info download and last-read sync run only for books that are not
            // i-books.
            if (!BookPlayer.isIBook(book!!)) {
                uploadViewHistory()
                downloadReadInfo()
                downloadLastReadInfo()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            errorStop(e)
        }
        BookPlayer.instance.ttsPlayer = null

        if (book != null) {
            // Continuation checks are skipped for service types 3, 11, 4 and 5 and for i-books.
            // Both flags are reset to false before CheckContinuesViewTasker sets them in the
            // background.
            if (!(book!!.service_type == 3 || book!!.service_type == 11 || book!!.service_type == 4 || book!!.service_type == 5)) {
                // i-book 아닐경우
                if (!BookPlayer.isIBook(book!!)) {
                    enableViewNext = false
                    enableViewPrev = enableViewNext
                    CheckContinuesViewTasker().execute()
                }
            }
        }

        // 우측 만화 안내
        if (isRightComics) {
            BookPlayer.showToast(this, getString(R.string.notice_pdf_right_comics), Toast.LENGTH_SHORT)
        }

        // 책 업데이트 체크
        checkFileUpdate()
    }

    /**
     * Saves the extras of the activity's intent, not the current fields, together with its
     * pdfPlayerState (default -1).
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (intent != null) {
            outState.putParcelable("book", intent.getParcelableExtra<DownloadDTO>("book"))
            outState.putParcelable("serial", intent.getParcelableExtra<SerialSplitDTO>("serial"))
            outState.putParcelable("series", intent.getParcelableExtra<SeriesDTO>("series"))
            outState.putInt("pdfPlayerState", intent.getIntExtra("pdfPlayerState", -1))
        }
    }

    /**
     * Restore does not rebuild the viewer in place. It relaunches LoadActivity with the saved
     * extras and finishes this instance, so the book is loaded from scratch.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val intent = Intent(this, LoadActivity::class.java)
        intent.putExtra("book", savedInstanceState.getParcelable<DownloadDTO>("book"))
        intent.putExtra("serial", savedInstanceState.getParcelable<SerialSplitDTO>("serial"))
        intent.putExtra("series", savedInstanceState.getParcelable<SeriesDTO>("series"))
        intent.putExtra("pdfPlayerState", savedInstanceState.getInt("pdfPlayerState"))
        startActivity(intent)
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * 화면 회전시 다시 그려줌
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs when the activity handles a configuration change itself. Old bitmaps and the
        // attacher are dropped, and lastDrawnRectF is cleared so the new page starts at the
        // default fit. The layout is then inflated and initialised again. If the screen size
        // changed, initPdf's viewRect comparison sends the page through a background reload.
        super.onConfigurationChanged(newConfig)
        currIv.setImageBitmap(null)
        nextIv.setImageBitmap(null)
        if (customImageViewAttacher != null) {
            customImageViewAttacher!!.cleanup()
            lastDrawnRectF = null
        }
        // BindView 초기화
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initBookDto(intent)
        initLayout()
        try {
            initPdf()
            initNaviRect(pageDirection)
            BookPlayer.initOrientation(this, pref!!.isEnableRotate, pref!!.fixedOrientation)
        } catch (e: Throwable) {
            e.printStackTrace()
            errorStop(e)
        }
    }

    /**
     * 신규 파일 열기
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The brightness extra defaults to 1.0f. With auto brightness on, -1 returns brightness
        // control to the system setting.
        val screenBrightness = intent.getFloatExtra("screenBrightness", 1.0f)
        if (!pref!!.isAutoBrithness) {
            changeScreenBrightness(screenBrightness)
        } else {
            changeScreenBrightness(-1.0f)
        }
        // isChangeSunny must run before initBookDto, because initBookDto overwrites the fields it
        // compares against. Example: book A is open and the intent carries book B, so the result
        // is true and B is opened. If the intent carries A again, only orientation and a
        // background reload happen.
        val isChanged = isChangeSunny(intent)
        initBookDto(intent)
        initNaviRect(pageDirection)
        if (isChanged) {
            try {
                // closeBook nulls the DTOs and the player reference, so initBookDto runs again to
                // refill them before initPdf fetches the player.
                closeBook()
                initBookDto(intent)
                initPdf()
            } catch (e: Throwable) {
                e.printStackTrace()
                errorStop(e)
            }
        } else {
            BookPlayer.initOrientation(this, pref!!.isEnableRotate, pref!!.fixedOrientation)
            backgroundLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is used for every screen started for a result here: PdfMenuActivity,
        // PdfViewerSettingActivity and OrderTypeActivity.
        if (requestCode == 2) {
            when (resultCode) {
                ActivityResult.RESULT_CLOSE -> shutdown(null)
                // The bookmark icon is not redrawn while a turn is pending, because curr is about
                // to be swapped.
                ActivityResult.RESULT_BOOKMARK -> if (!isPending) drawBookmark(curr)
                ActivityResult.RESULT_MOVE_PREV_BOOK -> prevBook()
                ActivityResult.RESULT_MOVE_NEXT_BOOK -> nextBook()
                // Result 7 opens the next-book viewer for the returned order and closes this one.
                // Result 8 only allows the order screen to be opened again. Result 9 opens the
                // order activity with the returned order and flag (default 1), again under request
                // code 2.
                7 -> {
                    isOpenedOrderActivity = false
                    ContinuousOrderCheckHelper.openViewNextBookActivity(
                        this,
                        data!!.getParcelableExtra<B2COrder.Order>("order")!!
                    )
                    shutdown(null)
                }

                8 -> isOpenedOrderActivity = false
                9 -> {
                    isOpenedOrderActivity = false
                    ContinuousOrderCheckHelper.openOrderActivity(
                        this,
                        data!!.getParcelableExtra<B2COrder.Order>("order"),
                        data.getIntExtra("flag", 1),
                        2
                    )
                }

                // After a theme change the new background colour is applied and the settings
                // screen is opened again.
                ActivityResult.RESULT_THEME_CHANGED -> {
                    binding.pageView.setBackgroundColor(pref!!.backgroundColor)
                    startActivityForResult(
                        Intent(
                            this,
                            PdfViewerSettingActivity::class.java
                        ), 2
                    )
                    overridePendingTransition(R.anim.push_left_in, 0)
                }

                ActivityResult.RESULT_LAUNCH_VIEWERSETTING -> {
                    startActivityForResult(
                        Intent(
                            this,
                            PdfViewerSettingActivity::class.java
                        ), 2
                    )
                    overridePendingTransition(R.anim.push_left_in, 0)
                }

                else -> BookPlayer.initOrientation(this, pref!!.isEnableRotate, pref!!.fixedOrientation)
            }
        }
    }

    /**
     * Brightness and the wake lock are applied on every resume, and onPause releases the wake
     * lock, so the screen is kept on only while the viewer is in front.
     */
    override fun onResume() {
        super.onResume()
        if (!pref!!.isAutoBrithness) {
            changeScreenBrightness(pref!!.screenBrightness)
        } else {
            changeScreenBrightness(-1.0f)
        }
        changeToWakeMode(pref!!.isWakeMode)
    }

    override fun onPause() {
        changeToWakeMode(false)
        super.onPause()
    }

    /**
     * The reading position is saved whenever the viewer leaves the screen. SQL errors are only
     * logged, so super.onStop always runs.
     */
    override fun onStop() {
        try {
            saveLastRead()
            WidgetProvider.refreshWidgetList(this)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onBackPressed() {
        // Back closes the viewer when nothing is pending, or when the pending work began more than
        // 2000 ms ago. Example: a turn that starts at t=10000 blocks back presses through t=12000;
        // a press at t=12001 shuts the viewer down.
        if (!isPending || timeMillis + 2000 < System.currentTimeMillis()) {
            shutdown(null)
        }
    }

    /**
     * Volume keys turn pages only when the preference allows it, while page up and page down
     * always do. While the first-open guide is visible, any of these keys just dismisses it.
     * Unhandled keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (pdfPlayer != null) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> if (pref!!.isPageMoveOnVolumeKey) {
                    if (pdfPlayer!!.isFirstOpen) {
                        onClickBookNaviInfo()
                    } else {
                        prev()
                    }
                    return true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> if (pref!!.isPageMoveOnVolumeKey) {
                    if (pdfPlayer!!.isFirstOpen) {
                        onClickBookNaviInfo()
                    } else {
                        next()
                    }
                    return true
                }

                KeyEvent.KEYCODE_PAGE_DOWN -> {
                    if (pdfPlayer!!.isFirstOpen) {
                        onClickBookNaviInfo()
                    } else {
                        next()
                    }
                    return true
                }

                KeyEvent.KEYCODE_PAGE_UP -> {
                    if (pdfPlayer!!.isFirstOpen) {
                        onClickBookNaviInfo()
                    } else {
                        prev()
                    }
                    return true
                }

                else -> {}
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Volume key-up events are consumed as well when volume paging is on, so only the handled
     * key-down has an effect.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (pref!!.isPageMoveOnVolumeKey) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        currIv.setImageBitmap(null)
        nextIv.setImageBitmap(null)
        super.onDestroy()
    }

    /**
     * Each DTO is replaced only when its extra is present, so an intent carrying just a new series
     * keeps the current book and serial. Reader type "R", in any case, marks right-to-left comics.
     * The series decides this before the book does, and the matching preference then sets
     * pageDirection.
     */
    @Synchronized
    private fun initBookDto(intent: Intent?) {
        if (intent != null) {
            if (intent.getParcelableExtra<DownloadDTO?>("book") != null) book =
                intent.getParcelableExtra<DownloadDTO?>("book")
            if (intent.getParcelableExtra<SerialSplitDTO?>("serial") != null) serial =
                intent.getParcelableExtra<SerialSplitDTO?>("serial")
            if (intent.getParcelableExtra<SeriesDTO?>("series") != null) series =
                intent.getParcelableExtra<SeriesDTO?>("series")
            pdfPlayerState = intent.getIntExtra("pdfPlayerState", -1)

            // 우측 만화 여부 확인
            isRightComics = false
            if (series != null) {
                isRightComics = java.lang.Boolean.valueOf(series!!.reader_type.equals("R", ignoreCase = true))
            } else if (book != null) {
                isRightComics = java.lang.Boolean.valueOf(book!!.reader_type.equals("R", ignoreCase = true))
            }
            pageDirection =
                if (!isRightComics) pref!!.leftComicsPageDirection else pref!!.rightComicsPageDirection
        }
    }

    /**
     * The three direction guides start hidden; initNaviRect shows the matching one on first open,
     * and tapping any of them hides all three. next is removed from pageView so only curr is
     * attached between turns. Tapping the big bookmark icon deletes the current page's bookmark
     * and hides the icon.
     */
    private fun initLayout() {
        binding.pdfLeftRightInfo.booknaviLtr.setOnClickListener(View.OnClickListener { onClickBookNaviInfo() })
        binding.pdfRightLeftInfo.booknaviRtl.setOnClickListener(View.OnClickListener { onClickBookNaviInfo() })
        binding.pdfTopBottomInfo.booknaviTtb.setOnClickListener(View.OnClickListener { onClickBookNaviInfo() })
        binding.pdfLeftRightInfo.booknaviLtr.visibility = View.GONE
        binding.pdfRightLeftInfo.booknaviRtl.visibility = View.GONE
        binding.pdfTopBottomInfo.booknaviTtb.visibility = View.GONE
        binding.pageView.setBackgroundColor(pref!!.backgroundColor)
        curr = binding.naviPdfView1.page1
        currIv = binding.naviPdfView1.bookPage
        next = binding.naviPdfView2.page2
        nextIv = binding.naviPdfView2.bookPage
        binding.pageView.removeView(next)
        binding.naviPdfView1.bookmarkBig.setOnClickListener { v: View? ->
            deleteBookmark()
            (v as View).visibility = View.INVISIBLE
        }
        binding.naviPdfView2.bookmarkBig.setOnClickListener { v: View? ->
            deleteBookmark()
            (v as View).visibility = View.INVISIBLE
        }
    }

    /**
     * Uses the player already held by BookPlayer. A missing player is reported as an IOException
     * with the not-enough-memory text, so the caller's catch shows it through errorStop.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun initPdf() {
        pdfPlayer = BookPlayer.instance.pdfPlayer

        if (pdfPlayer == null) {
            throw IOException(getString(R.string.not_enough_memory))
        } else {
            // The table of contents, the scrap list and the settings screen tell the viewer
            // through the player.
            pdfPlayer!!.setPdfChangedListener(object : PdfChangedListener {
                // A page chosen in another screen is loaded on the player and then drawn through
                // the background path. A direction change rebuilds the tap band and guide. Search
                // and viewer-mode callbacks are ignored here.
                override fun movePage(pageno: Int) {
                    pdfPlayer!!.loadPage(pageno)
                    backgroundLoading()
                }
                override fun moveSearchResult(pageno: Int, resultBoxs: ArrayList<FloatArray>?, bundle: Bundle?) {}
                override fun changeViewerMode() {}
                override fun changePageDirection(direction: Int) {
                    pageDirection = direction
                    initNaviRect(direction)
                }
                override fun reDrawBookmark() = drawBookmark(curr)
                override fun onSearchStart(searchKey: String, mCallback: SearchResultCallback) {}
            })
            // isPending is set before the size check, so input stays blocked until the synchronous
            // draw below or backgroundLoading clears it.
            isPending = true
            timeMillis = System.currentTimeMillis()
            BookPlayer.instance.makeViewRect(this, false)
            canvasRect = Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)

            // A player whose viewRect already equals the screen rectangle is drawn at once.
            // Otherwise, on first open or after a size change, the new rectangle is stored and the
            // page is reloaded on a background thread.
            if (canvasRect != pdfPlayer!!.viewRect) {
                pdfPlayer!!.viewRect = canvasRect
                backgroundLoading()
            } else {
                pdfPlayer!!.drawPage()
                drawBookmark(curr)
                drawPage(curr, 0)
                isPending = false
            }
        }
    }

    /**
     * Example for direction 2 with a 1080x1200 canvas: overWidth is 400 and nnWidth is 400, so the
     * band covers y 400..800. For directions 0 and 1 with width 1080 and a measured centre width
     * of 360, nnWidth is 360, so the band covers x 360..720 over the full height.
     */
    private fun initNaviRect(pageDirection: Int) {
        val width = canvasRect.width()
        val height = canvasRect.height()
        if (pageDirection == 2) {
            val overWidth = (height / 3)
            val nnWidth = (height - overWidth) / 2
            naviMenuRect = Rect(
                0,
                nnWidth,
                width,
                nnWidth + overWidth
            )
        } else {
            // measure(0, 0) passes UNSPECIFIED specs, so the centre view reports its own width
            // even while its guide is hidden.
            binding.pdfLeftRightInfo.bookNaviCenter.measure(0, 0)
            val overWidth = binding.pdfLeftRightInfo.bookNaviCenter.measuredWidth
            val nnWidth = (width - overWidth) / 2
            naviMenuRect = Rect(
                nnWidth,
                0,
                nnWidth + overWidth,
                height
            )
        }
        // The guide matching the direction is shown only while the player still marks the book as
        // freshly opened.
        if (pdfPlayer!!.isFirstOpen) {
            when (pageDirection) {
                0 -> binding.pdfLeftRightInfo.booknaviLtr.visibility =
                    View.VISIBLE

                1 -> binding.pdfRightLeftInfo.booknaviRtl.visibility =
                    View.VISIBLE

                2 -> binding.pdfTopBottomInfo.booknaviTtb.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Can be called from background threads (backgroundLoading, findNextSeries), so only the
     * dialog is posted to the main thread. The stack trace is printed into a byte buffer and shown
     * as UTF-8 text. The dialog cannot be cancelled, and its button finishes the activity.
     */
    private fun errorStop(e: Throwable) {
        try {
            saveLastRead()
        } catch (e1: SQLException) {
            e1.printStackTrace()
        }
        BookPlayer.instance.closeOpenedBook()

        val bos = ByteArrayOutputStream(200)
        val ps = PrintStream(bos)
        e.printStackTrace(ps)
        postHandler!!.post(Runnable {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            val adConfirm = SafeAlertDialog(this@PdfViewerActivity)
            adConfirm.setTitle(getString(R.string.app_error_raise))
            try {
                adConfirm.setMessage(bos.toString("utf-8"))
            } catch (e2: UnsupportedEncodingException) {
            }
            adConfirm.setCancelable(false)
            adConfirm.setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm)
            ) { dialog, which -> finish() }
            adConfirm.show()
        })
    }

    /**
     * Sets isPending and shows the spinner. The player's load and drawPage then run on a named
     * thread, and the result is shown on the main thread. curr is hidden before drawing, and
     * createAttacher's posted runnable makes it visible again because nextOrPrev is 0.
     */
    private fun backgroundLoading() {
        isPending = true
        timeMillis = System.currentTimeMillis()
        binding.loadingGifGray1.visibility = View.VISIBLE
        object : Thread("backgroundLoading") {
            override fun run() {
                try {
                    pdfPlayer!!.load()
                    pdfPlayer!!.drawPage()
                    postHandler!!.post(Runnable {
                        binding.loadingGifGray1.visibility = View.INVISIBLE
                        curr.visibility = View.INVISIBLE
                        drawPage(curr, 0)
                        drawBookmark(curr)
                        // On the last page, when a next volume is available, a long toast
                        // announces continuous viewing.
                        if (!pdfPlayer!!.isMoreNext() && enableViewNext) {
                            BookPlayer.showToast(
                                this@PdfViewerActivity,
                                getString(R.string.enable_continues_view),
                                Toast.LENGTH_LONG
                            )
                        }
                        isPending = false
                    })
                } catch (e: Throwable) {
                    e.printStackTrace()
                    errorStop(e)
                }
            }
        }.start()
    }

    /**
     * 바뀐 책 확인
     */
    private fun isChangeSunny(intent: Intent?): Boolean {
        // Compares each non-null extra to the matching field with equals, and a missing extra
        // never counts as a change. Example: same book but a new serial gives true; an intent with
        // only the same book gives false.
        if (intent != null) {
            val book = intent.getParcelableExtra<DownloadDTO?>("book")
            val serial = intent.getParcelableExtra<SerialSplitDTO?>("serial")
            val series = intent.getParcelableExtra<SeriesDTO?>("series")
            if (((book != null && book != this.book)
                        || (serial != null && serial != this.serial)) || (series != null) && series != this.series
            ) {
                return true
            }
        }
        return false
    }

    @Synchronized
    private fun shutdown(url: String?) {
        try {
            saveLastRead()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        closeBook()
        if (url != null) {
            val intent = Intent(this@PdfViewerActivity, BookShelfActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
        finish()
    }

    /**
     * With pdfPlayer null, prev, next, findBookmark, saveLastRead and the tap handlers return
     * early. Only this activity's reference is cleared.
     */
    private fun closeBook() {
        isOpenedOrderActivity = false
        book = null
        series = null
        serial = null
        pdfPlayer = null
    }

    /**
     * The wake lock is created lazily and held at most once. A call with true while a lock exists
     * does nothing, and a call with false releases and drops the lock. SCREEN_BRIGHT_WAKE_LOCK
     * keeps the screen on at full brightness.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private fun changeToWakeMode(wakeUp: Boolean) {
        if (wakeLock == null && wakeUp) {
            val powerManager = getSystemService(
                POWER_SERVICE
            ) as PowerManager?
            wakeLock =
                powerManager!!.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "melveto:wakelock")
            wakeLock!!.acquire()
        }
        if (!wakeUp && wakeLock != null) {
            wakeLock!!.release()
            wakeLock = null
        }
    }

    /**
     * Clearing isFirstOpen on the player stops initNaviRect and the key handlers from treating the
     * book as freshly opened.
     */
    private fun onClickBookNaviInfo() {
        pdfPlayer!!.isFirstOpen = false
        binding.pdfLeftRightInfo.booknaviLtr.visibility = View.GONE
        binding.pdfRightLeftInfo.booknaviRtl.visibility = View.GONE
        binding.pdfTopBottomInfo.booknaviTtb.visibility = View.GONE
    }

    /**
     * 북마크 삭제
     */
    private fun deleteBookmark() {
        // Builds a lookup DTO keyed on the current page. For i-books the matching row is deleted
        // outright. Other bookmarks are deleted only if never uploaded; uploaded ones are flagged
        // deleted and sent up, so the deletion also reaches the server.
        val book_num = pdfPlayer!!.book_num
        val split_num = pdfPlayer!!.split_num
        val file_type = pdfPlayer!!.file_type
        val expire_code = pdfPlayer!!.expire_code
        val file_code = pdfPlayer!!.file_code
        val dto = ReadInfoDTO()
        dto.book_num = book_num
        dto.split_num = split_num
        dto.file_type = file_type
        dto.mark_position = pdfPlayer!!.getPageNum().toLong()
        dto.content = ""
        dto.expire_code = expire_code
        dto.file_code = file_code
        val isIBook = BookPlayer.isIBook(dto)
        if (isIBook) {
            val bookmark = myLibraryManager!!.selectBookmarkI(dto)
            if (bookmark != null) {
                myLibraryManager!!.deleteReadInfo(bookmark)
            }
        } else {
            val bookmark = myLibraryManager!!.selectBookmark(dto)
            if (bookmark != null) {
                if (!bookmark.isUploaded) {
                    myLibraryManager!!.deleteReadInfo(bookmark)
                } else {
                    bookmark.isDeleted = true
                    myLibraryManager!!.updateReadInfoDeleted(bookmark)
                    BookPlayer.uploadReadInfo(book, bookmark.id)
                }
            }
        }
    }

    /**
     * Shows the big bookmark icon when a bookmark row exists for the player's current page, and
     * hides it otherwise. The layout passed in must contain R.id.bookmarkBig, as curr and next do.
     */
    private fun drawBookmark(pageView: RelativeLayout) {
        val bookmarkBig = pageView.findViewById<View>(R.id.bookmarkBig)!!
        if (findBookmark() != null) {
            bookmarkBig.visibility = View.VISIBLE
        } else {
            bookmarkBig.visibility = View.INVISIBLE
        }
    }

    /**
     * pdf 파일을 image뷰에 그려넣기
     */
    @Synchronized
    private fun drawPage(pageView: RelativeLayout, nextOrPrev: Int) {
        // Shows the bitmap from the player's latest drawPage, so callers render on the player
        // first (prev, next, backgroundLoading and initPdf all do). The matrix is reset, and a new
        // attacher receives lastDrawnRectF. A nextOrPrev of 0 shows the page in place; 1 or -1
        // animates a turn.
        if (pdfPlayer != null) {
            val iv = pageView.findViewById<CustomImageView>(R.id.bookPage)!!
            iv.imageMatrix = null
            iv.setImageBitmap(pdfPlayer!!.getBitmap())
            createAttacher(iv, pdfPlayer!!, lastDrawnRectF, nextOrPrev)
        }
    }

    /**
     * 이미지뷰에 pdf 그려넣기
     */
    private fun createAttacher(
        iv: CustomImageView,
        pdfPlayer: PdfPlayer,
        prePageRectF: RectF?,
        nextOrPrev: Int
    ) {
        // Scale levels come from the screen-to-page ratio: the width ratio when the view is wider
        // than the default page, otherwise the height ratio. On phones in landscape the ratio is
        // the minimum zoom: 2400 over 800 gives levels 3, 6 and 15. Otherwise the minimum is 1:
        // ratio 2 gives 1, 2 and 5, and ratio 4 gives 1, 4 and 8, so the middle level stays below
        // the maximum.
        customImageViewAttacher = CustomImageViewAttacher(iv)
        customImageViewAttacher!!.onGlobalLayout()
        customImageViewAttacher!!.setViewerContext(this)
        if (!BookPlayer.isTablet() && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pdfPlayer.viewRect!!.width() > pdfPlayer.defaultPdfSize!!.x) {
                val scaleFactor = (pdfPlayer.viewRect!!.width() / pdfPlayer.defaultPdfSize!!.x).toFloat()
                customImageViewAttacher!!.setScaleLevels(
                    scaleFactor,
                    scaleFactor * 2,
                    scaleFactor * 5
                )
            } else {
                val scaleFactor = (pdfPlayer.viewRect!!.height() / pdfPlayer.defaultPdfSize!!.y).toFloat()
                customImageViewAttacher!!.setScaleLevels(
                    scaleFactor,
                    scaleFactor * 2,
                    scaleFactor * 5
                )
            }
        } else {
            val scaleFactor: Float
            scaleFactor =
                if (pdfPlayer.viewRect!!.width() > pdfPlayer.defaultPdfSize!!.x) {
                    pdfPlayer.viewRect!!.width()
                        .toFloat() / pdfPlayer.defaultPdfSize!!.x
                } else {
                    pdfPlayer.viewRect!!.height()
                        .toFloat() / pdfPlayer.defaultPdfSize!!.y
                }
            if (scaleFactor >= 3) {
                customImageViewAttacher!!.setScaleLevels(
                    1f,
                    scaleFactor,
                    scaleFactor * 2
                )
            } else {
                customImageViewAttacher!!.setScaleLevels(1f, scaleFactor, 5f)
            }
        }
        // Taps are routed by the current pageDirection; any other direction value ignores taps.
        customImageViewAttacher!!.setOnViewTapListener { view, x, y ->
            when (pageDirection) {
                0 -> onTouchEventLeftRightMode(x, y)
                1 -> onTouchEventRightLeftMode(x, y)
                2 -> onTouchEventTopBottomMode(x, y)
            }
        }
        // Every matrix change records the displayed rectangle, so lastDrawnRectF always describes
        // the page on screen when the next one is drawn.
        customImageViewAttacher!!.setOnMatrixChangeListener { rect -> lastDrawnRectF = rect }
        // Posted so it runs after the view's layout pass. On a phone in landscape with no previous
        // rectangle, the page is fitted by correctCustomImageLocation(null). With pdfPageScale 0
        // the previous rectangle is reused and adjusted by pdfPageFocus. With pdfPageScale 1 only
        // the phone-landscape fit is applied.
        customImageViewAttacher!!.getImageView()
            .post(Runnable {
                if (prePageRectF == null && !BookPlayer.isTablet()
                    && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ) {
                    correctCustomImageLocation(null)
                } else {
                    when (pref!!.pdfPageScale) {
                        0 -> {
                            if (prePageRectF != null) {
                                when (pref!!.pdfPageFocus) {
                                    // Focus 1 pins the left and top edges. Example: viewRect.left
                                    // 0 and prePageRectF.left -300 give x = 300, so the rectangle
                                    // moves right until its left edge is at 0. A rectangle already
                                    // inside the view is not moved.
                                    1 -> {
                                        val x = pdfPlayer.viewRect!!.left - prePageRectF.left
                                        val y = pdfPlayer.viewRect!!.top - prePageRectF.top
                                        if (x > 0) {
                                            prePageRectF.offset(x.toFloat(), 0f)
                                        }
                                        if (y > 0) {
                                            prePageRectF.offset(0f, y.toFloat())
                                        }
                                    }

                                    // Focus 2 pins the right and top edges. Example:
                                    // viewRect.right 1080 and prePageRectF.right 1500 give x2 =
                                    // -420, so the rectangle moves left until its right edge is at
                                    // 1080.
                                    2 -> {
                                        val x2 = pdfPlayer.viewRect!!.right - prePageRectF.right
                                        val y2 = pdfPlayer.viewRect!!.top - prePageRectF.top
                                        if (x2 < 0) {
                                            prePageRectF.offset(x2.toFloat(), 0f)
                                        }
                                        if (y2 > 0) {
                                            prePageRectF.offset(0f, y2.toFloat())
                                        }
                                    }

                                    else -> {}
                                }
                                correctCustomImageLocation(prePageRectF)
                            }
                        }

                        1 -> if (!BookPlayer.isTablet()
                            && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ) {
                            correctCustomImageLocation(null)
                        }
                    }
                }
                // With 0, curr was hidden by backgroundLoading and is shown now. Otherwise the
                // turn animation reveals next and swaps the layouts.
                if (nextOrPrev != 0) {
                    animation(nextOrPrev)
                } else {
                    curr.visibility = View.VISIBLE
                }
            })
    }

    /**
     * 가로모드일 때 비율 줄여서 그리기 하는 동안 위치 보정
     */
    private fun correctCustomImageLocation(prePageRectF: RectF?) {
        // setRectToRect with CENTER scales the displayed rectangle uniformly to fit inside dst and
        // centres it there. With null, dst sits at the origin scaled by the minimum scale.
        // Example: a 1000x1400 display rect with minimumScale 0.5 gives dst (0, 0, 500, 700).
        val m = Matrix()
        var src = RectF(customImageViewAttacher!!.displayRect)
        val dst: RectF
        if (prePageRectF == null) {
            dst = RectF()
            dst.top = 0f
            dst.left = 0f
            dst.bottom =
                customImageViewAttacher!!.displayRect.height() * customImageViewAttacher!!.minimumScale
            dst.right =
                customImageViewAttacher!!.displayRect.width() * customImageViewAttacher!!.minimumScale
        } else {
            dst = RectF(prePageRectF)
        }
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        customImageViewAttacher!!.setDisplayMatrix(m)
    }

    /**
     * Uses the same keys as deleteBookmark plus mark_position_end 0, and picks the i-book or
     * regular table by BookPlayer.isIBook. Returns null when no player is open.
     */
    private fun findBookmark(): ReadInfoDTO? {
        if (pdfPlayer == null) {
            return null
        }
        val book_num = pdfPlayer!!.book_num
        val split_num = pdfPlayer!!.split_num
        val file_type = pdfPlayer!!.file_type
        val expire_code = pdfPlayer!!.expire_code
        val file_code = pdfPlayer!!.file_code
        val dto = ReadInfoDTO()
        dto.book_num = book_num
        dto.split_num = split_num
        dto.file_type = file_type
        dto.expire_code = expire_code
        dto.file_code = file_code
        dto.content = ""
        dto.mark_position = pdfPlayer!!.getPageNum().toLong()
        dto.mark_position_end = 0
        return if ((BookPlayer.isIBook(dto))) {
            myLibraryManager!!.selectBookmarkI(dto)
        } else myLibraryManager!!.selectBookmark(dto)
    }

    /**
     * Passes the open DTOs and both continuation flags to the menu. Its result comes back through
     * onActivityResult with request code 2.
     */
    private fun goPdfMenuActivity() {
        val intent = Intent(this@PdfViewerActivity, PdfMenuActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("book", book)
        intent.putExtra("series", series)
        intent.putExtra("serial", serial)
        intent.putExtra("enableViewPrev", enableViewPrev)
        intent.putExtra("enableViewNext", enableViewNext)
        startActivityForResult(intent, 2)
        overridePendingTransition(R.anim.push_left_in, 0)
    }

    /**
     * Example with the band at x 360..720: x=500 opens the menu, x=900 turns forward and x=100
     * turns back. y is given as 0 because the band starts at the top and spans the full height.
     */
    private fun onTouchEventLeftRightMode(x: Float, y: Float) {
        if (!isPending && pdfPlayer != null) {
            if (naviMenuRect!!.contains(x.toInt(), 0)) {
                goPdfMenuActivity()
            } else if (naviMenuRect!!.right < x.toInt()) {
                next()
            } else {
                prev()
            }
        }
    }

    /**
     * Mirror of the left-right mode. A tap right of the band goes back and a tap left of it goes
     * forward.
     */
    private fun onTouchEventRightLeftMode(x: Float, y: Float) {
        if (!isPending && pdfPlayer != null) {
            if (naviMenuRect!!.contains(x.toInt(), 0)) {
                goPdfMenuActivity()
            } else if (naviMenuRect!!.right < x.toInt()) {
                prev()
            } else {
                next()
            }
        }
    }

    /**
     * Example with the band at y 400..800: y=1000 turns forward and y=200 turns back. x is given
     * as 0 because the band starts at the left edge.
     */
    private fun onTouchEventTopBottomMode(x: Float, y: Float) {
        if (!isPending && pdfPlayer != null) {
            if (naviMenuRect!!.contains(0, y.toInt())) {
                goPdfMenuActivity()
            } else if (naviMenuRect!!.bottom < y.toInt()) {
                next()
            } else {
                prev()
            }
        }
    }

    /**
     * 이전 페이지 이동
     */
    fun prev() {
        // On the first page the action depends on what is open. A serial opens the previous serial
        // or the buy check with flag 0. A series that is not an i-book opens the previous volume,
        // the buy check for service type 8, or a first-page toast. Anything else gets the toast.
        if (!isPending && pdfPlayer != null) {
            if (!pdfPlayer!!.isMorePrev()) {
                if (serial != null) {
                    if (hasPrevSerial()) {
                        startPrevSerial()
                    } else {
                        openBuyActivity(0)
                    }
                } else if (series != null && !BookPlayer.isIBook(series!!)) {
                    if (hasPrevSeries()) {
                        startPrevSeries()
                    } else if (book!!.service_type == 8) {
                        openBuyActivity(0)
                    } else {
                        BookPlayer.showToast(this, getString(R.string.firstPage), Toast.LENGTH_SHORT)
                    }
                } else {
                    BookPlayer.showToast(this, getString(R.string.firstPage), Toast.LENGTH_SHORT)
                }
            } else {
                // The player steps back and renders first. Then next is attached hidden, its
                // bookmark icon is set and it is drawn with -1. isPending stays set until
                // animation swaps the layouts.
                timeMillis = System.currentTimeMillis()
                isPending = true
                pdfPlayer!!.prevPage()
                pdfPlayer!!.drawPage()
                next!!.visibility = View.INVISIBLE
                binding.pageView.addView(next)
                drawBookmark(next)
                drawPage(next, -1)
            }
        }
    }

    /**
     * 다음 페이지 이동
     */
    fun next() {
        // Mirror of prev at the last page. Serials go on or to the buy check with flag 1. Series
        // volumes that are not i-books go on, to buy (book type 8 unless series type 5) or to the
        // review screen. A standalone book that is not an i-book gets the review screen, and
        // i-books get a last-page toast.
        if (!isPending && pdfPlayer != null) {
            if (!pdfPlayer!!.isMoreNext()) {
                if (serial != null) {
                    if (hasNextSerial()) {
                        startNextSerial()
                    } else {
                        openBuyActivity(1)
                    }
                } else if (series != null) {
                    if (!BookPlayer.isIBook(series!!)) {
                        if (hasNextSeries()) {
                            startNextSeries()
                        } else if (series!!.service_type != 5 && book!!.service_type == 8) {
                            openBuyActivity(1)
                        } else {
                            moveReviewActivity()
                        }
                    } else {
                        BookPlayer.showToast(this, getString(R.string.lastPage), Toast.LENGTH_SHORT)
                    }
                } else if (!BookPlayer.isIBook(book!!)) {
                    moveReviewActivity()
                } else {
                    BookPlayer.showToast(this, getString(R.string.lastPage), Toast.LENGTH_SHORT)
                }
            } else {
                timeMillis = System.currentTimeMillis()
                isPending = true
                pdfPlayer!!.nextPage()
                pdfPlayer!!.drawPage()
                next!!.visibility = View.INVISIBLE
                binding.pageView.addView(next)
                drawBookmark(next)
                drawPage(next, 1)
            }
        }
    }

    /**
     * Sends exactly one id: series_num when the player has one, otherwise book_num, passed as
     * serial_num when it starts with "se" or "sf".
     */
    private fun moveReviewActivity() {
        val intent = Intent(this, ReviewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (!pdfPlayer!!.series_num.isNullOrEmpty()) {
            intent.putExtra("series_num", pdfPlayer!!.series_num)
        } else {
            if (pdfPlayer!!.book_num!!.startsWith("se") || pdfPlayer!!.book_num!!.startsWith("sf")) {
                intent.putExtra("serial_num", pdfPlayer!!.book_num)
            } else {
                intent.putExtra("book_num", pdfPlayer!!.book_num)
            }
        }
        this.startActivity(intent)
    }

    /**
     * 이전 책 이동
     */
    private fun prevBook() {
        // Reached from the menu result. Unlike prev, it ignores the page position and shows no
        // toast when there is nothing to move to.
        if (!isPending && pdfPlayer != null) {
            if (serial != null) {
                if (hasPrevSerial()) {
                    startPrevSerial()
                } else {
                    openBuyActivity(0)
                }
            } else if (series != null) {
                if (hasPrevSeries()) {
                    startPrevSeries()
                } else if (book!!.service_type == 8) {
                    openBuyActivity(0)
                }
            }
        }
    }

    /**
     * 다음 책 이동
     */
    private fun nextBook() {
        // Menu-driven counterpart of next at the last page, without the review screen or toasts.
        if (!isPending && pdfPlayer != null) {
            if (serial != null) {
                if (hasNextSerial()) {
                    startNextSerial()
                } else {
                    openBuyActivity(1)
                }
            } else if (series != null) {
                if (hasNextSeries()) {
                    startNextSeries()
                } else if (series!!.service_type != 5 && book!!.service_type == 8) {
                    openBuyActivity(1)
                }
            }
        }
    }

    /**
     * 페이지 넘기는 곳 효과
     *
     * @param nextOrPrev 1,-1
     */
    private fun animation(nextOrPrev: Int) {
        // SPLASH_APPEAR fades next in over curr, SLIDE moves curr out while next moves in, and any
        // other effect swaps at once. Every branch removes the old curr, swaps curr/next and
        // currIv/nextIv, and clears isPending.
        when (pref!!.nextPageEffect) {
            NextPageEffect.SPLASH_APPEAR -> {
                val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        next!!.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        binding.pageView.removeView(curr)
                        val tempRelativeLayout = curr
                        curr = next
                        next = tempRelativeLayout
                        val tempImageView = currIv
                        currIv = nextIv
                        nextIv = tempImageView
                        isPending = false
                    }
                })
                next!!.startAnimation(animation)
            }

            NextPageEffect.SLIDE -> {
                val animationRect: Animation // 현재 페이지가 사라지는 파트
                val animationLeft: Animation // 다음 페이지가 들어오는 파트
                // For left-start books a forward turn pushes both pages toward the left. For right
                // comics the directions are reversed, so a forward turn pushes toward the right.
                if (isRightComics) {
                    if (nextOrPrev == 1) {
                        animationRect = AnimationUtils.loadAnimation(this, R.anim.push_right_out)
                        animationLeft = AnimationUtils.loadAnimation(this, R.anim.push_right_in)
                    } else {
                        animationRect = AnimationUtils.loadAnimation(this, R.anim.push_left_out)
                        animationLeft = AnimationUtils.loadAnimation(this, R.anim.push_left_in)
                    }
                } else {
                    if (nextOrPrev == 1) {
                        animationRect = AnimationUtils.loadAnimation(this, R.anim.push_left_out)
                        animationLeft = AnimationUtils.loadAnimation(this, R.anim.push_left_in)
                    } else {
                        animationRect = AnimationUtils.loadAnimation(this, R.anim.push_right_out)
                        animationLeft = AnimationUtils.loadAnimation(this, R.anim.push_right_in)
                    }
                }
                // The listener sits only on the incoming page's animation, so the swap happens
                // when next has finished moving in.
                animationLeft.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        next!!.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        binding.pageView.removeView(curr)
                        val tempRelativeLayout = curr
                        curr = next
                        next = tempRelativeLayout
                        val tempImageView = currIv
                        currIv = nextIv
                        nextIv = tempImageView
                        isPending = false
                    }
                })
                curr.startAnimation(animationRect)
                next!!.startAnimation(animationLeft)
            }

            else -> {
                next!!.visibility = View.VISIBLE
                binding.pageView.removeView(curr)
                val tempRelativeLayout = curr
                curr = next
                next = tempRelativeLayout
                val tempImageView = currIv
                currIv = nextIv
                nextIv = tempImageView
                isPending = false
            }
        }
        // Checked right after the animation starts rather than when it ends, so the toast can
        // appear during the turn to the last page.
        if (!pdfPlayer!!.isMoreNext() && enableViewNext) {
            BookPlayer.showToast(this, getString(R.string.enable_continues_view), Toast.LENGTH_LONG)
        }
    }

    /**
     * 마지막 읽은 위치 저장
     *
     * @throws SQLException
     */
    @Throws(SQLException::class)
    fun saveLastRead() {
        // Nothing is saved when no book or player is open or when the book's user_num is "free".
        // i-books are keyed by expire and file code, other books by book, split and file type.
        if (book != null) {
            if ("free" != book!!.user_num && pdfPlayer != null) {
                if (BookPlayer.isIBook(book!!)) {
                    saveLastReadI(pdfPlayer!!.getPageNum())
                } else {
                    saveLastRead(pdfPlayer!!.getPageNum())
                }
            }
        }
    }

    /**
     * Updates the existing last-read row or inserts one, marking it not uploaded and not deleted,
     * and then asks BookPlayer to upload it. The book, serial or series row also gets the same
     * time and progress.
     */
    private fun saveLastRead(pageNum: Int) {
        val book_num = pdfPlayer!!.book_num
        val split_num = pdfPlayer!!.split_num
        val file_type = pdfPlayer!!.file_type
        var dto = myLibraryManager!!.getLastReadInfo(book_num, split_num, file_type)
        val date = BookPlayer.dateString(Date())
        val readProgress = findBookmarkProgress()
        if (dto == null) {
            dto = ReadInfoDTO()
            dto.book_num = book_num
            dto.split_num = split_num
            dto.file_type = file_type
            dto.content = ""
            dto.mark_position = pageNum.toLong()
            dto.mark_time = date
            dto.mark_progress = readProgress
            dto.isUploaded = false
            dto.isDeleted = false
            myLibraryManager!!.insertLastReadInfo(dto)
        } else {
            dto.content = ""
            dto.mark_position = pageNum.toLong()
            dto.mark_time = date
            dto.mark_progress = readProgress
            dto.isUploaded = false
            dto.isDeleted = false
            myLibraryManager!!.updateLastRead(dto)
        }
        BookPlayer.uploadReadInfo(book, dto.id)
        saveCurrentBookLastReadTime(date, readProgress)
    }

    /**
     * The i-book variant keys the row by expire_code and file_code, leaves the upload flags
     * untouched and does not upload.
     */
    private fun saveLastReadI(pageNum: Int) {
        val expire_code = pdfPlayer!!.expire_code
        val file_code = pdfPlayer!!.file_code
        val file_type = pdfPlayer!!.file_type
        val dto = myLibraryManager!!.getLastReadInfoI(expire_code, file_code, file_type)
        val date = BookPlayer.dateString(Date())
        val readProgress = findBookmarkProgress()
        if (dto == null) {
            val dto_ = ReadInfoDTO()
            dto_.expire_code = expire_code
            dto_.file_code = file_code
            dto_.file_type = file_type
            dto_.content = ""
            dto_.mark_position = pageNum.toLong()
            dto_.mark_time = date
            dto_.mark_progress = readProgress
            myLibraryManager!!.insertLastReadInfo(dto_)
        } else {
            dto.content = ""
            dto.mark_position = pageNum.toLong()
            dto.mark_time = date
            dto.mark_progress = readProgress
            myLibraryManager!!.updateLastRead(dto)
        }
        saveCurrentBookLastReadTime(date, readProgress)
    }

    /**
     * The page number is zero-based, so 1 is added. Example: page index 9 in a 10-page book passes
     * 10 and 10 to amendBookPercentage.
     */
    private fun findBookmarkProgress(): String? {
        val totalPage = pdfPlayer!!.getPageCount()
        val markPosition = pdfPlayer!!.getPageNum() + 1
        return BookPlayer.amendBookPercentage(markPosition, totalPage).toString()
    }

    /**
     * 마지막 읽은 시간 저장
     */
    private fun saveCurrentBookLastReadTime(format: String?, readProgress: String?) {
        // The book's last_read_time is always set. When a serial or series is open, the progress
        // goes on that row and the book row is updated too. Only for a standalone book is
        // read_progress stored on the book itself.
        if (book != null) {
            book!!.last_read_time = format
            if (serial != null) {
                serial!!.last_read_time = format
                serial!!.read_progress = readProgress
                myLibraryManager!!.updateSerialLastReadTimeAndReadProgress(serial!!)
                myLibraryManager!!.updateDownloadLastReadTimeAndReadProgress(book!!)
            } else if (series != null) {
                series!!.last_read_time = format
                series!!.read_progress = readProgress
                myLibraryManager!!.updateSeriesLastReadTimeAndReadProgress(series!!)
                myLibraryManager!!.updateDownloadLastReadTimeAndReadProgress(book!!)
            } else {
                book!!.last_read_time = format
                book!!.read_progress = readProgress
                myLibraryManager!!.updateDownloadLastReadTimeAndReadProgress(book!!)
            }
        }
    }

    /**
     * Values above -1 and below 0.1 keep the window at 0.1 and darken it with a black overlay
     * instead. Example: 0.05 gives (5 in percent), alpha 13 - 5 = 8, so the colour alpha is 128;
     * 0.0 gives alpha 208. -1 and values of 0.1 or more go straight to the window and hide the
     * overlay.
     */
    private fun changeScreenBrightness(screenBrightness: Float) {
        val window = window
        val winlp = window.attributes
        if (screenBrightness > -1f && screenBrightness < 0.1f) {
            binding.background.visibility = View.VISIBLE
            val alpha = 13 - (screenBrightness * 100).toInt()
            binding.background.setBackgroundColor(Color.argb(alpha * 16, 0, 0, 0))
            winlp.screenBrightness = 0.1f
        } else {
            winlp.screenBrightness = screenBrightness
            binding.background.visibility = View.INVISIBLE
        }
        window.attributes = winlp
    }

    /**
     * Looks up the serial numbered one higher within the same book and file type. It returns null
     * when no book or serial is open or no such row exists.
     */
    private fun findNextSerial(): SerialSplitDTO? {
        if (book != null && serial != null) {
            return myLibraryManager!!.findSerialBySerialCount(
                book!!.id,
                serial!!.serialcount + 1,
                serial!!.file_type!!
            )
        }
        return null
    }

    private fun hasNextSerial(): Boolean {
        return findNextSerial() != null
    }

    /**
     * Loads the parent book by download_id. Only service types 8, 9 and 11 have a next-volume
     * lookup; other types, a missing parent book and lookup failures give null. Failures also go
     * to errorStop.
     */
    private fun findNextSeries(): SeriesDTO? {
        if (series != null) {
            val book = myLibraryManager!!.getBook(series!!.download_id) ?: return null
            try {
                if (book.service_type == 8 || book.service_type == 9 || book.service_type == 11) {
                    return myLibraryManager!!.findSeries(
                        series!!.download_id, series!!.file_type, series!!.series_count + 1, 0
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                errorStop(e)
            }
        }
        return null
    }

    private fun hasNextSeries(): Boolean {
        return findNextSeries() != null
    }

    /**
     * The isLoadingBook guard stops a second launch. The neighbour lookup queries the database, so
     * it runs in doInBackground. onPostExecute then starts ViewNextBookActivity with it and shuts
     * this viewer down.
     */
    private fun startNextSerial() {
        if (isLoadingBook) {
            return
        }
        isLoadingBook = true
        BookPlayer.showToast(this, getString(R.string.view_next_serial), Toast.LENGTH_SHORT)
        object : AsyncTask<Void?, Void?, Intent>() {
            override fun doInBackground(vararg params: Void?): Intent {
                val intent = Intent(this@PdfViewerActivity, ViewNextBookActivity::class.java)
                intent.putExtra("book", book)
                intent.putExtra("serial", findNextSerial())
                return intent
            }

            override fun onPostExecute(result: Intent) {
                startActivity(result)
                shutdown(null)
            }
        }.execute(null)
    }

    /**
     * Same flow as startNextSerial, passing the next series volume under "series".
     */
    private fun startNextSeries() {
        if (isLoadingBook) {
            return
        }
        isLoadingBook = true
        BookPlayer.showToast(this, getString(R.string.view_next_book), Toast.LENGTH_SHORT)
        object : AsyncTask<Void?, Void?, Intent>() {
            override fun doInBackground(vararg params: Void?): Intent {
                val intent = Intent(
                    this@PdfViewerActivity,
                    ViewNextBookActivity::class.java
                )
                intent.putExtra("book", book)
                intent.putExtra("series", findNextSeries())
                return intent
            }

            override fun onPostExecute(result: Intent) {
                startActivity(result)
                shutdown(null)
            }
        }.execute(null)
    }

    /**
     * Serial counts below 2 have no previous serial, so no lookup is made.
     */
    private fun findPrevSerial(): SerialSplitDTO? {
        if (book != null && serial != null && serial!!.serialcount > 1) {
            return myLibraryManager!!.findSerialBySerialCount(
                book!!.id,
                serial!!.serialcount - 1,
                serial!!.file_type!!
            )
        }
        return null
    }

    private fun hasPrevSerial(): Boolean {
        return findPrevSerial() != null
    }

    /**
     * Same rules as findNextSeries for the volume one lower. A series_count of 1 returns null
     * without a query.
     */
    private fun findPrevSeries(): SeriesDTO? {
        if (series != null && series!!.series_count > 1) {
            val book = myLibraryManager!!.getBook(series!!.download_id) ?: return null
            try {
                if (book.service_type == 8 || book.service_type == 9 || book.service_type == 11) {
                    return myLibraryManager!!.findSeries(
                        series!!.download_id,
                        series!!.file_type,
                        series!!.series_count - 1,
                        0
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                errorStop(e)
            }
        }
        return null
    }

    private fun hasPrevSeries(): Boolean {
        return findPrevSeries() != null
    }

    /**
     * Same flow as startNextSerial, but passes the previous serial. ViewNextBookActivity is still
     * the target.
     */
    private fun startPrevSerial() {
        if (isLoadingBook) {
            return
        }
        isLoadingBook = true
        BookPlayer.showToast(this, getString(R.string.view_prev_serial), Toast.LENGTH_SHORT)
        object : AsyncTask<Void?, Void?, Intent>() {
            override fun doInBackground(vararg params: Void?): Intent {
                val intent = Intent(
                    this@PdfViewerActivity,
                    ViewNextBookActivity::class.java
                )
                intent.putExtra("book", book)
                intent.putExtra("serial", findPrevSerial())
                return intent
            }

            override fun onPostExecute(result: Intent) {
                startActivity(result)
                shutdown(null)
            }
        }.execute(null)
    }

    /**
     * Same flow as startNextSerial, passing the previous series volume.
     */
    private fun startPrevSeries() {
        if (isLoadingBook) {
            return
        }
        isLoadingBook = true
        BookPlayer.showToast(this, getString(R.string.view_prev_book), Toast.LENGTH_SHORT)
        object : AsyncTask<Void?, Void?, Intent>() {
            override fun doInBackground(vararg params: Void?): Intent {
                val intent = Intent(
                    this@PdfViewerActivity,
                    ViewNextBookActivity::class.java
                )
                intent.putExtra("book", book)
                intent.putExtra("series", findPrevSeries())
                return intent
            }

            override fun onPostExecute(result: Intent) {
                startActivity(result)
                shutdown(null)
            }
        }.execute(null)
    }

    /**
     * 책 열때 조회 기록 남기기
     */
    private fun uploadViewHistory() {
        // No history is sent when no book is open or for service types 3, 4, 5 and 11. Otherwise
        // the book is sent with the open serial, which may be null.
        if (book == null
            || book!!.service_type == 3
            || book!!.service_type == 4
            || book!!.service_type == 5
            || book!!.service_type == 11
        ) {
            return
        }
        BookPlayer.sendViewHistory(book, serial)
    }

    /**
     * 책 열때 읽기 정보 다운로드
     */
    private fun downloadReadInfo() {
        // Only with read-info sync enabled and outside service types 3, 11, 4 and 5. It queues a
        // non-background management job for the book, with sub_id set to the serial id, else the
        // series id, else 0.
        if (pref!!.isUseSyncReadInfo && book != null
            && !(book!!.service_type == 3 || book!!.service_type == 11 || book!!.service_type == 4 || book!!.service_type == 5)
        ) {
            val dto = ManagementDTO()
            val date = BookPlayer.dateString(Date())
            dto.insert_time = date
            dto.will_be_time = date
            dto.schedule_mode = 0
            dto.system = 0
            dto.job_id = book!!.id
            dto.sub_id =
                if (serial != null) serial!!.id else if (series != null) series!!.id else 0
            dto.setBackground(false)
            dto.setCancel_all_job(false)
            dto.setWait_finished(true)
            BookPlayer.instance.management!!.addManageJob(dto)
        }
    }

    /**
     * 마지막 읽는 위치 조회
     */
    private fun downloadLastReadInfo() {
        // A pdfPlayerState of 10 skips the server check. Otherwise the check runs only when
        // read-info sync is enabled.
        if (pdfPlayerState == 10) {
            return
        }
        if (pref!!.isUseSyncReadInfo) {
            SyncLastReadInfoTasker().execute()
        }
    }

    /**
     * Offline, nothing happens. Otherwise input is blocked and the spinner shown until
     * BuyCheckTasker's onPostExecute clears both. Callers pass 0 for the previous and 1 for the
     * next volume.
     */
    private fun openBuyActivity(flag: Int) {
        if (!BookPlayer.instance.isConnectedNetwork()) {
            return
        }
        timeMillis = System.currentTimeMillis()
        isPending = true
        binding.loadingGifGray1.visibility = View.VISIBLE
        BuyCheckTasker(flag).execute()
    }

    /**
     * 이어보기 가능 여부 확인
     */
    private inner class CheckContinuesViewTasker : AsyncTask<Void?, Void?, Void?>() {
        /**
         * A local neighbour counts first. Otherwise, when online, the server is asked with
         * checkNext (0 back, 1 forward), and an order without error that is already bought or
         * buyable enables that side. Exceptions are only logged and leave the flags as they were.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            if (book == null) {
                return null
            }
            try {
                if ((serial != null && hasPrevSerial()) || (series != null && hasPrevSeries())) {
                    enableViewPrev = true
                } else if (BookPlayer.instance.isConnectedNetwork()) {
                    val order = continueCheck!!.checkNext(0)
                    if (order != null && !order.hasError() && (order.isBuyDone || order.isAnyTypeBuyable)) {
                        enableViewPrev = true
                    }
                }
                if ((serial != null && hasNextSerial()) || (series != null && hasNextSeries())) {
                    enableViewNext = true
                } else if (BookPlayer.instance.isConnectedNetwork()) {
                    val order = continueCheck!!.checkNext(1)
                    if (order != null && !order.hasError() && (order.isBuyDone || order.isAnyTypeBuyable)) {
                        enableViewNext = true
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Downloads the server's last-read record for the book and the open serial or series (sub id 0
     * when neither). Any exception yields null, and onPostExecute ignores it.
     */
    private inner class SyncLastReadInfoTasker : AsyncTask<Void?, Void?, ReadInfoDTO?>() {
        override fun doInBackground(vararg params: Void?): ReadInfoDTO? {
            if (book == null) {
                return null
            }
            val readInfoTasker = DownloadLastReadInfo(
                book!!.id,
                if (serial != null) serial!!.id else if (series != null) series!!.id else 0
            )
            return try {
                readInfoTasker.process()
            } catch (e: Exception) {
                null
            }
        }

        override fun onPostExecute(file: ReadInfoDTO?) {
            if (pdfPlayer == null || file == null) {
                return
            }
            val bookNum = pdfPlayer!!.book_num
            val splitNum = pdfPlayer!!.split_num
            val fileType = pdfPlayer!!.file_type
            val lastReadInfo = myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
            // Nothing happens when the server position equals the local one, or when the local
            // record exists and its time is the same or later. If the times cannot be parsed, the
            // user is asked anyway. The time shown keeps at most its first 16 characters.
            if (lastReadInfo == null || file.mark_position != lastReadInfo.mark_position) {
                if (lastReadInfo != null) {
                    try {
                        if (lastReadInfo.mark_time == file.mark_time || BookPlayer.parseDate(
                                lastReadInfo.mark_time
                            ).after(BookPlayer.parseDate(file.mark_time))
                        ) {
                            return
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
                var message = file.mark_time
                if (message!!.length > 16) {
                    message = message.substring(0, 16)
                }
                val adConfirm = SafeAlertDialog(this@PdfViewerActivity)
                adConfirm.setTitle(getString(R.string.last_read))
                adConfirm.setMessage(getString(R.string.do_you_move_last_page_saved_other_device, message))
                // Accepting stores the server record as uploaded and not deleted, jumps the player
                // to its page and reloads in the background.
                adConfirm.setPositiveButton(
                    getString(com.radaee.viewlib.R.string.confirm)
                ) { dialog, which ->
                    file.isDeleted = false
                    file.isUploaded = true
                    myLibraryManager!!.updateLastRead(file)
                    if (pdfPlayer != null) {
                        pdfPlayer!!.loadPage(file.mark_position.toInt())
                        backgroundLoading()
                    }
                }
                // Declining inserts the server record marked deleted and uploaded, and then
                // uploads it.
                adConfirm.setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, which ->
                    file.isDeleted = true
                    file.isUploaded = true
                    myLibraryManager!!.insertLastReadInfo(file)
                    BookPlayer.uploadReadInfo(book, file.id)
                }
                    .show()
            }
        }
    }

    /**
     * flag is 0 for the previous volume and 1 for the next. A book or series of service type 7
     * goes through the subscription check, anything else through checkBuy. An IOException, or no
     * open book, gives null, and onPostExecute then only clears the spinner.
     */
    private inner class BuyCheckTasker(var flag: Int) :
        AsyncTask<Void, Void, B2COrder.Order?>() {
        override fun doInBackground(vararg params: Void): B2COrder.Order? {
            if (book == null) {
                return null
            }
            var isPartB2C: Boolean
            isPartB2C = book!!.service_type == 7
            if (!isPartB2C && series != null) {
                isPartB2C = series!!.service_type == 7
            }
            try {
                return if (isPartB2C) {
                    continueCheck!!.subscription(flag)
                } else {
                    continueCheck!!.checkBuy(flag)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Errors are shown as a toast. An order already bought opens the next-book viewer (the
         * no-login variant when its user_num is "free") and closes this one. Buyable orders lead
         * to a purchase path, and anything else gets an explanatory toast.
         */
        override fun onPostExecute(order: B2COrder.Order?) {
            isPending = false
            binding.loadingGifGray1.visibility = View.INVISIBLE
            if (order != null) {
                if (order.hasError()) {
                    BookPlayer.showToast(this@PdfViewerActivity, order.error!!.error_message, Toast.LENGTH_SHORT)
                } else if (order.isBuyDone) {
                    if ("free" == order.user_num) {
                        ContinuousOrderCheckHelper.noLoginOpenViewNextBookActivity(this@PdfViewerActivity, order)
                    } else {
                        ContinuousOrderCheckHelper.openViewNextBookActivity(this@PdfViewerActivity, order)
                    }
                    shutdown(null)
                } else if (order.isAnyTypeBuyable) {
                    // A user whose book has user_num "free" only gets a dialog explaining that
                    // buying enables the next serial or volume. Its confirm button closes the
                    // viewer.
                    if ("free" == book!!.user_num) {
                        val message = if (serial != null) getString(R.string.if_you_buy_then_you_can_use_next_serial) else getString(
                            R.string.if_you_buy_then_you_can_use_next_series
                        )
                        SafeAlertDialog(this@PdfViewerActivity)
                            .setTitle(getString(R.string.pay_for_continuos_view))
                            .setMessage(message)
                            .setPositiveButton(
                                getString(com.radaee.viewlib.R.string.confirm)
                            ) { dialogInterface, i ->
                                shutdown(
                                    null
                                )
                            }
                            .setNegativeButton(
                                getString(R.string.cancel)
                            ) { dialog, which -> }
                            .show()
                    } else if (order.isFreeTicketUseable || (!order.sameServiceType() || order.orderTypeCount() > 1)) {
                        // OrderTypeActivity is used when a free ticket applies or several order
                        // types or service types are possible. isOpenedOrderActivity prevents
                        // opening it twice.
                        if (!isOpenedOrderActivity) {
                            isOpenedOrderActivity = true
                            val intent = Intent(this@PdfViewerActivity, OrderTypeActivity::class.java)
                            intent.putExtra("order", order)
                            intent.putExtra("flag", flag)
                            startActivityForResult(intent, 2)
                        }
                    } else if (order.sameServiceType() && order.orderTypeCount() == 1) {
                        // With exactly one order type of the same service type, the order screen
                        // opens directly with request code 2.
                        ContinuousOrderCheckHelper.openOrderActivity(this@PdfViewerActivity, order, flag, 2)
                    }
                } else {
                    var message: String
                    // An order with neither book_num nor serial_num means there is no neighbour.
                    // Going forward leads to the review screen; going back shows a no-previous
                    // toast. Otherwise the toast says renting or buying is not possible, chosen by
                    // the order's sell_type.
                    if ((order.book_num.isNullOrEmpty()) && order.serial_num.isNullOrEmpty()) {
                        if (flag == 1) {
                            moveReviewActivity()
                            isOpenedOrderActivity = false
                            return
                        }
                        message =
                            if (serial != null) getString(R.string.none_prev_serial) else getString(R.string.none_prev_book)
                    } else {
                        message = if ("rental".equals(order.sell_type, ignoreCase = true)) {
                            if (serial != null) getString(R.string.dont_rental_serial) else getString(
                                R.string.dont_rental_book
                            )
                        } else {
                            if (serial != null) getString(R.string.dont_buy_serial) else getString(R.string.dont_buy_book)
                        }
                    }
                    BookPlayer.showToast(this@PdfViewerActivity, message, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Reads the activity's fields at call time rather than copies, so checks follow book changes
     * made by onNewIntent or closeBook.
     */
    private inner class ContinuousOrderCheckHelperImpl : ContinuousOrderCheckHelper() {
        override fun getBook(): DownloadDTO? {
            return this@PdfViewerActivity.book
        }

        override fun getSerial(): SerialSplitDTO? {
            return this@PdfViewerActivity.serial
        }

        override fun getSeries(): SeriesDTO? {
            return this@PdfViewerActivity.series
        }
    }

    /**
     * 업데이트된 파일 확인
     */
    private fun checkFileUpdate() {
        // Skipped for service type 3 and for i-books. When the check reports an update, a dialog
        // offers to open CheckForBookFileUpdateActivity with the open DTOs and finish this viewer;
        // cancel just closes the dialog.
        if ((book!!.service_type == 3 || BookPlayer.isIBook(book!!))) {
            return
        }
        BookFileUpdateCheckHelper.check(object : BookFileUpdateCheckHelper.ResultCallback {
            override fun onCheckResult(isUpdateable: Boolean) {
                if (isUpdateable) {
                    SafeAlertDialog(this@PdfViewerActivity)
                        .setMessage("책 파일 내 수정된 사항이 있습니다.\n수정된 파일을 다운로드하시겠습니까?")
                        .setPositiveButton(
                            "확인"
                        ) { dialog, which ->
                            val intent = Intent(this@PdfViewerActivity, CheckForBookFileUpdateActivity::class.java)
                            intent.putExtra("book", book)
                            intent.putExtra("series", series)
                            intent.putExtra("serial", serial)
                            this@PdfViewerActivity.startActivity(intent)
                            this@PdfViewerActivity.finish()
                        }
                        .setNegativeButton(
                            "취소"
                        ) { dialog, which -> }
                        .show()
                }
            }
        }, book, series, serial)
    }
}
