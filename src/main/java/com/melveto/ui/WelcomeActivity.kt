/*
 * Shows a pager of four inflated slide layouts with a row of dot markers under it, one filled for
 * the shown page. Each page change, from a swipe or from the next button, redraws the dots through
 * the page listener. The next button moves one page on and, past the last page, does what skip
 * does. Both end in launchBookshelf, which saves the seen flag in the app preference before
 * setting RESULT_OK and finishing.
 */
package com.melveto.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityWelcomeBinding

/**
 * First-run introduction: four slides. Finishing or skipping marks the page as seen and returns
 * RESULT_OK (InitActivity then opens the shelf); back returns 1 (InitActivity closes the app).
 */
class WelcomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWelcomeBinding
    /**
     * The slide order; its size sets the page count, the dot count and where the next button
     * stops.
     */
    private val layouts = intArrayOf(
        R.layout.welcome_slide1,
        R.layout.welcome_slide2,
        R.layout.welcome_slide3,
        R.layout.welcome_slide4
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = layouts.size

            // Each page object is the inflated view itself, as instantiateItem returns it, so
            // identity is the whole test.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(container.context).inflate(layouts[position], container, false)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                addBottomDots(position)
            }
        })
        // The page listener is not called for the page shown at start, so the dots for page 0 are
        // drawn here once.
        addBottomDots(0)

        binding.btnSkip.setOnClickListener { launchBookshelf() }
        binding.btnNext.setOnClickListener {
            // On the last page (index 3) next is 4, equal to the layout count, so the press leaves
            // through launchBookshelf instead of paging.
            val next = binding.viewPager.currentItem + 1
            if (next < layouts.size) {
                binding.viewPager.currentItem = next
            } else {
                launchBookshelf()
            }
        }
    }

    private fun addBottomDots(current: Int) {
        // Clears the old dots first, so each redraw leaves exactly one dot per slide.
        binding.layoutDots.removeAllViews()
        for (i in layouts.indices) {
            val dot = TextView(this)
            dot.text = if (i == current) "●" else "○"
            dot.setPadding(8, 0, 8, 0)
            binding.layoutDots.addView(dot)
        }
    }

    private fun launchBookshelf() {
        // The preference must already be loaded; a null here throws.
        val pref = BookPlayer.instance.preference!!
        pref.isCheckedWelcomePage = true
        pref.save()
        setResult(RESULT_OK)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or it is not the one handed
        // back.
        setResult(BookPlayer.RESULT_CLOSE_APP)
        super.onBackPressed()
    }
}
