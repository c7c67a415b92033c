/*
 * Lets the user adjust PDF viewer settings: screen brightness (manual or automatic), background
 * theme, and page scale and focus. onCreate takes the shared Preference from the BookPlayer
 * singleton and copies its values into fields with loadPreference. It then wires the listeners,
 * and initLayout pushes those values into the widgets. Every user change is written to pref and
 * saved at once. The in-memory fields mirror pref, so unchanged values are not saved twice. A
 * theme change also sets RESULT_THEME_CHANGED and closes the screen, so the caller can redraw.
 */
package com.melveto.ui

import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityPdfViewerSettingBinding

class PdfViewerSettingActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * View binding for the settings layout; the brightness, theme and scale sections are nested
     * bindings reached through it.
     */
    private lateinit var binding: ActivityPdfViewerSettingBinding

    /**
     * The application-wide Preference object; setters here change it in memory, and the following
     * save() call persists it.
     */
    private lateinit var pref: Preference

    /**
     * Manual brightness as a fraction, kept between 0.01 and 1 by brightness(). It is applied
     * again when automatic brightness is switched off.
     */
    private var screenBrightness = 0f

    private var isAutoBrightness = false
    /**
     * Mirrors pref.pdfPageScale so changePageScale can skip saving when the spinner reports the
     * same position.
     */
    private var pageScale = 0
    private var pageFocus = 0

    private lateinit var scaleAdapter: ArrayAdapter<CharSequence>
    private lateinit var focusAdapter: ArrayAdapter<CharSequence>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfViewerSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws if the application has not set up its preference object before this screen
        // opens.
        pref = BookPlayer.instance.preference!!

        loadPreference()

        // The edge views may be absent in some layout configurations
        binding.top?.setOnClickListener { finish() }
        // Each edge and the navigation bar closes the screen on tap, so touching outside the
        // settings panel dismisses it.
        binding.bottom?.setOnClickListener { finish() }
        binding.left?.setOnClickListener { finish() }
        binding.right?.setOnClickListener { finish() }
        binding.naviTop.setOnClickListener { finish() }

        // Checking auto brightness disables the manual seek bar; unchecking enables it again.
        binding.viewerBrightness.autoBrightness.setOnCheckedChangeListener { v, isChecked ->
            binding.viewerBrightness.brightnessProgressBar.isEnabled = !isChecked
            // isShown is false while onCreate runs, because the view is not yet attached to a
            // window. So setting isChecked in initLayout does not save or apply anything; only
            // later user toggles do.
            if (v.isShown) changeAutoBrightness(isChecked)
        }

        // With max 999, brightness() turns progress into a fraction by dividing by 999. For
        // example, progress 500 gives about 0.5.
        binding.viewerBrightness.brightnessProgressBar.max = 999
        binding.viewerBrightness.brightnessProgressBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The same isShown guard keeps the progress set by initLayout from being written
                // back to pref.
                if (seekBar.isShown) brightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The scale section is hidden, yet its spinners below are still given adapters, listeners
        // and initial selections.
        binding.viewerScale.root.visibility = View.GONE

        binding.viewerBackgroundColor.theme1.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme2.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme3.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme4.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme5.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme6.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme7.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme8.setOnClickListener { changeTheme(it as ImageView) }

        scaleAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.scale_array,
            R.layout.appsetting_spinner_textview
        )
        scaleAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)

        focusAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.focus_array,
            R.layout.appsetting_spinner_textview
        )
        focusAdapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)

        binding.viewerScale.pageScaleSpinner.adapter = scaleAdapter
        binding.viewerScale.pageScaleSpinner.onItemSelectedListener = this

        binding.viewerScale.pageFocusSpinner.adapter = focusAdapter
        binding.viewerScale.pageFocusSpinner.onItemSelectedListener = this

        // The arrow images open their spinner's drop-down, so they act as part of the spinner.
        binding.viewerScale.gtImg.setOnClickListener { binding.viewerScale.pageScaleSpinner.performClick() }
        binding.viewerScale.gtImg2.setOnClickListener { binding.viewerScale.pageFocusSpinner.performClick() }

        // initLayout must run after the listeners are set; the isShown guards keep its
        // programmatic changes from triggering saves.
        initLayout()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the same slide-out animation as finish(), so back and tap-to-close look alike.
        overridePendingTransition(0, R.anim.push_right_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    private fun loadPreference() {
        isAutoBrightness = pref.isAutoBrithness
        screenBrightness = pref.screenBrightness
        pageScale = pref.pdfPageScale
        pageFocus = pref.pdfPageFocus
    }

    private fun initLayout() {
        binding.viewerBrightness.brightnessProgressBar.progress =
            (screenBrightness * binding.viewerBrightness.brightnessProgressBar.max).toInt()
        binding.viewerBrightness.brightnessProgressBar.isEnabled = !isAutoBrightness
        binding.viewerBrightness.autoBrightness.isChecked = isAutoBrightness

        var checkedTheme: ImageView? = null
        // Swaps the selected theme's image for its checked drawable. A stored value outside 1..8
        // marks no theme, and nothing is scrolled.
        when (pref.viewerTheme) {
            1 -> {
                binding.viewerBackgroundColor.theme1.setImageResource(R.drawable.viewer_setting_bg1_checked)
                checkedTheme = binding.viewerBackgroundColor.theme1
            }

            2 -> {
                binding.viewerBackgroundColor.theme2.setImageResource(R.drawable.viewer_setting_bg2_checked)
                checkedTheme = binding.viewerBackgroundColor.theme2
            }

            3 -> {
                binding.viewerBackgroundColor.theme3.setImageResource(R.drawable.viewer_setting_bg3_checked)
                checkedTheme = binding.viewerBackgroundColor.theme3
            }

            4 -> {
                binding.viewerBackgroundColor.theme4.setImageResource(R.drawable.viewer_setting_bg4_checked)
                checkedTheme = binding.viewerBackgroundColor.theme4
            }

            5 -> {
                binding.viewerBackgroundColor.theme5.setImageResource(R.drawable.viewer_setting_bg5_checked)
                checkedTheme = binding.viewerBackgroundColor.theme5
            }

            6 -> {
                binding.viewerBackgroundColor.theme6.setImageResource(R.drawable.viewer_setting_bg6_checked)
                checkedTheme = binding.viewerBackgroundColor.theme6
            }

            7 -> {
                binding.viewerBackgroundColor.theme7.setImageResource(R.drawable.viewer_setting_bg7_checked)
                checkedTheme = binding.viewerBackgroundColor.theme7
            }

            8 -> {
                binding.viewerBackgroundColor.theme8.setImageResource(R.drawable.viewer_setting_bg8_checked)
                checkedTheme = binding.viewerBackgroundColor.theme8
            }
        }
        val checked = checkedTheme

        // Scroll the selected theme into view once the layout is done
        binding.viewerBackgroundColor.themeScrollView.post {
            if (checked != null) binding.viewerBackgroundColor.themeScrollView.scrollTo(checked.left, 0)
        }

        when (pageScale) {
            // Only stored values 0 and 1 select a position; any other value leaves the spinner at
            // its default.
            0 -> binding.viewerScale.pageScaleSpinner.setSelection(0)
            1 -> binding.viewerScale.pageScaleSpinner.setSelection(1)
        }

        when (pageFocus) {
            0 -> binding.viewerScale.pageFocusSpinner.setSelection(0)
            1 -> binding.viewerScale.pageFocusSpinner.setSelection(1)
            2 -> binding.viewerScale.pageFocusSpinner.setSelection(2)
        }
    }

    private fun brightness(x: Int) {
        // Turns the seek position into a fraction and clamps it to 0.01..1, so the screen never
        // goes fully dark. For example, progress 0 becomes 0.01.
        screenBrightness = x.toFloat() / binding.viewerBrightness.brightnessProgressBar.max
        screenBrightness = Math.max(0.01f, Math.min(1.0f, screenBrightness))
        pref.screenBrightness = screenBrightness
        pref.save()
        // Applies the new brightness right away, so the user sees the effect while dragging.
        changeScreenBrightness(screenBrightness)
    }

    private fun changeAutoBrightness(isChecked: Boolean) {
        val brightness: Float
        if (isChecked) {
            // Reads the system brightness (0–255) as a fraction. For example, 128 / 255 ≈ 0.50. If
            // the setting is missing, -1 is used; a negative window brightness means the system
            // default.
            brightness = try {
                Settings.System.getInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                ) / 255.0f
            } catch (snfe: Settings.SettingNotFoundException) {
                -1.0f
            }
        } else {
            // Switching auto off restores the last manual brightness held in screenBrightness.
            brightness = screenBrightness
        }
        changeScreenBrightness(brightness)

        // The field and pref are updated only after the brightness has been applied.
        isAutoBrightness = isChecked
        pref.isAutoBrithness = isChecked
        pref.save()
    }

    private fun changeScreenBrightness(brightness: Float) {
        val win = window
        val winlp = win.attributes
        // Window brightness is never set below 0.1; lower values use a black overlay instead. The
        // value -1 (auto with no readable setting) fails the first test, so it reaches the window
        // unchanged.
        if (brightness > -1.0f && brightness < 0.1f) {
            // Below the minimum window brightness, darken with a translucent overlay instead
            binding.background.visibility = View.VISIBLE
            // Each step below 0.1 adds alpha 16 to the overlay. For example, progress 50 gives
            // 50/999 ≈ 0.05, so (int)5.005 = 5, gap = 8, alpha = 128.
            val gap = 13 - (brightness * 100f).toInt()
            binding.background.setBackgroundColor(Color.argb(gap * 16, 0, 0, 0))
            // Pins the window at the lowest brightness used here, while the overlay does the rest
            // of the dimming.
            winlp.screenBrightness = 0.1f
        } else {
            winlp.screenBrightness = brightness
            binding.background.visibility = View.GONE
        }
        win.attributes = winlp
    }

    private fun changeTheme(v: ImageView) {
        // Each branch acts only when the tapped theme differs from the stored one, so tapping the
        // current theme does nothing.
        when (v.id) {
            R.id.theme1 -> {
                if (pref.viewerTheme != 1) {
                    // Stores the theme's actual color beside its number, so the viewer can paint
                    // its background without looking up the theme.
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor1)
                    )
                    pref.viewerTheme = 1
                    pref.save()
                    // The result must be set before finish() for the caller to receive it.
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme2 -> {
                if (pref.viewerTheme != 2) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor2)
                    )
                    pref.viewerTheme = 2
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme3 -> {
                if (pref.viewerTheme != 3) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor3)
                    )
                    pref.viewerTheme = 3
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme4 -> {
                if (pref.viewerTheme != 4) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor4)
                    )
                    pref.viewerTheme = 4
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme5 -> {
                if (pref.viewerTheme != 5) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor5)
                    )
                    pref.viewerTheme = 5
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme6 -> {
                if (pref.viewerTheme != 6) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor6)
                    )
                    pref.viewerTheme = 6
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme7 -> {
                if (pref.viewerTheme != 7) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor7)
                    )
                    pref.viewerTheme = 7
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }

            R.id.theme8 -> {
                if (pref.viewerTheme != 8) {
                    pref.backgroundColor = (
                        ContextCompat.getColor(this, R.color.viewerBackgroundColor8)
                    )
                    pref.viewerTheme = 8
                    pref.save()
                    setResult(ActivityResult.RESULT_THEME_CHANGED)
                    finish()
                }
            }
        }
    }

    private fun changePageScale(a: Int) {
        // Saves only on a real change. Spinner selection callbacks can report the position that is
        // already stored.
        if (pageScale != a) {
            pageScale = a
            pref.pdfPageScale = pageScale
            pref.save()
        }
    }

    /**
     * Works like changePageScale, but for page focus, whose positions 0–2 map directly to the
     * stored value.
     */
    private fun changePageFocus(a: Int) {
        if (pageFocus != a) {
            pageFocus = a
            pref.pdfPageFocus = pageFocus
            pref.save()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // Both spinners share this listener, so the spinner that fired is told apart by reference.
        // Positions are passed through unchanged, and positions outside the listed ones are
        // ignored.
        if (parent === binding.viewerScale.pageScaleSpinner) {
            when (pos) {
                0 -> changePageScale(0)
                1 -> changePageScale(1)
            }
        } else if (parent === binding.viewerScale.pageFocusSpinner) {
            when (pos) {
                0 -> changePageFocus(0)
                1 -> changePageFocus(1)
                2 -> changePageFocus(2)
            }
        }
    }

    /**
     * Nothing to do when a spinner loses its selection; the stored value is kept.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
