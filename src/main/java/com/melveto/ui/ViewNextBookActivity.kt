package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens the book to continue with: the extras it is given (book, and series or serial, and
 * loadContentState) go on to LoadActivity, which picks the viewer.
 */
class ViewNextBookActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val load = Intent(this, LoadActivity::class.java)
        intent?.extras?.let { load.putExtras(it) }
        startActivity(load)
        finish()
    }
}
