/*
 * Keeps the local library database in step with purchase, serial and lend lists and removes books
 * together with their files. Each table has its own DAO, and this class adds the merge rules on
 * top of them. JSON from the server is parsed by the companion's make* helpers into DTOs. The
 * put*, merge* and insert* methods then decide whether each incoming item becomes a top-level
 * download row, a series or serial child of a parent row, or an update to a stored row. While
 * doing so they collect the items that still need downloading into a caller-supplied list. Deletes
 * remove database rows first and files on disk afterwards.
 */
package com.melveto.mylibrary

import com.melveto.bookplayer.BookPlayer
import com.melveto.mylibrary.dao.BookshelfDAO
import com.melveto.mylibrary.dao.CalcBookDAO
import com.melveto.mylibrary.dao.CalcContentDAO
import com.melveto.mylibrary.dao.CalcTocDAO
import com.melveto.mylibrary.dao.DownloadDAO
import com.melveto.mylibrary.dao.LendDAO
import com.melveto.mylibrary.dao.LibraryDAO
import com.melveto.mylibrary.dao.ReadInfoDAO
import com.melveto.mylibrary.dao.SerialSplitDAO
import com.melveto.mylibrary.dao.SeriesDAO
import com.melveto.mylibrary.dto.BookshelfDTO
import com.melveto.mylibrary.dto.CalcBookDTO
import com.melveto.mylibrary.dto.CalcContentDTO
import com.melveto.mylibrary.dto.CalcTocDTO
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.mylibrary.dto.LibraryDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItemParcelable
import java.io.File
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every DAO is built from the given BookPlayer with a null second argument and lives as long as
 * the manager. The three nullable list fields hold the latest list query of each kind. Callers get
 * that same list object back. The next query of that kind replaces the field and leaves the
 * earlier list unchanged.
 */
class MyLibraryManager(bookPlayer: BookPlayer) {
    private var downloadDAO: DownloadDAO = DownloadDAO(bookPlayer, null)
    /**
     * Holds the latest result of getBookList, getSearchList or one of the two widget queries.
     * checkSerialCount reads this field rather than taking a parameter, so the field must be
     * assigned before that call.
     */
    private var bookList: ArrayList<DownloadDTO>? = null
    private var lendDAO: LendDAO = LendDAO(bookPlayer, null)
    private var libraryDAO: LibraryDAO = LibraryDAO(bookPlayer, null)
    private var serialSplitDAO: SerialSplitDAO = SerialSplitDAO(bookPlayer, null)
    /**
     * Holds the latest result of getSerialList or getWidgetSerialList. It is only returned and,
     * when a mask is requested, has its isChecked flags set.
     */
    private var serialList: ArrayList<SerialSplitDTO>? = null
    private var seriesDAO: SeriesDAO = SeriesDAO(bookPlayer, null)
    /**
     * Holds the latest result of getSeriesList or getWidgetSeriesList, handled the same way as
     * serialList.
     */
    private var seriesList: ArrayList<SeriesDTO>? = null
    private var bookshelfDAO: BookshelfDAO = BookshelfDAO(bookPlayer, null)
    private var readInfoDAO: ReadInfoDAO = ReadInfoDAO(bookPlayer, null)
    private val calcBookDAO: CalcBookDAO = CalcBookDAO(bookPlayer, null)
    private val calcContentDAO: CalcContentDAO = CalcContentDAO(bookPlayer, null)
    private val calcTocDAO: CalcTocDAO = CalcTocDAO(bookPlayer, null)

    /**
     * Asks the DAO on every read; nothing is cached, so the value is current after addBookshelf or
     * deleteBookshelf.
     */
    val bookshelfCount: Long
        get() {
            return bookshelfDAO.count()
        }

    fun getBookshelfList(start: Int, limit: Int): ArrayList<BookshelfDTO>? {
        return bookshelfDAO.selectList(start, limit)
    }

    fun getBookshelf(id: Long): BookshelfDTO? {
        return bookshelfDAO.select(id)
    }

    fun getBookshelf(name: String?): BookshelfDTO? {
        return bookshelfDAO.select(name)
    }

    /**
     * Does nothing when a shelf with this name already exists, so a duplicate name is ignored
     * without an error. A new shelf gets a sort value one past the current maximum, which places
     * it last. For example, shelves sorted 1 to 4 give the new shelf sort 5.
     */
    fun addBookshelf(name: String?) {
        val check = bookshelfDAO.select(name)
        if (check == null) {
            val sort = bookshelfDAO.selectMaxSort() + 1
            val memo = BookshelfDTO()
            memo.name = name
            memo.sort = sort
            bookshelfDAO.insert(memo)
        }
    }

    fun updateBookshelf(memo: BookshelfDTO?) {
        bookshelfDAO.update(memo)
    }

    /**
     * Calls downloadDAO.updateBookshelf with this shelf id and 0 before deleting the shelf row.
     * The id 0 is the same value moveBookshelf uses when the target shelf name is not found.
     */
    fun deleteBookshelf(id: Long) {
        downloadDAO.updateBookshelf(id, 0L)
        bookshelfDAO.delete(id)
    }

    /**
     * A null or unknown shelf name does not stop the move. It resolves to shelf id 0, the same id
     * that books receive when their shelf is deleted.
     */
    fun moveBookshelf(name: String?, bookIdList: ArrayList<Long>?) {
        val bookshelf = bookshelfDAO.select(name)

        val bookshelf_id: Long = if (bookshelf != null) {
            bookshelf.id
        } else {
            0L
        }
        downloadDAO.moveBookshelf(bookshelf_id, bookIdList)
    }

    /**
     * The count comes from the download table filtered by shelf id. It is an Int, unlike the Long
     * returned by bookshelfCount.
     */
    fun getBookCount(bookshelf_id: Long): Int {
        return downloadDAO.count(bookshelf_id)
    }

    /**
     * Reads one page of download rows and stores it in bookList. Serial and series entries then
     * get their child totals filled in. When mask is true, every row on the page has isChecked set
     * to isSelectAll, so a selection screen can open with the page all checked or all cleared.
     */
    fun getBookList(
        bookshelf_id: Long,
        sort: Sort,
        asc: Asc,
        start: Int,
        limit: Int,
        mask: Boolean,
        isSelectAll: Boolean,
        isLastReadBook: Boolean
    ): ArrayList<DownloadDTO>? {
        bookList = downloadDAO.selectList(bookshelf_id, sort, asc, start, limit, isLastReadBook)
        if (bookList != null) {
            // Runs only for a non-null page, after the field has been set, because
            // checkSerialCount works on bookList.
            checkSerialCount()
        }
        // The mask flag only applies isSelectAll. When it is false, isChecked keeps whatever value
        // the DAO produced.
        if (mask) {
            bookList?.let { list ->
                for (i in 0 until list.size) {
                    list[i].isChecked = isSelectAll
                }
            }
        }
        return bookList
    }

    /**
     * Fills totalSerialCount for each book in bookList, using one count query per book. Service
     * type 2 counts rows in the serial split table; types 11, 8 and 9 count rows in the series
     * table. Both counts are keyed by the book's id. Any other service type keeps its previous
     * totalSerialCount.
     */
    private fun checkSerialCount() {
        bookList?.let { list ->
            for (book in list) {
                when (book.service_type) {
                    2 -> book.totalSerialCount = serialSplitDAO.count(book.id)

                    11, 8, 9 -> book.totalSerialCount = seriesDAO.count(book.id)
                }
            }
        }
    }

    /**
     * Replaces bookList with the widget result. Unlike getBookList, no serial counts are filled
     * and no check flags are set.
     */
    fun getWidgetBookList(widgetServiceTypes: IntArray?): ArrayList<DownloadDTO>? {
        bookList = downloadDAO.selectUnlockReadListNotInServiceType(widgetServiceTypes)
        return bookList
    }

    /**
     * Replaces bookList as well, so calling this after getWidgetBookList drops the reference to
     * the earlier widget list held in the field.
     */
    fun getWidgetLockCoverList(widgetServiceTypes: IntArray?): ArrayList<DownloadDTO>? {
        bookList = downloadDAO.selectLockListInServiceType(widgetServiceTypes)
        return bookList
    }

    fun getBook(download_id: Long): DownloadDTO? {
        return downloadDAO.select(download_id)
    }

    fun findBook(book_num: String?): DownloadDTO? {
        // Split number and file type are passed as null. The Limit1 DAO call yields at most one
        // row.
        return downloadDAO.findBookLimit1(book_num, null, null)
    }

    /**
     * The I-suffixed lookups key on expire_code and file_code where the plain ones use book_num
     * and split_num. This pairing runs through the whole class.
     */
    fun findBookI(expire_code: String?): DownloadDTO? {
        return downloadDAO.findBookLimit1I(expire_code, null, null)
    }

    fun findBook(book_num: String?, split_num: String?, file_type: String?): DownloadDTO? {
        return downloadDAO.findBookLimit1(book_num, split_num, file_type)
    }

    fun findBookI(expire_code: String?, file_code: String?, file_type: String?): DownloadDTO? {
        return downloadDAO.findBookLimit1I(expire_code, file_code, file_type)
    }

    /**
     * This overload also filters by user_num. insertPackage relies on it to find a stored row for
     * the same user, book and split.
     */
    fun findBook(
        user_num: String?,
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): DownloadDTO? {
        return downloadDAO.findBookLimit1(user_num, book_num, split_num, file_type)
    }

    /**
     * Looks up the parent row created by insertSeriesFirstBook for a series number.
     */
    fun findDownloadSeries(series_num: String?): DownloadDTO? {
        return downloadDAO.findDownloadSeries(series_num)
    }

    fun getSerialCount(download_id: Long): Int {
        return serialSplitDAO.count(download_id)
    }

    /**
     * Works like getBookList, but for the serial splits under one download id. No child counts are
     * computed for serial splits.
     */
    fun getSerialList(
        download_id: Long,
        sort: Sort,
        asc: Asc,
        start: Int,
        limit: Int,
        mask: Boolean,
        isSelectAll: Boolean,
        isLastReadSerial: Boolean
    ): ArrayList<SerialSplitDTO>? {
        serialList =
            serialSplitDAO.selectList(download_id, sort, asc, start, limit, isLastReadSerial)
        // The size is read through a non-null assertion after the null check. The field is not
        // reassigned between the check and the loop.
        if (mask && serialList != null) {
            for (i in 0 until serialList!!.size) {
                serialList?.get(i)?.isChecked = isSelectAll
            }
        }
        return serialList
    }

    /**
     * Collects the ids of the given books and asks for read serials whose download id is not among
     * them. A null bookList sends a null id list straight to the DAO.
     */
    fun getWidgetSerialList(bookList: ArrayList<DownloadDTO>?): ArrayList<SerialSplitDTO>? {
        val downloadIdList: ArrayList<Long>? = bookList?.mapTo(ArrayList()) { it.id }
        serialList = serialSplitDAO.selectReadListNotInDownloadId(downloadIdList)
        return serialList
    }

    fun getSerial(id: Long): SerialSplitDTO? {
        return serialSplitDAO.select(id)
    }

    /**
     * Finds a split by its position number within the download instead of by split number.
     * fileType narrows the match.
     */
    fun findSerialBySerialCount(
        download_id: Long,
        serialcount: Int,
        fileType: String
    ): SerialSplitDTO? {
        return serialSplitDAO.selectSerialCount(download_id, serialcount, fileType)
    }

    fun findSerial(download_id: Long, split_num: String, fileType: String): SerialSplitDTO? {
        return serialSplitDAO.selectSerial(download_id, split_num, fileType)
    }

    fun getSeriesCount(download_id: Long): Int {
        return seriesDAO.count(download_id)
    }

    /**
     * Same pattern as getSerialList, applied to series volumes. The mask flag is named
     * isSelectMask here.
     */
    fun getSeriesList(
        download_id: Long,
        sort: Sort,
        asc: Asc,
        start: Int,
        limit: Int,
        isSelectMask: Boolean,
        isSelectAll: Boolean,
        isLastReadSeries: Boolean
    ): ArrayList<SeriesDTO>? {
        seriesList = seriesDAO.selectList(download_id, sort, asc, start, limit, isLastReadSeries)
        if (isSelectMask && seriesList != null) {
            seriesList?.let { list ->
                for (i in 0 until list.size) {
                    list[i].isChecked = isSelectAll
                }
            }
        }
        return seriesList
    }

    /**
     * Same id exclusion as getWidgetSerialList, applied to series volumes.
     */
    fun getWidgetSeriesList(bookList: ArrayList<DownloadDTO>?): ArrayList<SeriesDTO>? {
        val downloadIdList: ArrayList<Long>? = bookList?.mapTo(ArrayList()) { it.id }
        seriesList = seriesDAO.selectReadListNotInDownloadId(downloadIdList)
        return seriesList
    }

    fun getSeries(id: Long): SeriesDTO? {
        return seriesDAO.select(id)
    }

    fun findSeries(
        download_id: Long,
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): SeriesDTO? {
        return seriesDAO.findSeriesLimit1(download_id, book_num, split_num, file_type)
    }

    fun findSeriesI(
        download_id: Long,
        expire_code: String?,
        file_code: String?,
        file_type: String?
    ): SeriesDTO? {
        return seriesDAO.findSeriesLimit1I(download_id, expire_code, file_code, file_type)
    }

