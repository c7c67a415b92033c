/*
 * Brings the stored preferences and book folders into a usable state. doProcess reads the
 * BookPlayer singleton's preference and environment. It fills in a device key and the two download
 * locations when they are empty, saving after each change, then creates the image and bookshelf
 * folders. When no external SD card data directory exists, both download locations are set back to
 * the default bookshelf paths.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.BookPlayer
import java.io.File
import java.util.UUID

class PreInit {
    val name: String = "PreInit"

    /**
     * Any PreInit instance counts as equal, and so does the string "PreInit" passed as other;
     * hashCode uses the same name, so the hashes agree.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is PreInit || name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    @Throws(Exception::class)
    fun doProcess() {
        val app = BookPlayer.instance
        val pref = app!!.preference

        // Generating a new key also sets isDownloadFreeBook to false in the same save.
        if (pref!!.device_key == null || pref.device_key!!.isEmpty()) {
            pref.device_key = UUID.randomUUID().toString()
            pref.isDownloadFreeBook = false
            pref.save()
        }

        val env = app.appEnvironment

        // set default book file download location
        var location = pref.bookFileDownloadLocation
        if (location!!.isEmpty()) {
            pref.bookFileDownloadLocation = env!!.defaultBookshelfPath
            pref.save()
        }
        location = pref.bookFileDownloadLocationI
        if (location!!.isEmpty()) {
            pref.bookFileDownloadLocationI = env!!.defaultBookshelfPathI
            pref.save()
        }

        var file: File = File(env!!.defaultBookImgPath!!)
        // mkdir creates only the last folder, so each parent path must already exist.
        if (!file.exists()) file.mkdir()
        file = File(env.defaultBookshelfPath!!)
        if (!file.exists()) file.mkdir()

        // create bookshelf folder of external sd card
        if (env.extSdCardDataDir != null) {
            file = File(env.sdCardBookshelfPath!!)
            if (!file.exists()) file.mkdir()
        } else {
            if (pref.bookFileDownloadLocation != env.defaultBookshelfPath) {
                pref.bookFileDownloadLocation = env.defaultBookshelfPath
                pref.save()
            }
            if (pref.bookFileDownloadLocationI != env.defaultBookshelfPathI) {
                pref.bookFileDownloadLocationI = env.defaultBookshelfPathI
                pref.save()
            }
        }
    }
}
