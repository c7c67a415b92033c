/*
 * Shows one page of a book shelf, a serial, a series or a search result in a RecyclerView, and
 * handles paging, edit-mode selection, deletion, lock passwords, info dialogs and home-screen
 * shortcuts for the shown items. The host activity owns a ListPageInfo (state, page number, start
 * offset, total, query, serialDTO) that this fragment reads and rewrites. refreshBookList and
 * loadPage pick one of four loaders by that state; each loader queries MyLibraryManager for
 * ITEM_COUNT_PER_PAGE items, and appendPending wraps them with loading rows before the adapter is
 * notified. The adapter is built by displayListOrGrid from onCreateView and on configuration
 * change, and refreshBookList does nothing while no adapter exists. The mask and isSelectAll flags
 * go into each query and are reset by paging, clearing and deletion.
 */
package com.melveto.ui

import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.DialogBookLockBinding
import com.melveto.bookplayer.databinding.FragmentBookListBinding
import com.melveto.hyoyeon.job.SwipeBookShelf
import com.melveto.mylibrary.Asc
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.Sort
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.PendingDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItem
import com.melveto.widget.SafeAlertDialog
import com.melveto.widget.WidgetProvider
import org.json.JSONException
import java.io.File

class BookListFragment : Fragment() {
    /**
     * Layout codes passed to listingByDevice. gridListingByDevice acts only on the phone code, and
     * displayListOrGrid passes that code for thumbnail mode on every device.
     */
    private val DEVICE_IS_TABLET = 1
    private var DEVICE_IS_PHONE = 0
    private lateinit var pref: Preference
    private lateinit var sort: Sort
    private lateinit var asc: Asc
    /**
     * Set at the start of loadPage and cleared at its end, so a call made while a page is loading
     * returns at once.
     */
    private var isPending = false
    /**
     * Passed to every list query. The select-all handlers set it true before refreshing, while
     * paging, clear, clearEditMode and a non-emptying delete set it back to false.
     */
    private var mask = false
    /**
     * Toggled by the select-all button and passed to the queries with mask. Paging, clear, the
     * cancel button and deletion reset it.
     */
    private var isSelectAll = false
    /**
     * Shelf whose downloads and count are loaded. It stays unchanged, starting at 0, when the
     * preference holds the literal default shelf name. It becomes 0 when no shelf with the stored
     * name is found.
     */
    private var bookshelfId: Long = 0
    private var _binding: FragmentBookListBinding? = null
    /**
     * Non-null view of _binding. Reading it after onDestroy clears _binding throws, which is why
     * refreshBookList checks _binding before scrolling.
     */
    private val binding get() = _binding!!
    /**
     * The single list every adapter renders: listingByDevice and gridListingByDevice hand this
     * same instance to each new adapter. After the view exists it is cleared and refilled in
     * place, never replaced.
     */
    private var bookList: ArrayList<ListItem> = ArrayList()
    private lateinit var myLibraryManager: MyLibraryManager

    private lateinit var bookShelfActivity: BookShelfActivity

    /**
     * Null until displayListOrGrid builds an adapter. refreshBookList skips the whole reload while
     * it is null.
     */
    private var bookListAdapter: RecyclerView.Adapter<*>? = null
    private lateinit var bookListLayoutManager: RecyclerView.LayoutManager

    /**
     * The decoration last added to the RecyclerView, kept so a layout switch can remove it before
     * adding another. Without the removal, the offsets of several decorations would add up.
     */
    private var bookItemDecoration: BookItemDecoration? = null
    /**
     * Detail link for the current serial or series, rebuilt by detailPageMaker on each serial or
     * series load and read through getDetailPageUrl. It keeps its previous value when the service
     * type matches no branch.
     */
    private var detailPageUrl = ""
    private lateinit var animation: Animation
    /**
     * The next refreshBookList plays push_left_in for 1 and push_right_in for 2, then resets this
     * to 0 so the animation plays only once.
     */
    private var swipeDirection = 0
    /**
     * Count of checked items while editing. Each change is reported to the activity through
     * editCountReset.
     */
    private var editSelectCount = 0
    private lateinit var gestureDetector: GestureDetector

    /**
     * Casts the host to BookShelfActivity. Attaching to any other activity throws
     * ClassCastException here, and the rest of the class relies on this reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        bookShelfActivity = context as BookShelfActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mask = false
        isSelectAll = false
        // Both singletons are read with !!, so creating the fragment throws if the library manager
        // or the preference is not set up yet.
        myLibraryManager = BookPlayer.instance.myLibraryManager!!
        bookList = ArrayList()
        pref = BookPlayer.instance.preference!!
        // The detector is built here, before onCreateView registers the touch listener that uses
        // it. It passes swipes on the list to SwipeBookShelf for the activity.
        gestureDetector = GestureDetector(SwipeBookShelf(bookShelfActivity))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentBookListBinding.inflate(inflater, container, false)

        binding.bookListView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            // Each touch is offered to the swipe detector first. When it returns true, the
            // RecyclerView intercepts the rest of the gesture, which then goes to the empty
            // onTouchEvent instead of the item views.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(e)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        })
        // Builds the layout manager and adapter for the saved list or thumbnail mode. Until this
        // runs, refreshBookList has no adapter and does nothing.
        displayListOrGrid(pref.isListOrThumnail)

        return binding.root
    }

    /**
     * Resolves the shelf id from the stored shelf name; in the lifecycle this runs before onResume
     * loads the list. The literal default shelf name is skipped, which leaves bookshelfId as it
     * was.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val pref = BookPlayer.instance.preference!!
        val bookshelfName = pref.bookshelfName
        if ("기본책장" != bookshelfName) {
            val bookshelf = myLibraryManager.getBookshelf(bookshelfName)
            bookshelfId = bookshelf?.id ?: 0
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads the current page, recounts the total and scrolls
        // back to the top.
        refreshBookList(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view binding. Any binding read after this point throws.
        _binding = null
    }

    /**
     * Rebuilds bookList for the page described by the activity's ListPageInfo, then notifies the
     * adapter. The loaders run with isCalcCount true, so the total is recounted and the page is
     * clamped against it. For example, if deletions leave 100 items while page 1 was shown, the
     * page count becomes 1 and pageNum drops to 0. With resetPosition, the list first scrolls to
     * the top if a view exists.
     */
    fun refreshBookList(resetPosition: Boolean) {
        if (resetPosition && _binding != null) {
            binding.bookListView.scrollToPosition(0)
        }
        val listPageInfo = bookShelfActivity.listPageInfo
        if (listPageInfo != null && bookListAdapter != null) {
            // Cleared first because the loaders only append to bookList.
            bookList.clear()
            // 0/1: 책, 2/3: 연재, 4/5: 시리즈, 6/7: 검색 (홀수는 편집 모드)
            when (listPageInfo.state) {
                0, 1 -> refreshDownloadList(true)
                2, 3 -> refreshSerialList(true)
                4, 5 -> refreshSeriesList(true)
                6, 7 -> refreshSearchList(true)
            }
            if (swipeDirection == 1) {
                animation = AnimationUtils.loadAnimation(
                    binding.bookListView.context,
                    R.anim.push_left_in
                )
                // Setting the view's animation starts it on the next draw. swipeDirection is reset
                // so a later refresh does not replay it.
                binding.bookListView.animation = animation
                swipeDirection = 0
            } else if (swipeDirection == 2) {
                animation = AnimationUtils.loadAnimation(
                    binding.bookListView.context,
                    R.anim.push_right_in
                )
                binding.bookListView.animation = animation
                swipeDirection = 0
            }
            // A full data-set notification is needed because the adapter holds this same bookList,
            // which was refilled in place.
            bookListAdapter!!.notifyDataSetChanged()
            bookShelfActivity.onChangedBookShelfName()
        }
    }

