/*
 * Lets the user search the open PDF or EPUB book, lists the hits, and returns to the matching
 * viewer. A query starts a search through the PDF player on a new thread or through the EPUB
 * document, and both report hits through the callback methods. These build SearchResult entries
 * and post them through postHandler, so hits are added to list only on the UI thread. Every
 * callback returns the shared flag searchContinue, which stopSearchThread clears to ask the engine
 * to stop. Leaving by back or by picking a hit stores the query and the result list in a "search"
 * bundle, which loadPreviousSearch reads back on the next launch.
 */
package com.melveto.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.IntentDataHolder
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivitySearchBinding
import com.melveto.bookplayer.databinding.SearchItemBinding
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.SearchContext
import com.melveto.epubreader.SearchResult
import com.melveto.epubreader.SearchResultCallback
import com.melveto.pdfreader.PdfPlayer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Acts as its own list click listener and as the search callback for both book engines, so every
 * hit arrives through the receiveResult and onSearchResult overrides below.
 */
class SearchActivity : AppCompatActivity(), OnItemClickListener, SearchResultCallback {
    private var query: String? = null
    private var epubDocument: EpubDocument? = null
    /**
     * Created on the first EPUB search and reused afterwards, so its quotation window and colour
     * settings are applied only once.
     */
    private var searchCtx: SearchContext? = null
    private var pdfPlayer: PdfPlayer? = null
    private lateinit var postHandler: Handler
    /**
     * Shared with SearchAdapter, which reads it directly for its count and rows, so any change
     * must be followed by notifyDataSetChanged on the UI thread.
     */
    private lateinit var list: ArrayList<SearchResult>
    private var adapter: SearchAdapter? = null
    /**
     * Returned to the engine from every result callback and also decides in onFinishedSearch
     * whether the end of a search is reported as finished or only hides the progress bar.
     */
    private var searchContinue = false
    /**
     * Set only after a search finishes normally; while it is false, pressing search again with the
     * same text starts a new search.
     */
    private var isSearchOk = false
    private var searchProcess: SearchProcess? = null
    private var searchThread: Thread? = null
    /**
     * Running total of page counts reported by receiveResult, used to turn a per-content page into
     * a page of the whole book.
     */
    private var totalPageCount = 0
    private lateinit var binding: ActivitySearchBinding
    /**
     * Closes at once when neither a PDF player nor an EPUB document is open, since every later
     * step needs one of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        postHandler = Handler()
        pdfPlayer = BookPlayer.instance.pdfPlayer
        epubDocument = BookPlayer.instance.epubDocument
        if (pdfPlayer == null && epubDocument == null) {
            finish()
            return
        }
        // Must be created before loadPreviousSearch, which fills this list.
        list = ArrayList()
        intent?.let {
            loadPreviousSearch(it.getBundleExtra("search"))
            val query = it.getStringExtra("query")
            // A "query" extra that differs from the restored query wins, and the restored hits are
            // dropped because they belong to the old text.
            if (query != null && query != this@SearchActivity.query) {
                this@SearchActivity.query = query
                list.clear()
            }
        }
        // The edge views are nullable bindings, so they are present only in some layouts; tapping
        // one closes the screen without returning to a viewer.
        binding.top?.setOnClickListener {
            finish()
        }
        binding.bottom?.setOnClickListener {
            finish()
        }
        binding.left?.setOnClickListener {
            finish()
        }
        binding.right?.setOnClickListener {
            finish()
        }
        binding.searchMenu.backBtn.setOnClickListener{
            onBackPressed()
        }
        // Always returns true, so the editor action is consumed even when it is not the search
        // action.
        binding.searchSearchbar.queryEdt.setOnEditorActionListener(
            OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val value = binding.searchSearchbar.queryEdt.text.toString().trim()
                    if (value.isNotEmpty()) {
                        // Skips the search only when the same text already finished, so an
                        // interrupted search can be rerun by pressing search again.
                        if (query == null || query != value || !isSearchOk) {
                            query = value
                            startSearchThread()
                        }
                    } else {
                        BookPlayer.showToast(
                            this@SearchActivity,
                            getString(R.string.search_query_limit),
                            Toast.LENGTH_SHORT
                        )
                    }
                }

                true
            })
        binding.searchTab.koreanDicBtn.setOnClickListener {
            val query = binding.searchSearchbar.queryEdt.text.toString()
            // Uses the untrimmed text and needs at least two characters, unlike the query button,
            // which trims and accepts one; the text is URL-encoded before it is put into the
            // external search address.
            if (query.length > 1) {
                try {
                    openBrowserIntent(
                        "http://m.krdic.naver.com/search/all/0/" + URLEncoder.encode(
                            query,
                            "utf-8"
                        ) + "/?format=HTML&isMobile=true"
                    )
                } catch (ignored: UnsupportedEncodingException) {
                }
            }
        }
        binding.searchTab.englishDicBtn.setOnClickListener {
            val query = binding.searchSearchbar.queryEdt.text.toString()
            if (query.length > 1) {
                try {
                    openBrowserIntent(
                        "http://m.endic.naver.com/search.nhn?searchOption=all&query=" + URLEncoder.encode(
                            query,
                            "utf-8"
                        )
                    )
                } catch (ignored: UnsupportedEncodingException) {
                }
            }
        }
        binding.searchTab.encyclopediaBtn.setOnClickListener {
            val query = binding.searchSearchbar.queryEdt.text.toString()
            if (query.length > 1) {
                try {
                    openBrowserIntent(
                        "http://ko.m.wikipedia.org/wiki/" + URLEncoder.encode(
                            query,
                            "utf-8"
                        )
                    )
                } catch (ignored: UnsupportedEncodingException) {
                }
            }
        }
        binding.searchSearchbar.queryBtn.setOnClickListener { onClickedQueryBtn() }
        initAdapter()
        // Puts the restored or passed query back into the box without starting a search; the
        // previous hits come from the restored list.
        if (query != null) {
            binding.searchSearchbar.queryEdt.setText(query)
        }
    }

    /**
     * Stops any running search, then reopens the PDF or EPUB viewer with the saved query and hits
     * rather than only finishing, so the viewer can keep the search state.
     */
    override fun onBackPressed() {
        stopSearchThread()
        val intent: Intent = if (pdfPlayer != null) {
            Intent(this@SearchActivity, PdfViewerActivity::class.java)
        } else {
            Intent(this@SearchActivity, Epub30ViewerActivity::class.java)
        }
        saveSearchData(intent)
        startActivity(intent)
        finish()
    }