    fun findSeries(book_num: String?, split_num: String?, file_type: String?): SeriesDTO? {
        return seriesDAO.findSeriesLimit1(book_num, split_num, file_type)
    }

    fun findSeriesI(expire_code: String?, file_code: String?, file_type: String?): SeriesDTO? {
        return seriesDAO.findSeriesLimit1I(expire_code, file_code, file_type)
    }

    /**
     * Finds a volume by its series_count and aud_count within one download. Both split searches
     * below call it with aud_count 0.
     */
    fun findSeries(
        download_id: Long,
        file_type: String?,
        series_count: Int,
        aud_count: Int
    ): SeriesDTO? {
        return seriesDAO.findSeriesLimit1(download_id, file_type, series_count, aud_count)
    }

    /**
     * First looks for the previous split inside the same book. When there is none and an earlier
     * volume exists, it finds volume series_count minus 1 of the same download and returns that
     * volume's last split. For example, with series_count 3 and no earlier split in the book, it
     * looks up volume 2 and returns its last split. With series_count 1 it returns null.
     */
    fun findSeriesPrevSplit(
        download_id: Long,
        book_num: String?,
        split_num: String?,
        file_type: String?,
        series_count: Int
    ): SeriesDTO? {
        var series = seriesDAO.findSeriesPrevSplit(book_num, split_num, file_type)
        if (series != null) {
            return series
        }
        // A series_count of 1 or less has no earlier volume, so the search ends with null and no
        // extra query is made.
        if (series_count - 1 > 0) {
            series = seriesDAO.findSeriesLimit1(download_id, file_type, series_count - 1, 0)
            if (series != null) {
                // The last split is searched by the earlier volume's own book number and file
                // type, not by the caller's arguments.
                series = seriesDAO.findSeriesLastSplit(series.book_num, series.file_type)
            } else {
                series = null
            }
        } else {
            series = null
        }
        return series
    }

    /**
     * Mirrors findSeriesPrevSplit in the other direction: the next split inside the book,
     * otherwise the first split of volume series_count plus 1. No upper bound is checked here.
     * When that volume does not exist, the lookup returns null.
     */
    fun findSeriesNextSplit(
        download_id: Long,
        book_num: String?,
        split_num: String?,
        file_type: String?,
        series_count: Int
    ): SeriesDTO? {
        var series = seriesDAO.findSeriesNextSplit(book_num, split_num, file_type)
        if (series != null) {
            return series
        }
        series = seriesDAO.findSeriesLimit1(download_id, file_type, series_count + 1, 0)
        if (series != null) {
            series = seriesDAO.findSeriesFirstSplit(series.book_num, series.file_type)
        } else {
            series = null
        }
        return series
    }

    /**
     * 책이 다운로드된 시간 업데이트.
     */
    fun updateDownloadTimeAndFilePath(fileInfo: DownloadDTO) {
        // Saves file_name as the stored path. The delete helpers later open exactly this value
        // with File, so it must be the full path of the downloaded file.
        downloadDAO.updateDownloadTimeAndFilePath(
            fileInfo.id,
            fileInfo.download_time,
            fileInfo.file_name
        )
    }

    /**
     * Each of the three overloads writes only expire_date, by row id, for a book, serial or series
     * row. Other changed fields in the DTO are not saved.
     */
    fun updateExpireDate(book: DownloadDTO) {
        downloadDAO.updateExpireDate(book.id, book.expire_date)
    }

    fun updateExpireDate(item: SerialSplitDTO) {
        serialSplitDAO.updateExpireDate(item.id, item.expire_date)
    }

    fun updateExpireDate(item: SeriesDTO) {
        seriesDAO.updateExpireDate(item.id, item.expire_date)
    }

    /**
     * 연재분책 다운로드된 시간 업데이트.
     */
    fun updateSerialDownloadTimeAndFilePath(fileInfo: SerialSplitDTO) {
        // The serial counterpart of updateDownloadTimeAndFilePath. Its file_name also feeds
        // deleteSerialFile later.
        serialSplitDAO.updateDownloadTime(
            fileInfo.id,
            fileInfo.download_time,
            fileInfo.file_name
        )
    }

    fun updateSeriesDownloadTimeAndFilePath(fileInfo: SeriesDTO) {
        seriesDAO.updateDownloadTime(fileInfo.id, fileInfo.download_time, fileInfo.file_name)
    }

    /**
     * Writes the last read time and progress by row id. The three read-progress methods differ
     * only in which table they update.
     */
    fun updateDownloadLastReadTimeAndReadProgress(fileInfo: DownloadDTO) {
        downloadDAO.updateLastReadTimeAndReadProgress(
            fileInfo.id,
            fileInfo.last_read_time,
            fileInfo.read_progress
        )
    }

    fun updateSerialLastReadTimeAndReadProgress(fileInfo: SerialSplitDTO) {
        serialSplitDAO.updateLastReadTimeAndReadProgress(
            fileInfo.id,
            fileInfo.last_read_time,
            fileInfo.read_progress
        )
    }

    fun updateSeriesLastReadTimeAndReadProgress(fileInfo: SeriesDTO) {
        seriesDAO.updateLastReadTimeAndReadProgress(
            fileInfo.id,
            fileInfo.last_read_time,
            fileInfo.read_progress
        )
    }

    /**
     * Passes the whole DTO. Which of its fields get stored is decided by the DAO.
     */
    fun updateLockPassword(fileInfo: DownloadDTO) {
        downloadDAO.updateLockPassword(fileInfo)
    }

    fun getLibrary(library_id: String?): LibraryDTO? {
        return libraryDAO.select(library_id)
    }

    fun updateLend(item: LendDTO?) {
        lendDAO.update(item)
    }

    /**
     * Returns one lend row for the download id through the DAO's selectSeriesLimit1.
     */
    fun findLend(download_id: Long): LendDTO? {
        return lendDAO.selectSeriesLimit1(download_id)
    }

    /**
     * The one-argument form returns every lend row of a download. The two-argument form narrows to
     * one series id; 0 is the series id used for lends that are not tied to a volume.
     */
    fun findLendPackage(download_id: Long): ArrayList<LendDTO>? {
        return lendDAO.select(download_id)
    }

    fun findLendPackage(download_id: Long, series_id: Long): LendDTO? {
        return lendDAO.select(download_id, series_id)
    }

    /**
     * Reads the row before deleting it, because its path and codes are needed for file cleanup
     * afterwards. A missing row skips file cleanup entirely. Rows of service type 12 keep their
     * files. For all other rows the cover image is removed along with the file, by code for
     * isIBook books and by book number otherwise. Child series or serial rows are not touched
     * here; deleteBookList removes those.
     */
    fun deleteBook(download_id: Long) {
        val book = downloadDAO.select(download_id)
        downloadDAO.delete(download_id)

        if (book != null) {
            if (book.service_type != 12) {
                if (BookPlayer.isIBook(book)) {
                    deleteFileI(
                        download_id,
                        book.expire_code,
                        book.file_code,
                        book.file_name,
                        true
                    )
                } else {
                    deleteFile(download_id, book.book_num, null, book.file_name, true)
                }
            }
        }
    }

    /**
     * Removes one series volume in this order: the lend row for service type 3, then the series
     * row, then the files. The non-I path never removes the cover here. The isIBook path removes
     * it only when no download row still has the same codes.
     */
    fun deleteSeries(id: Long) {
        val item = seriesDAO.select(id)
        if (item != null) {
            // B2B 인 경우 모두 삭제처리..
            if (item.service_type == 3) {
                lendDAO.delete(item.download_id, item.id)
            }
            seriesDAO.delete(id)
            if (BookPlayer.isIBook(item)) {
                deleteFileI(item.download_id, item.expire_code, item.file_code, item.file_name, false)
            } else {
                deleteFile(item.download_id, item.book_num, item.split_num, item.file_name, false)
            }
        }
    }

    /**
     * Deletes the row before the files. The same-split check inside deleteSerialFile then runs
     * with this serial already gone.
     */
    fun deleteSerial(id: Long) {
        val item = serialSplitDAO.select(id)
        if (item != null) {
            serialSplitDAO.delete(item.download_id, id)
            deleteSerialFile(item)
        }
    }

    /**
     * Fetches the rows, deletes them in one call, then lets deleteList remove their lend rows and
     * files. Child rows go last: serial splits for type 2, and series volumes for types 11, 8 and
     * 9, each together with their own files.
     */
    fun deleteBookList(downloadIdList: ArrayList<Long>?) {
        val select = downloadDAO.selectIn(downloadIdList)
        downloadDAO.delete(downloadIdList)
        deleteList(select)
        select?.let { list ->
            for (i in 0 until list.size) {
                when (list[i].service_type) {
                    2 -> deleteDownloadSerialList(list[i].id)

                    11, 8, 9 -> deleteDownloadSeriesList(list[i].id)
                }
            }
        }
    }

    /**
     * A null or empty id list does nothing. The rows are read before deletion so their file names
     * remain available for cleanup.
     */
    fun deleteSerialList(download_id: Long, serialIdList: ArrayList<Long>?) {
        if (!serialIdList.isNullOrEmpty()) {
            val selectIn = serialSplitDAO.selectIn(serialIdList)
            serialSplitDAO.delete(download_id, serialIdList)
            deleteSerialList(selectIn)
        }
    }

    fun deleteSeriesList(download_id: Long, seriesIdList: ArrayList<Long>?) {
        if (!seriesIdList.isNullOrEmpty()) {
            val selectIn = seriesDAO.selectIn(seriesIdList)
            seriesDAO.delete(download_id, seriesIdList)
            deleteSeriesList(selectIn, false)
        }
    }

    /**
     * Removes every serial split under a download, reading them first so their files can be
     * deleted once the rows are gone.
     */
    private fun deleteDownloadSerialList(download_id: Long) {
        val selectList = serialSplitDAO.selectListByDownloadId(download_id)
        serialSplitDAO.deleteAll(download_id)
        deleteSerialList(selectList)
    }

    /**
     * Passes true for the image flag, so non-I volumes also lose their cover image, since their
     * parent download is being removed as well.
     */
    private fun deleteDownloadSeriesList(download_id: Long) {
        val selectList = seriesDAO.selectListByDownloadId(download_id)
        seriesDAO.deleteAll(download_id)
        deleteSeriesList(selectList, true)
    }

