package com.melveto.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityEpubViewerBinding
import com.melveto.epubreader.EpubChangedListener
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.SentenceText
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.tts.TTSController
import com.melveto.tts.TTSPlayer
import com.melveto.widget.EpubSurfaceView
import com.melveto.widget.SafeAlertDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The EPUB reader. It shows the EpubDocument that LoadActivity opened (BookPlayer.epubDocument):
 * paged views draw through the page view's EpubView, scroll view through the EpubSurfaceView.
 * A tap on the left or right third turns the page, the middle opens EpubMenuActivity.
 *
 * Only one viewer lives at a time: the menu, TOC, scraps, search and settings restart it with
 * startActivity, and the new one takes the place of the one in BookPlayer.epub30ViewerActivity
 * (keeping its book, serial and series when the intent carries none).
 */
class Epub30ViewerActivity : AppCompatActivity(), TTSController, EpubChangedListener {
    /** Set by EpubSettingActivity when the info bar changed; applied on resume. */
    var checkAddInfoLayout = false

    private lateinit var binding: ActivityEpubViewerBinding
    private lateinit var pref: Preference
    private lateinit var myLibraryManager: MyLibraryManager
    private var epubDocument: EpubDocument? = null
    private var book: DownloadDTO? = null
    private var serial: SerialSplitDTO? = null
    private var series: SeriesDTO? = null
    private var searchBundle: Bundle? = null
    private var isShutdown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.instance.preference!!
        myLibraryManager = BookPlayer.instance.myLibraryManager!!
        val doc = BookPlayer.instance.epubDocument
        // Nothing can be shown without an open document.
        if (doc == null) {
            finish()
            return
        }
        epubDocument = doc

        val previous = BookPlayer.instance.epub30ViewerActivity
        if (intent.hasExtra("book")) {
            book = intent.getParcelableExtra("book")
            serial = intent.getParcelableExtra("serial")
            series = intent.getParcelableExtra("series")
        } else if (previous != null) {
            book = previous.book
            serial = previous.serial
            series = previous.series
        }
        searchBundle = intent.getBundleExtra("search")
        if (previous != null && previous !== this) {
            previous.finish()
        }
        BookPlayer.instance.epub30ViewerActivity = this

        binding = ActivityEpubViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        BookPlayer.initOrientation(this, pref.isEnableRotate, pref.fixedOrientation)

