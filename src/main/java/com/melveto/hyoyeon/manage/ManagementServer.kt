/*
 * Runs stored management jobs one at a time on a background thread named management. Jobs are
 * loaded from ManagementDAO at construction and added through addManageJob, which persists them
 * first. The worker takes the head of the in-memory queue under this object's monitor, waiting
 * there while the queue is empty. runManagement, stopManagement and addManageJob wake it with
 * notifyAll.
 */
package com.melveto.hyoyeon.manage

import android.content.Context
import com.melveto.bookplayer.Preference

class ManagementServer(ctx: Context, pref: Preference) : Runnable {

    @Volatile
    private var thread: Thread? = null
    private var inProgress: ManagementDTO? = null
    private var isContinue = false
    private var isRunning = false
    private val dao = ManagementDAO(ctx, null)
    private val list = ArrayList<ManagementDTO>()
    private val pre: Preference = pref

    /**
     * Loads persisted jobs before starting, so the worker finds them already queued.
     */
    init {
        this.loading()
        this.startManagement()
    }

    private fun startManagement() {
        // If an earlier worker is still running but was told to stop, it gets up to one second to
        // finish and is then interrupted.
        if (isRunning && !isContinue) {
            if (thread != null) {
                try {
                    thread!!.join(1000)
                    thread!!.interrupt()
                } catch (ignored: InterruptedException) {
                    return
                }
            }
        }
        // Starts a worker only when the preference enables syncing and isContinue shows none is
        // active, so two are not started.
        if (pre.isUseSyncReadInfo && !isContinue) {
            isContinue = true
            thread = Thread(this, "management")
            thread!!.start()
        }
    }

    @Synchronized
    fun runManagement() {
        if (list.isEmpty()) {
            this.loading()
        }
        startManagement()
        (this as Object).notifyAll()
    }

    @Synchronized
    fun stopManagement() {
        isContinue = false
        (this as Object).notifyAll()
    }

    @Synchronized
    fun addManageJob(dto: ManagementDTO?) {
        if (dto != null && !dao.exists(dto.system, dto.job_id, dto.sub_id)) {
            dao.insert(dto)
            list.add(dto)
        }
        startManagement()
        (this as Object).notifyAll()
    }

    private fun loading() {
        val list = dao.selectList()
        if (list != null) {
            val running = inProgress
            // Skips the job now running, so reloading while it runs does not queue it twice.
            this.list.addAll(list.filter { running == null || it.id != running.id })
        }
    }

    override fun run() {
        isRunning = true
        // The thread identity check lets startManagement retire this worker by replacing thread.
        while (isContinue && thread === Thread.currentThread()) {
            var dto: ManagementDTO? = null
            synchronized(this) {
                if (list.isEmpty()) {
                    try {
                        (this as Object).wait()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                        if (thread === Thread.currentThread()) {
                            isContinue = false
                        }
                        return
                    }
                } else {
                    // Recorded as inProgress so loading excludes it until it finishes.
                    dto = list.removeAt(0)
                    inProgress = dto
                }
            }
            if (dto != null) {
                when (dto!!.system) {
                    ManagementDTO.DOWNLOAD_READINFO -> {
                        val downloadReadInfo = DownloadReadInfo(dto!!.job_id, dto!!.sub_id)
                        downloadReadInfo.process()
                        // Only a successful job is deleted; a failed one stays in the table and is
                        // queued again on the next loading.
                        if (downloadReadInfo.isSuccess) {
                            dao.delete(dto!!.id)
                        }
                    }
                    ManagementDTO.UPLOAD_READINFO -> {
                        val uploadReadInfo = UploadReadInfo(dto!!.job_id, dto!!.sub_id)
                        uploadReadInfo.process()
                        if (uploadReadInfo.isSuccess) {
                            dao.delete(dto!!.id)
                        }
                    }
                }
                synchronized(this) {
                    inProgress = null
                }
            }
        }
        // Only the current worker clears isRunning, so a retired thread cannot reset a newer
        // worker's state.
        if (thread === Thread.currentThread()) {
            isRunning = false
        }
    }

}
