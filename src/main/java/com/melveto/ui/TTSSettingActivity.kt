/*
 * Lets the user set a text-to-speech sleep timer and two playback switches, and writes them into
 * the shared Preference when the activity is destroyed. onCreate loads the saved hour and minute,
 * registers itself as the player's TimerUI, wires the buttons, and shows the countdown panel if a
 * timer is already running. The player then calls spend, which computes the remaining time and
 * posts the text update through postHandler. Hour and minute stay in fields until savePreference
 * copies them back. Every button handler uses ttsPlayer!!, so none are attached unless the player
 * exists.
 */
package com.melveto.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityTtsSettingBinding
import com.melveto.tts.TTSPlayer
import com.melveto.tts.TimerUI
import com.melveto.widget.SafeAlertDialog

class TTSSettingActivity : AppCompatActivity(), TimerUI {
    private lateinit var binding: ActivityTtsSettingBinding

    private var ttsPlayer: TTSPlayer? = null
    private lateinit var pref: Preference
    private var hour: Int = 0
    private var min: Int = 0

    /**
     * Created in onCreate on the main thread; the error dialog and the countdown text are posted
     * through it.
     */
    private lateinit var postHandler: Handler

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTtsSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pref = BookPlayer.getInstance().preference!!
        postHandler = Handler()
        loadPreference()
        ttsPlayer = BookPlayer.getInstance().ttsPlayer
        // Without a player, the posted error dialog closes the activity. No listeners are attached
        // in that case, and onDestroy does not save preferences.
        if (ttsPlayer == null) {
            errorAndContinue()
            return
        }
        // Registering here is what makes the player call spend; onDestroy sets it back to null.
        ttsPlayer!!.timerUI = this

        // Taps on the margins around the panel close the screen; the four margin bindings are
        // nullable, so each view may be absent from a given layout.
        binding.top?.setOnClickListener { finish() }
        binding.bottom?.setOnClickListener { finish() }
        binding.left?.setOnClickListener { finish() }
        binding.right?.setOnClickListener { finish() }
        binding.topLayout.setOnClickListener { finish() }

        binding.ttsSettingTimer.hourUpBtn.setOnClickListener { changeHour(+1) }
        binding.ttsSettingTimer.hourDownBtn.setOnClickListener { changeHour(-1) }
        binding.ttsSettingTimer.minUpBtn.setOnClickListener { changeMin(+1) }
        binding.ttsSettingTimer.minDownBtn.setOnClickListener { changeMin(-1) }

        binding.ttsSettingTimer.timerStartBtn.setOnClickListener { startTimer() }
        binding.ttsSettingTimer.timerStopBtn.setOnClickListener { stopTimer() }

