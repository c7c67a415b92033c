/*
 * Shows the reader's font picker and lets the user pick a font, import a .ttf or .otf file, or
 * download and unpack the Kopub font zip. onCreate resolves the current font from preferences,
 * then inflateFontList builds one row per font and checkedFontName marks the selected one. Imports
 * run in CustomFontCopyTask and the download runs on a plain thread. Both report back through
 * postHandler, which clears the list and rebuilds it in the same order. The fontList, font,
 * downDialog and isContinueDownloadKopub fields are shared between the UI thread and those
 * workers.
 */
package com.melveto.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Font
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.RealPathUtil
import com.melveto.bookplayer.databinding.ActivityEpubFontBinding
import com.melveto.bookplayer.databinding.ViewerFontItemBinding
import com.melveto.bookplayer.databinding.ViewerFontKopubInstallBinding
import com.melveto.util.CallbackIndicator
import com.melveto.util.Downloader
import com.melveto.widget.SafeAlertDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.math.roundToInt

class EpubFontActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEpubFontBinding
    private lateinit var fontList: ArrayList<Font>
    /**
     * The font currently marked as selected; loadPreference always leaves it non-null, and later
     * code dereferences it with !!.
     */
    private var font: Font? = null
    /**
     * Created in onCreate on the main thread, so runnables posted from the copy task or download
     * thread run on the UI thread.
     */
    private lateinit var postHandler: Handler
    private lateinit var pref: Preference
    private var downDialog: AlertDialog? = null
    /**
     * Set true when a download starts and cleared by the cancel button or by stopDownloadAndError;
     * KopubDownload returns it on every progress callback.
     */
    private var isContinueDownloadKopub = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpubFontBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pref = BookPlayer.instance.preference!!
        postHandler = Handler()

        loadPreference()

        // These edge views are nullable in the binding, so only layouts that have them close the
        // screen on a tap.
        binding.top?.setOnClickListener { finish() }
        binding.bottom?.setOnClickListener { finish() }
        binding.left?.setOnClickListener { finish() }
        binding.right?.setOnClickListener { finish() }

        binding.viewerFontMenu.backBtn.setOnClickListener {
            // Returns a result code so the caller can reopen the viewer settings screen instead of
            // just closing.
            setResult(ActivityResult.RESULT_LAUNCH_VIEWERSETTING)
            finish()
        }
        binding.viewerFontList.fontInstallGuide.setOnClickListener { v ->
            openCustomFontPopup()
        }

        inflateFontList()
    }

    private fun openCustomFontPopup() {
        SafeAlertDialog(this)
            .setTitle(getString(R.string.fontManualInsert))
            .setMessage(getString(R.string.fontManualInsertDescription))
            .setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm)
            ) { dialog, which -> openDocument() }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, which -> }
            .show()
    }


    private fun openDocument() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        // Request code 18 must match the check in onActivityResult.
        startActivityForResult(intent, 18)
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 18) {
            // A cancelled picker or a missing Uri only shows a toast; nothing is copied.
            if (resultCode != RESULT_OK || data == null || data.data == null) {
                BookPlayer.showToast(
                    this, getString(R.string.disable_import_data_font),
                    Toast.LENGTH_SHORT
                )
            } else {
                CustomFontCopyTask().execute(data.data!!)
            }
        }
    }

    private inner class CustomFontCopyTask : AsyncTask<Uri, Int, String>() {
        private lateinit var progress: ProgressDialog

        protected override fun onPreExecute() {
            progress = ProgressDialog(this@EpubFontActivity)
            progress.setMessage(getString(R.string.importing_file_font))
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progress.max = 100
            progress.show()
            super.onPreExecute()
        }

        /**
         * Returns null on success and an error message otherwise, and onPostExecute branches on
         * that. For example, "a.ttf" is 5 characters long, so substring(1) yields ".ttf" and the
         * copy goes ahead. A bare ".ttf" is only 4 characters and gets the wrong-format message.
         */
        protected override fun doInBackground(vararg uri: Uri): String? {
            val fileName = RealPathUtil.getFileName(this@EpubFontActivity, uri[0])
            val message: String
            if (fileName == null || fileName.length == 0) {
                message = getString(R.string.disable_import_file_font)
            } else {
                // 파일패스 문자 길이가 4자 초과
                if (fileName.length > 4) {
                    val extension = fileName.substring(fileName.length - 4)
                    if (extension.equals(".ttf", ignoreCase = true) || extension.equals(
                            ".otf",
                            ignoreCase = true
                        )
                    ) {
                        val to = File(BookPlayer.instance.appEnvironment!!.externalFontPath2!!)
                        if (!to.exists()) {
                            to.mkdir()
                        }
                        val file = File(to, fileName)
                        try {
                            // Compares canonical paths so that a display name containing path
                            // segments cannot write outside the font folder.
                            if (!isInsideFolder(to, file)) {
                                return getString(R.string.disable_import_file_font)
                            }
                            contentResolver.openInputStream(uri[0]).use { inputStream ->
                                FileOutputStream(file).use { fos ->
                                    val buffer = ByteArray(1024)
                                    var read: Int
                                    val fileSize = RealPathUtil.getFileSize(
                                        this@EpubFontActivity, uri[0]
                                    )
                                    var currentSize: Long = 0
                                    // When the provider reports no size, the bar switches to
                                    // indeterminate and no percentages are published.
                                    if (fileSize <= 0) {
                                        runOnUiThread { progress.isIndeterminate = true }
                                    }
                                    while (inputStream!!.read(buffer).also { read = it } != -1) {
                                        fos.write(buffer, 0, read)
                                        if (fileSize > 0) {
                                            currentSize += read
                                            // With fileSize 2048, the first 1024-byte read
                                            // publishes 100*1024/2048 = 50.
                                            publishProgress(
                                                (100 * currentSize / fileSize).toInt()
                                            )
                                        }
                                    }
                                    fos.flush()
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return e.message
                        }

                        return null
                    }
                    message = getString(R.string.incorrect_extension_font)
                } else {
                    message = getString(R.string.incorrect_file_format_font)
                }
            }
            return message
        }

        protected override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            progress.progress = values[0]!!
        }

        protected override fun onPostExecute(result: String?) {
            progress.dismiss()

            if (result != null) {
                BookPlayer.showToast(this@EpubFontActivity, result, Toast.LENGTH_SHORT)
            } else {
                // The layout is cleared before inflateFontList, because that method only appends
                // rows.
                postHandler.post {
                    binding.viewerFontList.fontListLayout.removeAllViews()
                    fontList = BookPlayer.instance.appEnvironment!!.getFontList(
                        this@EpubFontActivity, if (BookPlayer.instance.epubDocument != null) 3 else 2
                    )
                    inflateFontList()
                    checkedFontName()
                    binding.viewerFontList.fontListLayout.invalidate()
                }
            }
        }
    }

    private fun isInsideFolder(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        // The separator is appended so that a base of "/fonts" does not accept "/fonts2/x.ttf"
        // merely because the strings share a prefix.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    private fun loadPreference() {
        var selectFontName = pref.fontName

        // Loads the font list before any rows exist; inflateFontList later reads it.
        fontList = BookPlayer.instance.appEnvironment!!.getFontList(
            this, if (BookPlayer.instance.epubDocument != null) 3 else 2
        )
        val isCssFamily = BookPlayer.instance.epubDocument != null && pref.isUseCssFontFamily

        if (isCssFamily) {
            // When the epub's own CSS font family is in use, the first list entry is taken as the
            // selection.
            font = fontList[0]
        } else {
            val out = getString(R.string.original_font) // default값 정의용
            // Otherwise the saved file name is matched against each entry, skipping the entry
            // whose display name is the original-font label. If nothing matches, the fallback
            // below applies.
            for (name in fontList) {
                if (name.fontName != out) {
                    if (name.fileName == selectFontName) {
                        font = name
                        break
                    }
                }
            }
        }

        if (font == null) {
            font = BookPlayer.instance.getEpubDefaultFont()
        }
    }


    /**
     * Walks the list's children and shows the check icon only on rows whose text equals the
     * selected font's display name; children that are not LinearLayouts are skipped.
     */
    private fun checkedFontName() {
        val count = binding.viewerFontList.fontListLayout.childCount
        for (i in 0..<count) {
            val ll = binding.viewerFontList.fontListLayout.getChildAt(i) as? LinearLayout ?: continue
            val tv = ll.findViewById<TextView>(R.id.text)
            val iv = ll.findViewById<ImageView>(R.id.checked)
            val fontName = font!!.fontName
            if (iv != null) { // Kopub이 팝업창일 경우 checked 아이콘 없음
                if (tv!!.text == fontName) iv.visibility = View.VISIBLE
                else iv.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Appends one row per font and then, unless the Kopub fonts are already installed, one install
     * row. All three parts of that install row start the same download. It never clears the
     * layout, so callers that rebuild must call removeAllViews first.
     */
    private fun inflateFontList() {
        for (font in fontList) {
            val b = ViewerFontItemBinding.inflate(layoutInflater)
            b.text.text = font.fontName
            binding.viewerFontList.fontListLayout.addView(b.root)
            b.clickLayout.setOnClickListener {
                try {
                    changeFont(font)
                } catch (e: Exception) {
                    // Any exception from changeFont is caught here and shown as a failure toast
                    // naming the font.
                    BookPlayer.showToast(this, font.fontName + "폰트 변경 실패", Toast.LENGTH_SHORT)
                }
            }
        }

        if(!pref.isInstalledKopubFonts){
            val btn = ViewerFontKopubInstallBinding.inflate(layoutInflater)
            binding.viewerFontList.fontListLayout.addView(btn.root)
            btn.kopubFontInstallLayout.setOnClickListener{
                installKopubFont()
            }
            btn.kopubInstallBtn.setOnClickListener{
                installKopubFont()
            }
            btn.downloadBtn.setOnClickListener{
                installKopubFont()
            }
        }
        checkedFontName()
    }

    private fun changeFont(selectFont: Font) {
        font = selectFont
        // With an epub open, choosing the original-font entry turns CSS font-family use on, and
        // any other choice turns it off.
        if (BookPlayer.instance.epubDocument != null) pref.isUseCssFontFamily = (selectFont.fontName == getString(R.string.original_font))
        // The preference stores the file name, not the display name, which is what loadPreference
        // matches against.
        pref.fontName = font!!.fileName
        pref.save()
        checkedFontName()
        viewerRefresh()
    }

    private fun viewerRefresh() {
        // Returns without doing anything when no epub viewer activity is running.
        val viewer = BookPlayer.instance.epub30ViewerActivity ?: return  // epub
        val epubDocument = BookPlayer.instance.epubDocument
        if (epubDocument != null) {
            // The font file is loaded into the document before changeFont refers to it by file
            // name.
            epubDocument.loadFont(
                font!!.fileName!!, BookPlayer.instance.getFontFilePath(
                    font!!.fileName!!
                )!!
            )
            epubDocument.changeFont(
                font!!.fileName!!,
                pref.fontSize!!,
                pref.minLineHeight!!,
                pref.isUseCssFontFamily,
                !pref.isMustUseOnlyThisFont
            )
            viewer.settingChanged()
        }
    }

    /**
     * Progress callback for Downloader; for example, curr 512 of max 2048 shows 25. The dialog
     * update is posted to the UI thread, and the message is skipped when max is not positive.
     */
    private inner class KopubDownload : CallbackIndicator {
        override fun setIndicator(max: Long, curr: Long): Boolean {
            if (downDialog != null && max > 0) {
                postHandler.post {
                    val per =
                        (curr.toFloat() / max.toFloat() * 100).roundToInt()
                    downDialog!!.setMessage(
                        String.format(getString(R.string.downloading_progress), per)
                    )
                }
            }
            // Returns the current continue flag, which the dialog's cancel button sets to false.
            return isContinueDownloadKopub
        }

    }

    private fun installKopubFont() {
        // A second tap while a download is running is ignored, since the flag stays true until
        // cancel is pressed or the download fails.
        if (isContinueDownloadKopub) return

        if (BookPlayer.instance.isConnectedNetwork()) {
            // The dialog's only button is labelled cancel and just clears the flag. It is made
            // non-cancelable so back presses and outside taps cannot dismiss it.
            downDialog = SafeAlertDialog(this)
                .setTitle(getString(R.string.kopubFontDownload))
                .setMessage(getString(R.string.downloading_progress0))
                .setPositiveButton(
                    getString(R.string.cancel)
                ) { dialog, which -> isContinueDownloadKopub = false }.create()
                .alertDialog
            downDialog!!.show()
            downDialog!!.setCancelable(false)
            downDialog!!.setCanceledOnTouchOutside(false)
            isContinueDownloadKopub = true
            val downloadThread = object : Thread() {
                override fun run() {
                    // The zip is saved in the app's external downloads directory; the extracted
                    // fonts go to filesDir.
                    val path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    val kopubZipFile = File(path, "KOPUB_TTF_FONTS.zip")
                    var downloader: Downloader? = null
                    try {
                        downloader = Downloader(
                            "https://downloads.example/files/KOPUB_TTF_FONTS.zip",
                            kopubZipFile, KopubDownload()
                        )
                        downloader.connect()
                        if (downloader.download()) {
                            if (kopubZipFile.exists()) {
                                zipFileExtractFont(kopubZipFile)
                                // The installed flag is saved only after extraction, so the
                                // install row keeps appearing until a zip has been unpacked.
                                pref.isInstalledKopubFonts = true
                                pref.save()
                            }
                        }
                    } catch (e: Exception) {
                        // 첫 번째 주소 실패 시 예비 주소로 재시도
                        downloader?.disconnect()
                        downloader = null
                        try {
                            downloader = Downloader(
                                "https://mirror.example/fonts/KOPUB_TTF_FONTS.zip",
                                kopubZipFile, KopubDownload()
                            )
                            downloader.connect()
                            if (downloader.download()) {
                                // 다운로드 완료
                                if (kopubZipFile.exists()) {
                                    zipFileExtractFont(kopubZipFile)  // zip 압축 풀기
                                    pref.isInstalledKopubFonts = true
                                    pref.save()
                                }
                            }
                        } catch (e2: Exception) {
                            // Only a failure at the second address reaches the error path; it
                            // resets the flag, closes the dialog and shows a toast.
                            stopDownloadAndError(e2)
                        }
                    } finally {
                        // Runs whichever way the attempts end, disconnecting the last Downloader
                        // that was created.
                        downloader?.disconnect()
                    }
                }
            }
            downloadThread.start()
        } else {
            BookPlayer.showToast(this, getString(R.string.network_is_disconnected), Toast.LENGTH_SHORT)
        }
    }

    private fun stopDownloadAndError(e: Throwable?) {
        // Runs on the UI thread because it is called from the download thread.
        postHandler.post {
            isContinueDownloadKopub = false
            downDialog!!.dismiss()
            BookPlayer.showToast(this, getString(R.string.kopubDownloadFail), Toast.LENGTH_SHORT)
        }
    }

    /**
     * zip 압축 풀기
     */
    private fun zipFileExtractFont(zipFile: File) {
        // Called on the download thread, so only the dialog changes are posted. Hiding the cancel
        // button stops a cancel during extraction.
        postHandler.post {
            downDialog!!.setTitle(getString(R.string.kopubFontDownload))
            downDialog!!.setMessage(getString(R.string.font_install))
            val positiveButton = downDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.visibility = View.GONE
        }

        // Extraction runs on the calling thread; the zip is deleted afterwards, and then the list
        // rebuild is posted.
        writeZipEntry(zipFile)
        zipFile.delete()
        postHandler.post {
            downDialog!!.dismiss()
            binding.viewerFontList.fontListLayout.removeAllViews()
            fontList = BookPlayer.instance.appEnvironment!!.getFontList(
                this@EpubFontActivity, if (BookPlayer.instance.epubDocument != null) 3 else 2
            )
            inflateFontList()
            checkedFontName()
            binding.viewerFontList.fontListLayout.invalidate()
        }
    }

    /**
     * Writes every non-directory entry into filesDir under the entry's own name. Closing the
     * ZipInputStream in finally also closes the underlying FileInputStream.
     */
    private fun writeZipEntry(zipFile: File) {
        val fis = FileInputStream(zipFile)
        val zis = ZipInputStream(fis)
        try {
            var entry: ZipEntry
            while (true) {
                entry = zis.nextEntry ?: break
                if (!entry.isDirectory) {
                    val fileName: String = entry.name
                    extractFontFile(zis, fileName)
                }
            }
        } finally {
            zis.close()
        }
    }

    /**
     * 압축 해제 폰트 파일 복사
     */
    private fun extractFontFile(ins: InputStream, dest: String) {
        // An existing file is rewritten only when its length differs from what ins.available()
        // reports; a missing file is always written.
        val existedFile = File(filesDir, dest)
        var fileOut: FileOutputStream? = null
        try {
            if (existedFile.exists()) {
                val length: Long = existedFile.length()
                if (length != ins.available().toLong()) {
                    fileOut = openFileOutput(dest, 0) // Context.MODE_PRIVATE
                }
            } else {
                fileOut = openFileOutput(dest, 0) // Context.MODE_PRIVATE
            }
            if (fileOut != null) {
                val buf = ByteArray(1024)
                var len: Int
                // On a ZipInputStream, read returns -1 at the end of the current entry, so only
                // that entry's bytes are copied.
                while (ins.read(buf, 0, 1024).also { len = it } != -1) {
                    fileOut.write(buf, 0, len)
                }
                fileOut.flush()
            }
        } finally {
            // Only the output stream is closed here; the zip stream stays open for the next entry.
            fileOut?.close()
        }
    }
}
