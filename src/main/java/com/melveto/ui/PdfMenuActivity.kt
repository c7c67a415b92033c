/*
 * Shows a menu over the current book that works on the shared PdfPlayer held by
 * BookPlayer.instance and closes itself once the user picks an action. onCreate applies the viewer
 * theme, reads the book, series and serial extras, decides left-to-right or right-to-left layout,
 * and wires the navigation buttons, seek bar, rotation toggle and menu buttons. Some actions start
 * another activity and finish. Others set a result code and finish so the launching activity acts
 * on it. Releasing the seek bar loads the chosen page into the shared player and reopens a viewer
 * chosen by file format. setIndicator redraws the progress bar through postHandler.
 */
package com.melveto.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.BookPlayer.Companion.amendBookPercentage
import com.melveto.bookplayer.BookPlayer.Companion.dateString
import com.melveto.bookplayer.BookPlayer.Companion.getSystemRotate
import com.melveto.bookplayer.BookPlayer.Companion.initOrientation
import com.melveto.bookplayer.BookPlayer.Companion.isIBook
import com.melveto.bookplayer.BookPlayer.Companion.showToast
import com.melveto.bookplayer.BookPlayer.Companion.uploadReadInfo
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityPdfMenuBinding
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.pdfreader.PdfPlayer
import com.melveto.util.CallbackIndicator
import java.util.Date

class PdfMenuActivity : AppCompatActivity(), CallbackIndicator {
    private lateinit var binding: ActivityPdfMenuBinding
    private lateinit var pref: Preference
    private var pdfPlayer: PdfPlayer? = null
    private var book: DownloadDTO? = null
    private var series: SeriesDTO? = null
    private var serial: SerialSplitDTO? = null
    private lateinit var postHandler: Handler
    /**
     * True when the reader_type is "R"; selects the right-to-left seek bar and is passed on to
     * PdfSettingActivity.
     */
    private var isRightComics = false
    private var rotate = false      // 회전모드(true:자동회전, false:가로고정)
    private lateinit var progressBar: SeekBar
    /**
     * Stays false until the user touches the seek bar, so progress set from code in
     * drawProgressBar does not trigger the page popup in onProgressChanged.
     */
    private var isChangedProgress = false
    private var enableViewPrev: Boolean = false    // 이전 권 바로보기 지원
    private var enableViewNext: Boolean = false  // 다음 권 바로보기 지원

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if BookPlayer has no preference loaded yet.
        pref = BookPlayer.instance.preference!!
        postHandler = Handler()
        // The theme is applied before the binding is inflated so the views pick up its attributes;
        // values 2 to 8 choose a viewer style, and any other value keeps the default theme.
        when (pref.viewerTheme) {
            2 -> {
                setTheme(R.style.AppTheme_Viewer2)
            }
            3 -> {
                setTheme(R.style.AppTheme_Viewer3)
            }
            4 -> {
                setTheme(R.style.AppTheme_Viewer4)
            }
            5 -> {
                setTheme(R.style.AppTheme_Viewer5)
            }
            6 -> {
                setTheme(R.style.AppTheme_Viewer6)
            }
            7 -> {
                setTheme(R.style.AppTheme_Viewer7)
            }
            8 -> {
                setTheme(R.style.AppTheme_Viewer8)
            }
            else -> {
            }
        }
        binding = ActivityPdfMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        rotate = pref.isEnableRotate
        pdfPlayer = BookPlayer.instance.pdfPlayer
        // Without a shared player there is nothing to show, so the menu closes at once; the code
        // below relies on pdfPlayer being non-null.
        if (pdfPlayer == null) {
            finish()
            return
        }
        if (intent != null) {
            book = intent.getParcelableExtra("book")
            series = intent.getParcelableExtra("series")
            serial = intent.getParcelableExtra("serial")
            enableViewPrev = intent.getBooleanExtra("enableViewPrev", false)
            enableViewNext = intent.getBooleanExtra("enableViewNext", false)
        }
        // reader_type on the series wins over the one on the book, and the match on "R" ignores
        // case.
        if (series != null) {
            isRightComics = "R".equals(
                series!!.reader_type,
                ignoreCase = true
            )
        } else if (book != null) {
            isRightComics = "R".equals(
                book!!.reader_type,
                ignoreCase = true
            )
        }
        if (serial != null) {
            // For a serial episode the title is the book title followed by the serial count and
            // the "화" suffix.
            binding.naviPdfTop.bookTitle.text = book!!.title + " " + serial!!.serialcount + "화"
        } else {
            binding.naviPdfTop.bookTitle.text = pdfPlayer!!.title
        }

