/*
 * Shows the overlay menu for an open EPUB book and turns the user's choices into navigation,
 * bookmarks or text-to-speech control. It reads the open document and the speech player from the
 * BookPlayer singleton and registers itself as a callback on both. It detaches from both in
 * onDestroy. Most buttons either start another screen and finish, or set a result code and finish
 * so the calling viewer can react. The `state` field moves between the four companion constants.
 * menuLayout then shows the panels for the current state. While speech plays, seeking and rotation
 * are blocked. A separate thread downloads and unpacks an extra speech voice, and every UI change
 * it makes is posted back through postHandler.
 */
package com.melveto.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityEpubMenuBinding
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.EpubTocItem
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.tts.TTSException
import com.melveto.tts.TTSPlayer
import com.melveto.util.CallbackIndicator
import com.melveto.util.Downloader
import com.melveto.widget.SafeAlertDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Also serves as the progress callback for the document's page counting. setIndicator updates the
 * seek bar as pages are counted.
 */
class EpubMenuActivity : AppCompatActivity(), CallbackIndicator {

    private lateinit var binding: ActivityEpubMenuBinding
    private var book: DownloadDTO? = null
    private var series: SeriesDTO? = null
    private var serial: SerialSplitDTO? = null
    /**
     * Search bundle taken from the launching intent and handed on unchanged to the search screen.
     */
    private var searchBundle: Bundle? = null
    private var epubDocument: EpubDocument? = null
    private lateinit var toc: ArrayList<EpubTocItem>
    private lateinit var pref: Preference
    /**
     * Becomes true only when a drag starts outside speech mode. It gates onProgressChanged so that
     * setting the progress from code does not update the labels.
     */
    private var isChangedProgress = false
    private var ttsPlayer: TTSPlayer? = null
    private var orientation = 0
    /**
     * Holds NORMAL, TTS, TTS_SPEAKER or TTS_SPEED. The two panel states are entered only from TTS
     * or from each other, through speakerMenu and speedMenu.
     */
    private var state = 0
    /**
     * Cancel flag for the voice download. The main thread writes it and the download thread reads
     * it back through TtsSpeakerDownload.setIndicator.
     */
    private var isContinueDownloadTtsSpeaker = false
    private var rotate = false
    /**
     * Progress dialog for the voice download. The download thread and the main thread both reach
     * it, but always through postHandler.post.
     */
    private var downDialog: AlertDialog? = null
    /**
     * Created in onCreate, so posts from worker threads run on the main thread's looper.
     */
    private lateinit var postHandler: Handler
    /**
     * Whether the previous-book button and the next-book button are enabled. Both come from the
     * launching intent and default to false.
     */
    private var enableViewPrev = false
    private var enableViewNext = false
    private lateinit var menuFragment: EpubMenuFragment
    private lateinit var ttsFragment: TTSMenuFragment

