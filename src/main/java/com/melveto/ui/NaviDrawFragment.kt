/*
 * Runs a navigation drawer that lists bookshelves and lets the user add, rename and delete them.
 * The shelf list comes from the library manager, with a fixed default-shelf row always first, and
 * is shown in a RecyclerView whose adapter and touch helper both hold this fragment. A mode field
 * (NORMAL, ADD, EDIT) and a selected row index decide both the row flags and which header buttons
 * show. Every shelf change rebuilds the rows, returns to NORMAL and refreshes the adapter. The
 * host must call setUp before the drawer can be opened or closed.
 */
package com.melveto.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.FragmentNaviDrawBinding
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.BookshelfDTO
import com.melveto.widget.SafeAlertDialog

class NaviDrawFragment : Fragment() {

    private var _binding: FragmentNaviDrawBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy, when the backing field is null.
     */
    private val binding get() = _binding!!

    private var mDrawerLayout: DrawerLayout? = null
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    private lateinit var items: ArrayList<SimpleListItem>
    lateinit var adapter: NaviDrawAdapter
    /**
     * Holds one of NORMAL, ADD or EDIT; several places below use the literals 0, 1 and 2 for these
     * same modes.
     */
    var naviDrawState: Int = 0
    /**
     * Row index in items: 0 is the default shelf, and stored shelf k (from 0) is row k + 1.
     */
    var selectedIndex: Int = 0
    private lateinit var bookShelfActivity: BookShelfActivity
    private var mItemTouchHelper: ItemTouchHelper? = null
    private lateinit var myLibraryManager: MyLibraryManager
    private lateinit var preference: Preference

