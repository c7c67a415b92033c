/*
 * Lets the user choose which screen the app opens on, with a check mark next to one of five
 * options. Each option's click handler passes its INIT_SET_ code to changeCheckBox, which updates
 * the marks and saves the choice to the shared preference immediately. The OK button records that
 * the setting was made, saves again and returns RESULT_OK. Back is ignored, so OK is the only way
 * out.
 */
package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.databinding.ActivityMainSelectBinding

class InitMainSelectActivity: AppCompatActivity() {

    /**
     * Codes stored in pref.initMainPage, one for each option row.
     */
    companion object {
        const val INIT_SET_BOOKSHELF = 1
        const val INIT_SET_MELVETO = 2
        const val INIT_SET_WEBSTORY = 3
        const val INIT_SET_WEBTOON = 4
        const val INIT_SET_LIBRARY = 5
    }

    /**
     * Read when the activity object is constructed, so the BookPlayer preference must already
     * exist, or construction fails on the non-null assertion.
     */
    private val pref = BookPlayer.getInstance().preference!!
    private lateinit var binding: ActivityMainSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.initSetBookshelf.setOnClickListener {
            changeCheckBox(INIT_SET_BOOKSHELF)
        }

        binding.initSetMelveto.setOnClickListener {
            changeCheckBox(INIT_SET_MELVETO)
        }

        binding.initSetWebstory.setOnClickListener {
            changeCheckBox(INIT_SET_WEBSTORY)
        }

        binding.initSetWebtoon.setOnClickListener {
            changeCheckBox(INIT_SET_WEBTOON)
        }

        binding.initSetLibrary.setOnClickListener {
            changeCheckBox(INIT_SET_LIBRARY)
        }

        binding.initSetOkbtn.setOnClickListener {
            // The selection was already saved by changeCheckBox; this only records that the
            // setting step has been completed.
            pref.isCheckedMainPageSetting = true
            pref.save()

            setResult(RESULT_OK, Intent())
            finish()
        }

        // Shows the stored choice on open, which also writes the same value back.
        changeCheckBox(pref.initMainPage)
    }

    /**
     * Hides every mark first, then shows only the one matching i. A code outside 1 to 5 leaves all
     * marks hidden and saves nothing.
     */
    private fun changeCheckBox(i: Int) {
        binding.initSetBookshelfCheckbox.visibility = View.INVISIBLE
        binding.initSetMelvetoCheckbox.visibility = View.INVISIBLE
        binding.initSetWebstoryCheckbox.visibility = View.INVISIBLE
        binding.initSetWebtoonCheckbox.visibility = View.INVISIBLE
        binding.initSetLibraryCheckbox.visibility = View.INVISIBLE

        if (i == INIT_SET_BOOKSHELF) {
            binding.initSetBookshelfCheckbox.visibility = View.VISIBLE
            pref.initMainPage = INIT_SET_BOOKSHELF
            pref.save()
        } else if (i == INIT_SET_MELVETO) {
            binding.initSetMelvetoCheckbox.visibility = View.VISIBLE
            pref.initMainPage = INIT_SET_MELVETO
            pref.save()
        } else if (i == INIT_SET_WEBSTORY) {
            binding.initSetWebstoryCheckbox.visibility = View.VISIBLE
            pref.initMainPage = INIT_SET_WEBSTORY
            pref.save()
        } else if (i == INIT_SET_WEBTOON) {
            binding.initSetWebtoonCheckbox.visibility = View.VISIBLE
            pref.initMainPage = INIT_SET_WEBTOON
            pref.save()
        } else if (i == INIT_SET_LIBRARY) {
            binding.initSetLibraryCheckbox.visibility = View.VISIBLE
            pref.initMainPage = INIT_SET_LIBRARY
            pref.save()
        }
    }

    override fun onBackPressed() {
        // 한번 선택하기 전까지는 막는다.
    }
}
