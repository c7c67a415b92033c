/*
 * Dialog-style activity that changes the highlight colour of one saved scrap. It reads the book
 * and the scrap record from the launching intent and marks the current colour's button as
 * selected. Tapping a different colour writes the new colour to the database, the open EPUB
 * document and the preferences, starts an upload, and then closes the dialog. Tapping the colour
 * already in use does nothing.
 */
package com.melveto.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.bookplayer.databinding.ScrapColorDialogBinding
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import java.util.Date

class ScrapColorDialogActivity : AppCompatActivity() {
    private lateinit var binding: ScrapColorDialogBinding
    private val yellow: Int = ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW
    private val red: Int = ViewerEnvironment.HIGHLIGHT_COLOR_RED
    private val green: Int = ViewerEnvironment.HIGHLIGHT_COLOR_GREEN
    private val blue: Int = ViewerEnvironment.HIGHLIGHT_COLOR_BLUE
    private val underLine: Int = ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE
    private var book: DownloadDTO? = null
    private lateinit var readInfoDTO: ReadInfoDTO
    /**
     * Colour of the scrap when the dialog opened; each tap is compared against it, so picking the
     * same colour again is ignored.
     */
    private var currentColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrapColorDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        book = intent.getParcelableExtra("book") as DownloadDTO?
        readInfoDTO = intent.getParcelableExtra("readInfoDTO")!!
        // The scrap record is required, because the !! on the line above throws if the intent
        // lacks it, while book may stay null.
        currentColor = readInfoDTO.color

        binding.scrapColorDialogYellow.setOnClickListener {
            if (currentColor != yellow) changeScrapColor(yellow)
        }

        binding.scrapColorDialogRed.setOnClickListener {
            if (currentColor != red) changeScrapColor(red)
        }

        binding.scrapColorDialogGreen.setOnClickListener {
            if (currentColor != green) changeScrapColor(green)
        }

        binding.scrapColorDialogBlue.setOnClickListener {
            if (currentColor != blue) changeScrapColor(blue)
        }

        binding.scrapColorDialogUnderLine.setOnClickListener {
            if (currentColor != underLine) changeScrapColor(underLine)
        }
        setCurrentColor()
    }

    /**
     * 현재 선택된 하이라이트 컬러 정보 설정
     */
    private fun setCurrentColor() {
        // Only the matching button gets its "on" image; a colour outside these five leaves every
        // button in its default state.
        when(currentColor) {
            yellow -> binding.scrapColorDialogYellow.setImageResource(R.drawable.viewer_scrap_color_1_on)
            red -> binding.scrapColorDialogRed.setImageResource(R.drawable.viewer_scrap_color_2_on)
            green -> binding.scrapColorDialogGreen.setImageResource(R.drawable.viewer_scrap_color_3_on)
            blue -> binding.scrapColorDialogBlue.setImageResource(R.drawable.viewer_scrap_color_4_on)
            underLine -> binding.scrapColorDialogUnderLine.setImageResource(R.drawable.viewer_scrap_color_5_on)
        }
    }

    /**
     * 하이라이트 컬러 변경
     * - 데이터 갱신 및 화면 갱신
     */
    private fun changeScrapColor(color: Int) {
        // If no EPUB document is open, nothing is saved and the activity just finishes with no
        // result set.
        BookPlayer.instance.epubDocument?.let {
            val myLibraryManager = BookPlayer.instance.myLibraryManager!!
            val pref = BookPlayer.instance.preference!!

            readInfoDTO.mark_time = BookPlayer.dateString(Date())
            readInfoDTO.color = color
            // sql
            myLibraryManager.updateHighlighterPen(readInfoDTO)
            // viewer
            val contentsData = readInfoDTO.content!!
            val contentsHref = readInfoDTO.mark_position
            val contentsHrefIdref = readInfoDTO.mark_position_end
            // The underline style is passed to the viewer as a flag of 1 in addition to its colour
            // value; every other colour gives 0.
            val underline = if (color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0
            it.modifyScrap(contentsData, contentsHref, contentsHrefIdref, underline, color)
            // 동기화
            readInfoDTO.isUploaded = false
            myLibraryManager.updateReadInfoUploaded(readInfoDTO)
            BookPlayer.uploadReadInfo(book, readInfoDTO.id)
            //설정 저장
            pref.highlighterPenColor = color
            pref.save()
            setResult(ActivityResult.RESULT_SCRAP_COLOR_UPDATE)
        }
        finish()
    }
}
