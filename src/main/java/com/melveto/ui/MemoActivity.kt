/*
 * Shows and edits the memo for one reading mark passed in the intent, stores changes through the
 * library manager and mirrors them in the open EPUB document. onCreate reads the "book" and
 * "readInfoDTO" extras, wires the close, save, delete and go-to-page controls, and fills the
 * quotation and editor. Saving and deleting set an activity result and finish. Go-to-page instead
 * loads the mark position into the shared epubDocument and opens the viewer. The single
 * readInfoDTO instance is changed in place and then passed to the manager and upload calls.
 */
package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.bookplayer.databinding.ActivityMemoBinding
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.widget.SafeAlertDialog
import java.util.Date

class MemoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMemoBinding
    private var book: DownloadDTO? = null
    private lateinit var readInfoDTO: ReadInfoDTO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        book = intent.getParcelableExtra("book")
        // The extra is required: if it is absent, the !! makes onCreate throw.
        readInfoDTO = intent.getParcelableExtra<ReadInfoDTO>("readInfoDTO")!!

        // The four surrounding views are nullable in the binding, so the listeners are set only
        // where the layout defines them. Where they exist, tapping outside the memo closes the
        // screen without saving.
        binding.top?.setOnClickListener { finish() }
        binding.bottom?.setOnClickListener { finish() }
        binding.left?.setOnClickListener { finish() }
        binding.right?.setOnClickListener { finish() }

        binding.memoMenu.backBtn.setOnClickListener { finish() }
        binding.memoMenu.editBtn.setOnClickListener { onClickEditBtn() }

        // 메모 글자수 제한 : 1000자
        val filters1 = InputFilter.LengthFilter(ViewerEnvironment.MEMO_CHARACTER_MAX)
        // This replaces any filters the layout set on editText with only this length cap.
        binding.editText.filters = arrayOf<InputFilter>(filters1)

        // 맨 하단으로 스크롤
        binding.memoMiddleLayout.post {
            binding.memoMiddleLayout.fullScroll(View.FOCUS_DOWN)
        }

        binding.memoBottom.deleteBtn.setOnClickListener { onClickDeleteBtn() }
        binding.memoBottom.gotoPageBtn.setOnClickListener { gotoPage() }

        val quotation: TextView = binding.memoTab.quotation
        quotation.text = readInfoDTO.mark_string

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (binding.editText.isFocused) {
                    // The length filter stops text from growing past the maximum, so this test
                    // only fires once the text reaches the cap exactly.
                    if (s.length >= ViewerEnvironment.MEMO_CHARACTER_MAX) {
                        BookPlayer.showToast(this@MemoActivity, getString(R.string.over_character_memo), Toast.LENGTH_SHORT)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // 메모 타입이면 기존 메모를 보여주고, 아니면 하단 메뉴를 숨김..
        if (readInfoDTO.info_type == 3) {
            binding.editText.setText(readInfoDTO.memo)
            binding.editText.requestFocus()
        } else {
            binding.memoBottomLayout.visibility = View.GONE
        }
    }

    private fun saveMemo(memo: String) {
        // Empty text, or text equal to the stored memo, writes and uploads nothing.
        if (memo.isNotEmpty()) {
            if (memo != readInfoDTO.memo) {
                val myLibraryManager = BookPlayer.getInstance()
                    .myLibraryManager!!

                val uploadDate = Date()
                val uploadDateStr = BookPlayer.dateString(uploadDate)
                // The record is marked not uploaded before it is stored, so the following upload
                // call sees it as pending.
                readInfoDTO.isUploaded = false
                readInfoDTO.memo = memo
                readInfoDTO.mark_time = uploadDateStr

                // An id of 0 means the record was never stored: it is inserted and drawn as a new
                // type 3 scrap. A stored type 2 mark is converted into a memo. Anything else is a
                // plain update.
                if (readInfoDTO.id == 0L) {
                    myLibraryManager.insertMemo(readInfoDTO)
                    val epubDocument = BookPlayer.getInstance().epubDocument
                    // The underline flag is 1 only when color equals the underline constant,
                    // otherwise 0; the color is passed unchanged.
                    epubDocument?.addScrap(readInfoDTO.content,
                        readInfoDTO.mark_position, readInfoDTO.mark_position_end, 3,
                        if (readInfoDTO.color  == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0, readInfoDTO.color)
                } else {
                    if (readInfoDTO.info_type == 2) {
                        myLibraryManager.migrationMemo(readInfoDTO)
                        val epubDocument = BookPlayer.getInstance().epubDocument
                        epubDocument?.migrationMemo(readInfoDTO.content!!,
                            readInfoDTO.mark_position,
                            readInfoDTO.mark_position_end,
                            3)
                    } else {
                        myLibraryManager.updateMemo(readInfoDTO)
                    }
                }
                BookPlayer.uploadReadInfo(book, readInfoDTO.id)
            }
        }
    }

    private fun onClickEditBtn() {
        // Because empty input is rejected here, saveMemo's own empty check never trips on this
        // path. RESULT_MEMO_SAVE is still set when the text matches the stored memo and nothing
        // was written.
        if (binding.editText.text.isEmpty()) {
            BookPlayer.showToast(this@MemoActivity, "메모를 입력해 주세요.", Toast.LENGTH_SHORT)
        } else {
            saveMemo(binding.editText.text.toString())
            setResult(ActivityResult.RESULT_MEMO_SAVE)
            finish()
        }
    }

    private fun onClickDeleteBtn() {
        SafeAlertDialog(this@MemoActivity)
            .setTitle(getString(R.string.memo))
            .setMessage(getString(R.string.do_you_want_delete_memo))
            .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { dlg, which ->
                val myLibraryManager = BookPlayer.getInstance().myLibraryManager!!

                // Uploaded records are flagged deleted and uploaded again so the deletion reaches
                // the server. Records that were never uploaded are simply removed locally.
                if (readInfoDTO.isUploaded) {
                    readInfoDTO.isDeleted = true
                    myLibraryManager.updateReadInfoDeleted(readInfoDTO)
                    BookPlayer.uploadReadInfo(book, readInfoDTO.id)
                } else {
                    myLibraryManager.deleteReadInfo(readInfoDTO)
                }

                // Without content there is no scrap to remove from the document.
                if (readInfoDTO.content != null) {
                    val epubDocument = BookPlayer.getInstance().epubDocument
                    epubDocument?.removeScrap(readInfoDTO.content!!, readInfoDTO.mark_position, readInfoDTO.mark_position_end)
                }

                setResult(ActivityResult.RESULT_MEMO_DELETE)
                finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
            .show()
    }

    private fun gotoPage() {
        val epubDocument = BookPlayer.getInstance().epubDocument
        if (epubDocument != null) {
            epubDocument.loadObject(readInfoDTO.content, readInfoDTO.mark_position)
            val intent = Intent(this, Epub30ViewerActivity::class.java)
            startActivity(intent)
        }
        // finish runs even when no document is open, so in that case this button only closes the
        // memo.
        finish()
    }
}
