/*
 * Runs the shelf screen: onCreate builds the fragments, menus and web overlay, then handles launch
 * extras once the first layout has run. listPageInfo is shared state: menu and footer handlers
 * replace it, displayMenuBar derives each bar's visibility and the drawer lock from its state, and
 * BookListFragment reads it to list books. Row taps come back through the onItemClick overloads,
 * which send each item to LoadActivity, DownloadActivity or a nested list. Background tasks for
 * notices, free gifts and covers report back on the main thread.
 */
package com.melveto.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityBookshelfBinding
import com.melveto.bookplayer.databinding.BookshelfTabbarLayoutBinding
import com.melveto.bookplayer.databinding.NotiB2bBinding
import com.melveto.bookplayer.databinding.WebviewBinding
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.hyoyeon.job.CheckNotice
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.hyoyeon.manage.FreegiftNewDate
import com.melveto.mylibrary.Asc
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.NoticeDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItemParcelable
import com.melveto.widget.SafeAlertDialog
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The main screen: the library shelf. Hosts BookListFragment, NaviDrawFragment in the drawer and
 * OptionMenuFragment. listPageInfo.state is the list mode the fragment and adapters follow:
 * 0/1 books, 2/3 a serial's splits, 4/5 a series' volumes, 6/7 search (odd = edit mode).
 * The web tabs and the footer's store pages show in the `webview` layout over the shelf, with the
 * pages' script bridge `melvetoApp`.
 */
class BookShelfActivity : AppCompatActivity() {
    lateinit var binding: ActivityBookshelfBinding
    lateinit var bookListFragment: BookListFragment
    lateinit var naviDrawFragment: NaviDrawFragment
    /**
     * Each mode change assigns a new ListPageInfo, so values such as serialDTO from the previous
     * mode go with the old object.
     */
    var listPageInfo = ListPageInfo(0)
    lateinit var pref: Preference
    lateinit var myLibraryManager: MyLibraryManager
    private lateinit var webviewBinding: WebviewBinding
    /**
     * Last value from checkFreegiftNewDate; it stays null until that task finishes, and also when
     * the check fails.
     */
    private var freegiftNewDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.instance.preference!!
        myLibraryManager = BookPlayer.instance.myLibraryManager!!
        binding = ActivityBookshelfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bookListFragment = BookListFragment()
        naviDrawFragment = NaviDrawFragment()
        // commitNow attaches both fragments before returning, so they are in place before setUp
        // and the layout calls below run.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, bookListFragment)
            .replace(R.id.fragment_navi, naviDrawFragment)
            .commitNow()
        naviDrawFragment.setUp(binding.drawerLayout, binding.menuBar.toolBar)
        initLayout()
        initWebLayout()
        displayMenuBar()
        // The start page is asked once; then the shelf opens on it unless it was started for a book.
        if (savedInstanceState == null) {
            if (!pref.isCheckedMainPageSetting) {
                startActivityForResult(Intent(this, InitMainSelectActivity::class.java), REQUEST_INIT_MAIN_SELECT)
            } else if (intent.extras == null) {
                openInitMainPage()
            }
            // Both checks run only on a fresh start, not when the activity is recreated, so the
            // notice and free gift state are not fetched again on each recreation.
            checkNotice()
            checkFreegiftNewDate()
        }
        // The fragments' views exist only after this activity starts, so the extras are handled
        // once the first layout has run; a recreated shelf has handled them already.
        if (savedInstanceState == null) binding.root.post { handleIntent(intent) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A shelf that is already running gets new extras here; its fragments exist already, so no
        // post is needed.
        handleIntent(intent)
    }