        binding.naviPdfTop.backBtn.setOnClickListener {
            setResult(ActivityResult.RESULT_CLOSE)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }
        // The bookmark is stored before finishing, and RESULT_BOOKMARK lets the caller react to
        // it.
        binding.naviPdfTop.bookmarkBtn.setOnClickListener {
            addBookmark()
            setResult(ActivityResult.RESULT_BOOKMARK)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }
        // Any touch on either centre area closes the menu with result 0; returning false leaves
        // the event unconsumed.
        binding.naviCenter.setOnTouchListener { v, event ->
            setResult(0)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
            false
        }
        binding.naviCenter1.setOnTouchListener { v, event ->
            setResult(0)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
            false
        }

        // "Go to start" is enabled only when the player reports earlier pages; its click moves the
        // player to page index 0 and opens a fresh PdfViewerActivity.
        if (pdfPlayer!!.isMorePrev()) {
            binding.naviMoveMenu.moveStart.setCompoundDrawablesWithIntrinsicBounds(
                getStyledDrawableId(R.attr.navi_move_start_on),
                0, 0, 0
            )
            binding.naviMoveMenu.moveStart.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.moveStart.isEnabled = true
            binding.naviMoveMenu.moveStart.setOnClickListener {
                pdfPlayer!!.loadPage(0)
                val intent = Intent(this@PdfMenuActivity, PdfViewerActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(0, R.anim.push_right_out)
            }
        }
        // Previous and next book buttons are enabled only by intent flags; the result code leaves
        // the actual book switch to the caller, and no exit animation is set here.
        if (enableViewPrev) {
            binding.naviMoveMenu.movePrevBook.setCompoundDrawablesWithIntrinsicBounds(
                getStyledDrawableId(R.attr.navi_move_prev_book_on),
                0, 0, 0
            )
            binding.naviMoveMenu.movePrevBook.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.movePrevBook.isEnabled = true
            binding.naviMoveMenu.movePrevBook.setOnClickListener { view ->
                setResult(ActivityResult.RESULT_MOVE_PREV_BOOK)
                finish()
            }
        }
        if (enableViewNext) {
            binding.naviMoveMenu.moveNextBook.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, getStyledDrawableId(R.attr.navi_move_next_book_on),
                0
            )
            binding.naviMoveMenu.moveNextBook.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.moveNextBook.isEnabled = true
            binding.naviMoveMenu.moveNextBook.setOnClickListener { view ->
                setResult(ActivityResult.RESULT_MOVE_NEXT_BOOK)
                finish()
            }
        }
        // The move menu appears only for books whose service_type is not 3, 4 or 11; for serial
        // episodes its labels switch to the serial wording.
        if (book != null) {
            if (book!!.service_type != 3 && book!!.service_type != 11 && book!!.service_type != 4) {
                if (serial != null) {
                    binding.naviMoveMenu.movePrevBook.text = getString(R.string.serial_prev)
                    binding.naviMoveMenu.moveNextBook.text = getString(R.string.serial_next)
                }
                binding.naviMoveMenu.moveMenuLayout.visibility = View.VISIBLE   // show
            }
        }
        // Only the left-to-right bar is hidden in the RTL case; the chosen bar is made visible
        // after drawing.
        if (isRightComics) {
            progressBar = binding.naviPdfSeekbar.progressBarRtl
            binding.naviPdfSeekbar.progressBar.visibility = View.GONE
        } else {
            progressBar = binding.naviPdfSeekbar.progressBar
        }
        // progressBar must be assigned above before this call, because drawProgressBar writes to
        // it.
        drawProgressBar()
        progressBar.visibility = View.VISIBLE
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!isChangedProgress) {
                    return
                }
                val totalPage = pdfPlayer!!.getPageCount()
                // Progress is clamped to 1..totalPage, so a progress of 0 on a 120-page book shows
                // page 1.
                val page = Math.max(1, Math.min(totalPage, progress))
                val percentage = amendBookPercentage(page, totalPage).toInt()
                val ratio = "$page/$totalPage($percentage%)"
                // The page popup shows "page/total" without the percentage.
                val pagetxt = "$page/" + pdfPlayer!!.getPageCount()
                binding.naviPdfSeekbar.progressRatio.text = ratio
                binding.naviPageProgress.tocPage.text = pagetxt
                binding.naviPageProgress.tocLayout.visibility = View.VISIBLE
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isChangedProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek bar uses 1-based pages and loadPage takes a 0-based index, so a
                // progress of 37 loads index 36.
                val page = Math.max(1, Math.min(pdfPlayer!!.getPageCount(), seekBar.progress))
                pdfPlayer!!.loadPage(page - 1)
                var intent: Intent? = null
                // The viewer is chosen by file format: 3 to 7 open Epub30ViewerActivity, while 8,
                // 9 and 15 open PdfViewerActivity.
                when (pdfPlayer!!.fileFormat) {
                    3, 4, 5, 6, 7 -> intent =
                        Intent(this@PdfMenuActivity, Epub30ViewerActivity::class.java)
                    8, 9 -> intent =
                        Intent(this@PdfMenuActivity, PdfViewerActivity::class.java)
                    15 -> intent =
                        Intent(this@PdfMenuActivity, PdfViewerActivity::class.java)
                }
                startActivity(intent)
                finish()
                overridePendingTransition(0, R.anim.push_right_out)
                // Resetting the flag keeps later progress changes made from code from showing the
                // popup.
                isChangedProgress = false
            }
        })
        // The icon reflects the rotation flag read from preferences in onCreate.
        if (rotate) {
            binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_enable))
        } else {
            binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_disable))
        }
        binding.naviPdfSeekbar.rotateBtn.setOnClickListener { rotate() }
        binding.naviPdfMenu.tocBtn.setOnClickListener { tocMenu() }
        binding.naviPdfMenu.scrapBtn.setOnClickListener { scrapMenu() }
        binding.naviPdfMenu.reviewBtn.setOnClickListener { reviewMenu() }
        binding.naviPdfMenu.viewerSettingBtn.setOnClickListener { viewerMenu() }
        binding.naviPdfMenu.settingBtn.setOnClickListener { settingMenu() }

        // Only the page number stays in the popup, centred in its parent; -1 is
        // RelativeLayout.TRUE.
        binding.naviPageProgress.tocText.visibility = View.GONE
        val lp =
            binding.naviPageProgress.tocPage.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
    }


    /**
     * Adds the same slide-out animation used by the other exits.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Resolves a theme attribute to a resource id, returning -1 if it is not set, and recycles the
     * TypedArray after reading.
     */
    private fun getStyledDrawableId(id: Int): Int {
        val ta = theme.obtainStyledAttributes(intArrayOf(id))
        return ta.getResourceId(0, -1).also { ta.recycle() }
    }

    /**
     * Same lookup as getStyledDrawableId but returns a colour, with -1 as the fallback.
     */
    private fun getStyledColor(id: Int): Int {
        val ta = theme.obtainStyledAttributes(intArrayOf(id))
        return ta.getColor(0, -1).also { ta.recycle() }
    }

    /**
     * Builds a ReadInfoDTO from the player's file identifiers and current 0-based page, and adds
     * it only if no bookmark at that position exists yet. Entries that isIBook accepts are checked
     * with selectBookmarkI and stay local. Others are checked with selectBookmark, marked not
     * uploaded, and passed to uploadReadInfo together with the id they hold after addBookmark.
     */
    private fun addBookmark() {
        // add bookmark
        if (pdfPlayer == null) return
        val manager = BookPlayer.instance.myLibraryManager!!
        val book_num = pdfPlayer!!.book_num
        val split_num = pdfPlayer!!.split_num
        val file_type = pdfPlayer!!.file_type
        val expire_code = pdfPlayer!!.expire_code
        val file_code = pdfPlayer!!.file_code
        val bookmark = ReadInfoDTO()
        bookmark.book_num = book_num
        bookmark.split_num = split_num
        bookmark.file_type = file_type
        bookmark.expire_code = expire_code
        bookmark.file_code = file_code
        bookmark.mark_position = pdfPlayer!!.getPageNum().toLong()
        bookmark.content = ""
        if (isIBook(bookmark)) {
            if (manager.selectBookmarkI(bookmark) == null) {
                bookmark.mark_time = dateString(Date())
                bookmark.mark_progress = findBookmarkProgress()
                manager.addBookmark(bookmark)
            }
        } else {
            if (manager.selectBookmark(bookmark) == null) {
                bookmark.mark_time = dateString(Date())
                bookmark.mark_progress = findBookmarkProgress()
                bookmark.isUploaded = false
                manager.addBookmark(bookmark)
                uploadReadInfo(book, bookmark.id)
            }
        }
    }

    /**
     * getPageNum is 0-based, so it is shifted by one before the percentage; at index 9 of 200
     * pages amendBookPercentage gets (10, 200), and its result is returned as text.
     */
    private fun findBookmarkProgress(): String {
        val pageCount = pdfPlayer!!.getPageCount()
        val pageNum = pdfPlayer!!.getPageNum()
        val percentage =
            amendBookPercentage(pageNum + 1, pageCount)
        return percentage.toString()
    }

    /**
     * Ignores max and curr and always returns false; the redraw is posted to postHandler, which
     * was created in onCreate and therefore runs on that thread's looper.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        postHandler.post {
            drawProgressBar()
            progressBar.visibility = View.VISIBLE
        }
        return false
    }

    /**
     * The local copy of pdfPlayer lets the rest run without !! and exits quietly when there is no
     * player.
     */
    private fun drawProgressBar() {
        val pdfPlayer = pdfPlayer ?: return
        val numPages = pdfPlayer.getPageCount()
        // Turns the 0-based index into a page clamped to 1..numPages; index 9 of 200 gives page
        // 10.
        val pageNum = Math.max(1, Math.min(numPages, pdfPlayer.getPageNum() + 1))
        val percentage =
            amendBookPercentage(pageNum, numPages).toInt()
        val ratio = "$pageNum/$numPages($percentage%)"
        binding.naviPdfSeekbar.progressRatio.text = ratio
        // max is set before progress so the new page is not clipped by an older, smaller maximum.
        progressBar.max = numPages
        progressBar.progress = pageNum
    }

    /**
     * Works only when getSystemRotate allows rotation; otherwise it shows a toast. It flips the
     * flag and updates the icon. It then saves the current orientation as fixedOrientation and the
     * flag in preferences before initOrientation applies them.
     */
    private fun rotate() {
        if (getSystemRotate(this)) {
            rotate = !rotate
            if (rotate) binding.naviPdfSeekbar.rotateBtn.setImageResource(
                    this.getStyledDrawableId(R.attr.navi_rotate_enable
                )
            )
            else binding.naviPdfSeekbar.rotateBtn.setImageResource(this.getStyledDrawableId(R.attr.navi_rotate_disable))
            val fixedOrientation =
                BookPlayer.getOrientation(this)
            pref.fixedOrientation = fixedOrientation
            pref.isEnableRotate = rotate
            pref.save()
            initOrientation(this, rotate, fixedOrientation)
        } else {
            showToast(
                this,
                getString(R.string.device_disabled_rotate),
                Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Opens the table of contents with no extras and closes the menu.
     */
    private fun tocMenu() {
        val intent = Intent(this, TocActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Passes the book and the player's file identifiers so ScrapActivity can find the scraps for
     * this file.
     */
    private fun scrapMenu() {
        val intent = Intent(this, ScrapActivity::class.java)
        intent.putExtra("book", book)
        intent.putExtra("book_num", pdfPlayer!!.book_num)
        intent.putExtra("split_num", pdfPlayer!!.split_num)
        intent.putExtra("file_type", pdfPlayer!!.file_type)
        intent.putExtra("expire_code", pdfPlayer!!.expire_code)
        intent.putExtra("file_code", pdfPlayer!!.file_code)
        startActivity(intent)
        finish()
    }

    /**
     * Without a book_num the user gets a toast and the menu stays open. A series_num is sent when
     * present. Otherwise a book_num starting with "se" or "sf" is sent as serial_num, and any
     * other as book_num.
     */
    private fun reviewMenu() {
        val context: Context = this
        val intent = Intent(context, ReviewActivity::class.java)
        if (TextUtils.isEmpty(pdfPlayer!!.book_num)) {
            showToast(
                context,
                getString(R.string.dont_move_review),
                Toast.LENGTH_SHORT
            )
            return
        } else if (!TextUtils.isEmpty(pdfPlayer!!.series_num)) {
            intent.putExtra("series_num", pdfPlayer!!.series_num)
        } else {
            if (pdfPlayer!!.book_num!!.startsWith("se") || pdfPlayer!!.book_num!!.startsWith("sf")) intent.putExtra(
                "serial_num",
                pdfPlayer!!.book_num
            ) else intent.putExtra("book_num", pdfPlayer!!.book_num)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Leaves opening the viewer settings to the caller through the result code.
     */
    private fun viewerMenu() {
        setResult(ActivityResult.RESULT_LAUNCH_VIEWERSETTING)
        finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Passes the reading direction so the settings screen matches the current layout.
     */
    private fun settingMenu() {
        val intent = Intent(this, PdfSettingActivity::class.java)
        intent.putExtra("isRightComics", isRightComics)
        startActivity(intent)
        finish()
    }
}
