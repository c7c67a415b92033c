/*
 * Lets the user choose a theme, list size and background opacity for one home-screen widget
 * instance, shows a live preview, then saves and applies the choice. onCreate reads the widget id
 * from the launching intent and loads that widget's saved values from shared preferences. It then
 * wires each control to update a field and refresh the preview. On confirm, createWidget stores
 * the three values, builds the widget views through WidgetProvider, pushes them to
 * AppWidgetManager and returns RESULT_OK with the id. The result is set to RESULT_CANCELED up
 * front, so backing out or cancelling does not confirm the widget to its host.
 */
package com.melveto.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityWidgetConfigBinding
import com.melveto.widget.WidgetProvider

class WidgetConfigActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWidgetConfigBinding
    private lateinit var pref: SharedPreferences
    private lateinit var appWidgetManager:AppWidgetManager
    /**
     * Stays 0 when the intent carries no extras, and 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so that case also reaches finish().
     */
    private var widgetId = 0
    /**
     * 1 selects the black theme and 2 the white one; changePreviewTheme and
     * getWidgetBackgroundColor both branch on these two values.
     */
    private var widgetTheme = 0
    /**
     * Percentage shown with a "%" suffix and stored as is; the seek bar holds its complement.
     */
    private var opacity = 0
    private var listSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWidgetConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set before any other work so every exit path except a confirmed createWidget reports
        // cancellation.
        this.setResult(AppCompatActivity.RESULT_CANCELED)
        appWidgetManager = AppWidgetManager.getInstance(this)
        val intentExtras = intent.extras
        if (intentExtras != null) {
            widgetId = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        // Each key is suffixed with the widget id, so widget 7 reads "widgetTheme:7",
        // "widgetOpacity:7" and "widgetListSize:7" and instances keep separate settings.
        pref = getSharedPreferences(AppEnvironment.WIDGET_PREFERENCE_NAME, Context.MODE_PRIVATE)
        widgetTheme = pref.getInt("widgetTheme:" + widgetId, AppEnvironment.DEFAULT_WIDGET_THEME)
        opacity = pref.getInt("widgetOpacity:" + widgetId, AppEnvironment.DEFAULT_WIDGET_OPACITY)
        listSize = pref.getInt("widgetListSize:" + widgetId,
                               AppEnvironment.DEFAULT_WIDGET_LIST_SIZE)

        binding.widgetBackBtn.setOnClickListener { finish() }

        binding.widgetConfigThemeBlack.setOnClickListener {
            widgetTheme = 1
            changePreviewTheme()
        }
        binding.widgetConfigThemeWhite.setOnClickListener {
            widgetTheme = 2
            changePreviewTheme()
        }

        binding.widgetListSizeText.text = listSize.toString()
        binding.widgetListSizeDown.setOnClickListener {
            // Decrements stop at 1, so the list never drops below one item through this button.
            if (listSize > 1) {
                listSize -= 1
                binding.widgetListSizeText.text = listSize.toString()
            }
        }
        binding.widgetListSizeUp.setOnClickListener {
            // Increments stop at AppEnvironment.MAX_WIDGET_LIST_SIZE.
            if (listSize < AppEnvironment.MAX_WIDGET_LIST_SIZE) {
                listSize += 1
                binding.widgetListSizeText.text = listSize.toString()
            }
        }

        binding.widgetOpacityText.text = "$opacity%"
        // The progress track and thumb are both tinted with the same config colour using SRC_IN.
        binding.widgetOpacity.progressDrawable.setColorFilter(this.getResources().getColor(R.color.widget_config_seekBar), PorterDuff.Mode.SRC_IN);
        binding.widgetOpacity.thumb.setColorFilter(this.getResources().getColor(R.color.widget_config_seekBar), PorterDuff.Mode.SRC_IN);
        // The seek bar runs inversely to the stored opacity value
        binding.widgetOpacity.progress = AppEnvironment.MAX_WIDGET_OPACITY - opacity
        binding.widgetOpacity.max = AppEnvironment.MAX_WIDGET_OPACITY
        binding.widgetOpacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
                // Progress p maps to opacity MAX_WIDGET_OPACITY − p, so dragging to the far end (p
                // = max) gives 0% and the start (p = 0) gives the full value.
                opacity = AppEnvironment.MAX_WIDGET_OPACITY - progress
                binding.widgetOpacityText.text = "$opacity%"
                // The preview background is redrawn with the current theme's base colour and the
                // new opacity on every change.
                changePreviewBackgroundColor(getWidgetBackgroundColor(widgetTheme))
            }

            override fun onStartTrackingTouch(seekBar:SeekBar) {}

            override fun onStopTrackingTouch(seekBar:SeekBar) {}
        })

        binding.widgetConfigCancel.setOnClickListener { finish() }
        binding.widgetConfigConfirm.setOnClickListener { createWidget() }

        // Applies the loaded theme and opacity to the preview once, before any user input.
        changePreviewTheme()
    }

    /**
     * Recolours the preview's title, icons, divider, thumbnail and text, and swaps the theme
     * buttons so the active one shows its "selected" drawable while the other keeps its selector.
     * A theme other than 1 or 2 still gets the black background from getWidgetBackgroundColor but
     * leaves these views unchanged.
     */
    private fun changePreviewTheme() {
        changePreviewBackgroundColor(getWidgetBackgroundColor(widgetTheme))
        when (widgetTheme) {
            1 -> {
                binding.widgetPreviewLogoTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text1))
                binding.widgetPreviewSetting.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_widget_setting1))
                binding.widgetPreviewDividerTop.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.widget_divider_top1))
                binding.widgetPreviewItemThumbnail.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.widget_preview_thumbnail1))
                binding.widgetPreviewItemTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text1))
                binding.widgetPreviewItemAuthor.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text1))
                binding.widgetConfigThemeBlack.setBackground(
                    ContextCompat.getDrawable(this,
                                              R.drawable.widget_config_theme_black_selected))
                binding.widgetConfigThemeWhite.setBackground(
                    ContextCompat.getDrawable(this,
                                              R.drawable.selector_widget_config_theme_white))
                binding.widgetPreviewOpacityText.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text1))
            }
            2 -> {
                binding.widgetPreviewLogoTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text2))
                binding.widgetPreviewSetting.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_widget_setting2))
                binding.widgetPreviewDividerTop.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.widget_divider_top2))
                binding.widgetPreviewItemThumbnail.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.widget_preview_thumbnail2))
                binding.widgetPreviewItemTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text2))
                binding.widgetPreviewItemAuthor.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text2))
                binding.widgetConfigThemeBlack.setBackground(
                    ContextCompat.getDrawable(this,
                                              R.drawable.selector_widget_config_theme_black))
                binding.widgetConfigThemeWhite.setBackground(
                    ContextCompat.getDrawable(this,
                                              R.drawable.widget_config_theme_white_selected))
                binding.widgetPreviewOpacityText.setTextColor(
                    ContextCompat.getColor(this, R.color.widget_text2))
            }
        }
    }

    /**
     * Loads the bg_widget layer list, finds its gradient layer by id, fills it with the colour
     * BookPlayer.setColorAlpha builds from the current opacity and the given colour code, and sets
     * the result as the preview background.
     */
    private fun changePreviewBackgroundColor(colorCode:String) {
        val widgetBackground = resources.getDrawable(R.drawable.bg_widget) as LayerDrawable
        val backgroundGradientDrawable = widgetBackground.findDrawableByLayerId(R.id.bg_widget_gradient_drawable) as GradientDrawable
        backgroundGradientDrawable.setColor(BookPlayer.setColorAlpha(
            opacity, colorCode))
        binding.widgetPreviewBackground.background = widgetBackground
    }

    private fun saveWidgetConfig() {
        val builder = pref.edit()
        builder.putInt("widgetTheme:" + widgetId, widgetTheme)
        builder.putInt("widgetOpacity:" + widgetId, opacity)
        builder.putInt("widgetListSize:" + widgetId, listSize)
        // apply() commits the edit in memory at once and writes it to disk asynchronously.
        builder.apply()
    }

    private fun createWidget() {
        // Stores the settings before the widget views are built and pushed.
        saveWidgetConfig()

        // Only theme and opacity are passed here; listSize reaches storage through
        // saveWidgetConfig alone.
        val views = WidgetProvider.updateWidgetListView(this,
                                         widgetId,
                                         widgetTheme,
                                         opacity)
        appWidgetManager.updateAppWidget(widgetId, views)
        // Tells the host that the widget_list collection's data changed, so its items are
        // requested again.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId,
                                                        R.id.widget_list)

        val resultValue = Intent()
        // The widget host expects the configured widget id in the OK result to complete placement.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(AppCompatActivity.RESULT_OK, resultValue)
        finish()
    }

    companion object {
        /**
         * Maps a theme to its base background colour; any unknown theme falls back to the same
         * value as theme 1.
         */
        fun getWidgetBackgroundColor(theme:Int):String {
            return when (theme) {
                1 -> "#000000"
                2 -> "#FFFFFF"
                else -> "#000000"
            }
        }
    }
}