    private fun initLayout() {
        val menuBar = binding.menuBar
        val footer = binding.footer
        menuBar.serialMenuBackBtn.setOnClickListener { displayReset() }
        menuBar.serialMenuEdit.setOnClickListener { changeEditMode(true) }
        menuBar.serialBarOptionMenu.setOnClickListener { showOptionMenu("serial") }
        // The shelf's own menu: edit mode, search and the view options.
        menuBar.toolBar.menu.add(0, MENU_EDIT, 0, "편집")
        menuBar.toolBar.menu.add(0, MENU_SEARCH, 1, "검색")
        menuBar.toolBar.menu.add(0, MENU_OPTION, 2, "옵션")
        menuBar.toolBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_EDIT -> changeEditMode(true)
                MENU_SEARCH -> {
                    // State 6 is search; the new ListPageInfo drops any serial or series context,
                    // and clearSearchList empties the previous results.
                    listPageInfo = ListPageInfo(6)
                    displayMenuBar()
                    bookListFragment.clearSearchList()
                }
                MENU_OPTION -> showOptionMenu("book")
            }
            true
        }
        menuBar.searchBackBtn.setOnClickListener { displayReset() }
        menuBar.searchEditBtn.setOnClickListener {
            bookListFragment.doSearch(menuBar.searchQueryText.text.toString())
        }
        menuBar.serialMenuDetail.setOnClickListener {
            val url = bookListFragment.getDetailPageUrl()
            // An empty url means the fragment has no detail page for the current list, and nothing
            // opens.
            if (url.isNotEmpty()) url_scheme_intent(null, url)
        }
        footer.editAllSelect.setOnClickListener {
            bookListFragment.onClickedSelectAllBtn()
            // Select-all and its cancel button swap places, so one of the two shows at a time;
            // changeEditMode puts select-all back.
            footer.editAllSelect.visibility = View.INVISIBLE
            footer.editAllSelectCancel.visibility = View.VISIBLE
        }
        footer.editAllSelectCancel.setOnClickListener {
            bookListFragment.onClickedSelectAllCancelBtn()
            footer.editAllSelect.visibility = View.VISIBLE
            footer.editAllSelectCancel.visibility = View.INVISIBLE
        }
        footer.editDelete.setOnClickListener {
            if (bookListFragment.isSelectedItem()) {
                // isSelectedItem gates the dialog, so with no checked book the delete button does
                // nothing; the delete handler runs only from the confirm button.
                val positive = BookShelfActivityInitLayout231(this)
                SafeAlertDialog(this)
                    .setIcon(R.drawable.ic_dialog_delete)
                    .setTitle(getString(R.string.dialog_book_delete))
                    .setMessage(getString(R.string.dialog_request_delete))
                    .setPositiveButton(getString(R.string.confirm)) { dialog, _ -> positive.invoke(dialog) }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        BookShelfActivityInitLayout232.invoke(dialog)
                    }
                    .show()
            }
        }
        // Moving picks the target shelf in the drawer; selectBookShelf moves the checked books.
        footer.editMove.setOnClickListener {
            if (bookListFragment.isSelectedItem()) naviDrawFragment.naviDrawOpen()
        }
        footer.footerAppSetting.setOnClickListener { startActivity(Intent(this, AppSettingActivity::class.java)) }
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // Each extra is checked on its own, so one intent can open a link, show a device error,
        // enter a list and ask for an unlock, in that order.
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            url_scheme_intent(null, url)
        }
        // getSerializableExtra returns null when the extra is absent, and the cast to a nullable
        // type then gives null instead of throwing.
        val exception = intent.getSerializableExtra("exception") as DeviceCountException?
        if (exception != null) {
            showDeviceCountException(exception)
        }
        val depth = intent.getParcelableExtra<DownloadDTO>("shortcutDepthObject")
        if (depth != null) {
            intoBookDepth(depth)
        }
        val lockBook = intent.getParcelableExtra<DownloadDTO>("lockBook")
        if (lockBook != null) {
            val lockSeries = intent.getParcelableExtra<SeriesDTO>("lockSeries")
            val lockSerial = intent.getParcelableExtra<SerialSplitDTO>("lockSerial")
            // 2 opens the book, 3 a series volume, 4 a serial split (BookListFragment).
            val destination = if (lockSeries != null) 3 else if (lockSerial != null) 4 else 2
            bookListFragment.openDialogBookUnLock(destination, lockBook, lockSeries, lockSerial, lockBook.title)
        }
    }

    private fun showDeviceCountException(exception: DeviceCountException) {
        // The exception's member number is put into the stored form with memberNumBrace before
        // comparing; a different member gets the login mismatch dialog naming the exception's user
        // id, the same member gets the device-count dialog.
        if (pref.memberNum != MelvetoURLUtil.memberNumBrace(exception.memberNum() ?: "")) {
            SafeAlertDialog(this)
                .setTitle("로그인 불일치")
                .setMessage(getString(R.string.user_id_missmatched_use_correct_login_id, exception.userId()))
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ -> dialog.dismiss() }
                .show()
        } else {
            val confirm = MoveMyDeviceManageConfirm(this)
            SafeAlertDialog(this)
                .setTitle("이용 단말기 대수 초과")
                .setMessage(exception.message)
                .setPositiveButton("기기관리 이동") { dialog, _ -> confirm.invoke(dialog) }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    BookShelfActivityMoveMyDeviceManagePage11.invoke(dialog)
                }
                .show()
        }
    }

    private fun showOptionMenu(action: String) {
        val dialog = OptionMenuFragment()
        val bundle = Bundle()
        bundle.putString("action", action)
        // topMargin is the menu bar's current height in pixels, so the option menu can sit just
        // below it; before the bar is laid out this height is 0.
        bundle.putInt("topMargin", binding.menuBar.root.height)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "option")
    }

    private fun changeEditMode(isEdit: Boolean) {
        // The selection is cleared first, so entering or leaving edit mode keeps no checked books
        // from before; displayMenuBar runs after the fragment's calls and reads whatever state
        // they leave in listPageInfo.
        bookListFragment.clearEditMode()
        bookListFragment.onChangeEdit(isEdit)
        binding.footer.editAllSelect.visibility = View.VISIBLE
        binding.footer.editAllSelectCancel.visibility = View.INVISIBLE
        displayMenuBar()
    }

    /**
     * State 5 (volumes in edit) gives 5 % 2 == 1 and counts as edit, while state 4 gives 0.
     */
    private fun isEditMode(): Boolean = listPageInfo.state % 2 == 1

    /**
     * Shows the top bar and footer that belong to the current list state.
     */
    private fun displayMenuBar() {
        val menuBar = binding.menuBar
        val footer = binding.footer
        val edit = isEditMode()
        // Only the browsing states of a serial (2) or series (4) get the serial bar; their edit
        // states 3 and 5 show the edit bar alone.
        val depth = listPageInfo.state == 2 || listPageInfo.state == 4
        menuBar.toolBar.visibility = if (listPageInfo.state == 0) View.VISIBLE else View.GONE
        menuBar.serialMenuBar.visibility = if (depth) View.VISIBLE else View.GONE
        menuBar.searchBar.visibility = if (listPageInfo.state == 6) View.VISIBLE else View.GONE
        menuBar.editBar.visibility = if (edit) View.VISIBLE else View.GONE
        footer.footerBar.visibility = if (edit) View.GONE else View.VISIBLE
        footer.footerEditBar.visibility = if (edit) View.VISIBLE else View.GONE
        // The drawer can be opened only at the shelf's top level (0 or 1); inside a list or search
        // it stays locked closed.
        binding.drawerLayout.setDrawerLockMode(
            if (listPageInfo.state == 0 || listPageInfo.state == 1) androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
            else androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    fun onChangedBookShelfName() {
        binding.menuBar.toolbarTitle.text = pref.bookshelfName
        if (listPageInfo.state == 0 || listPageInfo.state == 1) {
            // The title always updates, but the count only at states 0 and 1, where
            // listPageInfo.total is the number shown.
            binding.menuBar.toolbarBookcount.text = listPageInfo.total.toString()
        }
    }

    fun editCountReset(count: Int) {
        binding.menuBar.editSelectCount.text = count.toString()
    }

    /**
     * Back to the top level of the current shelf.
     */
    fun displayReset() {
        // The new state comes first, so clearEditMode, displayMenuBar and clear all see state 0.
        listPageInfo = ListPageInfo(0)
        bookListFragment.clearEditMode()
        displayMenuBar()
        bookListFragment.clear()
    }

    fun onItemClick(dto: DownloadDTO) {
        // A serial or a series with volumes opens its list; anything else opens as a book.
        if (dto.service_type == 2 || myLibraryManager.getSeriesCount(dto.id) > 0) {
            intoBookDepth(dto)
            return
        }
        // Type 3 books are checked against their lend record's expire time, while types 6, 7 and
        // 10 use the row's own isExpire flag.
        if (dto.service_type == 3 && isExpiredB2BBook(dto.id)) {
            BookPlayer.showToast(this, getString(R.string.dialog_book_b2b_expired), Toast.LENGTH_SHORT)
        } else if ((dto.service_type == 6 || dto.service_type == 7 || dto.service_type == 10) && dto.isExpire) {
            BookPlayer.showToast(this, getString(R.string.dialog_book_b2c_expired), Toast.LENGTH_SHORT)
        } else if (BookPlayer.isB2CKpcBook(dto)) {
            BookPlayer.showToast(this, getString(R.string.invalid_kpc_book), Toast.LENGTH_SHORT)
        } else if (dto.isDownloaded) {
            val intent = Intent(this, LoadActivity::class.java)
            intent.putExtra("book", dto)
            startActivity(intent)
        } else {
            // Not on this device yet: download it, then DownloadActivity opens it.
            dto.view_yn = "Y"
            val intent = Intent(this, DownloadActivity::class.java)
            intent.putParcelableArrayListExtra("list", arrayListOf(dto))
            startActivity(intent)
        }
    }

    fun onItemClick(dto: DownloadDTO, series: SeriesDTO) {
        // Here the lend check covers types 3 and 11 by the parent book's id, while the B2C expiry
        // and KPC checks look at the volume row.
        if ((dto.service_type == 3 || dto.service_type == 11) && isExpiredB2BBook(dto.id)) {
            BookPlayer.showToast(this, getString(R.string.dialog_book_b2b_expired), Toast.LENGTH_SHORT)
        } else if ((series.service_type == 6 || series.service_type == 7 || series.service_type == 10) && series.isExpire) {
            BookPlayer.showToast(this, getString(R.string.dialog_book_b2c_expired), Toast.LENGTH_SHORT)
        } else if (BookPlayer.isB2CKpcBook(series)) {
            BookPlayer.showToast(this, getString(R.string.invalid_kpc_book), Toast.LENGTH_SHORT)
        } else if (series.isDownloaded) {
            val intent = Intent(this, LoadActivity::class.java)
            intent.putExtra("book", dto)
            intent.putExtra("series", series)
            startActivity(intent)
        } else {
            series.view_yn = "Y"
            val intent = Intent(this, DownloadActivity::class.java)
            intent.putParcelableArrayListExtra("list", arrayListOf(series))
            startActivity(intent)
        }
    }

    fun onItemClick(dto: DownloadDTO, serial: SerialSplitDTO) {
        // A split gets only the B2C expiry check; no lend or KPC check runs for serial splits.
        if ((serial.service_type == 6 || serial.service_type == 7 || serial.service_type == 10) && serial.isExpire) {
            BookPlayer.showToast(this, getString(R.string.dialog_book_b2c_expired), Toast.LENGTH_SHORT)
        } else if (serial.isDownloaded) {
            val intent = Intent(this, LoadActivity::class.java)
            intent.putExtra("book", dto)
            intent.putExtra("serial", serial)
            startActivity(intent)
        } else {
            serial.view_yn = "Y"
            val intent = Intent(this, DownloadActivity::class.java)
            // is_serial tells DownloadActivity that the list holds SerialSplitDTO rows.
            intent.putExtra("is_serial", true)
            intent.putParcelableArrayListExtra("list", arrayListOf(serial))
            startActivity(intent)
        }
    }

    /**
     * Opens the list of a serial (service_type 2) or of a series.
     */
    fun intoBookDepth(dto: DownloadDTO) {
        // Any service_type other than 2 is taken as a series and gives state 4.
        listPageInfo = ListPageInfo(if (dto.service_type == 2) 2 else 4)
        listPageInfo.serialDTO = dto
        binding.menuBar.serialMenuTitle.text = dto.title
        binding.menuBar.serialCount.viewTreeObserver
            .addOnGlobalLayoutListener(BookShelfActivityIntoBookDepth2(dto, this))
        displayMenuBar()
        bookListFragment.intoDepth()
    }

    fun moveBookShelf(direction: Int) {
        // Swiping between shelves works only at state 0; in edit, nested or search modes the call
        // is ignored.
        if (listPageInfo.state != 0) return
        bookListFragment.setSwipeDirection(direction)
        naviDrawFragment.moveNextBookshelf(direction)
    }

    private fun isExpiredB2BBook(id: Long): Boolean {
        // No lend record counts as not expired, and so does a null or unparsable expire_time; an
        // expire_time earlier than now, such as yesterday, returns true.
        val lend = myLibraryManager.findLend(id) ?: return false
        return try {
            val date: Date? = BookPlayer.parseDate(lend.expire_time)
            date != null && date.before(Date())
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Hands a link to the app that handles its scheme (market://, intent://, https://...); an
     * intent: link reaches only activities that open from a browser, never a named component.
     */
    fun url_scheme_intent(view: Any?, url: String): Boolean {
        return try {
            val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            } else Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Shows the error and lets the user go on; may be called from a worker thread.
     */
    fun errorAndContinue(t: Throwable) {
        // runOnUiThread posts the dialog when called from a worker thread and runs it at once when
        // already on the main thread.
        runOnUiThread {
            SafeAlertDialog(this)
                .setTitle(getString(R.string.dialog_unknown_error))
                .setMessage(t.message)
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    BookShelfActivityErrorAndContinue11.invoke(dialog)
                }
                .show()
        }
    }

    /**
     * Stores the store's rows and returns what is to be downloaded (a SeriesDTO for a series
     * volume); the rows' covers are fetched off the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    fun pubMyLibraryBook2Array(array: JSONArray): ArrayList<ListItemParcelable> {
        val downloads = ArrayList<ListItemParcelable>()
        // The manager fills downloads in place and returns the cover list separately; a null or
        // empty cover list starts no task.
        val covers = myLibraryManager.convertJsonArrayToListItemParcerableAndDownloadImgList(array, downloads)
        if (!covers.isNullOrEmpty()) {
            // The task is not waited on, so the returned list can reach the caller before its
            // covers are fetched.
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    BookImgDownload(covers).doProcess(null)
                    return null
                }
            }.execute()
        }
        return downloads
    }

    fun putMyLibrarySerial2Array(array: JSONArray): ArrayList<SerialSplitDTO>? {
        // Passes straight through to MyLibraryManager and may return null.
        return myLibraryManager.putMyLibrarySerial(array)
    }

    /**
     * Opens a book the store says is already in the library (book_num / serial_num, split_num,
     * file_type of the row).
     */
    fun downloadOpenViewer(book: JSONObject) {
        val intent = Intent(this, LoadActivity::class.java)
        // A row with serial_num is a serial split, found by its parent book and then by split_num
        // and file_type; getString throws a JSONException if either key is missing, while the book
        // branch uses optString.
        if (book.has("serial_num")) {
            val download = myLibraryManager.findBook(book.getString("serial_num"))
            val serial = download?.let {
                myLibraryManager.findSerial(it.id, book.getString("split_num"), book.getString("file_type"))
            }
            // Either lookup coming back null stops here with the deleted-book toast and nothing
            // opens.
            if (download == null || serial == null) {
                BookPlayer.showToast(this, getString(R.string.dialog_book_deleted), Toast.LENGTH_SHORT)
                return
            }
            intent.putExtra("book", download)
            intent.putExtra("serial", serial)
        } else {
            // optString gives a default instead of throwing when a key is missing.
            val download = myLibraryManager.findBook(
                book.optString("book_num"), book.optString("split_num"), book.optString("file_type")
            )
            if (download == null) {
                BookPlayer.showToast(this, getString(R.string.dialog_book_deleted), Toast.LENGTH_SHORT)
                return
            }
            intent.putExtra("book", download)
        }
        startActivity(intent)
    }

    /**
     * A free book ("free" user_num): downloaded and opened without a login.
     */
    fun downloadOpenViewerNologin(book: JSONObject) {
        // No library lookup: the row is turned straight into a DownloadDTO and sent to
        // DownloadActivity like any book not yet downloaded.
        val dto = MyLibraryManager.makeDownloadBook(book)
        dto.view_yn = "Y"
        val intent = Intent(this, DownloadActivity::class.java)
        intent.putParcelableArrayListExtra("list", arrayListOf(dto))
        startActivity(intent)
    }

    /**
     * The tab bars (on the shelf and over the web view), the footer's store pages and all download.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebLayout() {
        // The web layout is inflated with the root as parent for its layout params but not
        // attached, then added at child index 1, so it stacks above the first child and stays
        // hidden until openWebPage.
        webviewBinding = WebviewBinding.inflate(layoutInflater, binding.root, false)
        webviewBinding.root.visibility = View.GONE
        binding.root.addView(webviewBinding.root, 1)
        val webView = webviewBinding.webView1
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = ShelfWebViewClient()
        webView.addJavascriptInterface(MelvetoApp(), "melvetoApp")
        // The same handlers go on both tab bars, so a tab behaves the same on the shelf and over a
        // page.
        initTabBar(binding.tabBar)
        initTabBar(webviewBinding.tabBarWebview)
        webviewBinding.tabBarWebview.backBtnFreeGift.setOnClickListener { showBookshelf() }
        val footer = binding.footer
        footer.footerBuyList.setOnClickListener { openWebPage(AppEnvironment.REDOWNLOAD_PAGE) }
        footer.footerFreeGift.setOnClickListener {
            // The string "false" is treated like null here, as in checkFreegiftNewDate; any other
            // value is stored as the one last opened, so the new mark stays off until the check
            // returns a different value.
            if (freegiftNewDate != null && "false" != freegiftNewDate) {
                pref.freegiftNewDateClicked = freegiftNewDate
                pref.save()
            }
            footer.freeGift.setImageDrawable(null)
            openWebPage(AppEnvironment.FREE_GIFT_URL)
            // openWebPage shows the tab bar, so these two lines must follow it to swap in the free
            // gift bar with its own back button.
            webviewBinding.tabBarWebview.tabBar.visibility = View.GONE
            webviewBinding.tabBarWebview.naviFreeGift.visibility = View.VISIBLE
        }
        footer.footerAllDownload.setOnClickListener {
            // In a serial or series the button downloads that list's missing items; at state 0 and
            // in search it downloads the whole current shelf. In edit states the footer bar is
            // hidden.
            if (listPageInfo.state == 2 || listPageInfo.state == 4) onClickedSerialAllDownloadBtn()
            else onClickedAllDownloadBtn()
        }
    }

    private fun initTabBar(tabBar: BookshelfTabbarLayoutBinding) {
        tabBar.tabWebHome.setOnClickListener { openWebPage(AppEnvironment.INIT_PAGE) }
        tabBar.tabWebstory.setOnClickListener { openWebPage(AppEnvironment.STORYCUBE_PAGE) }
        tabBar.tabWebtoon.setOnClickListener { openWebPage(AppEnvironment.WEBTOON_PAGE) }
        tabBar.tabBookshelf.setOnClickListener { showBookshelf() }
        tabBar.tabLibrary.setOnClickListener { openLibrary() }
    }

    /**
     * The library page, under the noti_b2b notice until its "don't show" box is ticked.
     */
    private fun openLibrary() {
        if (!pref.dontShowB2BDialog) {
            val notice = NotiB2bBinding.inflate(layoutInflater)
            notice.notiB2bDontshow.setOnCheckedChangeListener { _, checked ->
                pref.dontShowB2BDialog = checked
                pref.save()
            }
            SafeAlertDialog(this)
                .setView(notice.root)
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    BookShelfActivityInitLayout101.invoke(dialog)
                }
                .show()
        }
        // The notice dialog is not awaited: the page starts loading behind it at once.
        openWebPage(AppEnvironment.B2BLIBRARY_PAGE)
    }

    /**
     * The page chosen on InitMainSelectActivity: 2 store, 3 webstory, 4 webtoon, 5 library; the
     * shelf otherwise.
     */
    private fun openInitMainPage() {
        when (pref.initMainPage) {
            InitMainSelectActivity.INIT_SET_MELVETO -> openWebPage(AppEnvironment.INIT_PAGE)
            InitMainSelectActivity.INIT_SET_WEBSTORY -> openWebPage(AppEnvironment.STORYCUBE_PAGE)
            InitMainSelectActivity.INIT_SET_WEBTOON -> openWebPage(AppEnvironment.WEBTOON_PAGE)
            InitMainSelectActivity.INIT_SET_LIBRARY -> openLibrary()
        }
    }

    /**
     * Shows a store page (with the member's number) in the web view over the shelf.
     */
    private fun openWebPage(url: String) {
        webviewBinding.tabBarWebview.tabBar.visibility = View.VISIBLE
        webviewBinding.tabBarWebview.naviFreeGift.visibility = View.GONE
        // The shelf's drawer layout is hidden while the page shows, and showBookshelf reverses
        // both visibility steps.
        binding.drawerLayout.visibility = View.GONE
        webviewBinding.root.visibility = View.VISIBLE
        webviewBinding.webView1.loadUrl(MelvetoURLUtil.appendMemberNum(url))
    }

    private fun showBookshelf() {
        webviewBinding.root.visibility = View.GONE
        binding.drawerLayout.visibility = View.VISIBLE
        // The list is refreshed each time the shelf comes back from a page.
        bookListFragment.refreshBookList(false)
    }

    private fun onClickedAllDownloadBtn() {
        SafeAlertDialog(this)
            .setTitle("전체 다운로드")
            .setMessage("책장에서 내려받지 않은 책을 모두 내려받으시겠습니까?")
            .setPositiveButton(getString(R.string.confirm)) { _, _ -> allDownloadAfterFindInBookshelfOf(pref.bookshelfName) }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> OnClickedAllDownloadBtnDialog2.invoke(dialog) }
            .setOnCancelListener { dialog -> OnClickedAllDownloadBtnDialog3.invoke(dialog) }
            .show()
    }

    /**
     * All download inside a serial (state 2) or a series (state 4).
     */
    private fun onClickedSerialAllDownloadBtn() {
        // With no serialDTO the button does nothing; intoBookDepth sets one whenever it enters
        // state 2 or 4.
        val dto = listPageInfo.serialDTO ?: return
        val dialog = SafeAlertDialog(this)
            .setTitle("전체 다운로드")
            .setMessage("내려받지 않은 권을 모두 내려받으시겠습니까?")
        // State 2 downloads missing serial splits; the other state that reaches here, 4, downloads
        // missing series volumes.
        if (listPageInfo.state == 2) {
            dialog.setPositiveButton(getString(R.string.confirm)) { _, _ -> allSerialDownload(dto) }
                .setNegativeButton(getString(R.string.cancel)) { d, _ -> OnClickedSerialAllDownloadBtnDialog2.invoke(d) }
                .setOnCancelListener { d -> OnClickedSerialAllDownloadBtnDialog3.invoke(d) }
        } else {
            dialog.setPositiveButton(getString(R.string.confirm)) { _, _ -> allSeriesDownload(dto) }
                .setNegativeButton(getString(R.string.cancel)) { d, _ -> OnClickedSerialAllDownloadBtnDialog5.invoke(d) }
                .setOnCancelListener { d -> OnClickedSerialAllDownloadBtnDialog6.invoke(d) }
        }
        dialog.show()
    }

    /**
     * Downloads every book, series volume and serial split of the named shelf that is not on the
     * device (serial splits in a queue of their own, as DownloadActivity takes them).
     */
    private fun allDownloadAfterFindInBookshelfOf(bookshelfName: String?) {
        // A shelf name with no match falls back to id 0.
        val bookshelfId = myLibraryManager.getBookshelf(bookshelfName)?.id ?: 0
        val books = ArrayList<ListItemParcelable>()
        val serials = ArrayList<SerialSplitDTO>()
        // The count is taken first and passed with 0 as the range, so one call lists every book
        // the count found.
        val count = myLibraryManager.getBookCount(bookshelfId)
        for (book in myLibraryManager.getBookList(bookshelfId, pref.defaultSort, Asc.Asending, 0, count, false, false, false) ?: ArrayList()) {
            // Each book goes to one place: a serial adds its missing splits to their own list, a
            // book with volumes adds its missing volumes, and a plain book is added only when it
            // is not downloaded.
            if (book.service_type == 2) {
                serials.addAll(missingSerials(book))
            } else if (myLibraryManager.getSeriesCount(book.id) > 0) {
                books.addAll(missingSeries(book))
            } else if (!book.isDownloaded) {
                books.add(book)
            }
        }
        if (books.isEmpty() && serials.isEmpty()) {
            showAllDownloaded(BookShelfActivityAllDownloadAfterFindInBookshelfOf1)
            return
        }
        // Books and volumes share one DownloadActivity launch with is_serial false, and splits get
        // a second launch with true, so one tap can start both.
        if (books.isNotEmpty()) startDownload(books, false)
        if (serials.isNotEmpty()) startDownload(serials, true)
    }

    private fun allSerialDownload(dto: DownloadDTO) {
        val serials = missingSerials(dto)
        if (serials.isEmpty()) showAllDownloaded(BookShelfActivityAllSerialDownload1) else startDownload(serials, true)
    }

    private fun allSeriesDownload(dto: DownloadDTO) {
        val series = missingSeries(dto)
        if (series.isEmpty()) showAllDownloaded(BookShelfActivityAllSeriesDownload1) else startDownload(series, false)
    }

    /**
     * Lists every split of the serial, as many as getSerialCount reports, and keeps those not on
     * the device; a null list gives an empty result.
     */
    private fun missingSerials(dto: DownloadDTO): ArrayList<SerialSplitDTO> = ArrayList(
        myLibraryManager.getSerialList(
            dto.id, pref.defaultSerialSort, Asc.Asending, 0, myLibraryManager.getSerialCount(dto.id), false, false, false
        )?.filter { !it.isDownloaded } ?: listOf()
    )

    /**
     * The same for series volumes, counted by getSeriesCount and sorted by the series sort
     * setting.
     */
    private fun missingSeries(dto: DownloadDTO): ArrayList<SeriesDTO> = ArrayList(
        myLibraryManager.getSeriesList(
            dto.id, pref.defaultSeriesSort, Asc.Asending, 0, myLibraryManager.getSeriesCount(dto.id), false, false, false
        )?.filter { !it.isDownloaded } ?: listOf()
    )

    private fun startDownload(list: ArrayList<out Parcelable>, isSerial: Boolean) {
        val intent = Intent(this, DownloadActivity::class.java)
        intent.putExtra("is_serial", isSerial)
        intent.putParcelableArrayListExtra("list", list)
        startActivity(intent)
    }

    private fun showAllDownloaded(ok: (DialogInterface) -> Unit) {
        SafeAlertDialog(this)
            .setTitle("전체 다운로드")
            .setMessage("모든 책을 이미 내려받았습니다.")
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ -> ok.invoke(dialog) }
            .show()
    }

    /**
     * The store's current notice (notice.xml), shown once: pref.noticeId keeps the last one shown.
     */
    @SuppressLint("StaticFieldLeak")
    private fun checkNotice() {
        object : AsyncTask<Void?, Void?, NoticeDTO?>() {
            override fun doInBackground(vararg params: Void?): NoticeDTO? {
                // Any exception is logged and turned into null, so a failed fetch shows no dialog.
                return try {
                    CheckNotice().findNotice()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun onPostExecute(notice: NoticeDTO?) {
                // A notice with id 0, a failed fetch or an id already shown ends here; the id is
                // saved before the dialog shows, so the notice will not show again however the
                // dialog is closed.
                if (notice == null || notice.id == 0L || notice.id == pref.noticeId) return
                pref.noticeId = notice.id
                pref.save()
                SafeAlertDialog(this@BookShelfActivity)
                    .setTitle(notice.title)
                    .setMessage(notice.message)
                    .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                        BookShelfActivityCheckNotice1OnPostExecute1.invoke(dialog)
                    }
                    .show()
            }
        }.execute()
    }

    /**
     * Marks the free gift button while the store's newest free gift (FreegiftNewDate) is newer
     * than the one last opened (pref.freegiftNewDateClicked).
     */
    @SuppressLint("StaticFieldLeak")
    private fun checkFreegiftNewDate() {
        object : AsyncTask<Void?, Void?, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                return try {
                    FreegiftNewDate().check
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun onPostExecute(newDate: String?) {
                freegiftNewDate = newDate
                // The new mark appears when the fetched value differs from the one stored on the
                // last free gift tap; equality, not date order, decides.
                if (newDate != null && "false" != newDate && newDate != pref.freegiftNewDateClicked) {
                    binding.footer.freeGift.setImageResource(R.drawable.label_new_icon)
                }
            }
        }.execute()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_INIT_MAIN_SELECT) {
            // The start page opens whatever result code the selection screen returns.
            openInitMainPage()
        } else if (requestCode == REQUEST_IMAGE_CHOOSER) {
            // The chooser's result goes back to the web view, true only for RESULT_OK, along with
            // the chooser's data.
            webviewBinding.webView1.uploadImage(resultCode == RESULT_OK, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back unwinds one level at a time: web history, then the drawer, edit mode, a nested list
        // or search, and only then leaves the activity.
        if (webviewBinding.root.visibility == View.VISIBLE && webviewBinding.webView1.canGoBack()) {
            webviewBinding.webView1.goBack()
        } else if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            naviDrawFragment.naviDrawClose()
        } else if (isEditMode()) {
            changeEditMode(false)
        } else if (listPageInfo.state != 0) {
            displayReset()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val REQUEST_INIT_MAIN_SELECT = 20

        /** WebViewControl's image chooser asks with this request code. */
        private const val REQUEST_IMAGE_CHOOSER = 5
        /**
         * Item ids for the toolbar items added in initLayout.
         */
        private const val MENU_EDIT = 1
        private const val MENU_SEARCH = 2
        private const val MENU_OPTION = 3
    }

    /**
     * The store pages' client: other apps' links (bookcubeshelf://, intent:, market:) go to
     * url_scheme_intent; an SSL error goes on only for the store's own certificate.
     */
    private inner class ShelfWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // http and https links stay in the web view; any other scheme is handed to
            // url_scheme_intent.
            if (url.startsWith("http://") || url.startsWith("https://")) return false
            return url_scheme_intent(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            webviewBinding.progressBar1.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            webviewBinding.progressBar1.visibility = View.INVISIBLE
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The certificate from the error is converted and compared with the one in the app's
            // raw resources; only an equal certificate lets the load go on, any other gets the
            // default handling, which cancels the load.
            if (SSLCertificateUtil.getCertificateRawResource(this@BookShelfActivity) ==
                SSLCertificateUtil.convertSSLCertificateToCertificate(error.certificate)
            ) {
                handler.proceed()
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    /**
     * The store pages' script bridge ("melvetoApp"); downCb downloads what the page names.
     */
    inner class MelvetoApp {
        /**
         * Page scripts call downCb on a background thread, not the main thread; the flag drops
         * every call after the first until it is set back to false, and the task started below
         * receives this object.
         */
        var scripting = false

        @JavascriptInterface
        fun downCb(url: String?) {
            if (scripting) return
            scripting = true
            BookShelfActivityMelvetoAppDownCb1(this@BookShelfActivity, this).execute(url)
        }
    }
}
