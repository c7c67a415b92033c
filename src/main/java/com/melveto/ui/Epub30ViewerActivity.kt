package com.melveto.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.NextPageEffect
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.bookplayer.databinding.ActivityEpubViewerBinding
import com.melveto.epubreader.EpubChangedListener
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.SentenceText
import com.melveto.hyoyeon.manage.DownloadLastReadInfo
import com.melveto.hyoyeon.manage.ManagementDTO
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.tts.TTSController
import com.melveto.tts.TTSException
import com.melveto.tts.TTSPlayer
import com.melveto.widget.WidgetProvider
import com.melveto.widget.EpubSurfaceView
import com.melveto.widget.SafeAlertDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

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

    // The text selection (paged views): a long press starts it at the object under the finger,
    // moving extends it, lifting shows the scrap menu. Objects start to end, both included.
    private var isSelecting = false
    private var selContent: String? = null
    private var selAnchor = -1L
    private var selStart = -1L
    private var selEnd = -1L
    /** A vertical drag on the page sets the brightness (the touch-brightness setting), not a page turn. */
    private var isBrightnessDrag = false
    /** The highlight or memo tapped on the page, which viewer_scrap_menu2 acts on. */
    private var selectedScrap: ReadInfoDTO? = null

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
            override fun onDown(e: MotionEvent): Boolean {
                isBrightnessDrag = false
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap that only stopped a running fling does nothing else.
                if (doc.isScrollView && binding.fullscreenContent.forceFinished()) return true
                // A tap while a scrap menu shows only closes it.
                if (hideScrapMenus()) return true
                if (!doc.isScrollView && onTapObject(e.x, e.y)) return true
                onTap(e.x, e.y)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                if (!doc.isScrollView) startSelection(e.x, e.y)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (doc.isScrollView) {
                    binding.fullscreenContent.onScroll(0, distanceY.toInt())
                } else if (pref.isViewBrightControlOnTouch && pref.pageDirection != 2 && abs(distanceY) > abs(distanceX)) {
                    isBrightnessDrag = true
                    changeBrightness(distanceY / binding.root.height)
                }
                return doc.isScrollView || isBrightnessDrag
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (doc.isScrollView) {
                    binding.fullscreenContent.onFling(0, -velocityY.toInt())
                    return true
                }
                // A swipe turns the page: against the reading direction shows the next page.
                if (hideScrapMenus() || isBrightnessDrag) return true
                val velocity = if (pref.pageDirection == 2) velocityY else velocityX
                if (abs(velocity) < 1) return false
                val forward = if (pref.pageDirection == 1) velocity > 0 else velocity < 0
                if (forward) nextPage() else prevPage()
                return true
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
            binding.pageView.setOnTouchListener { _, event ->
                if (isSelecting) {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_MOVE -> extendSelection(event.x, event.y)
                        MotionEvent.ACTION_UP -> {
                            isSelecting = false
                            showScrapMenu(binding.viewerScrapMenu1.root)
                            if (selectionReachesPageEnd()) binding.viewerScrapMenu3.root.visibility = View.VISIBLE
                        }
                        MotionEvent.ACTION_CANCEL -> clearTextSelection()
                    }
                    true
                } else {
                    gestureDetector.onTouchEvent(event)
                }
            }
            initScrapMenus()
        }
        doc.setEpubChangedListener(this)

        // The reader menu's listen button needs a TTS player that reports to this viewer.
        var ttsPlayer = BookPlayer.instance.ttsPlayer
        if (ttsPlayer == null) {
            ttsPlayer = TTSPlayer(applicationContext)
            BookPlayer.instance.ttsPlayer = ttsPlayer
        }
        ttsPlayer.controller = this
        // The TTS notification's play button toggles reading as the TTS menu's button does.
        val ttsFilter = IntentFilter(BookPlayer.TTS_NOTIFICATION_PLAY)
        if (BookPlayer.hasAndroid13()) {
            AudioActivityApiCompat.registerReceiver(this, ttsNotificationReceiver, ttsFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(ttsNotificationReceiver, ttsFilter)
        }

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
        // When the book opens, the marks and last place other devices saved for it come down.
        if (previous == null && pref.isUseSyncReadInfo) book?.takeIf { !BookPlayer.isIBook(it) }?.let { downloadReadInfo(it) }
    }

    /**
     * As PdfViewerActivity does: a DownloadReadInfo job stores the book's marks from the server
     * (and adds them to the open document), and the last place saved on another device is offered.
     */
    private fun downloadReadInfo(b: DownloadDTO) {
        val subId = serial?.id ?: series?.id ?: 0
        val job = ManagementDTO()
        job.insert_time = BookPlayer.dateString(Date())
        job.will_be_time = job.insert_time
        job.system = ManagementDTO.DOWNLOAD_READINFO
        job.job_id = b.id
        job.sub_id = subId
        job.setBackground(false)
        job.setCancel_all_job(false)
        job.setWait_finished(true)
        BookPlayer.instance.management!!.addManageJob(job)
        Thread {
            val last = try { DownloadLastReadInfo(b.id, subId).process() } catch (e: Exception) { null }
            if (last != null) runOnUiThread { offerLastRead(last) }
        }.start()
    }

    /** Offers the other device's place unless it is this one's or older than this one's. */
    private fun offerLastRead(file: ReadInfoDTO) {
        val doc = epubDocument ?: return
        val local = myLibraryManager.getLastReadInfo(doc.bookNum, doc.splitNum, doc.fileType)
        if (local != null) {
            if (local.content == file.content && local.mark_position == file.mark_position) return
            try {
                if (local.mark_time == file.mark_time || BookPlayer.parseDate(local.mark_time).after(BookPlayer.parseDate(file.mark_time))) return
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        SafeAlertDialog(this)
            .setTitle(getString(R.string.last_read))
            .setMessage(getString(R.string.do_you_move_last_page_saved_other_device, file.mark_time?.take(16)))
            .setPositiveButton(getString(R.string.confirm)) { _, _ -> doc.loadObject(file.content, file.mark_position) }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                file.isDeleted = true
                file.isUploaded = true
                myLibraryManager.insertLastReadInfo(file)
                BookPlayer.uploadReadInfo(book, file.id)
            }
            .show()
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

    override fun onStop() {
        super.onStop()
        WidgetProvider.refreshWidgetList(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::binding.isInitialized) unregisterReceiver(ttsNotificationReceiver)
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
        if (doc.isMorePrev && !doc.isPrevLoadingWait()) {
            doc.prevPage()
            pageEffect(false)
        }
    }

    private fun nextPage() {
        val doc = epubDocument ?: return
        if (doc.isMoreNext && !doc.isNextLoadingWait()) {
            doc.nextPage()
            pageEffect(true)
        }
    }

    /** The saved page effect plays as the page turns: fade in, or slide in the way of reading. */
    private fun pageEffect(forward: Boolean) {
        val animation = when (pref.nextPageEffect) {
            NextPageEffect.SPLASH_APPEAR -> android.R.anim.fade_in
            NextPageEffect.SLIDE -> if (forward == (pref.pageDirection == 1)) R.anim.push_right_in else R.anim.push_left_in
            else -> return
        }
        binding.naviPageView1.root.startAnimation(AnimationUtils.loadAnimation(this, animation))
    }

    /** Dragging up brightens, down darkens, by the share of the screen dragged; the value is kept. */
    private fun changeBrightness(delta: Float) {
        val attributes = window.attributes
        val current = if (attributes.screenBrightness < 0) pref.screenBrightness else attributes.screenBrightness
        attributes.screenBrightness = (current + delta).coerceIn(0.01f, 1f)
        window.attributes = attributes
        pref.isAutoBrithness = false
        pref.screenBrightness = attributes.screenBrightness
        pref.save()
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
                ActivityResult.RESULT_CLOSE -> shutdown()
                ActivityResult.RESULT_BOOKMARK -> reDrawBookmark()
                ActivityResult.RESULT_MOVE_PREV_BOOK -> openNextBook(findPrevSerial(), findPrevSeries())
                ActivityResult.RESULT_MOVE_NEXT_BOOK -> openNextBook(findNextSerial(), findNextSeries())
                // The theme changed: the page takes the new colour before settings reopen.
                ActivityResult.RESULT_THEME_CHANGED, ActivityResult.RESULT_LAUNCH_VIEWERSETTING -> {
                    settingChanged()
                    startActivityForResult(Intent(this, EpubViewerSettingActivity::class.java), 2)
                    overridePendingTransition(R.anim.push_left_in, 0)
                }
                ActivityResult.RESULT_LAUNCH_SETTING -> {
                    startActivityForResult(Intent(this, EpubSettingActivity::class.java), 2)
                    overridePendingTransition(R.anim.push_left_in, 0)
                }
                else -> BookPlayer.initOrientation(this, pref.isEnableRotate, pref.fixedOrientation)
            }
        } else if (requestCode == 3) {
            // MemoActivity (3 saved, 4 deleted) and ScrapColorDialogActivity (15 recoloured)
            // changed the scraps the page shows.
            if (resultCode == ActivityResult.RESULT_MEMO_SAVE || resultCode == ActivityResult.RESULT_MEMO_DELETE ||
                resultCode == ActivityResult.RESULT_SCRAP_COLOR_UPDATE
            ) {
                epubDocument?.updateHighlighterPenList()
                needsInvalidate()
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
            BookPlayer.instance.ttsPlayer?.takeIf { it.command != TTSPlayer.UNINIT }?.stop(true)
            BookPlayer.instance.closeOpenedBook()
            epubDocument = null
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        shutdown()
    }

    // The scrap menus: viewer_scrap_menu1 for a new selection, viewer_scrap_menu2 for a highlight
    // or memo tapped on the page, viewer_scrap_color for the new highlight's colour.

    private fun initScrapMenus() {
        val menu1 = binding.viewerScrapMenu1
        menu1.highlighterPenBtn.setOnClickListener { showScrapMenu(binding.viewerScrapColor.root) }
        menu1.memoBtn.setOnClickListener { newSelectionInfo()?.let { openMemo(it) } }
        menu1.searchBtn.setOnClickListener { searchSelection() }
        menu1.shareBtn.setOnClickListener { shareSelection() }
        menu1.ttsListenBtn.setOnClickListener { listen(selContent, selStart) }
        val colors = listOf(
            binding.viewerScrapColor.color1 to ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW,
            binding.viewerScrapColor.color2 to ViewerEnvironment.HIGHLIGHT_COLOR_RED,
            binding.viewerScrapColor.color3 to ViewerEnvironment.HIGHLIGHT_COLOR_GREEN,
            binding.viewerScrapColor.color4 to ViewerEnvironment.HIGHLIGHT_COLOR_BLUE,
            binding.viewerScrapColor.color5 to ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE
        )
        for ((button, color) in colors) button.setOnClickListener { addHighlight(color) }

        val menu2 = binding.viewerScrapMenu2
        menu2.highlighterPenBtn.setOnClickListener {
            selectedScrap?.let {
                val intent = Intent(this, ScrapColorDialogActivity::class.java)
                intent.putExtra("book", book)
                intent.putExtra("readInfoDTO", it)
                startActivityForResult(intent, 3)
            }
            hideScrapMenus()
        }
        menu2.memoBtn.setOnClickListener { selectedScrap?.let { openMemo(it) } }
        menu2.deleteBtn.setOnClickListener { selectedScrap?.let { deleteScrap(it) } }
        menu2.ttsListenBtn.setOnClickListener { selectedScrap?.let { listen(it.content, it.mark_position) } }
        // The tapped highlight or memo is shared as a selection of its text.
        menu2.shareBtn.setOnClickListener {
            selectedScrap?.let {
                selContent = it.content
                selStart = it.mark_position
                selEnd = it.mark_position_end
                shareSelection()
            }
        }
        // The selection goes on over the next page: the page turns and dragging extends it.
        binding.viewerScrapMenu3.scrapMenu3ContinueScrap.setOnClickListener {
            binding.viewerScrapMenu1.root.visibility = View.GONE
            binding.viewerScrapMenu3.root.visibility = View.GONE
            nextPage()
            isSelecting = true
        }
    }

    /** True when nothing but blanks follows the selection on the page and the content goes on. */
    private fun selectionReachesPageEnd(): Boolean {
        val doc = epubDocument ?: return false
        val content = selContent ?: return false
        return doc.hasMorePageInContent() && doc.selectionText(content, selEnd + 1, doc.objectCount).isNullOrBlank()
    }

    /**
     * Reads aloud from the sentence at an object on, as the reader menu's listen does
     * (EpubMenuActivity.ttsPlay); what was being read stops first.
     */
    private fun listen(content: String?, start: Long) {
        val doc = epubDocument ?: return
        val tts = BookPlayer.instance.ttsPlayer ?: return
        hideScrapMenus()
        val sentence = content?.let { doc.getSentence(it, doc.getPage(it, start), start, false) } ?: return
        if (tts.command == TTSPlayer.UNINIT) {
            try {
                tts.create(this, pref.ttsLang, pref.ttsSpk, pref.ttsSpeed)
            } catch (e: TTSException) {
                occurredException(e)
                return
            }
        }
        if (tts.isPlaying) tts.stop(true)
        tts.play(sentence, Intent().putExtra("book", book).putExtra("serial", serial))
        BookPlayer.ttsStartTime = System.currentTimeMillis()
        pref.fixedOrientation = BookPlayer.getOrientation(this)
        BookPlayer.initOrientation(this, false, pref.fixedOrientation)
    }

    private fun showScrapMenu(menu: View) {
        binding.viewerScrapMenu1.root.visibility = View.GONE
        binding.viewerScrapMenu2.root.visibility = View.GONE
        binding.viewerScrapMenu3.root.visibility = View.GONE
        binding.viewerScrapColor.root.visibility = View.GONE
        menu.visibility = View.VISIBLE
    }

    /** Hides the scrap menus and drops the selection; false when none was showing. */
    private fun hideScrapMenus(): Boolean {
        val shown = binding.viewerScrapMenu1.root.visibility == View.VISIBLE ||
            binding.viewerScrapMenu2.root.visibility == View.VISIBLE ||
            binding.viewerScrapMenu3.root.visibility == View.VISIBLE ||
            binding.viewerScrapColor.root.visibility == View.VISIBLE
        binding.viewerScrapMenu1.root.visibility = View.GONE
        binding.viewerScrapMenu2.root.visibility = View.GONE
        binding.viewerScrapMenu3.root.visibility = View.GONE
        binding.viewerScrapColor.root.visibility = View.GONE
        clearTextSelection()
        return shown
    }

    private fun clearTextSelection() {
        isSelecting = false
        selContent = null
        selectedScrap = null
        if (selStart >= 0) {
            selStart = -1
            selEnd = -1
            epubDocument?.clearSelection()
            needsInvalidate()
        }
    }

    /** The object under a touch on the page view, or -1. */
    private fun objectAt(x: Float, y: Float): Long {
        val doc = epubDocument ?: return -1
        val rect = doc.viewRect ?: return -1
        return doc.getObjectIndex(doc.contentName, Point(x.toInt() - rect.left, y.toInt() - rect.top))
    }

    private fun startSelection(x: Float, y: Float) {
        val doc = epubDocument ?: return
        hideScrapMenus()
        val index = objectAt(x, y)
        if (index < 0) return
        isSelecting = true
        selContent = doc.contentName
        selAnchor = index
        selStart = index
        selEnd = index
        doc.drawSelection(selContent!!, selStart, selEnd, 0, pref.highlighterPenColor, true)
    }

    private fun extendSelection(x: Float, y: Float) {
        val doc = epubDocument ?: return
        val index = objectAt(x, y)
        if (index < 0 || selContent == null) return
        selStart = minOf(selAnchor, index)
        selEnd = maxOf(selAnchor, index)
        doc.drawSelection(selContent!!, selStart, selEnd, 0, pref.highlighterPenColor, true)
    }

    /**
     * A tap on a book image opens it in ImageViewerActivity, a tap on a highlight or memo shows
     * its menu; true when the tap was taken.
     */
    private fun onTapObject(x: Float, y: Float): Boolean {
        val doc = epubDocument ?: return false
        val index = objectAt(x, y)
        if (index < 0) return false
        val content = doc.contentName ?: return false
        val tag = doc.selectionTextWithTag(content, index, index)
        val image = tag?.let { Regex("<img[^>]*src=\"([^\"]+)\"").find(it) }
        if (image != null) {
            val intent = Intent(this, ImageViewerActivity::class.java)
            intent.putExtra("imageName", image.groupValues[1])
            startActivity(intent)
            return true
        }
        val info = readInfo(content, index, index)
        val scrap = if (BookPlayer.isIBook(info)) myLibraryManager.selectHighlighterPenI(info) else myLibraryManager.selectHighlighterPen(info)
        if (scrap != null) {
            selectedScrap = scrap
            showScrapMenu(binding.viewerScrapMenu2.root)
            return true
        }
        return false
    }

    private fun readInfo(content: String, start: Long, end: Long): ReadInfoDTO {
        val doc = epubDocument!!
        val info = ReadInfoDTO()
        info.book_num = doc.bookNum
        info.split_num = doc.splitNum
        info.file_type = doc.fileType
        info.expire_code = doc.expireCode
        info.file_code = doc.fileCode
        info.content = content
        info.mark_position = start
        info.mark_position_end = end
        return info
    }

    /** The selection as a new scrap row (not stored yet), in the last used highlight colour. */
    private fun newSelectionInfo(): ReadInfoDTO? {
        val doc = epubDocument ?: return null
        val content = selContent ?: return null
        if (selStart < 0) return null
        val info = readInfo(content, selStart, selEnd)
        info.mark_string = doc.selectionText(content, selStart, selEnd)
        info.mark_time = BookPlayer.dateString(Date())
        info.mark_progress = BookPlayer.amendBookPercentage(doc.sumPageCountBefore(content) + doc.getPage(content, selStart) + 1, doc.totalPageCount).toString()
        info.color = pref.highlighterPenColor
        info.isUploaded = false
        return info
    }

    private fun addHighlight(color: Int) {
        val doc = epubDocument ?: return
        val info = newSelectionInfo() ?: return
        info.color = color
        info.info_type = 2
        myLibraryManager.insertHighlighterPen(info)
        doc.addScrap(info.content, info.mark_position, info.mark_position_end, 2,
            if (color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0, color)
        doc.updateHighlighterPenList()
        BookPlayer.uploadReadInfo(book, info.id)
        pref.highlighterPenColor = color
        pref.save()
        hideScrapMenus()
    }

    private fun openMemo(info: ReadInfoDTO) {
        val intent = Intent(this, MemoActivity::class.java)
        intent.putExtra("book", book)
        intent.putExtra("readInfoDTO", info)
        startActivityForResult(intent, 3)
        hideScrapMenus()
    }

    /** Deletes a highlight or memo as the scrap list does. */
    private fun deleteScrap(info: ReadInfoDTO) {
        if (info.isUploaded) {
            info.isDeleted = true
            myLibraryManager.updateReadInfoDeleted(info)
            BookPlayer.uploadReadInfo(book, info.id)
        } else {
            myLibraryManager.deleteReadInfo(info)
        }
        epubDocument?.let {
            it.removeScrap(info.content!!, info.mark_position, info.mark_position_end)
            it.updateHighlighterPenList()
        }
        hideScrapMenus()
    }

    /** The selection as a quotation for ShareImageActivity, with the book's share page as the message. */
    private fun shareSelection() {
        val doc = epubDocument ?: return
        val content = selContent ?: return
        val b = book ?: return
        val share = com.melveto.mylibrary.dto.ShareDTO()
        share.title = b.title
        share.author = b.author
        share.quotation = doc.selectionText(content, selStart, selEnd)
        val page = if (serial != null) com.melveto.bookplayer.AppEnvironment.SERIAL_SHARE_DETAIL_PAGE else com.melveto.bookplayer.AppEnvironment.BOOK_SHARE_DETAIL_PAGE
        share.message = b.title + "\n" + page + "?book_num=" + b.book_num
        val intent = Intent(this, ShareImageActivity::class.java)
        intent.putExtra("shareDTO", share)
        hideScrapMenus()
        startActivity(intent)
    }

    private fun searchSelection() {
        val doc = epubDocument ?: return
        val content = selContent ?: return
        val query = doc.selectionText(content, selStart, selEnd)
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("book_num", doc.bookNum)
        intent.putExtra("split_num", doc.splitNum)
        intent.putExtra("file_type", doc.fileType)
        intent.putExtra("search", searchBundle)
        intent.putExtra("query", query)
        hideScrapMenus()
        startActivity(intent)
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

    private val ttsNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val tts = BookPlayer.instance.ttsPlayer ?: return
            if (tts.command == TTSPlayer.START) {
                tts.pause(false)
                book?.let { tts.sendTTSPlayInfo(it, series, serial) }
            } else if (tts.command == TTSPlayer.PAUSE) {
                tts.resume()
                BookPlayer.ttsStartTime = System.currentTimeMillis()
            }
        }
    }

    // TTSController: the sentence being read is kept in view, and a finished one is followed by
    // the next sentence of the book.

    /** The sentence being read; a speaker or speed change reads it again with the new voice. */
    @Volatile private var ttsSentence: SentenceText? = null
    private var ttsReplay: SentenceText? = null

    override fun onSentenceStarting(sentence: SentenceText?) {
        ttsSentence = sentence
        runOnUiThread {
            val doc = epubDocument
            val content = sentence?.content
            if (doc != null && content != null) {
                if (content != doc.contentName || doc.getPage(content, sentence.start) != doc.getPage()) {
                    doc.loadObject(content, sentence.start)
                }
                doc.drawSelection(content, sentence.start, sentence.end, 0, pref.highlighterPenColor, true)
            }
            currentView().invalidate()
        }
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
        runOnUiThread {
            val tts = BookPlayer.instance.ttsPlayer
            val doc = epubDocument
            var content = sentence?.content
            if (tts != null && doc != null && content != null && tts.command == TTSPlayer.START) {
                var next = doc.getSentence(content, doc.getPage(content, sentence!!.end), sentence.end, false)
                // At the end of a content reading goes on at the start of the next one.
                val hrefs = doc.spine?.datas?.map { it.href } ?: emptyList()
                while (next == null && hrefs.indexOf(content) in 0 until hrefs.size - 1) {
                    content = hrefs[hrefs.indexOf(content) + 1]
                    next = doc.getSentence(content, 0, 0L, false)
                }
                if (next != null) {
                    tts.play(next, Intent().putExtra("book", book).putExtra("serial", serial))
                } else {
                    tts.stop(false)
                }
            }
            currentView().invalidate()
        }
    }

    override fun onTimerStarted() {}

    override fun onTimerExpired() {
        // The sleep timer ran out: reading stops and its time is reported.
        runOnUiThread {
            BookPlayer.instance.ttsPlayer?.takeIf { it.isPlaying }?.let { tts ->
                tts.stop(true)
                book?.let { tts.sendTTSPlayInfo(it, series, serial) }
            }
        }
        onSentenceStopped()
    }

    override fun onChangingConfig() {
        ttsReplay = if (BookPlayer.instance.ttsPlayer?.isPlaying == true) ttsSentence else null
    }

    override fun onChangedConfig() {
        ttsReplay?.let { BookPlayer.instance.ttsPlayer?.play(it, Intent().putExtra("book", book).putExtra("serial", serial)) }
        ttsReplay = null
        needsInvalidate()
    }
}