    /**
     * Sets the theme, restores state from the singleton and intent, and wires every button. It
     * then picks the starting menu from whether speech is already playing.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.getInstance().preference!!
        // The no-argument Handler binds to the looper of the current thread, which here is the
        // main thread.
        postHandler = Handler()

        // The theme has to be set before the layout is inflated, or the styled attributes read
        // later resolve against the default theme. Values outside 2..8 keep the manifest theme.
        when (pref.viewerTheme) {
            2 -> setTheme(R.style.AppTheme_Viewer2)
            3 -> setTheme(R.style.AppTheme_Viewer3)
            4 -> setTheme(R.style.AppTheme_Viewer4)
            5 -> setTheme(R.style.AppTheme_Viewer5)
            6 -> setTheme(R.style.AppTheme_Viewer6)
            7 -> setTheme(R.style.AppTheme_Viewer7)
            8 -> setTheme(R.style.AppTheme_Viewer8)
        }

        binding = ActivityEpubMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        rotate = pref.isEnableRotate
        // Everything below dereferences the document, so the screen closes at once when no book is
        // open.
        epubDocument = BookPlayer.getInstance().epubDocument
        if (epubDocument == null) {
            finish()
            return
        }

        // All extras are optional. A missing Parcelable leaves the field null, and the missing
        // booleans default to false.
        intent?.let {
            book = it.getParcelableExtra("book")
            series = it.getParcelableExtra("series")
            serial = it.getParcelableExtra("serial")
            searchBundle = it.getBundleExtra("search")
            enableViewPrev = it.getBooleanExtra("enableViewPrev", false)
            enableViewNext = it.getBooleanExtra("enableViewNext", false)
        }

        // The speech player is dereferenced with !! here, so onCreate requires the singleton to
        // hold one. Setting naviUI lets the player reach this screen until onDestroy clears it.
        ttsPlayer = BookPlayer.getInstance().ttsPlayer
        ttsPlayer!!.naviUI = this

        toc = getToc()
        orientation = BookPlayer.getOrientation(this)
        binding.naviTop.bookTitle.text = getBookTitle()

        // Back returns RESULT_FIRST_USER, while a touch on the centre returns 0, which is
        // RESULT_CANCELED. The viewer can therefore tell the two apart.
        binding.naviTop.backBtn.setOnClickListener {
            setResult(Activity.RESULT_FIRST_USER)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }

        // The bookmark is stored before the result is set, so the viewer sees RESULT_BOOKMARK only
        // after the record exists.
        binding.naviTop.bookmarkBtn.setOnClickListener {
            addBookmark()
            setResult(ActivityResult.RESULT_BOOKMARK)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }

        binding.naviTop.searchBtn.setOnClickListener { searchMenu() }

        // Any touch on the empty centre areas closes the menu. Returning false does not consume
        // the event.
        binding.naviCenter.setOnTouchListener { _, _ ->
            setResult(0)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
            false
        }

        binding.naviCenter1.setOnTouchListener { _, _ ->
            setResult(0)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
            false
        }

        // Registers for page-count progress. If counting is still running, setIndicator later
        // replaces the invisible seek bar with a real one.
        setCalcPageCallback()

        // The jump-to-start button is enabled only when the document reports content before the
        // current position. It loads page 0 and reopens the viewer.
        epubDocument?.let { doc ->
            if (doc.isMorePrev) {
                binding.naviMoveMenu.moveStart.setCompoundDrawablesWithIntrinsicBounds(getStyledDrawableId(R.attr.navi_move_start_on), 0, 0, 0)
                binding.naviMoveMenu.moveStart.setTextColor(getStyledColor(android.R.attr.textColor))
                binding.naviMoveMenu.moveStart.isEnabled = true
                binding.naviMoveMenu.moveStart.setOnClickListener {
                    epubDocument!!.loadTotalPage(0)
                    startActivity(Intent(this, Epub30ViewerActivity::class.java))
                    finish()
                    overridePendingTransition(0, R.anim.push_right_out)
                }
            }
        }

        if (enableViewPrev) {
            binding.naviMoveMenu.movePrevBook.setCompoundDrawablesWithIntrinsicBounds(getStyledDrawableId(R.attr.navi_move_prev_book_on), 0, 0, 0)
            binding.naviMoveMenu.movePrevBook.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.movePrevBook.isEnabled = true
            binding.naviMoveMenu.movePrevBook.setOnClickListener {
                setResult(ActivityResult.RESULT_MOVE_PREV_BOOK)
                finish()
            }
        }

        if (enableViewNext) {
            binding.naviMoveMenu.moveNextBook.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStyledDrawableId(R.attr.navi_move_next_book_on), 0)
            binding.naviMoveMenu.moveNextBook.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.moveNextBook.isEnabled = true
            binding.naviMoveMenu.moveNextBook.setOnClickListener {
                setResult(ActivityResult.RESULT_MOVE_NEXT_BOOK)
                finish()
            }
        }

        // Service types 3, 4 and 11 never show the move row, and neither does a missing book. For
        // serial episodes the row's labels switch to the serial texts.
        if (checkMoveMenuVisible()) {
            if (serial != null) {
                binding.naviMoveMenu.movePrevBook.text = getString(R.string.serial_prev)
                binding.naviMoveMenu.moveNextBook.text = getString(R.string.serial_next)
            }
            binding.naviMoveMenu.moveMenuLayout.visibility = View.VISIBLE
        }

        // In NORMAL state the permission check eventually calls ttsMenu. In any speech state the
        // button stops speech and returns to the normal menu.
        binding.naviEpubSeekbar.listenBtn.setOnClickListener {
            if (state == NORMAL) {
                checkReadPhoneStatePermission()
            } else {
                binding.naviEpubSeekbar.listenBtn.text = getString(R.string.listen)
                normalMenu()
            }
        }

        // The seek bar shows only when all pages have been counted. Dragging it before then would
        // map to an incomplete total.
        setProgressBar()

        binding.naviEpubSeekbar.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While speech plays, a drag only shows a toast. isChangedProgress stays false, so the
            // progress and stop callbacks do nothing useful.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (state == TTS) {
                    BookPlayer.showToast(this@EpubMenuActivity, getString(R.string.dont_move_while_listening), Toast.LENGTH_LONG)
                    return
                }

                // With no table of contents there is no chapter label, so the page text is centred
                // in its parent. -1 is RelativeLayout.TRUE.
                if (toc.size == 0) {
                    binding.naviPageProgress.tocText.visibility = View.GONE
                    val layoutParams = binding.naviPageProgress.tocPage.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                }
                isChangedProgress = true
            }

            // Updates the floating page label while dragging without loading any page. The clamp
            // uses the single-page total.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!isChangedProgress) return

                // In two-page view the total shown is converted to spreads, but curItem is not
                // converted.
                var itemCount = getTotalPageCount()
                val curItem = max(1, min(itemCount, progress))
                if (epubDocument != null) {
                    // Example in single-page view: with 120 pages and progress 0, curItem is
                    // clamped to 1 and the label reads 1/120.
                    if (epubDocument!!.isTwoPageView) {
                        itemCount = epubDocument!!.calcPageNumToTwoPageView(itemCount)
                    }
                }
                val currProgress = "$curItem/$itemCount(" + (BookPlayer.amendBookPercentage(curItem, itemCount)).toInt() + "%)"
                val currPage = "$curItem/$itemCount"
                binding.naviEpubSeekbar.progressRatio.text = currProgress
                binding.naviPageProgress.tocPage.text = currPage
                showNavLabel(curItem - 1)
                binding.naviPageProgress.tocLayout.visibility = View.VISIBLE
            }

            // Converts the final seek position to a zero-based page and reopens the viewer at that
            // page. The menu then finishes.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (state == TTS) return

                val itemCount = getTotalPageCount()
                val lastCurItem: Int
                if (epubDocument != null) {
                    // In two-page view the bar's max is the spread count set by drawProgressBar,
                    // so the position is doubled. Example: progress 3 with 9 pages gives 6, and
                    // page index 5 is loaded.
                    lastCurItem = if (epubDocument!!.isTwoPageView) {
                        max(1, min(itemCount, seekBar.progress * 2))
                    } else {
                        max(1, min(itemCount, seekBar.progress))
                    }
                } else {
                    lastCurItem = max(1, min(itemCount, seekBar.progress))
                }

                setLoadPage(lastCurItem - 1)

                val intent = Intent(this@EpubMenuActivity, Epub30ViewerActivity::class.java)
                if (state == TTS) ttsPlayer!!.stop(true)

                startActivity(intent)
                finish()
                overridePendingTransition(0, R.anim.push_right_out)

                isChangedProgress = false
            }
        })

        // The rotate icon reflects the saved preference at start-up. rotate() keeps it in step
        // later.
        if (rotate) {
            binding.naviEpubSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_enable))
        } else {
            binding.naviEpubSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_disable))
        }

        binding.naviEpubSeekbar.rotateBtn.setOnClickListener { rotate() }
        // Each button passes a language and speaker pair. The first two are language 0 with
        // speaker 1 and language 0 with speaker 10.
        binding.naviTtsSpeaker.minjunBtn.setOnClickListener { changeSpeaker(0, 1) }
        binding.naviTtsSpeaker.heajinBtn.setOnClickListener { changeSpeaker(0, 10) }
        // Before switching to language 1 a notice is shown, and the change happens only on
        // confirm.
        binding.naviTtsSpeaker.richardBtn.setOnClickListener {
            val builder = SafeAlertDialog(this)
            builder.setMessage(getString(R.string.american_speak_only_english))
            builder.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> changeSpeaker(1, 1) }
            builder.show()
        }
        binding.naviTtsSpeaker.speakerDownloadBtn.setOnClickListener { downloadSpeaker() }
        // Each press steps the speed by 20. changeSpeed clamps the result.
        binding.naviTtsSpeed.upBtn.setOnClickListener { changeSpeed(20) }
        binding.naviTtsSpeed.downBtn.setOnClickListener { changeSpeed(-20) }

        // Both fragments are created once and swapped by initFragment, so the speed text set in
        // changeSpeed reaches the same ttsFragment instance that is shown.
        menuFragment = EpubMenuFragment()
        ttsFragment = TTSMenuFragment()

        // checkTTSState has to run first, because menuLayout picks the panel from the state it
        // sets.
        checkTTSState()
        menuLayout()
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Clears both back-references so the player and the document stop calling into a destroyed
     * activity.
     */
    public override fun onDestroy() {
        super.onDestroy()
        ttsPlayer?.naviUI = null
        epubDocument?.setCalcPageCallback(null)
    }

