/*
 * Lets the user choose what each of the reader's two info slots shows, writing each choice
 * straight into the shared Preference object. Taps on option rows go through setLeft or setRight,
 * which save only real changes, raise a shared flag and redraw the check marks. refreshChecks
 * always reads the stored values back, so the marks follow the preferences rather than the clicks.
 * Every way of leaving ends in close, which reports a result only when something changed.
 */
package com.melveto.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityEpubAddInfoBinding

/**
 * Chooses what the viewer's left and right info areas show (Preference.viewerAddInfoLeft/Right:
 * 1 chapter name, 2 page, 3 current time, 4 none). Returns RESULT_ADD_INFO_CHANGED (13) when
 * either changed.
 */
class EpubAddInfoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEpubAddInfoBinding
    private lateinit var pref: Preference
    /**
     * Set by any saved change and never cleared, so choosing a new value and then the original one
     * still reports a change.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpubAddInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! throws if the preference object has not been loaded yet.
        pref = BookPlayer.instance.preference!!

        val left = binding.vsettingAddInfoSubLeft
        val right = binding.vsettingAddInfoSubRight
        left.chapterNameLeft.setOnClickListener { setLeft(BookPlayer.ADD_INFO_CHAPTER) }
        left.pageInfoLeft.setOnClickListener { setLeft(BookPlayer.ADD_INFO_PAGE) }
        left.currentTimeLeft.setOnClickListener { setLeft(BookPlayer.ADD_INFO_TIME) }
        left.invisibleLeft.setOnClickListener { setLeft(BookPlayer.ADD_INFO_NONE) }
        right.chapterNameRight.setOnClickListener { setRight(BookPlayer.ADD_INFO_CHAPTER) }
        right.pageInfoRight.setOnClickListener { setRight(BookPlayer.ADD_INFO_PAGE) }
        right.currentTimeRight.setOnClickListener { setRight(BookPlayer.ADD_INFO_TIME) }
        right.invisibleRight.setOnClickListener { setRight(BookPlayer.ADD_INFO_NONE) }

        // The back button and the area around the panel close the screen.
        val close = View.OnClickListener { close() }
        binding.backBtn.setOnClickListener(close)
        // These views exist only in some layout variants, so view binding makes them nullable and
        // the safe call skips the missing ones.
        binding.top?.setOnClickListener(close)
        binding.bottom?.setOnClickListener(close)
        binding.left?.setOnClickListener(close)
        binding.right?.setOnClickListener(close)
        // Draws the initial marks from the stored values before any tap.
        refreshChecks()
    }

    private fun setLeft(code: Int) {
        // Tapping the option that is already selected does nothing: no save, no flag, no redraw.
        if (pref.viewerAddInfoLeft != code) {
            pref.viewerAddInfoLeft = code
            pref.save()
            changed = true
            refreshChecks()
        }
    }

    private fun setRight(code: Int) {
        // Uses the same flag as setLeft, so a change on either side produces the result.
        if (pref.viewerAddInfoRight != code) {
            pref.viewerAddInfoRight = code
            pref.save()
            changed = true
            refreshChecks()
        }
    }

    /**
     * Each side compares its four marks with one stored code. A known code shows exactly one mark;
     * an unknown code shows none.
     */
    private fun refreshChecks() {
        val left = binding.vsettingAddInfoSubLeft
        val right = binding.vsettingAddInfoSubRight
        showCheck(left.chapterNameLeftCheck, pref.viewerAddInfoLeft == BookPlayer.ADD_INFO_CHAPTER)
        showCheck(left.pageInfoLeftCheck, pref.viewerAddInfoLeft == BookPlayer.ADD_INFO_PAGE)
        showCheck(left.currentTimeLeftCheck, pref.viewerAddInfoLeft == BookPlayer.ADD_INFO_TIME)
        showCheck(left.invisibleLeftCheck, pref.viewerAddInfoLeft == BookPlayer.ADD_INFO_NONE)
        showCheck(right.chapterNameRightCheck, pref.viewerAddInfoRight == BookPlayer.ADD_INFO_CHAPTER)
        showCheck(right.pageInfoRightCheck, pref.viewerAddInfoRight == BookPlayer.ADD_INFO_PAGE)
        showCheck(right.currentTimeRightCheck, pref.viewerAddInfoRight == BookPlayer.ADD_INFO_TIME)
        showCheck(right.invisibleRightCheck, pref.viewerAddInfoRight == BookPlayer.ADD_INFO_NONE)
    }

    private fun showCheck(check: ImageView, on: Boolean) {
        // INVISIBLE rather than GONE keeps the mark's space, so rows don't shift.
        check.visibility = if (on) View.VISIBLE else View.INVISIBLE
    }

    private fun close() {
        // With no change, setResult is skipped and the caller gets the default RESULT_CANCELED.
        if (changed) setResult(BookPlayer.RESULT_ADD_INFO_CHANGED)
        finish()
        // An enter animation of 0 means the screen underneath appears without animation while this
        // one slides out.
        overridePendingTransition(0, R.anim.push_right_out)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Sends the system back key through close, so it gives the same result and animation as
        // the back button.
        close()
    }
}
