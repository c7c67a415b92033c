/*
 * Shows a dialog at the top right of the screen for choosing how the bookshelf is laid out (list
 * or grid) and how it is sorted. The arguments supply an action, "book" or "serial", which decides
 * which sort rows appear and which sort preferences are read and written, plus a vertical offset
 * that is applied in onResume. Every handled tap writes to the shared Preference from
 * BookPlayer.instance, saves it, asks the host BookShelfActivity's bookListFragment to redraw or
 * refresh, and then dismisses the dialog. displayCheckedIcon marks the current choices each time
 * the view is built.
 */
package com.melveto.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.FragmentOptionMenuBinding
import com.melveto.mylibrary.Sort

class OptionMenuFragment : AppCompatDialogFragment() {
    private var _binding: FragmentOptionMenuBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!
    /**
     * Only "book" and "serial" change sort preferences. Any other value, or null, still saves,
     * refreshes and dismisses when a sort row is tapped, and no sort checkmark is shown.
     */
    private  var action: String? = null
    private lateinit var bookShelfActivity: BookShelfActivity
    private var topMargin :Int = 0
    private lateinit var pref:Preference
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be a BookShelfActivity, otherwise this cast throws a ClassCastException.
        // The click handlers use it to reach bookListFragment.
        bookShelfActivity = context as BookShelfActivity
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // The values are copied when the arguments are set, so later reads use these fields. A
        // null Bundle throws here, and a missing key gives null.
        action = args!!.getString("action")
        // A missing "topMargin" key gives 0, which leaves the dialog flush with the top.
        topMargin = args.getInt("topMargin")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentOptionMenuBinding.inflate(inflater, container, false)

        // Must be assigned before the listeners fire and before displayCheckedIcon reads it. It
        // throws if the application's preference is null.
        pref = BookPlayer.instance.preference!!
        // In isListOrThumnail, 0 means list and 1 means grid. Tapping the layout that is already
        // selected does nothing, and the dialog stays open.
        binding.listTypeCheck.setOnClickListener(View.OnClickListener { view: View? ->
            if (0 != pref.isListOrThumnail) {
                pref.isListOrThumnail = 0
                pref.save()
                binding.listTypeCheckImg.visibility = View.VISIBLE
                binding.gridTypeCheckImg.visibility = View.INVISIBLE
                bookShelfActivity.bookListFragment.displayListOrGrid(0)
                dismiss()

            }
        })
        binding.gridTypeCheck.setOnClickListener(View.OnClickListener { view: View? ->
            if (1 != pref.isListOrThumnail) {
                pref.isListOrThumnail = 1
                pref.save()
                binding.listTypeCheckImg.visibility = View.INVISIBLE
                binding.gridTypeCheckImg.visibility = View.VISIBLE
                bookShelfActivity.bookListFragment.displayListOrGrid(1)
                dismiss()
            }
        })

