package com.melveto.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melveto.bookplayer.databinding.NaviEpubMenuBinding

/**
 * The EPUB menu's bottom buttons (navi_epub_menu), shown by EpubMenuActivity in its normal state;
 * each button calls the matching EpubMenuActivity menu.
 */
class EpubMenuFragment : Fragment() {

    private lateinit var epubNavi: EpubMenuActivity

    private var _binding: NaviEpubMenuBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an EpubMenuActivity, or this cast throws.
        epubNavi = context as EpubMenuActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NaviEpubMenuBinding.inflate(inflater, container, false)
        binding.tocBtn.setOnClickListener { epubNavi.tocMenu() }
        binding.scrapBtn.setOnClickListener { epubNavi.scrapMenu() }
        binding.reviewBtn.setOnClickListener { epubNavi.reviewMenu() }
        binding.viewerSettingBtn.setOnClickListener { epubNavi.viewerMenu() }
        binding.settingBtn.setOnClickListener { epubNavi.settingMenu() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
