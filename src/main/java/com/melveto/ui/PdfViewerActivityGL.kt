package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The PDF viewer LoadActivity and SearchActivity start. It hands its extras (book, serial, series,
 * loadContentState, search) on to PdfViewerActivity, the bitmap PDF viewer that reads the same
 * extras, and closes itself.
 */
class PdfViewerActivityGL : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewer = Intent(this, PdfViewerActivity::class.java)
        intent?.extras?.let { viewer.putExtras(it) }
        startActivity(viewer)
        finish()
    }
}
