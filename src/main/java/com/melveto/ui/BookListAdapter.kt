/*
 * Binds a RecyclerView list of bookshelf rows and sends taps and long presses back to
 * BookListFragment and BookShelfActivity. Each row is a ListItem that is a DownloadDTO,
 * SerialSplitDTO, SeriesDTO or PendingDTO. bindItem first resets the row, then picks a draw path
 * by the item's runtime type and, for downloads, by service_type; the draw helpers set icons,
 * texts, progress and cover images, and a later helper can override a visibility an earlier one
 * set. The activity's listPageInfo.state is shared state read on every bind and click: it decides
 * whether check icons show, whether a long press opens a menu, and whether a tap opens an item or
 * toggles its isChecked flag.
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
import com.melveto.bookplayer.AppEnvironment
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
import java.util.Date
import java.util.HashMap

/**
 * Reads and mutates the caller's bookList in place, so isChecked changes made here are visible to
 * whoever owns the list; after a toggle the adapter redraws all rows with notifyDataSetChanged
 * rather than notifying single positions.
 */
class BookListAdapter(private val bookList: ArrayList<ListItem>, internal val bookListFragment: BookListFragment, internal val bookShelfActivity: BookShelfActivity) : RecyclerView.Adapter<BookListAdapter.BookListViewHolder>() {

    /**
     * Both singletons are read once when the adapter is built, and the !! throws right away if
     * BookPlayer has not yet set them.
     */
    private val pref: Preference = BookPlayer.instance.preference!!
    internal val myLibraryManager: MyLibraryManager = BookPlayer.instance.myLibraryManager!!

    /**
     * Set only by onListItemClick in states 0 and 6 to the download row just tapped; the
     * long-press handler keeps its own local of the same name.
     */
    private var downloadDTO: DownloadDTO? = null