    private fun getToc(): ArrayList<EpubTocItem> {
        return epubDocument!!.toc
    }

    /**
     * Serial episodes show the book title with the episode count, and require `book` to be
     * present. Other books use the document's own title.
     */
    private fun getBookTitle(): String? {
        return if (serial != null) {
            "${book!!.title} ${serial!!.serialcount}화"
        } else {
            epubDocument!!.title
        }
    }

    private fun setCalcPageCallback() {
        epubDocument?.setCalcPageCallback(this)
    }

    /**
     * The seek bar is INVISIBLE rather than GONE, so the layout keeps its space while pages are
     * still being counted.
     */
    private fun setProgressBar() {
        val epubDocument = epubDocument

        if (epubDocument != null && epubDocument.isCalcAllPage) {
            drawProgressBar()
            binding.naviEpubSeekbar.progressBar.visibility = View.VISIBLE
        } else {
            binding.naviEpubSeekbar.progressBar.visibility = View.INVISIBLE
        }
    }

    private fun getTotalPageCount(): Int {
        return epubDocument!!.totalPageCount
    }

    private fun setLoadPage(curPage: Int) {
        epubDocument!!.loadTotalPage(curPage)
    }

    /**
     * Any configuration change, rotation included, closes the menu instead of rebuilding it.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        finish()
    }

    /**
     * Speech locks the screen to the saved fixed orientation with rotation off. Otherwise the
     * rotation preference applies.
     */
    fun checkTTSState() {
        if (ttsPlayer != null && ttsPlayer!!.isPlaying) {
            state = TTS
            BookPlayer.initOrientation(this, false, pref.fixedOrientation)
            binding.naviEpubSeekbar.listenBtn.text = getString(R.string.reading)
        } else {
            state = NORMAL
            BookPlayer.initOrientation(this, rotate, pref.fixedOrientation)
            binding.naviEpubSeekbar.listenBtn.text = getString(R.string.listen)
        }
    }

