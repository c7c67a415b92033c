/*
 * Settings screen for the PDF viewer that reads the shared Preference and PdfPlayer from
 * BookPlayer, shows the values in four switches and two spinners, and saves each change to the
 * Preference at once. Switch taps go through changedSwitch and spinner picks through
 * onItemSelected. Scroll and two-page changes also call pdfPlayer.changeViewerMode() right away. A
 * page-direction change is only flagged and handed to the PdfPlayer in onStop. loadPreference must
 * run before the direction adapter is built, because isRightComics chooses its string array, and
 * initLayout runs last to push the loaded values into the views.
 */
package com.melveto.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.NextPageEffect
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityPdfSettingBinding
import com.melveto.pdfreader.PdfPlayer

class PdfSettingActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Set only when changePageDirection stores a new direction and never cleared, so every later
     * onStop re-sends the direction to the PdfPlayer.
     */
    private var changed = false
    private lateinit var moveAdapter: ArrayAdapter<CharSequence>
    private lateinit var effectAdapter: ArrayAdapter<CharSequence>
    private var isScrollViewPdf = false
    private var isTwoPageViewPdf = false
    private var isPageMoveOnVolumeKey = false
    private var isWakeMode = false
    private lateinit var pref: Preference
    private lateinit var pageEffect: NextPageEffect
    /**
     * Stored direction value, not a spinner index; changePageDirection and initLayout convert
     * between the two.
     */
    private var pageDirection = 0
    /**
     * Taken from the launching intent's "isRightComics" extra, defaulting to false; it picks which
     * direction list and which Preference field are used.
     */
    private var isRightComics = false

    override fun onStop() {
        // The page direction is applied to the player only here, so a direction picked on this
        // screen takes effect when the screen stops rather than on selection.
        if (changed) pdfPlayer.changePageDirection(pageDirection)
        super.onStop()
    }

    private lateinit var pdfPlayer: PdfPlayer
    private lateinit var binding: ActivityPdfSettingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pref = BookPlayer.getInstance().preference!!
        pdfPlayer = BookPlayer.getInstance().pdfPlayer!!
        loadPreference(intent)
        // These edge views are accessed with safe calls because the binding can leave them null
        // when the layout lacks them; tapping any of them closes the screen without setting a
        // result.
        binding.top?.setOnClickListener {
            finish()
        }
        binding.bottom?.setOnClickListener {
            finish()
        }
        binding.left?.setOnClickListener {
            finish()
        }
        binding.right?.setOnClickListener {
            finish()
        }
        binding.vsettingMenu.backBtn.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        // Each switch listener acts only when the switch isShown, so the isChecked values set by
        // initLayout during onCreate, before the view hierarchy is attached, are not taken as user
        // changes and are not saved again.
        binding.vsettingViewerScrollPdf.scrollModeSwitch.setOnCheckedChangeListener { btn, isChecked ->
            if (btn.isShown) {
                changedSwitch(binding.vsettingViewerScrollPdf.scrollModeSwitch, isChecked)
            }
        }
        binding.vsettingViewerDoublePdf.twoPageModeSwitch.setOnCheckedChangeListener { btn, isChecked ->
            if (btn.isShown) {
                changedSwitch(binding.vsettingViewerDoublePdf.twoPageModeSwitch, isChecked)
            }
        }
        effectAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.page_effect_array, R.layout.appsetting_spinner_textview
        )
        effectAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        binding.vsettingPageEffect.changePageEffect.adapter = effectAdapter
        binding.vsettingPageEffect.changePageEffect.onItemSelectedListener = this
        // The button beside each spinner forwards its click so the whole row opens the dropdown.
        binding.vsettingPageEffect.pageEffectBtn.setOnClickListener {
            binding.vsettingPageEffect.changePageEffect.performClick()
        }
        binding.vsettingVolumekey.volumeKeySwitch.setOnCheckedChangeListener { btn, isChecked ->
            if (btn.isShown) {
                changedSwitch(binding.vsettingVolumekey.volumeKeySwitch, isChecked)
            }
        }
        binding.vsettingWakeMode.wakeModeSwitch.setOnCheckedChangeListener { v, checked ->
            if (v.isShown) {
                changedSwitch(binding.vsettingWakeMode.wakeModeSwitch, checked)
            }
        }
        // The two arrays are indexed differently; changePageDirection maps their positions back to
        // stored direction values.
        moveAdapter =
            if (isRightComics) ArrayAdapter.createFromResource(
                this,
                R.array.rightComicsPageMove, R.layout.appsetting_spinner_textview
            ) else ArrayAdapter.createFromResource(
                this,
                R.array.leftComicsPageMove, R.layout.appsetting_spinner_textview
            )
        moveAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        binding.vsettingPageMovePdf.pageDirectionSpinner.adapter = moveAdapter
        binding.vsettingPageMovePdf.pageDirectionSpinner.onItemSelectedListener = this
        binding.vsettingPageMovePdf.pageDirectionBtn.setOnClickListener {
            binding.vsettingPageMovePdf.pageDirectionSpinner.performClick()
        }
        // The page-effect row is hidden here, but its spinner is still set up and listened to, so
        // its selection logic keeps running.
        binding.vsettingPageEffect.vsettingPageEffect.visibility = View.GONE
        binding.vsettingViewerScrollPdf.vsettingViewerScrollPdf.visibility = View.VISIBLE
        binding.vsettingViewerDoublePdf.vsettingViewerDoublePdf.visibility = View.VISIBLE
        initLayout()
    }

    private fun loadPreference(intent: Intent?) {
        isScrollViewPdf = pref.isScrollViewPdf
        isTwoPageViewPdf = pref.isTwoPageViewPdf
        pageEffect = pref.nextPageEffect
        isPageMoveOnVolumeKey = pref.isPageMoveOnVolumeKey
        isWakeMode = pref.isWakeMode
        // A null intent leaves isRightComics at its default of false, so the left-comics direction
        // is read.
        if (intent != null) isRightComics = intent.getBooleanExtra("isRightComics", false)
        pageDirection =
            if (isRightComics) pref.rightComicsPageDirection else pref.leftComicsPageDirection
    }

    private fun initLayout() {
        binding.vsettingViewerScrollPdf.scrollModeSwitch.isChecked = isScrollViewPdf
        binding.vsettingViewerDoublePdf.twoPageModeSwitch.isChecked = isTwoPageViewPdf
        // Spinner positions 0, 1 and 2 match the order used in onItemSelected; any other effect
        // leaves the spinner on its default position.
        when (pageEffect) {
            NextPageEffect.SPLASH_APPEAR -> binding.vsettingPageEffect.changePageEffect.setSelection(
                0
            )
            NextPageEffect.SLIDE -> binding.vsettingPageEffect.changePageEffect.setSelection(1)
            NextPageEffect.NONE -> binding.vsettingPageEffect.changePageEffect.setSelection(2)
            else -> {}
        }
        binding.vsettingVolumekey.volumeKeySwitch.isChecked = isPageMoveOnVolumeKey
        binding.vsettingWakeMode.wakeModeSwitch.isChecked = isWakeMode
        // Runs after the switches are set so that scroll mode locks the direction, two-page and
        // volume-key controls from the start.
        changeScrollView()
        // Inverse of changePageDirection: stored 3 selects index 2 in either list, while a
        // left-comics value of 0 leaves the spinner on index 0. When the spinner later reports
        // that position, changePageDirection maps it back to the same value, so nothing is saved.
        if (isRightComics) binding.vsettingPageMovePdf.pageDirectionSpinner.setSelection(
            pageDirection - 1
        ) else if (pageDirection > 0) binding.vsettingPageMovePdf.pageDirectionSpinner.setSelection(
            pageDirection - 1
        )
    }

    /**
     * Scroll mode turns off the page-direction spinner and button, the two-page switch and the
     * volume-key switch, and gives their labels a fixed colour instead of black. Leaving scroll
     * mode turns them all back on.
     */
    private fun changeScrollView() {
        if (isScrollViewPdf) {
            binding.vsettingPageMovePdf.pageDirectionText.setTextColor(-0x1F1F20)
            binding.vsettingPageMovePdf.pageDirectionSpinner.isEnabled = false
            binding.vsettingPageMovePdf.pageDirectionSpinner.isClickable = false
            binding.vsettingPageMovePdf.pageDirectionSpinner.visibility = View.INVISIBLE
            binding.vsettingPageMovePdf.pageDirectionBtn.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.serially_more_icon2
                )
            )
            binding.vsettingPageMovePdf.pageDirectionBtn.isEnabled = false
            binding.vsettingViewerDoublePdf.twoPageModeText.setTextColor(-0x1F1F20)
            binding.vsettingViewerDoublePdf.twoPageModeSwitch.isEnabled = false
            binding.vsettingVolumekey.volumeKeyText.setTextColor(-0x1F1F20)
            binding.vsettingVolumekey.volumeKeySwitch.isEnabled = false
        } else {
            binding.vsettingPageMovePdf.pageDirectionText.setTextColor(Color.BLACK)
            binding.vsettingPageMovePdf.pageDirectionSpinner.isEnabled = true
            binding.vsettingPageMovePdf.pageDirectionSpinner.isClickable = true
            binding.vsettingPageMovePdf.pageDirectionSpinner.visibility = View.VISIBLE
            binding.vsettingPageMovePdf.pageDirectionBtn.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.serially_more_icon
                )
            )
            binding.vsettingPageMovePdf.pageDirectionBtn.isEnabled = true
            binding.vsettingViewerDoublePdf.twoPageModeText.setTextColor(Color.BLACK)
            binding.vsettingViewerDoublePdf.twoPageModeSwitch.isEnabled = true
            binding.vsettingVolumekey.volumeKeyText.setTextColor(Color.BLACK)
            binding.vsettingVolumekey.volumeKeySwitch.isEnabled = true
        }
    }

    private fun changePageEffect(code: NextPageEffect) {
        // Saves only when the effect differs, so a spinner reporting its current position does not
        // write the Preference.
        if (pageEffect != code) {
            pageEffect = code
            pref.nextPageEffect = pageEffect
            pref.save()
        }
    }

    /**
     * Converts a spinner position to a stored direction. For right comics every index moves up by
     * one: 0→1, 1→2. For left comics 0 stays 0 and others move up: 1→2, 2→3, so 1 is never stored
     * for left comics.
     */
    private fun changePageDirection(value: Int) {
        var value = value
        // Spinner index to stored direction; index 0 of the left-comics list stays 0
        if (isRightComics || value > 0)
            ++value
        if (pageDirection != value) {
            changed = true
            pageDirection = value
            // Writes to the right- or left-comics field chosen by isRightComics, matching the one
            // loadPreference read.
            if (isRightComics) pref.rightComicsPageDirection =
                pageDirection else pref.leftComicsPageDirection = pageDirection
            pref.save()
        }
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Both spinners share this listener, so the source is told apart by identity against the
        // bound views.
        if (adapterView === binding.vsettingPageEffect.changePageEffect) {
            when (position) {
                0 -> changePageEffect(NextPageEffect.SPLASH_APPEAR)
                1 -> changePageEffect(NextPageEffect.SLIDE)
                2 -> changePageEffect(NextPageEffect.NONE)
            }
        } else if (adapterView === binding.vsettingPageMovePdf.pageDirectionSpinner) {
            changePageDirection(position)
        }
    }

    override fun onNothingSelected(arg0: AdapterView<*>?) {}
    /**
     * Dispatches on the switch's view id. Each branch updates the matching field, then the
     * Preference, then saves.
     */
    private fun changedSwitch(vv: SwitchCompat, isChecked: Boolean) {
        when (vv.id) {
            R.id.scrollModeSwitch -> {
                isScrollViewPdf = isChecked
                // The dependent controls are re-enabled or locked before the new mode is saved and
                // the viewer is told to switch.
                changeScrollView()
                pref.isScrollViewPdf = isScrollViewPdf
                pref.save()
                pdfPlayer.changeViewerMode()
            }
            R.id.twoPageModeSwitch -> {
                isTwoPageViewPdf = isChecked
                pref.isTwoPageViewPdf = isTwoPageViewPdf
                pref.save()
                // Two-page mode also changes the viewer layout, so the player is notified just as
                // for scroll mode. The volume-key and wake-mode branches below only save the
                // value.
                pdfPlayer.changeViewerMode()
            }
            R.id.volumeKeySwitch -> {
                isPageMoveOnVolumeKey = isChecked
                pref.isPageMoveOnVolumeKey = isPageMoveOnVolumeKey
                pref.save()
            }
            R.id.wakeModeSwitch -> {
                isWakeMode = isChecked
                pref.isWakeMode = isWakeMode
                pref.save()
            }
            else -> {}
        }
    }
}
