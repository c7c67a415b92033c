/*
 * Lets the user browse folders on external storage in a list, go up through a ".." entry or down
 * into directories, and import a tapped EPUB file into the library. onCreate takes the starting
 * folder from the "path" extra, and initFileList refills the shared fileList that the adapter
 * displays. Each navigation step therefore changes currPath, rebuilds fileList and then calls
 * notifyDataSetChanged. Importing builds a DownloadDTO from the EPUB metadata, hands it to the
 * library manager and writes a cover JPEG. importFailed, set by insertUserFile, tells the click
 * handlers whether to close the activity.
 */
package com.melveto.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.databinding.ActivityUserfileInputBinding
import com.melveto.epub.EpubZipReader
import com.melveto.mylibrary.dto.DownloadDTO

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.Collections
import java.util.Date
import java.util.Locale

class UserFileInputActivity : AppCompatActivity(), AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {
    private lateinit var binding: ActivityUserfileInputBinding

    /**
     * Stays null when the "path" extra is missing or empty; initFileList then falls back to the
     * external storage root, or to an empty list when no media is mounted.
     */
    private var currPath: File? = null
    /**
     * The adapter is given this same list instance, so it is refilled in place and never replaced.
     */
    private lateinit var fileList: ArrayList<String>

    private lateinit var adapter: FileListAdapter

    /**
     * Reset at the start of every insertUserFile call and read right after it by both click
     * handlers.
     */
    private var importFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUserfileInputBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fileList = ArrayList()

        // intent 에 전달된 경로를 현재 경로로 사용
        val mfPath = intent.getStringExtra("path")
        if (!mfPath.isNullOrEmpty()) {
            currPath = File(mfPath)
        }

        // 해당 폴더내에 파일 목록을 조사한다.
        initFileList()

