/*
 * Settings screen for the EPUB viewer. It copies stored values from the shared Preference into
 * fields, shows them in two spinners and five switches, and writes each user change back to the
 * preference with an immediate save. Changes that alter page layout (page direction, scroll view,
 * two-page view, add-info) set a flag. Closing then resizes the open document and relaunches
 * Epub30ViewerActivity; without that flag the screen just finishes. onCreate must assign pref,
 * then load the fields, then attach listeners, then call initLayout.
 */
package com.melveto.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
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
import com.melveto.bookplayer.databinding.ActivityEpubSettingBinding

/**
 * The activity is the item listener for both spinners and tells them apart by comparing the
 * AdapterView reference in onItemSelected.
 */
class EpubSettingActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    // Member variables
    private var changed = false
    private lateinit var pageEffect: NextPageEffect
    private lateinit var pref: Preference
    private var isViewBrightControlOnTouch = false
    private var isPageMoveOnVolumeKey = false
    private var isWakeMode = false
    /**
     * The spinner position is stored as the preference value unchanged, so position 1 is saved as
     * pageDirection 1 and read back as selection 1.
     */
    private var pageDirection = 0 // list selected_item
    private var isScrollView = false
    private lateinit var effectAdapter: ArrayAdapter<CharSequence>
    private lateinit var moveAdapter: ArrayAdapter<CharSequence>
    private var isTwoPageViewOnTabletMode = false

    // ViewBinding
    private lateinit var binding: ActivityEpubSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewBinding 초기화
        binding = ActivityEpubSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws if the preference is null. This assignment must run before loadPreference,
        // which reads from pref.
        pref = BookPlayer.getInstance().preference!!

        loadPreference()

        // These views are nullable in the binding, which happens when an id exists only in some
        // layout configurations. The safe call skips whichever margin areas are absent.
        binding.top?.setOnClickListener { settingClose() }
        binding.bottom?.setOnClickListener { settingClose() }
        binding.left?.setOnClickListener { settingClose() }
        binding.right?.setOnClickListener { settingClose() }
        
        binding.vsettingMenu.backBtn.setOnClickListener { settingClose() }

        // Adapter positions must match the mapping in initLayout and onItemSelected: 0 is
        // SPLASH_APPEAR, 1 is SLIDE and 2 is NONE.
        effectAdapter = ArrayAdapter.createFromResource(this, R.array.page_effect_array, R.layout.appsetting_spinner_textview)
        effectAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        binding.vsettingPageEffect.changePageEffect.adapter = effectAdapter
        binding.vsettingPageEffect.changePageEffect.onItemSelectedListener = this
        // The arrow button forwards its click to the spinner so that it opens the dropdown.
        binding.vsettingPageEffect.pageEffectBtn.setOnClickListener { binding.vsettingPageEffect.changePageEffect.performClick() }

        binding.vsettingAddInfo.addInfoText.setOnClickListener { openAddInfoPage() }
        binding.vsettingAddInfo.addInfoBtn.setOnClickListener { openAddInfoPage() }

        // isShown is false while the hierarchy is not yet attached to a window. The isChecked
        // assignments in initLayout therefore reach this listener without calling changedSwitch or
        // saving.
        binding.vsettingVolumekey.volumeKeySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changedSwitch(binding.vsettingVolumekey.volumeKeySwitch, isChecked)
        }
        
        binding.vsettingWakeMode.wakeModeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changedSwitch(binding.vsettingWakeMode.wakeModeSwitch, isChecked)
        }

        // The order of entries in this array defines the pageDirection values, because positions
        // are saved directly.
        moveAdapter = ArrayAdapter.createFromResource(this, R.array.pageMove, R.layout.appsetting_spinner_textview)
        moveAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        binding.vsettingPageMove.pageDirectionSpinner.adapter = moveAdapter
        binding.vsettingPageMove.pageDirectionSpinner.onItemSelectedListener = this
        binding.vsettingPageMove.pageDirectionBtn.setOnClickListener { binding.vsettingPageMove.pageDirectionSpinner.performClick() }

        binding.vsettingSetting.brightnessSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changedSwitch(binding.vsettingSetting.brightnessSwitch, isChecked)
        }
        
        binding.vsettingViewer.changeScrollView.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changedSwitch(binding.vsettingViewer.changeScrollView, isChecked)
        }

        binding.vsetting2pageView.table2PageView.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changedSwitch(binding.vsetting2pageView.table2PageView, isChecked)
        }

        // Runs after every listener is attached, so the initial spinner selections go through
        // onItemSelected. They match the loaded fields, so no save follows.
        initLayout()
    }

    /**
     * With nothing layout-related changed, this only finishes the screen. Otherwise the document
     * is resized first and a new viewer is started.
     */
    private fun settingClose() {
        if (changed) {
            setResult(0)
            // The open document takes the new page view and page size before the viewer is
            // relaunched on it (two pages as LoadActivity.makeEpubDocument allows them).
            BookPlayer.getInstance().epubDocument?.let { doc ->
                var pageView = pref.epubPageView
                // Two-page view (1) survives only on a tablet in landscape; otherwise it falls
                // back to 0. For example, a stored 1 on a phone becomes 0.
                if (pageView == 1 && (!BookPlayer.isTablet() || BookPlayer.getOrientation(this) != Configuration.ORIENTATION_LANDSCAPE)) pageView = 0
                var viewRect = BookPlayer.getInstance().makeViewRect(this, true)
                // For page view 2 the rectangle keeps its horizontal bounds but spans the full
                // screen height. With SCREEN_SIZE.y of 1920 it runs from top 0 to bottom 1920.
                if (pageView == 2) viewRect = Rect(viewRect.left, 0, viewRect.right, BookPlayer.SCREEN_SIZE.y)
                // The first rectangle is always the whole screen; the second is the text area
                // computed above.
                doc.changeSize(pageView, Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y), viewRect, pref.centerMargin, BookPlayer.SCREEN_SIZE.y)
            }
            startActivity(Intent(this, Epub30ViewerActivity::class.java))
        }
        finish()
    }

    override fun onBackPressed() {
        settingClose()
        super.onBackPressed()
    }

    private fun loadPreference() {
        // The fields mirror the stored values. The change methods compare against them so an
        // unchanged selection causes no save.
        pageEffect = pref.nextPageEffect
        isViewBrightControlOnTouch = pref.isViewBrightControlOnTouch
        isPageMoveOnVolumeKey = pref.isPageMoveOnVolumeKey
        isWakeMode = pref.isWakeMode
        pageDirection = pref.pageDirection
        isScrollView = pref.isScrollView
        isTwoPageViewOnTabletMode = pref.isTwoPageViewOnTabletMode
    }

    private fun initLayout() {
        // Any other effect value leaves the spinner at whatever position the adapter shows by
        // default.
        when (pageEffect) {
            NextPageEffect.SPLASH_APPEAR -> binding.vsettingPageEffect.changePageEffect.setSelection(0)
            NextPageEffect.SLIDE -> binding.vsettingPageEffect.changePageEffect.setSelection(1)
            NextPageEffect.NONE -> binding.vsettingPageEffect.changePageEffect.setSelection(2)
            else -> {}
        }

        binding.vsettingVolumekey.volumeKeySwitch.isChecked = isPageMoveOnVolumeKey
        binding.vsettingWakeMode.wakeModeSwitch.isChecked = isWakeMode
        binding.vsettingPageMove.pageDirectionSpinner.setSelection(pageDirection)
        binding.vsettingSetting.brightnessSwitch.isChecked = isViewBrightControlOnTouch
        binding.vsettingViewer.changeScrollView.isChecked = isScrollView
        binding.vsetting2pageView.table2PageView.isChecked = isTwoPageViewOnTabletMode

        changeAddInfo()

        // Without an open document, the scroll-view and two-page rows are hidden. Otherwise
        // changeScrollView greys or enables the page-based rows to match the stored scroll
        // setting.
        if (BookPlayer.getInstance().epubDocument == null) {
            binding.vsettingViewer.scrollViewLayout.visibility = View.GONE
            binding.vsetting2pageView.epubTablet2page.visibility = View.GONE
        } else {
            changeScrollView()

            // Phones get a different description under the scroll-view switch.
            if (!BookPlayer.isTablet()) {
                binding.vsettingViewer.changeScrollViewText.text = getString(R.string.epub_scroll_desc)
                // there is no two page view setting on phones.
                binding.vsetting2pageView.epubTablet2page.visibility = View.GONE
            }
        }

    }

    /**
     * Maps each side's code (1 to 4) to a label, and any other code to an empty string. Left 2 and
     * right 4 give the page_info text, " / ", then the add_info_none text; left 0 gives a line
     * starting with " / ".
     */
    private fun changeAddInfo() {
        val left = when (pref.viewerAddInfoLeft) {
            1 -> getString(R.string.chapter_name)
            2 -> getString(R.string.page_info)
            3 -> getString(R.string.current_time)
            4 -> getString(R.string.add_info_none)
            else -> ""
        }

        val right = when (pref.viewerAddInfoRight) {
            1 -> getString(R.string.chapter_name)
            2 -> getString(R.string.page_info)
            3 -> getString(R.string.current_time)
            4 -> getString(R.string.add_info_none)
            else -> ""
        }

        val txt = "$left / $right"
        binding.vsettingAddInfo.addInfoText.text = txt
    }

    /**
     * Saves only when the effect actually differs. It does not set changed, so closing after only
     * an effect change finishes without relaunching the viewer.
     */
    private fun changePageEffect(code: NextPageEffect) {
        if (pageEffect != code) {
            pageEffect = code
            pref.nextPageEffect = pageEffect
            pref.save()
        }
    }

    /**
     * Unlike the page effect, a new direction marks the settings changed, so the viewer is rebuilt
     * on close.
     */
    private fun changePageDirection(d: Int) {
        if (pageDirection != d) {
            changed = true
            pageDirection = d
            pref.pageDirection = pageDirection
            pref.save()
        }
    }

    // AdapterView.OnItemSelectedListener
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // Positions 0 to 2 follow the order of page_effect_array; any other position is ignored.
        if (adapterView == binding.vsettingPageEffect.changePageEffect) {
            when (i) { // selected item
                0 -> changePageEffect(NextPageEffect.SPLASH_APPEAR)
                1 -> changePageEffect(NextPageEffect.SLIDE)
                2 -> changePageEffect(NextPageEffect.NONE)
            }
        } else if (adapterView == binding.vsettingPageMove.pageDirectionSpinner) {
            changePageDirection(i)
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    /**
     * Request code 1 is the value onActivityResult checks. CLEAR_TOP with SINGLE_TOP reuses an
     * existing add-info screen in the task instead of stacking another.
     */
    private fun openAddInfoPage() {
        val intent = Intent(this, EpubAddInfoActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.push_left_in, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the custom RESULT_ADD_INFO_CHANGED code counts. Any other result, including a
        // cancelled one, leaves the label and the changed flag as they are.
        if (requestCode == 1 && resultCode == BookPlayer.RESULT_ADD_INFO_CHANGED) {
            changed = true
            changeAddInfo()
            // Tells a live viewer, if one exists, to recheck its add-info layout. The label here
            // is refreshed from pref directly.
            BookPlayer.getInstance().epub30ViewerActivity?.checkAddInfoLayout = true
        }
    }

    /**
     * Dispatches on the view id. The save at the end runs for every call, even when no case
     * matches. Volume key, wake mode and brightness are saved but do not set changed.
     */
    private fun changedSwitch(v: SwitchCompat, isChecked: Boolean) {
        when (v.id) {
            R.id.volumeKeySwitch -> {
                isPageMoveOnVolumeKey = isChecked
                pref.isPageMoveOnVolumeKey = isPageMoveOnVolumeKey
            }
            R.id.wakeModeSwitch -> {
                isWakeMode = isChecked
                pref.isWakeMode = isWakeMode
            }
            R.id.brightnessSwitch -> {
                isViewBrightControlOnTouch = isChecked
                pref.isViewBrightControlOnTouch = isViewBrightControlOnTouch
            }
            R.id.changeScrollView -> {
                changed = true
                isScrollView = isChecked
                pref.isScrollView = isScrollView
                // Re-applies the enabled or greyed state at once, so the rows follow the switch
                // while the screen is open.
                changeScrollView()
            }
            R.id.table2PageView -> {
                changed = true
                isTwoPageViewOnTabletMode = isChecked
                pref.isTwoPageViewOnTabletMode = isTwoPageViewOnTabletMode
            }
        }
        pref.save()
    }

    /**
     * Scroll view disables the page-based controls; wake mode and add-info stay active. -0x1f1f20
     * is ARGB 0xFFE0E0E0, a light grey, and Color.BLACK is opaque black.
     */
    private fun changeScrollView() {
        // Both branches must touch the same set of views, so toggling scroll view off fully
        // restores what turning it on disabled.
        if (isScrollView) {
            // scroll view disables the page-based settings
            binding.vsettingPageEffect.pageEffectText.setTextColor(-0x1f1f20)
            binding.vsettingVolumekey.volumeKeyText.setTextColor(-0x1f1f20)
            binding.vsettingPageMove.pageDirectionText.setTextColor(-0x1f1f20)
            binding.vsetting2pageView.tablet2pageViewText.setTextColor(-0x1f1f20)
            binding.vsettingSetting.brightnessText.setTextColor(-0x1f1f20)
            binding.vsettingPageEffect.pageEffectBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.serially_more_icon2))
            binding.vsettingPageMove.pageDirectionBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.serially_more_icon2))
            // INVISIBLE rather than GONE keeps the spinners' space, so the rows do not shift when
            // scroll view is toggled.
            binding.vsettingPageEffect.changePageEffect.visibility = View.INVISIBLE
            binding.vsettingPageMove.pageDirectionSpinner.visibility = View.INVISIBLE
            binding.vsettingPageEffect.changePageEffect.isEnabled = false
            binding.vsettingPageEffect.changePageEffect.isClickable = false
            binding.vsettingPageEffect.pageEffectBtn.isEnabled = false
            binding.vsettingVolumekey.volumeKeySwitch.isEnabled = false
            binding.vsettingSetting.brightnessSwitch.isEnabled = false
            binding.vsettingPageMove.pageDirectionSpinner.isEnabled = false
            binding.vsettingPageMove.pageDirectionSpinner.isClickable = false
            binding.vsettingPageMove.pageDirectionBtn.isEnabled = false
            binding.vsetting2pageView.table2PageView.isEnabled = false
        } else {
            binding.vsettingPageEffect.pageEffectText.setTextColor(Color.BLACK)
            binding.vsettingVolumekey.volumeKeyText.setTextColor(Color.BLACK)
            binding.vsettingPageMove.pageDirectionText.setTextColor(Color.BLACK)
            binding.vsetting2pageView.tablet2pageViewText.setTextColor(Color.BLACK)
            binding.vsettingSetting.brightnessText.setTextColor(Color.BLACK)
            binding.vsettingPageEffect.pageEffectBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.serially_more_icon))
            binding.vsettingPageMove.pageDirectionBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.serially_more_icon))
            binding.vsettingPageEffect.changePageEffect.visibility = View.VISIBLE
            binding.vsettingPageMove.pageDirectionSpinner.visibility = View.VISIBLE
            binding.vsettingPageEffect.changePageEffect.isEnabled = true
            binding.vsettingPageEffect.changePageEffect.isClickable = true
            binding.vsettingPageEffect.pageEffectBtn.isEnabled = true
            binding.vsettingVolumekey.volumeKeySwitch.isEnabled = true
            binding.vsettingSetting.brightnessSwitch.isEnabled = true
            binding.vsettingPageMove.pageDirectionSpinner.isEnabled = true
            binding.vsettingPageMove.pageDirectionSpinner.isClickable = true
            binding.vsettingPageMove.pageDirectionBtn.isEnabled = true
            binding.vsetting2pageView.table2PageView.isEnabled = true
        }
    }
}
