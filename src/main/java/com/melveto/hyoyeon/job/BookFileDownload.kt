/*
 * Runs a queue of book, serial and series downloads one after another on a worker thread, and
 * reports each step to an optional ProgressReceive. Callers queue work through the synchronized
 * add methods. These skip any job equal to one already in the list and call start(). run() then
 * walks the list by jobIndex, works out the DTOs and a display title, downloads through
 * BookFileDownloader, and records the download time and file path through MyLibraryManager. The
 * current job's DTOs sit in fields shared by the two phases of run(). The folder setters may only
 * be called while no run is active.
 */
package com.melveto.hyoyeon.job

import android.util.Log

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.BookPlayer.Companion.dateString
import com.melveto.bookplayer.BookPlayer.Companion.instance
import com.melveto.hyoyeon.manage.UpdateLendInfo
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.thread.AbstractTaeyeon
import com.melveto.ui.BookFileDownloadCallback
import com.melveto.ui.ProgressReceive
import com.melveto.ui.control.ListItemParcelable
import com.melveto.util.CallbackIndicator

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date

/**
 * Serves as both the progress indicator and the download-info callback for its own downloader,
 * passing itself into every download call.
 */
class BookFileDownload(private val receive: ProgressReceive?) : AbstractTaeyeon("BookFileDownload"),
    BookFileDownloadCallback, CallbackIndicator {
    /**
     * Holds every job of the current run, finished or not. run() removes nothing while it works,
     * so a completed job added again is rejected as a duplicate until the run ends and the list is
     * cleared.
     */
    private val jobs: ArrayList<DownloadJob> = ArrayList<DownloadJob>()
    /**
     * Position of the next job to take. It advances after each job whether the job succeeded or
     * failed, and returns to 0 when run() ends.
     */
    private var jobIndex: Int = 0
    /**
     * Display name handed to notifyBegin for the current job.
     */
    private var title: String? = null
    private val mylibraryManager: MyLibraryManager = instance.myLibraryManager!!
    private val downloader: BookFileDownloader
    /**
     * Working state of the job being processed. The first when in run() sets it and the download
     * phase reads it.
     */
    private var dto: DownloadDTO? = null
    private var seDTO: SerialSplitDTO? = null
    private var seriesDTO: SeriesDTO? = null
    /**
     * check throws IllegalStateException while a run is active, and !! throws NullPointerException
     * for a null folder. The two setters below follow the same rules.
     */
    fun setSerialFileFolder(serialFileFolder: String?) {
        check(!isRunning) { "Running 일 경우 변경 할 수 없습니다." }
        downloader.setSerialFileFolder(serialFileFolder!!)
    }

    fun setBookfileFolder(bookfileFolder: String?) {
        check(!isRunning) { "Running 일 경우 변경 할 수 없습니다." }
        downloader.setBookfileFolder(bookfileFolder!!)
    }

    fun setBookfileFolderI(bookfileFolderI: String?) {
        check(!isRunning) { "Running 일 경우 변경 할 수 없습니다." }
        downloader.setBookfileFolderI(bookfileFolderI!!)
    }

    /**
     * One queued unit of work. The constructor used fixes type, and type decides which of book,
     * serial and series are set.
     */
    private class DownloadJob {
        companion object {
            /**
             * These values match the literals used in the constructors, equals and hashCode. The
             * FREE types last only until run() rewrites them to SERIAL or SERIES.
             */
            const val BOOK = 1
            const val SERIAL = 2
            const val FREE_SERIAL = 4
            const val FREE_SERIES = 5
            const val SERIES = 3
        }

        var book: DownloadDTO? = null
        var serial: SerialSplitDTO? = null
        var series: SeriesDTO? = null
        var type: Int

        constructor(book: DownloadDTO) {
            this.book = book
            type = 1
        }

        constructor(serial: SerialSplitDTO) {
            this.serial = serial
            type = 2
        }

        constructor(book: DownloadDTO, serial: SerialSplitDTO) {
            this.book = book
            this.serial = serial
            type = 4
        }

        constructor(series: SeriesDTO) {
            this.series = series
            type = 3
        }

        constructor(book: DownloadDTO, series: SeriesDTO) {
            this.book = book
            this.series = series
            type = 5
        }

        /**
         * Compares only the DTO that belongs to this job's own type. A type 4 or 5 job falls
         * through to false, so contains() never matches it and each add of such a job appends a
         * new entry.
         */
        override fun equals(other: Any?): Boolean {
            if (other is DownloadJob) {
                if (type == 1) {
                    return book!! == other.book
                } else if (type == 2) {
                    return serial!! == other.serial
                } else if (type == 3) {
                    return series!! == other.series
                }
            }
            return false
        }

        /**
         * Types 2 and 3 hash the concatenated ids as text, e.g. download_id 12 and id 3 give
         * "123".hashCode(). Free types all hash to 0.
         */
        override fun hashCode(): Int {
            return when (type) {
                1 -> {
                    book!!.id.toInt()
                }
                2 -> {
                    (""
                            + serial!!.download_id + serial!!.id).hashCode()
                }
                3 -> {
                    (""
                            + series!!.download_id + series!!.id).hashCode()
                }
                else -> {
                    0
                }
            }
        }

        override fun toString(): String {
            return "" + book!!.id
        }
    }

    /**
     * Blocks the caller until the worker thread finishes. An InterruptedException is swallowed,
     * and the thread reference is cleared in both cases.
     */
    fun waitThreadEnd() {
        try {
            if (thread != null) {
                thread!!.join()
                thread!!.interrupt()
            }
        } catch (ignored: InterruptedException) {
        }
        thread = null
    }

    /**
     * Returns false and starts nothing when an equal job is already listed. Otherwise it appends
     * the job, calls start() and returns true.
     */
    @Synchronized
    fun addDownloadBook(dto: DownloadDTO): Boolean {
        val job = DownloadJob(dto)
        if (!jobs.contains(job)) {
            jobs.add(job)
            start()
            return true
        }
        return false
    }

    /**
     * Builds one job for each recognised item and appends those not already listed.
     */
    @Synchronized
    fun addDownloadGeneric(list: ArrayList<ListItemParcelable?>): Boolean {
        var job: DownloadJob?
        for (generic in list) {
            job = null
            if (generic is DownloadDTO) {
                job = DownloadJob(generic)
            } else if (generic is SerialSplitDTO) {
                job = DownloadJob(generic)
            } else if (generic is SeriesDTO) {
                job = DownloadJob(generic)
            } else {
                // A null item also lands here, since the is checks fail for null.
                Log.e("addDownloadGeneric", "This is an unknown download type.")
            }
            if (job != null && !jobs.contains(job)) jobs.add(job)
        }
        // The result reflects whether the list is non-empty, not whether anything was added. A
        // list of only duplicates still returns true and calls start() when older jobs are queued.
        if (jobs.isNotEmpty()) {
            start()
            return true
        }
        return false
    }

    @Synchronized
    fun addDownloadSerial(dto: SerialSplitDTO): Boolean {
        val job = DownloadJob(dto)
        if (!jobs.contains(job)) {
            jobs.add(job)
            start()
            return true
        }
        return false
    }

    /**
     * Pairs a serial with a book given directly instead of one looked up in the library. Because
     * free jobs never compare equal, this always appends and returns true.
     */
    @Synchronized
    fun addDownloadBookSerial(book: DownloadDTO, serial: SerialSplitDTO): Boolean {
        val job = DownloadJob(book, serial)
        if (!jobs.contains(job)) {
            jobs.add(job)
            start()
            return true
        }
        return false
    }

    /**
     * Like addDownloadGeneric, this returns true and starts whenever the queue is non-empty
     * afterwards.
     */
    @Synchronized
    fun addDownloadSerial(list: ArrayList<SerialSplitDTO>): Boolean {
        for (serial in list) {
            val job = DownloadJob(serial)
            if (!jobs.contains(job)) jobs.add(job)
        }
        if (jobs.isNotEmpty()) {
            start()
            return true
        }
        return false
    }

    @Synchronized
    fun addDownloadSeries(dto: SeriesDTO): Boolean {
        val job = DownloadJob(dto)
        if (!jobs.contains(job)) {
            jobs.add(job)
            start()
            return true
        }
        return false
    }

    @Synchronized
    fun addDownloadBookSeries(book: DownloadDTO, dto: SeriesDTO): Boolean {
        val job = DownloadJob(book, dto)
        if (!jobs.contains(job)) {
            jobs.add(job)
            start()
            return true
        }
        return false
    }

    /**
     * Sets isRunning, then processes jobs until isContinue is cleared, either because the list is
     * used up or because a failure was not accepted by receive.
     */
    override fun run() {
        isRunning = true
        receive?.notifyStart()
        while (isContinue) {
            var job: DownloadJob?
            synchronized(this) { job = if (jobs.isNotEmpty() && jobIndex < jobs.size) jobs[jobIndex] else null }
            if (job != null) {
                when (job!!.type) {
                    DownloadJob.BOOK -> {
                        dto = job!!.book
                        title = dto!!.title
                    }
                    DownloadJob.SERIAL -> {
                        seDTO = job!!.serial
                        // A serial job carries no book, so its parent book is loaded by the
                        // serial's download_id. For example, title "Book" and name "Ch 3" give
                        // "Book Ch 3".
                        dto = mylibraryManager.getBook(seDTO!!.download_id)
                        title = dto!!.title + " " + seDTO!!.name
                    }
                    DownloadJob.FREE_SERIAL -> {
                        seDTO = job!!.serial
                        dto = job!!.book
                        title = dto!!.title + " " + seDTO!!.name
                        // Rewriting the type sends the job into the SERIAL download branch below.
                        // Without it no branch of the second when would match and nothing would
                        // download.
                        job!!.type = DownloadJob.SERIAL
                    }
                    DownloadJob.SERIES -> {
                        seriesDTO = job!!.series
                        dto = mylibraryManager.getBook(seriesDTO!!.download_id)
                        // String concatenation turns a null split_name into "null", so the null
                        // check on the field is what catches it. "Part 2" yields "Title - Part 2",
                        // while null or "" yields just "Title".
                        val splitName = "" + seriesDTO!!.split_name
                        val splitName_ =
                            if (seriesDTO!!.split_name == null || splitName.isEmpty()) "" else " - $splitName"
                        title = seriesDTO!!.title + splitName_
                    }
                    DownloadJob.FREE_SERIES -> {
                        seriesDTO = job!!.series
                        this.dto = job!!.book
                        val splitName = "" + seriesDTO!!.split_name
                        val splitName_ =
                            if (seriesDTO!!.split_name == null || splitName.isEmpty()) "" else " - $splitName"
                        title = seriesDTO!!.title + splitName_
                        job!!.type = DownloadJob.SERIES
                    }
                }
                receive?.notifyBegin(title)
                var file: File? = null
                try {
                    when (job!!.type) {
                        DownloadJob.BOOK -> {
                            when (dto!!.service_type) {
                                // Service type 3 needs a lend package with both a license and a
                                // contents path. When either is missing but lendinfo_path exists,
                                // the lend info is refreshed first.
                                3 -> {
                                    var lend = mylibraryManager.findLendPackage(dto!!.id, 0L)
                                    if (lend == null || lend.license_path == null || lend.license_path!!.isEmpty() || lend.contents_path == null || lend.contents_path!!
                                            .isEmpty()
                                    ) {
                                        if (lend != null && lend.lendinfo_path != null) {
                                            val updateLeandInfo = UpdateLendInfo(
                                                dto!!.id,
                                                0
                                            )
                                            // UpdateLendInfo runs on its own thread, but join
                                            // makes the worker wait for it. The package is then
                                            // read again so the refreshed paths are used.
                                            val updateLeandInfoTask = Thread(
                                                updateLeandInfo,
                                                "UpdateLendInfo"
                                            )
                                            updateLeandInfoTask.start()
                                            updateLeandInfoTask.join()
                                            lend = mylibraryManager.findLendPackage(dto!!.id, 0L)
                                            // An error from the refresh, or paths still missing
                                            // afterwards, is thrown into the catch below, which
                                            // ends this job.
                                            if (updateLeandInfo.excepiton != null) throw updateLeandInfo.excepiton!!
                                            if (lend!!.lendinfo_path == null || lend.contents_path == null) throw IOException(
                                                updateLeandInfo.response
                                            )
                                        }
                                    }
                                    file = downloader.downloadB2bFile(
                                        dto!!.book_num,
                                        dto!!.split_num,
                                        dto!!.isDownloaded,
                                        lend!!.license_path,
                                        lend.contents_path,
                                        this
                                    )
                                }

                                1, 10, 5, 6, 7 -> {
                                    file = if (BookPlayer.isIBook(dto!!)){
                                        downloader.downloadBookFileI(
                                            dto!!,
                                            instance.preference!!.device_key,
                                            this,
                                            this
                                        )
                                    } else {
                                        downloader.downloadBookFile(
                                            dto!!,
                                            instance.preference!!.device_key,
                                            this,
                                            this
                                        )
                                    }
                                }
                                // Service type 4 downloads a preview from the book's preview_url.
                                // Any service type not listed leaves file null, so nothing is
                                // recorded.
                                4 -> {
                                    file = downloader.downloadPreviewFile(
                                        dto!!.book_num,
                                        dto!!.split_num,
                                        dto!!.preview_url,
                                        this
                                    )
                                }
                            }
                            // The time and path are written only on a first download, so a book
                            // already marked as downloaded keeps its stored values.
                            if (file != null && !dto!!.isDownloaded) {
                                dto!!.download_time = dateString(Date())
                                dto!!.file_name = file.absolutePath
                                mylibraryManager.updateDownloadTimeAndFilePath(dto!!)
                            }
                        }
                        DownloadJob.SERIAL -> {
                            file = downloader.downloadSerialFile(
                                dto!!,
                                seDTO!!,
                                instance.preference!!.device_key,
                                this,
                                this
                            )
                            if (file != null && !seDTO!!.isDownloaded) {
                                seDTO!!.download_time = dateString(Date())
                                // The book records the folder holding its serial files, and is
                                // updated only when that folder differs from the stored file_name.
                                if (file.parent != dto!!.file_name) {
                                    dto!!.file_name = file.parent
                                    dto!!.download_time = seDTO!!.download_time
                                    // When user_num is "free", the in-memory DTOs are still
                                    // updated but nothing is written to the library.
                                    if ("free" != dto!!.user_num) mylibraryManager.updateDownloadTimeAndFilePath(
                                        dto!!
                                    )
                                }
                                seDTO!!.file_name = file.absolutePath
                                if ("free" != dto!!.user_num) mylibraryManager.updateSerialDownloadTimeAndFilePath(
                                    seDTO!!
                                )
                            }
                        }
                        DownloadJob.SERIES -> {
                            when (seriesDTO!!.service_type) {
                                3 -> {
                                    var lend = mylibraryManager.findLendPackage(
                                        dto!!.id,
                                        seriesDTO!!.id
                                    )
                                    // Same refresh as for books, keyed by the series id. Here the
                                    // refresh's exception and the paths are not checked
                                    // afterwards, and a null lend at lend!! throws into the catch.
                                    if (lend == null || lend.license_path == null || lend.license_path!!.isEmpty() || lend.contents_path == null || lend.contents_path!!
                                            .isEmpty()
                                    ) {
                                        if (lend != null && lend.lendinfo_path != null) {
                                            val updateLeandInfo = UpdateLendInfo(
                                                dto!!.id,
                                                seriesDTO!!.id
                                            )
                                            val updateLeandInfoTask = Thread(
                                                updateLeandInfo,
                                                "UpdateLendInfo"
                                            )
                                            updateLeandInfoTask.start()
                                            updateLeandInfoTask.join()
                                            lend = mylibraryManager.findLendPackage(
                                                dto!!.id,
                                                seriesDTO!!.id
                                            )
                                        }
                                    }

                                    file = downloader.downloadB2bFile(
                                        seriesDTO!!.book_num,
                                        seriesDTO!!.split_num,
                                        seriesDTO!!.isDownloaded,
                                        lend!!.license_path,
                                        lend.contents_path,
                                        this
                                    )
                                }
                                1, 10, 5, 6, 7 -> {
                                    file = if (BookPlayer.isIBook(seriesDTO!!)){
                                        downloader.downloadSeriesFileI(
                                            seriesDTO!!,
                                            instance.preference!!.device_key,
                                            this,
                                            this
                                        )
                                    } else {
                                        downloader.downloadSeriesFile(
                                            seriesDTO!!,
                                            instance.preference!!.device_key,
                                            this,
                                            this
                                        )
                                    }
                                }
                            }
                            // Mirrors the serial case. The book keeps the parent folder, and the
                            // series item keeps its own full file path.
                            if (file != null && !seriesDTO!!.isDownloaded) {
                                seriesDTO!!.download_time = dateString(Date())
                                if (file.parent != dto!!.file_name) {
                                    dto!!.file_name = file.parent
                                    dto!!.download_time = seriesDTO!!.download_time
                                    if ("free" != dto!!.user_num) mylibraryManager.updateDownloadTimeAndFilePath(
                                        dto!!
                                    )
                                }
                                seriesDTO!!.file_name = file.absolutePath
                                if ("free" != dto!!.user_num) mylibraryManager.updateSeriesDownloadTimeAndFilePath(
                                    seriesDTO!!
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any Throwable, including a NullPointerException from the !! calls, ends only
                    // the current job. raiseException returning true lets the queue go on;
                    // otherwise, or when there is no receive, the run stops.
                    e.printStackTrace()
                    if (receive == null || !receive.raiseException(e)) synchronized(this) { isContinue = false }
                }
                receive?.notifyEnd()
                // Runs after both success and failure, so a failed job is skipped rather than
                // retried.
                jobIndex++ //다음 Job으로 증가
            } else synchronized(this) { if (jobs.isEmpty() || jobIndex >= jobs.size) isContinue = false }
        }
        // The whole list is dropped here, including jobs never started because a failure stopped
        // the run.
        jobs.clear()
        jobIndex = 0
        isRunning = false
        receive?.notifyStop()
    }

    /**
     * Passes download progress to receive. Returns false once isContinue or isRunning is false,
     * which tells the caller that the run is stopping.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        receive?.progress(max, curr)
        return isContinue && isRunning
    }

    /**
     * Stores an expire date reported during a download, but only when it is non-empty. A null dto
     * throws at the !!.
     */
    override fun onReceivedDownloadInfo(dto: DownloadDTO?) {
        if (dto!!.expire_date != null && !dto.expire_date!!.isEmpty()) mylibraryManager.updateExpireDate(
            dto
        )
    }

    override fun onReceivedDownloadInfo(seriesDTO: SeriesDTO?) {
        if (seriesDTO!!.expire_date != null && !seriesDTO.expire_date!!.isEmpty()) mylibraryManager.updateExpireDate(
            seriesDTO
        )
    }

    override fun onReceivedDownloadInfo(seDTO: SerialSplitDTO?) {
        if (seDTO!!.expire_date != null && !seDTO.expire_date!!.isEmpty()) mylibraryManager.updateExpireDate(
            seDTO
        )
    }

    /**
     * The downloader is created from the preference folders. bookFileDownloadLocation is passed as
     * both the first and the third argument.
     */
    init {
        val preference = instance.preference!!
        downloader = BookFileDownloader(
            preference.bookFileDownloadLocation,
            instance.preference!!.bookFileDownloadLocationI,
            instance.preference!!.bookFileDownloadLocation
        )
    }
}