    /**
     * A configuration change stops the search and does not restart it; isSearchOk stays false, so
     * the same query can be searched again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        stopSearchThread()
    }

    /**
     * Binds the adapter to list once; later calls only show the list again and refresh it.
     */
    private fun initAdapter() {
        if (adapter == null) {
            adapter = SearchAdapter(this@SearchActivity, R.layout.search_item, list)
            binding.searchList.adapter = adapter
            binding.searchList.onItemClickListener = this
        } else {
            binding.searchList.visibility = View.VISIBLE
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun loadPreviousSearch(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            query = bundle.getString("query")
            val dataId = bundle.getString("searchListId")
            // The id names a list stored earlier by saveSearchData; when it resolves to nothing,
            // the current hits are kept.
            val holder = IntentDataHolder.getDataHolder(dataId) as ArrayList<SearchResult>?
            if (holder != null) {
                list.clear()
                list.addAll(holder)
            }
        }
    }

    private fun saveSearchData(intent: Intent) {
        val bundle = Bundle()
        bundle.putString("query", query)
        // Stores the live list object under a new id, and only that id string travels in the
        // bundle.
        bundle.putString("searchListId", IntentDataHolder.setDataHolder(list))
        intent.putExtra("search", bundle)
    }

    /**
     * The order matters: stopSearchThread sets searchContinue to false, so it must be set back to
     * true after the stop, or the new search would be told to stop at its first hit.
     */
    @Synchronized
    private fun startSearchThread() {
        isSearchOk = false
        hideSoftKeyboard()
        stopSearchThread()
        showSearchStarted()
        searchContinue = true
        totalPageCount = 0
        list.clear()
        adapter?.notifyDataSetChanged()
        if (pdfPlayer != null) {
            // The PDF search runs on its own thread, so its onSearchResult calls arrive off the UI
            // thread and rely on addList posting.
            Thread { pdfPlayer!!.search(query, this@SearchActivity) }.start()
        } else {
            if (searchCtx == null) {
                searchCtx = SearchContext()
                // Each quotation keeps 6 characters before the match and 100 after; the highlight
                // colour has alpha 71 of 255, so it is translucent.
                searchCtx!!.qutationBeforeCharCount = 6
                searchCtx!!.qutationAfterCharCount = 100
                searchCtx!!.isSaveSearchData = false
                searchCtx!!.searchColor = Color.argb(71, 238, 28, 36)
            }
            // Clears the document's stored hits from the last search before a new one begins.
            epubDocument!!.clearSearchDatas()
            epubDocument!!.search(query!!, searchCtx!!, this)
        }
    }

    @Synchronized
    private fun stopSearchThread() {
        binding.loadingProgress.visibility = View.GONE
        // When a SearchProcess is set, only its flag is cleared and the engines are not told to
        // stop; otherwise the flag is cleared and the active engine is asked to stop.
        if (searchProcess != null) {
            searchProcess!!.stopSearch()
            searchProcess = null
        } else {
            searchContinue = false
            if (pdfPlayer != null) {
                pdfPlayer!!.stopSearch()
            } else if (epubDocument != null) {
                epubDocument!!.stopSearch()
            }
        }
        searchThread = null
    }

    private fun hideSoftKeyboard() {
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        }
    }

