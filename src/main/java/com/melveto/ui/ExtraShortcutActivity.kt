/*
 * Turns a shortcut's intent extras into one navigation decision: it finds the referenced book,
 * series or serial record in the local library, checks it, and opens either LoadActivity above the
 * bookshelf or the bookshelf alone with an explanatory toast. onCreate reads the extras, parses
 * the embedded JSON and calls init. init picks a branch by target and runs lookups and checks.
 * Every outcome, including those from moveBookshelfShortcut and moveBookshelfShortcutLock, writes
 * the single shortcutIntent field. init then starts whatever intent was stored last and finishes,
 * so this activity never stays on screen.
 */
package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class ExtraShortcutActivity : AppCompatActivity() {

    private lateinit var preference: Preference
    private lateinit var myLibraryManager: MyLibraryManager

    /**
     * Shared result of all decision paths. Each helper replaces any earlier value, so only the
     * last assignment made during init is launched.
     */
    private var shortcutIntent: Intent? = null

    /**
     * Selects the branch in init: 1, 2, 3 or 4, 5 and 6 have branches. The default 0 from
     * getIntExtra matches none of them.
     */
    private var target = 0
    private var bookNum: String? = null
    private var seriesNum: String? = null
    /**
     * When non-empty, targets 1, 3, 4 and 6 switch to the findBookI/findSeriesI lookups keyed by
     * this code instead of bookNum or seriesNum.
     */
    private var expireCode: String? = null
    private var bookObject: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes onCreate throw if the application object has not yet created its preference
        // or library manager.
        preference = BookPlayer.instance.preference!!
        myLibraryManager = BookPlayer.instance.myLibraryManager!!

        val intent = getIntent()
        target = intent.getIntExtra("shortcutTarget", 0)
        bookNum = intent.getStringExtra("shortcutBookNum")
        seriesNum = intent.getStringExtra("shortcutSeriesNum")
        expireCode = intent.getStringExtra("shortcutExpireCode")

        try {
            // Malformed JSON text throws JSONException here, and the catch below runs instead of
            // init.
            bookObject = JSONObject(intent.getStringExtra("shortcutBookObject"))
            init()
        } catch (e: JSONException) {
            // This only builds the bookshelf intent and shows the unknown-error toast.
            moveBookshelfShortcut(TOAST_SHORTCUT_ERROR, null)
        }
    }

    private fun init() {
        when (target) {
            1 -> {
                // The shortcut JSON supplies the file keys for the lookup. For example, with
                // expireCode "" the book is found by findBook(bookNum, split_num, file_type); with
                // a code it is found by findBookI(code, file_code, file_type).
                val shortcutBook = myLibraryManager.makeDownloadBookShortcut(bookObject!!)
                val book: DownloadDTO? = if (expireCode.isNullOrEmpty()) {
                    myLibraryManager.findBook(
                        bookNum,
                        shortcutBook.split_num,
                        shortcutBook.file_type
                    )
                } else {
                    myLibraryManager.findBookI(
                        expireCode,
                        shortcutBook.file_code,
                        shortcutBook.file_type
                    )
                }
                if (book != null) {
                    setBookShelfName(book)
                    // The lock check runs first, so a password-protected book goes to the lock
                    // flow even when it is also expired or not downloaded.
                    if (hasPassword(book)) {
                        moveBookshelfShortcutLock(book, null, null)
                    } else if (book.service_type == 3 && isExpiredB2BBook(book.id)) {
                        moveBookshelfShortcut(TOAST_EXPIRED_B2B_BOOK, null)
                    } else if ((book.service_type == 6 || book.service_type == 7
                            || book.service_type == 10) && book.isExpire
                    ) {
                        moveBookshelfShortcut(TOAST_EXPIRED_B2C_BOOK, null)
                    } else if (BookPlayer.isB2CKpcBook(book)) {
                        moveBookshelfShortcut(TOAST_B2C_KPC_BOOK, null)
                    } else {
                        if (book.isDownloaded) {
                            // The bookshelf is started now and LoadActivity at the end of init, so
                            // LoadActivity opens above the bookshelf in the task.
                            startActivity(Intent(this@ExtraShortcutActivity, BookShelfActivity::class.java))
                            shortcutIntent = Intent(this@ExtraShortcutActivity, LoadActivity::class.java)
                            shortcutIntent!!.putExtra("book", book)
                        } else {
                            moveBookshelfShortcut(TOAST_REQUIRE_DOWNLOAD, null)
                        }
                    }
                } else {
                    moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
                }
            }

            3, 4 -> {
                // Lookup precedence is expireCode first, then seriesNum, then bookNum. The first
                // non-empty value decides which finder runs.
                val book: DownloadDTO? = if (!expireCode.isNullOrEmpty()) {
                    myLibraryManager.findBookI(expireCode)
                } else if (!seriesNum.isNullOrEmpty()) {
                    myLibraryManager.findDownloadSeries(seriesNum)
                } else {
                    myLibraryManager.findBook(bookNum)
                }
                if (book != null) {
                    setBookShelfName(book)
                    // The book found above is the parent record. The series entry itself is
                    // located separately from the shortcut JSON, using the same expireCode switch
                    // as target 1.
                    val shortcutSeries = myLibraryManager.makeSeriesShortcut(bookObject!!)
                    val series: SeriesDTO? = if (expireCode.isNullOrEmpty()) {
                        myLibraryManager.findSeries(
                            bookNum,
                            shortcutSeries.split_num,
                            shortcutSeries.file_type
                        )
                    } else {
                        myLibraryManager.findSeriesI(
                            expireCode,
                            shortcutSeries.file_code,
                            shortcutSeries.file_type
                        )
                    }
                    if (series != null) {
                        if (hasPassword(book)) {
                            moveBookshelfShortcutLock(book, series, null)
                        } else if ((book.service_type == 3
                                || book.service_type == 11) && isExpiredB2BBook(book.id)
                        ) {
                            // The getSeriesCount test repeats in every series outcome. With a
                            // count of 3 the parent book is passed, so the bookshelf opens inside
                            // that book. With a count of 1, null is passed and the plain bookshelf
                            // opens.
                            if (myLibraryManager.getSeriesCount(book.id) > 1) moveBookshelfShortcut(
                                TOAST_EXPIRED_B2B_BOOK,
                                book
                            ) else moveBookshelfShortcut(TOAST_EXPIRED_B2B_BOOK, null)
                        } else if ((series.service_type == 6 || series.service_type == 7
                                || series.service_type == 10) && series.isExpire
                        ) {
                            if (myLibraryManager.getSeriesCount(book.id) > 1) moveBookshelfShortcut(
                                TOAST_EXPIRED_B2C_BOOK,
                                book
                            ) else moveBookshelfShortcut(TOAST_EXPIRED_B2C_BOOK, null)
                        } else if (BookPlayer.isB2CKpcBook(series)) {
                            if (myLibraryManager.getSeriesCount(book.id) > 1) moveBookshelfShortcut(
                                TOAST_B2C_KPC_BOOK,
                                book
                            ) else moveBookshelfShortcut(TOAST_B2C_KPC_BOOK, null)
                        } else {
                            if (series.isDownloaded) {
                                val tempIntent = Intent(this@ExtraShortcutActivity, BookShelfActivity::class.java)
                                // This follows the same count rule as the toasts, but the
                                // bookshelf is started directly, because LoadActivity is still
                                // launched at the end of init.
                                if (myLibraryManager.getSeriesCount(book.id) > 1) tempIntent.putExtra(
                                    "shortcutDepthObject",
                                    book
                                )
                                startActivity(tempIntent)
                                shortcutIntent = Intent(this@ExtraShortcutActivity, LoadActivity::class.java)
                                shortcutIntent!!.putExtra("book", book)
                                shortcutIntent!!.putExtra("series", series)
                            } else {
                                if (myLibraryManager.getSeriesCount(book.id) > 1) moveBookshelfShortcut(
                                    TOAST_REQUIRE_DOWNLOAD,
                                    book
                                ) else moveBookshelfShortcut(TOAST_REQUIRE_DOWNLOAD, null)
                            }
                        }
                    } else {
                        // The series is gone but the parent remains. A locked parent is never
                        // passed as the depth object, so the bookshelf is not opened inside it.
                        if (hasPassword(book)) {
                            moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
                        } else if (myLibraryManager.getSeriesCount(book.id) > 1) {
                            moveBookshelfShortcut(
                                TOAST_DELETED_BOOK,
                                book
                            )
                        } else {
                            moveBookshelfShortcut(
                                TOAST_DELETED_BOOK,
                                null
                            )
                        }
                    }
                } else {
                    moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
                }
            }

            2 -> {
                val book = myLibraryManager.findBook(bookNum)
                if (book != null) {
                    setBookShelfName(book)
                    val shortcutSerial = myLibraryManager.makeSerialSplitShortcut(bookObject!!)
                    // split_num and file_type must be present in the JSON. A null here throws
                    // NullPointerException, which the JSONException catch in onCreate does not
                    // handle.
                    val serial = myLibraryManager.findSerial(
                        book.id,
                        shortcutSerial.split_num!!,
                        shortcutSerial.file_type!!
                    )
                    if (serial != null) {
                        // Apart from the lock case, every serial outcome passes the parent book,
                        // so the bookshelf always opens inside it. There is no lend-date check in
                        // this branch.
                        if (hasPassword(book)) moveBookshelfShortcutLock(
                            book,
                            null,
                            serial
                        ) else if ((serial.service_type == 6 || serial.service_type == 7
                                || serial.service_type == 10) && serial.isExpire
                        ) moveBookshelfShortcut(
                            TOAST_EXPIRED_B2C_BOOK,
                            book
                        ) else if (serial.isDownloaded) {
                            val tempIntent = Intent(this@ExtraShortcutActivity, BookShelfActivity::class.java)
                            tempIntent.putExtra("shortcutDepthObject", book)
                            startActivity(tempIntent)
                            shortcutIntent = Intent(this@ExtraShortcutActivity, LoadActivity::class.java)
                            shortcutIntent!!.putExtra("book", book)
                            shortcutIntent!!.putExtra("serial", serial)
                        } else moveBookshelfShortcut(TOAST_REQUIRE_DOWNLOAD, book)
                    } else {
                        if (hasPassword(book)) moveBookshelfShortcut(
                            TOAST_DELETED_BOOK,
                            null
                        ) else moveBookshelfShortcut(TOAST_DELETED_BOOK, book)
                    }
                } else moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
            }

            6 -> {
                // This uses the same three-way lookup precedence as targets 3 and 4.
                val odmBook: DownloadDTO? = if (!expireCode.isNullOrEmpty()) {
                    myLibraryManager.findBookI(expireCode)
                } else if (!seriesNum.isNullOrEmpty()) {
                    myLibraryManager.findDownloadSeries(seriesNum)
                } else {
                    myLibraryManager.findBook(bookNum)
                }
                if (odmBook != null) {
                    setBookShelfName(odmBook)
                    // An unlocked book opens the bookshelf at that book with TOAST_NONE, so no
                    // message is shown.
                    if (hasPassword(odmBook)) moveBookshelfShortcutLock(odmBook, null, null) else moveBookshelfShortcut(
                        TOAST_NONE,
                        odmBook
                    )
                } else moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
            }

            5 -> {
                // Only bookNum is consulted for this target.
                val unknownNumBook = myLibraryManager.findBook(bookNum)
                if (unknownNumBook != null) {
                    setBookShelfName(unknownNumBook)
                    if (hasPassword(unknownNumBook)) moveBookshelfShortcutLock(unknownNumBook, null, null) else moveBookshelfShortcut(
                        TOAST_NONE,
                        unknownNumBook
                    )
                } else moveBookshelfShortcut(TOAST_DELETED_BOOK, null)
            }
        }
        // Reached after every branch. It launches whichever intent the chosen path stored last.
        startActivity(shortcutIntent)
        finish()
    }

    /**
     * Returns true only when the lend record's expire_time parses to a moment before now. For
     * example, an expire_time of yesterday gives compareTo < 0, so the method returns true.
     */
    private fun isExpiredB2BBook(id: Long): Boolean {
        val expireTime: LendDTO? = myLibraryManager.findLend(id)
        var date: Date? = null
        try {
            date = BookPlayer.parseDate(expireTime!!.expire_time)
        } catch (e: Exception) {
            // A missing lend record (the !! throws) or an unparsable time lands here. The error
            // intent and toast are set, date stays null, and the method returns false, so the
            // caller goes on to its later checks, which may replace shortcutIntent.
            moveBookshelfShortcut(TOAST_SHORTCUT_ERROR, null)
        }
        return date != null && date.compareTo(Date()) < 0
    }

    /**
     * Saves the shelf name for every found book before any intent is built. If bookshelf_id does
     * not resolve, the default shelf string is saved instead.
     */
    private fun setBookShelfName(book: DownloadDTO) {
        val bookShelf = myLibraryManager.getBookshelf(book.bookshelf_id)
        val bookShelfName =
            if (bookShelf != null) bookShelf.name else getString(R.string.default_book_shelf)
        preference.bookshelfName = bookShelfName
        preference.save()
    }

    /**
     * Always replaces shortcutIntent with a bookshelf intent. The extra is added only for a
     * non-null object, so null means the plain bookshelf.
     */
    private fun moveBookshelfShortcut(state: Int, shortcutDepthObject: DownloadDTO?) {
        var message: String? = null

        shortcutIntent = Intent(this@ExtraShortcutActivity, BookShelfActivity::class.java)
        if (shortcutDepthObject != null)
            shortcutIntent!!.putExtra("shortcutDepthObject", shortcutDepthObject)

        // TOAST_NONE suppresses the toast. A state outside the listed codes would leave message
        // null.
        if (state != TOAST_NONE) {
            when (state) {
                TOAST_EXPIRED_B2B_BOOK -> message = getString(R.string.dialog_book_b2b_expired)
                TOAST_EXPIRED_B2C_BOOK -> message = getString(R.string.dialog_book_b2c_expired)
                TOAST_REQUIRE_DOWNLOAD -> message = getString(R.string.dialog_book_not_downloaded)
                TOAST_DELETED_BOOK -> message = getString(R.string.dialog_book_deleted)
                TOAST_SHORTCUT_ERROR -> message = getString(R.string.dialog_unknown_error)
                TOAST_B2C_KPC_BOOK -> message = getString(R.string.invalid_kpc_book)
            }
            BookPlayer.showToast(this, message, Toast.LENGTH_LONG)
        }
    }

    /**
     * Routes locked items to the bookshelf with all three lock extras set. Null series or serial
     * values are put too, so the receiver sees the keys present but empty.
     */
    private fun moveBookshelfShortcutLock(
        lockBook: DownloadDTO,
        lockSeries: SeriesDTO?,
        lockSerial: SerialSplitDTO?
    ) {
        shortcutIntent = Intent(this@ExtraShortcutActivity, BookShelfActivity::class.java)
        shortcutIntent!!.putExtra("lockBook", lockBook)
        shortcutIntent!!.putExtra("lockSeries", lockSeries)
        shortcutIntent!!.putExtra("lockSerial", lockSerial)
    }

    /**
     * Both null and empty lock_password count as unlocked.
     */
    private fun hasPassword(book: DownloadDTO): Boolean {
        val lockPassword = book.lock_password
        return lockPassword != null && lockPassword != ""
    }

    /**
     * Local state codes for moveBookshelfShortcut. Only TOAST_NONE skips the toast, and each other
     * code maps to one string resource.
     */
    companion object {
        private const val TOAST_NONE = 0
        private const val TOAST_EXPIRED_B2B_BOOK = 1
        private const val TOAST_EXPIRED_B2C_BOOK = 2
        private const val TOAST_REQUIRE_DOWNLOAD = 3
        private const val TOAST_DELETED_BOOK = 4
        private const val TOAST_SHORTCUT_ERROR = 5
        private const val TOAST_B2C_KPC_BOOK = 6
    }
}
