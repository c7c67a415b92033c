/*
 * Shows a book's saved bookmarks, highlights and memos as a list that can be filtered, sorted,
 * opened, recolored, annotated and deleted. onCreate takes the open EPUB document or PDF player
 * from the BookPlayer singleton and loads every record into scrapList. It sorts that list in place
 * by the stored preference, then copies a tab- and color-filtered subset into list, which the
 * inner ScrapAdapter draws. For EPUB books, page numbers arrive later: the activity registers
 * itself as ScrapInfoCallback, calculatePage asks the document to measure contents, and the
 * callbacks are posted to postHandler, which fills each record's page_num. Child activities report
 * back through onActivityResult, which reloads and re-sorts the records before the list is
 * rebuilt.
 */
package com.melveto.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.bookplayer.databinding.ActivityScrapBinding
import com.melveto.bookplayer.databinding.ScrapItemBinding
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.ScrapInfoCallback
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.pdfreader.PdfPlayer
import com.melveto.widget.SafeAlertDialog
import java.util.Collections
import java.util.Comparator

/**
 * Listens to its own row clicks, sort spinner changes and EPUB page-calculation callbacks.
 */
class ScrapActivity : AppCompatActivity(), AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ScrapInfoCallback {

    /**
     * View binding for the screen. It is set first in onCreate, so every later method can use it.
     */
    private lateinit var binding: ActivityScrapBinding

    /**
     * Rows currently shown, always rebuilt from scrapList by initList. The adapter holds this same
     * ArrayList instance, so clearing and refilling it keeps the adapter in step.
     */
    private lateinit var list: ArrayList<ReadInfoDTO>
    private var book: DownloadDTO? = null
    /**
     * Every record loaded for the book, and the master copy that is sorted in place, numbered by
     * page callbacks and trimmed on delete. It is null when the lookup returned nothing, and each
     * use checks for that.
     */
    private var scrapList: ArrayList<ReadInfoDTO>? = null

    private var adapter: ScrapAdapter? = null
    private lateinit var scrapSortAdapter: ArrayAdapter<CharSequence>
    /**
     * One of SCRAP, BOOKMARK, HIGHLIGHTER_PEN or MEMO. It chooses the filter initList applies.
     */
    private var tab = 0
    /**
     * These identify the book. When book_num is null or empty, records are looked up by
     * expire_code, file_code and file_type instead of book_num, split_num and file_type.
     */
    private var book_num: String? = null
    private var split_num: String? = null
    private var file_type: String? = null
    private var expire_code: String? = null
    private var file_code: String? = null
    private var state = 0 // 0: normal mode, 1: edit mode
    /**
     * Set by the select-all button and passed back negated on the next tap. Leaving edit mode
     * clears it.
     */
    private var isSelectAll = false
    /**
     * Copied from BookPlayer in onCreate. The activity closes unless at least one of these two is
     * non-null, and each branch below checks which one is set.
     */
    private var epubDocument: EpubDocument? = null
    private var pdfPlayer: PdfPlayer? = null
    /**
     * Becomes true only at the end of onCreate. Until then onItemSelected ignores spinner events,
     * so the first sort happens through the direct sortScrap call.
     */
    private var isInitFinished = false

    /**
     * Runs EPUB page callbacks on the thread that created it, which is the main thread in
     * onCreate. onConfigurationChanged can drop any posts still pending.
     */
    private lateinit var postHandler: Handler
    /**
     * Zero means the total is not known yet. calculatePage proceeds only while it is zero, and
     * getView shows the calculating label while it is zero.
     */
    private var totalPage = 0
    private lateinit var pref: Preference
    /**
     * One of the HIGHLIGHT_* strip indices. It is read only when the highlighter tab is active.
     */
    private var selectedHighlightColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScrapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With neither viewer open there is nothing to list or jump to, so the activity closes
        // before reading any extras.
        val instance = BookPlayer.instance
        pref = instance.preference!!
        pdfPlayer = instance.pdfPlayer
        epubDocument = instance.epubDocument
        if (pdfPlayer == null && epubDocument == null) {
            finish()
            return
        }
        val intent = intent
        // The intent must carry extras because of the !! calls, but each string read may still be
        // null.
        book = intent.getParcelableExtra("book") as DownloadDTO?
        book_num = intent.extras!!.getString("book_num")
        split_num = intent.extras!!.getString("split_num")
        file_type  = intent.extras!!.getString("file_type")
        expire_code = intent.extras!!.getString("expire_code")
        file_code = intent.extras!!.getString("file_code")
        tab = 0
        // Either lookup may return null, which every later use of scrapList checks.
        scrapList = if(book_num.isNullOrEmpty())
            instance.myLibraryManager!!.selectScrapListI (expire_code, file_code, file_type)
        else instance.myLibraryManager!!.selectScrapList(book_num, split_num, file_type)
        // Starts empty and is filled by initListLayout at the end of onCreate.
        list =  ArrayList()

