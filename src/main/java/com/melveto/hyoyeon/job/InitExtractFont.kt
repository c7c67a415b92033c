/*
 * Copies three bundled font assets into the app's private files directory under .ttf names, using
 * the BookPlayer instance as the Context. doProcess copies them in a fixed order, so an exception
 * from one font stops the fonts after it from being copied.
 */
package com.melveto.hyoyeon.job

import android.content.Context
import com.melveto.bookplayer.BookPlayer
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class InitExtractFont {
    val name = "InitExtractFont"
    /**
     * Any InitExtractFont equals any other, and also equals the plain string "InitExtractFont", so
     * hashCode uses that string's hash to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is InitExtractFont || name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    @Throws(Exception::class)
    fun doProcess() {
        extractFontFile("NanumGothic.png", "NanumGothic.ttf")
        extractFontFile("NanumMyeongjo.png", "NanumMyeongjo.ttf")
        extractFontFile("KoPubDotumMedium.png", "KoPubDotumMedium.ttf")
    }

    // Copies the asset to the files directory when missing or when its size differs.
    @Throws(Exception::class)
    private fun extractFontFile(src: String, dest: String) {
        val ctx: Context = BookPlayer.instance
        val filesDir = ctx.filesDir
        val font = File(filesDir, dest)
        var inS: InputStream = ctx.assets.open(src)
        var fos: FileOutputStream? = null
        try {
        var length = font.length()
        if (font.exists()) {
            // The file's byte length is compared with what available() reports for the freshly
            // opened asset; a match leaves fos null and skips the copy.
            if (length != inS.available().toLong()) {
                // Opening without MODE_APPEND replaces the old contents instead of adding to them.
                fos = ctx.openFileOutput(dest, Context.MODE_PRIVATE)
            }
        } else {
            fos = ctx.openFileOutput(dest, Context.MODE_PRIVATE)
        }
        if (fos != null) {
            val buf = ByteArray(1024)
            while (true) {
                length = inS.read(buf, 0, 1024).toLong()
                if (length == -1L) {
                    break
                }
                fos.write(buf, 0, length.toInt())
            }
            fos.flush()
        }
        } finally {
        inS.close()
        if (fos != null) {
            fos.close()
        }
        }
    }
}