    /**
     * Every row uses one layout whatever its item type; bindItem switches its inner layouts
     * between book and pending forms.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListViewHolder {
        val binding = BookListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BookListViewHolder, position: Int) {
        holder.bindItem(bookList[position], position)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    /**
     * Inner so its handlers can reach the adapter's draw helpers, myLibraryManager and the
     * fragment and activity references.
     */
    inner class BookListViewHolder(internal val itemBinding: BookListRowBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindItem(listItem: ListItem, position: Int) {
            // Listeners are set again on every bind because a recycled holder may now show a
            // different item, and the lambda must capture the current listItem.
            itemBinding.root.setOnClickListener { onListItemClick(listItem) }
            itemBinding.root.setOnLongClickListener(object : View.OnLongClickListener{
                // These live on a listener object made fresh on each bind; 0 in iconArray means no
                // menu was chosen, which is the case for a PendingDTO row since no branch below
                // sets it.
                var iconArray: Int = 0
                var textArray: Int = 0
                val ADAPTER_ICON = "icon"
                val ADAPTER_TEXT = "text"
                override fun onLongClick(v: View): Boolean {
                    val listPageInfo = bookShelfActivity.listPageInfo
                    // In states 1, 3, 5 and 7 the long press is consumed without a menu; these are
                    // the same states in which drawCheckedImage shows the check icon.
                    if (listPageInfo.state == 1
                        || listPageInfo.state == 3
                        || listPageInfo.state == 5
                        || listPageInfo.state == 7) return true

                    val dialog = SafeAlertDialog(bookShelfActivity)
                    val list = ArrayList<HashMap<String, Any>>()
                    var listType: Int = 0
                    var title: String? = null
                    var book_num: String? = null
                    var downloadDTO: DownloadDTO? = null
                    var serialSplitDTO: SerialSplitDTO? = null
                    var seriesDTO: SeriesDTO? = null

                    // listType is what openDialogBookLongClick later receives: service_type 2
                    // gives 5, 8, 9 and 11 give 6, any other gives 1, and a one-volume type-8
                    // series below overrides it to 4. Split rows give 2 and series rows give 3.
                    if (listItem is DownloadDTO) {
                        downloadDTO = listItem
                        title = downloadDTO.title
                        book_num = downloadDTO.book_num
                        listType = when (downloadDTO.service_type) {
                            2 -> 5
                            8, 9 -> 6
                            11 -> 6
                            else -> 1
                        }
                        if(downloadDTO.service_type == 8) {
                            // For a type-8 download whose totalSerialCount is 1, the menu title
                            // and book_num come from the single series entry, and the !! requires
                            // that findSeries finds it.
                            if(hasSeriesOne(downloadDTO)) {
                                seriesDTO = myLibraryManager.findSeries(downloadDTO.id, null, 0, 0)!!
                                title = if (!seriesDTO.split_name.isNullOrEmpty()) seriesDTO.split_name else seriesDTO.title
                                book_num = seriesDTO.book_num
                                listType = 4
                            }
                        }
                        // Picks the second menu set for listType 5 or 6 and also for service_type
                        // 3. For example, a type-3 download keeps listType 1 but still gets the
                        // second set. Each set has a lock variant when the fragment reports a lock
                        // password.
                        if (listType == 5 || listType == 6 || downloadDTO.service_type == 3) {
                            if (bookListFragment.hasLockPassword(downloadDTO)) {
                                iconArray = R.array.array_dialog_bookshelf_icon_2_lock
                                textArray = R.array.array_dialog_bookshelf_text_2_lock
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_2
                                textArray = R.array.array_dialog_bookshelf_text_2
                            }
                        } else {
                            if (bookListFragment.hasLockPassword(downloadDTO)) {
                                iconArray = R.array.array_dialog_bookshelf_icon_1_lock
                                textArray = R.array.array_dialog_bookshelf_text_1_lock
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_1
                                textArray = R.array.array_dialog_bookshelf_text_1
                            }
                        }
                    }else if (listItem is SerialSplitDTO) {
                        serialSplitDTO = listItem
                        title = serialSplitDTO.name
                        listType = 2
                        // Split rows take book_num from the parent serial held in listPageInfo, so
                        // serialDTO must be set whenever split rows are shown.
                        val sDTO = bookShelfActivity.listPageInfo.serialDTO!!
                        book_num = sDTO.book_num
                        iconArray = R.array.array_dialog_bookshelf_icon_3
                        textArray = R.array.array_dialog_bookshelf_text_3
                    }else if(listItem is SeriesDTO) {
                        seriesDTO = listItem
                        title = if (!seriesDTO.split_name.isNullOrEmpty()) seriesDTO.split_name else seriesDTO.title
                        listType = 3
                        book_num = seriesDTO.book_num
                        // A series of service_type 3 gets the fourth menu set; all other series
                        // share the third set with split rows.
                        if(seriesDTO.service_type == 3) {
                            iconArray = R.array.array_dialog_bookshelf_icon_4
                            textArray = R.array.array_dialog_bookshelf_text_4
                        }else {
                            iconArray = R.array.array_dialog_bookshelf_icon_3
                            textArray = R.array.array_dialog_bookshelf_text_3
                        }
                    }

                    if (iconArray == 0) return true
                    // The icon array is read as a TypedArray of drawable ids and the text array as
                    // strings; their entries are paired by index.
                    val icons = bookShelfActivity.resources.obtainTypedArray(iconArray)
                    val texts = bookShelfActivity.resources.getStringArray(textArray)

                    // The texts array fixes how many menu entries appear, and icon i goes with
                    // text i; -1 is the fallback id that getResourceId returns when entry i holds
                    // no resource.
                    for (i in texts.indices) {
                        val map = HashMap<String, Any>()
                        map[ADAPTER_ICON] = icons.getResourceId(i, -1)
                        map[ADAPTER_TEXT] = texts[i]
                        list.add(map)
                    }
                    // A TypedArray must be recycled after use, and no reads may follow, so this
                    // runs only once the loop has copied every id into the map list.
                    icons.recycle()
                    val adapter: ListAdapter = SimpleAdapter(
                        bookShelfActivity, list, R.layout.adpter_row_dialog_bookshelf,
                        arrayOf(ADAPTER_ICON, ADAPTER_TEXT), intArrayOf(R.id.dialog_bookshelf_icon, R.id.dialog_bookshelf_text)
                    )
                    // Fixed copies of the locals are what the menu callback captures, so it passes
                    // the values as they stood when the dialog was built.
                    val l = listType
                    val n = title
                    val bn = book_num
                    val dd = downloadDTO
                    val s = serialSplitDTO
                    val ss = seriesDTO
                    // which is the position of the tapped entry; since list was built in the same
                    // order as texts, texts[which] is that entry's label, and the fragment acts on
                    // the label text.
                    dialog.setAdapter(adapter) { _, which ->
                        val text = texts[which]
                        bookListFragment.openDialogBookLongClick(text, l, n, bn, dd, s, ss)
                    }
                    var selectText = itemBinding.rowText.text.toString()
                    // For a locked download the dialog title is whatever text the row currently
                    // shows, which lockBookInfo was given during bind, rather than the stored
                    // title.
                    dialog.setTitle(if (downloadDTO!=null && bookListFragment.hasLockPassword(downloadDTO)) selectText else title)
                    dialog.create()
                    dialog.show()

                    return true
                }
            })

            // Rows are recycled, so views that only some branches touch are reset here; for
            // example, rowText4 is shown only by drawB2BBookInfo and must start hidden for every
            // other row.
            itemBinding.bookListLayout.visibility = View.VISIBLE
            itemBinding.bookListLayoutPendding.visibility = View.GONE
            itemBinding.rowText4.visibility = View.INVISIBLE
            // drawDownloadIBookImage leaves this view alone for iBook items outside service types
            // 1 and 6, so this reset is what keeps it hidden for them.
            itemBinding.listIBookIcon.visibility = View.GONE

            when (listItem) {
                is DownloadDTO -> {
                    // A type-8 download with exactly one volume is drawn as that series' row,
                    // passing the download so its lock state still applies.
                    if(hasSeriesOne(listItem)) {
                        val seriesDTO = myLibraryManager.findSeries(listItem.id, null, 0, 0)!!
                        drawAdapterSeries(itemBinding, seriesDTO, listItem)
                        drawCheckedImage(itemBinding.listCheckIcon, listItem)
                        if (pref.isReadBookYn && listItem.isLastRead) itemBinding.readBookImg.visibility = View.VISIBLE
                        else itemBinding.readBookImg.visibility = View.INVISIBLE
                    }else {
                        itemBinding.rowText.text = listItem.title

                        // Set to the title only as a start; each service_type branch below
                        // overwrites it with the author and publisher line.
                        itemBinding.rowText2.text = listItem.title
                        drawCheckedImage(itemBinding.listCheckIcon, listItem)
                        // For service types 2, 8 and 9 this shows rowText3, but
                        // drawReadingProgressInfo below sets rowText3 again, so the later call
                        // decides its final visibility.
                        drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, itemBinding.rowText3, listItem)
                        drawRibbonImage(itemBinding.listImgRibbonIcon, listItem)
                        drawDownloadIconImage(itemBinding.listFileTypeIcon, listItem)
                        drawDownloadIBookImage(itemBinding.listIBookIcon, listItem)
                        // Ribbon and file-type labels are hidden for types 2, 8 and 9 only after
                        // drawRibbonImage and drawDownloadIconImage have run, so this order
                        // decides what shows.
                        when (listItem.service_type) {
                            2 -> {
                                itemBinding.listImgRibbonIcon.visibility = View.GONE
                                itemBinding.listFileTypeIcon.visibility = View.GONE
                                drawSerialBookInfo(itemBinding.rowText, itemBinding.rowText2, listItem)
                            }
                            3, 11 -> {
                                drawB2BBookInfo(itemBinding.rowText, itemBinding.rowText2, itemBinding.rowText4, listItem)
                            }
                            6, 7, 10 -> {
                                drawRentalFreeTicketBookInfo(itemBinding.rowText, itemBinding.rowText2, listItem)
                            }
                            8, 9 -> {
                                itemBinding.listImgRibbonIcon.visibility = View.GONE
                                itemBinding.listFileTypeIcon.visibility = View.GONE
                                drawSeriesBookInfo(itemBinding.rowText, itemBinding.rowText2, listItem)
                            }
                            else -> {
                                drawNormalBookInfo(itemBinding.rowText, itemBinding.rowText2, listItem)
                            }
                        }
                        drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText, itemBinding.rowText3, itemBinding.serialNextLayout, itemBinding.serialCountText, listItem)

                        if (pref.isReadBookYn && listItem.isLastRead) itemBinding.readBookImg.visibility = View.VISIBLE
                        else itemBinding.readBookImg.visibility = View.INVISIBLE

                        // Locking runs after the text helpers so lockBookInfo sees the filled-in
                        // views; a locked row gets no cover load at all.
                        if (bookListFragment.hasLockPassword(listItem)) bookListFragment.lockBookInfo(itemBinding.listImg, itemBinding.rowText, itemBinding.rowText2)
                        else {
                            // iBook items find their cover by expire_code and file_code, all
                            // others by book_num.
                            if (BookPlayer.isIBook(listItem)) {
                                loadBookImgI(listItem.expire_code, listItem.file_code, itemBinding.listImg, itemBinding)
                            } else {
                                loadBookImg(listItem.book_num, itemBinding.listImg, itemBinding)
                            }
                        }
                    }
                }

                is SerialSplitDTO -> {
                    drawCheckedImage(itemBinding.listCheckIcon, listItem)
                    // Split rows have no cover of their own and show the cover of the parent
                    // serial from listPageInfo.
                    loadBookImg(bookShelfActivity.listPageInfo.serialDTO!!.book_num, itemBinding.listImg, itemBinding)

                    drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, listItem)
                    drawRibbonImage(itemBinding.listImgRibbonIcon, listItem)
                    drawSerialIconImage(itemBinding.listFileTypeIcon, listItem)
                    drawSerialSplitInfo(itemBinding.rowText, itemBinding.rowText2, listItem)

                    drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText, itemBinding.rowText3, itemBinding.serialNextLayout, listItem)

