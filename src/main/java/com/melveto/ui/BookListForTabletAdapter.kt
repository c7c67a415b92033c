/*
 * Binds a list of library items (downloads, serial episodes, series and paging placeholders) into
 * RecyclerView rows built from BookListRowBinding, and turns taps and long presses into calls on
 * the owning fragment and activity. Each bind reads the item's runtime type, its service_type code
 * and the activity's shared listPageInfo.state, then runs draw helpers that set the icon, text and
 * progress views for that row, because recycled rows may still hold a previous item's values. A
 * tap opens the item, starts an unlock dialog, pages the list, or toggles a selection flag and
 * redraws every row. A long press builds a menu from paired icon and text resource arrays and
 * hands the chosen label back to the fragment. When bookList has an odd size one blank cell is
 * appended, so positions can run one past bookList's last index.
 */
package com.melveto.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.BookListRowBinding
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.PendingDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItem
import com.melveto.widget.SafeAlertDialog
import com.bumptech.glide.Glide

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * The constructor keeps the caller's list rather than a copy; every bind reads it again and taps
 * set isChecked on its items in place, so a caller that changes the list must notify the adapter
 * itself.
 */
class BookListForTabletAdapter(
    private val bookList: ArrayList<ListItem>,
    private val bookListFragment: BookListFragment,
    private val bookShelfActivity: BookShelfActivity
) : RecyclerView.Adapter<BookListForTabletAdapter.BookListForTabletViewHolder>() {

    /**
     * Both singletons are read with a non-null assertion while the adapter is being constructed,
     * so building it before BookPlayer holds a preference and a library manager throws at once.
     */
    private val pref: Preference = BookPlayer.instance.preference!!
    private val myLibraryManager: MyLibraryManager = BookPlayer.instance.myLibraryManager!!
    /**
     * Written only by onListItemClick in the open states and read back there; the long-click
     * handler declares its own local of the same name, so this field never reflects a long press.
     */
    private var downloadDTO: DownloadDTO? = null

    /**
     * One holder per row view; bindItem runs again on every reuse and sets the visibility of each
     * top-level section, so a row that last showed a pending or blank cell comes back correctly.
     */
    inner class BookListForTabletViewHolder(val itemBinding: BookListRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Picks between the padding cell and a real item by position, then dispatches on the
         * item's runtime type: DownloadDTO, SerialSplitDTO, SeriesDTO or PendingDTO; any other
         * ListItem gets only the common resets and listeners.
         */
        fun bindItem(position: Int) {
            // Nonzero exactly when bookList.size is odd: size 5 gives 5 % 2 = 1, size 4 gives 0,
            // size 1 gives 1 and size 0 gives 0; getItemCount applies the same rule.
            val listSize = if (bookList.size >= 2) bookList.size % 2 else if(bookList.size == 1) 1 else 0
            // Only the padding slot reaches this position; with size 5 the adapter reports 6 items
            // and position 5 is the blank cell, which must not index bookList.
            if (listSize == 1 && position == bookList.size) {
                // bookListEmpty is nullable in the binding, so the safe call skips it when the
                // layout lacks that view.
                itemBinding.bookListEmpty?.visibility = View.VISIBLE
                itemBinding.bookListLayout.visibility = View.GONE
                itemBinding.bookListLayoutPendding.visibility = View.GONE
                itemBinding.rowText4.visibility = View.INVISIBLE
                // Listeners are removed because the holder may have been bound to a real item
                // earlier, and its old closures would still open that item.
                itemBinding.root.setOnClickListener(null)
                itemBinding.root.setOnLongClickListener(null)
            } else {
                // Real rows start from a fixed baseline: main layout shown, pending layout and
                // blank marker hidden, and the library-name line hidden until drawB2BBookInfo
                // shows it.
                itemBinding.bookListLayout.visibility = View.VISIBLE
                itemBinding.bookListLayoutPendding.visibility = View.GONE
                itemBinding.bookListEmpty?.visibility = View.GONE
                itemBinding.rowText4.visibility = View.INVISIBLE
                val item = bookList[position]

                // The lambda captures this position's item, so each rebind replaces the tap target
                // with the new item.
                itemBinding.root.setOnClickListener { onListItemClick(item) }

                // The listener carries its own iconArray and textArray fields, which every long
                // press overwrites before use, plus the two keys SimpleAdapter uses to match map
                // entries to row views.
                itemBinding.root.setOnLongClickListener(object : View.OnLongClickListener {
                    var iconArray = 0
                    var textArray = 0
                    val ADAPTER_ICON = "icon"
                    val ADAPTER_TEXT = "text"

                    // Every path returns true, so the press is always consumed and never falls
                    // through to the click listener.
                    override fun onLongClick(v: View): Boolean {
                        val listPageInfo = bookShelfActivity.listPageInfo
                        // no menu while a selection state is active
                        if (listPageInfo.state == 1 ||
                            listPageInfo.state == 3 ||
                            listPageInfo.state == 5 ||
                            listPageInfo.state == 7
                        ) return true
                        // A new dialog is built for each press; its list comes from the adapter
                        // assembled below and its title is set just before show.
                        val builder = SafeAlertDialog(bookShelfActivity)
                        val bookLongClick = true
                        val maps = ArrayList<HashMap<String, Any>>()
                        var dialog_type: Int
                        var title: String? = null
                        var book_num: String? = null
                        var downloadDTO: DownloadDTO? = null
                        var serialSplitDTO: SerialSplitDTO? = null
                        var seriesDTO: SeriesDTO? = null
                        // The dialog type and the icon/text array pair are chosen per item type;
                        // the fragment later receives the type, title, book number and whichever
                        // of the three DTOs applied, with the others left null.
                        if (item is DownloadDTO) {
                            downloadDTO = item
                            title = downloadDTO.title
                            book_num = downloadDTO.book_num
                            // Worked cases: service_type 2 gives 5; 9 and 11 give 6; 8 gives 4
                            // when hasSeriesOne holds and 6 otherwise; any other code, including
                            // 3, gives 1.
                            dialog_type = when (downloadDTO.service_type) {
                                2 -> 5
                                8 -> {
                                    if (hasSeriesOne(downloadDTO)) {
                                        // A download standing for a single-volume series is
                                        // described by its series row: a non-empty split_name wins
                                        // over title, and the series book_num replaces the
                                        // download's; findSeries must return a row, as the next
                                        // line asserts.
                                        seriesDTO = myLibraryManager.findSeries(downloadDTO.id, null, 0, 0)
                                        title = if (!seriesDTO!!.split_name.isNullOrEmpty()) seriesDTO.split_name else seriesDTO.title
                                        book_num = seriesDTO.book_num
                                        4 // 시리즈권수 Dialog type
                                    } else 6
                                }
                                9 -> 6
                                11 -> 6
                                else -> 1
                            }
                            // Dialog types 1 and 4 use the first menu pair; types 5 and 6, and any
                            // service_type 3 download, use the second. For example a service_type
                            // 3 download gets dialog type 1 yet the second pair. Each pair has a
                            // lock variant chosen by hasLockPassword.
                            if (dialog_type != 5 && dialog_type != 6 && downloadDTO.service_type != 3) {
                                if (bookListFragment.hasLockPassword(downloadDTO)) {
                                    iconArray = R.array.array_dialog_bookshelf_icon_1_lock
                                    textArray = R.array.array_dialog_bookshelf_text_1_lock
                                } else {
                                    iconArray = R.array.array_dialog_bookshelf_icon_1
                                    textArray = R.array.array_dialog_bookshelf_text_1
                                }
                            } else if (bookListFragment.hasLockPassword(downloadDTO)) {
                                iconArray = R.array.array_dialog_bookshelf_icon_2_lock
                                textArray = R.array.array_dialog_bookshelf_text_2_lock
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_2
                                textArray = R.array.array_dialog_bookshelf_text_2
                            }
                        } else if (item is SerialSplitDTO) {
                            serialSplitDTO = item
                            title = serialSplitDTO.name
                            // An episode supplies no book number here; the serial held in
                            // listPageInfo provides it and must be set while episodes are listed.
                            book_num = bookShelfActivity.listPageInfo.serialDTO!!.book_num
                            dialog_type = 2 // 회차선택 Dialog type
                            iconArray = R.array.array_dialog_bookshelf_icon_3
                            textArray = R.array.array_dialog_bookshelf_text_3
                        } else if (item is SeriesDTO) {
                            seriesDTO = item
                            title = if (!seriesDTO.split_name.isNullOrEmpty()) seriesDTO.split_name else seriesDTO.title
                            book_num = seriesDTO.book_num
                            dialog_type = 3 // 시리즈 선택 Dialog type
                            // Series from service_type 3 use the fourth menu pair; all other
                            // series share the third pair with episodes.
                            if (seriesDTO.service_type == 3) {
                                iconArray = R.array.array_dialog_bookshelf_icon_4
                                textArray = R.array.array_dialog_bookshelf_text_4
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_3
                                textArray = R.array.array_dialog_bookshelf_text_3
                            }
                        } else {
                            // Any other item, such as a PendingDTO, consumes the press without a
                            // menu.
                            dialog_type = 0
                            return true
                        }

                        // Icons come from a TypedArray of drawable references and labels from a
                        // string array; entry i of each becomes menu row i, and the text array
                        // decides how many rows exist.
                        val arrayIcon = bookShelfActivity.resources.obtainTypedArray(iconArray)
                        val arrayText = bookShelfActivity.resources.getStringArray(textArray)

                        for (i in arrayText.indices) {
                            val map = HashMap<String, Any>()
                            // An icon entry that is not a resource reference yields the -1 default
                            // from getResourceId.
                            map[ADAPTER_ICON] = arrayIcon.getResourceId(i, -1)
                            map[ADAPTER_TEXT] = arrayText[i]
                            maps.add(map)
                        }
                        // The TypedArray is recycled once its IDs have been copied into the maps,
                        // as the platform requires for obtained TypedArrays.
                        arrayIcon.recycle()

                        // SimpleAdapter binds each map's icon value to dialog_bookshelf_icon and
                        // its text value to dialog_bookshelf_text, pairing the key array and the
                        // view-ID array by position.
                        val adapter: ListAdapter = SimpleAdapter(
                            bookShelfActivity, maps,
                            R.layout.adpter_row_dialog_bookshelf,
                            arrayOf(ADAPTER_ICON, ADAPTER_TEXT),
                            intArrayOf(R.id.dialog_bookshelf_icon, R.id.dialog_bookshelf_text)
                        )

                        // The click lambda receives fixed copies of the values chosen above.
                        val finalDialogType = dialog_type
                        val finalTitle = title
                        val finalBook_num = book_num
                        val finalDownloadDTO = downloadDTO
                        val finalSerialSplitDTO = serialSplitDTO
                        val finalSeriesDTO = seriesDTO
                        // which is the tapped row index; the fragment is handed the label text at
                        // that index rather than the index itself.
                        builder.setAdapter(adapter) { _, which ->
                            bookListFragment.openDialogBookLongClick(
                                arrayText[which], finalDialogType, finalTitle, finalBook_num,
                                finalDownloadDTO, finalSerialSplitDTO, finalSeriesDTO
                            )
                        }
                        // A locked download is titled with whatever rowText currently shows rather
                        // than its real title; episodes and series use the title chosen above.
                        var setTitle: String? = title

                        if (downloadDTO != null) {
                            setTitle = if (bookListFragment.hasLockPassword(downloadDTO))
                                itemBinding.rowText.text.toString() else title
                        }

                        builder.setTitle(setTitle)
                        builder.create()
                        builder.show()
                        return bookLongClick
                    }
                })

                // Reset here because drawDownloadIBookImage leaves this view alone for isIBook
                // books outside service types 1 and 6, and episode and pending rows never touch
                // it.
                itemBinding.listIBookIcon.visibility = View.GONE

                if (item is DownloadDTO) {
                    // A service_type 8 download with totalSerialCount 1 is drawn through
                    // drawAdapterSeries as its single series, passing the download so its lock
                    // state still applies.
                    if (hasSeriesOne(item)) {
                        val seriesDTO = myLibraryManager.findSeries(item.id, null, 0, 0)
                        drawAdapterSeries(itemBinding, seriesDTO!!, item)
                        drawCheckedImage(itemBinding.listCheckIcon, item)
                        // The read marker needs both the preference flag and the item's
                        // isLastRead; INVISIBLE keeps the marker's space in the row.
                        if (pref.isReadBookYn && item.isLastRead) {
                            itemBinding.readBookImg.visibility = View.VISIBLE
                        } else {
                            itemBinding.readBookImg.visibility = View.INVISIBLE
                        }
                    } else {
                        // Both lines get the raw title first; the per-service helpers below
                        // overwrite them, and a service type with no matching branch keeps this.
                        itemBinding.rowText.text = item.title
                        itemBinding.rowText2.text = item.title

                        drawCheckedImage(itemBinding.listCheckIcon, item)
                        // rowText3 is passed as the expiry view; drawReadingProgressInfo, called
                        // after this, sets its visibility again for every service type, so that
                        // later call decides what shows.
                        drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, itemBinding.rowText3, item)
                        drawRibbonImage(itemBinding.listImgRibbonIcon, item)
                        drawDownloadIconImage(itemBinding.listFileTypeIcon, item)
                        drawDownloadIBookImage(itemBinding.listIBookIcon, item)

                        // Types 2, 8 and 9 hide the ribbon and file-type labels that were just
                        // drawn; each listed type writes title and author-publisher through its
                        // own helper.
                        when (item.service_type) {
                            1, 4 -> {
                                drawNormalBookInfo(itemBinding.rowText, itemBinding.rowText2, item)
                            }
                            5 -> {
                                drawNormalBookInfo(itemBinding.rowText, itemBinding.rowText2, item)
                            }
                            2 -> {
                                itemBinding.listImgRibbonIcon.visibility = View.GONE
                                itemBinding.listFileTypeIcon.visibility = View.GONE
                                drawSerialBookInfo(itemBinding.rowText, itemBinding.rowText2, item)
                            }
                            // Service types 3 and 11 also put the lending library's name in
                            // rowText4.
                            3, 11 -> {
                                drawB2BBookInfo(itemBinding.rowText, itemBinding.rowText2, itemBinding.rowText4, item)
                            }
                            6, 10, 7 -> {
                                drawRentalFreeTicketBookInfo(itemBinding.rowText, itemBinding.rowText2, item)
                            }
                            8, 9 -> {
                                itemBinding.listImgRibbonIcon.visibility = View.GONE
                                itemBinding.listFileTypeIcon.visibility = View.GONE
                                drawSeriesBookInfo(itemBinding.rowText, itemBinding.rowText2, item)
                            }
                        }

                        // Shows either a progress bar and percent or a count line, and the expiry
                        // text, according to service_type.
                        drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText,
                            itemBinding.rowText3, itemBinding.serialNextLayout, itemBinding.serialCountText, item)
                        if (pref.isReadBookYn && item.isLastRead) {
                            itemBinding.readBookImg.visibility = View.VISIBLE
                        } else {
                            itemBinding.readBookImg.visibility = View.INVISIBLE
                        }

                        // Local 도서는 ImageView파일에서 이미지 불러온다.
                        if (bookListFragment.hasLockPassword(item))
                            // The lock check runs first, so a locked book never loads its cover
                            // file; lockBookInfo is handed the image view and both text views
                            // after the helpers above filled them.
                            bookListFragment.lockBookInfo(itemBinding.listImg,
                                itemBinding.rowText, itemBinding.rowText2)
                        else if (BookPlayer.isIBook(item))
                            // Books that BookPlayer.isIBook accepts find their cover by
                            // expire_code and file_code; all others by book_num.
                            loadBookImgI(item.expire_code, item.file_code, itemBinding.listImg, itemBinding)
                        else
                            loadBookImg(item.book_num, itemBinding.listImg, itemBinding)
                    }
                } else if (item is SerialSplitDTO) {
                    drawCheckedImage(itemBinding.listCheckIcon, item)
                    // Episode rows show the parent serial's cover, so every episode of one serial
                    // has the same image.
                    loadBookImg(bookShelfActivity.listPageInfo.serialDTO!!.book_num, itemBinding.listImg, itemBinding)
                    drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, item)
                    drawRibbonImage(itemBinding.listImgRibbonIcon, item)
                    drawSerialIconImage(itemBinding.listFileTypeIcon, item)
                    drawSerialSplitInfo(itemBinding.rowText, itemBinding.rowText2, item)
                    // This overload takes no count-text view and always hides the count line.
                    drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText,
                        itemBinding.rowText3, itemBinding.serialNextLayout, item)

                    // isLastRead is nullable on episodes and series; && evaluates the assertion
                    // only when the preference is on, and it must be non-null then.
                    if(pref.isReadBookYn && item.isLastRead!!) {
                        itemBinding.readBookImg.visibility = View.VISIBLE
                    } else {
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                    }
                } else if (item is SeriesDTO) {
                    // Series rows pass no download, so drawAdapterSeries skips the lock check for
                    // them.
                    drawAdapterSeries(itemBinding, item, null)
                    drawCheckedImage(itemBinding.listCheckIcon, item)

                    if(pref.isReadBookYn && item.isLastRead!!) {
                        itemBinding.readBookImg.visibility = View.VISIBLE
                    } else {
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                    }
                } else if (item is PendingDTO) {
                    val listPageInfo = bookShelfActivity.listPageInfo
                    // A PendingDTO is a paging placeholder: it hides the book layout and shows a
                    // caption with a page number.
                    itemBinding.bookListLayout.visibility = View.GONE

                    // A placeholder at position 0 shows pageNum and one anywhere else shows
                    // pageNum + 2; with pageNum 3 the top reads 3 and a lower one 5. The number is
                    // followed by a Korean page word and the list_pending string.
                    if (position == 0)
                        itemBinding.bookListLayoutPenddingText.text = (listPageInfo.pageNum).toString() + "페이지 " + bookShelfActivity.getString(R.string.list_pending)
                    else
                        itemBinding.bookListLayoutPenddingText.text = (listPageInfo.pageNum + 2).toString() + "페이지 " + bookShelfActivity.getString(R.string.list_pending)

                    itemBinding.bookListLayoutPendding.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListForTabletViewHolder {
        // Inflated without attaching to parent, leaving RecyclerView to add the row view itself.
        val itemBinding = BookListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookListForTabletViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: BookListForTabletViewHolder, position: Int) {
        // All binding, including the blank padding cell, happens in bindItem.
        holder.bindItem(position)
    }

    /**
     * Pads odd sizes by one to give an even count: 0 gives 0, 1 gives 2, 4 gives 4 and 5 gives 6.
     */
    override fun getItemCount(): Int {
        val listSize = if (bookList.size >= 2) bookList.size % 2 else if (bookList.size == 1) 1 else 0
        return if (listSize == 1)
            bookList.size + 1
        else
            bookList.size
    }

    /**
     * True only for service_type 8 with totalSerialCount exactly 1; every other service type
     * returns false whatever its count.
     */
    internal fun hasSeriesOne(downloadDTO: DownloadDTO): Boolean {
        return if(downloadDTO.service_type == 8) {
            downloadDTO.totalSerialCount == 1
        } else {
            false
        }
    }

    /**
     * Fills a row from a SeriesDTO, both for series items and for downloads that stand for one
     * series; downloadDTO is non-null only in the second case.
     */
    private fun drawAdapterSeries(itemBinding: BookListRowBinding, seriesDTO: SeriesDTO, downloadDTO: DownloadDTO?) {
        drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, seriesDTO)
        drawRibbonImage(itemBinding.listImgRibbonIcon, seriesDTO)
        drawSeriesIconImage(itemBinding.listFileTypeIcon, seriesDTO)
        drawSeriesIBookImage(itemBinding.listIBookIcon, seriesDTO)

        // Only these service types make both text lines visible; other types get the series
        // titles but leave the visibility of rowText and rowText2 as it was.
        when (seriesDTO.service_type) {
            1, 10, 3, 4, 5, 6, 7 -> {
                drawSeriesInfo(itemBinding.rowText, itemBinding.rowText2, seriesDTO)
                itemBinding.rowText.visibility = View.VISIBLE
                itemBinding.rowText2.visibility = View.VISIBLE
            }
            else -> drawSeriesInfo(itemBinding.rowText, itemBinding.rowText2, seriesDTO)
        }

        // Rows whose file_type is "C" hide every progress view: bar and count line collapse with
        // GONE while the percent and expiry texts keep their space as INVISIBLE.
        if ("C" != seriesDTO.file_type) {
            drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText,
                itemBinding.rowText3, itemBinding.serialNextLayout, seriesDTO)
        } else {
            itemBinding.progressBar.visibility = View.GONE
            itemBinding.serialNextLayout.visibility = View.GONE
            itemBinding.downProgressText.visibility = View.INVISIBLE
            itemBinding.rowText3.visibility = View.INVISIBLE
        }

        // Local 도서는 ImageView파일에서 이미지 불러온다.
        if (downloadDTO != null && bookListFragment.hasLockPassword(downloadDTO))
            // Only a passed-in download is checked for a lock; a SeriesDTO on its own is never
            // checked.
            bookListFragment.lockBookInfo(itemBinding.listImg, itemBinding.rowText, itemBinding.rowText2)
        else if (BookPlayer.isIBook(seriesDTO))
            loadBookImgI(seriesDTO.expire_code, seriesDTO.file_code, itemBinding.listImg, itemBinding)
        else
            loadBookImg(seriesDTO.book_num, itemBinding.listImg, itemBinding)
    }

    /**
     * The cover is read from defaultBookImgPath/<book_num>.jpg. When the file is absent, imageView
     * is cleared.
     */
    private fun loadBookImg(book_num: String?, imageView: ImageView, itemBinding: BookListRowBinding) {
        // book_num goes straight into the file name, so book number X is looked up as X.jpg under
        // defaultBookImgPath.
        val file = File("${BookPlayer.instance.appEnvironment!!.defaultBookImgPath}/$book_num.jpg")
        if (file.exists())
            Glide.with(itemBinding.root.context).load(file).into(imageView)
        else {
            // Clearing cancels any Glide request still tied to this recycled ImageView, so a late
            // load for a former item cannot land on this row; the drawable is then emptied.
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Same load-or-clear pattern as loadBookImg, with the file from BookPlayer.getCoverImageFileI;
     * both codes are asserted non-null, so a missing code throws instead of clearing the image.
     */
    private fun loadBookImgI(expire_code: String?, file_code: String?, imageView: ImageView, itemBinding: BookListRowBinding) {
        val file = BookPlayer.getCoverImageFileI(expire_code!!, file_code!!)
        if(file.exists()) {
            Glide.with(itemBinding.root.context).load(file).into(imageView)
        } else {
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Converts an expiry timestamp from BookPlayer.dateFormat to BookPlayer.newDateFormat; null,
     * empty and strings of 16 characters or fewer come back unchanged.
     */
    private fun expireTimeFormatter(expire_time: String?): String? {
        return if (!expire_time.isNullOrEmpty() && expire_time.length > 16) {
            val dateFormat = BookPlayer.dateFormat
            val newDateFormat = BookPlayer.newDateFormat
            try {
                // Any exception from parsing, the non-null assertion or formatting is caught and
                // turned into an empty string.
                val date = dateFormat.parse(expire_time)
                newDateFormat.format(date!!)
            } catch (e: Exception) {
                ""
            }
        } else
            expire_time
    }

    /**
     * Handles a tap according to listPageInfo.state and the item type; any pairing not listed
     * below does nothing.
     */
    private fun onListItemClick(listItem: ListItem) {
        if (listItem is PendingDTO) {
            // Placeholders react outside states 1, 3 and 5: an id of Int.MAX_VALUE calls
            // loadPage(1), an id of -1 calls loadPage(-1), and any other id does nothing; both
            // paths then set the selection position to 1.
            if (bookShelfActivity.listPageInfo.state != 1 &&
                bookShelfActivity.listPageInfo.state != 3 &&
                bookShelfActivity.listPageInfo.state != 5) {
                if (listItem.id == Int.MAX_VALUE.toLong()) {
                    bookListFragment.loadPage(1)
                    bookListFragment.setSelectionPosition(1)
                } else if (listItem.id == -1L) {
                    bookListFragment.loadPage(-1)
                    bookListFragment.setSelectionPosition(1)
                }
            }
            return
        }

        // States 0 and 6 open downloads, 1 and 7 toggle download selection, 2 and 3 open or toggle
        // episodes, 4 and 5 open or toggle series; other item types are ignored in each state.
        when (bookShelfActivity.listPageInfo.state) {
            0, 6 -> {
                if (listItem is DownloadDTO) {
                    // The tapped download is stored in the field and the branches below read it
                    // back from there.
                    downloadDTO = listItem

                    // A single-volume series download opens as that series: when locked, unlock
                    // mode 3 gets the download and series; otherwise the activity opens both and
                    // seriesDTO must be non-null.
                    if (hasSeriesOne(listItem)) {
                        val seriesDTO = myLibraryManager.findSeries(downloadDTO!!.id, null, 0, 0)

                        if (bookListFragment.hasLockPassword(downloadDTO!!)) {
                            bookListFragment.openDialogBookUnLock(3, downloadDTO, seriesDTO, null, null) // 시리즈 있는 도서 검증을 받은후 처리
                        } else {
                            bookShelfActivity.onItemClick(downloadDTO!!, seriesDTO!!)
                        }
                    } else {
                        // Plain downloads use unlock mode 2 when locked.
                        if (bookListFragment.hasLockPassword(downloadDTO!!)) {
                            bookListFragment.openDialogBookUnLock(2, downloadDTO, null, null, null) // 일반도서 검증을 받은후 처리
                        } else {
                            bookShelfActivity.onItemClick(downloadDTO!!)
                        }
                    }
                }
            }
            1, 7 -> {
                if (listItem is DownloadDTO) {
                    // Flips isChecked and reports +1 or -1 to getSelectCount so the fragment's
                    // count tracks the flags; states 3 and 5 do the same for episodes and series.
                    if (listItem.isChecked) {
                        listItem.isChecked = false
                        bookListFragment.getSelectCount(-1)
                    } else {
                        listItem.isChecked = true
                        bookListFragment.getSelectCount(1)
                    }
                    // Rebinds every row, not only the tapped one, so all check icons are redrawn.
                    notifyDataSetChanged()
                }
            }
            2 -> {
                if (listItem is SerialSplitDTO) {
                    // Episodes open together with the serial held in listPageInfo, which must be
                    // set in state 2.
                    val serialDTO = bookShelfActivity.listPageInfo.serialDTO
                    bookShelfActivity.onItemClick(serialDTO!!, listItem)
                }
            }
            3 -> {
                if (listItem is SerialSplitDTO) {
                    if (listItem.isChecked) {
                        listItem.isChecked = false
                        bookListFragment.getSelectCount(-1)
                    } else {
                        listItem.isChecked = true
                        bookListFragment.getSelectCount(1)
                    }
                    notifyDataSetChanged()
                }
            }
            4 -> {
                if (listItem is SeriesDTO) {
                    // Series likewise open with listPageInfo.serialDTO, which is asserted
                    // non-null.
                    val serialDTO = bookShelfActivity.listPageInfo.serialDTO
                    bookShelfActivity.onItemClick(serialDTO!!, listItem)
                }
            }
            5 -> {
                if (listItem is SeriesDTO) {
                    if (listItem.isChecked) {
                        listItem.isChecked = false
                        bookListFragment.getSelectCount(-1)
                    } else {
                        listItem.isChecked = true
                        bookListFragment.getSelectCount(1)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Three overloads, one per item type, share this logic: the icon reflects isChecked, and GONE
     * frees its space outside the listed states.
     */
    private fun drawCheckedImage(checkBox: ImageView, dto: DownloadDTO) {
        // check box is shown only in the selection states
        if(bookShelfActivity.listPageInfo.state == 1 ||
            bookShelfActivity.listPageInfo.state == 3 ||
            bookShelfActivity.listPageInfo.state == 5 ||
            bookShelfActivity.listPageInfo.state  == 7) {
            if(dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }
    }

    private fun drawCheckedImage(checkBox: ImageView, dto: SerialSplitDTO) {
        if(bookShelfActivity.listPageInfo.state == 1 ||
            bookShelfActivity.listPageInfo.state == 3 ||
            bookShelfActivity.listPageInfo.state == 5 ||
            bookShelfActivity.listPageInfo.state  == 7) {
            if(dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }
    }

    private fun drawCheckedImage(checkBox: ImageView, dto: SeriesDTO) {
        if(bookShelfActivity.listPageInfo.state == 1 ||
            bookShelfActivity.listPageInfo.state == 3 ||
            bookShelfActivity.listPageInfo.state == 5 ||
            bookShelfActivity.listPageInfo.state  == 7) {
            if(dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }
    }

    /**
     * Service types 2, 8 and 9 never show a badge. Otherwise expiry takes precedence: an expired
     * item shows the expiry icon even when not downloaded, a live one not yet downloaded shows the
     * download icon, and a downloaded one hides both; the background view follows the icon.
     */
    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, expireText: TextView, dto: DownloadDTO) {
        if (dto.service_type == 2 || dto.service_type == 8 || dto.service_type == 9) {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
            expireText.visibility = View.VISIBLE
        } else if (dto.isExpire) {
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!dto.isDownloaded) {
            downloadImage.setImageResource(R.drawable.book_download_icon)
            download_back.visibility = View.VISIBLE
            downloadImage.visibility = View.VISIBLE
        } else {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        }
    }

    /**
     * Same precedence as the DownloadDTO overload, without the service-type exception.
     */
    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, seDTO: SerialSplitDTO) {
        if (seDTO.isExpire) { // 만료이미지 세팅
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!seDTO.isDownloaded) { // 다운로드 이미지 세팅
            downloadImage.setImageResource(R.drawable.book_download_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        }
    }

    /**
     * Series badges follow the same expiry-first precedence.
     */
    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, dto: SeriesDTO) {
        if (dto.isExpire) { // 만료이미지 세팅
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!dto.isDownloaded) { // 다운로드 이미지 세팅
            downloadImage.setImageResource(R.drawable.book_download_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        }
    }

    /**
     * The new label appears for an item with a download time but no last-read time, meaning
     * downloaded and never opened; the other two overloads use the same test.
     */
    private fun drawRibbonImage(ribbonImage: ImageView, dto: DownloadDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else ribbonImage.visibility = View.GONE
    }

    private fun drawRibbonImage(ribbonImage: ImageView, seDTO: SerialSplitDTO) {
        if (seDTO.download_time != null && seDTO.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else ribbonImage.visibility = View.GONE
    }

    private fun drawRibbonImage(ribbonImage: ImageView, dto: SeriesDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else ribbonImage.visibility = View.GONE
    }

    /**
     * Uses the same test as drawRibbonImage to hide the format label, so a row never shows the new
     * label and a format label together.
     */
    private fun drawDownloadIconImage(seriesImage: ImageView, dto: DownloadDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            // FileFormat codes pick the label: 3, 5 and 7 give epub, 8 and 15 give pdf, 10 gives
            // mp3, 12 gives img, and any other code hides it.
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * Same rule and code mapping as the download version, applied to a series.
     */
    private fun drawSeriesIconImage(seriesImage: ImageView, dto: SeriesDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * Same rule and code mapping again, for episodes.
     */
    private fun drawSerialIconImage(seriesImage: ImageView, dto: SerialSplitDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the label only for isIBook books of service types 1 or 6; such books of other types
     * keep the visibility bindItem set.
     */
    private fun drawDownloadIBookImage(iBookImage: ImageView, dto: DownloadDTO) {
        if (BookPlayer.isIBook(dto)) {
            when (dto.service_type) {
                1, 6 -> {
                    iBookImage.setImageResource(R.drawable.label_i_book_icon)
                    iBookImage.visibility = View.VISIBLE
                }
            }
        } else {
            iBookImage.visibility = View.GONE
        }
    }

    /**
     * Unlike the download version, any service type gets the label.
     */
    private fun drawSeriesIBookImage(iBookImage: ImageView, dto: SeriesDTO) {
        if (BookPlayer.isIBook(dto)) {
            iBookImage.setImageResource(R.drawable.label_i_book_icon)
            iBookImage.visibility = View.VISIBLE
        } else {
            iBookImage.visibility = View.GONE
        }
    }

    /**
     * service_type 4 prefixes a fixed bracketed Korean tag to the title; a null title leaves the
     * title view as it was.
     */
    private fun drawNormalBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        var book_title = dto.title
        val serviceType = dto.service_type
        var marqueeTitle: String? = book_title
        if (book_title != null) {
            if (serviceType == 4)
                marqueeTitle = "[미리보기]$book_title"
        }
        if (marqueeTitle != null)
            title.text = marqueeTitle
        // The second line is always author and publisher joined by " | "; Kotlin concatenation
        // writes a null part as the text null.
        authorPublisher.text = dto.author + " | " +dto.publisher
    }

    /**
     * The serial, series and rental helpers match drawNormalBookInfo except that they never add
     * the preview prefix.
     */
    private fun drawSerialBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null)
            title.text = dto.title
        authorPublisher.text = dto.author + " | " +dto.publisher
    }

    private fun drawSeriesBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null)
            title.text = dto.title
        authorPublisher.text = dto.author + " | " +dto.publisher
    }

    /**
     * getLibrary must find a library for user_num, as the assertion below requires; the name line
     * shows only for a non-null name, otherwise rowText4 keeps the INVISIBLE state bindItem gave
     * it.
     */
    private fun drawB2BBookInfo(title: TextView, authorPublisher: TextView, libraryName: TextView, dto: DownloadDTO) {
        if (dto.title != null) {
            title.text = dto.title
        }
        authorPublisher.text = dto.author + " | " +dto.publisher
        // 도서관명
        val library = myLibraryManager.getLibrary(dto.user_num)
        val library_name = library!!.library_name
        if (library_name != null) {
            libraryName.visibility = View.VISIBLE
            libraryName.text = library_name
        }
    }

    private fun drawRentalFreeTicketBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null)
            title.text = dto.title
        authorPublisher.text = dto.author + " | " +dto.publisher
    }

    /**
     * A null name and a count of zero or less both clear their text so a recycled row shows
     * nothing; a count of 12 shows as 12 followed by a Korean episode suffix.
     */
    private fun drawSerialSplitInfo(title: TextView, authorPublisher: TextView, dto: SerialSplitDTO) {
        if (dto.name != null)
            title.text = dto.name
        else
            title.text = ""
        if (dto.serialcount > 0)
            authorPublisher.text = dto.serialcount.toString() + "화"
        else
            authorPublisher.text = ""
    }

    /**
     * A non-empty split_name overrides the title and its preview prefix; with neither a split_name
     * nor a title, the view keeps its text.
     */
    private fun drawSeriesInfo(title: TextView, authorPublisher: TextView, dto: SeriesDTO) {
        var series_title = dto.title
        val serviceType = dto.service_type
        val split_name = dto.split_name
        var marqueeTitle: String? = series_title
        if (series_title != null) {
            if (serviceType == 4)
                marqueeTitle = "[미리보기]$series_title"
        }
        if (!split_name.isNullOrEmpty())
            title.text = split_name
        else if (marqueeTitle != null)
            title.text = marqueeTitle
        // file_type "C" replaces author and publisher with a fixed Korean label.
        if ("C" != dto.file_type)
            authorPublisher.text = dto.author + " | " +dto.publisher
        else
            authorPublisher.text = "이미지팩(부가콘텐츠)"
    }

    /**
     * Forces the count line visible and shows totalSerialCount in Korean text with an episode
     * unit; drawSerieseNextInfo does the same with a volume unit.
     */
    private fun drawSerialNextInfo(nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        nextInfoLayout.visibility = View.VISIBLE
        nextInfoText.text = "총 ${dto.totalSerialCount}화"
    }

    private fun drawSerieseNextInfo(nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        nextInfoLayout.visibility = View.VISIBLE
        nextInfoText.text = "총 ${dto.totalSerialCount}권"
    }

    /**
     * Every branch sets the visibility of the bar, percent text, info text and count line, so a
     * recycled row carries none of them over.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, infoText: TextView,
        nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        when (dto.service_type) {
            1, 4, 5 -> {
                // A null read_progress counts as 0; toInt truncates, so 42.7 gives a bar value of
                // 42 and the text 42%.
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                readingProgress.visibility = View.VISIBLE
                progress.text = "${percent.toInt()}%"
                progress.visibility = View.VISIBLE
                infoText.visibility = View.INVISIBLE
                nextInfoLayout.visibility = View.GONE
            }
            2 -> {
                // 정기구독은 재독율 표시 안함.
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                infoText.visibility = View.INVISIBLE
                drawSerialNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            3 -> {
                // Progress and expiry appear only when findLend has a record for this id; passing
                // term 0 disables the rental-term fallback, so a missing expire_date gives empty
                // text.
                val lendDTO = myLibraryManager.findLend(dto.id)
                nextInfoLayout.visibility = View.GONE
                if (lendDTO != null) {
                    val percent = dto.read_progress?.toFloat() ?: 0f
                    readingProgress.progress = percent.toInt()
                    readingProgress.visibility = View.VISIBLE
                    progress.text = "${percent.toInt()}%"
                    progress.visibility = View.VISIBLE
                    infoText.text = setExpireText(0, dto.expire_date)
                    infoText.visibility = View.VISIBLE
                } else {
                    readingProgress.visibility = View.GONE
                    progress.visibility = View.GONE
                    infoText.visibility = View.INVISIBLE
                }
            }
            6, 7, 10 -> {
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                readingProgress.visibility = View.VISIBLE
                progress.text = "${percent.toInt()}%"
                progress.visibility = View.VISIBLE
                // Rental types show the formatted expiry when present, otherwise the rental term
                // through order_term_rental.
                infoText.text = setExpireText(dto.order_rental_term, dto.expire_date)
                infoText.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
            }
            8, 9 -> {
                // 시리즈는 재독율 표시 안함.
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                infoText.visibility = View.INVISIBLE
                drawSerieseNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            11 -> {
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                val lendDTO = myLibraryManager.findLend(dto.id)
                // Type 11 always shows the volume count, adds the expiry when a lend record
                // exists, and keeps progress hidden.
                nextInfoLayout.visibility = View.VISIBLE
                if (lendDTO != null) {
                    infoText.text = setExpireText(0, dto.expire_date)
                    infoText.visibility = View.VISIBLE
                } else {
                    infoText.visibility = View.INVISIBLE
                }
                drawSerieseNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            else -> {
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                readingProgress.visibility = View.VISIBLE
                progress.text = "${percent.toInt()}%"
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                // Unlisted types collapse the info text with GONE rather than keeping its space.
                infoText.visibility = View.GONE
            }
        }
    }

    /**
     * Episode overload: rental types 6, 7 and 10 add the expiry text; all others show progress
     * only, and the count line is always hidden.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, returnDate: TextView,
        nextInfoLayout: LinearLayout, seDTO: SerialSplitDTO) {
        when (seDTO.service_type) {
            6, 7, 10 -> {
                val percent = seDTO.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                progress.text = "${percent.toInt()}%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.text = setExpireText(seDTO.order_rental_term, seDTO.expire_date)
                returnDate.visibility = View.VISIBLE
            }
            else -> {
                val percent = seDTO.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                progress.text = "${percent.toInt()}%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Series overload: type 3 reads its expiry from findLendPackage by download_id and id rather
     * than from expire_date; 1, 4 and 5 show progress only; 6, 7 and 10 add expiry; any other type
     * hides every progress view.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, returnDate: TextView,
        nextInfoLayout: LinearLayout, dto: SeriesDTO) {

        when {
            dto.service_type == 3 -> {
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                progress.text = "${percent.toInt()}%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                val lendPackageDTO = myLibraryManager.findLendPackage(dto.download_id, dto.id)
                if (lendPackageDTO != null) {
                    returnDate.text = setExpireText(0, lendPackageDTO.expire_time)
                    returnDate.visibility = View.VISIBLE
                } else {
                    returnDate.visibility = View.INVISIBLE
                }
            }
            dto.service_type == 1 || dto.service_type == 4 || dto.service_type == 5 -> {
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                readingProgress.visibility = View.VISIBLE
                progress.text = "${percent.toInt()}%"
                progress.visibility = View.VISIBLE
                readingProgress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.visibility = View.INVISIBLE
            }
            dto.service_type == 6 || dto.service_type == 7 || dto.service_type == 10 -> {
                val percent = dto.read_progress?.toFloat() ?: 0f
                readingProgress.progress = percent.toInt()
                progress.text = "${percent.toInt()}%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.text = setExpireText(dto.order_rental_term, dto.expire_date)
                returnDate.visibility = View.VISIBLE
            }
            else -> {
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                nextInfoLayout.visibility = View.GONE
                returnDate.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A non-empty expireTime is formatted and followed by the expire string; otherwise a nonzero
     * term fills order_term_rental, so 30 passes "30"; otherwise the result is empty. A timestamp
     * that fails to format leaves just a space and the expire string.
     */
    private fun setExpireText(orderRentalTerm: Int, expireTime: String?): String {
        return if (!expireTime.isNullOrEmpty())
            expireTimeFormatter(expireTime) + " " + bookShelfActivity.getString(R.string.expire)
        else if (orderRentalTerm != 0)
            bookShelfActivity.getString(R.string.order_term_rental, orderRentalTerm.toString())
        else
            ""
    }
}