    /**
     * Loads one page of the current shelf's downloads using the default sort from preferences.
     * Sort.RENTAL, RENTAL_10, TITLE, AUTHOR, PUBLISHER and EXPIRE_DATE run ascending, and
     * DOWNLOAD, LAST_READ and ORDER_TIME run descending. Any other sort runs ascending. With
     * isCalcCount the shelf is recounted and the page clamped. loadPage passes false because it
     * has already moved the page.
     */
    private fun refreshDownloadList(isCalcCount: Boolean) {
        val listPageInfo = bookShelfActivity.listPageInfo
        // sort
        val pref = BookPlayer.instance.preference!!
        sort = pref.defaultSort
        // asc
        asc = when (sort) {
            Sort.RENTAL, Sort.RENTAL_10, Sort.TITLE, Sort.AUTHOR, Sort.PUBLISHER, Sort.EXPIRE_DATE -> Asc.Asending
            Sort.DOWNLOAD, Sort.LAST_READ, Sort.ORDER_TIME -> Asc.Descending
            else -> Asc.Asending
        }
        // total & paging
        if (isCalcCount) {
            listPageInfo.total = myLibraryManager.getBookCount(bookshelfId)
            // A move of 0 keeps the current page but clamps it to the fresh total, then recomputes
            // start and the loading-row flags.
            calcPageVariables(listPageInfo, 0)
        }
        // book list
        val readBook = pref.isReadBookYn
        // readBook is read from preferences and passed to the query unchanged.
        val list =
            myLibraryManager.getBookList(
                bookshelfId,
                sort,
                asc,
                listPageInfo.start,
                ITEM_COUNT_PER_PAGE,
                mask,
                isSelectAll,
                readBook
            )
        // Loading rows are added before or after the page when calcPageVariables found pages in
        // that direction.
        appendPending(list)
    }

    /**
     * Same flow as refreshDownloadList, but for the entries of the serial in
     * listPageInfo.serialDTO, which must be non-null or the !! throws. The sort direction is
     * chosen by the sort's ordinal rather than its name, so reordering the Sort enum changes the
     * direction. detailPageUrl is also rebuilt before the loading rows are added.
     */
    private fun refreshSerialList(isCalcCount: Boolean) {
        val listPageInfo = bookShelfActivity.listPageInfo
        // setting preference
        val pref = BookPlayer.instance.preference!!
        sort = pref.defaultSerialSort
        // asc: Sort 순서값 기준으로 정렬 방향을 정한다.
        asc = when (sort.ordinal) {
            3, 15, 6 -> Asc.Asending
            1, 2, 0, 7 -> Asc.Descending
            else -> Asc.Asending
        }
        // total & paging
        if (isCalcCount) {
            listPageInfo.total = myLibraryManager.getSerialCount(listPageInfo.serialDTO!!.id)
            calcPageVariables(listPageInfo, 0)
        }
        // book list
        val readBook = pref.isReadBookYn
        val list =
            myLibraryManager.getSerialList(
                listPageInfo.serialDTO!!.id,
                sort,
                asc,
                listPageInfo.start,
                ITEM_COUNT_PER_PAGE,
                mask,
                isSelectAll,
                readBook
            )
        // detailPageMaker also dereferences serialDTO, so it relies on the same non-null
        // precondition.
        detailPageMaker(listPageInfo)
        appendPending(list)
    }

    /**
     * Same as refreshSerialList, but lists the series entries under the serialDTO id and uses a
     * different ordinal table. Ordinal 7 runs descending for serials but ascending here, and
     * ordinal 10 runs descending here but ascending for serials.
     */
    private fun refreshSeriesList(isCalcCount: Boolean) {
        val listPageInfo = bookShelfActivity.listPageInfo
        // setting preference
        val pref = BookPlayer.instance.preference!!
        sort = pref.defaultSeriesSort
        // asc: Sort 순서값 기준으로 정렬 방향을 정한다.
        asc = when (sort.ordinal) {
            3, 9, 15 -> Asc.Asending
            10, 1, 2, 0 -> Asc.Descending
            else -> Asc.Asending
        }
        // total & paging
        if (isCalcCount) {
            listPageInfo.total = myLibraryManager.getSeriesCount(listPageInfo.serialDTO!!.id)
            calcPageVariables(listPageInfo, 0)
        }
        // book list
        val readBook = pref.isReadBookYn
        val list =
            myLibraryManager.getSeriesList(
                listPageInfo.serialDTO!!.id,
                sort,
                asc,
                listPageInfo.start,
                ITEM_COUNT_PER_PAGE,
                mask,
                isSelectAll,
                readBook
            )
        detailPageMaker(listPageInfo)
        appendPending(list)
    }

