/*
 * Shows text-to-speech controls inside EpubMenuActivity, which it takes as its context in
 * onAttach; play, speaker, speed and settings all delegate to that activity. From onCreateView to
 * onDestroyView it registers a receiver on the activity for "TTS_STATE_CHANGED" broadcasts. On
 * each broadcast it reads the shared TTS player's command and updates the play button through
 * setTTSPlayBtn. The speed label starts from preferences, and the activity can change it through
 * setSpeedText.
 */
package com.melveto.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.NaviTtsMenuBinding

class TTSMenuFragment : Fragment() {

    /**
     * Set by the cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private lateinit var epubNavi: EpubMenuActivity

    private var _binding: NaviTtsMenuBinding? = null
    private lateinit var pref: Preference;

    /**
     * The broadcast's contents are ignored; the state is read from the app-wide TTS player, which
     * must be non-null when a broadcast arrives.
     */
    private val ttsPlayerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val ttsPlayer = BookPlayer.instance.ttsPlayer!!
            setTTSPlayBtn(ttsPlayer.command)

        }
    }

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        epubNavi = context as EpubMenuActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = NaviTtsMenuBinding.inflate(inflater, container, false)
        pref = BookPlayer.instance.preference!!;

        binding.playBtn.setOnClickListener {
            // This matches setTTSPlayBtn: command 2 shows the pause icon and a tap pauses, command
            // 4 shows the play icon and a tap resumes, and any other command does nothing.
            when (epubNavi.ttsCommand()) {
                2 -> {
                    ttsPause()
                }

                4 -> {
                    ttsResume()
                }

                else -> {
                }
            }

        }

        binding.speakerBtn.setOnClickListener {
            epubNavi.speakerMenu()
        }

        binding.speedTouchLayout.setOnClickListener {
            epubNavi.speedMenu()
        }

        binding.speedBtn.setOnClickListener {
            epubNavi.speedMenu()
        }

        // The stored speed is scaled by 100, so 150 becomes 1.5 and is shown as "x1.5".
        binding.speedBtn.setText("x" + pref.ttsSpeed / 100f)

        binding.settingBtn.setOnClickListener {
            startActivity(Intent(activity, TTSSettingActivity::class.java))
        }

        registerTTSBroadcast();

        return binding.root
    }

    private fun getStyledDrawableId(attribute: Int): Int {
        val array = requireContext().theme.obtainStyledAttributes(intArrayOf(attribute))
        // Returns -1 when the theme does not define the attribute.
        val id = array.getResourceId(0, -1)
        array.recycle()
        return id
    }

    private fun ttsResume() {
        epubNavi.ttsResume();
    }

    private fun ttsPause() {
        epubNavi.ttsPause();
    }

    fun setSpeedText(text: String) {
        binding.speedBtn.setText(text);
    }

    private fun registerTTSBroadcast() {
        val filter = IntentFilter()
        filter.addAction("TTS_STATE_CHANGED")

        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (BookPlayer.hasAndroid13()) {
            epubNavi.registerReceiver(
                    ttsPlayerReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            epubNavi.registerReceiver(ttsPlayerReceiver, filter)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // This pairs with the registration in onCreateView, so each created view registers the
        // receiver once and unregisters it once.
        epubNavi.unregisterReceiver(ttsPlayerReceiver);
    }

    public fun setTTSPlayBtn(state: Int) {
        when (state) {
            // State 3 leaves the button unchanged and asks the activity to recheck the TTS state
            // and reinitialize its fragment.
            3 -> {
                epubNavi.checkTTSState()
                epubNavi.initFragment()
            }

            // State 4 shows the play icon, and all other states fall through to the pause icon.
            4 -> {
                binding.playBtn.setImageResource(getStyledDrawableId(R.attr.tts_play))
                binding.playBtnText.setText(R.string.play)
            }

            else -> {
                binding.playBtn.setImageResource(getStyledDrawableId(R.attr.tts_pause))
                binding.playBtnText.setText(R.string.pause)
            }
        }
    }


}