    /**
     * Closes the book first, then shows the stack trace in a dialog that cannot be dismissed
     * except by confirm, which finishes the screen.
     */
    private fun errorStop(e: Throwable) {
        BookPlayer.getInstance().closeOpenedBook()
        // 200 is only the starting capacity. The stream grows to hold the whole trace.
        val byteArrayOutputStream = ByteArrayOutputStream(200)
        e.printStackTrace(PrintStream(byteArrayOutputStream))
        postHandler.post {
            val builder = SafeAlertDialog(this)
            builder.setTitle(getString(R.string.app_error_raise))
            // If UTF-8 decoding fails the dialog is shown without a message.
            try {
                builder.setMessage(byteArrayOutputStream.toString("utf-8"))
            } catch (ignored: UnsupportedEncodingException) {
            }
            builder.setCancelable(false)
            builder.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> finish() }
            builder.show()
        }
    }

    /**
     * Unlike errorStop, this keeps the book open. Confirm still finishes the screen.
     */
    private fun errorAndContinue(msg: String?) {
        postHandler.post {
            val builder = SafeAlertDialog(this)
            builder.setTitle(R.string.app_error_raise)
            builder.setMessage(msg)
            builder.setCancelable(false)
            builder.setPositiveButton(com.radaee.viewlib.R.string.confirm) { _, _ -> finish() }
            builder.show()
        }
    }

    /**
     * Reads one theme attribute as a resource id, or -1 if the theme lacks it. The TypedArray is
     * recycled after the read.
     */
    private fun getStyledDrawableId(attrId: Int): Int {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(attrId))
        return typedArray.getResourceId(0, -1).also { typedArray.recycle() }
    }

    private fun getStyledColor(attrId: Int): Int {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(attrId))
        return typedArray.getColor(0, -1).also { typedArray.recycle() }
    }

    /**
     * Builds a bookmark from the current position and stores it only if no matching bookmark
     * exists, so repeated taps add nothing.
     */
    private fun addBookmark() {
        val myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        val epubDocument = epubDocument!!
        // In two-page view the right page's content is used when a right page exists (rightPage !=
        // -1). Otherwise the left page's content is used.
        val contentName: String? =
            if (epubDocument.isTwoPageView) {
                if (epubDocument.rightPage != -1) epubDocument.rightContentName else epubDocument.leftContentName
            } else {
                epubDocument.contentName
            }
        val bookNum: String? = epubDocument.bookNum
        val splitNum: String? = epubDocument.splitNum
        val fileType: String? = epubDocument.fileType
        val expireCode: String? = epubDocument.expireCode
        val fileCode: String? = epubDocument.fileCode

        val info = ReadInfoDTO()
        info.book_num = bookNum
        info.split_num = splitNum
        info.file_type = fileType
        info.mark_position = epubDocument.objectIndex
        info.mark_position_end = epubDocument.objectCount
        info.expire_code = expireCode
        info.file_code = fileCode

        // PDF bookmarks store an empty content name. Other formats store the content file of the
        // visible page.
        if (FileFormat.isPdf(fileType)) {
            info.content = ""
        } else {
            info.content = contentName
        }

        // Books that BookPlayer.isIBook accepts use their own lookup and are saved locally only.
        // Other bookmarks are marked not uploaded and are then sent with uploadReadInfo.
        if (BookPlayer.isIBook(info)) {
            if (myLibraryManager.selectBookmarkI(info) == null) {
                info.mark_string = epubDocument.getMarkString()
                info.mark_time = BookPlayer.dateString(Date())
                info.mark_progress = findBookmarkProgress()
                myLibraryManager.addBookmark(info)
            }
        } else {
            if (myLibraryManager.selectBookmark(info) == null) {
                info.mark_string = epubDocument.getMarkString()
                info.mark_time = BookPlayer.dateString(Date())
                info.mark_progress = findBookmarkProgress()
                info.isUploaded = false
                myLibraryManager.addBookmark(info)
                BookPlayer.uploadReadInfo(book, info.id)
            }
        }
    }

    /**
     * Returns the bookmark's progress as a percentage string from the visible page's index within
     * the total page count.
     */
    private fun findBookmarkProgress(): String {
        val epubDocument = epubDocument!!
        val itemCount = epubDocument.totalPageCount
        val itemNum: Int =
            if (epubDocument.isTwoPageView) {
                if (epubDocument.rightPage != -1) epubDocument.totalRightPageNum else epubDocument.totalLeftPageNum
            } else {
                epubDocument.totalPageNum
            }
        // Page numbers are zero-based here, hence +1. Example: index 49 of 200 passes 50/200 to
        // amendBookPercentage.
        return BookPlayer.amendBookPercentage(itemNum + 1, itemCount).toString()
    }

    /**
     * Passes the document's identifiers and the previous search bundle to the search screen, then
     * closes the menu with result 0.
     */
    private fun searchMenu() {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("book_num", epubDocument!!.bookNum)
        intent.putExtra("split_num", epubDocument!!.splitNum)
        intent.putExtra("file_type", epubDocument!!.fileType)
        intent.putExtra("search", searchBundle)
        setResult(0)
        startActivity(intent)
        finish()
    }

    /**
     * True only for a known book whose service type is not 3, 4 or 11.
     */
    private fun checkMoveMenuVisible(): Boolean {
        return book != null && book!!.service_type != 3 && book!!.service_type != 11 && book!!.service_type != 4
    }

    /**
     * Called by the document during page counting, possibly off the main thread. The UI work is
     * posted. Returning false is the value handed back to the document.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        // The total is captured at call time, so the "calculating" text shows the pages counted so
        // far.
        val maxPages = epubDocument!!.totalPageCount.toLong()
        postHandler.post {
            if (epubDocument != null && epubDocument!!.isCalcAllPage) {
                drawProgressBar()
                binding.naviEpubSeekbar.progressBar.visibility = View.VISIBLE
            } else {
                binding.naviEpubSeekbar.progressRatio.text = String.format(getString(R.string.calculating_page), maxPages)
            }
        }
        return false
    }

    /**
     * Sets the bar's max and progress and the ratio text from the current page. In two-page view
     * both are counted in spreads.
     */
    private fun drawProgressBar() {
        var itemCount = epubDocument!!.totalPageCount
        val curItem: Int
        if (epubDocument!!.isTwoPageView) {
            itemCount = epubDocument!!.calcPageNumToTwoPageView(itemCount)
            // Spread number from the left page index. Example: left page index 4 gives (5 / 2) + 1
            // = 3.
            curItem = (epubDocument!!.totalLeftPageNum + 1) / 2 + 1
        } else {
            curItem = epubDocument!!.totalPageNum + 1
        }
        // Clamps into 1..itemCount, so a position past the counted total still draws a valid bar.
        val pageCount = max(1, min(itemCount, curItem))
        val currProgress = "$pageCount/$itemCount(" + BookPlayer.amendBookPercentage(pageCount, itemCount).toInt() + "%)"
        binding.naviEpubSeekbar.progressRatio.text = currProgress
        binding.naviEpubSeekbar.progressBar.max = itemCount
        binding.naviEpubSeekbar.progressBar.progress = pageCount
    }

    /**
     * Toggles free rotation only outside speech and only when system auto-rotate is on. The change
     * is saved to preferences.
     */
    private fun rotate() {
        if (state != TTS) {
            if (BookPlayer.getSystemRotate(this)) {
                rotate = !rotate
                if (rotate) {
                    binding.naviEpubSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_enable))
                } else {
                    binding.naviEpubSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_disable))
                }

                // The current orientation becomes the fixed orientation, so turning rotation off
                // keeps the screen as it is now.
                val fixedOrientation = BookPlayer.getOrientation(this)
                pref.fixedOrientation = fixedOrientation
                pref.isEnableRotate = rotate
                pref.save()

                BookPlayer.initOrientation(this, rotate, fixedOrientation)
            } else {
                BookPlayer.showToast(this, getString(R.string.device_disabled_rotate), Toast.LENGTH_LONG)
            }
        } else {
            BookPlayer.showToast(this, getString(R.string.dont_roate_while_listening), Toast.LENGTH_LONG)
        }
    }

    /**
     * Puts the normal menu or the speech menu into the menuFragment container and hides the move
     * row during speech.
     */
    fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentById(R.id.menuFragment)

        // The first call adds the fragment and later calls replace it, so only one menu fragment
        // is ever in the container.
        if (fragment == null) {
            if (state == NORMAL) {
                if (checkMoveMenuVisible()) {
                    binding.naviMoveMenu.moveMenuLayout.visibility = View.VISIBLE
                }
                transaction.add(R.id.menuFragment, menuFragment)
            } else {
                binding.naviMoveMenu.moveMenuLayout.visibility = View.GONE
                transaction.add(R.id.menuFragment, ttsFragment)
            }
        } else {
            if (state == NORMAL) {
                if (checkMoveMenuVisible()) {
                    binding.naviMoveMenu.moveMenuLayout.visibility = View.VISIBLE
                }
                transaction.replace(R.id.menuFragment, menuFragment)
            } else {
                binding.naviMoveMenu.moveMenuLayout.visibility = View.GONE
                transaction.replace(R.id.menuFragment, ttsFragment)
            }
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // for example after finish has begun.
        transaction.commitAllowingStateLoss()
    }

    private fun ttsPlay() {
        val tts = ttsPlayer!!
        // The engine is created only when command is 0. If creation fails, errorStop closes the
        // book and nothing below runs.
        if (tts.command == 0) {
            try {
                tts.create(this, pref.ttsLang, pref.ttsSpk, pref.ttsSpeed)
            } catch (e: TTSException) {
                errorStop(e)
                return
            }
        }

        val epubDocument = epubDocument!!
        val contentName = epubDocument.contentName
        val page = epubDocument.getPage()
        val index = epubDocument.objectIndex
        // Scroll view picks the sentence by scroll offset. Paged view picks it by page and object
        // index.
        val starttext = if (epubDocument.isScrollView) epubDocument.getSentence(contentName, epubDocument.getOffset(), index) else epubDocument.getSentence(contentName, page, index, false)

        // The player gets this screen's launching intent with the start text. A null sentence
        // throws here.
        tts.play(starttext!!, intent)
        BookPlayer.ttsStartTime = System.currentTimeMillis()
        // Speech pins the current orientation, stores it in pref without calling save, and
        // disables rotation until ttsStop.
        val fixedOrientation = BookPlayer.getOrientation(this)
        pref.fixedOrientation = fixedOrientation
        BookPlayer.initOrientation(this, false, fixedOrientation)
    }

    /**
     * Stops speech, reports the listening info, which needs a non-null book, and restores the
     * rotation preference.
     */
    private fun ttsStop() {
        ttsPlayer!!.stop(true)
        ttsPlayer!!.sendTTSPlayInfo(book!!, series, serial)
        BookPlayer.initOrientation(this, rotate, pref.fixedOrientation)
    }

    fun ttsCommand(): Int {
        return ttsPlayer!!.command
    }

    /**
     * Resumes only when the player's command is 4 and restarts the timing clock. Any other command
     * leaves the player alone.
     */
    fun ttsResume() {
        val tts = ttsPlayer!!
        if (tts.command == 4) {
            tts.resume()
            BookPlayer.ttsStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Pauses only when the command is 2 and reports listening info at that point.
     */
    fun ttsPause() {
        val tts = ttsPlayer!!
        if (tts.command == 2) {
            tts.pause(false)
            tts.sendTTSPlayInfo(book!!, series, serial)
        }
    }

    /**
     * NORMAL and TTS swap the fragment and the top bar. The two panel states only toggle the
     * speaker and speed panels over the speech menu.
     */
    private fun menuLayout() {
        when (state) {
            NORMAL -> {
                initFragment()
                binding.naviEpubSeekbar.progressBar.isEnabled = true
                binding.naviEpubSeekbar.rotateBtn.visibility = View.VISIBLE
                binding.naviTopLayout.visibility = View.VISIBLE
                binding.ttsSpeakerLayout.visibility = View.GONE
                binding.ttsSpeedLayout.visibility = View.GONE
            }
            TTS -> {
                initFragment()
                binding.naviEpubSeekbar.progressBar.isEnabled = false
                binding.naviEpubSeekbar.rotateBtn.visibility = View.INVISIBLE
                binding.naviTopLayout.visibility = View.GONE
                binding.ttsSpeakerLayout.visibility = View.GONE
                binding.ttsSpeedLayout.visibility = View.GONE
            }
            TTS_SPEAKER -> {
                binding.ttsSpeakerLayout.visibility = View.VISIBLE
                binding.ttsSpeedLayout.visibility = View.GONE
            }
            TTS_SPEED -> {
                binding.ttsSpeakerLayout.visibility = View.GONE
                binding.ttsSpeedLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The state is set before ttsStop, so the layout below always shows the normal menu.
     */
    private fun normalMenu() {
        state = NORMAL
        if (ttsPlayer != null) ttsStop()
        menuLayout()
    }

    /**
     * Phone-state permission is optional. Speech starts at once when it is granted or when the
     * user has already chosen to listen without it.
     */
    private fun checkReadPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED && !BookPlayer.askReadPhoneStatePermission) {
            // If a rationale is due, the system prompt is shown. Its result comes back with
            // request code 1 and re-enters this check.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 1)
            } else {
                val builder = SafeAlertDialog(this)
                builder.setMessage(getString(R.string.require_read_phone_state_permission))
                builder.setCancelable(false)
                // Choosing to listen without the permission sets a process-wide flag, so this
                // dialog is not shown again.
                builder.setNegativeButton(getString(R.string.just_listen)) { _, _ ->
                    BookPlayer.askReadPhoneStatePermission = true
                    ttsMenu()
                }
                builder.setPositiveButton(getString(R.string.re_setting_permission)) { _, _ -> moveApplicationSetting() }
                builder.show()
            }
        } else {
            ttsMenu()
        }
    }

    /**
     * Opens the app's system settings page. Returning from it, with request code 7, re-runs the
     * permission check.
     */
    private fun moveApplicationSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, 7)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) checkReadPhoneStatePermission()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 7) checkReadPhoneStatePermission()
    }

    /**
     * Sets the TTS state before menuLayout so the speech fragment is chosen. Playback starts only
     * when both the player and the document exist.
     */
    private fun ttsMenu() {
        binding.naviEpubSeekbar.listenBtn.text = getString(R.string.reading)
        state = TTS
        if (ttsPlayer != null && epubDocument != null) ttsPlay()
        menuLayout()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing table-of-contents screen in the task instead of
     * stacking a new one.
     */
    fun tocMenu() {
        val intent = Intent(this, TocActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Hands the book and the document's identifiers to the scrap screen, then closes the menu.
     */
    fun scrapMenu() {
        val intent = Intent(this, ScrapActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("book", book)
        intent.putExtra("book_num", epubDocument!!.bookNum)
        intent.putExtra("split_num", epubDocument!!.splitNum)
        intent.putExtra("file_type", epubDocument!!.fileType)
        intent.putExtra("expire_code", epubDocument!!.expireCode)
        intent.putExtra("file_code", epubDocument!!.fileCode)
        startActivity(intent)
        finish()
    }

    fun reviewMenu() {
        val intent = Intent(this, ReviewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val bookNum = epubDocument!!.bookNum
        val seriesNum = epubDocument!!.seriesNum

        // Without a book number there is nothing to review, so a toast is shown and the menu stays
        // open.
        if (bookNum.isNullOrEmpty()) {
            BookPlayer.showToast(this, getString(R.string.dont_move_review), Toast.LENGTH_SHORT)
            return
        }

        // A series number wins. Otherwise book numbers starting with "se" or "sf" are sent as
        // serial_num, and all others as book_num.
        if (!seriesNum.isNullOrEmpty()) {
            intent.putExtra("series_num", seriesNum)
        } else if (bookNum.startsWith("se") || bookNum.startsWith("sf")) {
            intent.putExtra("serial_num", bookNum)
        } else {
            intent.putExtra("book_num", bookNum)
        }
        startActivity(intent)
        finish()
    }

    /**
     * The viewer opens its viewer settings or app settings after this menu returns the result
     * code.
     */
    fun viewerMenu() {
        setResult(ActivityResult.RESULT_LAUNCH_VIEWERSETTING)
        finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    fun settingMenu() {
        setResult(ActivityResult.RESULT_LAUNCH_SETTING)
        finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Toggles the speaker panel. From TTS or TTS_SPEED it opens, and from TTS_SPEAKER it closes.
     * In NORMAL the state is unchanged.
     */
    fun speakerMenu() {
        when (state) {
            TTS -> state = TTS_SPEAKER
            TTS_SPEED -> state = TTS_SPEAKER
            TTS_SPEAKER -> state = TTS
        }
        menuLayout()

        if (state == TTS_SPEAKER) {
            speakerChecked()
            // The language-1 voice button shows only after that voice has been downloaded, and
            // then the download button is hidden.
            if (!pref.isTtsSpkRichadDownload) {
                binding.naviTtsSpeaker.richardBtn.visibility = View.GONE
            } else {
                binding.naviTtsSpeaker.richardBtn.visibility = View.VISIBLE
                binding.naviTtsSpeaker.speakerDownloadBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Marks the active voice. Language 1 selects the third mark. For language 0, speaker 10
     * selects the second and any other speaker the first. Other languages change nothing.
     */
    private fun speakerChecked() {
        val ttsLang = pref.ttsLang
        val ttsSpk = pref.ttsSpk
        if (ttsLang == 1) {
            binding.naviTtsSpeaker.minjunCheckd.visibility = View.GONE
            binding.naviTtsSpeaker.heajinChecked.visibility = View.GONE
            binding.naviTtsSpeaker.richardChecked.visibility = View.VISIBLE
        } else if (ttsLang == 0) {
            if (ttsSpk == 10) {
                binding.naviTtsSpeaker.minjunCheckd.visibility = View.GONE
                binding.naviTtsSpeaker.heajinChecked.visibility = View.VISIBLE
                binding.naviTtsSpeaker.richardChecked.visibility = View.GONE
            } else {
                binding.naviTtsSpeaker.minjunCheckd.visibility = View.VISIBLE
                binding.naviTtsSpeaker.heajinChecked.visibility = View.GONE
                binding.naviTtsSpeaker.richardChecked.visibility = View.GONE
            }
        }
    }

    /**
     * Picking the voice already in use just closes the panel. Otherwise the choice is saved before
     * the engine switches.
     */
    private fun changeSpeaker(lang: Int, spk: Int) {
        if (pref.ttsLang == lang && pref.ttsSpk == spk) {
            speakerMenu()
            return
        }
        pref.ttsLang = lang
        pref.ttsSpk = spk
        pref.ttsSave()

        // When the command is 4, the timing clock restarts before the switch. A failure shows an
        // error dialog whose confirm closes the screen.
        try {
            val tts = ttsPlayer!!
            if (tts.command == 4) {
                BookPlayer.ttsStartTime = System.currentTimeMillis()
            }
            tts.changeSpeaker(lang, spk)
        } catch (e: Exception) {
            errorAndContinue(e.message)
        }
        speakerMenu()
    }

    fun speedMenu() {
        when (state) {
            TTS -> state = TTS_SPEED
            TTS_SPEAKER -> state = TTS_SPEED
            TTS_SPEED -> state = TTS
        }
        menuLayout()
    }

    /**
     * Steps the speed, keeps it in 60..500 and shows it as a multiple of 100. Example: 100 + 20 =
     * 120 shows "x1.2".
     */
    private fun changeSpeed(value: Int) {
        var newSpeed = pref.ttsSpeed
        newSpeed += value
        // Example: at 500, pressing up gives 520, which is clamped back to 500, so the speed stays
        // put.
        newSpeed = max(60, min(500, newSpeed))
        pref.ttsSpeed = newSpeed
        pref.ttsSave()

        val tts = ttsPlayer!!
        if (tts.command == 4) {
            BookPlayer.ttsStartTime = System.currentTimeMillis()
        }
        tts.setSpeed(newSpeed)

        val fragment = ttsFragment
        fragment.setSpeedText("x" + newSpeed / 100f)
    }

    /**
     * Closes the speaker panel first, then asks for confirmation only when a network connection is
     * available.
     */
    private fun downloadSpeaker() {
        speakerMenu()
        if (!BookPlayer.getInstance().isConnectedNetwork()) {
            BookPlayer.showToast(this, getString(R.string.network_is_disconnected), Toast.LENGTH_SHORT)
            return
        }
        SafeAlertDialog(this)
            .setTitle(getString(R.string.tts_speaker_add))
            .setMessage(getString(R.string.tts_speaker_add_title))
            .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> downloadDialog() }
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .show()
    }

    /**
     * Shows an uncancellable progress dialog whose button only clears the continue flag, then
     * downloads and unpacks the voice on a new thread.
     */
    private fun downloadDialog() {
        downDialog = SafeAlertDialog(this).setTitle(getString(R.string.tts_speaker_download)).setMessage(getString(R.string.downloading_progress)).setPositiveButton(getString(R.string.cancel)) { _, _ ->
            isContinueDownloadTtsSpeaker = false
        }.create().alertDialog

        downDialog!!.show()
        downDialog!!.setCancelable(false)
        downDialog!!.setCanceledOnTouchOutside(false)
        // Set before the thread starts, so the first progress callback does not read a stale
        // false.
        isContinueDownloadTtsSpeaker = true

        object : Thread() {
            override fun run() {
                val downURL = "https://tts.example/TTS/richard_en_usV2.zip"
                val soundDIR = filesDir.absolutePath + File.separator + "DioTTSMini"
                val soundSOUND = "richard_en_us.zip"
                val soundDir = File(soundDIR)
                var downloader: Downloader? = null

                try {
                    // The download runs only when the voice folder already exists under filesDir.
                    if (soundDir.exists()) {
                        val soundSound = File(soundDir, soundSOUND)
                        downloader = Downloader(downURL, soundSound, TtsSpeakerDownload())
                        downloader.connect()
                        // The voice is marked as downloaded only after the archive is fully
                        // extracted. Extraction runs on this worker thread.
                        if (downloader.download() && soundSound.exists()) {
                            zipFileExtractTTSSpk(soundSound)
                            pref.isTtsSpkRichadDownload = true
                            pref.ttsSave()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure in connect, download or extraction is reported with a toast and
                    // the dialog is dismissed. The downloader is always disconnected.
                    stopDownloadAndError(e)
                } finally {
                    downloader?.disconnect()
                }
            }
        }.start()
    }

    /**
     * The Throwable is not used. The user sees only a generic install-failure toast.
     */
    private fun stopDownloadAndError(e: Throwable) {
        postHandler.post {
            downDialog!!.dismiss()
            BookPlayer.showToast(this, getString(R.string.tts_speaker_install_fail), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Called on the download thread. It unpacks the archive into the voice folder, deletes the
     * archive in every case and rethrows errors to the caller.
     */
    fun zipFileExtractTTSSpk(zipFile: File) {
        // Switches the dialog to the install message and hides its cancel button, so extraction
        // cannot be interrupted from the UI.
        postHandler.post {
            downDialog!!.setTitle(getString(R.string.tts_speaker_download))
            downDialog!!.setMessage(getString(R.string.tts_speaker_install))
            val positiveButton = downDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.visibility = View.GONE
        }

        val extractPath = filesDir.absolutePath + File.separator + "DioTTSMini"
        var fis: FileInputStream? = null
        var zipIs: ZipInputStream? = null
        val extractDir = File(extractPath)

        if (!extractDir.exists()) extractDir.mkdir()

        try {
            fis = FileInputStream(zipFile)
            zipIs = ZipInputStream(fis)
            val extractRoot = extractDir.canonicalPath

            var zipEntry: ZipEntry?

            while (zipIs.nextEntry.also { zipEntry = it } != null) {
                // Entry names may contain directories. The path is resolved against the extraction
                // folder before the check below.
                val zipEntryName = zipEntry!!.name
                val file = File(extractPath, zipEntryName)

                // Refuse entries that resolve outside the extraction folder
                val entryPath = file.canonicalPath
                if (entryPath != extractRoot && !entryPath.startsWith(extractRoot + File.separator)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val instance = BookPlayer.getInstance()
                        BookPlayer.showToast(instance, instance.getString(R.string.error_zip_security), Toast.LENGTH_SHORT)
                    }, 0)
                    // A rejected entry shows a toast through the application instance and stops
                    // the loop. Entries after it are not extracted.
                    break
                }

                // Directory entries only create folders. An existing folder falls through, and the
                // isDirectory guard below skips writing it.
                if (zipEntry!!.isDirectory && !file.exists()) {
                    file.mkdirs()
                    continue
                }

                val parent = File(file.parent)
                if (!parent.exists()) parent.mkdirs()

                try {
                    if (!file.isDirectory) {
                        // Copies the current entry in 1 KB chunks until read returns no more data.
                        // use closes the file even if a write fails.
                        FileOutputStream(file).use { fos ->
                            val buf = ByteArray(1024)
                            var len: Int
                            while (zipIs.read(buf).also { len = it } > 0) fos.write(buf, 0, len)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // The archive is deleted whether extraction succeeded or failed.
            zipFile.delete()

            try {
                zipIs?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The dialog is dismissed after extraction ends without an error. The speaker panel
        // closes only if the download flag was saved.
        postHandler.post {
            downDialog!!.dismiss()
            if (pref.isTtsSpkRichadDownload) {
                binding.ttsSpeakerLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the chapter label for a zero-based page by scanning the table of contents, whose totals
     * are treated as ascending page starts.
     */
    private fun showNavLabel(curItem: Int) {
        var item = curItem
        val toc = toc

        // In two-page view the spread index becomes a page index. Example: spread 5 gives page 11.
        if (toc.size > 0 && epubDocument?.isTwoPageView == true) item = item * 2 + 1

        var i = 0
        var j = toc.size
        var finded = false

        var prev: EpubTocItem? = null

        // The first entry starting after the page gives the label of the entry before it. Example:
        // totals 0, 10, 25 and page 12 give the label of the entry at 10.
        while (i < j) {
            val cur: EpubTocItem = toc[i]
            // If even the first entry starts after the page, there is no earlier entry, so the
            // first entry's own label is used.
            if (cur.total > item) {
                binding.naviPageProgress.tocText.text = (prev ?: cur).navLabel
                finded = true
                break
            } else if (cur.total == item) {
                binding.naviPageProgress.tocText.text = cur.navLabel
                finded = true
                break
            }
            i++
            prev = cur
        }

        // A page past every entry's start takes the last entry's label. An empty table leaves the
        // label as it was.
        if (!finded && prev != null) binding.naviPageProgress.tocText.text = prev.navLabel
    }

    /**
     * Values of the `state` field.
     */
    companion object {
        const val NORMAL = 0
        const val TTS = 1
        const val TTS_SPEAKER = 2
        const val TTS_SPEED = 3
    }

    /**
     * Progress callback for the voice download. It turns byte counts into a percentage in the
     * dialog and returns the continue flag, which the cancel button clears.
     */
    private inner class TtsSpeakerDownload : CallbackIndicator {
        override fun setIndicator(max: Long, curr: Long): Boolean {
            if (max > 0) {
                postHandler.post {
                    // Example: 512 of 2048 bytes gives 25. With an unknown size (max 0) nothing is
                    // posted.
                    val downloadProgress = ((curr.toFloat() / max.toFloat()) * 100).roundToInt()
                    downDialog!!.setMessage(String.format(getString(R.string.downloading_progress), downloadProgress))
                }
            }
            return this@EpubMenuActivity.isContinueDownloadTtsSpeaker
        }
    }
}
