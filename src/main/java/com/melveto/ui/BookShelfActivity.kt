package com.melveto.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityBookshelfBinding
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.widget.SafeAlertDialog
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The main screen: the library shelf. Hosts BookListFragment, NaviDrawFragment in the drawer and
 * OptionMenuFragment. listPageInfo.state is the list mode the fragment and adapters follow:
 * 0/1 books, 2/3 a serial's splits, 4/5 a series' volumes, 6/7 search (odd = edit mode).
 */
class BookShelfActivity : AppCompatActivity() {
    lateinit var binding: ActivityBookshelfBinding
    lateinit var bookListFragment: BookListFragment
    lateinit var naviDrawFragment: NaviDrawFragment
    var listPageInfo = ListPageInfo(0)
    lateinit var pref: Preference
    lateinit var myLibraryManager: MyLibraryManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.instance.preference!!
        myLibraryManager = BookPlayer.instance.myLibraryManager!!
        binding = ActivityBookshelfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bookListFragment = BookListFragment()
        naviDrawFragment = NaviDrawFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, bookListFragment)
            .replace(R.id.fragment_navi, naviDrawFragment)
            .commitNow()
        naviDrawFragment.setUp(binding.drawerLayout, binding.menuBar.toolBar)
        initLayout()
        displayMenuBar()
        // The fragments' views exist only after this activity starts, so the extras are handled
        // once the first layout has run.
        binding.root.post { handleIntent(intent) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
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
            if (url.isNotEmpty()) url_scheme_intent(null, url)
        }
        footer.editAllSelect.setOnClickListener {
            bookListFragment.onClickedSelectAllBtn()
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
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            url_scheme_intent(null, url)
        }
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
        bundle.putInt("topMargin", binding.menuBar.root.height)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "option")
    }

    private fun changeEditMode(isEdit: Boolean) {
        bookListFragment.clearEditMode()
        bookListFragment.onChangeEdit(isEdit)
        binding.footer.editAllSelect.visibility = View.VISIBLE
        binding.footer.editAllSelectCancel.visibility = View.INVISIBLE
        displayMenuBar()
    }

    private fun isEditMode(): Boolean = listPageInfo.state % 2 == 1

    /**
     * Shows the top bar and footer that belong to the current list state.
     */
    private fun displayMenuBar() {
        val menuBar = binding.menuBar
        val footer = binding.footer
        val edit = isEditMode()
        val depth = listPageInfo.state == 2 || listPageInfo.state == 4
        menuBar.toolBar.visibility = if (listPageInfo.state == 0) View.VISIBLE else View.GONE
        menuBar.serialMenuBar.visibility = if (depth) View.VISIBLE else View.GONE
        menuBar.searchBar.visibility = if (listPageInfo.state == 6) View.VISIBLE else View.GONE
        menuBar.editBar.visibility = if (edit) View.VISIBLE else View.GONE
        footer.footerBar.visibility = if (edit) View.GONE else View.VISIBLE
        footer.footerEditBar.visibility = if (edit) View.VISIBLE else View.GONE
        binding.drawerLayout.setDrawerLockMode(
            if (listPageInfo.state == 0 || listPageInfo.state == 1) androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
            else androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    fun onChangedBookShelfName() {
        binding.menuBar.toolbarTitle.text = pref.bookshelfName
        if (listPageInfo.state == 0 || listPageInfo.state == 1) {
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
            intent.putExtra("is_serial", true)
            intent.putParcelableArrayListExtra("list", arrayListOf(serial))
            startActivity(intent)
        }
    }

    /**
     * Opens the list of a serial (service_type 2) or of a series.
     */
    fun intoBookDepth(dto: DownloadDTO) {
        listPageInfo = ListPageInfo(if (dto.service_type == 2) 2 else 4)
        listPageInfo.serialDTO = dto
        binding.menuBar.serialMenuTitle.text = dto.title
        binding.menuBar.serialCount.viewTreeObserver
            .addOnGlobalLayoutListener(BookShelfActivityIntoBookDepth2(dto, this))
        displayMenuBar()
        bookListFragment.intoDepth()
    }

    fun moveBookShelf(direction: Int) {
        if (listPageInfo.state != 0) return
        bookListFragment.setSwipeDirection(direction)
        naviDrawFragment.moveNextBookshelf(direction)
    }

    private fun isExpiredB2BBook(id: Long): Boolean {
        val lend = myLibraryManager.findLend(id) ?: return false
        return try {
            val date: Date? = BookPlayer.parseDate(lend.expire_time)
            date != null && date.before(Date())
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Hands a link to the app that handles its scheme (market://, intent://, https://...).
     */
    fun url_scheme_intent(view: Any?, url: String): Boolean {
        return try {
            val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            else Intent(Intent.ACTION_VIEW, Uri.parse(url))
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

    fun pubMyLibraryBook2Array(array: JSONArray): ArrayList<DownloadDTO> {
        return myLibraryManager.putMyLibraryBook(array) ?: ArrayList()
    }

    fun putMyLibrarySerial2Array(array: JSONArray): ArrayList<SerialSplitDTO>? {
        return myLibraryManager.putMyLibrarySerial(array)
    }

    /**
     * Opens a book the store says is already in the library (book_num / serial_num, split_num,
     * file_type of the row).
     */
    fun downloadOpenViewer(book: JSONObject) {
        val intent = Intent(this, LoadActivity::class.java)
        if (book.has("serial_num")) {
            val download = myLibraryManager.findBook(book.getString("serial_num"))
            val serial = download?.let {
                myLibraryManager.findSerial(it.id, book.getString("split_num"), book.getString("file_type"))
            }
            if (download == null || serial == null) {
                BookPlayer.showToast(this, getString(R.string.dialog_book_deleted), Toast.LENGTH_SHORT)
                return
            }
            intent.putExtra("book", download)
            intent.putExtra("serial", serial)
        } else {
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
        val dto = MyLibraryManager.makeDownloadBook(book)
        dto.view_yn = "Y"
        val intent = Intent(this, DownloadActivity::class.java)
        intent.putParcelableArrayListExtra("list", arrayListOf(dto))
        startActivity(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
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
        private const val MENU_EDIT = 1
        private const val MENU_SEARCH = 2
        private const val MENU_OPTION = 3
    }

    /**
     * The store pages' script bridge ("melvetoApp"); downCb downloads what the page names.
     */
    inner class MelvetoApp {
        var scripting = false

        @JavascriptInterface
        fun downCb(url: String?) {
            if (scripting) return
            scripting = true
            BookShelfActivityMelvetoAppDownCb1(this@BookShelfActivity, this).execute(url)
        }
    }
}
