/*
 * Shows a dialog that asks for a bookshelf name and either adds a new shelf or renames the shelf
 * at a given position, depending on the state passed in the arguments. setArguments copies state,
 * position and title into fields when the caller sets them, and onAttach keeps the host
 * BookShelfActivity. The OK handler rejects an empty name or a name that MyLibraryManager already
 * finds, and otherwise hands the change to the activity's naviDrawFragment before dismissing. When
 * the dialog closes outside edit mode, the drawer fragment's state is cleared.
 */
package com.melveto.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.FragmentNaviAddDialogBinding
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.widget.SafeAlertDialog

class NaviBookAddDialogFragment : DialogFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a BookShelfActivity can host this dialog; any other host makes the cast throw.
        bookShelfActivity = context as BookShelfActivity
    }

    /**
     * The values are copied when the caller sets them; null args throw at the !!, and missing keys
     * read as 0 or null.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        state = args!!.getInt("state")
        position = args.getInt("position")
        oldTitle = args.getString("title")
    }

    private var _binding: FragmentNaviAddDialogBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    private lateinit var bookShelfActivity: BookShelfActivity
    private lateinit var myLibraryManager: MyLibraryManager

    // 1 : Add, 2 : Edit
    private var state = 0

    private var position = 0

    private var oldTitle: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentNaviAddDialogBinding.inflate(inflater, container, false)
        myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        // Edit mode (state 2) changes the heading and fills in the old title; add mode keeps the
        // layout's own text.
        if (state == 2) {
            binding.bookAddTitle.text = "책장명 수정"
            if (!oldTitle.isNullOrEmpty()) {
                binding.bookshelfName.setText(oldTitle)
            }
        }
        dialog!!.setTitle("북큐브내서재")
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setGravity(Gravity.CENTER)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)

        binding.okBtn.setOnClickListener {
            if (state == 1) {
                if (binding.bookshelfName.text.toString().isEmpty()) {
                    SafeAlertDialog(requireActivity())
                        .setTitle("책장 추가")
                        .setMessage("책장명을 입력 해 주세요.")
                        .setPositiveButton("확인") { dialog, which -> }
                        .show()
                } else {
                    val bookshelfName = binding.bookshelfName.text.toString()
                    // The typed text is looked up as is, without trimming; a non-null result means
                    // the name is taken, and a warning is shown instead of adding.
                    val bookSelf = myLibraryManager.getBookshelf(bookshelfName)
                    if (bookSelf == null) {
                        bookShelfActivity.naviDrawFragment.addBookshelf(bookshelfName)
                        dismiss()
                    } else {
                        SafeAlertDialog(requireActivity())
                            .setTitle("책장 추가")
                            .setMessage("동일한 책장명이 있습니다")
                            .setPositiveButton("확인") { dialog, which -> }
                            .show()
                    }
                }
            } else if (state == 2) {
                val bookshelfName = binding.bookshelfName.text.toString()
                if (bookshelfName.isEmpty()) {
                    SafeAlertDialog(requireActivity())
                        .setTitle("책장 수정")
                        .setMessage("책장명을 입력 해 주세요.")
                        .setPositiveButton("확인") { dialog, which -> }
                        .show()
                    return@setOnClickListener
                }
                // The unchanged old title goes through the same lookup as any other name before
                // editBookshelf is called with the stored position.
                val bookSelf = myLibraryManager.getBookshelf(bookshelfName)
                if (bookSelf == null) {
                    bookShelfActivity.naviDrawFragment.editBookshelf(bookshelfName, position)
                    dismiss()
                } else {
                    SafeAlertDialog(requireActivity())
                        .setTitle("책장 수정")
                        .setMessage("동일한 책장명이 있습니다")
                        .setPositiveButton("확인") { dialog, which -> }
                        .show()
                }
            }
        }
        binding.cancelBtn.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The size is set in onResume, once the dialog window exists, so the popup takes the fixed
        // width and height from the dimension resources.
        val desiredWidth = resources.getDimensionPixelSize(R.dimen.dialog_popup_width)
        val desiredHeight = resources.getDimensionPixelSize(R.dimen.dialog_popup_height)
        dialog!!.window!!.setLayout(desiredWidth, desiredHeight)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // In every state except edit, each dismissal clears the drawer's state, whether it came
        // from OK, cancel or any other close.
        if (state != 2) {
            bookShelfActivity.naviDrawFragment.clearState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped here so the view isn't held after it is destroyed.
        _binding = null
    }

}