    companion object {
        const val NORMAL: Int = 0
        const val ADD: Int = 1
        const val EDIT: Int = 2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BookShelfActivity, or this cast throws ClassCastException.
        bookShelfActivity = context as BookShelfActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNaviDrawBinding.inflate(inflater, container, false)

        val screenWidth = resources.displayMetrics.widthPixels
        // The width is set once, after the first layout pass, and the listener then removes itself
        // so later layouts don't reset it.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = binding.root.getLayoutParams()
                // Divides before multiplying, so a 1081-pixel screen gives 216 * 4 = 864 pixels,
                // about four fifths of the width.
                layoutParams.width = (screenWidth / 5) * 4
                binding.root.setLayoutParams(layoutParams)
                binding.root.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })
        preference = BookPlayer.getInstance().preference!!
        myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        items = ArrayList<SimpleListItem>()
        // Finishing an edit drops the selection and goes back to NORMAL buttons.
        binding.editComplete.setOnClickListener{
            naviDrawState = 0
            selectedIndex = 0
            resetVisible(0)
            adapter.refreshList()
        }
        // Opens the add dialog in ADD mode with position 0 and an empty title, so it starts with
        // no existing shelf.
        binding.addRow.setOnClickListener{
            this.naviDrawState = 1
            val ft = getFragmentManager()
            val dialog = NaviBookAddDialogFragment()
            val bundle = Bundle()
            bundle.putInt("state", this.naviDrawState)
            bundle.putInt("position", 0)
            bundle.putString("title", "")
            dialog.arguments = bundle
            dialog.show(ft!!, "")
        }
        binding.editRow.setOnClickListener{
            this.naviDrawState = 2
            resetVisible(this.naviDrawState)
            adapter.refreshList()
        }
        resetVisible(this.naviDrawState)
        initDataItems()
        // The adapter gets this fragment and the same items list, so initDataItems changes are
        // what it shows once refreshed.
        adapter =  NaviDrawAdapter(requireContext(), this, items, bookShelfActivity)
        binding.drawerList.adapter = adapter
        binding.drawerList.layoutManager = LinearLayoutManager(activity)
        val callback: ItemTouchHelper.Callback = BookListTouchHelperCallback(this, adapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper!!.attachToRecyclerView(binding.drawerList)

        return binding.root
    }

    /**
     * EDIT (2) shows only the finish button; any other mode shows add and edit and hides finish.
     */
    fun resetVisible(state: Int) {
        if(state == 2) {
            binding.addRow.visibility = View.INVISIBLE
            binding.editComplete.visibility = View.VISIBLE
            binding.editRow.visibility = View.INVISIBLE
        } else {
            binding.addRow.visibility = View.VISIBLE
            binding.editRow.visibility = View.VISIBLE
            binding.editComplete.visibility = View.INVISIBLE
        }
    }
    /**
     * Must run after onCreateView, since the drawer callbacks use adapter.
     */
    fun setUp(drawerLayout: DrawerLayout?, toolbar: Toolbar) {
        mDrawerLayout = drawerLayout
        mDrawerToggle = object : ActionBarDrawerToggle(activity, mDrawerLayout, toolbar, R.string.draw_open, R.string.draw_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                initDataItems()
                adapter.refreshList()
                activity!!.supportInvalidateOptionsMenu()
            }
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                activity!!.supportInvalidateOptionsMenu()

                // Closing always leaves EDIT or ADD mode and clears the selection before the rows
                // are rebuilt.
                naviDrawState = NaviDrawFragment.NORMAL
                selectedIndex = 0
                resetVisible(naviDrawState)
                initDataItems()
                adapter.refreshList()
            }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Fades the toolbar to half opacity when fully open: offset 1 gives alpha 0.5, and
                // offset 0 gives 1.
                toolbar.alpha = 1 - slideOffset / 2
            }
        }

        mDrawerLayout!!.setDrawerListener(mDrawerToggle)
        // Runs after the drawer layout is laid out, so syncState sees the real drawer state;
        // themes 1 and 2 then replace the toggle's icon, and any other theme keeps it.
        mDrawerLayout!!.post {
            mDrawerToggle!!.syncState()
            val theme = BookPlayer.getInstance().preference!!.bookshelfTheme
            when (theme) {
                1 -> toolbar.setNavigationIcon(R.drawable.bookcase_icon_1)
                2 -> toolbar.setNavigationIcon(R.drawable.bookcase_icon_2)
            }
        }
    }

    fun addBookshelf(name: String?) {
        selectedIndex = 0
        myLibraryManager.addBookshelf(name)
        initDataItems()
        adapter.notifyDataSetChanged()
        naviDrawState = NaviDrawFragment.NORMAL
        resetVisible(0)
    }

    fun moveNextBookshelf(direction: Int) {
        adapter.swipeBookshelf(direction)
    }

    /**
     * Finds the shelf by the row's text rather than its attached object, so a null result skips
     * only the delete, not the refresh.
     */
    fun deleteBookShelf(position: Int) {
        val item = items.get(position)
        val shelf = myLibraryManager.getBookshelf(item.text)
        val builder = SafeAlertDialog(requireContext())
        builder.setTitle("책장 삭제")
            .setMessage("삭제시 책장안에 저장된 모든 책은 기본책장으로 이동합니다")
            .setPositiveButton("확인",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    if (shelf !=null) {
                        myLibraryManager.deleteBookshelf(shelf!!.id)
                        // Only when the deleted shelf was the current one does the preference fall
                        // back to the default shelf name, the book list reload and the drawer
                        // close.
                        if (preference.bookshelfName == shelf!!.name) {
                            preference.bookshelfName = "기본책장"
                            preference.save()
                            bookShelfActivity.bookListFragment.selectBookShelf()
                            bookShelfActivity.displayReset()
                            naviDrawClose()
                        }
                    }
                    initDataItems()
                    selectedIndex = 0
                    naviDrawState = NaviDrawFragment.NORMAL
                    resetVisible(naviDrawState)
                    adapter.notifyDataSetChanged()
                })
            .setNegativeButton("취소",
                DialogInterface.OnClickListener{dialogInterface, i ->
                })
            .show()
    }

    fun editBookshelf(name: String, position: Int) {
        val item = items.get(position)
        // The default-shelf row never gets an itemObject, so position 0 yields null and nothing is
        // renamed.
        val shelf = item.getItemObject() as BookshelfDTO?
        if (shelf!=null) {
            if (shelf!!.name != name) {
                // Compares against the old name before it is overwritten, so the saved current
                // shelf follows the rename.
                if (preference.bookshelfName == shelf!!.name) {
                    preference.bookshelfName = name
                    preference.save()
                }
                shelf!!.name = name
                myLibraryManager.updateBookshelf(shelf)
            }
        }
        // Runs even when the name is unchanged, so the book list is always reloaded.
        bookShelfActivity.bookListFragment.selectBookShelf()
        bookShelfActivity.displayReset()
        selectedIndex = 0
        initDataItems()
        naviDrawState = NaviDrawFragment.NORMAL
        resetVisible(naviDrawState)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds items in place, because the adapter holds this same list.
     */
    fun initDataItems() {
        items.clear()
        val shelfCnt = myLibraryManager.bookshelfCount
        val bookshelfList = BookPlayer.getInstance().myLibraryManager!!.getBookshelfList(0, shelfCnt.toInt())

        var select = preference.bookshelfName
        // With no saved shelf name, the default shelf counts as current.
        if (select == null) select = getString(R.string.default_book_shelf)

        // 기본책장 추가
        items.add(SimpleListItem(0, getString(R.string.default_book_shelf), false, null, select == getString(R.string.default_book_shelf), false, false))
        // Example: shelves A and B, saved name B, EDIT mode, selectedIndex 2 gives rows default
        // (0), A (1, last flag true) and B (2, selected and current flags true, last flag false).
        var i = 0
        while (bookshelfList != null && i < bookshelfList.size) {
            items.add(
                SimpleListItem(
                    i + 1,
                    bookshelfList[i].name!!,
                    selectedIndex == i + 1,
                    null,
                    select == bookshelfList[i].name,
                    false,
                    naviDrawState == EDIT && !(i + 1 == selectedIndex)
                )
                    .apply{this.itemObject=bookshelfList[i]}
            )

            i++
        }
    }

    /**
     * Resets only the mode; button visibility, selection and rows stay as they are until the next
     * refresh.
     */
    fun clearState() {
        naviDrawState = NORMAL
    }

    fun naviDrawOpen() {
        // Needs setUp to have run first, or the !! throws.
        mDrawerLayout!!.openDrawer(Gravity.LEFT)
    }

    fun naviDrawClose() {
        mDrawerLayout!!.closeDrawer(Gravity.LEFT)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
