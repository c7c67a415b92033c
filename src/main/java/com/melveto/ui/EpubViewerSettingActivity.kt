/*
 * Shows a settings panel for the EPUB viewer where the reader adjusts brightness, background
 * theme, font, font size, line height, margins and text alignment. On creation it copies the
 * stored values from the shared Preference into fields, attaches every listener, then initControl
 * pushes those values into the widgets. The listeners skip these programmatic changes by checking
 * isShown or by comparing with the current value. Each user change updates the field, saves the
 * Preference and, through viewerRefresh, tells the open document and the running viewer activity
 * to redraw. Brightness acts on this window only, a theme change closes the screen with a result,
 * and font choice is handed to EpubFontActivity and read back in onResume.
 */
package com.melveto.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Font
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityEpubViewerSettingBinding
import kotlin.math.max
import kotlin.math.min

class EpubViewerSettingActivity : AppCompatActivity(), OnItemSelectedListener {
    private lateinit var binding: ActivityEpubViewerSettingBinding
    private lateinit var pref: Preference
    /**
     * Font size as stored in Preference: a whole number followed by "pt", e.g. "12pt".
     * changeFontLevel parses it by cutting the text at "pt".
     */
    private lateinit var fontSize: String
    /**
     * Line height as a CSS em string. lineHeightLevel maps the nine known values to levels 1 to 9
     * and anything else to 5.
     */
    private lateinit var lineHeight: String
    private var isAutoBrightness = false
    /**
     * Window brightness as a fraction; values written by brightness() lie between 0.01 and 1.
     */
    private var screenBrightness = 0f
    /**
     * Margins are kept as whole multiples of the matching increase. The level shown to the user is
     * margin / increase + 1, so steps 0 to 8 appear as 1 to 9.
     */
    private var topBottomMargin = 0
    private var leftRightMargin = 0
    private var isMustUseOnlyThisFont = false
    /**
     * Step sizes taken from BookPlayer. They are loaded in onCreate before initControl because
     * initControl and the margin handlers divide by them.
     */
    private var marginLeftRightIncrease = 0
    private var marginTopBottomIncrease = 0
    private var adapter: ArrayAdapter<CharSequence>? = null
    /**
     * Either 0 or 1, matching the two alignment spinner positions that onItemSelected handles.
     */
    private var textAlign = 0
    private var fontList: ArrayList<Font>? = null
    /**
     * Font resolved in onResume. viewerRefresh dereferences it, so the font-changing paths rely on
     * onResume having run first.
     */
    private var font: Font? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpubViewerSettingBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Must be read before loadPreference and before any listener fires, since every handler
        // writes through pref.
        pref = BookPlayer.instance.preference!!
        loadPreference()
        marginTopBottomIncrease = BookPlayer.getTopBottomMarginIncrease()
        marginLeftRightIncrease = BookPlayer.getLeftRightMarginIncrease()
        // These outer views are nullable in the binding, so they exist only in some layout
        // variants. Where they are present, tapping them closes the panel.
        if (binding.top != null) binding.top!!.setOnClickListener(View.OnClickListener { finish() })
        if (binding.bottom != null) binding.bottom!!.setOnClickListener(View.OnClickListener { finish() })
        if (binding.left != null) binding.left!!.setOnClickListener(View.OnClickListener { finish() })
        if (binding.right != null) binding.right!!.setOnClickListener(View.OnClickListener { finish() })
        if (binding.naviTop != null) binding.naviTop!!.setOnClickListener { finish() }
        adapter = ArrayAdapter.createFromResource(this, R.array.align_array, android.R.layout.simple_spinner_item)
        adapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The seek bar is disabled while auto brightness is on. The isShown check keeps
        // initControl's programmatic isChecked from saving or changing brightness during onCreate,
        // when the view is not yet shown.
        binding.viewerBrightness.autoBrightness.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.viewerBrightness.brightnessProgressBar.isEnabled = !isChecked
            if (buttonView.isShown) changeAutoBrightness(isChecked)
        }
        // brightness() divides progress by this max, so 999 maps to 1.0 and 499 to about 0.5.
        binding.viewerBrightness.brightnessProgressBar.max = 999
        binding.viewerBrightness.brightnessProgressBar.setOnSeekBarChangeListener(object :
            OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Same isShown guard: initControl sets the progress before the window is visible,
                // and that must not overwrite the stored brightness.
                if (seekBar.isShown) brightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.viewerBackgroundColor.theme1.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme2.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme3.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme4.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme5.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme6.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme7.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerBackgroundColor.theme8.setOnClickListener { changeTheme(it as ImageView) }
        binding.viewerUseForce.useForceFontSizeLineHeightSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) changeForceUserSetting(
                isChecked
            )
        }
        binding.viewerFontFamily.fontButton.setOnClickListener { fontMenu() }
        binding.viewerFontFamily.fontText.setOnClickListener { fontMenu() }
        // The label is rewritten after every click, even when changeFontLevel leaves fontSize
        // unchanged at a bound.
        binding.viewerFontSize.fontSizeSmallerBtn.setOnClickListener {
            changeFontLevel(-1)
            binding.viewerFontSize.fontSizeTv.text = fontSize
        }
        binding.viewerFontSize.fontSizeLargerBtn.setOnClickListener {
            changeFontLevel(1)
            binding.viewerFontSize.fontSizeTv.text = fontSize
        }
        binding.viewerLineHeight.lineHeightNarrowBtn.setOnClickListener { changeLineHeight(-1) }
        binding.viewerLineHeight.lineHeightWidelyBtn.setOnClickListener { changeLineHeight(1) }
        binding.viewerTopBottomMargin.topBottomSmallerBtn.setOnClickListener { changeTopBottom(-1) }
        binding.viewerTopBottomMargin.topBottomLargerBtn.setOnClickListener { changeTopBottom(1) }
        binding.viewerLeftRightMargin.leftRightSmallerBtn.setOnClickListener { changeLeftRight(-1) }
        binding.viewerLeftRightMargin.leftRightLargerBtn.setOnClickListener { changeLeftRight(1) }
        // The adapter is installed before initControl calls setSelection, which fires
        // onItemSelected. The textAlign comparison there turns that call into a no-op.
        binding.viewerAlign.changeAlign.adapter = adapter
        binding.viewerAlign.changeAlign.onItemSelectedListener = this
        // The arrow image opens the same spinner dropdown.
        binding.viewerAlign.gtImg.setOnClickListener { binding.viewerAlign.changeAlign.performClick() }
        // Runs last so that every listener is already attached; their guards decide whether the
        // programmatic values get saved.
        initControl()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the font list on every resume, so returning from EpubFontActivity shows the
        // font saved there.
        val env = BookPlayer.instance.appEnvironment!!
        // The second argument depends only on whether a document is open.
        fontList = env.getFontList(
            this,
            if (BookPlayer.instance.epubDocument != null) 3 else 2
        )
        val originalFont = getString(R.string.original_font)
        val fontName = pref.fontName
        // Reset first so that a stale font is not kept. Entries whose display name is the
        // original-font label are never matched, and with no match the EPUB default font is used.
        font = null
        for (f in fontList!!) {
            if (f.fontName != originalFont && f.fileName == fontName) {
                font = f
                break
            }
        }
        if (font == null) font = BookPlayer.instance.getEpubDefaultFont()
        // With a document open and CSS font family enabled, the label shows the original-font text
        // instead of the resolved font. Without a document, the resolved font name is always
        // shown.
        if (BookPlayer.instance.epubDocument != null) {
            if (pref.isUseCssFontFamily) binding.viewerFontFamily.fontText.text = originalFont
            else binding.viewerFontFamily.fontText.text = font!!.fontName
        } else binding.viewerFontFamily.fontText.text = font!!.fontName
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // This activity is the listener object, so the parent is checked before acting on the
        // position.
        if (parent === binding.viewerAlign.changeAlign) {
            when (pos) {
                // Each case runs only when the alignment actually changes. This matters because
                // setSelection in initControl also triggers this callback, and it must not save or
                // refresh for the stored value. The open epubDocument, if any, takes the new alignment.
                0 -> if (textAlign != 0) {
                    textAlign = 0
                    pref.textAlign = textAlign
                    pref.isUseOnlyThisTextAlign = false
                    pref.save()
                    BookPlayer.instance.epubDocument?.changeTextAlign(textAlign)
                    // A flag of -1 matches no branch in viewerRefresh, so the viewer only receives
                    // settingChanged. The alignment itself reaches the document through
                    // changeTextAlign just above.
                    viewerRefresh(-1)
                }

                // Only position 1 sets isUseOnlyThisTextAlign to true; position 0 clears it, and
                // any further spinner position falls to the empty else.
                1 -> if (textAlign != 1) {
                    textAlign = 1
                    pref.textAlign = textAlign
                    pref.isUseOnlyThisTextAlign = true
                    pref.save()
                    BookPlayer.instance.epubDocument?.changeTextAlign(textAlign)
                    viewerRefresh(-1)
                }

                else -> {}
            }
        }
    }

    /**
     * Back and finish both play push_right_out as the exit animation, the counterpart of
     * push_left_in used when opening EpubFontActivity.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Copies every stored setting into fields. The !! calls throw if fontSize or minLineHeight is
     * missing from Preference.
     */
    private fun loadPreference() {
        fontSize = pref.fontSize!!
        lineHeight = pref.minLineHeight!!
        isAutoBrightness = pref.isAutoBrithness
        screenBrightness = pref.screenBrightness
        topBottomMargin = pref.topBottomMargin
        leftRightMargin = pref.leftRightMargin
        isMustUseOnlyThisFont = pref.isMustUseOnlyThisFont
        textAlign = pref.textAlign
    }

    private fun initControl() {
        // Converts the stored fraction to a seek bar position: 0.5 * 999 = 499.5, truncated to
        // 499.
        val progress = (screenBrightness * binding.viewerBrightness.brightnessProgressBar.max).toInt()
        binding.viewerBrightness.brightnessProgressBar.progress = progress
        binding.viewerBrightness.brightnessProgressBar.isEnabled = !isAutoBrightness
        binding.viewerBrightness.autoBrightness.isChecked = isAutoBrightness
        // Only themes 1 to 8 get their checked image. Any other stored value leaves every theme
        // unchecked and skips the scroll.
        val theme = pref.viewerTheme
        var checkedTheme: ImageView? = null
        when (theme) {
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

            else -> {}
        }
        val goto_index = checkedTheme
        // Posted so the scroll runs after layout, when the checked view's left offset is known;
        // before layout it would still be 0.
        binding.viewerBackgroundColor.themeScrollView.post {
            goto_index?.let { binding.viewerBackgroundColor.themeScrollView.scrollTo(it.left, 0) }
        }
        binding.viewerFontSize.fontSizeTv.text = fontSize
        binding.viewerUseForce.useForceFontSizeLineHeightSwitch.isChecked = isMustUseOnlyThisFont
        binding.viewerLineHeight.lineHeightTv.text = "" + lineHeightLevel()
        // Example: with an increase of 10 and a margin of 30, the label shows 30 / 10 + 1 = 4.
        binding.viewerTopBottomMargin.topBottomTv.text = "" + (topBottomMargin / marginTopBottomIncrease + 1)
        binding.viewerLeftRightMargin.leftRightTv.text = "" + (leftRightMargin / marginLeftRightIncrease + 1)
        // This fires onItemSelected, which ignores it because textAlign already equals the
        // position.
        if (textAlign == 0) binding.viewerAlign.changeAlign.setSelection(0) else binding.viewerAlign.changeAlign.setSelection(
            1
        )
        val doc = BookPlayer.instance.epubDocument
        // In scroll view mode the top/bottom margin row is hidden.
        if (doc != null && doc.isScrollView) binding.viewerTopBottomMargin.root.visibility = View.GONE
    }

    private fun brightness(x: Int) {
        // Example: progress 5 gives 5 / 999 ≈ 0.005, which is raised to 0.01. The clamped value is
        // saved before it is applied to the window.
        screenBrightness = max(0.01f, min(1f, (x.toFloat() / binding.viewerBrightness.brightnessProgressBar.max)))
        pref.screenBrightness = screenBrightness
        pref.save()
        changeScreenBrightness(screenBrightness)
    }

    private fun changeAutoBrightness(isChecked: Boolean) {
        var brightness = screenBrightness
        if (isChecked) {
            // -1 stays when the system value cannot be read. It fails the off > -1f test in
            // changeScreenBrightness, so the window gets -1, which WindowManager treats as no
            // override. Otherwise the system level 0 to 255 is scaled, e.g. 128 gives about 0.50.
            brightness = -1f
            try {
                val sysBrightness = Settings.System.getInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                )
                brightness = sysBrightness / 255f
            } catch (e: Settings.SettingNotFoundException) {
            }
        }
        changeScreenBrightness(brightness)
        // screenBrightness itself is left unchanged, so unchecking reapplies the seek bar value
        // through the call above.
        isAutoBrightness = isChecked
        pref.isAutoBrithness = isAutoBrightness
        pref.save()
    }

    private fun changeScreenBrightness(off: Float) {
        val window = window
        var p = window.attributes
        // Below 10% the window stays at 0.1 and a dark overlay dims the rest
        if (off > -1f && off < 0.1f) {
            binding.background.visibility = View.VISIBLE
            // The overlay darkens as brightness falls: 0.05 gives 13 - 5 = 8, alpha 128; 0.01
            // gives 12, alpha 192; 0.099 truncates to 9, giving alpha 64.
            val result = 13 - (off * 100).toInt()
            binding.background.setBackgroundColor(Color.argb(result * 16, 0, 0, 0))
            p.screenBrightness = 0.1f
        } else {
            p.screenBrightness = off
            binding.background.visibility = View.GONE
        }
        // The attributes object must be assigned back for the window to apply the change.
        window.attributes = p
    }

    private fun changeTheme(v: ImageView) {
        when (v.id) {
            // A theme is saved only when it differs from the current one. The open document takes
            // the theme's text colour (as LoadActivity.makeEpubDocument sets it), the screen then
            // closes with result 10, and tapping the active theme does nothing.
            R.id.theme1 -> if (pref.viewerTheme != 1) {
                // Only the background colour goes into Preference; the text colour is sent to the
                // document alone.
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor1))
                pref.viewerTheme = (1)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor1), false)
                pref.save()
                // setResult comes before finish so that the caller receives RESULT_THEME_CHANGED.
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme2 -> if (pref.viewerTheme != 2) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor2))
                pref.viewerTheme = (2)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor2), true)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme3 -> if (pref.viewerTheme != 3) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor3))
                pref.viewerTheme = (3)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor3), false)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme4 -> if (pref.viewerTheme != 4) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor4))
                pref.viewerTheme = (4)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor4), false)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme5 -> if (pref.viewerTheme != 5) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor5))
                pref.viewerTheme = (5)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor5), false)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme6 -> if (pref.viewerTheme != 6) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor6))
                pref.viewerTheme = (6)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor6), false)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme7 -> if (pref.viewerTheme != 7) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor7))
                pref.viewerTheme = (7)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor7), false)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }

            R.id.theme8 -> if (pref.viewerTheme != 8) {
                pref.backgroundColor = (ContextCompat.getColor(this, R.color.viewerBackgroundColor8))
                pref.viewerTheme = (8)
                BookPlayer.instance.epubDocument?.changeTextColor(ContextCompat.getColor(this, R.color.viewerTextColor8), true)
                pref.save()
                setResult(ActivityResult.RESULT_THEME_CHANGED)
                finish()
            }
        }
    }

    private fun changeForceUserSetting(isChecked: Boolean) {
        // viewerRefresh(0) passes the inverse of this flag to changeFont.
        isMustUseOnlyThisFont = isChecked
        pref.isMustUseOnlyThisFont = (isMustUseOnlyThisFont)
        pref.save()
        viewerRefresh(0)
    }

    private fun fontMenu() {
        // The font picker stores its choice, and onResume here reads it back when the user
        // returns.
        val intent = Intent(this, EpubFontActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.push_left_in, 0)
    }

    private fun changeFontLevel(i: Int) {
        // Example: "12pt" gives end 2 and "12", then 13 and "13pt". At "40pt" a larger step yields
        // 41, clamped back to "40pt". That equals the current value, so nothing is saved or
        // refreshed.
        val end = fontSize.lastIndexOf("pt")
        val f = fontSize.substring(0, end)
        val f_size = Integer.parseInt(f) + i
        val newFontSize = fontSizeString(f_size)
        if (newFontSize != fontSize) {
            fontSize = newFontSize
            pref.fontSize = fontSize
            pref.save()
            viewerRefresh(1)
        }
    }

    private fun changeLineHeight(i: Int) {
        // Levels are clamped to 1..9. An unknown stored string counts as level 5, so one step
        // wider yields "2.2em".
        val level = min(max(lineHeightLevel() + i, 1), 9)
        val newLineHeight = lineHeightString(level)
        if (newLineHeight != lineHeight) {
            lineHeight = newLineHeight
            binding.viewerLineHeight.lineHeightTv.text = "" + level
            pref.minLineHeight = lineHeight
            pref.save()
            viewerRefresh(1)
        }
    }

    /**
     * Inverse of lineHeightString for its nine values.
     */
    private fun lineHeightLevel(): Int {
        return when (lineHeight) {
            "1.0em" -> 1
            "1.2em" -> 2
            "1.4em" -> 3
            "1.6em" -> 4
            "1.8em" -> 5
            "2.2em" -> 6
            "2.6em" -> 7
            "3.0em" -> 8
            "3.4em" -> 9
            else -> 5
        }
    }

    private fun changeTopBottom(i: Int) {
        // Example with an increase of 10 and a margin of 80: 8 + 1 = 9 is clamped to 8, the margin
        // stays 80 and nothing is saved. A margin that is not a multiple, say 25, snaps to 30 on
        // an increase.
        val count = min(max(topBottomMargin / marginTopBottomIncrease + i, 0), 8)
        if (topBottomMargin != count * marginTopBottomIncrease) {
            topBottomMargin = count * marginTopBottomIncrease
            binding.viewerTopBottomMargin.topBottomTv.text = "" + (count + 1)
            pref.topBottomMargin = topBottomMargin
            pref.save()
            viewerRefresh(2)
        }
    }

    private fun changeLeftRight(i: Int) {
        // Same stepping as changeTopBottom, applied to the left and right margins.
        val count = min(max(leftRightMargin / marginLeftRightIncrease + i, 0), 8)
        if (leftRightMargin != count * marginLeftRightIncrease) {
            leftRightMargin = count * marginLeftRightIncrease
            binding.viewerLeftRightMargin.leftRightTv.text = "" + (count + 1)
            pref.leftRightMargin = leftRightMargin
            pref.save()
            viewerRefresh(2)
        }
    }

    // flag: 0 or 1 reloads the font settings, 2 resizes the margins
    private fun viewerRefresh(flag: Int) {
        // With no viewer activity running, the caller has still saved the setting, but nothing is
        // redrawn.
        val epubViewerActivity = BookPlayer.instance.epub30ViewerActivity ?: return
        var bookSize = BookPlayer.instance.makeViewRect(this, true)
        // Full screen rectangle; bookSize is the viewing area from makeViewRect.
        val screenSize = Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
        val doc = BookPlayer.instance.epubDocument!!
        // In scroll view mode the viewing area spans the whole screen height, so only the
        // horizontal margins apply.
        if (doc.isScrollView) {
            bookSize = Rect(bookSize.left, 0, bookSize.right, BookPlayer.SCREEN_SIZE.y)
        }
        // Any flag outside 0, 1 and 2, such as the -1 from alignment, skips the document and only
        // notifies the viewer.
        when (flag) {
            0 -> {
                doc.changeFont(
                    font!!.fileName!!,
                    fontSize,
                    lineHeight,
                    pref.isUseCssFontFamily,
                    !isMustUseOnlyThisFont
                )
            }

            1 -> {
                doc.changeFont(
                    font!!.fileName!!,
                    fontSize,
                    lineHeight,
                    pref.isUseCssFontFamily,
                    !isMustUseOnlyThisFont
                )
            }

            2 -> {
                doc.changeSize(
                    screenSize,
                    bookSize,
                    pref.centerMargin,
                    BookPlayer.SCREEN_SIZE.y
                )
            }

            else -> {}
        }
        // Called for every flag, after the document has been updated.
        epubViewerActivity.settingChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        /**
         * Clamps to 9..40: 8 gives "9pt", 41 gives "40pt" and 12 gives "12pt".
         */
        fun fontSizeString(level: Int): String {
            return if (level in 9..40) level.toString() + "pt"
            else if (level > 40) "40pt"
            else "9pt"
        }

        /**
         * Steps of 0.2em up to level 5, then 0.4em. Values outside 1..9 return "1.0em", though
         * changeLineHeight never passes them.
         */
        fun lineHeightString(level: Int): String {
            return when (level) {
                1 -> "1.0em"
                2 -> "1.2em"
                3 -> "1.4em"
                4 -> "1.6em"
                5 -> "1.8em"
                6 -> "2.2em"
                7 -> "2.6em"
                8 -> "3.0em"
                9 -> "3.4em"
                else -> "1.0em"
            }
        }
    }
}