        // file adapter 생성
        adapter = FileListAdapter(this, android.R.layout.simple_list_item_1, fileList)
        binding.fileList.adapter = adapter
        binding.fileList.onItemClickListener = this
        binding.fileList.onItemLongClickListener = this
    }

    /**
     * Only paths ending in ".epub" are handled; any other path returns with importFailed still
     * false. The book number is the file name without its extension, cut to 9 characters, so
     * "/sdcard/Books/abcdefghijkl.epub" gives "abcdefghi". That value becomes book_num, the title
     * prefix and the cover file name.
     */
    private fun insertUserFile(filePath: String){
        importFailed = false
        if(filePath.endsWith(".epub")){
            var endPos = filePath.lastIndexOf(".epub")
            var startPos = filePath.lastIndexOf('/')

            var bookNum: String

            if(startPos != -1) bookNum = filePath.substring(startPos + 1, endPos)
            else bookNum = filePath.substring(0, endPos)

            if(bookNum.length > 9){
                bookNum = bookNum.substring(0, 9)
            }

            var epubReader: EpubZipReader? = null
            try{
                epubReader = EpubZipReader(filePath)

                var dto = DownloadDTO()
                dto.service_type = 12
                dto.user_num = "userbook"
                dto.book_num = bookNum
                dto.split_num = "00"
                dto.file_type = "U"
                dto.title = bookNum + '/' + epubReader.title
                dto.author = epubReader.creator
                dto.publisher = epubReader.publisher
                dto.download_time = BookPlayer.dateString(Date())
                dto.file_name = filePath
                dto.download_yn = "Y"

                var list = ArrayList<DownloadDTO>()
                list.add(dto)
                // A `!!` on a null manager throws inside the try, so it is reported like any other
                // import error.
                BookPlayer.getInstance().myLibraryManager!!.addMyLibrary(list)
                BookPlayer.getInstance().myLibraryManager!!.updateDownloadTimeAndFilePath(dto)

                // Cover errors are only printed, so a book registered without a cover still counts
                // as imported.
                try {
                    saveCoverImage(bookNum, epubReader)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }catch (error: Exception){
                error.printStackTrace()
                importFailed = true
                errorAndContinue(this, error)
            }finally {
                epubReader?.close()
            }
        }
    }

    /**
     * Writes "<bookNum>.jpg" into the default book image folder. The EPUB's cover entry is copied
     * byte for byte when the reader reports a cover path and can open it. Otherwise a text cover
     * is drawn instead.
     */
    @Throws(IOException::class)
    private fun saveCoverImage(bookNum: String, epubReader: EpubZipReader){
        var destinationDir = BookPlayer.getInstance().appEnvironment!!.defaultBookImgPath
        var decodedFile = File(destinationDir, bookNum + ".jpg")
        var imagePath = epubReader.coverImage
        if (imagePath == null) {
            saveTextCoverImage(bookNum, epubReader.title, decodedFile)
        } else {
            var istream = epubReader.readFile(imagePath)

            if(istream == null){
                saveTextCoverImage(bookNum, epubReader.title, decodedFile)
            } else {
                istream.use { input ->
                    FileOutputStream(
                        decodedFile
                    ).use { output ->
                        val buffer = ByteArray(1024)
                        var size = 0
                        // Copies in 1024-byte chunks until read returns -1.
                        while (input.read(buffer, 0, buffer.size).also { size = it } != -1) output.write(
                            buffer,
                            0,
                            size
                        )
                        output.flush()
                    }
                }
            }
        }
    }

    /**
     * Draws a 150x220 white image with 20px black text and saves it as a JPEG at quality 80,
     * deleting any existing file first. The bitmap is recycled in finally even when the write
     * throws.
     */
    @Throws(IOException::class)
    private fun saveTextCoverImage(bookNum: String, title: String?, decodedFile: File) {
        val w = 150
        val h = 220
        val bitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        canvas.drawColor(Color.WHITE)
        val p = Paint()
        p.setColor(Color.BLACK)
        p.setAntiAlias(true)
        p.setTextSize(20f)
        // The book number starts at y 60, and the title starts at the y value returned. A one-line
        // book number returns 80.
        val starty = drawTextCenter(canvas, p, Rect(0, 60, w, h), bookNum)
        drawTextCenter(canvas, p, Rect(0, starty, w, h), title)
        try {
            if (decodedFile.exists()) decodedFile.delete()
            FileOutputStream(decodedFile).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) }
        } finally {
            bitmap.recycle()
        }
    }

    // 가운데 정렬로 텍스트를 그리고, 폭을 넘으면 여러 줄로 나눈다. 다음 줄의 y 위치를 반환한다.
    private fun drawTextCenter(canvas: Canvas, p: Paint, r: Rect, text: String?): Int {
        // Characters are added to a line while their summed width stays below the rectangle width.
        // With 20px characters and width 150, seven characters (140px) fit, the eighth would reach
        // 160, so characters 0..6 are drawn at x=(150-140)/2=5. The next line starts at character
        // 7, and each line moves y down by the text size.
        var starty = r.top
        val textWidth = p.measureText(text)
        if (textWidth > r.width()) {
            val widths = FloatArray(text!!.length)
            p.getTextWidths(text, 0, text.length, widths)
            val length = text.length
            var st = 0
            var l = 0
            while (st < length) {
                var sumW = 0f
                l = st
                while (l < length) {
                    if (!(widths[l] + sumW < r.width())) {
                        canvas.drawText(text, st, l, (r.width() - sumW) / 2, starty.toFloat(), p)
                        starty += p.textSize.toInt()
                        break
                    }
                    sumW += widths[l]
                    l++
                }
                // The remaining characters fit within the width, so they are drawn as the last
                // line.
                if (l == length) {
                    canvas.drawText(text, st, length, (r.width() - sumW) / 2, starty.toFloat(), p)
                    starty += p.textSize.toInt()
                }
                st = l
            }
        } else {
            canvas.drawText(text!!, (r.width() - textWidth) / 2, starty.toFloat(), p)
            starty += p.textSize.toInt()
        }
        return starty
    }

    /**
     * Returns with an empty list when no media is mounted or when list() yields null. ".." is
     * added before sorting, so it lands wherever the case-insensitive order puts it, not
     * necessarily first.
     */
    private fun initFileList() {
        fileList.clear()

        // SD카드가 있을 경우 카드 디렉토리 사용, 없을 경우 빈 파일목록 사용.
        if (currPath == null) {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) currPath = Environment.getExternalStorageDirectory()
            else {
                return  // 카드가 없으면 빈 파일목록 사용.
            }
        }
        binding.path.text = currPath!!.absolutePath
        // 파일 객체를 배열로 읽어오기
        val fList = currPath!!.list() ?: return

        // 파일객체를 문자열 배열로 변경
        fileList.add("..") // 상위 폴더 추가
        for (str in fList) {
            fileList.add(str)
        }
        sortFileName(fileList)
    }

    /**
     * Returns the current folder with result code 3 and action "file", the same result shape that
     * onItemLongClick sends for an item.
     */
    private fun selectFolder() {
        // 시스템에게 전달할 intent 객체 생성
        val intent = Intent()
        intent.action = "file"
        // intent 안에는 선택된 폴더 결과만 전달. 경로 정보는 문자열이다.
        intent.putExtra("file", currPath!!.absolutePath)
        // 결과를 전달하고 Acitivity 종료.
        setResult(3, intent)
        finish()
    }

    /**
     * Shows fileList entries by position and reuses convertView when one is passed in.
     */
    private inner class FileListAdapter(
        context: Context,
        textViewResourceId: Int,
        objects: ArrayList<String>
    ) : ArrayAdapter<String>(
        context, textViewResourceId, objects
    ) {
        private val li: LayoutInflater
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v: View
            if (convertView != null) {
                v = convertView
            } else {
                v = li.inflate(android.R.layout.simple_list_item_1, null)
            }
            val tv: TextView = v.findViewById<View>(android.R.id.text1) as TextView
            tv.text = fileList[position]
            return v
        }

        init {
            li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    /**
     * Ok passes the typed name to createNewFile; Cancel only closes the dialog.
     */
    private fun openNewFileInputDialog() {
        val alertDlg = AlertDialog.Builder(this)
        alertDlg.setTitle("파일생성")
        alertDlg.setMessage("새롭게 만들 파일 이름을 입력해 주세요.")
        val ed = EditText(this)
        alertDlg.setView(ed)
        alertDlg.setPositiveButton("Ok"){ _, _ ->
                createNewFile(ed.text.toString())
        }
        alertDlg.setNegativeButton("Cancel") { _, _ ->
        }
        alertDlg.show()
    }

    /**
     * Creates an empty file in the current folder if the name is new, then refreshes the list.
     * Failures such as an IOException are shown in the error dialog instead of crashing.
     */
    private fun createNewFile(fi: String) {
        try {
            val newFile = File(currPath, fi)
            if (!newFile.exists()) newFile.createNewFile()
            initFileList()
            adapter.notifyDataSetChanged()
        } catch (t: Throwable) {
            errorAndContinue(this, t)
        }
    }

    /**
     * At the filesystem root parentFile is null, so currPath becomes null and initFileList resets
     * the view to the external storage root. Tapping any non-directory runs the import and closes
     * the activity unless the import failed.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = fileList[position]
        val tmpPath: File?
        if (".." == item) { // 부모 디렉토리
            tmpPath = currPath!!.parentFile
        } else {
            tmpPath = File(currPath, item)
            if (!tmpPath.isDirectory) {
                val mfPath = tmpPath.absolutePath

                insertUserFile(mfPath)
                // Stays open after a failure so the error dialog remains visible and another file
                // can be chosen.
                if (importFailed) return

                finish()
                return
            }
        }
        currPath = tmpPath
        initFileList()
        adapter.notifyDataSetChanged()
    }

    /**
     * ".." behaves as on a tap. Any other entry, file or directory, is returned to the caller with
     * result code 3. A file is first passed to the import.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int,
        id: Long): Boolean {
        val item = fileList[position]
        if (".." == item) { // 부모 디렉토리
            currPath = currPath!!.parentFile
            initFileList()
            adapter.notifyDataSetChanged()
            return true
        }
        val tmpPath = File(currPath, item)
        // A chosen EPUB goes into the library before it is handed back.
        if (tmpPath.isFile) insertUserFile(tmpPath.absolutePath)
        // isFile is checked again so that a directory is never held back by an importFailed value
        // left over from an earlier failed import.
        if (tmpPath.isFile && importFailed) return true
        val intent = Intent()
        intent.action = "file"
        intent.putExtra("file", tmpPath.absolutePath)
        setResult(3, intent) // select
        finish()
        return true
    }

    /**
     * Compares names case-insensitively by upper-casing both in the default locale; one shared
     * instance is used for sorting.
     */
    class FileComparator : Comparator<String> {
        override fun compare(lhs: String, rhs: String): Int {
            val ff1 = lhs.uppercase(Locale.getDefault())
            val ff2 = rhs.uppercase(Locale.getDefault())
            return ff1.compareTo(ff2)
        }

        companion object {
            val instance: FileComparator = FileComparator()
        }
    }

    companion object {
        fun sortFileName(fileList: ArrayList<String>) {
            Collections.sort(fileList, FileComparator.instance)
        }

        /**
         * Prints the throwable's stack trace into a buffer and shows it as the dialog message. ctx
         * must not be null. The OK button does nothing, so the caller carries on after the dialog.
         */
        fun errorAndContinue(ctx: Context?, t: Throwable) {
            val baos = ByteArrayOutputStream(200)
            val ps = PrintStream(baos)
            t.printStackTrace(ps)
            val alertDlg = AlertDialog.Builder(ctx!!)
            alertDlg.setTitle("App 에러 발생")
            try {
                alertDlg.setMessage(baos.toString("utf-8"))
            } catch (ignore: UnsupportedEncodingException) {
            }
            alertDlg.setPositiveButton("확인") { dialog, which ->
            }
            alertDlg.show()
        }
    }
}
