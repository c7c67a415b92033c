/*
 * Shows an overlay menu on top of a PDF or comic reader and hands the user's choice back to the
 * caller or on to another screen. It reads the shared player and preferences from BookPlayer, and
 * the book, series and serial from the launching intent. Most actions end by closing the menu:
 * they either set a result code for the caller or start another activity. The page seek bar
 * previews the page while the user drags, and jumps to the page on release. drawProgressBar is
 * shared by onCreate and setIndicator to sync the bar with the player's current page.
 */
package com.melveto.ui

import android.content.Intent
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityPdfMenuBinding
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.pdfreader.PdfPlayer
import com.melveto.util.CallbackIndicator
import com.radaee.comm.Global
import java.util.Date

class PdfMenuActivityGL : AppCompatActivity(), CallbackIndicator {

    private lateinit var binding: ActivityPdfMenuBinding

    private var book: DownloadDTO? = null

    private var series: SeriesDTO? = null

    private var serial: SerialSplitDTO? = null

    private var searchBundle: Bundle? = null
    
    /**
     * Taken from BookPlayer in onCreate. The screen finishes early when it is null, so the
     * handlers use it with !!.
     */
    private var pdfPlayer: PdfPlayer? = null
    
    /**
     * Prev/next book buttons stay disabled unless the launching intent sets these extras.
     */
    private var enableViewPrev = false
    
    private var enableViewNext = false

    private lateinit var pref: Preference

    private lateinit var progressBar: SeekBar
    
    /**
     * True only while the user drags the seek bar. This lets onProgressChanged ignore progress set
     * in code by drawProgressBar.
     */
    private var isChangedProgress = false

    /**
     * Chooses the right-to-left seek bar and the page pairing used for two-page bookmarks.
     */
    private var isRightComics = false

    private lateinit var postHandler: Handler

    /**
     * Mirrors pref.isEnableRotate; rotate() toggles it and saves it back.
     */
    private var rotate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.getInstance().preference!!
        postHandler = Handler()

        // The theme must be set before the layout is inflated below, so that the views and the
        // theme attribute lookups use it; other values keep the default theme.
        when (pref.viewerTheme) {
            2 -> this.setTheme(R.style.AppTheme_Viewer2)
            3 -> this.setTheme(R.style.AppTheme_Viewer3)
            4 -> this.setTheme(R.style.AppTheme_Viewer4)
            5 -> this.setTheme(R.style.AppTheme_Viewer5)
            6 -> this.setTheme(R.style.AppTheme_Viewer6)
            7 -> this.setTheme(R.style.AppTheme_Viewer7)
            8 -> this.setTheme(R.style.AppTheme_Viewer8)
        }

        binding = ActivityPdfMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        rotate = pref.isEnableRotate

        pdfPlayer = BookPlayer.getInstance().pdfPlayer
        // Without a player there is nothing to show, so the screen closes before any view is
        // wired.
        if (pdfPlayer == null) {
            finish()
            return
        }


        if (intent != null) {
            book = intent.getParcelableExtra("book")
            series = intent.getParcelableExtra("series")
            serial = intent.getParcelableExtra("serial")
            searchBundle = intent.getBundleExtra("search")
            enableViewPrev = intent.getBooleanExtra("enableViewPrev", false)
            enableViewNext = intent.getBooleanExtra("enableViewNext", false)
        }

        // A series' reader_type takes precedence over the book's; "R" (any case) selects
        // right-to-left reading.
        if (series != null)
            isRightComics = "R".equals(series!!.reader_type, ignoreCase = true)
        else if (book != null)
            isRightComics = "R".equals(book!!.reader_type, ignoreCase = true)

        if (serial != null) {
            // Having a serial assumes book is also present, since book is read with !! here.
            binding.naviPdfTop.bookTitle.text = book!!.title + " " + serial!!.serialcount + "화"
        } else {
            binding.naviPdfTop.bookTitle.text = pdfPlayer!!.title
        }

        binding.naviPdfTop.backBtn.setOnClickListener {
            // Each exit path reports a distinct result code so the caller knows how the menu
            // closed.
            setResult(ActivityResult.RESULT_CLOSE)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }

        binding.naviPdfTop.bookmarkBtn.setOnClickListener {
            // The bookmark is stored before finishing, so the caller sees RESULT_BOOKMARK only
            // after the insert is attempted.
            addBookmark()
            setResult(ActivityResult.RESULT_BOOKMARK)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }

        if (pdfPlayer!!.searchableText) {
            binding.naviPdfTop.searchBtn.visibility = View.VISIBLE
            binding.naviPdfTop.searchBtn.setOnClickListener { searchMenu() }
        }

        // Touching outside the panels closes the menu; returning false leaves the touch event
        // unconsumed.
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

        if (pdfPlayer!!.isMorePrev()) {
            binding.naviMoveMenu.moveStart.setCompoundDrawablesWithIntrinsicBounds(getStyledDrawableId(R.attr.navi_move_start_on), 0, 0, 0)
            binding.naviMoveMenu.moveStart.setTextColor(getStyledColor(android.R.attr.textColor))
            binding.naviMoveMenu.moveStart.isEnabled = true
            binding.naviMoveMenu.moveStart.setOnClickListener {
                // Page indexes passed to movePage are zero-based, so 0 is the first page.
                pdfPlayer!!.movePage(0)
                finish()
                overridePendingTransition(0, R.anim.push_right_out)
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

        // The move menu is hidden for service types 3, 4 and 11
        if (book != null && book!!.service_type != 3 && book!!.service_type != 11 && book!!.service_type != 4) {
            // For serials the prev/next buttons are relabelled to step between serial entries
            // instead of books.
            if (serial != null) {
                binding.naviMoveMenu.movePrevBook.text = getString(R.string.serial_prev)
                binding.naviMoveMenu.moveNextBook.text = getString(R.string.serial_next)
            }
            binding.naviMoveMenu.moveMenuLayout.visibility = View.VISIBLE
        }

        // Right-to-left books use a separate seek bar and hide the left-to-right one.
        if(isRightComics) {
            progressBar = binding.naviPdfSeekbar.progressBarRtl
            binding.naviPdfSeekbar.progressBar.visibility = View.GONE
        }
        else {
            progressBar = binding.naviPdfSeekbar.progressBar
        }
        drawProgressBar()
        progressBar.visibility = View.VISIBLE
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if(!isChangedProgress) return

                val pageCount = pdfPlayer!!.getPageCount()
                // Clamps the one-based page to 1..pageCount; for example, progress 0 shows page 1.
                val max = Math.max(1, Math.min(pageCount, progress))
                val percent = BookPlayer.amendBookPercentage(max, pageCount).toInt()
                var displayPageNum: String
                if(pdfPlayer!!.isViewingTwoPage) {
                    // In two-page mode the pair is built around the page. With 10 pages, 4 gives
                    // "3-4" and 5 gives "5-6". With 9 pages, 9 gives "9" because no page follows
                    // it.
                    displayPageNum =
                        if (max % 2 == 0) {
                            "${max-1}-${max}"
                        } else if(pageCount <= max) {
                            "${max}"
                        } else {
                            "${max}-${max+1}"
                        }
                    binding.thumbnailToc.setImageBitmap(pdfPlayer!!.getTwoThumbnailBitmap(max - 1, binding.thumbnailToc.height, isRightComics))
                }
                else if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    displayPageNum = max.toString()
                    binding.thumbnailToc.setImageBitmap(pdfPlayer!!.getThumbnailBitmap(max - 1, binding.thumbnailToc.height))
                }
                else {
                    displayPageNum = max.toString()
                    binding.naviPageProgress.tocPage.text = "${max}/$pageCount"
                    binding.naviPageProgress.tocLayout.visibility = View.VISIBLE
                    binding.thumbnail.setImageBitmap(pdfPlayer!!.getThumbnailBitmap(max - 1, binding.thumbnail.height))
                }
                binding.naviPdfSeekbar.progressRatio.text = "${displayPageNum}/${pageCount}($percent%)"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isChangedProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val pageCount = pdfPlayer!!.getPageCount()
                val max = Math.max(1, Math.min(pageCount, seekBar.progress))
                // Only formats 8, 9 and 15 jump to the chosen page, at zero-based index max-1.
                // Formats 3 to 7 open Epub30ViewerActivity instead. Any other format only plays
                // the exit transition and stays open.
                when(pdfPlayer!!.fileFormat) {
                    8,
                    9,
                    15 -> {
                        pdfPlayer!!.movePage(max-1)
                        finish()
                        overridePendingTransition(0, R.anim.push_right_out)
                    }
                    3,
                    4,
                    5,
                    6,
                    7 -> {
                        val intent = Intent(this@PdfMenuActivityGL, Epub30ViewerActivity::class.java)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(0, R.anim.push_right_out)
                    }
                    else ->
                        overridePendingTransition(0, R.anim.push_right_out)
                }
                // Reset after the release so that later updates made in code do not redraw the
                // preview.
                isChangedProgress = false
            }
        })

        if (rotate) {
            binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_enable))
        } else {
            binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_disable))
        }

        binding.naviPdfSeekbar.rotateBtn.setOnClickListener { v -> rotate() }

        binding.naviPdfMenu.tocBtn.setOnClickListener { v -> tocMenu() }
        binding.naviPdfMenu.scrapBtn.setOnClickListener { v -> scrapMenu() }
        binding.naviPdfMenu.reviewBtn.setOnClickListener { v -> reviewMenu() }
        binding.naviPdfMenu.viewerSettingBtn.setOnClickListener { v -> viewerMenu() }
        binding.naviPdfMenu.settingBtn.setOnClickListener { v -> settingMenu() }

        binding.naviPageProgress.tocText.visibility = View.GONE
        val lp = binding.naviPageProgress.tocPage.layoutParams as RelativeLayout.LayoutParams
        // -1 is RelativeLayout.TRUE, which centres the page label once the text beside it is
        // hidden.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            binding.thumbnail.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Any configuration change delivered to this screen simply closes the menu rather than
     * rebuilding it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        finish()
    }

    /**
     * Resolves a theme attribute to a resource id, or -1 if it is unset, and recycles the
     * TypedArray once it is read.
     */
    private fun getStyledDrawableId(attr: Int): Int {
        val attrsArray: TypedArray = theme.obtainStyledAttributes(intArrayOf(attr))
        return attrsArray.getResourceId(0, -1).also { attrsArray.recycle() }
    }

    private fun getStyledColor(attr: Int): Int {
        val attrsArray: TypedArray = theme.obtainStyledAttributes(intArrayOf(attr))
        return attrsArray.getColor(0, -1).also { attrsArray.recycle() }
    }

    /**
     * Builds a bookmark from the player's identifiers at the current zero-based page. It is stored
     * only if no matching bookmark already exists. For non-IBook titles it is also marked not
     * uploaded and sent with uploadReadInfo.
     */
    private fun addBookmark() {
        if (pdfPlayer == null)
            return

        val mm = BookPlayer.getInstance().myLibraryManager!!
        val book_num = pdfPlayer!!.book_num
        val split_num = pdfPlayer!!.split_num
        val file_type = pdfPlayer!!.file_type
        val expire_code = pdfPlayer!!.expire_code
        val file_code = pdfPlayer!!.file_code

        val mark = ReadInfoDTO()
        mark.book_num = book_num
        mark.split_num = split_num
        mark.file_type = file_type
        mark.expire_code = expire_code
        mark.file_code = file_code
        if(pdfPlayer!!.isViewingTwoPage)
            // In two-page mode the stored page is shifted to one page of the visible pair before
            // lookup, so both halves map to the same bookmark.
            mark.mark_position = calcTwoPageBookmarkPageNum(pdfPlayer!!.getPageNum()).toLong()
        else
            mark.mark_position = pdfPlayer!!.getPageNum().toLong()
        mark.content = ""

        if (BookPlayer.isIBook(mark)) {
            val prev = mm.selectBookmarkI(mark)
            if (prev == null) {
                mark.mark_time = BookPlayer.dateString(Date())
                mark.mark_progress = findBookmarkProgress()
                mm.addBookmark(mark)
            }
        } else {
            val prev = mm.selectBookmark(mark)
            if (prev == null) {
                mark.mark_time = BookPlayer.dateString(Date())
                mark.mark_progress = findBookmarkProgress()
                mark.isUploaded = false
                mm.addBookmark(mark)
                // Upload is keyed by mark.id, read after addBookmark has run.
                BookPlayer.uploadReadInfo(book, mark.id)
            }
        }
    }
    
    /**
     * Works on zero-based page numbers. For right-to-left, odd pages move down one: 5 becomes 4.
     * For left-to-right, even pages move up one unless they are the last page. With 10 pages, 4
     * becomes 5 and 8 becomes 9. With 9 pages, 8 stays 8.
     */
    private fun calcTwoPageBookmarkPageNum(pageNum: Int) =
        if(isRightComics) {
            if(pageNum % 2 != 0) pageNum - 1
            else                 pageNum
        }
        else {
            if(pageNum % 2 == 0) {
                if(pageNum < pdfPlayer!!.getPageCount()-1)   pageNum + 1
                else                                    pageNum
            }
            else    pageNum
        }

    private fun findBookmarkProgress(): String {
        // Progress uses the player's current page made one-based, not the adjusted mark_position.
        val pageNum = pdfPlayer!!.getPageNum() + 1
        val pageCount = pdfPlayer!!.getPageCount()
        val progress = BookPlayer.amendBookPercentage(pageNum, pageCount)
        return progress.toString()
    }

    private fun searchMenu() {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("book_num", pdfPlayer!!.book_num)
        intent.putExtra("split_num", pdfPlayer!!.split_num)
        intent.putExtra("file_type", pdfPlayer!!.file_type)
        // The stored search bundle is passed on so SearchActivity can restore the earlier search.
        intent.putExtra("search", searchBundle)
        setResult(0)
        startActivity(intent)
        finish()
    }

    /**
     * May be called off the main thread, so the redraw is posted to the Handler made in onCreate;
     * it always returns false.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        postHandler.post {
            drawProgressBar()
            progressBar.visibility = View.VISIBLE
        }
        return false
    }

    private fun drawProgressBar() {
        if(pdfPlayer == null)
            return
        val pageCount = pdfPlayer!!.getPageCount()
        // Converts the zero-based current page to a one-based page clamped to 1..pageCount.
        val pageNum = Math.max(1, Math.min(pageCount, pdfPlayer!!.getPageNum() + 1))
        val percent = BookPlayer.amendBookPercentage(pageNum, pageCount).toInt()
        val displayPageNum: String =
            if(pdfPlayer!!.isViewingTwoPage) {
                if(pageCount <= pageNum)
                    "${pageNum}"
                else {
                    if(Global.rtol) "${pageNum-1}-${pageNum}"
                    else            "${pageNum}-${pageNum + 1}"
                }
            }
            else {
                pageNum.toString()
            }
        binding.naviPdfSeekbar.progressRatio.text = "${displayPageNum}/${pageCount}($percent%)"
        progressBar.max = pageCount
        // Setting progress here fires onProgressChanged, which returns at once because
        // isChangedProgress is false.
        progressBar.progress = pageNum
    }

    private fun rotate() {
        // Rotation toggles only if the system allows it; otherwise a toast explains why nothing
        // changed.
        if (BookPlayer.getSystemRotate(this)) {
            rotate = !rotate
            if (rotate) {
                binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_enable))
            } else {
                binding.naviPdfSeekbar.rotateBtn.setImageResource(getStyledDrawableId(R.attr.navi_rotate_disable))
            }

            // The current orientation is saved as the fixed orientation together with the new
            // flag, then applied through initOrientation.
            val or = BookPlayer.getOrientation(this)
            pref.fixedOrientation = or
            pref.isEnableRotate = rotate
            pref.save()
            BookPlayer.initOrientation(this, rotate, or)
        } else {
            BookPlayer.showToast(this, getString(R.string.device_disabled_rotate), Toast.LENGTH_LONG)
        }
    }

    private fun tocMenu() {
        val intent = Intent(this, TocActivity::class.java)
        startActivity(intent)
        finish()
    }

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

    private fun reviewMenu() {
        val intent = Intent(this, ReviewActivity::class.java)
        // Without a book_num the review screen cannot open, so a toast is shown and the menu stays
        // open.
        if (pdfPlayer!!.book_num == null || pdfPlayer!!.book_num!!.isEmpty()) {
            BookPlayer.showToast(this, getString(R.string.dont_move_review), Toast.LENGTH_SHORT)
            return
        } else if (pdfPlayer!!.series_num == null || pdfPlayer!!.series_num!!.isEmpty()) {
            // With no series_num, a book_num starting "se" or "sf" is passed as serial_num, and
            // any other as book_num; a present series_num takes precedence over both.
            if (pdfPlayer!!.book_num!!.startsWith("se") || pdfPlayer!!.book_num!!.startsWith(
                    "sf"
                )
            ) {
                intent.putExtra("serial_num", pdfPlayer!!.book_num)
            } else {
                intent.putExtra("book_num", pdfPlayer!!.book_num)
            }
        } else {
            intent.putExtra("series_num", pdfPlayer!!.series_num)
        }
        startActivity(intent)
        finish()
    }

    private fun viewerMenu() {
        // Viewer settings are opened by the caller, which reacts to this result code, rather than
        // started here.
        setResult(ActivityResult.RESULT_LAUNCH_VIEWERSETTING)
        finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    private fun settingMenu() {
        val intent = Intent(this, PdfSettingActivity::class.java)
        // The setting screen needs the reading direction chosen in onCreate.
        intent.putExtra("isRightComics", isRightComics)
        startActivity(intent)
        finish()
    }
}