        // These border views are nullable bindings, so they exist in only some layout variants. A
        // tap outside the panel closes the screen.
        binding.top?.let { layout ->
            layout.setOnClickListener { finish() }
        }

        binding.bottom?.let { layout ->
            layout.setOnClickListener { finish() }
        }

        binding.left?.let { layout ->
            layout.setOnClickListener { finish() }
        }
        binding.right?.let { layout ->
            layout.setOnClickListener { finish() }
        }

        binding.scrapMenu.backBtn.setOnClickListener {
            finish()
        }

        // Spinner positions follow the SCRAP_SORT_* values, so the stored pref.scrapSort doubles
        // as the selected index.
        scrapSortAdapter = ArrayAdapter.createFromResource(this, R.array.scrap_sort_array, R.layout.appsetting_spinner_textview)
        scrapSortAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        binding.scrapMenu.scrapSort.adapter = scrapSortAdapter
        binding.scrapMenu.scrapSort.onItemSelectedListener = this
        binding.scrapMenu.scrapSort.setSelection(pref.scrapSort)

        // A single button switches between the two modes and changes its own label.
        binding.scrapMenu.editBtn.setOnClickListener {
            if (state == NORMAL) {
                changeEditMode()
            } else {
                changeNormalMode()
            }
        }

        binding.scrapBottom.selectAllBtn.setOnClickListener {
            onClickedSelectAllBtn(!isSelectAll)
        }
        binding.scrapBottom.deleteBtn.setOnClickListener { onClickedDeleteBtn() }

        // PDF books get no type tabs, so tab stays SCRAP and every record is listed.
        if(pdfPlayer != null) binding.scrapTapLayout.visibility = View.GONE

        binding.scrapTab.allBtn.setOnClickListener { changedTab(SCRAP) }
        binding.scrapTab.bookmarkBtn.setOnClickListener { changedTab(BOOKMARK) }
        binding.scrapTab.highlighterPenBtn.setOnClickListener { changedTab(HIGHLIGHTER_PEN) }
        binding.scrapTab.memoBtn.setOnClickListener { changedTab(MEMO) }

        binding.scrapColorTab.apply {
            scrapColorTabAll.setOnClickListener { changedColorTab(HIGHLIGHT_ALL) }
            scrapColorTabYellow.setOnClickListener { changedColorTab(HIGHLIGHT_YELLOW) }
            scrapColorTabRed.setOnClickListener { changedColorTab(HIGHLIGHT_RED) }
            scrapColorTabGreen.setOnClickListener { changedColorTab(HIGHLIGHT_GREEN) }
            scrapColorTabBlue.setOnClickListener { changedColorTab(HIGHLIGHT_BLUE) }
            scrapColorTabUnderLine.setOnClickListener { changedColorTab(HIGHLIGHT_UNDERLINE) }
        }

        // The bottom bar with select-all and delete appears only in edit mode.
        binding.scrapBottomLayout.visibility = View.GONE

        postHandler = Handler()
        // The callback is registered before calculatePage so results of the reads it triggers
        // reach this activity. Sorting runs before initListLayout so list is copied in sorted
        // order.
        setScrapInfoCallback()

        sortScrap(pref.scrapSort)

