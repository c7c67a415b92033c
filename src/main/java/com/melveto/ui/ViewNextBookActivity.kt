package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.ui.control.ListItemParcelable

/**
 * Opens the book to continue with: the extras it is given (book, and series or serial, and
 * loadContentState) go on to LoadActivity, which picks the viewer. A volume not downloaded yet
 * (one just ordered) goes to DownloadActivity first, marked for viewing, which comes back here
 * once it is downloaded.
 */
class ViewNextBookActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serial = intent?.getParcelableExtra<SerialSplitDTO>("serial")
        val series = intent?.getParcelableExtra<SeriesDTO>("series")
        val book = intent?.getParcelableExtra<DownloadDTO>("book")
        val download = Intent(this, DownloadActivity::class.java)
        if (serial != null && !serial.isDownloaded) {
            serial.view_yn = "Y"
            download.putExtra("is_serial", true).putParcelableArrayListExtra("list", arrayListOf(serial))
        } else if (serial == null && series != null && !series.isDownloaded) {
            series.view_yn = "Y"
            download.putParcelableArrayListExtra("list", arrayListOf<ListItemParcelable>(series))
        } else if (serial == null && series == null && book != null && !book.isDownloaded) {
            book.view_yn = "Y"
            download.putParcelableArrayListExtra("list", arrayListOf<ListItemParcelable>(book))
        } else {
            val load = Intent(this, LoadActivity::class.java)
            intent?.extras?.let { load.putExtras(it) }
            startActivity(load)
            finish()
            return
        }
        startActivity(download)
        finish()
    }
}
