/*
 * Carries one management job between the SQLite table, ManagementServer and the job it runs. The
 * three flag fields hold "Y"/"N" strings matching the char(1) columns; the Boolean getters and
 * setters convert, and a null flag reads as false.
 */
package com.melveto.hyoyeon.manage

class ManagementDTO {

    var id: Long = 0

    var insert_time: String? = null

    var will_be_time: String? = null

    var schedule_mode = 0

    var system = 0

    var job_id: Long = 0

    /**
     * 0 means no sub_id; ManagementDAO stores it as NULL.
     */
    var sub_id: Long = 0

    var background: String? = null

    var wait_finished: String? = null

    var cancel_all_job: String? = null

    var isSuccess = false

    var errorCode = 0

    var error: String? = null

    val isBackground: Boolean
        get() = "Y" == background

    fun setBackground(background: Boolean) {
        this.background = if (background) "Y" else "N"
    }

    val isWait_finished: Boolean
        get() = "Y" == wait_finished

    fun setWait_finished(wait_finished: Boolean) {
        this.wait_finished = if (wait_finished) "Y" else "N"
    }

    val isCancel_all_job: Boolean
        get() = "Y" == cancel_all_job

    fun setCancel_all_job(cancel_all_job: Boolean) {
        this.cancel_all_job = if (cancel_all_job) "Y" else "N"
    }

    companion object {
        /**
         * Values for system, which ManagementServer uses to pick UploadReadInfo or
         * DownloadReadInfo.
         */
        const val UPLOAD_READINFO = 1
        const val DOWNLOAD_READINFO = 0
        const val SCHEDULE = 1
        const val AS_POSSIBLE = 0
    }
}
