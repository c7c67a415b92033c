/*
 * Binds the bookshelf grid: each RecyclerView row shows one ListItem, and the code handles four
 * kinds of it: DownloadDTO, SerialSplitDTO, SeriesDTO and PendingDTO. onBindViewHolder passes the
 * item to BookGridViewHolder.bindItem. That method resets the recycled views, attaches click and
 * long-click handlers, and calls the draw helpers that set icons, labels, info text and the cover.
 * Much of the behavior depends on bookShelfActivity.listPageInfo.state, read each time a row is
 * bound or clicked. In states 1, 3, 5 and 7 rows show check icons, and clicks toggle isChecked
 * instead of opening the item. Clicks and menu choices are forwarded to bookListFragment and
 * bookShelfActivity, and every toggle rebinds all rows through notifyDataSetChanged.
 */
package com.melveto.ui

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.BookGridRowBinding
import com.melveto.mylibrary.FileFormat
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
 * bookList is held by reference, not copied, so changes made by the caller show up only after the
 * caller notifies this adapter. The three item overloads of drawCheckedImage, drawDownloadImage
 * and drawRibbonImage share the same rules, and each one is picked by the static type of the item.
 */
internal class BookGridAdapter(
    private val bookList: ArrayList<ListItem>,
    internal val bookListFragment: BookListFragment,
    internal val bookShelfActivity: BookShelfActivity
) :
    RecyclerView.Adapter<BookGridAdapter.BookGridViewHolder>() {
    // 현재 선택 된 도서
    private var downloadDTO: DownloadDTO? = null

    /**
     * Both singletons are dereferenced with !! when the adapter is built, so constructing it
     * throws if the preference store or the library manager is still null.
     */
    private val pref = BookPlayer.getInstance().preference!!
    /**
     * myLibraryManager is queried during binding as well as on clicks: findSeries for
     * single-volume items, and findLend, findLendPackage and getLibrary for the info line. Each
     * bind can therefore cost several lookups.
     */
    internal val myLibraryManager = BookPlayer.getInstance().myLibraryManager!!

    /**
     * Every row uses the same BookGridRowBinding layout. Which views are visible is decided
     * entirely in bindItem, which is why bindItem has to reset every view it may have changed for
     * an earlier item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookGridViewHolder {
        val binding = BookGridRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookGridViewHolder(binding)
    }

    /**
     * The index is not checked here; the RecyclerView passes positions within getItemCount, which
     * is the current size of bookList.
     */
    override fun onBindViewHolder(holder: BookGridViewHolder, position: Int) {
        val o = bookList[position]
        holder.bindItem(o, position)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    // 연재 단권 여부 : 연재(service_type 8)이면서 총회차 수가 1인 경우
    internal fun hasSeriesOne(downloadDTO: DownloadDTO): Boolean {
        // Binding, clicks and long-clicks all use this check to route such an item through its
        // SeriesDTO, found with findSeries(id, null, 0, 0), instead of drawing or opening it as a
        // plain DownloadDTO. For example, service_type 8 with totalSerialCount 3 returns false,
        // and the item keeps the multi-volume path.
        return downloadDTO.service_type == 8 && downloadDTO.totalSerialCount == 1
    }

    /**
     * Draws a series-style row. It is used for SeriesDTO rows, where downloadDTO is null, and for
     * single-volume DownloadDTO rows, where the owning DownloadDTO is passed. seriesDTO must not
     * be null, because the helpers and the file_type check dereference it with !!. The lock check
     * uses only downloadDTO, so a plain SeriesDTO row never takes the lock branch.
     */
    private fun drawAdapterSeries(
        itemBinding: BookGridRowBinding,
        seriesDTO: SeriesDTO?,
        downloadDTO: DownloadDTO?
    ) {
        // 다운로드 표시
        drawDownloadImage(itemBinding.gridImgDownIcon, itemBinding.downBackColor, seriesDTO)
        // 리본 표시 - 새롭게 업데이트 되었습니다.
        drawRibbonImage(itemBinding.gridImgRibbonIcon, seriesDTO)
        // 파일 타입 AUDIO, PDF 표시
        drawSeriesIconImage(itemBinding.gridFileTypeIcon, seriesDTO)
        // i-book아이콘
        drawSeriesIBookImage(itemBinding.gridIBookIcon, seriesDTO)
        // 서비스 타입에 따른 정보 표시
        if (seriesDTO!!.file_type != "C") {
            // Rows whose file_type equals "C" get no info line at all. All other rows go through
            // the SeriesDTO overload, which chooses by service_type.
            drawReadingProgressInfo(
                itemBinding.gridImgInfoLine,
                itemBinding.gridImgLineText,
                itemBinding.serialMoreImg,
                seriesDTO
            )
        } else {
            // INVISIBLE keeps the info line's space in the layout, while the arrow is removed with
            // GONE.
            itemBinding.gridImgInfoLine.visibility = View.INVISIBLE
            itemBinding.gridImgLineText.visibility = View.INVISIBLE
            itemBinding.serialMoreImg.visibility = View.GONE
        }

        // 잠금 설정이 되었을 때 책 정보 비노출 처리
        if (downloadDTO != null && bookListFragment.hasLockPassword(downloadDTO)) {
            // When the split name is present it takes the place of the series title as the text
            // shown for a locked row.
            val splitName = seriesDTO.split_name
            if (!splitName.isNullOrEmpty()) {
                itemBinding.gridText.text = bookListFragment.ellipseEndText(splitName)
            } else {
                itemBinding.gridText.text = bookListFragment.ellipseEndText(seriesDTO.title!!)
            }
            itemBinding.gridText.visibility = View.VISIBLE
            // Locked rows skip both cover loaders, so no cover file is read for them. lockBookInfo
            // receives the cover ImageView to draw in its place.
            bookListFragment.lockBookInfo(itemBinding.gridBookImg, null, null)
        } else if (BookPlayer.isIBook(seriesDTO)) {
            // i-book covers are found by expire_code and file_code rather than book_num.
            // loadBookImgI requires both codes to be non-null.
            val expireCode = seriesDTO.expire_code
            val fileCode = seriesDTO.file_code
            loadBookImgI(expireCode, fileCode, itemBinding.gridBookImg, itemBinding)
        } else {
            // Other series rows use the book_num cover from the default image folder.
            val bookNum = seriesDTO.book_num
            loadBookImg(bookNum, itemBinding.gridBookImg, itemBinding)
        }
    }

    /**
     * Loads a cover from defaultBookImgPath + "/" + bookNum + ".jpg". For bookNum "B1" that is
     * ".../B1.jpg".
     */
    private fun loadBookImg(
        bookNum: String?,
        imageView: ImageView,
        itemBinding: BookGridRowBinding
    ) {
        // Kotlin string concatenation writes a null bookNum as the text "null", so the lookup is
        // then for "null.jpg".
        val bookFile =
            File(BookPlayer.getInstance().appEnvironment!!.defaultBookImgPath + "/" + bookNum + ".jpg")
        // If no cover file exists, imageView is cleared.
        if (!bookFile.exists()) {
            // The ImageView is recycled, so a Glide load started for its earlier item may still be
            // pending. Clearing it cancels that load, so the stale cover cannot appear over the
            // empty image set on the next line.
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }
        // Glide loads the file off the main thread and ties the request to the row's context. A
        // later clear or into on the same view replaces this request.
        Glide.with(itemBinding.root.context).load(bookFile).into(imageView)
    }

    /**
     * Same flow as loadBookImg, except the cover file comes from BookPlayer.getCoverImageFileI.
     */
    private fun loadBookImgI(
        expireCode: String?,
        fileCode: String?,
        imageView: ImageView,
        itemBinding: BookGridRowBinding
    ) {
        // Both codes are dereferenced with !!, so callers must pass non-null values.
        val f = BookPlayer.getCoverImageFileI(expireCode!!, fileCode!!)
        if (!f.exists()) {
            Glide.with(itemBinding.root.context).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }

        Glide.with(itemBinding.root.context).load(f).into(imageView)
    }

    /**
     * Handles a tap on any row. The result depends on the item's runtime type and on
     * listPageInfo.state at the time of the tap, not at bind time.
     */
    private fun onListItemClick(listItem: ListItem) {
        // Page Move Button
        if (listItem is PendingDTO) {
            // Page-move rows do nothing in states 1, 3 and 5, so a selection in progress is not
            // lost by moving to another page.
            if (bookShelfActivity.listPageInfo.state != 1 &&
                bookShelfActivity.listPageInfo.state != 3 &&
                bookShelfActivity.listPageInfo.state != 5
            ) {
                // The two page-move rows are told apart by id: Integer.MAX_VALUE loads the next
                // page with loadPage(1), and -1 loads the previous one with loadPage(-1). Any
                // other id does nothing. In both cases the selection is then moved to position 1.
                if (listItem.id == Integer.MAX_VALUE.toLong()) {
                    bookListFragment.loadPage(1)
                    bookListFragment.setSelectionPosition(1)
                } else if (listItem.id == -1L) {
                    bookListFragment.loadPage(-1)
                    bookListFragment.setSelectionPosition(1)
                }
            }

            return
        }

        // An item whose type does not match its state's branch is ignored. For example, a
        // SeriesDTO tapped in state 0 does nothing.
        when (bookShelfActivity.listPageInfo.state) {
            // States 0 and 6 open a DownloadDTO. If the item is protected by a lock password, the
            // unlock dialog opens instead.
            0, 6 -> if (listItem is DownloadDTO) {
                // This is the only place the downloadDTO field is written. It keeps the last
                // opened item, and the unlock dialogs below receive it.
                downloadDTO = listItem

                // 단권 다운로드 북의 경우에는 다권 클릭했을 때 오는 경로를 통해서 도서를 클릭
                if (hasSeriesOne(listItem)) {
                    // The single volume is opened through its SeriesDTO, the same way a volume
                    // tapped in a multi-volume list is opened. onItemClick dereferences the result
                    // with !!.
                    val seriesDTO =
                        myLibraryManager.findSeries(listItem.id, null, 0, 0)
                    if (bookListFragment.hasLockPassword(listItem)) {
                        // Unlock mode 3 receives the series as well as the DownloadDTO, while mode
                        // 2 below receives only the DownloadDTO.
                        bookListFragment.openDialogBookUnLock(
                            3,
                            downloadDTO,
                            seriesDTO,
                            null,
                            null
                        )
                    } else {
                        bookShelfActivity.onItemClick(
                            listItem,
                            seriesDTO!!
                        )
                    }
                } else {
                    if (bookListFragment.hasLockPassword(listItem)) {
                        bookListFragment.openDialogBookUnLock(
                            2,
                            downloadDTO,
                            null,
                            null,
                            null
                        )
                    } else {
                        bookShelfActivity.onItemClick(listItem)
                    }
                }
            }

            // States 1 and 7 toggle the check on a DownloadDTO. getSelectCount receives +1 or -1,
            // so the fragment's count follows each change.
            1, 7 -> if (listItem is DownloadDTO) {
                if (listItem.isChecked) {
                    // Check Item UnCheck
                    listItem.isChecked = false
                    bookListFragment.getSelectCount(-1)
                } else {
                    // UnCheck Item Check
                    listItem.isChecked = true
                    bookListFragment.getSelectCount(1)
                }
                // The whole list is rebound so that drawCheckedImage redraws the on and off icons.
                // Without this call the flag would change but the icon would stay stale.
                notifyDataSetChanged()
            }

            // Episode rows are opened together with the parent serialDTO stored in listPageInfo.
            // That serialDTO must be non-null in state 2.
            2 -> if (listItem is SerialSplitDTO) {
                val seDTO = listItem as SerialSplitDTO
                // The parent is read from the activity at tap time, so it reflects whatever serial
                // the page shows now.
                val serialDTO = bookShelfActivity.listPageInfo.serialDTO

                bookShelfActivity.onItemClick(serialDTO!!, seDTO)
            }

            // State 3 toggles SerialSplitDTO checks, with the same count update and full rebind as
            // states 1 and 7.
            3 -> if (listItem is SerialSplitDTO) {
                val seDTO = listItem as SerialSplitDTO
                if (seDTO.isChecked) {
                    // Check Item UnCheck
                    seDTO.isChecked = false
                    bookListFragment.getSelectCount(-1)
                } else {
                    // UnCheck Item Check
                    seDTO.isChecked = true
                    bookListFragment.getSelectCount(1)
                }

                notifyDataSetChanged()
            }

            // State 4 opens a SeriesDTO volume with the parent serialDTO, which again must be
            // non-null.
            4 -> if (listItem is SeriesDTO) {
                val seriesDTO = listItem as SeriesDTO
                val serialDTO = bookShelfActivity.listPageInfo.serialDTO

                bookShelfActivity.onItemClick(serialDTO!!, seriesDTO)
            }

            // State 5 toggles SeriesDTO checks the same way.
            5 -> if (listItem is SeriesDTO) {
                val seriesDTO = listItem as SeriesDTO
                if (seriesDTO.isChecked) {
                    // Check Item UnCheck
                    seriesDTO.isChecked = false
                    bookListFragment.getSelectCount(-1)
                } else {
                    // UnCheck Item Check
                    seriesDTO.isChecked = true
                    bookListFragment.getSelectCount(1)
                }

                notifyDataSetChanged()
            }
        }
    }

    /**
     * inner gives the holder access to the adapter's helpers and fields, such as pref,
     * onListItemClick and the draw methods.
     */
    internal inner class BookGridViewHolder(private val itemBinding: BookGridRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Called on every bind, including when a recycled holder gets a new item. The listeners
         * are attached again each time so that they capture the current listItem, and the
         * visibilities are reset before the item-specific drawing.
         */
        fun bindItem(listItem: ListItem, position: Int) {
            // The handler captures listItem itself, not the position, so a tap acts on the item
            // that was bound to this row.
            itemBinding.gridClickLayout.setOnClickListener { onListItemClick(listItem) }

            // The long-click builds a context menu. The row's type, service_type and lock state
            // select the icon and text arrays, and the chosen entry goes to
            // openDialogBookLongClick.
            itemBinding.gridClickLayout.setOnLongClickListener(object : View.OnLongClickListener {
                // These two resource IDs are fields of this listener object, so they keep their
                // values between long-clicks on the same bound row. They are assigned again only
                // when the item matches one of the three type branches.
                var iconArray: Int = 0
                var textArray: Int = 0
                val ADAPTER_ICON: String = "icon"
                val ADAPTER_TEXT: String = "text"

                // The return value is always true, which marks the long press as handled, so the
                // view's click listener does not also run.
                override fun onLongClick(v: View): Boolean {
                    val pageInfo = bookShelfActivity.listPageInfo
                    // No menu is shown in the selection states 1, 3, 5 and 7.
                    if (pageInfo.state != 1
                        && pageInfo.state != 3
                        && pageInfo.state != 5
                        && pageInfo.state != 7
                    ) {
                        // A new dialog and a new data list are built on every long-click, so
                        // nothing carries over between menus.
                        val dialog = SafeAlertDialog(bookShelfActivity)
                        val data: MutableList<Map<String, Any>> =
                            ArrayList()
                        val item = listItem
                        var downloadDTO: DownloadDTO? = null
                        var seriesDTO: SeriesDTO? = null
                        var seDTO: SerialSplitDTO? = null
                        var title: String? = null
                        var bookId: String? = null
                        // format is passed to openDialogBookLongClick: 1 is a plain DownloadDTO, 2
                        // a SerialSplitDTO, 3 a SeriesDTO, 4 a single-volume series, 5
                        // service_type 2, and 6 service types 9 and 11 or a multi-volume type 8.
                        var format = 0

                        // title and bookId start from the DownloadDTO. Only the single-volume
                        // branch replaces them with the values from its series.
                        if (item is DownloadDTO) {
                            downloadDTO = item

                            title = item.title
                            bookId = item.book_num
                            // Example: service_type 8 with totalSerialCount 1 gives format 4 and
                            // uses the series' name, while totalSerialCount 2 gives format 6.
                            when (item.service_type) {
                                2 -> format = 5

                                // findSeries is dereferenced with !!, so a single-volume item must
                                // have a series record.
                                8 -> if (hasSeriesOne(item)) {
                                    seriesDTO = myLibraryManager.findSeries(
                                        item.id, null,
                                        0, 0
                                    )!!

                                    // The split name takes the place of the series title when it
                                    // is present, the same as on the locked grid row.
                                    title = if (!seriesDTO.split_name.isNullOrEmpty()) {
                                        (seriesDTO).split_name
                                    } else {
                                        (seriesDTO).title
                                    }

                                    bookId = (seriesDTO).book_num
                                    format = 4
                                } else {
                                    format = 6
                                }

                                // Service types 9 and 11 share format 6 with multi-volume type 8
                                // and so get the second menu set.
                                9, 11 -> format = 6

                                else -> format = 1
                            }

                            // Menu set 1 is used unless the format is 5 or 6 or the service type
                            // is 3. For example, service_type 3 gives format 1 but still uses set
                            // 2. Each set has a separate lock variant.
                            if (format != 5 && format != 6 && item.service_type != 3) {
                                if (bookListFragment.hasLockPassword(item)) {
                                    iconArray = R.array.array_dialog_bookshelf_icon_1_lock
                                    textArray = R.array.array_dialog_bookshelf_text_1_lock
                                } else {
                                    iconArray = R.array.array_dialog_bookshelf_icon_1
                                    textArray = R.array.array_dialog_bookshelf_text_1
                                }
                            } else if (bookListFragment.hasLockPassword(item)) {
                                iconArray = R.array.array_dialog_bookshelf_icon_2_lock
                                textArray = R.array.array_dialog_bookshelf_text_2_lock
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_2
                                textArray = R.array.array_dialog_bookshelf_text_2
                            }
                            // 회차 정보
                        } else if (item is SerialSplitDTO) {
                            // Episode rows take their bookId from the parent serialDTO in
                            // listPageInfo, which must be non-null, while the title comes from the
                            // episode's name.
                            format = 2
                            seDTO = item

                            title = seDTO.name
                            val dto = bookShelfActivity.listPageInfo.serialDTO
                            bookId = (dto)!!.book_num
                            iconArray = R.array.array_dialog_bookshelf_icon_3
                            textArray = R.array.array_dialog_bookshelf_text_3
                        } else if (item is SeriesDTO) {
                            // SeriesDTO rows use menu set 4 for service_type 3 and set 3
                            // otherwise.
                            seriesDTO = item

                            title = if (!seriesDTO.split_name.isNullOrEmpty()) {
                                (seriesDTO).split_name
                            } else {
                                (seriesDTO).title
                            }

                            bookId = (seriesDTO).book_num
                            format = 3

                            if (seriesDTO.service_type == 3) {
                                iconArray = R.array.array_dialog_bookshelf_icon_4
                                textArray = R.array.array_dialog_bookshelf_text_4
                            } else {
                                iconArray = R.array.array_dialog_bookshelf_icon_3
                                textArray = R.array.array_dialog_bookshelf_text_3
                            }
                        }

                        // The icon array and the text array are paired by index. The menu has as
                        // many rows as the text array has entries.
                        val iconTypedArray =
                            bookShelfActivity.resources.obtainTypedArray(iconArray)
                        val textStringArray = bookShelfActivity.resources.getStringArray(textArray)
                        // If the icon array is shorter than the text array, getResourceId returns
                        // the default -1 for the missing entries.
                        val iLoop = textStringArray.size
                        for (i in 0 until iLoop) {
                            val map: MutableMap<String, Any> =
                                HashMap()
                            // The keys must match the from array given to SimpleAdapter below,
                            // because that is how each value reaches R.id.dialog_bookshelf_icon or
                            // R.id.dialog_bookshelf_text.
                            map[ADAPTER_ICON] = iconTypedArray.getResourceId(i, -1)
                            map[ADAPTER_TEXT] = textStringArray[i]

                            data.add(map)
                        }
                        // The TypedArray is recycled only after every resource ID has been copied
                        // into the maps, since it cannot be read after recycle.
                        iconTypedArray.recycle()

                        // SimpleAdapter binds each map to one adpter_row_dialog_bookshelf row,
                        // putting the icon under ADAPTER_ICON and the text under ADAPTER_TEXT.
                        val adapter: ListAdapter = SimpleAdapter(
                            bookShelfActivity, data, R.layout.adpter_row_dialog_bookshelf,
                            arrayOf(ADAPTER_ICON, ADAPTER_TEXT), intArrayOf(
                                R.id.dialog_bookshelf_icon,
                                R.id.dialog_bookshelf_text
                            )
                        )
                        // The handler passes the label text of the chosen entry, not its index,
                        // along with the values gathered above. The title it sends is the
                        // unmodified one, not the possibly shortened dialogTitle.
                        dialog.setAdapter(
                            adapter,
                            DialogInterface.OnClickListener { _: DialogInterface?, which: Int ->
                                bookListFragment.openDialogBookLongClick(
                                    textStringArray[which], format, title, bookId, downloadDTO,
                                    seDTO, seriesDTO
                                )
                            })

                        // 잠금설정된 도서는 dialog 에 도서명 노출 처리 안하도록
                        var dialogTitle = title

                        // Only locked DownloadDTO items get the shortened title, and title must be
                        // non-null for this call.
                        if (downloadDTO != null && bookListFragment.hasLockPassword(
                                downloadDTO
                            )
                        ) {
                            dialogTitle = bookListFragment.ellipseEndText(title!!)
                        }

                        // create is called before show on the SafeAlertDialog wrapper, after the
                        // title and the adapter have been set.
                        dialog.setTitle(dialogTitle)
                        dialog.create()
                        dialog.show()
                    }
                    return true
                }
            })

            // Holders are reused, so the frame, the pending layout, the title and the i-book icon
            // are put back to their defaults before each item. Otherwise a row bound earlier as a
            // page-move or locked item would keep that item's look.
            itemBinding.gridImgFrame.visibility = View.VISIBLE
            itemBinding.gridListPendingLayout.visibility = View.GONE
            // 도서 리스트 제목 영역 안보이게 하는 처리
            itemBinding.gridText.visibility = View.GONE
            // i-book 아이콘 초기화
            itemBinding.gridIBookIcon.visibility = View.GONE

            // A single-volume DownloadDTO is drawn from its series record. Every other DownloadDTO
            // is drawn from its own fields.
            if (listItem is DownloadDTO) {
                val dto = listItem as DownloadDTO

                // 그리드뷰 단권
                if (hasSeriesOne(dto)) {
                    // This lookup runs on every bind of the row, and drawAdapterSeries needs a
                    // non-null result.
                    val seDTO =
                        myLibraryManager.findSeries(listItem.id, null, 0, 0)
                    drawAdapterSeries(itemBinding, seDTO, dto)
                    drawCheckedImage(itemBinding.gridCheckIcon, dto)

                    // readBookImg marks the last-read book only when the preference is on.
                    // INVISIBLE keeps its space in the layout.
                    if (pref.isReadBookYn && dto.isLastRead) {
                        itemBinding.readBookImg.visibility = View.VISIBLE
                    } else {
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                    }
                } else {
                    // The ribbon and file-type icons drawn below can still be hidden afterwards by
                    // the service_type check, so the order of these calls matters.
                    drawCheckedImage(itemBinding.gridCheckIcon, dto)
                    // 다운로드 표시
                    drawDownloadImage(
                        itemBinding.gridImgDownIcon,
                        itemBinding.downBackColor,
                        dto
                    )
                    // 리본 표시 - 새롭게 업데이트 되었습니다.
                    drawRibbonImage(itemBinding.gridImgRibbonIcon, dto)
                    // 서비스 타입에 맞는 아이콘 표시
                    drawDownloadIconImage(itemBinding.gridFileTypeIcon, dto)
                    // i-book아이콘
                    drawDownloadIBookImage(itemBinding.gridIBookIcon, dto)
                    // 서비스 타입에 따른 정보 표시
                    drawReadingProgressInfo(
                        itemBinding.gridImgInfoLine,
                        itemBinding.gridImgLineText,
                        itemBinding.serialMoreImg,
                        dto
                    )

                    // For service types 2, 8, 9 and 11, both the new ribbon and the file-type
                    // label are hidden regardless of what the helpers set above.
                    when (dto.service_type) {
                        2, 11, 8, 9 -> {
                            itemBinding.gridImgRibbonIcon.visibility = View.GONE
                            itemBinding.gridFileTypeIcon.visibility = View.GONE
                        }
                    }

                    // This is the same last-read rule as the single-volume branch, applied after
                    // all other drawing.
                    if (pref.isReadBookYn && dto.isLastRead) {
                        itemBinding.readBookImg.visibility = View.VISIBLE
                    } else {
                        itemBinding.readBookImg.visibility = View.INVISIBLE
                    }

                    // 잠금 설정이 되었을 때 책 정보 비노출 처리
                    if (bookListFragment.hasLockPassword(dto)) {
                        // Locked rows show only the text produced by ellipseEndText from the
                        // title, and lockBookInfo covers the image. The cover loaders are skipped.
                        itemBinding.gridText.text = bookListFragment.ellipseEndText(dto.title!!)
                        itemBinding.gridText.visibility = View.VISIBLE
                        bookListFragment.lockBookInfo(itemBinding.gridBookImg, null, null)
                    } else if (BookPlayer.isIBook(dto)) {
                        val expireCode = dto.expire_code
                        val fileCode = dto.file_code
                        loadBookImgI(expireCode, fileCode, itemBinding.gridBookImg, itemBinding)
                    } else {
                        val bookNum = dto.book_num
                        loadBookImg(bookNum, itemBinding.gridBookImg, itemBinding)
                    }
                }
            } else if (listItem is SerialSplitDTO) {
                // 구매화한 연재 (연재에서 회차)
                val dto = listItem as SerialSplitDTO
                // Episode rows are drawn from the episode's own flags, except for the cover.
                drawCheckedImage(itemBinding.gridCheckIcon, dto)

                // The cover uses the parent serial's book_num from listPageInfo, so every episode
                // of a serial shows the same cover. serialDTO must be non-null here.
                val serialDTO = bookShelfActivity.listPageInfo.serialDTO

                val bookNum = (serialDTO)!!.book_num

                // drawSerialSplitInfo writes the episode-number text before
                // drawReadingProgressInfo runs. For service types 6, 7 and 10 that text is then
                // replaced by the expiry text, and otherwise it stays.
                loadBookImg(bookNum, itemBinding.gridBookImg, itemBinding)
                // 다운로드 표시
                drawDownloadImage(itemBinding.gridImgDownIcon, itemBinding.downBackColor, dto)
                // 리본 표시 - 새롭게 업데이트 되었습니다.
                drawRibbonImage(itemBinding.gridImgRibbonIcon, dto)
                // 서비스 타입에 맞는 아이콘 표시
                drawSerialIconImage(itemBinding.gridFileTypeIcon, dto)
                // 도서 정보 (xx화)
                drawSerialSplitInfo(itemBinding.gridImgLineText, dto)
                // 서비스 타입에 따른 정보 표시
                drawReadingProgressInfo(
                    itemBinding.gridImgInfoLine,
                    itemBinding.gridImgLineText,
                    itemBinding.serialMoreImg,
                    dto
                )
                // 최종 읽음
                if (pref.isReadBookYn && dto.isLastRead!!) {
                    itemBinding.readBookImg.visibility = View.VISIBLE
                } else {
                    itemBinding.readBookImg.visibility = View.INVISIBLE
                }
            } else if (listItem is SeriesDTO) {
                val dto = listItem as SeriesDTO
                // 다권
                drawAdapterSeries(itemBinding, dto, null)

                drawCheckedImage(itemBinding.gridCheckIcon, dto)
                // 최종 읽음
                if (pref.isReadBookYn && dto.isLastRead!!) {
                    itemBinding.readBookImg.visibility = View.VISIBLE
                } else {
                    itemBinding.readBookImg.visibility = View.INVISIBLE
                }
            } else if (listItem is PendingDTO) {
                // Page-move rows hide the whole book frame and show only the pending layout with a
                // page label.
                val listPageInfo = bookShelfActivity.listPageInfo

                itemBinding.gridImgFrame.visibility = View.GONE

                // Position 0 is labeled with pageNum, and any other position with pageNum + 2. For
                // example, with pageNum 3 the top row reads "3페이지" and the other reads "5페이지",
                // each followed by list_pending.
                if (position == 0) {
                    itemBinding.gridListPenddingText.text =
                        listPageInfo.pageNum.toString() + "페이지 " + bookShelfActivity.getString(R.string.list_pending)
                } else {
                    itemBinding.gridListPenddingText.text =
                        (listPageInfo.pageNum + 2).toString() + "페이지 " + bookShelfActivity.getString(R.string.list_pending)
                }

                itemBinding.gridListPendingLayout.visibility = View.VISIBLE

                // This row gets its own click handler on the pending layout. It leads to the same
                // onListItemClick, where the id chooses the page direction.
                itemBinding.gridListPendingLayout.setOnClickListener { onListItemClick(listItem) }
            }
        } // END : bindItem
    }

    /**
     * The check icon appears only in states 1, 3, 5 and 7, showing the on or off drawable from
     * isChecked. In any other state it is GONE.
     */
    private fun drawCheckedImage(checkBox: ImageView, dto: DownloadDTO) {
        val pageInfo = bookShelfActivity.listPageInfo

        if (pageInfo.state != 1 &&
            pageInfo.state != 3 &&
            pageInfo.state != 5 &&
            pageInfo.state != 7
        ) {
            checkBox.visibility = View.GONE
        } else {
            if (dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as the DownloadDTO overload, applied to an episode's isChecked.
     */
    private fun drawCheckedImage(checkBox: ImageView, dto: SerialSplitDTO) {
        val pageInfo = bookShelfActivity.listPageInfo

        if (pageInfo.state != 1 &&
            pageInfo.state != 3 &&
            pageInfo.state != 5 &&
            pageInfo.state != 7
        ) {
            checkBox.visibility = View.GONE
        } else {
            if (dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule again, applied to a SeriesDTO's isChecked.
     */
    private fun drawCheckedImage(checkBox: ImageView, dto: SeriesDTO) {
        val pageInfo = bookShelfActivity.listPageInfo

        if (pageInfo.state != 1 &&
            pageInfo.state != 3 &&
            pageInfo.state != 5 &&
            pageInfo.state != 7
        ) {
            checkBox.visibility = View.GONE
        } else {
            if (dto.isChecked) {
                checkBox.setImageResource(R.drawable.book_select_on_icon)
            } else {
                checkBox.setImageResource(R.drawable.book_select_off_icon)
            }
            checkBox.visibility = View.VISIBLE
        }
    }

    /**
     * The checks run in order, so expiry wins over the download state. For example, an expired
     * item that is not downloaded shows the expiration icon, not the download icon.
     */
    private fun drawDownloadImage(
        downloadImage: ImageView, download_back: ImageView,
        dto: DownloadDTO
    ) {
        // Service types 2, 8 and 9 never show either badge, whatever their flags are.
        if (dto.service_type == 2 ||
            dto.service_type == 8 ||
            dto.service_type == 9
        ) {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        } else if (dto.isExpire) {
            // The badge and its background are always shown or hidden together.
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!dto.isDownloaded) {
            // 다운로드 되지 않으면 다운로드 표시
            downloadImage.setImageResource(R.drawable.book_download_icon)
            download_back.visibility = View.VISIBLE
            downloadImage.visibility = View.VISIBLE
        } else {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        }
    }

    /**
     * Episodes have no service-type exception: only expiry and the download state decide.
     */
    private fun drawDownloadImage(
        downloadImage: ImageView, download_back: ImageView,
        seDTO: SerialSplitDTO
    ) {
        // An expired episode shows the expiration icon even if it is not downloaded.
        if (seDTO.isExpire) {
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!seDTO.isDownloaded) {
            downloadImage.setImageResource(R.drawable.book_download_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else {
            download_back.visibility = View.INVISIBLE
            downloadImage.visibility = View.INVISIBLE
        }
    }

    /**
     * dto must be non-null; it is dereferenced with !! on the first check.
     */
    private fun drawDownloadImage(
        downloadImage: ImageView, download_back: ImageView,
        dto: SeriesDTO?
    ) {
        // Same order as the other overloads: expiration icon, then download icon, then hidden.
        if ((dto)!!.isExpire) {
            downloadImage.setImageResource(R.drawable.book_expiration_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else if (!dto.isDownloaded) {
            downloadImage.setImageResource(R.drawable.book_download_icon)
            downloadImage.visibility = View.VISIBLE
            download_back.visibility = View.VISIBLE
        } else {
            downloadImage.visibility = View.INVISIBLE
            download_back.visibility = View.INVISIBLE
        }
    }

    /**
     * The new label shows when a download_time is set but no last_read_time, meaning the item has
     * been downloaded and not read yet.
     */
    private fun drawRibbonImage(ribbonImage: ImageView, dto: DownloadDTO) {
        // Once last_read_time is set, the label is GONE, and the file-type label drawn by the icon
        // helpers can appear.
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

    /**
     * dto must be non-null, as in the other SeriesDTO helpers.
     */
    private fun drawRibbonImage(ribbonImage: ImageView, dto: SeriesDTO?) {
        if ((dto)!!.download_time != null && dto.last_read_time == null) {
            ribbonImage.setImageResource(R.drawable.label_new_icon)
            ribbonImage.visibility = View.VISIBLE
        } else {
            ribbonImage.visibility = View.GONE
        }
    }

    /**
     * This hides the label under exactly the condition that makes drawRibbonImage show the new
     * label, so these helpers never show both on the same row.
     */
    private fun drawDownloadIconImage(seriesImage: ImageView, dto: DownloadDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            // FileFormat.getFileFormat maps file_type to a code. Codes 3, 5 and 7 get the epub
            // label, 10 the mp3 label, 15 and 8 the pdf label, and 12 the image label. Any other
            // code hides the label.
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * Same rules as drawDownloadIconImage, applied to a non-null SeriesDTO.
     */
    private fun drawSeriesIconImage(seriesImage: ImageView, dto: SeriesDTO?) {
        if ((dto)!!.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * Same rules again, applied to an episode's own file_type and times.
     */
    private fun drawSerialIconImage(seriesImage: ImageView, dto: SerialSplitDTO) {
        if (dto.download_time != null && dto.last_read_time == null) {
            seriesImage.visibility = View.GONE
        } else {
            when (FileFormat.getFileFormat(dto.file_type)) {
                3, 5, 7 -> {
                    seriesImage.setImageResource(R.drawable.label_epub_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                10 -> {
                    seriesImage.setImageResource(R.drawable.label_mp3_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                15 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                12 -> {
                    seriesImage.setImageResource(R.drawable.label_img_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                8 -> {
                    seriesImage.setImageResource(R.drawable.label_pdf_icon)
                    seriesImage.visibility = View.VISIBLE
                }

                else -> seriesImage.visibility = View.GONE
            }
        }
    }

    /**
     * i-book아이콘 표시 처리
     */
    private fun drawDownloadIBookImage(iBookImage: ImageView, dto: DownloadDTO) {
        // Among i-books, only service types 1 and 6 set the icon. For other types the method
        // leaves the view alone, so the icon stays GONE from the reset at the start of bindItem.
        if (BookPlayer.isIBook(dto)) {
            if (dto.service_type == 1 ||
                dto.service_type == 6
            ) {
                iBookImage.setImageResource(R.drawable.label_i_book_icon)
                iBookImage.visibility = View.VISIBLE
            }
        } else {
            // Non-i-book items always hide the icon, which also undoes an icon shown for an
            // earlier item on a recycled view.
            iBookImage.visibility = View.GONE
        }
    }

    /**
     * i-book아이콘 표시 처리
     */
    private fun drawSeriesIBookImage(iBookImage: ImageView, dto: SeriesDTO?) {
        // Unlike the DownloadDTO version, any i-book series shows the icon, whatever its
        // service_type.
        if (BookPlayer.isIBook(dto!!)) {
            iBookImage.setImageResource(R.drawable.label_i_book_icon)
            iBookImage.visibility = View.VISIBLE
        } else {
            iBookImage.visibility = View.GONE
        }
    }

    /**
     * Shows the episode number with 화 appended; for example, split_num 12 gives "12화". The check
     * is on name, not on split_num, and a null name leaves the text empty.
     */
    private fun drawSerialSplitInfo(gridInfoText: TextView, seDTO: SerialSplitDTO) {
        if (seDTO.name != null) {
            gridInfoText.text = "${seDTO.split_num}화"
        } else {
            gridInfoText.text = ""
        }
    }

    // 도서 리스트에 출력되는 정보
    private fun drawReadingProgressInfo(
        infoLine: RelativeLayout,
        infoText: TextView,
        serialNextArrow: ImageView,
        dto: DownloadDTO
    ) {
        // Type 2 shows "총 N화" and types 8, 9 and 11 show "총 N권". Types 3 and 11 show the line
        // only when both a lend record and a library record exist; otherwise it is hidden.
        when (dto.service_type) {
            // Only types 2, 8, 9 and 11 show the next arrow, next to their total-count text. For
            // example, totalSerialCount 5 gives "총 5화" for type 2.
            2 -> {
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                serialNextArrow.visibility = View.VISIBLE
                infoText.text = "총 " + dto.totalSerialCount + "화"
            }

            // Type 3 shows the lend's expire_time, passing 0 as the rental term, so an empty
            // expire_time yields an empty string.
            3 -> {
                val lendDTO =
                    myLibraryManager.findLend(dto.id)
                val libraryDTO =
                    myLibraryManager.getLibrary(dto.user_num)

                if (lendDTO != null && libraryDTO != null) {
                    infoLine.visibility = View.VISIBLE
                    infoText.visibility = View.VISIBLE
                    serialNextArrow.visibility = View.GONE
                    infoText.text = setExpireText(0, lendDTO.expire_time)
                } else {
                    infoLine.visibility = View.INVISIBLE
                    infoText.visibility = View.INVISIBLE
                    serialNextArrow.visibility = View.GONE
                }
            }

            // Types 6, 7 and 10 show the expiry date or the rental term, chosen by setExpireText.
            6, 7, 10 -> {
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                infoText.text =
                    setExpireText(dto.order_rental_term, dto.expire_date)
                serialNextArrow.visibility = View.GONE
            }

            // totalSerialCount 4 gives "총 4권".
            8, 9 -> {
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                serialNextArrow.visibility = View.VISIBLE
                infoText.text = "총 " + dto.totalSerialCount + "권"
            }

            // The lend and library lookups decide only whether the line is shown; their values are
            // not used in the text.
            11 -> {
                val lendDTO =
                    myLibraryManager.findLend(dto.id)
                val libraryDTO =
                    myLibraryManager.getLibrary(dto.user_num)

                if (lendDTO != null && libraryDTO != null) {
                    infoLine.visibility = View.VISIBLE
                    infoText.visibility = View.VISIBLE
                    serialNextArrow.visibility = View.VISIBLE
                    infoText.text = "총 " + dto.totalSerialCount + "권"
                } else {
                    infoLine.visibility = View.INVISIBLE
                    infoText.visibility = View.INVISIBLE
                    serialNextArrow.visibility = View.GONE
                }
            }

            else -> {
                infoLine.visibility = View.INVISIBLE
                infoText.visibility = View.INVISIBLE
                serialNextArrow.visibility = View.GONE
            }
        }
    }

    // 회차 정보
    private fun drawReadingProgressInfo(
        infoLine: RelativeLayout,
        infoText: TextView,
        nextArrow: ImageView,
        seDTO: SerialSplitDTO
    ) {
        // 서비스 타입에 따라 만료일 노출
        when (seDTO.service_type) {
            // Only episodes of types 6, 7 and 10 replace the text, with their expiry.
            6, 7, 10 -> {
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                infoText.text =
                    setExpireText(seDTO.order_rental_term, seDTO.expire_date)
                nextArrow.visibility = View.GONE
            }

            else -> {
                // The line stays visible and its text is left as set before, which in bindItem is
                // the "N화" text from drawSerialSplitInfo.
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                nextArrow.visibility = View.GONE
            }
        }
    }

    // 다권 도서 정보
    private fun drawReadingProgressInfo(
        infoLine: RelativeLayout,
        infoText: TextView,
        nextArrow: ImageView,
        dto: SeriesDTO?
    ) {
        // dto must be non-null. Only types 6, 7, 10 and 3 show a line, and the arrow is always
        // GONE.
        when (dto!!.service_type) {
            10, 6, 7 -> {
                infoLine.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                infoText.text =
                    setExpireText(dto.order_rental_term, dto.expire_date)
                nextArrow.visibility = View.GONE
            }

            // Package lends are found by the series' download_id together with its own id, rather
            // than by a single id as for DownloadDTO.
            3 -> {
                val lendDTO = myLibraryManager.findLendPackage(
                    dto.download_id,
                    dto.id
                )
                val libraryDTO =
                    myLibraryManager.getLibrary(dto.user_num)

                // Without both records the line is hidden.
                if (lendDTO != null && libraryDTO != null) {
                    infoLine.visibility = View.VISIBLE
                    infoText.visibility = View.VISIBLE
                    nextArrow.visibility = View.GONE
                    infoText.text = setExpireText(0, lendDTO.expire_time)
                } else {
                    infoLine.visibility = View.INVISIBLE
                    infoText.visibility = View.INVISIBLE
                    nextArrow.visibility = View.GONE
                }
            }

            else -> {
                infoLine.visibility = View.INVISIBLE
                infoText.visibility = View.INVISIBLE
                nextArrow.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the expiry text. A non-empty expireTime takes priority and is prefixed with "~", so a
     * value E becomes "~E". Otherwise a non-zero term fills R.string.order_term_rental_grid with
     * the term as text, so 30 is passed as "30". Otherwise the result is "".
     */
    private fun setExpireText(orderRentalTerm: Int, expireTime: String?): String {
        val expireText: String

        // isNullOrEmpty treats null and "" alike, so both fall through to the rental-term rule.
        if (!expireTime.isNullOrEmpty()) {
            expireText = "~$expireTime"
        } else {
            // A term of 0 together with no expiry gives an empty string, which leaves the info
            // line showing no text.
            if (orderRentalTerm != 0) {
                expireText = bookShelfActivity.getString(
                    R.string.order_term_rental_grid,
                    orderRentalTerm.toString()
                )
            } else {
                expireText = ""
            }
        }

        return expireText
    }
}