        binding.pageView.setBackgroundColor(pref.backgroundColor)
        binding.naviPageView2.root.visibility = View.GONE
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap that only stopped a running fling does nothing else.
                if (doc.isScrollView && binding.fullscreenContent.forceFinished()) return true
                onTap(e.x, e.y)
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (doc.isScrollView) binding.fullscreenContent.onScroll(0, distanceY.toInt())
                return doc.isScrollView
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (doc.isScrollView) binding.fullscreenContent.onFling(0, -velocityY.toInt())
                return doc.isScrollView
            }
        })
        if (doc.isScrollView) {
            binding.pageView.visibility = View.GONE
            binding.fullscreenContent.visibility = View.VISIBLE
            binding.fullscreenContent.setBackgroundColor(pref.backgroundColor)
            binding.fullscreenContent.setSurfaceRenderer(doc)
            binding.fullscreenContent.setThisOnScrollChangedListener(object : EpubSurfaceView.ThisOnScrollChangedListener {
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    doc.setScrollY(scrollY)
                }

                override fun onOverScroll(v: View?, scrollX: Int, scrollY: Int) {}
            })
            // The surface view scrolls only as it is told: down, move and up go to it directly,
            // scroll and fling through the gesture detector.
            binding.fullscreenContent.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> binding.fullscreenContent.onDown(event.x.toInt(), event.y.toInt())
                    MotionEvent.ACTION_MOVE -> binding.fullscreenContent.onMove(event.x.toInt(), event.y.toInt())
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.fullscreenContent.onUp()
                }
                gestureDetector.onTouchEvent(event)
                true
            }
        } else {
            binding.fullscreenContent.visibility = View.GONE
            binding.naviPageView1.bookPage.setSurfaceRenderer(doc)
            binding.pageView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
        doc.setEpubChangedListener(this)

        // The reader menu's listen button needs a TTS player that reports to this viewer.
        var ttsPlayer = BookPlayer.instance.ttsPlayer
        if (ttsPlayer == null) {
            ttsPlayer = TTSPlayer(applicationContext)
            BookPlayer.instance.ttsPlayer = ttsPlayer
        }
        ttsPlayer.controller = this

        binding.loadingGifGray1.visibility = if (doc.isLoadFinished) View.GONE else View.VISIBLE
        // The direction guide shows on a book's first opening; a tap or paging key hides it.
        binding.epubLeftRightInfo.booknaviLtr.setOnClickListener { onClickBookNaviInfo() }
        binding.epubRightLeftInfo.booknaviRtl.setOnClickListener { onClickBookNaviInfo() }
        binding.epubTopBottomInfo.booknaviTtb.setOnClickListener { onClickBookNaviInfo() }
        binding.epubScrollInfo.booknaviScroll.setOnClickListener { onClickBookNaviInfo() }
        if (doc.isFirstOpen) {
            val guide = if (doc.isScrollView) binding.epubScrollInfo.root
            else when (pref.pageDirection) {
                1 -> binding.epubRightLeftInfo.root
                2 -> binding.epubTopBottomInfo.root
                else -> binding.epubLeftRightInfo.root
            }
            guide.visibility = View.VISIBLE
        }
        changeAddInfoView(false)
    }

    override fun onResume() {
        super.onResume()
        if (pref.isWakeMode) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        val attributes = window.attributes
        attributes.screenBrightness = if (pref.isAutoBrithness) -1f else pref.screenBrightness
        window.attributes = attributes
        if (checkAddInfoLayout) {
            checkAddInfoLayout = false
            // Showing or hiding the info bar changes the page height.
            epubDocument?.let { doc ->
                var bookSize = BookPlayer.instance.makeViewRect(this, true)
                if (doc.isScrollView) bookSize = Rect(bookSize.left, 0, bookSize.right, BookPlayer.SCREEN_SIZE.y)
                val screenSize = Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
                doc.changeSize(screenSize, bookSize, pref.centerMargin, BookPlayer.SCREEN_SIZE.y)
            }
            settingChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isShutdown && epubDocument != null) {
            BookPlayer.instance.saveLastRead(book, serial, series)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BookPlayer.instance.epub30ViewerActivity === this && !isChangingConfigurations) {
            BookPlayer.instance.epub30ViewerActivity = null
            BookPlayer.instance.ttsPlayer?.let { if (it.controller === this) it.controller = null }
        }
    }

    /**
     * Called by the appearance screens after they changed the document's font or size.
     */
    fun settingChanged() {
        binding.pageView.setBackgroundColor(pref.backgroundColor)
        binding.fullscreenContent.setBackgroundColor(pref.backgroundColor)
        needsInvalidate()
        changeAddInfoView(true)
    }

    private fun onClickBookNaviInfo() {
        epubDocument?.isFirstOpen = false
        binding.epubLeftRightInfo.root.visibility = View.GONE
        binding.epubRightLeftInfo.root.visibility = View.GONE
        binding.epubTopBottomInfo.root.visibility = View.GONE
        binding.epubScrollInfo.root.visibility = View.GONE
    }

    /**
     * The middle third opens the menu; the other thirds turn the page as pref.pageDirection says
     * (0 left to right, 1 right to left, 2 top to bottom). Scroll view only opens the menu.
     */
    private fun onTap(x: Float, y: Float) {
        val doc = epubDocument ?: return
        if (doc.isScrollView) {
            openMenu()
            return
        }
        val direction = pref.pageDirection
        val size = if (direction == 2) binding.root.height else binding.root.width
        val pos = if (direction == 2) y else x
        if (pos < size / 3f) {
            if (direction == 1) nextPage() else prevPage()
        } else if (pos > size * 2 / 3f) {
            if (direction == 1) prevPage() else nextPage()
        } else {
            openMenu()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val doc = epubDocument
        if (doc != null) {
            val forward = when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> if (pref.isPageMoveOnVolumeKey) true else null
                KeyEvent.KEYCODE_VOLUME_UP -> if (pref.isPageMoveOnVolumeKey) false else null
                KeyEvent.KEYCODE_PAGE_DOWN -> true
                KeyEvent.KEYCODE_PAGE_UP -> false
                else -> null
            }
            if (forward != null) {
                if (doc.isFirstOpen) onClickBookNaviInfo() else if (forward) nextPage() else prevPage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // With volume paging on, volume key-ups are swallowed too, so the volume does not change.
        if (pref.isPageMoveOnVolumeKey &&
            (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        ) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun prevPage() {
        val doc = epubDocument ?: return
        if (doc.isMorePrev && !doc.isPrevLoadingWait()) doc.prevPage()
    }

    private fun nextPage() {
        val doc = epubDocument ?: return
        if (doc.isMoreNext && !doc.isNextLoadingWait()) doc.nextPage()
    }

    private fun openMenu() {
        val intent = Intent(this, EpubMenuActivity::class.java)
        intent.putExtra("book", book)
        intent.putExtra("series", series)
        intent.putExtra("serial", serial)
        intent.putExtra("search", searchBundle)
        intent.putExtra("enableViewPrev", findPrevSerial() != null || findPrevSeries() != null)
        intent.putExtra("enableViewNext", findNextSerial() != null || findNextSeries() != null)
        startActivityForResult(intent, 2)
        overridePendingTransition(R.anim.push_left_in, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is shared by the menu and the settings screens; the result code picks
        // the action.
        if (requestCode == 2) {
            when (resultCode) {
                1 -> shutdown()
                5 -> reDrawBookmark()
                16 -> openNextBook(findPrevSerial(), findPrevSeries())
                17 -> openNextBook(findNextSerial(), findNextSeries())
                // The theme changed: the page takes the new colour before settings reopen.
                10, 11 -> {
                    settingChanged()
                    startActivityForResult(Intent(this, EpubViewerSettingActivity::class.java), 2)
                    overridePendingTransition(R.anim.push_left_in, 0)
                }
                12 -> {
                    startActivityForResult(Intent(this, EpubSettingActivity::class.java), 2)
                    overridePendingTransition(R.anim.push_left_in, 0)
                }
                else -> BookPlayer.initOrientation(this, pref.isEnableRotate, pref.fixedOrientation)
            }
        }
    }

    private fun findPrevSerial(): SerialSplitDTO? {
        val b = book ?: return null
        val s = serial ?: return null
        if (s.serialcount <= 1) return null
        return myLibraryManager.findSerialBySerialCount(b.id, s.serialcount - 1, s.file_type!!)
    }

    private fun findNextSerial(): SerialSplitDTO? {
        val b = book ?: return null
        val s = serial ?: return null
        return myLibraryManager.findSerialBySerialCount(b.id, s.serialcount + 1, s.file_type!!)
    }

    private fun findPrevSeries(): SeriesDTO? {
        val s = series ?: return null
        if (s.series_count <= 1) return null
        val b = myLibraryManager.getBook(s.download_id) ?: return null
        if (b.service_type != 8 && b.service_type != 9 && b.service_type != 11) return null
        return myLibraryManager.findSeries(s.download_id, s.file_type, s.series_count - 1, 0)
    }

    private fun findNextSeries(): SeriesDTO? {
        val s = series ?: return null
        val b = myLibraryManager.getBook(s.download_id) ?: return null
        if (b.service_type != 8 && b.service_type != 9 && b.service_type != 11) return null
        return myLibraryManager.findSeries(s.download_id, s.file_type, s.series_count + 1, 0)
    }

    /**
     * Opens the neighbouring serial split or series volume through ViewNextBookActivity.
     */
    private fun openNextBook(nextSerial: SerialSplitDTO?, nextSeries: SeriesDTO?) {
        if (nextSerial == null && nextSeries == null) return
        val intent = Intent(this, ViewNextBookActivity::class.java)
        intent.putExtra("book", book)
        if (nextSerial != null) intent.putExtra("serial", nextSerial) else intent.putExtra("series", nextSeries)
        startActivity(intent)
        shutdown()
    }

    /**
     * Saves the position, closes the book and leaves the viewer.
     */
    private fun shutdown() {
        if (!isShutdown) {
            isShutdown = true
            BookPlayer.instance.saveLastRead(book, serial, series)
            BookPlayer.instance.ttsPlayer?.stop(true)
            BookPlayer.instance.closeOpenedBook()
            epubDocument = null
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        shutdown()
    }

    private fun currentView(): View =
        if (epubDocument?.isScrollView == true) binding.fullscreenContent else binding.naviPageView1.bookPage

    // EpubChangedListener: the engine may call from its own thread.

    override fun reDrawBookmark() {
        runOnUiThread { drawBookmark() }
    }

    /**
     * Shows the bookmark mark when the page on screen holds a bookmark (the rows EpubMenuActivity
     * adds: content, first and last object of the page).
     */
    private fun drawBookmark() {
        val doc = epubDocument ?: return
        val info = ReadInfoDTO()
        info.book_num = doc.bookNum
        info.split_num = doc.splitNum
        info.file_type = doc.fileType
        info.expire_code = doc.expireCode
        info.file_code = doc.fileCode
        info.content = doc.contentName
        info.mark_position = doc.objectIndex
        info.mark_position_end = doc.objectCount
        val mark = if (BookPlayer.isIBook(info)) myLibraryManager.selectBookmarkI(info) else myLibraryManager.selectBookmark(info)
        val visibility = if (mark != null) View.VISIBLE else View.INVISIBLE
        if (doc.isScrollView) binding.bookmarkScroll.visibility = visibility
        else binding.naviPageView1.bookmarkBig.visibility = visibility
    }

    override fun needsInvalidate() {
        runOnUiThread { currentView().invalidate() }
    }

    override fun setScrollPoint(point: Int) {
        runOnUiThread { binding.fullscreenContent.scrollTo(0, point) }
    }

    override fun changedPage(location: String?, page: Int, height: Int, leftOrRightFlag: Int) {
        runOnUiThread {
            binding.loadingGifGray1.visibility = View.GONE
            changeAddInfoView(false)
            drawBookmark()
            currentView().invalidate()
        }
    }

    /**
     * Fills the info bar: left and right each show the chapter name, the page, the time or
     * nothing (Preference.viewerAddInfoLeft/Right).
     */
    override fun changeAddInfoView(changeSetting: Boolean) {
        runOnUiThread {
            val addInfo = binding.epubAddInfo
            addInfo.root.visibility = if (BookPlayer.hasAddInfo()) View.VISIBLE else View.GONE
            addInfo.addInfoLeft.text = addInfoText(pref.viewerAddInfoLeft)
            addInfo.addInfoRight.text = addInfoText(pref.viewerAddInfoRight)
            addInfo.addInfoLoading.visibility = if (epubDocument?.isCalcAllPage == true) View.GONE else View.VISIBLE
        }
    }

    private fun addInfoText(code: Int): String {
        val doc = epubDocument ?: return ""
        return when (code) {
            BookPlayer.ADD_INFO_CHAPTER -> chapterName(doc) ?: ""
            BookPlayer.ADD_INFO_PAGE -> "${doc.totalPageNum + 1} / ${doc.totalPageCount}"
            BookPlayer.ADD_INFO_TIME -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            else -> ""
        }
    }

    /**
     * The TOC entry the current page belongs to: the last one that starts at or before it.
     */
    private fun chapterName(doc: EpubDocument): String? {
        val page = doc.totalPageNum + 1
        var prev: String? = null
        for (item in doc.toc) {
            if (item.total > page) return prev ?: item.navLabel
            if (item.total == page) return item.navLabel
            prev = item.navLabel
        }
        return prev
    }

    override fun changeTotalHeight(height: Int) {
        runOnUiThread { binding.fullscreenContent.contentHeight = height }
    }

    override fun occurredException(throwable: Throwable) {
        runOnUiThread {
            SafeAlertDialog(this)
                .setTitle(getString(R.string.app_error_raise))
                .setMessage(throwable.message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm)) { _, _ -> shutdown() }
                .show()
        }
    }

    // TTSController: the sentence being read is kept in view.

    override fun onSentenceStarting(sentence: SentenceText?) {
        needsInvalidate()
    }

    override fun onSentencePaused(sentence: SentenceText?) {}
    override fun onSentenceResumed(sentence: SentenceText?) {}

    override fun onSentenceStopped() {
        runOnUiThread {
            epubDocument?.clearSelection()
            currentView().invalidate()
        }
    }

    override fun onSentenceFinished(sentence: SentenceText?) {
        needsInvalidate()
    }

    override fun onTimerStarted() {}

    override fun onTimerExpired() {
        onSentenceStopped()
    }

    override fun onChangingConfig() {}

    override fun onChangedConfig() {
        needsInvalidate()
    }
}