        // The switch is not yet shown while onCreate runs, so the setChecked restore below does
        // not call the player; only user changes reach it.
        binding.ttsSettingOption.ttsSkipTextInBracketSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown)
                ttsPlayer!!.setSkipTextInBracket(isChecked)
        }

        // Zero-pads to two digits: 7 becomes "07" and 12 stays "12".
        var hourStr = if (hour < 10) "0$hour" else hour.toString()
        var minStr = if (min < 10) "0$min" else min.toString()
        binding.ttsSettingTimer.hourText.setText(hourStr)
        binding.ttsSettingTimer.minText.setText(minStr)
        binding.ttsSettingOption.ttsSeriesPlaySwitch.setChecked(pref.isTtsSerieseAutoPlay)
        binding.ttsSettingOption.ttsSkipTextInBracketSwitch.setChecked(pref.isTtsSkipInTextBracket)

        // A nonzero timer means one is already running, so the same panel swap as in startTimer is
        // applied.
        if (ttsPlayer!!.timer != 0L) {
            binding.ttsSettingTimer.timerInner.setVisibility(View.GONE)
            binding.ttsSettingTimer.timerInner2.setVisibility(View.VISIBLE)
            binding.ttsSettingTimer.timerStartBtn.setVisibility(View.GONE)
            binding.ttsSettingTimer.timerStopBtn.setVisibility(View.VISIBLE)
        }

        // While speech is playing, rotation is turned off; otherwise the user's rotate setting
        // applies.
        if (ttsPlayer != null && ttsPlayer!!.isPlaying)
            BookPlayer.initOrientation(this, false, pref.fixedOrientation)
        else
            BookPlayer.initOrientation(this, pref.isEnableRotate, pref.fixedOrientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ttsPlayer != null)
            savePreference()
        ttsPlayer?.timerUI = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    /**
     * Both finish and back play push_right_out as the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_right_out)
    }

    private fun loadPreference() {
        hour = pref.tHour
        min = pref.tMin
    }

    /**
     * Called only from onDestroy when a player exists; the switch values come from the views and
     * the hour and minute come from the fields.
     */
    private fun savePreference() {
        pref.tHour = hour
        pref.tMin = min
        pref.isTtsSerieseAutoPlay = binding.ttsSettingOption.ttsSeriesPlaySwitch.isChecked
        pref.isTtsSkipInTextBracket = binding.ttsSettingOption.ttsSkipTextInBracketSwitch.isChecked
        pref.save()
    }

    private fun errorAndContinue() {
        // Posted, so the dialog appears after onCreate returns; it cannot be cancelled, and
        // confirming finishes the activity.
        postHandler.post {
            val dlg = SafeAlertDialog(this)
            dlg.setTitle(R.string.app_error_raise)
            dlg.setMessage("TTSPlayer 생성이 완료 되지 않았습니다.")
            dlg.setCancelable(false)
            dlg.setPositiveButton(
                com.radaee.viewlib.R.string.confirm
            ) { dialog, which -> finish() }
            dlg.show()
        }
    }

    // Shows the remaining timer time as "hh : mm : ss"
    override fun spend(miliseconds: Long) {
        // Example: with a timer of 5,400,000 ms and 1,234,000 ms spent, 4,166,000 ms remain, so h
        // = 1, m = 69 - 60 = 9 and s = 4166 - 3600 - 540 = 26, shown as "01 : 09 : 26".
        val timer = ttsPlayer!!.timer - miliseconds
        val h = timer.toInt() / 3600000
        val m = (timer / 60000).toInt() - h * 60
        val s = (timer / 1000).toInt() - (h * 60 * 60 + m * 60)

        postHandler.post {
            val hStr = if (h < 10) "0$h" else h.toString()
            val mStr = if (m < 10) "0$m" else m.toString()
            val sStr = if (s < 10) "0$s" else s.toString()

            binding.ttsSettingTimer.timerText.setText("$hStr : $mStr : $sStr")
        }
    }

    private fun changeHour(add: Int) {
        // Wraps around: 23 + 1 gives 0 and 0 - 1 gives 23.
        hour += add
        if (hour > 23) hour = 0
        if (hour < 0) hour = 23

        val hourStr = if (hour < 10) "0$hour" else hour.toString()
        binding.ttsSettingTimer.hourText.setText(hourStr)
    }

    private fun changeMin(add: Int) {
        // Wraps around between 59 and 0 in both directions.
        min += add
        if (min > 59) min = 0
        if (min < 0) min = 59

        val minStr = if (min < 10) "0$min" else min.toString()
        binding.ttsSettingTimer.minText.setText(minStr)
    }

    private fun startTimer() {
        val hVal = 1000 * 60 * 60
        val mVal = 1000 * 60
        // Example: 1 hour 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms; the largest
        // value, 23:59, is 86,340,000, which fits in an Int.
        val time = hVal * hour + mVal * min
        // 00:00 is no timer (the player's watchdog ignores 0), so nothing starts.
        if (time == 0) return
        ttsPlayer!!.setTimer(time.toLong())

        binding.ttsSettingTimer.timerInner.setVisibility(View.GONE)
        binding.ttsSettingTimer.timerInner2.setVisibility(View.VISIBLE)
        binding.ttsSettingTimer.timerStartBtn.setVisibility(View.GONE)
        binding.ttsSettingTimer.timerStopBtn.setVisibility(View.VISIBLE)

        // While a timer runs, rotation is turned off and the current orientation is kept.
        BookPlayer.initOrientation(this, false, BookPlayer.getOrientation(this))
    }

    private fun stopTimer() {
        // The hour and minute fields are left unchanged, so the same duration can be started
        // again.
        ttsPlayer!!.setTimerCancel()

        binding.ttsSettingTimer.timerInner.setVisibility(View.VISIBLE)
        binding.ttsSettingTimer.timerInner2.setVisibility(View.GONE)
        binding.ttsSettingTimer.timerStartBtn.setVisibility(View.VISIBLE)
        binding.ttsSettingTimer.timerStopBtn.setVisibility(View.GONE)
    }
}