    private fun openBrowserIntent(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Same check as the editor's search action, but it also runs on a button tap.
     */
    private fun onClickedQueryBtn() {
        val value = binding.searchSearchbar.queryEdt.text.toString().trim()
        if (value.isNotEmpty()) {
            if (query == null || query != value || !isSearchOk) {
                query = value
                startSearchThread()
            }
        } else {
            BookPlayer.showToast(
                this@SearchActivity,
                getString(R.string.search_query_limit),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * Stops the search before leaving so that no more hits are posted into list after the screen
     * finishes.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val sr = adapter!!.getItem(position)!!
        stopSearchThread()
        if (pdfPlayer != null) {
            val bundle = Bundle()
            bundle.putString("query", query)
            bundle.putString("searchListId", IntentDataHolder.setDataHolder(list))
            // PDF result pages are stored as 1-based, so 1 is subtracted to give the player a
            // 0-based page, together with the match rectangles and a bundle carrying the query and
            // list id.
            pdfPlayer!!.moveSearchResult(sr.pageNum - 1, sr.rectList, bundle)
        } else {
            epubDocument!!.loadSearch(sr.fileName, sr.objectCount, query!!)
            val intent = Intent(this@SearchActivity, Epub30ViewerActivity::class.java)
            saveSearchData(intent)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Posting keeps list changes on the UI thread, and the handler's in-order queue keeps hits in
     * the order they were reported.
     */
    private fun addList(re: SearchResult) {
        postHandler.post {
            list.add(re)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * For example, a hit on page 37 of 250 gives 37 / 250 × 100 = 14.8, which is shown as "15%";
     * callers pass only positive totals.
     */
    private fun calcPercentage(totalPage: Int) {
        postHandler.post {
            for (result in list) {
                result.percentage =
                    (result.pageNum / totalPage.toFloat() * 100).roundToInt().toString() + "%"
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showSearchStarted() {
        binding.loadingProgress.visibility = View.VISIBLE
        binding.emptySearch.visibility = View.GONE
    }

    /**
     * Posted after the hits, so every hit reported earlier is already in list when emptiness is
     * checked.
     */
    private fun showSearchFinished() {
        postHandler.post {
            isSearchOk = true
            binding.loadingProgress.visibility = View.GONE
            BookPlayer.showToast(
                this@SearchActivity,
                getString(R.string.end_search),
                Toast.LENGTH_SHORT
            )
            if (list.isEmpty()) {
                binding.emptySearch.visibility = View.VISIBLE
            }
        }
    }

    private fun hideProgress() {
        postHandler.post {
            binding.loadingProgress.visibility = View.GONE
        }
    }

    /**
     * A pageNum of -1 with a positive totalPage reports one content's page count; any pageNum of 0
     * or more is a hit in the content named by content.
     */
    override fun receiveResult(
        content: String,
        totalPage: Int,
        pageNum: Int,
        objectCount: Long,
        quotation: String
    ): Boolean {
        if (totalPage > 0 && pageNum == -1) {
            totalPageCount += totalPage
        }
        if (pageNum > -1) {
            val sr = SearchResult()
            sr.fileName = content
            // Assumes the count for this content was already added; for example, 30 earlier pages
            // plus a 12-page content give totalPageCount 42, and a hit at page 5 becomes 42 − 12 +
            // 5 = 35.
            sr.pageNum = totalPageCount - totalPage + pageNum
            sr.objectCount = objectCount
            sr.qutation = quotation
            addList(sr)
        }
        return searchContinue
    }

    /**
     * PDF hit callback; order is the 1-based index of this match within its quotation and picks
     * which occurrence the adapter highlights.
     */
    override fun onSearchResult(
        pageNum: Int,
        quotation: String,
        rectList: ArrayList<FloatArray?>?,
        order: Int
    ): Boolean {
        val sr = SearchResult()
        // Converts the engine's 0-based page into the 1-based number shown in the list.
        sr.pageNum = pageNum + 1
        sr.qutation = quotation
        sr.rectList = rectList
        sr.order = order
        addList(sr)
        return searchContinue
    }

    /**
     * EPUB hit callback; the book page is the pages before this content plus the hit's page inside
     * it.
     */
    override fun onSearchResult(
        content: String,
        objectCount: Long,
        quotation: String
    ): Boolean {
        val document = epubDocument!!
        val totalPageCount = document.sumPageCountBefore(content!!)
        val itemPage: Int = if (document.isScrollView) {
            val pt = document.getPoint(content, objectCount)
            val rHeight = document.viewRect!!.height()
            // Ceiling division of the hit's vertical position by the view height; for example,
            // position 2500 with height 1000 gives 2 + 1 = 3, while 2000 gives exactly 2.
            pt / rHeight + if (pt % rHeight > 0) 1 else 0
        } else {
            document.getPage(content, objectCount)
        }
        val sr = SearchResult()
        sr.fileName = content
        // For example, 40 pages before the content and itemPage 3 give page 44.
        sr.pageNum = totalPageCount + itemPage + 1
        sr.objectCount = objectCount
        sr.qutation = quotation
        addList(sr)
        return searchContinue
    }

    override fun onFinishedSearch() {
        if (searchContinue) {
            // The EPUB search reports no page totals, so the hits' percentages come from the book's.
            epubDocument?.totalPageCount?.let { if (it > 0) calcPercentage(it) }
            showSearchFinished()
        } else {
            // A stopped search only hides the progress bar, with no toast and no empty view, and
            // isSearchOk stays false.
            hideProgress()
        }
    }

    /**
     * Resets the shared search state and ends through the same finish or hide paths as the engine
     * callbacks, using searchContinue as its stop flag.
     */
    private inner class SearchProcess : Runnable {
        override fun run() {
            searchContinue = true
            totalPageCount = 0
            list.clear()
            if (searchContinue && totalPageCount != 0) {
                calcPercentage(totalPageCount)
            }
            if (searchContinue) showSearchFinished() else hideProgress()
        }

        fun stopSearch() {
            searchContinue = false
        }
    }

    /**
     * Rows come from the activity's list rather than the adapter's own copy, so getCount and
     * getView always match what the callbacks posted.
     */
    private inner class SearchAdapter(
        context: Context,
        private val resource: Int,
        objects: ArrayList<SearchResult>
    ) : ArrayAdapter<SearchResult>(context, resource, objects) {
        private val inflater: LayoutInflater =
            context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return list!!.size
        }

        /**
         * Reuses a recycled row by binding SearchItemBinding to it again instead of inflating a
         * new one.
         */
        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            val holder: SearchItemBinding
            if (v == null) {
                holder = SearchItemBinding.inflate(inflater,parent,false)
                v = holder.root
            } else {
                holder = SearchItemBinding.bind(v)
            }
            val sr = list[position]
            if (sr.percentage != null) {
                holder.percentage.text = ""+sr.percentage
            } else {
                holder.percentage.text = ""
            }
            val document = epubDocument
            // In two-page view, the stored single page number is shown through the document's
            // two-page conversion.
            if (document != null && document.isTwoPageView) {
                holder.page.text =
                    "" + document.calcPageNumToTwoPageView(sr.pageNum)
            } else {
                holder.page.text = ""+sr.pageNum
            }
            var ss: Spannable
            if (sr.qutation != null) {
                ss = SpannableString(sr.qutation)
                if (pdfPlayer != null) {
                    // The query is quoted so that regex characters in it match literally, and both
                    // strings are lowercased in the default locale so that matching ignores case.
                    val pattern = Pattern.compile(Pattern.quote(query!!.lowercase(Locale.getDefault())))
                    val matcher = pattern.matcher(sr.qutation!!.lowercase(Locale.getDefault()))
                    // Highlight the match whose 1-based position equals the result's order
                    var i = 0
                    while (matcher.find()) {
                        i++
                        if (i == sr.order) {
                            ss.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(this@SearchActivity, R.color.search_result)
                                ),
                                matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            break
                        }
                    }
                } else {
                    // EPUB rows highlight only the first case-insensitive match, with a span as
                    // long as the query; when there is no match, the quotation is shown plain.
                    val idx =
                        sr.qutation!!.lowercase(Locale.getDefault())
                            .indexOf(query!!.lowercase(Locale.getDefault()))
                    if (idx >= 0) {
                        val fcs = ForegroundColorSpan(
                            ContextCompat.getColor(this@SearchActivity, R.color.search_result)
                        )
                        ss.setSpan(
                            fcs,
                            idx,
                            idx + query!!.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } else {
                ss = SpannableString("")
            }
            holder.qutation.text = ss
            return v!!
        }
    }
}