                    if (pref.isReadBookYn) {
                        // isLastRead is nullable on split and series items; the !! throws if it is
                        // null while the read-book preference is on.
                        if (listItem.isLastRead!!)
                            itemBinding.readBookImg.visibility = View.VISIBLE
                        else
                            itemBinding.readBookImg.visibility = View.INVISIBLE
                    } else
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                }

                is SeriesDTO -> {
                    drawAdapterSeries(itemBinding, listItem, null)
                    drawCheckedImage(itemBinding.listCheckIcon, listItem)

                    if (pref.isReadBookYn) {
                        if (listItem.isLastRead!!)
                            itemBinding.readBookImg.visibility = View.VISIBLE
                        else
                            itemBinding.readBookImg.visibility = View.INVISIBLE
                    } else
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                }

                is PendingDTO -> {
                    // A pending row hides the book layout and shows only a page caption. For
                    // example, with pageNum 3 the row at position 0 reads "3페이지 …" and a row at
                    // any other position reads "5페이지 …".
                    val listPageInfo = bookShelfActivity.listPageInfo
                    itemBinding.bookListLayout.visibility = View.GONE
                    if (position == 0) {
                        itemBinding.bookListLayoutPenddingText.text = "${listPageInfo.pageNum}페이지 ${bookShelfActivity.getString(R.string.list_pending)}"
                    }else {
                        itemBinding.bookListLayoutPenddingText.text = "${listPageInfo.pageNum+2}페이지 ${bookShelfActivity.getString(R.string.list_pending)}"
                    }
                    itemBinding.bookListLayoutPendding.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Draws a series row; downloadDTO is non-null only when a one-volume type-8 download is shown
     * as its series, and it is used only for the lock check.
     */
    private fun drawAdapterSeries(itemBinding: BookListRowBinding, seriesDTO: SeriesDTO, downloadDTO: DownloadDTO?) {
        drawDownloadImage(itemBinding.listImgDownIcon, itemBinding.downBackColor, seriesDTO)
        drawRibbonImage(itemBinding.listImgRibbonIcon, seriesDTO)
        drawSeriesIconImage(itemBinding.listFileTypeIcon, seriesDTO)
        drawSeriesIBookImage(itemBinding.listIBookIcon, seriesDTO)
        // Only these service types make the two text lines visible here; all get the series text.
        when(seriesDTO.service_type) {
            1, 10, 3, 4, 5, 6, 7 -> {
                drawSeriesInfo(itemBinding.rowText, itemBinding.rowText2, seriesDTO)
                itemBinding.rowText.visibility = View.VISIBLE
                itemBinding.rowText2.visibility = View.VISIBLE
            }
            else -> drawSeriesInfo(itemBinding.rowText, itemBinding.rowText2, seriesDTO)
        }
        // Items with file_type "C" get no progress or expiry line; drawSeriesInfo gives them a
        // fixed caption instead of author and publisher.
        if("C" != seriesDTO.file_type) {
            drawReadingProgressInfo(itemBinding.progressBar, itemBinding.downProgressText, itemBinding.rowText3, itemBinding.serialNextLayout, seriesDTO)
        }else {
            itemBinding.progressBar.visibility = View.GONE
            itemBinding.downProgressText.visibility = View.INVISIBLE
            itemBinding.rowText3.visibility = View.INVISIBLE
            itemBinding.serialNextLayout.visibility = View.GONE
        }
        // SeriesDTO rows pass a null download, so they skip the lock check and always load a
        // cover.
        if (downloadDTO!=null && bookListFragment.hasLockPassword(downloadDTO)) bookListFragment.lockBookInfo(itemBinding.listImg, itemBinding.rowText, itemBinding.rowText2)
        else {
            if (BookPlayer.isIBook(seriesDTO)) {
                loadBookImgI(seriesDTO.expire_code, seriesDTO.file_code, itemBinding.listImg, itemBinding)
            } else {
                loadBookImg(seriesDTO.book_num, itemBinding.listImg, itemBinding)
            }
        }
    }

    /**
     * Cover path is defaultBookImgPath + "/" + book_num + ".jpg"; for example, book_num "123"
     * gives ".../123.jpg". A null book_num becomes "null.jpg". If the file is missing, imageView
     * is cleared.
     */
    private fun loadBookImg(book_num: String?, imageView: ImageView, itemBinding: BookListRowBinding) {
        val appEnvironment: AppEnvironment = BookPlayer.instance.appEnvironment!!
        val path = appEnvironment.defaultBookImgPath + "/" + book_num + ".jpg"
        val imgFile = File(path)
        if (!imgFile.exists()) {
            // Clearing cancels any Glide request still pending on this recycled view, so an
            // earlier row's cover cannot arrive later; setting a null drawable blanks the image.
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }
        Glide.with(itemBinding.root.context)
            .load(imgFile)
            .into(imageView)
    }

    /**
     * Same missing-file handling as loadBookImg, but the file comes from getCoverImageFileI, and
     * both codes must be non-null or the !! throws.
     */
    private fun loadBookImgI(expire_code: String?, file_code: String?, imageView: ImageView, itemBinding: BookListRowBinding) {
        val coverImg = BookPlayer.getCoverImageFileI(expire_code!!, file_code!!)
        if (!coverImg.exists()) {
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }
        Glide.with(itemBinding.root.context)
            .load(coverImg)
            .into(imageView)
    }

    /**
     * Reparses an expiry string from BookPlayer.dateFormat into BookPlayer.newDateFormat. Strings
     * of 16 characters or fewer come back unchanged, and a parse failure, including a null parse
     * result hitting the !!, returns an empty string.
     */
    private fun expireTimeFormatter(expire_time: String): String {
        val fmt = BookPlayer.dateFormat
        val d: Date
        var result = expire_time
        try {
            if (expire_time.isNotEmpty() && expire_time.length > 16) {
                val f = BookPlayer.newDateFormat
                d = fmt.parse(expire_time)!!
                result = f.format(d)
            }
        } catch (e: Exception) {
            result = ""
        }

        return result
    }

    /**
     * True only for service_type 8 with totalSerialCount 1; for example, a type-8 item with count
     * 3 and a type-9 item with count 1 both give false.
     */
    internal fun hasSeriesOne(downloadDTO: DownloadDTO): Boolean {
        return if(downloadDTO.service_type == 8 && downloadDTO.totalSerialCount == 1) true
        else false
    }

    /**
     * Pending rows act as page links and all other rows act by listPageInfo.state: states 0 and 6
     * open downloads; 2 and 4 open split and series rows within listPageInfo.serialDTO; 1 and 7,
     * 3, and 5 toggle isChecked on download, split and series rows in turn. A row of the wrong
     * type for the state does nothing.
     */
    private fun onListItemClick(listItem: ListItem) {
        if (listItem is PendingDTO) {
            // Page links are ignored in states 1, 3 and 5; state 7 is not in this list, so links
            // still work there.
            if (bookShelfActivity.listPageInfo.state == 1
                || bookShelfActivity.listPageInfo.state == 3
                || bookShelfActivity.listPageInfo.state == 5) return
            else {
                // The id marks the direction: Int.MAX_VALUE loads page offset 1, -1 loads offset
                // -1, and both then select position 1; a pending row with any other id does
                // nothing.
                if(listItem.id == Integer.MAX_VALUE.toLong()) {
                    bookListFragment.loadPage(1)
                    bookListFragment.setSelectionPosition(1)
                }else if(listItem.id == -1L) {
                    bookListFragment.loadPage(-1)
                    bookListFragment.setSelectionPosition(1)
                }
            }
            return
        }

        when (bookShelfActivity.listPageInfo.state) {
            0, 6 -> {
                if (listItem is DownloadDTO) {
                    downloadDTO = listItem
                    if(hasSeriesOne(downloadDTO!!)) { // 차수가 1인 시리즈는 해당 시리즈 도서로 바로 연다
                        val series = myLibraryManager.findSeries(downloadDTO!!.id, null, 0, 0)

                        // 시리즈 잠금도서
                        if(bookListFragment.hasLockPassword(downloadDTO!!)) {
                            bookListFragment.openDialogBookUnLock(3, downloadDTO, series, null, null)
                        }else {
                            // The !! requires that findSeries found the series, which hasSeriesOne
                            // only implies by count.
                            bookShelfActivity.onItemClick(downloadDTO!!, series!!)
                        }
                    }else {
                        if (bookListFragment.hasLockPassword(downloadDTO!!)) {
                            bookListFragment.openDialogBookUnLock(2, downloadDTO, null, null, null)
                        }else {
                            bookShelfActivity.onItemClick(downloadDTO!!)
                        }
                    }
                }
            }
            1, 7 -> {
                if (listItem is DownloadDTO) {
                    // Each toggle reports +1 or -1 to getSelectCount before the redraw, so the
                    // fragment's running count stays in step with the flags as long as every
                    // change goes through here.
                    if (listItem.isChecked) {
                        listItem.isChecked = false
                        bookListFragment.getSelectCount(-1)
                    } else {
                        listItem.isChecked = true
                        bookListFragment.getSelectCount(1)
                    }
                    // A full redraw makes drawCheckedImage pick the on or off icon for the changed
                    // row.
                    notifyDataSetChanged()
                }
            }
            2 -> {
                if(listItem is SerialSplitDTO) bookShelfActivity.onItemClick(bookShelfActivity.listPageInfo.serialDTO!!, listItem)
            }
            4 -> {
                if(listItem is SeriesDTO) bookShelfActivity.onItemClick(bookShelfActivity.listPageInfo.serialDTO!!, listItem)
            }
            3 -> {
                if(listItem is SerialSplitDTO) {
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
            5 -> {
                if(listItem is SeriesDTO) {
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
     * The three overloads differ only in parameter type; Kotlin picks one from the smart-cast type
     * in bindItem, and each shows an on or off check icon only in states 1, 3, 5 and 7.
     */
    private fun drawCheckedImage(checkBox: ImageView, dto: DownloadDTO) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (
            listPageInfo.state == 1
            || listPageInfo.state == 3
            || listPageInfo.state == 5
            || listPageInfo.state == 7
        ) {
            if (dto.isChecked) checkBox.setImageResource(R.drawable.book_select_on_icon)
            else checkBox.setImageResource(R.drawable.book_select_off_icon)
            checkBox.visibility = View.VISIBLE
        }else {
            checkBox.visibility = View.GONE
        }
    }

    private fun drawCheckedImage(checkBox: ImageView, dto: SerialSplitDTO) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (
            listPageInfo.state == 1
            || listPageInfo.state == 3
            || listPageInfo.state == 5
            || listPageInfo.state == 7
        ) {
            if (dto.isChecked) checkBox.setImageResource(R.drawable.book_select_on_icon)
            else checkBox.setImageResource(R.drawable.book_select_off_icon)
            checkBox.visibility = View.VISIBLE
        }else {
            checkBox.visibility = View.GONE
        }
    }
    private fun drawCheckedImage(checkBox: ImageView, dto: SeriesDTO) {
        val listPageInfo = bookShelfActivity.listPageInfo
        if (
            listPageInfo.state == 1
            || listPageInfo.state == 3
            || listPageInfo.state == 5
            || listPageInfo.state == 7
        ) {
            if (dto.isChecked) checkBox.setImageResource(R.drawable.book_select_on_icon)
            else checkBox.setImageResource(R.drawable.book_select_off_icon)
            checkBox.visibility = View.VISIBLE
        }else {
            checkBox.visibility = View.GONE
        }
    }

    /**
     * Types 2, 8 and 9 never show the download or expiry badge. For other types expiry wins over
     * download state: an expired item gets the expiry icon even if it was never downloaded, and a
     * valid item shows the download icon only while not downloaded.
     */
    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, expireText: TextView, dto: DownloadDTO) {
        when(dto.service_type) {
            2, 8, 9 -> {
                downloadImage.visibility = View.INVISIBLE
                download_back.visibility = View.INVISIBLE
                expireText.visibility = View.VISIBLE
            }
            else -> {
                if (dto.isExpire) {
                    downloadImage.setImageResource(R.drawable.book_expiration_icon)
                    downloadImage.visibility = View.VISIBLE
                    download_back.visibility = View.VISIBLE
                } else {
                    if (!dto.isDownloaded) {
                        downloadImage.setImageResource(R.drawable.book_download_icon)
                        download_back.visibility = View.VISIBLE
                        downloadImage.visibility = View.VISIBLE
                    } else {
                        downloadImage.visibility = View.INVISIBLE
                        download_back.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Same expiry-first order as for downloads, but with no service_type exception and no expiry
     * text view.
     */
    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, seDTO: SerialSplitDTO) {
            if (seDTO.isExpire) {
                downloadImage.setImageResource(R.drawable.book_expiration_icon)
                downloadImage.visibility = View.VISIBLE
                download_back.visibility = View.VISIBLE
            } else {
                if (!seDTO.isDownloaded) {
                    downloadImage.setImageResource(R.drawable.book_download_icon)
                    downloadImage.visibility = View.VISIBLE
                    download_back.visibility = View.VISIBLE
                } else {
                    download_back.visibility = View.INVISIBLE
                    downloadImage.visibility = View.INVISIBLE
                }
            }
    }

    private fun drawDownloadImage(downloadImage: ImageView, download_back: ImageView, dto: SeriesDTO) {
        if (dto.isExpire) {
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else {
            if (!dto.isDownloaded) {
                downloadImage.setImageResource(R.drawable.book_download_icon)
                downloadImage.visibility = View.VISIBLE
                download_back.visibility = View.VISIBLE
            } else {
                downloadImage.visibility = View.INVISIBLE
                download_back.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The new label shows only when the item has a download time and no last-read time, meaning it
     * was downloaded but never opened.
     */
    private fun drawRibbonImage(ribbonImage: ImageView, dto: DownloadDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else {
            ribbonImage.visibility = View.GONE
        }
    }

    private fun drawRibbonImage(ribbonImage: ImageView, seDTO: SerialSplitDTO) {
        if (seDTO.download_time != null && seDTO.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else {
            ribbonImage.visibility = View.GONE
        }
    }

    private fun drawRibbonImage(ribbonImage: ImageView, dto: SeriesDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else {
            ribbonImage.visibility = View.GONE
        }
    }

    /**
     * Hidden in the same downloaded-but-unread case that shows the new ribbon, so the two labels
     * never appear together. Otherwise FileFormat's code chooses the label: 3, 5 and 7 give the
     * epub icon, 8 and 15 the pdf icon, 10 mp3, 12 image, and any other code hides it.
     */
    private fun drawDownloadIconImage(seriesImage: ImageView, dto: DownloadDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8, 15 -> {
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
                else -> {
                    seriesImage.visibility = View.GONE
                }
            }
        }
    }

    private fun drawSeriesIconImage(seriesImage: ImageView, dto: SeriesDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8, 15 -> {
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
                else -> {
                    seriesImage.visibility = View.GONE
                }
            }
        }
    }

    private fun drawSerialIconImage(seriesImage: ImageView, dto: SerialSplitDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }
                8, 15 -> {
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
                else -> {
                    seriesImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * For an iBook only service types 1 and 6 set the label; for other types the view keeps the
     * GONE set at the start of bindItem.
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
     * Unlike the download version, any iBook series gets the label whatever its service_type.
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
     * Service type 4 titles get a "[미리보기]" prefix. A null title leaves the text as bindItem set
     * it, and a null author or publisher is joined in as the word "null", giving for example "null
     * | SomePublisher".
     */
    private fun drawNormalBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        var downloadTitle = dto.title
        if(downloadTitle!=null && dto.service_type == 4) downloadTitle = "[미리보기]$downloadTitle"
        if (downloadTitle != null) title.text = downloadTitle
        authorPublisher.text = dto.author + " | " + dto.publisher
    }

    private fun drawSerialBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null) title.text = dto.title
        authorPublisher.text = dto.author + " | " + dto.publisher
    }

    private fun drawSeriesBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null) title.text = dto.title
        authorPublisher.text = dto.author + " | " + dto.publisher
    }

    /**
     * The !! requires a library record for the item's user_num. The library line is shown only
     * when its name is non-null, and otherwise keeps the INVISIBLE set at the start of bindItem.
     */
    private fun drawB2BBookInfo(title: TextView, authorPublisher: TextView, libraryName: TextView, dto: DownloadDTO) {
        if (dto.title != null) title.text = dto.title
        authorPublisher.text = dto.author + " | " + dto.publisher
        val lib = myLibraryManager.getLibrary(dto.user_num)
        val libName = lib!!.library_name
        if (libName != null) {
            libraryName.visibility = View.VISIBLE
            libraryName.text = libName
        }
    }

    private fun drawRentalFreeTicketBookInfo(title: TextView, authorPublisher: TextView, dto: DownloadDTO) {
        if (dto.title != null) title.text = dto.title
        authorPublisher.text = dto.author + " | " + dto.publisher
    }

    /**
     * Unlike the download helpers, a null name sets an empty title so a recycled row cannot keep
     * old text. A serialcount of 12 shows "12화", and zero or less shows nothing.
     */
    private fun drawSerialSplitInfo(title: TextView, authorPublisher: TextView, seDTO: SerialSplitDTO) {
        if (seDTO.name != null) title.text = seDTO.name
        else title.text = ""
        if (seDTO.serialcount > 0) authorPublisher.text = seDTO.serialcount.toString() + "화"
        else authorPublisher.text = ""
    }

    /**
     * A non-empty split_name takes priority over the title, so the preview prefix applies only
     * when split_name is empty or null.
     */
    private fun drawSeriesInfo(title: TextView, authorPublisher: TextView, dto: SeriesDTO) {
        var downloadTitle = dto.title
        val split_name = dto.split_name
        if(downloadTitle!=null && dto.service_type == 4) downloadTitle = "[미리보기]$downloadTitle"
        if (!split_name.isNullOrEmpty()) title.text = split_name
        else {
            if (downloadTitle != null) title.text = downloadTitle
        }
        if("C" != dto.file_type) {
            authorPublisher.text = dto.author + " | " + dto.publisher
        }else {
            authorPublisher.text = "이미지팩(부가콘텐츠)"
        }
    }

    /**
     * Shows the total episode count, for example totalSerialCount 20 gives "총 20화";
     * drawSeriesNextInfo below uses the volume suffix "권" instead.
     */
    private fun drawSerialNextInfo(nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        nextInfoLayout.visibility = View.VISIBLE
        nextInfoText.text = "총 ${dto.totalSerialCount}화"
    }

    private fun drawSeriesNextInfo(nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        nextInfoLayout.visibility = View.VISIBLE
        nextInfoText.text = "총 ${dto.totalSerialCount}권"
    }

    /**
     * Percent is read_progress as a float truncated to an Int, with null counting as 0; for
     * example 57.9 gives 57%. Expiry text appears only for types 3, 6, 7, 10 and 11, and types 2,
     * 8, 9 and 11 show a total-count line instead of or beside progress.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, infoText: TextView, nextInfoLayout: LinearLayout, nextInfoText: TextView, dto: DownloadDTO) {
        when (dto.service_type) {
            1, 4, 5 -> {
                val percent = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = percent
                readingProgress.visibility = View.VISIBLE
                progress.text = "$percent%"
                progress.visibility = View.VISIBLE
                infoText.visibility = View.INVISIBLE
                nextInfoLayout.visibility = View.GONE
            }
            2 -> {
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                infoText.visibility = View.INVISIBLE
                drawSerialNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            // Type-3 items show progress and expiry only while findLend returns a record for this
            // id; the rental term passed is 0, so only a set expire_date produces text.
            3 -> {
                val lendDTO = myLibraryManager.findLend(dto.id)
                nextInfoLayout.visibility = View.GONE
                if (lendDTO != null) {
                    val percent = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                    readingProgress.progress = percent
                    readingProgress.visibility = View.VISIBLE
                    progress.text = "$percent%"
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
                val percent = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = percent
                readingProgress.visibility = View.VISIBLE
                progress.text = "$percent%"
                progress.visibility = View.VISIBLE
                infoText.text = setExpireText(dto.order_rental_term, dto.expire_date)
                infoText.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
            }
            8, 9 -> {//시리즈
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE
                infoText.visibility = View.INVISIBLE
                drawSeriesNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            // Type 11 never shows progress and always shows the volume count; expiry text depends
            // on a lend record, as for type 3.
            11-> {//(B2B rental) packageShow
                readingProgress.visibility = View.GONE
                progress.visibility = View.GONE

                val lendDTO = myLibraryManager.findLend(dto.id)
                nextInfoLayout.visibility = View.VISIBLE
                if (lendDTO != null) {
                    infoText.text = setExpireText(0, dto.expire_date)
                    infoText.visibility = View.VISIBLE
                } else {
                    infoText.visibility = View.INVISIBLE
                }
                drawSeriesNextInfo(nextInfoLayout, nextInfoText, dto)
            }
            else -> {
                val percent = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = percent
                readingProgress.visibility = View.VISIBLE
                progress.text = "$percent%"
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                // GONE here, unlike INVISIBLE in the other branches, so the info line takes no
                // space for unlisted types.
                infoText.visibility = View.GONE
            }
        }
    }

    /**
     * Split rows always show progress; only types 6, 7 and 10 add the rental or expiry line, and
     * the next-info layout is always hidden.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, returnDate: TextView, nextInfoLayout: LinearLayout, seDTO: SerialSplitDTO) {
        when (seDTO.service_type) {
            6, 7, 10 -> {
                val read = (seDTO.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = read
                progress.text = "$read%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.text = setExpireText(seDTO.order_rental_term, seDTO.expire_date)
                returnDate.visibility = View.VISIBLE
            }
            else -> {
                val read = (seDTO.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = read
                progress.text = "$read%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Type 3 takes its expiry from the lend package found by download_id and the series id, not
     * from the item's own expire_date; types with no branch here hide progress entirely.
     */
    private fun drawReadingProgressInfo(readingProgress: ProgressBar, progress: TextView, returnDate: TextView, nextInfoLayout: LinearLayout, dto: SeriesDTO) {
        when (dto.service_type) {
            3-> {//(B2B rental) packageShow
                val read = (dto.read_progress?.toFloat() ?: 0.0f).toInt()

                readingProgress.progress = read
                progress.text = "$read%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE

                val pack = myLibraryManager.findLendPackage(dto.download_id, dto.id)
                if(pack !=null) {
                    returnDate.text = setExpireText(0, pack.expire_time)
                    returnDate.visibility = View.VISIBLE
                } else {
                    returnDate.visibility = View.INVISIBLE
                }
            }
            6, 7, 10 -> {
                val read = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = read
                progress.text = "$read%"
                readingProgress.visibility = View.VISIBLE
                progress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.text = setExpireText(dto.order_rental_term, dto.expire_date)
                returnDate.visibility = View.VISIBLE
            }
            1, 4, 5 -> {
                val read = (dto.read_progress?.toFloat() ?: 0.0f).toInt()
                readingProgress.progress = read
                readingProgress.visibility = View.VISIBLE
                progress.text = "$read%"
                progress.visibility = View.VISIBLE
                readingProgress.visibility = View.VISIBLE
                nextInfoLayout.visibility = View.GONE
                returnDate.visibility = View.INVISIBLE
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
     * A non-empty expire_date wins: it is reformatted and followed by the expire string. Only when
     * it is null or empty does a non-zero term produce the rental-term string. For example, term
     * 30 with no date fills order_term_rental with "30", and term 0 with no date returns an empty
     * string.
     */
    private fun setExpireText(order_rental_term: Int, expire_date: String?): String {
        var text = ""
        if (!expire_date.isNullOrEmpty()) text = expireTimeFormatter(expire_date) + " " + bookShelfActivity.getString(R.string.expire)
        else if (order_rental_term != 0) text = bookShelfActivity.getString(R.string.order_term_rental, order_rental_term.toString())
        return text
    }
}