    /**
     * Removes a book's files by path. When asked, it deletes the cover at
     * defaultBookImgPath/<book_num>.jpg. It deletes the file at file_name unless that path is a
     * directory. It also deletes the .hsc and .hul files that share file_name's base name. A null
     * book_num skips all of this. For example, /x/123.epub leads to /x/123.hsc and /x/123.hul. A
     * file name with no dot keeps both of those files.
     */
    private fun deleteFile(
        download_id: Long,
        book_num: String?,
        split_num: String?,
        file_name: String?,
        isDeleteImageFile: Boolean
    ) {
        if (book_num != null) {
            if (isDeleteImageFile) {
                // appEnvironment is force-unwrapped, so this line throws when the environment has
                // not been set.
                val groupFolder = File(BookPlayer.instance.appEnvironment!!.defaultBookImgPath + "/" + book_num + ".jpg")
                if (groupFolder.exists()) {
                    groupFolder.delete()
                }
            }
            if (!file_name.isNullOrEmpty()) {
                val groupFolder = File(file_name)
                // 폴더는 삭제하지 않는다.
                if (groupFolder.exists() && !groupFolder.isDirectory) {
                    groupFolder.delete()
                }
                // Without a split number, as in a whole-book delete, the .hsc and .hul files are
                // always removed. With one, they are removed only when hasFileTypeSameSplitNum
                // reports no other series row for this download, book and split.
                if (split_num == null || !seriesDAO.hasFileTypeSameSplitNum(
                        download_id,
                        book_num,
                        split_num
                    )
                ) {
                    val dotIndex = file_name.lastIndexOf(".")
                    if (dotIndex != -1) {
                        var deleteFile = File(file_name.substring(0, dotIndex) + ".hsc")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }

                        deleteFile = File(file_name.substring(0, dotIndex) + ".hul")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * The counterpart of deleteFile, keyed by expire_code and file_code. When expire_code is
     * present, file_code is force-unwrapped, so a null file_code throws. For a top-level book
     * (isBookDto true) the cover is removed unconditionally. For a series volume it is removed
     * only when findBookI finds no download row with the same codes.
     */
    private fun deleteFileI(
        download_id: Long,
        expire_code: String?,
        file_code: String?,
        file_name: String?,
        isBookDto: Boolean
    ) {
        if (expire_code != null) {
            val imageFile = BookPlayer.getCoverImageFileI(expire_code, file_code!!)
            if (!isBookDto) {
                val downloadBook = findBookI(expire_code, file_code, null)
                if (downloadBook == null) {
                    if (imageFile.exists()) {
                        imageFile.delete()
                    }
                }
            } else {
                if (imageFile.exists()) {
                    imageFile.delete()
                }
            }
            if (!file_name.isNullOrEmpty()) {
                val groupFolder = File(file_name)
                // 폴더는 삭제하지 않는다.
                if (groupFolder.exists() && !groupFolder.isDirectory) {
                    groupFolder.delete()
                }
                // The .hsc and .hul files stay while hasFileTypeSameFileCodeI still reports
                // another volume of this download with the same codes.
                if (!seriesDAO.hasFileTypeSameFileCodeI(download_id, expire_code, file_code)) {
                    val dotIndex = file_name.lastIndexOf(".")
                    if (dotIndex != -1) {
                        var deleteFile = File(file_name.substring(0, dotIndex) + ".hsc")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }
                        deleteFile = File(file_name.substring(0, dotIndex) + ".hul")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike deleteFile, this deletes the path without checking for a directory; File.delete
     * removes a directory only when it is empty. The .hsc and .hul files are shared by splits with
     * the same split number in one download, so they go only when no such split remains.
     */
    private fun deleteSerialFile(fileInfo: SerialSplitDTO?) {
        if (fileInfo != null) {
            val file_name = fileInfo.file_name
            if (!file_name.isNullOrEmpty()) {
                val groupFolder = File(file_name)
                if (groupFolder.exists()) {
                    groupFolder.delete()
                }

                // 같은 분책이 없는 경우 hsc, hul 를 삭제한다.
                if (!serialSplitDAO.hasFileTypeSameSplitNum(
                        fileInfo.download_id,
                        fileInfo.split_num
                    )
                ) {
                    val dotIndex = file_name.lastIndexOf(".")
                    if (dotIndex != -1) {
                        var deleteFile = File(file_name.substring(0, dotIndex) + ".hsc")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }
                        deleteFile = File(file_name.substring(0, dotIndex) + ".hul")
                        if (deleteFile.exists()) {
                            deleteFile.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes only the given path. No rows, cover image or .hsc and .hul files are touched.
     */
    fun deleteBookFileNoLogin(filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            val groupFolder = File(filePath)
            if (groupFolder.exists()) {
                groupFolder.delete()
            }
        }
    }

    /**
     * For service types 3 and 11, the lend rows with series id 0 are removed first. Then, for
     * every type except 12, files are removed exactly as deleteBook removes them.
     */
    private fun deleteList(bookList: ArrayList<DownloadDTO>?) {
        bookList?.let {
            for (book in it) {
                if (book.service_type == 3 || book.service_type == 11) {
                    lendDAO.delete(book.id, 0)
                }
                if (book.service_type != 12) {
                    if (BookPlayer.isIBook(book)) {
                        deleteFileI(
                            book.id,
                            book.expire_code,
                            book.file_code,
                            book.file_name,
                            true
                        )
                    } else {
                        deleteFile(book.id, book.book_num, null, book.file_name, true)
                    }
                }
            }
        }
    }

    private fun deleteSerialList(serialList: ArrayList<SerialSplitDTO>?) {
        serialList?.let { list ->
            for (i in list) {
                deleteSerialFile(i)
            }
        }
    }

    /**
     * Applies the same per-volume rules as deleteSeries to a list whose rows are already deleted,
     * passing the image flag through for non-I volumes only.
     */
    private fun deleteSeriesList(seriesList: ArrayList<SeriesDTO>?, isDeleteImageFile: Boolean) {
        seriesList?.let { list ->
            for (i in list) {
                if (i.service_type == 3) {
                    lendDAO.delete(i.download_id, i.id)
                }
                if (BookPlayer.isIBook(i)) {
                    deleteFileI(i.download_id, i.expire_code, i.file_code, i.file_name, false)
                } else {
                    deleteFile(
                        i.download_id,
                        i.book_num,
                        i.split_num,
                        i.file_name,
                        isDeleteImageFile
                    )
                }
            }
        }
    }

    fun getSearchCount(query: String?): Int {
        return downloadDAO.countSearch(query)
    }

    /**
     * Same flow as getBookList, using a text query instead of a shelf, and with no last-read
     * ordering option.
     */
    fun getSearchList(
        query: String?,
        sort: Sort,
        asc: Asc,
        start: Int,
        limit: Int,
        mask: Boolean,
        isSelectAll: Boolean
    ): ArrayList<DownloadDTO>? {
        bookList = downloadDAO.queryList(query, sort, asc, start, limit)
        if (bookList != null) {
            checkSerialCount()
        }
        if (mask) {
            bookList?.let { list ->
                for (i in 0 until list.size) {
                    list[i].isChecked = isSelectAll
                }
            }
        }
        return bookList
    }

    /**
     * Parses every element with makeDownloadBook before any database write. A missing required key
     * or a non-object element therefore fails the whole batch, which returns null with nothing
     * stored. No download targets are collected on this path.
     */
    fun putMyLibraryBook(arr: JSONArray?): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        arr?.let {
            try {
                val append = ArrayList<DownloadDTO>()
                for (i in 0 until it.length()) {
                    val obj = it.optJSONObject(i)
                    val book = makeDownloadBook(obj)
                    append.add(book)
                }
                list = putMyLibraryBook(append, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    /**
     * Sends each book to one of two handlers depending on isIBook. For isIBook books, expire_time
     * is first copied into expire_date and file_title into name, when those are non-empty. Both
     * handlers either merge the book into stored rows at once or leave it in append. addMyLibrary
     * then inserts whatever remains in append. The result lists the parent rows the handlers
     * touched, followed by the newly inserted rows.
     */
    fun putMyLibraryBook(
        arr: ArrayList<DownloadDTO>,
        downloadDtoList: ArrayList<ListItemParcelable>?
    ): ArrayList<DownloadDTO>? {
        return try {
            val append = ArrayList<DownloadDTO>()
            val newBookImageList = ArrayList<DownloadDTO>()
            for (i in arr) {
                if (BookPlayer.isIBook(i)) {
                    if (!i.expire_time.isNullOrEmpty()) {
                        i.expire_date = i.expire_time
                    }
                    if (!i.file_title.isNullOrEmpty()) {
                        i.name = i.file_title
                    }
                    putInterParkBook(i, downloadDtoList, append, newBookImageList)
                } else {
                    putMelvetoBook(i, downloadDtoList, append, newBookImageList)
                }
            }
            // addMyLibrary returns null for an empty append. Only the rows gathered by the
            // handlers come back in that case.
            val list = addMyLibrary(append)
            list?.let {
                for (i in 0 until it.size) {
                    newBookImageList.add(it[i])
                }
            }
            return newBookImageList
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Handles a book accepted by isIBook, in three cases. If a package row exists for the same
     * user, expire_code and file_code, that row is turned into a series parent and the book
     * becomes a volume under it. If another book with the same expire_code is already waiting in
     * append, both are moved under a newly inserted or reused type 9 parent. Otherwise the book is
     * queued in append.
     */
    private fun putInterParkBook(
        book: DownloadDTO,
        downloadDtoList: ArrayList<ListItemParcelable>?,
        append: ArrayList<DownloadDTO>,
        newBookImageList: ArrayList<DownloadDTO>
    ) {
        if (downloadDAO.findPackageI(book.user_num, book.expire_code, book.file_code) != null) {
            // 분책
            val downExists = downloadDAO.findPackageI(book.user_num, book.expire_code, book.file_code)!!

            // Merging first switches the parent to type 9 and moves its sibling download rows
            // under it, so the volume added next joins an existing set.
            mergePackageToSeriesI(downExists)
            val series: SeriesDTO? = putMyLibraryPackageI(downExists.id, book)
            // Only the parent object in memory gets the new file_code and image_url. No DAO update
            // follows here, but this object is the one placed in the returned list.
            downExists.file_code = book.file_code
            downExists.image_url = book.image_url
            newBookImageList.add(downExists)

            // 다운로드 받아야 할 책 목록 생성
            if (downloadDtoList != null) {
                // A volume is queued only when its download flag is set and it is not yet
                // downloaded. A changed expire date alone does not queue it in this handler.
                if (series != null) {
                    if (series.isDownload) {
                        if (!series.isDownloaded) {
                            downloadDtoList.add(series)
                        }
                    }
                }
            }
        } else {
            // A second arrival of the same expire_code in one batch turns the pair into a package.
            // The current book is inserted or reused as a type 9 parent, the earlier book is taken
            // out of append, and both become volumes under that parent.
            if (isExistsExpireCode(append, book.expire_code)) {
                // 이미 추가.
                val item = book
                // insertPackageI overwrites the book's service_type with 9. The saved value is
                // assigned back to the returned row in memory, so the volume built from it keeps
                // the incoming type.
                val service_type = item.service_type
                val downExists = insertPackageI(item)
                // 중복된 책.
                downExists.service_type = service_type
                // removeExpireCode also copies this book's view and download flags onto the
                // earlier book before removing it from append.
                val downExists2 = removeExpireCode(append, item)
                val series1 = putMyLibraryPackageI(downExists.id, downExists)
                // 다운로드 받아야 할 책 목록 생성
                if (downloadDtoList != null) {
                    if (series1 != null) {
                        if (series1.isDownload) {
                            if (!series1.isDownloaded) {
                                downloadDtoList.add(series1)
                            }
                        }
                    }
                }
                val series2 = putMyLibraryPackageI(downExists.id, downExists2)
                // 다운로드 받아야 할 책 목록 생성
                if (downloadDtoList != null) {
                    if (series2 != null) {
                        if (series2.isDownload) {
                            if (!series2.isDownloaded) {
                                downloadDtoList.add(series2)
                            }
                        }
                    }
                }
                // Both the parent and the earlier book go into the returned list.
                newBookImageList.add(downExists)
                // The non-null assertion depends on isExistsExpireCode having found this code in
                // append just before.
                newBookImageList.add(downExists2!!)
            } else {
                // Looks up a stored book by user and expire_code only.
                var downExists: DownloadDTO? =
                    downloadDAO.selectBookLimit1I(book.user_num, book.expire_code)

                // file_type 이 달라진 경우 기존 책을 삭제한다.
                if (downExists != null && BookPlayer.isB2CKpcBook(downExists) && downExists.file_type != book.file_type) {
                    // 기존 책 삭제..
                    deleteBook(downExists.id)
                    // Clearing the reference makes the code below treat the book as new, so it is
                    // queued for download.
                    downExists = null
                }

                // 다운로드 받아야 할 책 목록 생성
                if (downloadDtoList != null && book.isDownload) {
                    // A new book is queued as it is. A stored but not yet downloaded row is queued
                    // instead, after the incoming view and download flags are copied onto it. A
                    // stored, downloaded row is not queued.
                    if (downExists == null) {
                        // 책장에도 존재하지 않아야만 다운로드 대상.
                        downloadDtoList.add(book)
                    } else {
                        if (!downExists.isDownloaded) {
                            // 이미 책장엔 들어와 있는데 안받은 상태인 경우.
                            downExists.view_yn = book.view_yn
                            downExists.download_yn = book.download_yn
                            downloadDtoList.add(downExists)
                        }
                    }
                }
                // 서적 사전 등록.
                append.add(book)
            }
        }
    }

    /**
     * Handles books that isIBook rejects. A book with a series_num becomes a volume under a parent
     * keyed by that series number. Any other book follows the same three cases as the isIBook
     * handler, keyed by user, book_num and split_num. This handler also re-queues rows whose
     * expire date changed.
     */
    private fun putMelvetoBook(
        book: DownloadDTO,
        downloadDtoList: ArrayList<ListItemParcelable>?,
        append: ArrayList<DownloadDTO>,
        newBookImageList: ArrayList<DownloadDTO>
    ) {
        if (!book.series_num.isNullOrEmpty()) {
            // 연재
            if (!book.before_series_num.isNullOrEmpty()) {
                // 재개처리 건!
                val downExists = downloadDAO.findDownloadSeries(book.before_series_num)
                // When a previous series number is supplied, the stored parent is renumbered to
                // the new one before the lookup below. insertSeriesFirstBook then finds that
                // parent instead of creating a second one.
                if (downExists != null) {
                    downloadDAO.updateDownloadSeries_num(downExists.id, book.series_num)
                }
            }
            // Creates or finds the parent first, because putMyLibrarySeries needs the parent's id
            // as download_id for the volume.
            val downExists = insertSeriesFirstBook(book.series_num, book)
            val series = putMyLibrarySeries(downExists, book)
            //compare DownloadSeries Order TIme And ExpireDate
            compareDownloadSeriesOrderTimeAndExpireDate(downExists, series)
            // Both the parent and the incoming book go into the returned list, which differs from
            // the package branches.
            newBookImageList.add(downExists)
            newBookImageList.add(book)
            // 다운로드 받아야 할 책 목록 생성
            if (downloadDtoList != null && series != null) {
                if (series.isDownload) {
                    // isChangedExpireDate is force-unwrapped. A volume that is already downloaded
                    // is queued again when its expire date was renewed.
                    if (!series.isDownloaded || series.isChangedExpireDate!!) {
                        downloadDtoList.add(series)
                    }
                }
            }
        } else {
            // 분책
            if (downloadDAO.findPackage(
                    book.user_num,
                    book.book_num,
                    book.split_num
                ) != null
            ) {
                val downExists =
                    downloadDAO.findPackage(book.user_num, book.book_num, book.split_num)!!

                // Converts the stored row into a type 9 parent and moves its sibling splits under
                // it before this book is added as a volume.
                mergePackageToSeries(downExists)
                val series = putMyLibraryPackage(downExists.id, book)
                newBookImageList.add(downExists)
                // 다운로드 받아야 할 책 목록 생성
                if (downloadDtoList != null && series != null) {
                    if (series.isDownload) {
                        if (!series.isDownloaded || series.isChangedExpireDate!!) {
                            downloadDtoList.add(series)
                        }
                    }
                }
            } else {
                // A repeated book_num within one batch pairs the two books under a type 9 parent,
                // as the isIBook handler does for expire_code.
                if (isExistsBookNum(
                        append,
                        book.book_num
                    )
                ) {
                    // 이미 추가.
                    val item = book
                    // insertPackage sets service_type to 9 on the book passed in, so the original
                    // value is kept and restored on the returned row.
                    val service_type = item.service_type
                    val item_1 = insertPackage(book)
                    // 중복된 책.
                    item_1.service_type = service_type
                    // removeBookNum returns the earlier book with this book's view and download
                    // flags copied onto it.
                    val item_2 = removeBookNum(append, item)
                    val series = putMyLibraryPackage(item_1.id, item_1)
                    // 다운로드 받아야 할 책 목록 생성
                    if (downloadDtoList != null && series != null) {
                        if (series.isDownload) {
                            if (!series.isDownloaded || series.isChangedExpireDate!!) {
                                downloadDtoList.add(series)
                            }
                        }
                    }
                    val series_1 = putMyLibraryPackage(item_1.id, item_2)
                    // 다운로드 받아야 할 책 목록 생성
                    if (downloadDtoList != null && series_1 != null) {
                        if (series_1.isDownload) {
                            if (!series_1.isDownloaded || series_1.isChangedExpireDate!!) {
                                downloadDtoList.add(series_1)
                            }
                        }
                    }
                    // Only the parent is added to the returned list here. The isIBook handler adds
                    // both books in the same case.
                    newBookImageList.add(item_1)
                } else {
                    // file_type 이 달라진 경우 기존 책을 삭제한다.
                    var downExists = downloadDAO.selectBookLimit1(book.user_num, book.book_num)
                    // When a stored book has a different file type and isB2CKpcBook holds, the
                    // stored book and its files are deleted, and the incoming book is then handled
                    // as new.
                    if (downExists != null && BookPlayer.isB2CKpcBook(downExists) && downExists.file_type != book.file_type) {
                        // 기존 책 삭제..
                        deleteBook(downExists.id)
                        downExists = null
                    }
                    // 다운로드 받아야 할 책 목록 생성
                    if (downloadDtoList != null && book.isDownload) {
                        if (downExists == null) {
                            // 책장에도 존재하지 않아야만 다운로드 대상.
                            downloadDtoList.add(book)
                        } else {
                            // 이미 책장엔 들어와 있는데 안받은 상태인 경우.
                            if (BookPlayer.compareDateTime(
                                    downExists.expire_date,
                                    book.expire_date
                                ) != 0
                            ) {
                                // A changed expire date with a different service type replaces the
                                // stored book: the old one is deleted and the new one queued. With
                                // the same service type, the stored row keeps its id, gets the new
                                // dates and flags written, is marked changed if it was already
                                // downloaded, and is queued.
                                if (downExists.service_type != book.service_type) {
                                    deleteBook(downExists.id)
                                    downloadDtoList.add(book)
                                } else {
                                    // 대여의 만료일이 연장된 경우
                                    if (downExists.isDownloaded) { // 다운로드 된 책인 경우.
                                        downExists.isChangedExpireDate = true
                                    }

                                    downExists.view_yn = book.view_yn
                                    downExists.download_yn = book.download_yn
                                    downExists.expire_date = book.expire_date
                                    downExists.order_time = book.order_time

                                    downloadDAO.updateOrderTimeAndExpireDate(downExists)
                                    downloadDtoList.add(downExists)
                                }
                            } else {
                                // Equal expire dates queue the stored row only when it has not
                                // been downloaded yet.
                                if (!downExists.isDownloaded) { // 다운로드 안받은 경우..
                                    downExists.view_yn = book.view_yn
                                    downExists.download_yn = book.download_yn
                                    downloadDtoList.add(downExists)
                                }
                            }
                        }
                    }
                    // 서적 사전 등록.
                    append.add(book)
                }
            }
        }
    }

    /**
     * Same as the JSONArray form of putMyLibraryBook, but also fills downloadDtoList with the
     * items that need downloading. The caller's list is appended to and never cleared.
     */
    fun convertJsonArrayToListItemParcerableAndDownloadImgList(
        arr: JSONArray?,
        downloadDtoList: ArrayList<ListItemParcelable>
    ): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        arr?.let {
            try {
                val append = ArrayList<DownloadDTO>()
                for (i in 0 until it.length()) {
                    val obj = it.optJSONObject(i)
                    val book = makeDownloadBook(obj)
                    append.add(book)
                }
                list = putMyLibraryBook(append, downloadDtoList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    /**
     * Finds or creates the series row for one incoming volume under a parent. With no volumes
     * stored yet, the book is inserted. Otherwise the stored volumes are scanned in DAO order. A
     * match on book_num and split_num is replaced when the file type or the service type differs,
     * and refreshed otherwise. A volume with a different book_num but the same series_count is
     * replaced. With no match at all, the book is inserted as a new volume.
     */
    private fun putMyLibrarySeries(firstBook: DownloadDTO, download: DownloadDTO): SeriesDTO? {
        val list = seriesDAO.selectListByDownloadId(firstBook.id)
        var item: SeriesDTO?
        if (list.isNullOrEmpty()) {
            item = SeriesDTO()
            convertDownloadDTO2SeriesDTO(download, item)
            item.download_id = firstBook.id
            return seriesDAO.insert(item)
        }
        for (i in list.indices) {
            item = list[i]
            if (item.book_num == download.book_num && item.split_num == download.split_num) {
                // On a file type change, the old volume is deleted only when isB2CKpcBook holds.
                // Otherwise it stays next to the newly inserted one.
                if (item.file_type != download.file_type) {
                    if (BookPlayer.isB2CKpcBook(item)) {
                        deleteSeries(item.id)
                    }
                    item = SeriesDTO()
                    convertDownloadDTO2SeriesDTO(download, item)
                    item.download_id = firstBook.id
                    item = seriesDAO.insert(item)
                } else if (download.service_type != item.service_type) {
                    deleteSeries(item.id)
                    item = SeriesDTO()
                    convertDownloadDTO2SeriesDTO(download, item)
                    item.download_id = firstBook.id
                    item = seriesDAO.insert(item)
                } else {
                    // 이어서 보기 or 분책이 추가되었음.
                    item.view_yn = download.view_yn
                    // The view and download flags are set in memory only. series_count is written
                    // when it changed.
                    item.download_yn = download.download_yn
                    if (item.series_count != download.series_count) {
                        item.series_count = download.series_count
                        seriesDAO.updateSeries(item)
                    }
                    // The dates are updated only when the expire dates differ and the volume is
                    // downloadable. The changed flag is set only for volumes that are already
                    // downloaded, which is the flag the caller checks to queue a download again.
                    if (BookPlayer.compareDateTime(
                            item.expire_date,
                            download.expire_date
                        ) != 0 && item.isDownload
                    ) {
                        if (item.isDownloaded) {
                            item.isChangedExpireDate = true
                        }
                        item.expire_date = download.expire_date
                        item.order_time = download.order_time

                        seriesDAO.updateOrderTimeAndExpireDate(item)
                    }
                }
                return item
            }
            // For example, a stored volume with book_num A and series_count 5, meeting an incoming
            // volume with book_num B and series_count 5, deletes A's volume and inserts B in that
            // slot.
            if (item.book_num != download.book_num && item.series_count == download.series_count) {
                deleteSeries(item.id)
                item = SeriesDTO()
                convertDownloadDTO2SeriesDTO(download, item)
                item.download_id = firstBook.id
                return seriesDAO.insert(item)
            }
        }
        item = SeriesDTO()
        convertDownloadDTO2SeriesDTO(download, item)
        item.download_id = firstBook.id
        return seriesDAO.insert(item)
    }

    /**
     * Keeps the parent's order_time at the earliest volume value and its expire_date at the
     * latest, reading a positive compareDateTime as the first time being later. An empty or later
     * parent order_time is replaced, and an earlier parent expire_date is raised. A null series
     * changes nothing.
     */
    private fun compareDownloadSeriesOrderTimeAndExpireDate(firstBook: DownloadDTO, series: SeriesDTO?) {
        if (series == null) return

        if (firstBook.order_time.isNullOrEmpty()
            || BookPlayer.compareDateTime(firstBook.order_time, series.order_time) > 0
        ) {
            downloadDAO.updateOrderTime(firstBook.id, series.order_time)
        }
        if (BookPlayer.compareDateTime(firstBook.expire_date, series.expire_date) < 0)
            downloadDAO.updateExpireDate(firstBook.id, series.expire_date)
    }

    /**
     * Returns the parent row for series_num, creating it from the incoming book when missing. For
     * the insert, the book briefly takes service type 8, the series title and the cover book
     * number. Those three fields are restored afterwards, so the same object can still become a
     * volume. The result is force-unwrapped, so a null insert throws.
     */
    private fun insertSeriesFirstBook(series_num: String?, downloadDTO: DownloadDTO): DownloadDTO {
        var item = downloadDAO.findDownloadSeries(series_num)
        if (item == null) {
            val oldServiceType = downloadDTO.service_type
            val oldTitle = downloadDTO.title
            val oldBookNum = downloadDTO.book_num
            downloadDTO.service_type = 8
            downloadDTO.title = downloadDTO.series_title
            downloadDTO.book_num = downloadDTO.cover_book_num
            downloadDTO.isSet_yn = downloadDTO.isSet_yn
            item = downloadDAO.insert(downloadDTO)
            downloadDTO.service_type = oldServiceType
            downloadDTO.title = oldTitle
            downloadDTO.book_num = oldBookNum
        }
        return item!!
    }

    /**
     * Sets service_type 9 on the passed book, then looks up a stored row by user, book and split.
     * With no stored row, the book is inserted. With a different file type, a new row is inserted
     * and the old one is deleted only if isB2CKpcBook holds. With the same type, the stored row is
     * reused after the incoming view and download flags are copied onto it and saved.
     */
    private fun insertPackage(item: DownloadDTO): DownloadDTO {
        item.service_type = 9
        val downExists = downloadDAO.findBookLimit1(item.user_num, item.book_num, item.split_num, null)
        if (downExists == null) {
            return downloadDAO.insert(item)!!
        } else {
            if (downExists.file_type != item.file_type) {
                if (BookPlayer.isB2CKpcBook(downExists)) {
                    deleteBook(downExists.id)
                }
                return downloadDAO.insert(item)!!
            } else {
                downExists.view_yn = item.view_yn
                downExists.download_yn = item.download_yn
                downloadDAO.updatePackage(downExists)
                return downExists
            }
        }
    }

    /**
     * The same rules as insertPackage, with the stored row matched by user, expire_code and
     * file_code.
     */
    private fun insertPackageI(item: DownloadDTO): DownloadDTO {
        item.service_type = 9
        val downExists = downloadDAO.findBookLimit1I(item.user_num, item.expire_code, item.file_code, null)
        if (downExists == null) {
            return downloadDAO.insert(item)!!
        } else {
            if (downExists.file_type != item.file_type) {
                if (BookPlayer.isB2CKpcBook(downExists)) {
                    deleteBook(downExists.id)
                }
                return downloadDAO.insert(item)!!
            } else {
                downExists.view_yn = item.view_yn
                downExists.download_yn = item.download_yn
                downloadDAO.updatePackage(downExists)
                return downExists
            }
        }
    }

    /**
     * 분책 건을 완결 건으로 DB 변경처리.
     */
    private fun mergePackageToSeries(downExists: DownloadDTO) {
        // A parent that is not yet type 9 first gets a volume copied from its own data and is then
        // switched to type 9. Its own file therefore stays listed as one of its volumes.
        if (downExists.service_type != 9) {
            putMyLibraryPackage(downExists.id, downExists)
            downExists.service_type = 9
            downloadDAO.updatePackage(downExists)
        }
        // 서적 테이블에 있는 목록들도 집어넣는다.
        val downloadBookList = downloadDAO.selectBook(downExists.user_num, downExists.book_num)
        // Every other download row with the same user and book number becomes a volume under this
        // parent, and its own row is deleted. Rows that share the parent's split number are left
        // alone.
        downloadBookList?.let { list ->
            for (item in list) {
                if (downExists.split_num != item.split_num) {
                    putMyLibraryPackage(downExists.id, item)
                    downloadDAO.delete(item.id)
                }
            }
        }
    }

    /**
     * The isIBook counterpart of mergePackageToSeries. Siblings are matched by user and
     * expire_code and told apart by file_code.
     */
    private fun mergePackageToSeriesI(downExists: DownloadDTO) {
        if (downExists.service_type != 9) {
            putMyLibraryPackageI(downExists.id, downExists)
            downExists.service_type = 9
            downloadDAO.updatePackage(downExists)
        }
        // 서적 테이블에 있는 목록들도 집어넣는다.
        val downloadBookList = downloadDAO.selectBookI(downExists.user_num, downExists.expire_code)
        downloadBookList?.let { list ->
            for (item in list) {
                if (downExists.file_code != item.file_code) {
                    putMyLibraryPackageI(downExists.id, item)
                    downloadDAO.delete(item.id)
                }
            }
        }
    }

    /**
     * Builds a volume from the book, taking series_count from SplitNum.toInt of its split number.
     * It then looks up a stored volume by user, book and split. A missing volume is inserted. A
     * different file type inserts a new row, deleting the old one only if isB2CKpcBook holds. A
     * changed expire date on a downloadable volume either replaces the row, when the service type
     * differs, or updates its dates. The incoming view and download flags are set on the returned
     * object in memory only.
     */
    private fun putMyLibraryPackage(download_id: Long, book: DownloadDTO?): SeriesDTO? {
        val item = SeriesDTO()
        item.download_id = download_id
        convertDownloadDTO2SeriesDTO(book, item)
        book!!
        item.series_count = SplitNum.toInt(book.split_num)
        var fileStoreInfo =
            seriesDAO.findSeriesLimit1(book.user_num, book.book_num, book.split_num, null)
        if (fileStoreInfo == null) {
            fileStoreInfo = seriesDAO.insert(item)
        } else {
            // A ParseException in this block is ignored. The stored row then keeps its dates and
            // still takes the new flags below.
            try {
                if (fileStoreInfo.file_type != book.file_type) {
                    if (BookPlayer.isB2CKpcBook(fileStoreInfo)) {
                        deleteSeries(fileStoreInfo.id)
                    }
                    return seriesDAO.insert(item)
                }

                // 대여의 만료일이 연장된 경우 등을 위한 조건..
                if (BookPlayer.compareDateTime(fileStoreInfo.expire_date, item.expire_date) != 0 && item.isDownload) {
                    if (fileStoreInfo.service_type != item.service_type) {
                        deleteSeries(fileStoreInfo.id)
                        return seriesDAO.insert(item)
                    }
                    if (fileStoreInfo.isDownloaded) {
                        fileStoreInfo.isChangedExpireDate = true
                    }

                    fileStoreInfo.expire_date = item.expire_date
                    fileStoreInfo.order_time = item.order_time

                    seriesDAO.updateOrderTimeAndExpireDate(fileStoreInfo)
                }
            } catch (e: ParseException) {
            }
            fileStoreInfo.view_yn = book.view_yn
            fileStoreInfo.download_yn = book.download_yn
        }
        return fileStoreInfo
    }

    /**
     * The isIBook counterpart of putMyLibraryPackage, matched by user, expire_code and file_code.
     * It compares only the file type, never the expire date, and series_count is left as the
     * conversion copied it from the book.
     */
    private fun putMyLibraryPackageI(download_id: Long, book: DownloadDTO?): SeriesDTO? {
        val item = SeriesDTO()
        item.download_id = download_id
        convertDownloadDTO2SeriesDTO(book, item)
        book!!
        var fileStoreInfo =
            seriesDAO.findSeriesLimit1I(book.user_num, book.expire_code, book.file_code, null)
        if (fileStoreInfo == null) {
            fileStoreInfo = seriesDAO.insert(item)
        } else {
            if (fileStoreInfo.file_type != book.file_type) {
                if (BookPlayer.isB2CKpcBook(fileStoreInfo)) {
                    deleteSeries(fileStoreInfo.id)
                }
                return seriesDAO.insert(item)
            }
            fileStoreInfo.view_yn = book.view_yn
            fileStoreInfo.download_yn = book.download_yn
        }
        return fileStoreInfo
    }

    /**
     * Groups consecutive elements by serial_num. Each run becomes one parent, built by
     * makeDownloadSerial from the run's first element, plus one serial split per element, and is
     * merged by addMyLibrarySerial. Only consecutive runs are grouped. For example, serial numbers
     * A, A, B give one call with two splits for A and one with one split for B. Any exception
     * returns null, but runs merged before it stay stored.
     */
    fun putMyLibrarySerial(arr: JSONArray?): ArrayList<SerialSplitDTO>? {
        var ret: ArrayList<SerialSplitDTO>? = null
        if (arr != null) {
            try {
                val result = ArrayList<SerialSplitDTO>()
                val serials = ArrayList<SerialSplitDTO>()
                var book: DownloadDTO? = null
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i)
                    // makeDownloadSerial stores serial_num as book_num, which is what this
                    // comparison relies on.
                    if (book == null || book.book_num != obj.getString("serial_num")) {
                        if (!serials.isEmpty()) {
                            val list = addMyLibrarySerial(book, serials)
                            // The run always has at least one split and a non-null parent here, so
                            // addMyLibrarySerial does not return its early null.
                            result.addAll(list!!)
                        }
                        book = makeDownloadSerial(obj)
                        serials.clear()
                    }

                    val serial = makeSerialSplit(obj)
                    serials.add(serial)
                }
                if (!serials.isEmpty()) {
                    val list = addMyLibrarySerial(book, serials)
                    result.addAll(list!!)
                }
                ret = result
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

    /**
     * Public entry for one parent with its splits. Exceptions are printed and turn into null.
     */
    fun putMyLibrarySerial(
        book: DownloadDTO?,
        append: ArrayList<SerialSplitDTO>?
    ): ArrayList<SerialSplitDTO>? {
        return try {
            addMyLibrarySerial(book, append)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Merges one serial's splits under its parent and returns the splits to download. It returns
     * null for a null book or a null or empty list. The parent is looked up by user and book
     * number and inserted when absent. Each incoming split is matched against the stored splits
     * with equals. The result lists inserted, renewed, and stored-but-undownloaded splits, keeping
     * only those whose download flag is set.
     */
    private fun addMyLibrarySerial(
        book: DownloadDTO?,
        append: ArrayList<SerialSplitDTO>?
    ): ArrayList<SerialSplitDTO>? {
        var book = book
        if (book == null || append == null || append.isEmpty()) {
            return null
        }
        // The insert result is force-unwrapped, so a null insert throws. That exception reaches
        // the catch in the public callers.
        book = downloadDAO.selectBookLimit1(book.user_num, book.book_num)
            ?: downloadDAO.insert(book)!!

        var updateOrderTime = false
        var updateExpireDate = false

        val downloadId = book.id
        val list = serialSplitDAO.selectListByDownloadId(downloadId)

        // 새롭게 추가될 연재물들.
        val newSeriesList = ArrayList<SerialSplitDTO>()

        // 만료일이 갱신된 권.
        val renewExpirationDateList = ArrayList<SerialSplitDTO>()

        // 이미 서재에 등록되어 있는 권.
        val preSeriesList = ArrayList<SerialSplitDTO>()

        for (n in append.indices) {
            val serial = append[n]
            // Every incoming split is tied to the parent id before matching, because inserted
            // splits need it.
            serial.download_id = downloadId

            var isExists = false
            var isRenewed = false

            if (list != null) {
                for (item in list) {
                    // The first stored split that is equal ends the inner scan. A split with no
                    // stored match stays non-existing and is handled below.
                    if (serial == item) {
                        if (BookPlayer.compareDateTime(item.expire_date, serial.expire_date) != 0 && serial.isDownload) {
                            // A stored split with a different service type is deleted. isExists
                            // stays false, so the incoming split is inserted below as new.
                            if (item.service_type != serial.service_type) {
                                deleteSerial(item.id)
                            } else {
                                if (item.isDownloaded) {
                                    item.isChangedExpireDate = true
                                }

                                item.view_yn = serial.view_yn
                                item.download_yn = serial.download_yn

                                item.expire_date = serial.expire_date
                                item.order_time = serial.order_time

                                serialSplitDAO.updateOrderTimeAndExpireDate(item)

                                // Renewed splits are returned even if already downloaded, and
                                // their changed flag is set when they were.
                                renewExpirationDateList.add(item)
                                isExists = true
                            }
                            isRenewed = true
                        } else {
                            item.view_yn = serial.view_yn
                            item.download_yn = serial.download_yn
                            // Unchanged stored splits are returned later only if they have not
                            // been downloaded.
                            preSeriesList.add(item)
                            isExists = true
                        }
                        break
                    }
                }
            }
            if (!isExists) {
                // Stops the same split from being inserted twice when it appears more than once in
                // one batch.
                if (!newSeriesList.isEmpty()) {
                    for (item in newSeriesList) {
                        if (serial == item) {
                            isExists = true
                            break
                        }
                    }
                }
            }
            if (!isExists) {
                serial.download_id = downloadId
                newSeriesList.add(serial)
            }
            // A renewed split pulls the parent's order time earlier and its expire date later. For
            // example, a parent order time T2 and a split order time T1 earlier than T2 set the
            // parent to T1. The parent changes only in memory here and is written after the loop.
            if (isRenewed) {
                val order = book.order_time
                if (order.isNullOrEmpty() || BookPlayer.compareDateTime(order, serial.order_time) > 0) { // 더 오래된 order_time으로 바꿈
                    book.order_time = serial.order_time
                    updateOrderTime = true
                }

                if (BookPlayer.compareDateTime(book.expire_date, serial.expire_date) < 0) {
                    book.expire_date = serial.expire_date
                    updateExpireDate = true
                }
            }
        }
        // Each parent field is written once after all splits are processed, not once per renewed
        // split.
        if (updateOrderTime) {
            downloadDAO.updateOrderTime(book.id, book.order_time)
        }
        if (updateExpireDate) {
            downloadDAO.updateExpireDate(book.id, book.expire_date)
        }

        // The DAO insert returns the inserted splits. Renewed splits, then undownloaded stored
        // ones, are appended to that list before filtering.
        val retAppend = serialSplitDAO.insert(newSeriesList)
        for (renewSerial in renewExpirationDateList) {
            retAppend.add(renewSerial)
        }
        for (preSerial in preSeriesList) {
            if (!preSerial.isDownloaded) {
                retAppend.add(preSerial)
            }
        }

        // 다운로드 대상인 권만 넘긴다.
        val ret = ArrayList<SerialSplitDTO>()
        for (i in retAppend.indices) {
            if (retAppend[i].isDownload) ret.add(retAppend[i])
        }
        return ret
    }

    /**
     * The shortcut JSON carries only the split, file type and file code that
     * makeDownloadBookShortcut reads back. org.json drops a key put with a null value, and the
     * reader's isNull check then leaves file_code unset.
     */
    fun makeDownloadDTO2JsonShortcut(dto: DownloadDTO): JSONObject {
        val json = JSONObject()
        json.put("split_num", dto.split_num)
        json.put("file_type", dto.file_type)
        json.put("file_code", dto.file_code)
        return json
    }

    /**
     * split_num and file_type are read with getString and throw a JSONException when missing.
     * file_code is optional.
     */
    fun makeDownloadBookShortcut(obj: JSONObject): DownloadDTO {
        val dto = DownloadDTO()
        // 공통 항목
        dto.split_num = obj.getString("split_num")
        dto.file_type = obj.getString("file_type")
        if (!obj.isNull("file_code")) {
            dto.file_code = obj.getString("file_code")
        }
        return dto
    }

    /**
     * The serial shortcut carries no file code; makeSerialSplitShortcut reads back the same two
     * keys.
     */
    fun makeSerialSplit2JsonShortcut(dto: SerialSplitDTO): JSONObject {
        val json = JSONObject()
        json.put("split_num", dto.split_num)
        json.put("file_type", dto.file_type)
        return json
    }

    fun makeSerialSplitShortcut(obj: JSONObject): SerialSplitDTO {
        val dto = SerialSplitDTO()
        // 공통 항목
        dto.split_num = obj.getString("split_num")
        dto.file_type = obj.getString("file_type")
        return dto
    }

    /**
     * Same key set as the download shortcut, read back by makeSeriesShortcut.
     */
    fun makeSeriesDTO2JsonShortcut(dto: SeriesDTO): JSONObject {
        val json = JSONObject()
        json.put("split_num", dto.split_num)
        json.put("file_type", dto.file_type)
        json.put("file_code", dto.file_code)
        return json
    }

    fun makeSeriesShortcut(obj: JSONObject): SeriesDTO {
        val dto = SeriesDTO()
        // 공통 항목
        dto.split_num = obj.getString("split_num")
        dto.file_type = obj.getString("file_type")
        if (!obj.isNull("file_code")) {
            dto.file_code = obj.getString("file_code")
        }
        return dto
    }

    /**
     * Inserts the books that are neither already stored for the first book's user nor repeated
     * earlier in the batch, comparing with equals. The user of append[0] is used for the whole
     * batch. For example, a batch X, X, Y with Y already stored inserts X once. Null or empty
     * input returns null. Otherwise the DAO result is force-unwrapped.
     */
    fun addMyLibrary(append: ArrayList<DownloadDTO>?): ArrayList<DownloadDTO>? {
        if (append.isNullOrEmpty()) {
            return null
        }
        var isExists: Boolean
        // 중복 처리 해주자.
        val insertList = downloadDAO.selectList(append[0].user_num)
        val appendBookList = ArrayList<DownloadDTO>()
        for (i in append.indices) {
            val book = append[i]
            // 이미 서재에 있음 패스.
            isExists = false
            if (insertList != null) {
                for (item in insertList) {
                    if (book == item) {
                        isExists = true
                        break
                    }
                }
            }
            if (!isExists) {
                // 이미 결과에 있음 패스.
                if (!appendBookList.isEmpty()) {
                    for (item in appendBookList) {
                        if (book == item) {
                            isExists = true
                            break
                        }
                    }
                }
            }
            if (!isExists) {
                appendBookList.add(book)
            }
        }
        return downloadDAO.insert(appendBookList)!!
    }

    /**
     * Builds a lend book with service type 3 and file type "A" from loose fields, then merges it
     * with addMyLibraryLend.
     */
    @Deprecated("since 1.2.0")
    fun pubMyLibraryLend(
        library_id: String?,
        library_name: String?,
        book_num: String?,
        split_num: String?,
        title: String?,
        author: String?,
        publisher: String?,
        publish_date: String?,
        create_time: String?,
        expire_time: String?
    ): DownloadDTO? {
        val book = DownloadDTO()
        book.service_type = 3
        book.user_num = library_id
        book.book_num = book_num
        book.title = title
        book.split_num = split_num
        book.file_type = "A"
        book.author = author
        book.publisher = publisher
        book.expire_date = expire_time
        val library = LibraryDTO()
        library.library_id = library_id
        library.library_name = library_name
        val lend = LendDTO()
        lend.create_time = create_time
        lend.expire_time = expire_time
        return addMyLibraryLend(book, library, lend)
    }

    /**
     * Same as the older overload, with the file type and the lend's license, contents and lendinfo
     * paths supplied by the caller.
     */
    fun pubMyLibraryLend(
        library_id: String?,
        library_name: String?,
        book_num: String?,
        split_num: String?,
        title: String?,
        subtitle: String?,
        author: String?,
        publisher: String?,
        publish_date: String?,
        create_time: String?,
        expire_time: String?,
        file_type: String?,
        license_path: String?,
        contents_path: String?,
        lendinfo_path: String?
    ): DownloadDTO? {
        val book = DownloadDTO()
        book.service_type = 3
        book.user_num = library_id
        book.book_num = book_num
        book.title = title
        book.name = subtitle
        book.split_num = split_num
        book.file_type = file_type
        book.author = author
        book.publisher = publisher
        book.expire_date = expire_time

        val library = LibraryDTO()
        library.library_id = library_id
        library.library_name = library_name

        val lend = LendDTO()
        lend.create_time = create_time
        lend.expire_time = expire_time
        lend.license_path = license_path
        lend.contents_path = contents_path
        lend.lendinfo_path = lendinfo_path

        return addMyLibraryLend(book, library, lend)
    }

    /**
     * When file_type is null or empty, it is derived from the format code FileFormat returns for
     * the contents path. Codes 4, 6 and 9 set an empty string, and codes not listed leave the
     * field unchanged.
     */
    fun pubMyLibraryLend(library: LibraryDTO, download: DownloadDTO, lend: LendDTO): DownloadDTO? {

        // 파일 형식 지정.
        if (download.file_type.isNullOrEmpty()) {
            when (FileFormat.getFileFormatByFileName(lend.contents_path)) {
                0 -> download.file_type = "A"
                15 -> download.file_type = "F"
                3 -> download.file_type = "6"
                4, 6, 9 -> download.file_type = ""
                5 -> download.file_type = "A"
                7 -> download.file_type = "9"
                8 -> download.file_type = "B"
                10 -> download.file_type = "D"
                11 -> download.file_type = "D"
                else -> {
                }
            }
        }
        return addMyLibraryLend(download, library, lend)
    }

    /**
     * Registers the library the first time it is seen, then merges the lend. The book is returned
     * only when mergeB2BLend reports a new or renewed lend; otherwise the result is null.
     */
    private fun addMyLibraryLend(book: DownloadDTO, library: LibraryDTO, lend: LendDTO): DownloadDTO? {

        if (libraryDAO.select(library.library_id) == null) {
            libraryDAO.insert(library)
        }

        // 이미 나의 서재에 있으면 기간 연장.
        return if (mergeB2BLend(book, lend)) book else null
    }

    /**
     * Has two paths. If a package row exists for the user, book and split, it becomes a parent,
     * the book becomes a volume, and the lend is tied to that volume. Otherwise the book row is
     * found by book, split and file type, inserted if missing or assigned to this user if present,
     * and the lend uses series id 0. A new lend returns true. An existing lend is updated without
     * touching its expire time.
     */
    private fun mergeB2BLend(book: DownloadDTO, lend: LendDTO): Boolean {
        var book = book
        val downExists = downloadDAO.findPackage(book.user_num, book.book_num, book.split_num)
        if (downExists != null) {
            // 기존 서재에 분책으로 저장되어 있음..
            val item = downloadDAO.findPackage(book.user_num, book.book_num, book.split_num)!!
            // The volume takes the lend's expire time before conversion, so the date comparison in
            // putMyLibraryPackage uses the lend period.
            book.expire_date = lend.expire_time
            mergeB2BToPackage(item)
            val series = putMyLibraryPackage(item.id, book)

            lend.download_id = series!!.download_id
            lend.series_id = series.id

            if (lendDAO.select(lend.download_id, lend.series_id) == null) {
                lendDAO.insert(lend)
                return true
            } else {
                // In the package path, an existing lend always ends with false, even when the
                // volume's expire date changed.
                lendDAO.updateWithoutExpireTime(lend)
            }
        } else {
            val downloadBook = downloadDAO.findBookLimit1(book.book_num, book.split_num, book.file_type)

            val isExists = downloadBook != null
            if (!isExists) {
                book.expire_date = lend.expire_time
                book = downloadDAO.insert(book)!!
            } else {
                downloadDAO.updateUserNum(book.user_num, downloadBook!!)
                book.id = downloadBook.id
                try {
                    if (downloadBook.isDownloaded) {
                        // For example, a stored, downloaded book whose expire date differs from
                        // the incoming one sets isChangedExpireDate. A lend that was already known
                        // then still returns true, and the book goes back to the caller.
                        if (BookPlayer.compareDateTime(downloadBook.expire_date, book.expire_date) != 0) {

                            // 대여의 만료일이 변화가 있음을 flag 같은 걸 남겨두어야 한다.
                            book.isChangedExpireDate = true
                        }
                    }
                } catch (e: ParseException) {
                    // A ParseException here becomes a RuntimeException and is not caught in
                    // putLend, so it ends the whole loop.
                    throw RuntimeException(e)
                }
            }

            lend.download_id = book.id
            if (lendDAO.select(book.id, 0) == null) {
                lendDAO.insert(lend)
                return true
            } else {
                lendDAO.updateWithoutExpireTime(lend)
                // Returns true only for a stored book whose expire date changed after download. A
                // newly inserted book with an existing lend row returns false.
                return isExists && book.isChangedExpireDate
            }
        }
        return false
    }

    /**
     * A type 3 row is first copied into a volume of itself and switched to type 11, and its lend
     * row without a series is pointed at that volume. Then every other split of the same user and
     * book becomes a volume, its download row is deleted, and its lend row is re-pointed. Each
     * such sibling must have a lend row without a series, because that lookup is force-unwrapped.
     */
    private fun mergeB2BToPackage(downExists: DownloadDTO) {
        if (downExists.service_type == 3) {
            val series = putMyLibraryPackage(downExists.id, downExists)
            downExists.service_type = 11
            downloadDAO.updatePackage(downExists)
            // Lend 테이블에 있는 목록도 업데이트한다.
            val lend = lendDAO.selectDownloadNotSeries(downExists.id)
            if (lend != null && lend.series_id != series!!.id) {
                lend.series_id = series.id
                lendDAO.updatePackage(lend)
            }
        }
        // 서적 테이블에 있는 목록들도 집어넣는다.
        val downloadBookList = downloadDAO.selectBook(downExists.user_num, downExists.book_num)
        if (downloadBookList != null) {
            for (item in downloadBookList) {
                if (downExists.split_num != item.split_num) {
                    val lend = lendDAO.selectDownloadNotSeries(item.id)
                    val series = putMyLibraryPackage(downExists.id, item)
                    downloadDAO.delete(item.id)
                    lend!!.series_id = series!!.id
                    lendDAO.updatePackage(lend)
                }
            }
        }
    }

    /**
     * Takes the library from the first element only and registers it if unknown. Every element is
     * then parsed into a lend book and a lend and merged, and only books reported as new or
     * renewed are returned. A null array returns null; an empty one returns an empty list.
     */
    fun putLend(arr: JSONArray?): ArrayList<DownloadDTO>? {
        if (arr == null) {
            return null
        }
        var ret = ArrayList<DownloadDTO>()
        var isLib = false
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i)
            if (!isLib) {
                val library = makeLibraryDTO(obj)
                if (libraryDAO.select(library.library_id) == null) {
                    libraryDAO.insert(library)
                }
                isLib = true
            }
            val book = makeLendBook(obj)
            val lend = makeLendDTO(obj)
            val insert = mergeB2BLend(book, lend)
            if (insert) {
                ret.add(book)
            }
        }

        return ret
    }

    /**
     * lends must be non-null and have at least as many entries as packages; they are paired by
     * index. The library is registered only when packages is non-empty.
     */
    fun putLend(
        library: LibraryDTO,
        packages: ArrayList<DownloadDTO>,
        lends: ArrayList<LendDTO>?
    ): ArrayList<DownloadDTO> {

        var ret = ArrayList<DownloadDTO>()
        var isLib = false
        for (i in packages.indices) {
            if (!isLib) {
                isLib = true
                if (libraryDAO.select(library.library_id) == null) {
                    libraryDAO.insert(library)
                }
            }
            val book = packages[i]
            val lend = lends!![i]
            val insert = mergeB2BLend(book, lend)
            if (insert) {
                ret.add(book)
            }
        }

        return ret
    }

    /**
     * Collects every download row for this library id and book number and hands them to
     * deleteBookList. That call also removes lend rows, files and child rows. With no rows found,
     * an empty list is passed.
     */
    fun lendReturn(library_id: String?, book_num: String?) {
        val bookList = downloadDAO.selectBook(library_id, book_num)
        val downloadIdList = ArrayList<Long>()
        if (bookList != null) {
            for (book in bookList) {
                downloadIdList.add(book.id)
            }
        }

        deleteBookList(downloadIdList)
    }

    /**
     * The reading info, bookmark, highlight, memo and scrap methods below pass straight through to
     * readInfoDAO. Their I-suffixed forms key on expire_code and file_code instead of book_num and
     * split_num.
     */
    fun selectReadInfo(id: Long): ReadInfoDTO? {
        return readInfoDAO.selectReadInfo(id)
    }

    fun selectReadInfo(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectReadInfo(book_num, split_num, file_type)
    }

    fun updateReadInfoUploaded(readInfo: ReadInfoDTO) {
        readInfoDAO.updateUploaded(readInfo)
    }

    fun deleteReadInfo(readInfo: ReadInfoDTO?) {
        readInfoDAO.deleteReadInfo(readInfo)
    }

    fun updateReadInfoDeleted(readInfo: ReadInfoDTO) {
        readInfoDAO.updateDeleted(readInfo)
    }

    /**
     * Returns the DAO's list for the deleted or kept entries unchanged; which of the two it is
     * depends on readInfoDAO. exceptBookmark is passed through.
     */
    fun deleteReadInfoNotIncludeUploadId(
        book_num: String?,
        split_num: String?,
        file_type: String?,
        upload_ids: ArrayList<ReadInfoDTO>?,
        exceptBookmark: Boolean
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.deleteReadInfoNotIncludeUploadId(
            book_num,
            split_num,
            file_type,
            upload_ids,
            exceptBookmark
        )
    }

    fun insertReadInfo(readInfoList: ArrayList<ReadInfoDTO>?) {
        readInfoDAO.insertReadInfo(readInfoList)
    }

    fun updateReadInfo(readInfoList: ArrayList<ReadInfoDTO>?) {
        readInfoDAO.updateReadInfo(readInfoList)
    }

    fun getLastReadInfo(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): ReadInfoDTO? {
        return readInfoDAO.selectLastRead(book_num, split_num, file_type)
    }

    fun getLastReadInfoI(
        expire_code: String?,
        file_code: String?,
        file_type: String?
    ): ReadInfoDTO? {
        return readInfoDAO.selectLastReadI(expire_code, file_code, file_type)
    }

    /**
     * Insert methods return the DTO the DAO gives back, which callers use for later updates.
     */
    fun insertLastReadInfo(readInfoDTO: ReadInfoDTO?): ReadInfoDTO? {
        return readInfoDAO.insertLastRead(readInfoDTO)
    }

    fun updateLastRead(readInfo: ReadInfoDTO?) {
        readInfoDAO.updateLastRead(readInfo)
    }

    fun addBookmark(readInfo: ReadInfoDTO?) {
        readInfoDAO.insertBookMark(readInfo)
    }

    fun selectBookmark(readInfo: ReadInfoDTO): ReadInfoDTO? {
        return readInfoDAO.selectBookMark(readInfo)
    }

    fun selectBookmarkI(readInfo: ReadInfoDTO): ReadInfoDTO? {
        return readInfoDAO.selectBookMarkI(readInfo)
    }

    /**
     * markPosition selects the positions checked when two pages are shown at once. Its meaning is
     * left to the DAO.
     */
    fun selectBookmarkTwoPageView(readInfo: ReadInfoDTO, markPosition: IntArray): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectBookMarkTwoPageView(readInfo, markPosition)
    }

    fun selectBookmarkTwoPageViewI(readInfo: ReadInfoDTO, markPosition: IntArray): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectBookMarkTwoPageViewI(readInfo, markPosition)
    }

    fun selectHighlighterPenList(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectHighlighterPen(book_num, split_num, file_type)
    }

    fun selectHighlighterPenListI(
        expire_code: String?,
        file_code: String?,
        file_type: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectHighlighterPenI(expire_code, file_code, file_type)
    }

    fun insertHighlighterPen(readInfo: ReadInfoDTO?): ReadInfoDTO? {
        return readInfoDAO.insertHighlighterPen(readInfo)
    }

    fun updateHighlighterPen(readInfo: ReadInfoDTO) {
        readInfoDAO.updateHighlighterPen(readInfo)
    }

    fun selectHighlighterPen(readInfo: ReadInfoDTO): ReadInfoDTO? {
        return readInfoDAO.selectHighlighterPen(readInfo)
    }

    fun selectHighlighterPenI(readInfo: ReadInfoDTO): ReadInfoDTO? {
        return readInfoDAO.selectHighlighterPenI(readInfo)
    }

    fun selectHighlighterPenList(readInfo: ReadInfoDTO): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectHighlighterPenList(readInfo)
    }

    fun selectHighlighterPenListI(readInfo: ReadInfoDTO): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectHighlighterPenListI(readInfo)
    }

    fun insertMemo(readInfo: ReadInfoDTO?): ReadInfoDTO? {
        return readInfoDAO.insertMemo(readInfo)
    }

    fun migrationMemo(readInfo: ReadInfoDTO?) {
        readInfoDAO.migrationMemo(readInfo)
    }

    fun updateMemo(readInfo: ReadInfoDTO) {
        readInfoDAO.updateMemo(readInfo)
    }

    fun selectScrapList(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectScrapList(book_num, split_num, file_type)
    }

    fun selectScrapListI(
        expire_code: String?,
        file_code: String?,
        file_type: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectScrapListI(expire_code, file_code, file_type)
    }

    fun selectScrapList(
        book_num: String?,
        split_num: String?,
        file_type: String?,
        search: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectScrapList(book_num, split_num, file_type, search)
    }

    fun selectScrapListI(
        expire_code: String?,
        file_code: String?,
        file_type: String?,
        search: String?
    ): ArrayList<ReadInfoDTO>? {
        return readInfoDAO.selectScrapListI(expire_code, file_code, file_type, search)
    }

    /**
     * The calc tables cache page calculations. A book entry is keyed by book, series number, file
     * type and font name. Content rows hang off a calc id by index, and table-of-contents rows
     * hang off a content id by anchor.
     */
    fun selectCalcBook(
        book_num: String?,
        series_num: String?,
        file_type: String?,
        font_name: String?
    ): CalcBookDTO? {
        return calcBookDAO.select(book_num, series_num, file_type, font_name)
    }

    fun selectCalcBookI(
        expire_code: String?,
        file_code: String?,
        file_type: String?,
        font_name: String?
    ): CalcBookDTO? {
        return calcBookDAO.selectI(expire_code, file_code, file_type, font_name)
    }

    fun insertCalcBook(calcBookDTO: CalcBookDTO?): CalcBookDTO? {
        return calcBookDAO.insert(calcBookDTO)
    }

    fun updateCalcBook(calcBookDTO: CalcBookDTO) {
        calcBookDAO.update(calcBookDTO)
    }

    fun selectCalcContent(calc_id: Long, index: Int): CalcContentDTO? {
        return calcContentDAO.select(calc_id, index)
    }

    fun insertCalcContent(calcContentDTO: CalcContentDTO?): CalcContentDTO? {
        return calcContentDAO.insert(calcContentDTO)
    }

    fun updateCalcContent(calcContentDTO: CalcContentDTO) {
        calcContentDAO.update(calcContentDTO)
    }

    /**
     * Writes the start page, page count and height sum of one content row. sumCalcPage and
     * sumCalcHeight total these over a calc id.
     */
    fun updateCalcContent(calc_id: Long, start_page: Int, page_count: Int, height_sum: Int) {
        calcContentDAO.update(calc_id, start_page, page_count, height_sum)
    }

    fun sumCalcPage(calc_id: Long): Int {
        return calcContentDAO.sumPage(calc_id)
    }

    fun sumCalcHeight(calc_id: Long): Int {
        return calcContentDAO.sumHeight(calc_id)
    }

    fun selectCalcContentList(calc_id: Long): ArrayList<CalcContentDTO>? {
        return calcContentDAO.selectList(calc_id)
    }

    fun deleteCalcContent(calc_id: Long, index: Int) {
        calcContentDAO.delete(calc_id, index)
    }

    fun selectCalcToc(content_id: Long, anchor: String?): CalcTocDTO? {
        return calcTocDAO.select(content_id, anchor)
    }

    fun insertCalcToc(calcTocDTO: CalcTocDTO?): CalcTocDTO? {
        return calcTocDAO.insert(calcTocDTO)
    }

    fun updateCalcToc(calcTocDTO: CalcTocDTO) {
        calcTocDAO.update(calcTocDTO)
    }

    fun updateCalcToc(content_id: Long, anchor: String?, page: Int) {
        calcTocDAO.update(content_id, anchor, page)
    }

    fun selectCalcTocList(content_id: Long): ArrayList<CalcTocDTO>? {
        return calcTocDAO.selectList(content_id)
    }

    /**
     * Each truncate clears one whole calc table. No order between the three is enforced here, so
     * the caller chooses which caches to drop.
     */
    fun truncateCalcBook() {
        calcBookDAO.truncate()
    }

    fun truncateCalcContent() {
        calcContentDAO.truncate()
    }

    fun truncateCalcToc() {
        calcTocDAO.truncate()
    }

    /**
     * Conversion and parsing helpers shared with other classes. None of them touches a DAO.
     */
    companion object {

        /**
         * Copies the fields a volume shares with a download row; book.name becomes split_name. The
         * volume's id and download_id are left for the caller to set. A null book throws.
         */
        fun convertDownloadDTO2SeriesDTO(book: DownloadDTO?, item: SeriesDTO) {
            book!!
            item.service_type = book.service_type
            item.user_num = book.user_num
            item.book_num = book.book_num
            item.split_num = book.split_num
            item.order_num = book.order_num
            item.file_type = book.file_type
            item.file_name = book.file_name
            item.download_time = book.download_time
            item.last_read_time = book.last_read_time
            item.read_progress = book.read_progress
            item.title = book.title
            item.split_name = book.name
            item.author = book.author
            item.publisher = book.publisher
            item.expire_date = book.expire_date
            item.isbn = book.isbn
            item.fixed_price = book.fixed_price
            item.reader_type = book.reader_type
            item.order_time = book.order_time
            item.view_yn = book.view_yn
            item.download_yn = book.download_yn
            item.series_count = book.series_count
            item.order_rental_term = book.order_rental_term
            item.expire_code = book.expire_code
            item.file_code = book.file_code
        }

        /**
         * Copies fewer fields than the reverse conversion: flags, codes, isbn, price, series_count
         * and reader_type are not carried over. The series id becomes the download id.
         */
        fun convertSeriesDTO2DownloadDTO(sr: SeriesDTO): DownloadDTO {
            val item = DownloadDTO()
            item.id = sr.id
            item.service_type = sr.service_type
            item.user_num = sr.user_num
            item.book_num = sr.book_num
            item.split_num = sr.split_num
            item.file_type = sr.file_type
            item.order_num = sr.order_num
            item.file_name = sr.file_name
            item.download_time = sr.download_time
            item.last_read_time = sr.last_read_time
            item.read_progress = sr.read_progress
            item.title = sr.title
            item.name = sr.split_name
            item.author = sr.author
            item.publisher = sr.publisher
            item.expire_date = sr.expire_date
            item.order_time = sr.order_time
            return item
        }

        /**
         * Linear scan with equality, so a null book_num matches a book whose book_num is also
         * null.
         */
        private fun isExistsBookNum(append: ArrayList<DownloadDTO>, book_num: String?): Boolean {
            for (i in append.indices) {
                if (append[i].book_num == book_num) {
                    return true
                }
            }
            return false
        }

        private fun isExistsExpireCode(
            append: ArrayList<DownloadDTO>,
            expire_code: String?
        ): Boolean {
            for (i in append.indices) {
                if (append[i].expire_code == expire_code) {
                    return true
                }
            }
            return false
        }

        /**
         * Removes only the first match and copies the given book's flags onto it. Returning right
         * after the removal avoids iterating an index range that no longer fits the list.
         */
        private fun removeBookNum(append: ArrayList<DownloadDTO>, book: DownloadDTO): DownloadDTO? {
            for (i in append.indices) {
                val item = append[i]
                if (item.book_num == book.book_num) {
                    item.view_yn = book.view_yn
                    item.download_yn = book.download_yn
                    append.removeAt(i)
                    return item
                }
            }
            return null
        }

        private fun removeExpireCode(
            append: ArrayList<DownloadDTO>,
            book: DownloadDTO
        ): DownloadDTO? {
            for (i in append.indices) {
                val item = append[i]
                if (item.expire_code == book.expire_code) {
                    item.view_yn = book.view_yn
                    item.download_yn = book.download_yn
                    append.removeAt(i)
                    return item
                }
            }
            return null
        }

        /**
         * The service type names map to 1, 6, 10 and 7, and any other name becomes 1. Required
         * keys are read with getString and throw when absent. An empty expire_date leaves the DTO
         * default. Optional keys are read only when present and not JSON null.
         */
        fun makeDownloadBook(obj: JSONObject): DownloadDTO {
            val item = DownloadDTO()
            // 공통 항목
            val typeName = obj.getString("service_type")
            item.service_type = when (typeName) {
                "buy" -> 1
                "rental" -> 6
                "rental_10" -> 10
                "freeticket" -> 7
                else -> 1
            }
            item.user_num = obj.getString("user_num")
            item.order_num = obj.getString("order_num")
            item.book_num = obj.getString("book_num")
            item.title = obj.getString("title")
            item.subtitle = obj.getString("subtitle")
            item.split_num = obj.getString("split_num")
            item.name = obj.getString("name")
            item.author = obj.getString("author")
            item.publisher = obj.getString("publisher")
            val expire_date = obj.getString("expire_date")
            if (expire_date.isNotEmpty()) {
                item.expire_date = expire_date
            }
            item.series_num = obj.getString("series_num")
            item.file_type = obj.getString("file_type")
            // isbn
            if (!obj.isNull("isbn")) {
                item.isbn = obj.getString("isbn")
            }
            // fixed_price
            if (!obj.isNull("fixed_price")) {
                val temp = obj.getString("fixed_price")
                // Blank numbers are skipped. Non-numeric text throws NumberFormatException from
                // toInt, which the batch callers here catch as Exception.
                if (!temp.isBlank()) {
                    item.fixed_price = temp.toInt()
                }
            }
            // view_yn
            if (!obj.isNull("view_yn")) {
                item.view_yn = obj.getString("view_yn")
            }
            // reader_type
            if (!obj.isNull("reader_type")) {
                item.reader_type = obj.getString("reader_type")
            }
            // order_time
            if (!obj.isNull("order_time")) {
                item.order_time = obj.getString("order_time")
            }
            // 연재 추가 항목
            // before_series_num
            if (!obj.isNull("before_series_num")) {
                item.before_series_num = obj.getString("before_series_num")
            }
            // series_title
            if (!obj.isNull("series_title")) {
                item.series_title = obj.getString("series_title")
            }
            // complete_yn
            if (!obj.isNull("complete_yn")) {
                // "Y" gives 1 and any other value gives 0. set_yn below works the same way.
                item.isComplete_yn = if (obj.getString("complete_yn") == "Y") 1 else 0
            }
            // cover_book_num
            if (!obj.isNull("cover_book_num")) {
                item.cover_book_num = obj.getString("cover_book_num")
            }
            // download_yn
            if (!obj.isNull("download_yn")) {
                item.download_yn = obj.getString("download_yn")
            }
            // series_count
            if (!obj.isNull("series_count")) {
                val temp = obj.getString("series_count")
                if (!temp.isBlank()) {
                    item.series_count = temp.toInt()
                }
            }
            // order_rental_term
            if (!obj.isNull("order_rental_term")) {
                val temp = obj.getString("order_rental_term")
                if (!temp.isBlank()) {
                    item.order_rental_term = temp.toInt()
                }
            }
            // set_yn
            if (!obj.isNull("set_yn")) {
                item.isSet_yn = if (obj.getString("set_yn") == "Y") 1 else 0
            }
            // expire_code
            if (!obj.isNull("expire_code")) {
                item.expire_code = obj.getString("expire_code")
            }
            // file_code
            if (!obj.isNull("file_code")) {
                item.file_code = obj.getString("file_code")
            }
            // image_url
            if (!obj.isNull("image_url")) {
                item.image_url = obj.getString("image_url")
            }
            // file_title
            if (!obj.isNull("file_title")) {
                item.file_title = obj.getString("file_title")
            }
            // expire_time
            if (!obj.isNull("expire_time")) {
                item.expire_time = obj.getString("expire_time")
            }
            return item
        }

        /**
         * Writes the common keys that makeDownloadBook reads. A service type other than 1, 6, 10
         * or 7 writes no service_type key. Flags are written from isView and isDownload as "Y" or
         * "N", and null values drop their key.
         */
        fun makeDownloadDTO2Json(dto: DownloadDTO): JSONObject {
            val json = JSONObject()
            when (dto.service_type) {
                1 -> json.put("service_type", "buy")
                6 -> json.put("service_type", "rental")
                10 -> json.put("service_type", "rental_10")
                7 -> json.put("service_type", "freeticket")
            }
            json.put("user_num", dto.user_num) // 사용자 handle 값.
            json.put("order_num", dto.order_num)
            json.put("book_num", dto.book_num)
            json.put("title", dto.title)
            json.put("subtitle", dto.subtitle)
            json.put("split_num", dto.split_num)
            json.put("name", dto.name)
            json.put("author", dto.author)
            json.put("publisher", dto.publisher)
            json.put("expire_date", dto.expire_date)
            json.put("series_num", dto.series_num)
            json.put("file_type", dto.file_type)
            json.put("isbn", dto.isbn)
            json.put("fixed_price", dto.fixed_price)
            json.put("view_yn", if (dto.isView) "Y" else "N")
            json.put("reader_type", dto.reader_type)
            json.put("order_time", dto.order_time)
            json.put("before_series_num", dto.before_series_num)
            json.put("series_title", dto.series_title)
            json.put("complete_yn", if (dto.isComplete_yn == 1) "Y" else "N")
            json.put("cover_book_num", dto.cover_book_num)
            json.put("download_yn", if (dto.isDownload) "Y" else "N")
            // "Y" only when isSet_yn is exactly 1, matching the 1 or 0 that makeDownloadBook
            // stores.
            json.put("set_yn", if (dto.isSet_yn != 1) "N" else "Y")
            return json
        }

        /**
         * Builds a volume directly from JSON with the same type mapping. aud_count is parsed
         * without a blank check, so an empty string throws here, unlike the other numeric fields.
         */
        fun makeSeriesBook(obj: JSONObject): SeriesDTO {
            val item = SeriesDTO()
            // 공통 항목
            val typeName = obj.getString("service_type")
            item.service_type = when (typeName) {
                "buy" -> 1
                "rental" -> 6
                "rental_10" -> 10
                "freeticket" -> 7
                else -> 1
            }
            item.user_num = obj.getString("user_num")
            item.order_num = obj.getString("order_num")
            item.book_num = obj.getString("book_num")
            item.title = obj.getString("title")
            item.split_num = obj.getString("split_num")
            item.author = obj.getString("author")
            item.publisher = obj.getString("publisher")
            val expire_date = obj.getString("expire_date")
            if (expire_date.isNotEmpty()) {
                item.expire_date = expire_date
            }
            item.file_type = obj.getString("file_type")
            // isbn
            if (!obj.isNull("isbn")) {
                item.isbn = obj.getString("isbn")
            }
            // fixed_price
            if (!obj.isNull("fixed_price")) {
                val temp = obj.getString("fixed_price")
                if (!temp.isBlank()) {
                    item.fixed_price = temp.toInt()
                }
            }
            // 연재 추가 항목
            // series_count 전권 수
            if (!obj.isNull("series_count")) {
                val temp = obj.getString("series_count")
                if (!temp.isBlank()) {
                    item.series_count = temp.toInt()
                }
            }
            // aud_count
            if (!obj.isNull("aud_count")) {
                val temp = obj.getString("aud_count")
                item.aud_count = temp.toInt()
            }
            // download_time
            if (!obj.isNull("download_time")) {
                item.download_time = obj.getString("download_time")
            }
            // reader_type
            if (!obj.isNull("reader_type")) {
                item.reader_type = obj.getString("reader_type")
            }
            // order_time
            if (!obj.isNull("order_time")) {
                item.order_time = obj.getString("order_time")
            }
            // order_rental_term
            if (!obj.isNull("order_rental_term")) {
                val temp = obj.getString("order_rental_term")
                if (!temp.isBlank()) {
                    item.order_rental_term = temp.toInt()
                }
            }
            return item
        }

        fun makeSerialDownloadBook(obj: JSONObject): DownloadDTO {
            val item = DownloadDTO()
            // 공통 항목
            val typeName = obj.getString("service_type")
            item.service_type = when (typeName) {
                "buy" -> 1
                "rental" -> 6
                "rental_10" -> 10
                "freeticket" -> 7
                else -> 1
            }
            item.user_num = obj.getString("user_num")
            item.order_num = obj.getString("order_num")
            // book_num falls back to serial_num when the element has no book_num key at all. A key
            // that is present but set to null is still read by getString.
            item.book_num = if (obj.has("book_num")) obj.getString("book_num") else obj.getString("serial_num")
            item.title = obj.getString("title")
            item.subtitle = obj.getString("subtitle")
            item.split_num = obj.getString("split_num")
            item.name = obj.getString("name") // 분책 이름.
            item.author = obj.getString("author")
            item.publisher = obj.getString("publisher")
            val expire_date = obj.getString("expire_date")
            if (expire_date.isNotEmpty()) {
                item.expire_date = expire_date
            }
            item.series_num = obj.getString("series_num")
            item.file_type = obj.getString("file_type")
            // isbn
            if (!obj.isNull("isbn")) {
                item.isbn = obj.getString("isbn")
            }
            // fixed_price
            if (!obj.isNull("fixed_price")) {
                val temp = obj.getString("fixed_price")
                if (!temp.isBlank()) {
                    item.fixed_price = temp.toInt()
                }
            }
            // view_yn
            if (!obj.isNull("view_yn")) {
                item.view_yn = obj.getString("view_yn")
            }
            // reader_type
            if (!obj.isNull("reader_type")) {
                item.reader_type = obj.getString("reader_type")
            }
            // order_time
            if (!obj.isNull("order_time")) {
                item.order_time = obj.getString("order_time")
            }
            // download_yn
            if (!obj.isNull("download_yn")) {
                item.download_yn = obj.getString("download_yn")
            }
            // order_rental_term
            if (!obj.isNull("order_rental_term")) {
                val temp = obj.getString("order_rental_term")
                if (!temp.isBlank()) {
                    item.order_rental_term = temp.toInt()
                }
            }
            return item
        }

        /**
         * Builds the parent of a serial: service type 2, book_num taken from serial_num, split_num
         * "000", and file type "A" when the key is absent or null.
         */
        fun makeDownloadSerial(obj: JSONObject): DownloadDTO {
            val item = DownloadDTO()
            // 공통 항목
            item.service_type = 2
            item.user_num = obj.getString("user_num")
            item.order_num = obj.getString("order_num")
            item.book_num = obj.getString("serial_num")
            item.split_num = "000"
            item.file_type = if (obj.isNull("file_type")) "A" else obj.getString("file_type")
            item.title = obj.getString("title")
            item.author = obj.getString("author")
            item.publisher = obj.getString("publisher")
            // isbn
            if (!obj.isNull("isbn")) {
                item.isbn = obj.getString("isbn")
            }
            // fixed_price
            if (!obj.isNull("fixed_price")) {
                val temp = obj.getString("fixed_price")
                if (!temp.isBlank()) {
                    item.fixed_price = temp.toInt()
                }
            }
            // view_yn
            if (!obj.isNull("view_yn")) {
                item.view_yn = obj.getString("view_yn")
            }
            // expire_date
            if (!obj.isNull("expire_date")) {
                item.expire_date = obj.getString("expire_date")
            }
            // order_time
            if (!obj.isNull("order_time")) {
                item.order_time = obj.getString("order_time")
            }
            // download_yn
            if (!obj.isNull("download_yn")) {
                item.download_yn = obj.getString("download_yn")
            }
            return item
        }

        /**
         * serialcount is required and must be numeric or blank. service_type is optional here and
         * keeps the DTO default when absent.
         */
        fun makeSerialSplit(obj: JSONObject): SerialSplitDTO {
            val item = SerialSplitDTO()
            val temp = obj.getString("serialcount")
            if (!temp.isBlank()) {
                item.serialcount = temp.toInt()
            }
            item.split_num = obj.getString("split_num")
            item.file_type = obj.getString("file_type")
            item.name = obj.getString("name")
            if (!obj.isNull("isbn")) {
                item.isbn = obj.getString("isbn")
            }
            // fixed_price
            if (!obj.isNull("fixed_price")) {
                val temp = obj.getString("fixed_price")
                if (!temp.isBlank()) {
                    item.fixed_price = temp.toInt()
                }
            }
            // expire_date
            if (!obj.isNull("expire_date")) {
                item.expire_date = obj.getString("expire_date")
            }
            // service_type
            if (!obj.isNull("service_type")) {
                val typeName = obj.getString("service_type")
                item.service_type = when (typeName) {
                    "buy" -> 1
                    "rental" -> 6
                    "rental_10" -> 10
                    "freeticket" -> 7
                    else -> 1
                }
            }
            // view_yn
            if (!obj.isNull("view_yn")) {
                item.view_yn = obj.getString("view_yn")
            }
            // order_time
            if (!obj.isNull("order_time")) {
                item.order_time = obj.getString("order_time")
            }
            // download_yn
            if (!obj.isNull("download_yn")) {
                item.download_yn = obj.getString("download_yn")
            }
            // order_rental_term
            if (!obj.isNull("order_rental_term")) {
                val temp = obj.getString("order_rental_term")
                if (!temp.isBlank()) {
                    item.order_rental_term = temp.toInt()
                }
            }
            return item
        }

        /**
         * The per-split fields come from serial and the shared ones from book. serial_num is
         * written from the parent's book_num, mirroring makeDownloadSerial. The count is written
         * as text.
         */
        fun makeSerialSplitDTO2Json(book: DownloadDTO, serial: SerialSplitDTO): JSONObject {
            val json = JSONObject()
            when (serial.service_type) {
                1 -> json.put("service_type", "buy")
                6 -> json.put("service_type", "rental")
                10 -> json.put("service_type", "rental_10")
                7 -> json.put("service_type", "freeticket")
            }
            json.put("user_num", book.user_num) // 사용자 handle 값.
            json.put("order_num", book.order_num)
            json.put("serial_num", book.book_num)
            json.put("title", book.title)
            json.put("subtitle", book.subtitle)
            json.put("split_num", serial.split_num)
            json.put("name", serial.name)
            json.put("author", book.author)
            json.put("publisher", book.publisher)
            json.put("expire_date", serial.expire_date)
            json.put("file_type", serial.file_type)
            json.put("serial_count", "" + serial.serialcount)
            json.put("isbn", serial.isbn)
            json.put("fixed_price", serial.fixed_price)
            json.put("view_yn", if (serial.isView) "Y" else "N")
            json.put("order_time", serial.order_time)
            json.put("download_yn", if (!serial.isDownload) "N" else "Y")
            return json
        }

        /**
         * Every key is optional. library_id becomes user_num, which mergeB2BLend and lendReturn
         * use as the user key. subtitle fills both name and subtitle.
         */
        private fun makeLendBook(obj: JSONObject): DownloadDTO {
            val item = DownloadDTO()
            item.service_type = 3
            if (!obj.isNull("library_id")) {
                item.user_num = obj.getString("library_id")
            }
            if (!obj.isNull("book_num")) {
                item.book_num = obj.getString("book_num")
            }
            if (!obj.isNull("title")) {
                item.title = obj.getString("title")
            }
            if (!obj.isNull("split_num")) {
                item.split_num = obj.getString("split_num")
            }
            if (!obj.isNull("file_type")) {
                item.file_type = obj.getString("file_type")
            }
            if (!obj.isNull("subtitle")) {
                item.name = obj.getString("subtitle")
                item.subtitle = obj.getString("subtitle")
            }
            if (!obj.isNull("author")) {
                item.author = obj.getString("author")
            }
            if (!obj.isNull("publisher")) {
                item.publisher = obj.getString("publisher")
            }
            if (!obj.isNull("expire_date")) {
                item.expire_date = obj.getString("expire_date")
            }
            return item
        }

        /**
         * Both keys are optional, so an element without library_id yields a LibraryDTO whose id
         * stays at its default before putLend looks it up.
         */
        private fun makeLibraryDTO(obj: JSONObject): LibraryDTO {
            val item = LibraryDTO()
            if (!obj.isNull("library_id")) {
                item.library_id = obj.getString("library_id")
            }
            if (!obj.isNull("library_name")) {
                item.library_name = obj.getString("library_name")
            }
            return item
        }

        /**
         * Only lend timing and path fields come from JSON. download_id and series_id are set later
         * by mergeB2BLend.
         */
        private fun makeLendDTO(obj: JSONObject): LendDTO {
            val item = LendDTO()
            if (!obj.isNull("create_time")) {
                item.create_time = obj.getString("create_time")
            }
            if (!obj.isNull("expire_time")) {
                item.expire_time = obj.getString("expire_time")
            }
            if (!obj.isNull("license_path")) {
                item.license_path = obj.getString("license_path")
            }
            if (!obj.isNull("contents_path")) {
                item.contents_path = obj.getString("contents_path")
            }
            if (!obj.isNull("lendinfo_path")) {
                item.lendinfo_path = obj.getString("lendinfo_path")
            }
            return item
        }
    }
}