        binding.readOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
           onClickedTextView(view)
        })
        binding.downOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
            onClickedTextView(view)
        })
        binding.titleOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
            onClickedTextView(view)
        })
        binding.expireOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
            onClickedTextView(view)
        })
        // In "serial" mode the author row is hidden and the ascending and descending split rows
        // are shown. The author listener is attached only in the other branch, while the split
        // rows get listeners in every mode even when they are hidden.
        if ("serial" == action) {
            binding.authorOrderCheck.visibility = View.GONE
            binding.splitOrderAscCheck.visibility = View.VISIBLE
            binding.splitOrderDescCheck.visibility = View.VISIBLE
        }else{
            binding.authorOrderCheck.visibility = View.VISIBLE
            binding.splitOrderAscCheck.visibility = View.GONE
            binding.splitOrderDescCheck.visibility = View.GONE
            binding.authorOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
                onClickedTextView(view)
            })
        }
        binding.splitOrderAscCheck.setOnClickListener(View.OnClickListener { view: View ->
            onClickedTextView(view)
        })
        binding.splitOrderDescCheck.setOnClickListener(View.OnClickListener { view: View ->
            onClickedTextView(view)
        })
        binding.buyOrderCheck.setOnClickListener(View.OnClickListener { view: View ->
          onClickedTextView(view)
        })

        displayCheckedIcon()

        // The transparent background and TOP|RIGHT gravity place the menu at the top right corner
        // without the default dialog frame.
        dialog!!.setTitle("View Type Setting Dialog")
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setGravity(Gravity.TOP or Gravity.RIGHT)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a dimension resource. It is applied here, once the dialog window
        // exists, rather than in onCreateView.
        val width = resources.getDimensionPixelSize(R.dimen.dialog_view_setting_width)

        val params = dialog!!.window!!.attributes
        params.width = width

        // Offset the dialog vertically by the margin passed in the arguments
        params.y = topMargin
        dialog!!.window!!.attributes = params
    }

    /**
     * Maps the tapped row to a Sort. In "book" mode only defaultSort is written. In "serial" mode
     * defaultSerialSort and defaultSeriesSort are written as a pair, so the split rows store
     * SERIAL_ASC with SERIES_ASC and SERIAL_DESC with SERIES_DESC. The author row affects only
     * "book" mode, and the split rows affect only "serial" mode.
     */
    private fun  onClickedTextView(v :View){
        if (v == binding.expireOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.EXPIRE_DATE
            } else if ("serial" == action) {
                pref.defaultSerialSort = Sort.EXPIRE_DATE
                pref.defaultSeriesSort = Sort.EXPIRE_DATE
            }
        } else if (v == binding.downOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.DOWNLOAD
            } else if ("serial" == action) {
                pref.defaultSerialSort = Sort.DOWNLOAD
                pref.defaultSeriesSort = Sort.DOWNLOAD
            }
        } else if (v == binding.readOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.LAST_READ
            } else if ("serial" == action) {
                pref.defaultSerialSort = Sort.LAST_READ
                pref.defaultSeriesSort = Sort.LAST_READ
            }
        } else if (v == binding.titleOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.TITLE
            } else if ("serial" == action) {
                pref.defaultSerialSort = Sort.TITLE
                pref.defaultSeriesSort = Sort.TITLE
            }
        } else if (v == binding.authorOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.AUTHOR
            }
        } else if (v == binding.splitOrderAscCheck) {
            if ("serial" == action) {
                pref.defaultSerialSort = Sort.SERIAL_ASC
                pref.defaultSeriesSort = Sort.SERIES_ASC
            }
        } else if (v == binding.splitOrderDescCheck) {
            if ("serial" == action) {
                pref.defaultSerialSort = Sort.SERIAL_DESC
                pref.defaultSeriesSort = Sort.SERIES_DESC
            }
        } else if (v == binding.buyOrderCheck) {
            if ("book" == action) {
                pref.defaultSort = Sort.ORDER_TIME
            } else if ("serial" == action) {
                pref.defaultSerialSort = Sort.ORDER_TIME
                pref.defaultSeriesSort = Sort.ORDER_TIME
            }
        }

        // Runs after any handled tap, even when the tapped choice was already selected. The save
        // happens before refreshBookList(true), so the refresh runs after the new sort is stored.
        pref.save()
        bookShelfActivity.bookListFragment.refreshBookList(true)
        dismiss()
    }
    private fun displayCheckedIcon(){
        // Values other than 0 or 1 leave both layout icons as the layout file sets them.
        when( pref.isListOrThumnail) {
            0->{
                binding.listTypeCheckImg.visibility = View.VISIBLE
                binding.gridTypeCheckImg.visibility = View.INVISIBLE
            }
            1->{ binding.gridTypeCheckImg.visibility = View.VISIBLE
                binding.listTypeCheckImg.visibility = View.INVISIBLE
            }
        }

        // Stays null when action is neither "book" nor "serial", so the when below matches nothing
        // and every sort icon stays hidden.
        var sort: Sort? = null
        if ("book" == action) {
            sort = pref.defaultSort
        } else if ("serial" == action) {
            // Only defaultSerialSort decides the mark in "serial" mode; defaultSeriesSort is
            // written alongside it but never read here.
            sort = pref.defaultSerialSort
        }

        // Every sort icon is hidden first, so that at most one checkmark is visible after the when
        // below.
        binding.readOrderCheckImg.visibility = View.INVISIBLE
        binding.downOrderCheckImg.visibility = View.INVISIBLE
        binding.titleOrderCheckImg.visibility = View.INVISIBLE
        binding.authorOrderCheckImg.visibility = View.INVISIBLE
        binding.expireOrderCheckImg.visibility = View.INVISIBLE
        binding.buyOrderCheckImg.visibility = View.INVISIBLE
        binding.splitOrderAscCheckImg.visibility = View.INVISIBLE
        binding.splitOrderDescCheckImg.visibility = View.INVISIBLE
        when (sort) {
            // RENTAL and EXPIRE_DATE both light the expire row. For example, a stored RENTAL marks
            // that row, and tapping the row then stores EXPIRE_DATE.
            Sort.RENTAL -> binding.expireOrderCheckImg.visibility = View.VISIBLE
            Sort.DOWNLOAD -> binding.downOrderCheckImg.visibility = View.VISIBLE
            Sort.LAST_READ -> binding.readOrderCheckImg.visibility = View.VISIBLE
            Sort.TITLE -> binding.titleOrderCheckImg.visibility = View.VISIBLE
            Sort.AUTHOR -> binding.authorOrderCheckImg.visibility = View.VISIBLE
            Sort.SERIAL_ASC -> binding.splitOrderAscCheckImg.visibility = View.VISIBLE
            Sort.SERIAL_DESC -> binding.splitOrderDescCheckImg.visibility = View.VISIBLE
            Sort.EXPIRE_DATE -> binding.expireOrderCheckImg.visibility = View.VISIBLE
            Sort.ORDER_TIME -> binding.buyOrderCheckImg.visibility = View.VISIBLE
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone. Any later use of binding throws until
        // onCreateView inflates the view again.
        _binding = null
    }
}