    // 목록 앞뒤에 로딩 표시 항목을 붙인다.
    private fun <T : ListItem> appendPending(list: ArrayList<T>?) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (list != null) {
            if (listPageInfo.isPendingPrev) {
                bookList.add(0, PendingDTO(-1, "로딩중 입니다."))
            }
            bookList.addAll(list)
            if (listPageInfo.isPendingNext) {
                bookList.add(PendingDTO(Int.MAX_VALUE, "로딩중 입니다."))
            }
        }
    }

    /**
     * Going one level deeper restarts at page 0 with no selection, through clear.
     */
    fun intoDepth() {
        clear()
    }

    /**
     * Reloads and scrolls to the top. Unlike intoDepth, it keeps the stored page number and
     * selection flags, and refreshBookList then clamps the page against the new total.
     */
    fun outDepth() {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (listPageInfo != null) {
            refreshBookList(true)
        }
    }

    /**
     * Switches the state between the browsing and editing value of the same list type. For
     * example, 2 becomes 3 when editing starts and 3 becomes 2 when it ends. A state already in
     * the target mode is left as is. The reload keeps the scroll position.
     */
    fun onChangeEdit(isEdit: Boolean) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (isEdit) {
            when (listPageInfo.state) {
                0 -> listPageInfo.state = 1
                2 -> listPageInfo.state = 3
                4 -> listPageInfo.state = 5
                6 -> listPageInfo.state = 7
            }
        } else {
            when (listPageInfo.state) {
                1 -> listPageInfo.state = 0
                3 -> listPageInfo.state = 2
                5 -> listPageInfo.state = 4
                7 -> listPageInfo.state = 6
            }
        }
        refreshBookList(false)
    }

    /**
     * Toggles select-all. Turning it on restarts the count from the rows currently in bookList: a
     * middle page with 100 books and two loading rows counts 100. Turning it off leaves the count
     * unchanged. mask is set in both cases before the reload.
     */
    fun onClickedSelectAllBtn() {
        isSelectAll = !isSelectAll
        if (isSelectAll) {
            resetSelectCount()
            // The count added is the number of books on the page (the loading rows are no books).
            getSelectCount(bookList.count { it !is PendingDTO })
        }
        mask = true
        refreshBookList(false)
    }

    fun onClickedSelectAllCancelBtn() {
        isSelectAll = false
        // resetSelectCount already reports 0 to the activity, and the next line reports the same 0
        // again.
        resetSelectCount()
        bookShelfActivity.editCountReset(editSelectCount)
        mask = true
        refreshBookList(false)
    }

    /**
     * Returns to the first page and drops the selection, then reloads with a scroll to the top.
     * start and pageNum are zeroed before the reload, so the recounting loaders query from offset
     * 0.
     */
    fun clear() {
        val listPageInfo = bookShelfActivity.listPageInfo
        listPageInfo.start = 0
        listPageInfo.pageNum = 0
        isSelectAll = false
        mask = false
        refreshBookList(true)
    }

    /**
     * Resets the selection flags and the count without reloading, so the list shows the change
     * only after the caller refreshes it.
     */
    fun clearEditMode() {
        isSelectAll = false
        mask = false
        resetSelectCount()
    }

    /**
     * Empties the shown rows without touching ListPageInfo. The adapter is read with !!, so this
     * throws if no layout has been built.
     */
    fun clearSearchList() {
        bookList.clear()
        bookListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Moves pageNum by move, clamps it to the pages that exist, and derives start and both
     * loading-row flags; it returns whether the page changed. totalPage rounds up, so 250 items
     * give 3 pages. From page 1, a move of +1 then gives page 2, start 200, isPendingPrev true and
     * isPendingNext false. Another +1 from page 2 clamps back to 2 and returns false.
     */
    private fun calcPageVariables(listInfo: ListPageInfo, move: Int): Boolean {
        var nextPageNum = listInfo.pageNum + move
        val totalPage = listInfo.total / ITEM_COUNT_PER_PAGE + if (listInfo.total % ITEM_COUNT_PER_PAGE != 0) 1 else 0
        if (nextPageNum < 0) {
            nextPageNum = 0
        }
        if (nextPageNum >= totalPage) {
            nextPageNum = totalPage - 1
        }
        val isNextPage = nextPageNum != listInfo.pageNum
        listInfo.pageNum = nextPageNum
        listInfo.start = listInfo.pageNum * ITEM_COUNT_PER_PAGE
        listInfo.isPendingPrev = listInfo.pageNum > 0
        listInfo.isPendingNext = listInfo.pageNum < totalPage - 1
        return isNextPage
    }

    /**
     * Moves by increase pages and reloads only when calcPageVariables reports a different page, so
     * a move past the first or last page changes nothing. The selection is dropped on every call
     * that passes the isPending guard. The loaders run with isCalcCount false and page against the
     * total from the last full refresh.
     */
    fun loadPage(increase: Int) {
        val listPageInfo = bookShelfActivity.listPageInfo
        // isPending is set and cleared within this one call, so it only stops calls made while
        // this load is running.
        if (isPending) {
            return
        }
        isPending = true
        isSelectAll = false
        mask = false
        val isNextPage = calcPageVariables(listPageInfo, increase)
        if (isNextPage) {
            bookList.clear()
            when (listPageInfo.state) {
                0, 1 -> refreshDownloadList(false)
                2, 3 -> refreshSerialList(
                    false
                )
                4, 5 -> refreshSeriesList(
                    false
                )
                6, 7 -> refreshSearchList(
                    false
                )
            }
            bookListAdapter!!.notifyDataSetChanged()
        }
        isPending = false
    }

    /**
     * Deletes every row of the current page that reports itself checked, choosing the call by
     * state. State 3 deletes from the serial, 5 from the series, and 1 or 7 from the library;
     * other states delete nothing. If a serial or series delete leaves its parent empty, the
     * parent book is deleted and the activity resets its display. Otherwise the selection is
     * cleared and the page reloaded. The widget list is refreshed in both cases.
     */
    fun onClickedDeleteBtn() {
        val listPageInfo = bookShelfActivity.listPageInfo
        var idList = ArrayList<Long>()
        // Only rows loaded for this page are scanned, so a selection covers the visible page
        // alone.
        for (item in bookList) {
            val dto = item
            if (dto.isChecked()) {
                idList.add(dto.id)
            }
        }
        var isEmpty = false
        when (listPageInfo.state) {
            1, 3, 5, 7 ->
                when (listPageInfo.state) {
                    3 -> {
                        myLibraryManager.deleteSerialList(listPageInfo.serialDTO!!.id, idList)
                        isEmpty = myLibraryManager.getSerialCount(listPageInfo.serialDTO!!.id) == 0
                    }
                    5 -> {
                        myLibraryManager.deleteSeriesList(listPageInfo.serialDTO!!.id, idList)
                        isEmpty = myLibraryManager.getSeriesCount(listPageInfo.serialDTO!!.id) == 0
                    }
                    else -> myLibraryManager.deleteBookList(idList)
                }
        }
        // isEmpty can only become true in states 3 and 5, so this branch always has a serialDTO.
        if (isEmpty) {
            // 삭제할 책들이 없으니 시리즈 도서에서 나간다.
            myLibraryManager.deleteBook(listPageInfo.serialDTO!!.id)
            bookShelfActivity.displayReset()
        } else {
            isSelectAll = false
            mask = false
            refreshBookList(false)
        }
        WidgetProvider.refreshWidgetList(bookShelfActivity)
    }

    /**
     * Runs a long-press menu choice by comparing text with the localized menu strings, so the
     * caller must pass the exact string shown. target chooses the DTO that supplies data: for
     * delete, 2 uses seDTO, 3 uses seriesDTO and the rest use dto. Info for a dto with a lock
     * password first asks for the password; destination 5 then shows this same info dialog once
     * the password is accepted.
     */
    fun openDialogBookLongClick(
        text: String,
        target: Int,
        title: String?,
        book_num: String?,
        dto: DownloadDTO?,
        seDTO: SerialSplitDTO?,
        seriesDTO: SeriesDTO?
    ) {
        val add: String = getString(R.string.dialog_book_add_shortcut)
        val delete: String = getString(R.string.dialog_bookshelf_book_delete)
        val lock: String = getString(R.string.dialog_book_lock)
        val unlock: String = getString(R.string.dialog_book_lock_cancel)
        val info: String = getString(R.string.dialog_book_info)
        if (text == add) {
            // With no book number, the shortcut goes through addBookShortcutI, which finds the
            // cover by expire and file codes instead.
            if (book_num == null || book_num.isEmpty()) {
                addBookShortcutI(target, title, dto, seriesDTO)
            } else {
                addBookShortcut(target, title, book_num, dto, seDTO, seriesDTO)
            }
        } else if (text == delete) {
            val id = ArrayList<Long>()
            when (target) {
                2 -> id.add(seDTO!!.id)
                3 -> id.add(seriesDTO!!.id)
                else -> id.add(dto!!.id)
            }
            openDialogBookDelete(target, title, id)
        } else if (text == lock) {
            openDialogBookLock(dto)
        } else if (text == unlock) {
            // Destination 1 removes the lock once the current password is entered.
            openDialogBookUnLock(1, dto, null, null, null)
        } else if (text == info) {
            if (dto != null && hasLockPassword(dto)) {
                openDialogBookUnLock(5, dto, null, null, title)
            } else {
                when (target) {
                    3, 4 -> openDialogBookInfo(
                        title,
                        seriesDTO!!.author,
                        seriesDTO.publisher,
                        seriesDTO.isbn,
                        seriesDTO.fixed_price
                    )
                    // For target 2, author and publisher come from the parent serial, while ISBN
                    // and price come from the selected entry.
                    2 -> openDialogBookInfo(
                        title,
                        bookShelfActivity.listPageInfo.serialDTO!!.author,
                        bookShelfActivity.listPageInfo.serialDTO!!.publisher,
                        seDTO!!.isbn,
                        seDTO.fixed_price
                    )
                    else -> openDialogBookInfo(
                        title,
                        dto!!.author,
                        dto.publisher,
                        dto.isbn,
                        dto.fixed_price
                    )
                }
            }
        }
    }

    /**
     * Builds a launcher shortcut that starts the app's launch activity with extras for the target
     * type, the book number and a JSON snapshot of the book. The icon is the cover from the
     * default image folder, scaled to the system app icon size. If no cover can be decoded, the
     * app's launcher icon is used. When BookPlayer.hasOreo() holds, ShortcutManager is asked to
     * pin it; otherwise the legacy install-shortcut broadcast is sent.
     */
    private fun addBookShortcut(bookState: Int,
                                title: String?,
                                bookNum: String?,
                                dto: DownloadDTO?,
                                serialSplitDTO: SerialSplitDTO?,
                                seriesDTO: SeriesDTO?) {
        val appEnvironment = BookPlayer.instance.appEnvironment
        val path: String = appEnvironment!!.defaultBookImgPath + "/" + bookNum + ".jpg"
        val imgFile = File(path)
        val iconBitmap: Bitmap
        // decodeFile returns null for a file it cannot decode, which also falls back to the
        // launcher icon.
        val cover = if (imgFile.exists()) BitmapFactory.decodeFile(imgFile.absolutePath) else null
        if (cover != null) {
            val resizeBitmap = BookPlayer.resizeCoverImg(cover)
            val size = bookShelfActivity.getResources().getDimension(android.R.dimen.app_icon_size).toInt()
            iconBitmap = Bitmap.createScaledBitmap(resizeBitmap, size, size, true)
        } else {
            iconBitmap = BitmapFactory.decodeResource(bookShelfActivity.resources, R.drawable.ic_launcher)
        }
        val pm = bookShelfActivity.baseContext.packageManager
        val shortcutIntent = pm.getLaunchIntentForPackage(bookShelfActivity.baseContext.packageName)
        // NEW_TASK together with CLEAR_TASK makes the shortcut start a fresh task, replacing any
        // screens the app had open.
        shortcutIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        shortcutIntent.putExtra("shortcutTarget", bookState)
        shortcutIntent.putExtra("shortcutBookNum", bookNum)
        // If building the JSON throws, the shortcut is still created, only without the
        // shortcutBookObject extra.
        try {
            var bookObject: String? = null
            // States 3 and 4 also need the series number, read from the parent download named by
            // seriesDTO.download_id. Any state not listed leaves bookObject null, and the extra is
            // put with a null value.
            when (bookState) {
                1, 5 -> bookObject =
                    myLibraryManager.makeDownloadDTO2JsonShortcut(dto!!).toString()
                2 -> bookObject =
                    myLibraryManager.makeSerialSplit2JsonShortcut(serialSplitDTO!!).toString()
                3, 4 -> {
                    val kiwiDTO = myLibraryManager.getBook(seriesDTO!!.download_id)
                    shortcutIntent.putExtra("shortcutSeriesNum", kiwiDTO!!.series_num)
                    bookObject = myLibraryManager.makeSeriesDTO2JsonShortcut(seriesDTO).toString()
                }
                6 -> {
                    shortcutIntent.putExtra("shortcutSeriesNum", dto!!.series_num)
                    bookObject = myLibraryManager.makeDownloadDTO2JsonShortcut(dto).toString()
                }
            }
            shortcutIntent.putExtra("shortcutBookObject", bookObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (BookPlayer.hasOreo()) {
            val mShortcutManager = bookShelfActivity.getSystemService(ShortcutManager::class.java)
            // The current time in milliseconds is the shortcut id, so each request gets a new id
            // and the same book can be pinned more than once.
            val id = System.currentTimeMillis().toString()
            if (mShortcutManager!!.isRequestPinShortcutSupported) {
                val pinShortcutInfo = ShortcutInfo.Builder(bookShelfActivity, id)
                    .setShortLabel(title!!)
                    .setLongLabel(title)
                    .setIcon(Icon.createWithBitmap(iconBitmap))
                    .setIntent(shortcutIntent)
                    .build()
                val pinnedShortcutCallbackIntent =
                    mShortcutManager.createShortcutResultIntent(pinShortcutInfo)
                val successCallback = PendingIntent.getBroadcast(bookShelfActivity, 0,
                    pinnedShortcutCallbackIntent, BookPlayer.getPendingIntentFlag(0, false))
                // requestPinShortcut returns at once. The launcher asks the user to confirm, and
                // the intent sender fires only after the shortcut is pinned.
                mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.intentSender)
            } else {
                BookPlayer.showToast(bookShelfActivity, getString(R.string.dialog_not_support_device), Toast.LENGTH_SHORT)
            }
        } else {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap)
            intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
            // duplicate false asks a launcher that honours the legacy broadcast not to add a
            // second shortcut with the same name.
            intent.putExtra("duplicate", false)
            bookShelfActivity.sendBroadcast(intent)
        }
    }

    /**
     * Variant of addBookShortcut for books without a book number. The cover comes from expire and
     * file codes, taken from seriesDTO when it is given and from dto otherwise. The intent carries
     * shortcutExpireCode instead of a book number. A book object is built only for states 1 and 6
     * from dto, and for 3 and 4 from seriesDTO.
     */
    private fun addBookShortcutI(
        bookState: Int,
        title: String?,
        dto: DownloadDTO?,
        seriesDTO: SeriesDTO?
    ) {
        var expireCode: String? = null
        val imgFile: File
        if (seriesDTO != null) {
            expireCode = seriesDTO.expire_code
            // Both codes are read with !!, so the DTO in use must have both set.
            imgFile = BookPlayer.getCoverImageFileI(seriesDTO.expire_code!!, seriesDTO.file_code!!)
        } else {
            expireCode = dto!!.expire_code
            imgFile = BookPlayer.getCoverImageFileI(dto.expire_code!!, dto.file_code!!)
        }
        val iconBitmap: Bitmap
        val cover = if (imgFile.exists()) BitmapFactory.decodeFile(imgFile.absolutePath) else null
        if (cover != null) {
            val resizeBitmap = BookPlayer.resizeCoverImg(cover)
            val size = bookShelfActivity.getResources().getDimension(android.R.dimen.app_icon_size).toInt()
            iconBitmap = Bitmap.createScaledBitmap(resizeBitmap, size, size, true)
        } else {
            iconBitmap = BitmapFactory.decodeResource(bookShelfActivity.resources, R.drawable.ic_launcher)
        }
        val pm = bookShelfActivity.baseContext.packageManager
        val shortcutIntent = pm.getLaunchIntentForPackage(bookShelfActivity.baseContext.packageName)
        shortcutIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        shortcutIntent.putExtra("shortcutTarget", bookState)
        shortcutIntent.putExtra("shortcutExpireCode", expireCode)
        try {
            var bookObject: String? = null
            when (bookState) {
                1, 6 -> bookObject =
                    myLibraryManager.makeDownloadDTO2JsonShortcut(dto!!).toString()
                3, 4 -> bookObject =
                    myLibraryManager.makeSeriesDTO2JsonShortcut(seriesDTO!!).toString()
            }
            shortcutIntent.putExtra("shortcutBookObject", bookObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (BookPlayer.hasOreo()) {
            val mShortcutManager = bookShelfActivity.getSystemService(ShortcutManager::class.java)
            val id = System.currentTimeMillis().toString()
            if (mShortcutManager!!.isRequestPinShortcutSupported) {
                val pinShortcutInfo = ShortcutInfo.Builder(bookShelfActivity, id)
                    .setShortLabel(title!!)
                    .setLongLabel(title)
                    .setIcon(Icon.createWithBitmap(iconBitmap))
                    .setIntent(shortcutIntent)
                    .build()
                val pinnedShortcutCallbackIntent =
                    mShortcutManager.createShortcutResultIntent(pinShortcutInfo)
                val successCallback = PendingIntent.getBroadcast(bookShelfActivity, 0,
                    pinnedShortcutCallbackIntent, BookPlayer.getPendingIntentFlag(0, false))
                mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.intentSender)
            } else {
                BookPlayer.showToast(bookShelfActivity, getString(R.string.dialog_not_support_device), Toast.LENGTH_SHORT)
            }
        } else {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap)
            intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
            intent.putExtra("duplicate", false)
            bookShelfActivity.sendBroadcast(intent)
        }
    }

    /**
     * Asks for confirmation and, on confirm, deletes through onLongClickDelete. The message shows
     * the title in angle brackets, followed by the delete prompt. States 5 and 6 add a second line
     * to the message.
     */
    private fun openDialogBookDelete(state: Int, title: String?, id: ArrayList<Long>) {
        var alertMsg = "" + getString(R.string.dialog_request_delete)
        if (state == 5 || state == 6) {
            alertMsg += "\n" + getString(R.string.dialog_all_series_delete)
        }
        val fragment = this
        SafeAlertDialog(bookShelfActivity)
            .setIcon(R.drawable.ic_dialog_delete)
            .setTitle(getString(R.string.dialog_book_delete))
            .setMessage("<$title> $alertMsg")
            .setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm)
            ) { dialog, which -> fragment.onLongClickDelete(id) }
            .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
            .show()
    }

    /**
     * Asks twice for a new password and stores it on dto. The builder's no-op positive listener
     * would dismiss the dialog on any tap. Replacing it after show() keeps the dialog open when
     * compareLockPassword fails and closes it only on success.
     */
    private fun openDialogBookLock(dto: DownloadDTO?) {
        val dialogBinding = DialogBookLockBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(bookShelfActivity)
        builder.setIcon(R.drawable.ic_dialog_lock)
        builder.setTitle(getString(R.string.dialog_book_lock))
        builder.setMessage(
            getString(R.string.dialog_input_lock_password) +
                    "\n" + getString(R.string.dialog_input_lock_password2)
        )
        builder.setView(dialogBinding.root)
        builder.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { dialog, which -> }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        val dialog = builder.create()
        dialogBinding.inputLockPassword.requestFocus()
        val window = dialog.window
        // Setting the soft input mode before show makes the keyboard open together with the
        // dialog, with focus already on the first field.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()
        // getButton only returns the button after show(), which is why the listener is attached at
        // this point.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val password = dialogBinding.inputLockPassword.text.toString()
            val passwordConfirm = dialogBinding.inputLockPasswordConfirm.text.toString()
            if (compareLockPassword(password, passwordConfirm)) {
                saveLockPassword(dto, dialogBinding.inputLockPassword.text.toString())
                dialog.dismiss()
                refreshBookList(false)
                BookPlayer.showToast(
                    bookShelfActivity,
                    getString(R.string.dialog_complete_lock_password),
                    Toast.LENGTH_SHORT
                )
            }
        }
        dialogBinding.inputLockPasswordConfirm.setOnEditorActionListener(BookLockEditorActionListener(dialog))
    }

    /**
     * Asks for dto's lock password in a one-field form of the lock dialog, then acts by
     * destination once it matches. 1 removes the lock. 2 passes dto to the activity's onItemClick.
     * 3 enters the book's depth when it has more than one series entry, then opens the series. 4
     * enters the depth and opens the serial entry. 5 shows dto's info. An empty or wrong entry
     * shows a toast and keeps the dialog open.
     */
    fun openDialogBookUnLock(
        destination: Int,
        dto: DownloadDTO?,
        series: SeriesDTO?,
        serial: SerialSplitDTO?,
        title: String?
    ) {
        val dialogBinding = DialogBookLockBinding.inflate(layoutInflater)
        // Hiding the confirm row and giving the first field a Done action turns the lock layout
        // into a one-field prompt.
        dialogBinding.rowLockPasswordConfirm.visibility = View.GONE
        dialogBinding.inputLockPassword.imeOptions = EditorInfo.IME_ACTION_DONE
        val builder = AlertDialog.Builder(bookShelfActivity)
        builder.setIcon(R.drawable.ic_dialog_lock)
        if (destination == 1) {
            builder.setTitle(getString(R.string.dialog_book_lock_cancel))
            builder.setMessage(getString(R.string.dialog_require_lock_password_for_cancel))
        } else {
            builder.setTitle(getString(R.string.dialog_lock_password_confirm))
            builder.setMessage(getString(R.string.dialog_require_lock_password_for_next))
        }
        builder.setView(dialogBinding.root)
        builder.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { dialog, which -> }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        val dialog = builder.create()
        dialogBinding.inputLockPassword.requestFocus()
        val window = dialog.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
            val password = dialogBinding.inputLockPassword.text.toString()
            if (availableLockPassword(dto, password)) {
                dialog.dismiss()
                when (destination) {
                    1 -> {
                        // Saving an empty string removes the lock, because hasLockPassword treats
                        // an empty password as no lock.
                        saveLockPassword(dto, "")
                        refreshBookList(false)
                        BookPlayer.showToast(
                            bookShelfActivity,
                            getString(R.string.dialog_complete_lock_password_cancel),
                            Toast.LENGTH_SHORT
                        )
                    }
                    2 -> bookShelfActivity.onItemClick(dto!!)
                    3 -> {
                        // Serial
                        if (myLibraryManager.getSeriesCount(dto!!.id) > 1) {
                            bookShelfActivity.intoBookDepth(dto)
                        }
                        bookShelfActivity.onItemClick(dto, series!!)
                    }
                    4 -> {
                        bookShelfActivity.intoBookDepth(dto!!)
                        bookShelfActivity.onItemClick(dto, serial!!)
                    }
                    5 -> openDialogBookInfo(
                        title,
                        dto!!.author,
                        dto.publisher,
                        dto.isbn,
                        dto.fixed_price
                    )
                }
            }
        }
        dialogBinding.inputLockPassword.setOnEditorActionListener(BookUnLockEditorActionListener(dialog))
    }

    /**
     * Checks a new password entry in order: empty first field, then empty confirmation, then
     * mismatch. It shows a toast for the first failure and returns false, otherwise true. For
     * example, "1234" and "1243" pass the first two checks and fail on the mismatch.
     */
    private fun compareLockPassword(password: String, passwordConfirm: String): Boolean {
        if (password.isEmpty()) {
            BookPlayer.showToast(
                bookShelfActivity,
                getString(R.string.dialog_require_lock_password),
                Toast.LENGTH_SHORT
            )
        } else if (passwordConfirm.isEmpty()) {
            BookPlayer.showToast(
                bookShelfActivity,
                getString(R.string.dialog_require_lock_password_confirm),
                Toast.LENGTH_SHORT
            )
        } else if (password != passwordConfirm) {
            BookPlayer.showToast(
                bookShelfActivity,
                getString(R.string.dialog_different_lock_password),
                Toast.LENGTH_SHORT
            )
        } else {
            return true
        }
        return false
    }

    /**
     * Compares the entry with dto.lock_password by plain string equality. An empty entry is
     * rejected before dto is read, so the !! only runs on non-empty input.
     */
    private fun availableLockPassword(dto: DownloadDTO?, password: String): Boolean {

        if (password.isEmpty()) {
            BookPlayer.showToast(
                bookShelfActivity,
                getString(R.string.dialog_require_lock_password),
                Toast.LENGTH_SHORT
            )
        } else if (password == dto!!.lock_password) {
            return true
        } else {
            BookPlayer.showToast(
                bookShelfActivity,
                getString(R.string.dialog_incorrect_lock_password),
                Toast.LENGTH_SHORT
            )
        }
        return false
    }

    fun hasLockPassword(dto: DownloadDTO): Boolean {
        // A null or an empty stored password both count as unlocked.
        return !(dto.lock_password == null || dto.lock_password!!.isEmpty())
    }

    /**
     * Hides a locked book's details in a row: it shows the lock thumbnail, cuts the title to three
     * characters plus "...", and blanks the author line.
     */
    fun lockBookInfo(thumbnail: ImageView, title: TextView?, authorPublisher: TextView?) {
        thumbnail.setImageDrawable(ContextCompat.getDrawable(bookShelfActivity, R.drawable.thumbnail_lock))
        title?.text = ellipseEndText(title!!.text.toString())
        authorPublisher?.text = ""
    }

    /**
     * Keeps the first three characters and adds "..." when the text is longer than three
     * characters. For example, "Moonlight" becomes "Moo...", while "Sun" is returned as is.
     */
    fun ellipseEndText(text: String): String {
        var ellipseEndText = text
        if (text.length > 3) {
            ellipseEndText = text.substring(0, 3) + "..."
        }
        return ellipseEndText
    }

    /**
     * Writes the password onto the DTO in memory, saves it through the library manager, then
     * refreshes the widget list.
     */
    private fun saveLockPassword(dto: DownloadDTO?, password: String) {
        dto!!.lock_password = password
        myLibraryManager.updateLockPassword(dto)
        WidgetProvider.refreshWidgetList(bookShelfActivity)
    }

    /**
     * Shows title, author, publisher and ISBN as "label : value" lines, with null shown as blank.
     * The last line is the fixed price as a plain integer.
     */
    private fun openDialogBookInfo(
        title: String?,
        author: String?,
        publisher: String?,
        isbn: String?,
        iFixedPrice: Int
    ) {
        val sb = StringBuilder()
        sb.append(getString(R.string.dialog_book_title)).append(" : ").append(isNullWork(title))
            .append("\n")
            .append(getString(R.string.dialog_book_author)).append(" : ").append(isNullWork(author))
            .append("\n")
            .append(getString(R.string.dialog_book_publisher)).append(" : ").append(
                isNullWork(
                    publisher
                )
            ).append("\n")
            .append(getString(R.string.dialog_book_isbn)).append(" : ").append(
                isNullWork(isbn)
            ).append("\n")
        sb.append(getString(R.string.dialog_book_price)).append(" : ").append(iFixedPrice)
        SafeAlertDialog(bookShelfActivity)
            .setIcon(R.drawable.ic_dialog_info)
            .setTitle(getString(R.string.dialog_book_info))
            .setMessage(sb.toString())
            .setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm),
                DialogInterface.OnClickListener { dialog, which -> }
            ).show()
    }

    // 롱클릭 리스트 삭제
    private fun onLongClickDelete(id: ArrayList<Long>) {
        val listPageInfo = bookShelfActivity.listPageInfo
        var isEmpty = false
        when (listPageInfo.state) {
            0 -> myLibraryManager.deleteBookList(id)
            2 -> {
                myLibraryManager.deleteSerialList(listPageInfo.serialDTO!!.id, id)
                isEmpty = myLibraryManager.getSerialCount(listPageInfo.serialDTO!!.id) == 0
            }
            4 -> {
                myLibraryManager.deleteSeriesList(listPageInfo.serialDTO!!.id, id)
                isEmpty = myLibraryManager.getSeriesCount(listPageInfo.serialDTO!!.id) == 0
            }
            6 -> myLibraryManager.deleteBookList(id)
        }
        if (isEmpty) {
            // 삭제할 책들이 없으니 시리즈 도서에서 나간다.
            myLibraryManager.deleteBook(listPageInfo.serialDTO!!.id)
            bookShelfActivity.displayReset()
        } else {
            // 새로고침한다.
            refreshBookList(false)
        }
        WidgetProvider.refreshWidgetList(bookShelfActivity)
    }

    /**
     * Stores the query and restarts at the first page. Rows are loaded by refreshSearchList when
     * the state is 6 or 7.
     */
    fun doSearch(query: String?) {
        val listPageInfo = bookShelfActivity.listPageInfo
        listPageInfo.query = query
        clear()
    }

    /**
     * Loads a page of search results sorted by title, ascending. A null query adds nothing, so
     * bookList stays empty after the caller's clear. Unlike the other loaders, it passes no
     * read-book setting.
     */
    private fun refreshSearchList(isCalcCount: Boolean) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (listPageInfo.query != null) {
            sort = Sort.TITLE
            if (isCalcCount) {
                listPageInfo.total = myLibraryManager.getSearchCount(listPageInfo.query)
                calcPageVariables(listPageInfo, 0)
            }
            val list =
                myLibraryManager.getSearchList(
                    listPageInfo.query, sort, Asc.Asending,
                    listPageInfo.start, ITEM_COUNT_PER_PAGE, mask, isSelectAll
                )
            appendPending(list)
        }
    }


    /**
     * Applies the shelf named in preferences. In states 1 and 7, the checked rows of this page are
     * first moved to that shelf. bookshelfId is then looked up and becomes 0 when no shelf has
     * that name. The list is not reloaded here.
     */
    fun selectBookShelf() {
        val listPageInfo = bookShelfActivity.listPageInfo
        val pref = BookPlayer.instance.preference
        val bookshelfName = pref!!.bookshelfName
        if (listPageInfo.state == 1 || listPageInfo.state == 7) {
            // 선택한 북들을 포함시킨다.
            val bookIDs = ArrayList<Long>()
            for (item in bookList) {
                if (item.isChecked()) {
                    bookIDs.add(item.id)
                }
            }
            myLibraryManager.moveBookshelf(bookshelfName, bookIDs)
        }
        val bookshelf = myLibraryManager.getBookshelf(bookshelfName)
        bookshelfId = bookshelf?.id ?: 0
    }

    /**
     * True only when the state is 1, 3, 5 or 7 and at least one row of this page is checked.
     * Browsing states always give false.
     */
    fun isSelectedItem(): Boolean {
        val listPageInfo = bookShelfActivity.listPageInfo
        val idList = ArrayList<Long>()
        if ((listPageInfo.state == 1 || listPageInfo.state == 7
                    || listPageInfo.state == 3 || listPageInfo.state == 5)
        ) {
            for (item in bookList) {
                if (item.isChecked()) {
                    idList.add(item.id)
                }
            }
        }
        return idList.size != 0
    }

    /**
     * Spaces grid cells evenly: a column's left inset is spacing - column*spacing/spanCount and
     * its right inset is spacing*(column+1)/spanCount, so inner gaps match the outer margins. With
     * 3 columns and 12 px, columns 0, 1 and 2 get left/right insets of 12/4, 8/8 and 4/12. Only
     * the first row gets a top inset, while every row gets a bottom inset. Non-grid layouts get no
     * offsets.
     */
    inner class BookItemDecoration(private var spanCount: Int, private var spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.layoutManager is GridLayoutManager) {
                val itemPosition = parent.getChildAdapterPosition(view)
                val column = itemPosition % spanCount
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = spacing * (column + 1) / spanCount
                if (itemPosition < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            }
        }
    }

    /**
     * Scrolls without a view check, so it must only be called while the view exists.
     */
    fun setSelectionPosition(position: Int) {
        binding.bookListView.scrollToPosition(position)
    }

    fun getDetailPageUrl(): String {
        return detailPageUrl
    }

    /**
     * Builds the detail URL for the current serial from its service_type. Type 2 addresses it by
     * book_num. Types 8 and 9 use series_num when it is present and book_num otherwise, with a
     * different site parameter than type 2. Type 11 clears the URL, and any other type keeps the
     * previous one. Each URL is passed through MelvetoURLUtil.appendMemberNum.
     */
    private fun detailPageMaker(listPageInfo: ListPageInfo) {
        when (listPageInfo.serialDTO!!.service_type) {
            2 -> detailPageUrl =
                MelvetoURLUtil.appendMemberNum(
                    "https://www.store.example/" + "mRoute.asp" +
                            "?site=" + "storycube" + "&page_type=detail&login=N" +
                            "&serial_num=" + listPageInfo.serialDTO!!.book_num
                )
            8, 9 -> {
                detailPageUrl = if (listPageInfo.serialDTO!!.series_num.isNullOrEmpty()) {
                    MelvetoURLUtil.appendMemberNum(
                        "https://www.store.example/" + "mRoute.asp" +
                                "?site=" + "melveto" + "&page_type=detail&login=N" +
                                "&book_num=" + listPageInfo.serialDTO!!.book_num
                    )
                } else {
                    MelvetoURLUtil.appendMemberNum(
                        "https://www.store.example/" + "mRoute.asp" +
                                "?site=" + "melveto" + "&page_type=detail&login=N" +
                                "&series_num=" + listPageInfo.serialDTO!!.series_num
                    )
                }
            }
            11 -> detailPageUrl = ""
        }
    }

    /**
     * Mode 0 is the list view: a linear list when the smallest screen width is under 600dp, a
     * two-column grid otherwise. Mode 1 is the thumbnail grid on any device, with its column count
     * computed from the screen width. Other values change nothing.
     */
    fun displayListOrGrid(isListOrGrid: Int) {
        when (isListOrGrid) {
            0 -> if (resources.configuration.smallestScreenWidthDp >= 600) {
                listingByDevice(DEVICE_IS_TABLET)
            } else {
                listingByDevice(DEVICE_IS_PHONE)
            }
            1 -> gridListingByDevice(DEVICE_IS_PHONE)
        }
    }

    /**
     * Replaces the layout manager, adapter and decoration for list mode. The new adapter wraps the
     * same bookList, so the current rows show without a reload.
     */
    private fun listingByDevice(deviceType: Int) {
        // 휴대폰은 리스트형식으로, 태블릿은 그리드형식(2열)으로
        if (deviceType == DEVICE_IS_PHONE) {
            // remove the grid item decoration from the grid
            if (bookItemDecoration != null)
                binding.bookListView.removeItemDecoration(bookItemDecoration!!)

            // reload the books from the list
            bookListLayoutManager = LinearLayoutManager(context)
            bookListAdapter = BookListAdapter(bookList,this,bookShelfActivity)
            binding.bookListView.itemAnimator = DefaultItemAnimator()
            binding.bookListView.layoutManager = bookListLayoutManager
            binding.bookListView.adapter = bookListAdapter
            binding.bookListView.invalidate()
        } else if (deviceType == DEVICE_IS_TABLET) {
            if (bookItemDecoration != null) {
                binding.bookListView.removeItemDecoration(bookItemDecoration!!)
            }
            bookListLayoutManager = GridLayoutManager(context, 2)
            bookListAdapter = BookListForTabletAdapter( bookList, this, bookShelfActivity)
            binding.bookListView.itemAnimator = DefaultItemAnimator()
            binding.bookListView.setHasFixedSize(true)
            binding.bookListView.layoutManager = bookListLayoutManager
            binding.bookListView.adapter = bookListAdapter
            // With spacing 0, this decoration adds no offsets to any cell.
            bookItemDecoration = BookItemDecoration(2,0)
            binding.bookListView.addItemDecoration(bookItemDecoration!!)
            binding.bookListView.invalidate()
        }
    }// end of listingByDevice

    // show the books in grid form
    private fun gridListingByDevice(deviceType: Int) {
        if (deviceType == DEVICE_IS_PHONE) {
            val displayMetrics = resources.displayMetrics
            val width = displayMetrics.widthPixels
            val spacingInPixels = (12 * displayMetrics.density).toInt()
            val column = (width - spacingInPixels) / (((if (BookPlayer.isTablet()) 130f else 100f) * displayMetrics.density).toInt() + spacingInPixels)

            // remove the grid item decoration from the grid
            if (bookItemDecoration != null)
                binding.bookListView.removeItemDecoration(bookItemDecoration!!)
            // reload the books from the grid
            bookListLayoutManager = GridLayoutManager(context, column)
            bookListAdapter = BookGridAdapter(bookList, this, bookShelfActivity)
            binding.bookListView.itemAnimator = DefaultItemAnimator()
            binding.bookListView.setHasFixedSize(true)
            binding.bookListView.layoutManager = bookListLayoutManager
            binding.bookListView.adapter = bookListAdapter
            bookItemDecoration = BookItemDecoration(column,spacingInPixels)
            binding.bookListView.addItemDecoration(bookItemDecoration!!)
            binding.bookListView.invalidate()
        }
    }

    /**
     * Returns the live list, not a copy, so callers see the fragment's later clears and refills.
     */
    fun getBookList(): ArrayList<ListItem> {
        return bookList
    }

    /**
     * Adds checked to the running count only while the count is not negative. The count is
     * reported to the activity either way.
     */
    fun getSelectCount(checked: Int) {
        if (editSelectCount >= 0) {
            editSelectCount += checked
        }
        bookShelfActivity.editCountReset(editSelectCount)
    }

    fun resetSelectCount() {
        editSelectCount = 0
        bookShelfActivity.editCountReset(editSelectCount)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the layout so the tablet check and the column count use the new screen size.
        displayListOrGrid(pref.isListOrThumnail)

    }

    // 스와이프 호출 관련
    fun setSwipeDirection(swipeDirection: Int) {
        this.swipeDirection = swipeDirection
    }

    /**
     * Turns null into an empty string for the info dialog lines.
     */
    private fun isNullWork(_bookinfo: String?): String {
        return _bookinfo ?: ""
    }

    companion object {
        /**
         * Page size used by every list query and by the paging math.
         */
        const val ITEM_COUNT_PER_PAGE = 100
    }
}