        initListLayout()
        calculatePage()
        isInitFinished = true
    }

    /**
     * Rebuilds list and switches between the empty placeholder and the list view.
     */
    private fun initListLayout() {
        initList()
        if (list.isEmpty()) {
            binding.apply {
                scrapList.visibility = View.GONE
                // For PDF the EPUB-only empty description is hidden as well.
                if(pdfPlayer != null) emptyScrapDesc.visibility = View.GONE
                empty.visibility = View.VISIBLE
                scrapMenu.scrapSort.visibility = View.INVISIBLE
                scrapMenu.editBtn.visibility = View.INVISIBLE
                scrapBottomLayout.visibility = View.GONE
            }
        } else {
            binding.empty.visibility = View.INVISIBLE
            // Sorting a single row changes nothing, so the spinner appears only with two or more
            // rows.
            if (list.size > 1) binding.scrapMenu.scrapSort.visibility = View.VISIBLE
            else binding.scrapMenu.scrapSort.visibility = View.INVISIBLE
            binding.scrapMenu.editBtn.visibility = View.VISIBLE
            if (state == EDIT) binding.scrapBottomLayout.visibility = View.VISIBLE
            initAdapter()
        }
    }

    /**
     * The adapter is created once over list. Later calls re-show the list view, which is hidden
     * while empty, and tell the adapter the shared list changed.
     */
    private fun initAdapter() {
        if (adapter == null) {
            adapter = ScrapAdapter(this, R.layout.scrap_item, list)
            binding.scrapList.adapter = adapter
            binding.scrapList.onItemClickListener = this
        } else {
            binding.scrapList.visibility = View.VISIBLE
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Each branch clears list and copies matching records from scrapList in their sorted order.
     * Records of info_type 3 appear under both the highlighter and the memo tabs. The color strip
     * is visible only in the highlighter tab.
     */
    private fun initList() {
        when (tab) {
            SCRAP -> {
                list.clear()
                if (scrapList != null) {
                    for (dto in scrapList!!) {
                        list.add(dto)
                    }
                }
                binding.scrapColorTab.scrapColorTab.visibility = View.GONE
            }
            BOOKMARK -> {
                list.clear()
                if (scrapList != null) {
                    for (dto in scrapList!!) {
                        if (dto.info_type == 1) list.add(dto)
                    }
                }
                binding.scrapColorTab.scrapColorTab.visibility = View.GONE
            }
            HIGHLIGHTER_PEN -> {
                list.clear()
                if (scrapList != null) {
                    for (dto in scrapList!!) {
                        if (dto.info_type == 2 || dto.info_type == 3) {
                            // Example: with HIGHLIGHT_RED selected, only type 2 or 3 records whose
                            // color equals ViewerEnvironment.HIGHLIGHT_COLOR_RED are added. Any
                            // other selection value adds nothing.
                            when (selectedHighlightColor) {
                                HIGHLIGHT_ALL -> list.add(dto)
                                HIGHLIGHT_YELLOW -> if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW) list.add(dto)
                                HIGHLIGHT_RED -> if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_RED) list.add(dto)
                                HIGHLIGHT_GREEN -> if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_GREEN) list.add(dto)
                                HIGHLIGHT_BLUE -> if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_BLUE) list.add(dto)
                                HIGHLIGHT_UNDERLINE -> if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) list.add(dto)
                            }
                        }
                    }
                }
                binding.scrapColorTab.scrapColorTab.visibility = View.VISIBLE
            }
            MEMO -> {
                list.clear()
                if (scrapList != null) {
                    for (dto in scrapList!!) {
                        if (dto.info_type == 3) list.add(dto)
                    }
                }
                binding.scrapColorTab.scrapColorTab.visibility = View.GONE
            }
        }
    }

    /**
     * A layout change makes page numbers stale. Pending page posts are dropped, and totalPage and
     * every page_num go back to zero, so rows show the calculating label. totalPage at zero lets
     * the next calculatePage call, made from onFinishedCalcTotalPage, run again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        postHandler.removeCallbacksAndMessages(null)
        totalPage = 0
        if (scrapList != null) {
            for (dto in scrapList!!) {
                dto.page_num = 0
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setScrapInfoCallback() {
        if(epubDocument != null) {
            epubDocument!!.setScrapInfoCallback(this)
        }
    }

    @Synchronized
    private fun calculatePage() {
        if (epubDocument == null) {
            return
        }
        if (epubDocument!!.isCalcAllPage && scrapList != null && totalPage == 0) {
            totalPage = epubDocument!!.totalPageCount
            if (epubDocument!!.isTwoPageView) {
                totalPage = epubDocument!!.calcPageNumToTwoPageView(totalPage)
            }
            val loadedList: ArrayList<String?> = epubDocument!!.getLoadedContentsName()
            val contentList = ArrayList<String?>()
            val size = loadedList.size
            for (i in 0 until size) {
                epubDocument!!.calcScrapPage(loadedList[i]) // 화면 구성 별도로 생성
            }
            // contentList removes duplicates. For example, five records spread over two chapters
            // that are not loaded trigger two readContent calls.
            val size2 = scrapList!!.size
            for (i in 0 until size2) {
                val href = scrapList!![i].content
                if (!contentList.contains(href) && !loadedList.contains(href)) { // 이미 화면에 생성되어 있는 content 경우는 제외한다.
                    contentList.add(href)
                    epubDocument!!.readContent(href) // 화면 구성 없이 페이지 계산만 한다.
                }
            }
        }
    }

    /**
     * Fills page_num for records still at zero whose id appears in calculatedList. Records that
     * already have a number are skipped. calculatedList must be non-null whenever any record is
     * still at zero.
     */
    @Synchronized
    private fun setPageInfo(content: String?, calculatedList: ArrayList<ReadInfoDTO>?) {
        val updateList = ArrayList<String?>()
        val length = scrapList!!.size
        for (i in 0 until length) {
            if (scrapList!![i].page_num == 0) {
                val id1 = scrapList!![i].id
                val len2 = calculatedList!!.size
                for (j in 0 until len2) {
                    val id2 = calculatedList[j].id
                    if (id1 == id2) {
                        updateList.add(content)
                        // The absolute page is the page count before the record's own content plus
                        // the page inside that content, plus one. Example: 120 pages before and
                        // page 4 inside gives 125. In two-page view that value is converted to a
                        // spread number.
                        var pageNum = epubDocument!!.sumPageCountBefore(scrapList!![i].content!!)
                        pageNum += calculatedList[j].page_num
                        val dto = scrapList!![i]
                        if (epubDocument!!.isTwoPageView) {
                            dto.page_num = epubDocument!!.calcPageNumToTwoPageView(pageNum + 1)
                        } else {
                            dto.page_num = pageNum + 1
                        }
                    }
                }
            }
        }
        // updateList only signals that some record matched, so the adapter is refreshed only when
        // a number changed.
        if (updateList.size > 0) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Posting runs the work on postHandler's thread and lets onConfigurationChanged cancel it if
     * the layout changes first.
     */
    override fun onFinishedCalcTotalPage() {
        postHandler.post { calculatePage() }
    }

    override fun onFinishedCalcScrapPage(content: String, scrapList: ArrayList<ReadInfoDTO>) {
        postHandler.post { setPageInfo(content, scrapList) }
    }

    /**
     * Sorts scrapList in place and records the choice in pref.scrapSort. The caller persists it
     * with pref.save. An unknown value changes neither the order nor the preference. Both date
     * orders compare mark_time as String, so they follow the stored text, and mark_time must be
     * non-null.
     */
    private fun sortScrap(scrap_sort: Int) {
        if (scrapList == null) return
        when (scrap_sort) {
            SCRAP_SORT_NEW -> {
                pref.scrapSort = SCRAP_SORT_NEW
                val descendingDate = DescendingDate()
                Collections.sort(scrapList, descendingDate)
            }
            SCRAP_SORT_OLD -> {
                pref.scrapSort = SCRAP_SORT_OLD
                val ascendingDate = AscendingDate()
                Collections.sort(scrapList, ascendingDate)
            }
            // PDF records sort by mark_position read as a page index. For EPUB, each record first
            // gets content_order set to the index of the spine item whose href equals its content,
            // then sorts by that index and then by mark_position. A record with no matching href
            // keeps its earlier content_order. With no spine, the order is left unchanged.
            SCRAP_SORT_PAGE -> {
                pref.scrapSort = SCRAP_SORT_PAGE
                if(pdfPlayer != null) {
                    val ascendingPdfPage = AscendingPdfPage()
                    Collections.sort(scrapList, ascendingPdfPage)
                } else {
                    val spine = epubDocument!!.spine
                    if (spine != null) {
                        val spineList = spine.datas
                        for (i in scrapList!!.indices) {
                            val dto = scrapList!![i]
                            for (j in spineList.indices) {
                                if ((spineList[j].href == dto.content)) dto.content_order = j
                            }
                        }
                        val ascendingEpubPage = AscendingEpubPage()
                        Collections.sort(scrapList, ascendingEpubPage)
                    }
                }
            }
        }
    }

    /**
     * The selected position is a SCRAP_SORT_* value. After setup, it re-sorts, saves the
     * preference and rebuilds the visible rows.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isInitFinished) {
            sortScrap(position)
            pref.save()
            initListLayout()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun changeNormalMode() {
        state = NORMAL
        // Checks are cleared on every record, not just the visible ones, so no hidden record is
        // still selected when edit mode returns.
        scrapList?.forEach { it.isChecked = false }
        isSelectAll = false
        binding.scrapMenu.editBtn.text = getString(R.string.edit)
        binding.scrapBottomLayout.visibility = View.GONE
        initListLayout()
    }

    private fun changeEditMode() {
        state = EDIT
        binding.scrapMenu.editBtn.text = getString(R.string.finish)
        binding.scrapBottomLayout.visibility = View.VISIBLE
        // The edit button is visible only after initListLayout found rows, and that path also
        // created the adapter.
        adapter!!.notifyDataSetChanged();
    }

    /**
     * Marks the chosen tab with the frame and white text, resets the other three, then rebuilds
     * list. Check marks on records survive tab changes.
     */
    private fun changedTab(i: Int) {
        this.tab = i
        when (i) {
            SCRAP -> {
                binding.scrapTab.allLayout.setBackgroundResource(R.drawable.scrap_tab_frame)
                binding.scrapTab.allBtn.setTextColor(ContextCompat.getColor(this, R.color.melveto_white))
                binding.scrapTab.bookmarkLayout.setBackgroundResource(0)
                binding.scrapTab.bookmarkBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.highlighterPenLayout.setBackgroundResource(0)
                binding.scrapTab.highlighterPenBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.memoLayout.setBackgroundResource(0)
                binding.scrapTab.memoBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
            }
            BOOKMARK -> {
                binding.scrapTab.allLayout.setBackgroundResource(0)
                binding.scrapTab.allBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.bookmarkLayout.setBackgroundResource(R.drawable.scrap_tab_frame)
                binding.scrapTab.bookmarkBtn.setTextColor(ContextCompat.getColor(this, R.color.melveto_white))
                binding.scrapTab.highlighterPenLayout.setBackgroundResource(0)
                binding.scrapTab.highlighterPenBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.memoLayout.setBackgroundResource(0)
                binding.scrapTab.memoBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
            }
            HIGHLIGHTER_PEN -> {
                binding.scrapTab.allLayout.setBackgroundResource(0)
                binding.scrapTab.allBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.bookmarkLayout.setBackgroundResource(0)
                binding.scrapTab.bookmarkBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.highlighterPenLayout.setBackgroundResource(R.drawable.scrap_tab_frame)
                binding.scrapTab.highlighterPenBtn.setTextColor(ContextCompat.getColor(this, R.color.melveto_white))
                binding.scrapTab.memoLayout.setBackgroundResource(0)
                binding.scrapTab.memoBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
            }
            MEMO -> {
                binding.scrapTab.allLayout.setBackgroundResource(0)
                binding.scrapTab.allBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.bookmarkLayout.setBackgroundResource(0)
                binding.scrapTab.bookmarkBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.highlighterPenLayout.setBackgroundResource(0)
                binding.scrapTab.highlighterPenBtn.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                binding.scrapTab.memoLayout.setBackgroundResource(R.drawable.scrap_tab_frame)
                binding.scrapTab.memoBtn.setTextColor(ContextCompat.getColor(this, R.color.melveto_white))
            }
        }
        initListLayout()
    }

    /**
     * Every color button is first reset to its selector drawable, then only the chosen one is
     * shown as active. An unknown value leaves selectedHighlightColor unchanged but still rebuilds
     * the list.
     */
    private fun changedColorTab(i: Int) {
        binding.scrapColorTab.apply {
            scrapColorTabAll.setTextColor(ContextCompat.getColorStateList(this@ScrapActivity, R.color.selector_scrap_color_tab_all))
            scrapColorTabYellow.setImageResource(R.drawable.selector_scrap_color_yellow)
            scrapColorTabRed.setImageResource(R.drawable.selector_scrap_color_red)
            scrapColorTabGreen.setImageResource(R.drawable.selector_scrap_color_green)
            scrapColorTabBlue.setImageResource(R.drawable.selector_scrap_color_blue)
            scrapColorTabUnderLine.setImageResource(R.drawable.selector_scrap_color_underline)
        }

        when (i) {
            HIGHLIGHT_ALL -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabAll.setTextColor(ContextCompat.getColorStateList(this, R.color.activate_scrap_color_tab_all))
            }
            HIGHLIGHT_YELLOW -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabYellow.setImageResource(R.drawable.viewer_scrap_color_1_on)
            }
            HIGHLIGHT_RED -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabRed.setImageResource(R.drawable.viewer_scrap_color_2_on)
            }
            HIGHLIGHT_GREEN -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabGreen.setImageResource(R.drawable.viewer_scrap_color_3_on)
            }
            HIGHLIGHT_BLUE -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabBlue.setImageResource(R.drawable.viewer_scrap_color_4_on)
            }
            HIGHLIGHT_UNDERLINE -> {
                selectedHighlightColor = i
                binding.scrapColorTab.scrapColorTabUnderLine.setImageResource(R.drawable.viewer_scrap_color_5_on)
            }
        }
        initListLayout()
    }

    /**
     * Request code EDIT comes from the memo and color child activities, which may have changed
     * records. The records are reloaded with the same lookup as in onCreate, re-sorted and
     * rebuilt. A memo-save result also makes the EPUB document refresh its highlighter list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT) {
            // The list from before the reload. this.scrapList is the freshly loaded one.
            val previousScrapList = scrapList
            val reloadedList: ArrayList<ReadInfoDTO>?
            if(book_num.isNullOrEmpty())
                reloadedList = BookPlayer.instance.myLibraryManager!!.selectScrapListI(expire_code, file_code, file_type)
            else reloadedList = BookPlayer.instance.myLibraryManager!!.selectScrapList(book_num, split_num, file_type)
            // From here scrapList refers to the reloaded records, while previousScrapList keeps
            // the old ones for the page carry-over.
            this.scrapList = reloadedList
            sortScrap(pref.scrapSort)
            // Carry the already calculated page numbers over to the reloaded list
            if (this.scrapList != null) {
                for (reloaded in this.scrapList!!) {
                    // Matching is by id and stops at the first hit. Reloaded records with no old
                    // match keep the page_num the lookup gave them.
                    for (previous in previousScrapList!!) {
                        if (reloaded.id == previous.id) {
                            reloaded.page_num = previous.page_num
                            break
                        }
                    }
                }
            }

            initListLayout()

            if (resultCode == ActivityResult.RESULT_MEMO_SAVE) {
                epubDocument!!.updateHighlighterPenList()
            }
        }
    }

    /**
     * In normal mode a tap jumps to the mark and closes this screen. In edit mode a tap toggles
     * the row's check.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val dto = adapter!!.getItem(position)
        when (state) {
            // PDF is checked first and uses mark_position as a page index. EPUB loads the record's
            // content at its position, then opens the viewer activity.
            NORMAL -> if(pdfPlayer != null) {
                pdfPlayer!!.movePage(dto!!.mark_position.toInt())
                finish()
            } else {
                epubDocument!!.loadObject(dto!!.content, dto.mark_position)
                val intent = Intent(this@ScrapActivity, Epub30ViewerActivity::class.java)
                startActivity(intent)
                finish()
            }
            EDIT -> {
                dto!!.isChecked = !dto.isChecked
                adapter!!.notifyDataSetChanged();
            }

        }
    }

    /**
     * Only visible rows change. Records filtered out by the current tab keep their checks.
     */
    private fun onClickedSelectAllBtn(isCheck: Boolean) {
        for (dto in list) {
            dto.isChecked = isCheck
        }
        isSelectAll = isCheck
        adapter!!.notifyDataSetChanged();
    }

    /**
     * getView sets the checkbox tag to the row's record, so a click writes straight into that
     * record.
     */
    private fun changeChecked(vv: View) {
        val cb = vv as CheckBox
        val dto = cb.tag as ReadInfoDTO
        dto.isChecked = cb.isChecked
    }

    /**
     * Deletes every checked visible row. Records never uploaded are removed locally. Uploaded ones
     * are marked deleted, saved, and sent through BookPlayer.uploadReadInfo with the book and id.
     * Each mark is also removed from an open EPUB document.
     */
    fun onClickedDeleteBtn() {
        if (list.isNotEmpty()) {
            val mgr = BookPlayer.instance.myLibraryManager!!
            val deletedList = ArrayList<ReadInfoDTO>()
            var bookmarkDeleted = false

            for (dto in list) {
                if (dto.isChecked) {
                    if (!dto.isUploaded) {
                        mgr.deleteReadInfo(dto)
                    } else {
                        dto.isDeleted = true
                        mgr.updateReadInfoDeleted(dto)
                        BookPlayer.uploadReadInfo(book, dto.id)
                    }
                    deletedList.add(dto)
                    if (dto.content != null && epubDocument != null) epubDocument!!.removeScrap(dto.content!!, dto.mark_position, dto.mark_position_end)
                    if (dto.info_type == 1) bookmarkDeleted = true
                }
            }

            if (bookmarkDeleted) { // 북마크가 삭제되었을 경우 북마크 on/off 표시 갱신 용
                // Deleting a bookmark may change whether the current page is bookmarked, so the
                // viewer's indicator is refreshed once after the loop.
                if (epubDocument != null) epubDocument!!.changeBookmark()
                else if (pdfPlayer != null) pdfPlayer!!.changeBookmark()
            }

            // Removal happens after the first loop because removing from list while iterating it
            // with for-in would throw ConcurrentModificationException. Matching is by id in both
            // list and scrapList.
            for (deletedDto in deletedList) {
                val length1 = list.size
                for (j in 0 until length1) {
                    val dto = list[j]
                    if (deletedDto.id == dto.id) {
                        list.removeAt(j)
                        break
                    }
                }
                val length2 = scrapList!!.size
                for (j in 0 until length2) {
                    val dto = scrapList!![j]
                    if (deletedDto.id == dto.id) {
                        scrapList!!.removeAt(j)
                        break
                    }
                }
            }
        }
        adapter!!.notifyDataSetChanged();
    }

    /**
     * getCount reads the outer list directly. That is the same instance passed in as objects, so
     * refills made by initList show up after notifyDataSetChanged.
     */
    private inner class ScrapAdapter(context: Context, layoutResource: Int, objects: ArrayList<ReadInfoDTO>) : ArrayAdapter<ReadInfoDTO>(context, layoutResource, objects) {
        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private val resource: Int = layoutResource

        override fun getCount(): Int {
            return list.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemBinding: ScrapItemBinding
            val rowView: View
            val holder: ScrapViewHolder
            // A recycled row already carries its ScrapViewHolder in its tag. holderPosition is
            // updated on every bind so a finished ThumbnailTask can tell whether the row still
            // shows its position.
            if (convertView == null) {
                itemBinding = ScrapItemBinding.inflate(inflater, parent, false )
                rowView = itemBinding.root
                holder = ScrapViewHolder()
                (rowView as RelativeLayout).tag = holder
            } else {
                itemBinding = ScrapItemBinding.bind(convertView)
                rowView = convertView
                holder = convertView.tag as ScrapViewHolder
            }
            holder.holderPosition = position

            val dto = list[position]

            if (this@ScrapActivity.state == EDIT) {
                itemBinding.checkBox.isChecked = dto.isChecked
                itemBinding.checkBox.visibility = View.VISIBLE
            } else {
                itemBinding.checkBox.visibility = View.GONE
            }
            // The tag and listener are set again on every bind, because a recycled checkbox still
            // points at its previous record.
            itemBinding.checkBox.tag = dto
            itemBinding.checkBox.setOnClickListener { vv -> changeChecked(vv) }

            // Opens the memo editor with request code EDIT, so onActivityResult reloads the
            // records afterwards. The memo area is clickable only in normal mode.
            itemBinding.memo.setOnClickListener {
                val intent = Intent(this@ScrapActivity, MemoActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("book", book)
                intent.putExtra("readInfoDTO", dto)
                startActivityForResult(intent, EDIT)
            }

            if (this@ScrapActivity.state == EDIT) {
                itemBinding.popup.visibility = View.GONE
                itemBinding.memo.isClickable = false
            } else {
                itemBinding.popup.visibility = View.VISIBLE
                itemBinding.memo.isClickable = true
            }

            // Menu ids match the when branches below: 1 is delete for every type, while 2 (color)
            // and 3 (memo) are added only for info_type 2 and 3.
            itemBinding.popup.setOnClickListener {
                val popup = PopupMenu(this@ScrapActivity, itemBinding.popup)
                popup.menu.add(0, 1, 1, getString(R.string.scrap_row_delete))
                if (dto.info_type == 2) {
                    popup.menu.add(0, 2, 2, getString(R.string.change_highlight_color))
                    popup.menu.add(0, 3, 3, getString(R.string.add_memo))
                } else if (dto.info_type == 3) {
                    popup.menu.add(0, 2, 2, getString(R.string.change_highlight_color))
                    popup.menu.add(0, 3, 3, getString(R.string.modify_memo))
                }
                popup.show()
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        1 -> {
                            SafeAlertDialog(this@ScrapActivity)
                                .setTitle(this@ScrapActivity.getString(R.string.scrap_delete_popup_title))
                                .setMessage(this@ScrapActivity.getString(R.string.scrap_delete_popup_message))
                                .setPositiveButton(this@ScrapActivity.getString(com.radaee.viewlib.R.string.confirm),
                                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                        dto.isChecked = true
                                        // Confirming checks this record and reuses the batch
                                        // delete path.
                                        onClickedDeleteBtn()
                                    })
                                .setNegativeButton(this@ScrapActivity.getString(R.string.cancel))
                                { dialog: DialogInterface?, which: Int -> }
                                .show()
                        }
                        2 -> {
                            val colorIntent = Intent(this@ScrapActivity, ScrapColorDialogActivity::class.java)
                            colorIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            colorIntent.putExtra("book", book)
                            colorIntent.putExtra("readInfoDTO", dto)
                            startActivityForResult(colorIntent, EDIT)
                        }
                        3 -> {
                            val memoIntent = Intent(this@ScrapActivity, MemoActivity::class.java)
                            memoIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            memoIntent.putExtra("book", book)
                            memoIntent.putExtra("readInfoDTO", dto)
                            startActivityForResult(memoIntent, EDIT)
                        }
                    }
                    // Returning false reports the menu click as not consumed.
                    false
                }
            }

            // The memo area is hidden unless the record is type 3. The icon follows the highlight
            // color, except that bookmarks (type 1) use the bookmark icon.
            itemBinding.memo.visibility = View.GONE
            if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW) {
                itemBinding.highlighterPen.setImageResource(R.drawable.viewer_scrap_color_1)
            } else if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_RED) {
                itemBinding.highlighterPen.setImageResource(R.drawable.viewer_scrap_color_2)
            } else if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_GREEN) {
                itemBinding.highlighterPen.setImageResource(R.drawable.viewer_scrap_color_3)
            } else if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_BLUE) {
                itemBinding.highlighterPen.setImageResource(R.drawable.viewer_scrap_color_4)
            } else if (dto.color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) {
                itemBinding.highlighterPen.setImageResource(R.drawable.viewer_scrap_color_5)
            }
            if (dto.info_type == 1) {
                itemBinding.highlighterPen.setImageResource(R.drawable.scrap_bookmark)
            } else if (dto.info_type == 3) {
                itemBinding.memo.visibility = View.VISIBLE
                itemBinding.memoText.text = dto.memo
            }
            // EPUB shows page/total and a percentage, with the page capped at total, and a
            // blinking label while either number is zero. Example: page_num 125 of 300 gives
            // "125/300" plus the percentage from BookPlayer.amendBookPercentage.
            var page = ""
            if (epubDocument != null) {
                if (dto.page_num == 0 || totalPage == 0) {
                    page = getString(R.string.calculating_scrap_page)
                    itemBinding.page.animation = AnimationUtils.loadAnimation(this@ScrapActivity, R.anim.blink)
                } else {
                    val percentageStr = BookPlayer.amendBookPercentage(dto.page_num, totalPage).toInt().toString()
                    page = "${Math.min(dto.page_num, totalPage)}/$totalPage ($percentageStr%)"
                    itemBinding.page.animation = null
                }
            } else if (pdfPlayer != null) {
                // For PDF, mark_position is a zero-based page index. Index 9 of 200 pages shows as
                // "10/200". With neither viewer, mark_progress is shown as a whole-number percent.
                val percentageStr = BookPlayer.amendBookPercentage(dto.mark_position.toInt() + 1 , pdfPlayer!!.getPageCount()).toInt().toString()
                page = "${dto.mark_position + 1}/${pdfPlayer!!.getPageCount()} ($percentageStr%)"
            } else {
                page = "${dto.mark_progress!!.toFloat().toInt()}%"
            }
            itemBinding.page.text = page
            itemBinding.date.text = dto.mark_time

            if (epubDocument != null) {
                itemBinding.thumbnail.visibility = View.GONE
                itemBinding.str.text = dto.mark_string
            } else if (pdfPlayer != null) {
                itemBinding.str.visibility = View.GONE
                // Posting defers rendering until the row is laid out, so thumbnail.height, which
                // sizes the bitmap, is known.
                itemBinding.thumbnail.post {
                    ThumbnailTask(position, dto.mark_position.toInt(), itemBinding, holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            } else {
                itemBinding.thumbnail.visibility = View.GONE
                itemBinding.str.text = ""
            }

            // Text that already ends in a newline gets no bottom padding. Otherwise 8dp is
            // converted to pixels, rounded half up: at density 2.75 that is 22.5, stored as 22.
            if (itemBinding.str.visibility == View.VISIBLE) {
                val memoStr = itemBinding.str.text.toString()
                if (memoStr.endsWith("\n")) {
                    itemBinding.str.setPadding(0, 0, 0, 0)
                } else {
                    val paddingDp = 8
                    val density = resources.displayMetrics.density
                    val paddingPixel = (paddingDp * density + 0.5f).toInt()
                    itemBinding.str.setPadding(0, 0, 0, paddingPixel)
                }
            }
            return rowView
        }
    }

    /**
     * Keeps the thumbnail invisible while the PDF page image is rendered on the thread pool.
     */
    private inner class ThumbnailTask(private val position: Int, private val markPosition: Int, private val itemBinding: ScrapItemBinding, private val scrapViewHolder: ScrapViewHolder) : AsyncTask<Void, Void, Bitmap>() {
        override fun onPreExecute() {
            itemBinding.thumbnail.visibility = View.INVISIBLE
        }

        override fun doInBackground(vararg params: Void): Bitmap? {
            return pdfPlayer!!.getScrapThumbnailBitmap(markPosition, itemBinding.thumbnail.height)
        }

        override fun onPostExecute(result: Bitmap?) {
            // The result is applied only if the recycled row still shows the position this task
            // started for, so a late bitmap never lands on another record's row.
            if (scrapViewHolder.holderPosition == position) {
                itemBinding.thumbnail.setImageBitmap(result)
                itemBinding.thumbnail.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Holds only the last position bound to a row view.
     */
    private class ScrapViewHolder {
        var holderPosition = 0
    }

    /**
     * Newest first, by comparing mark_time text in reverse.
     */
    private inner class DescendingDate : Comparator<ReadInfoDTO> {
        override fun compare(r1: ReadInfoDTO, r2: ReadInfoDTO): Int {
            return r2.mark_time!!.compareTo(r1.mark_time!!)
        }
    }

    private inner class AscendingDate : Comparator<ReadInfoDTO> {
        override fun compare(r1: ReadInfoDTO, r2: ReadInfoDTO): Int {
            return r1.mark_time!!.compareTo(r2.mark_time!!)
        }
    }

    /**
     * Compares page indexes after conversion to Int.
     */
    private inner class AscendingPdfPage : Comparator<ReadInfoDTO> {
        override fun compare(r1: ReadInfoDTO, r2: ReadInfoDTO): Int {
            return r1.mark_position.toInt().compareTo(r2.mark_position.toInt())
        }
    }

    /**
     * Orders by spine index first, then by position inside the same spine item.
     */
    private inner class AscendingEpubPage : Comparator<ReadInfoDTO> {
        override fun compare(r1: ReadInfoDTO, r2: ReadInfoDTO): Int {
            if(r1.content_order < r2.content_order) return -1
            else if(r1.content_order > r2.content_order) return 1
            else return r1.mark_position.toInt().compareTo(r2.mark_position.toInt())
        }
    }

    /**
     * EDIT is also the request code for the child activities. HIGHLIGHT_* values are color-strip
     * indices that initList maps to ViewerEnvironment colors.
     */
    companion object {
        const val NORMAL = 0 // main state
        const val EDIT = 1 // edit state
        const val SCRAP = 0 // 전체 tab
        const val BOOKMARK = 1 // 북마크 tab
        const val HIGHLIGHTER_PEN = 2 // 하이라이트펜 tab
        const val MEMO = 3 // 메모 tab
        const val SCRAP_SORT_NEW = 0 // 최신순 정렬
        const val SCRAP_SORT_OLD = 1 // 과거순 정렬
        const val SCRAP_SORT_PAGE = 2 // 페이지순 정렬
        private const val HIGHLIGHT_ALL = 0
        private const val HIGHLIGHT_YELLOW = 1
        private const val HIGHLIGHT_RED = 2
        private const val HIGHLIGHT_GREEN = 3
        private const val HIGHLIGHT_BLUE = 4
        private const val HIGHLIGHT_UNDERLINE = 5
    }
}
