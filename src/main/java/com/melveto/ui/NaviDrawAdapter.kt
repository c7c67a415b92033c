/*
 * Feeds the navigation drawer's RecyclerView with one row per bookshelf, binding each row's name,
 * book count and colour from the shared Preference and MyLibraryManager. Tapping a row selects
 * that shelf only while the fragment's naviDrawState is 0: the shelf name is saved to Preference
 * and the activity is refreshed. In state 2, edit, delete and move buttons appear; edit opens a
 * dialog and delete is handed to the fragment. Dragging swaps rows in place through onItemMove,
 * and onItemMoved then stores each shelf's new sort index. swipeBookshelf moves the selection to
 * the neighbouring shelf, wrapping at both ends.
 */
package com.melveto.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.NaviListRowBinding
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.BookshelfDTO
import java.util.Collections

class NaviDrawAdapter(
    private val context: Context,
    private val naviDrawFragment: NaviDrawFragment,
    private val data: List<SimpleListItem>,
    private val bookShelfActivity: BookShelfActivity
) : RecyclerView.Adapter<NaviDrawAdapter.NaviDrawViewHolder>() {

    /**
     * Both values are read once from the application singleton when the adapter is built, and the
     * !! makes construction throw if either is still null.
     */
    private val preference: Preference = BookPlayer.instance.preference!!
    private val myLibraryManager: MyLibraryManager = BookPlayer.instance.myLibraryManager!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NaviDrawViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val itemBinding: NaviListRowBinding = NaviListRowBinding.inflate(layoutInflater, parent, false)
        return NaviDrawViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: NaviDrawViewHolder, position: Int) {
        holder.bind(holder, data.get(position))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class NaviDrawViewHolder : RecyclerView.ViewHolder {
        private val itemBinding: NaviListRowBinding

        constructor(itemBinding: NaviListRowBinding) : super(itemBinding.getRoot()) {
            this.itemBinding = itemBinding
        }

        /**
         * onBindViewHolder passes this same holder as holder. The click listeners read the
         * position when the click happens, not when the row is bound.
         */
        fun bind(holder: NaviDrawViewHolder, item: SimpleListItem) {
            val holder_ = this

            with(itemBinding.naviRow) {
                setOnClickListener {
                    onClickItem(holder.adapterPosition)
                }
            }

            itemBinding.editBtn.setOnClickListener {
                val fm = bookShelfActivity.naviDrawFragment.fragmentManager
                val dialog = NaviBookAddDialogFragment()
                val bundle = Bundle()
                // State 2, the row position and the title currently shown are passed to the dialog
                // as its arguments.
                bundle.putInt("state", 2)
                bundle.putInt("position", holder_.position)
                bundle.putString("title", holder_.itemBinding.title.text.toString())
                dialog.arguments = bundle
                dialog.show(fm!!, "")
            }

            itemBinding.deleteBtn.setOnClickListener {
                deleteBookshelf(holder_.position)
            }

            // The selected shelf gets the point colour. Other rows get the theme's text colour,
            // and a theme other than 1 or 2 sets no colour, so a recycled row keeps its previous
            // one.
            if (preference.bookshelfName == item.getText()) {
                itemBinding.title.setTextColor(context.getResources().getColor(R.color.appsetting_point1))
                itemBinding.bookCount.setTextColor(context.getResources().getColor(R.color.appsetting_point1))
            } else {
                when (preference.bookshelfTheme) {
                    1 -> {
                        itemBinding.title.setTextColor(context.getResources().getColor(R.color.main_textColor1))
                        itemBinding.bookCount.setTextColor(context.getResources().getColor(R.color.main_textColor1))
                    }
                    2 -> {
                        itemBinding.title.setTextColor(context.getResources().getColor(R.color.main_textColor2))
                        itemBinding.bookCount.setTextColor(context.getResources().getColor(R.color.main_textColor2))
                    }
                }
            }

            itemBinding.title.text = item.getText()

            // Row 0 is counted by passing 0 as the shelf id. Other rows look the shelf up by name,
            // and if no shelf is found the recycled row keeps its old count text.
            if (position == 0) {
                val bookCount = myLibraryManager.getBookCount(position.toLong())
                itemBinding.bookCount.text = bookCount.toString()
            } else {
                val bookshelfDTO = myLibraryManager.getBookshelf(item.getText())
                if (bookshelfDTO != null) {
                    val id: Long = bookshelfDTO.id
                    val bookCount: Int = myLibraryManager.getBookCount(id)
                    itemBinding.bookCount.text = bookCount.toString()
                }
            }

            // The buttons show only in state 2; every other state hides all three.
            if (naviDrawFragment.naviDrawState == 2) {
                //기본책장은 삭제, 수정 금지
                if (itemBinding.title.getText() != "기본책장") {
                    itemBinding.editBtn.visibility = View.VISIBLE
                    itemBinding.deleteBtn.visibility = View.VISIBLE
                    itemBinding.moveBtn.visibility = View.VISIBLE
                } else {
                    itemBinding.editBtn.visibility = View.GONE
                    itemBinding.deleteBtn.visibility = View.GONE
                    itemBinding.moveBtn.visibility = View.GONE
                }
            } else {
                itemBinding.editBtn.visibility = View.GONE
                itemBinding.deleteBtn.visibility = View.GONE
                itemBinding.moveBtn.visibility = View.GONE
            }
        }

        fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }

        fun onItemClear() {
            // 0 is the fully transparent colour, which clears the grey set by onItemSelected.
            itemView.setBackgroundColor(0)
        }
    }

    fun deleteBookshelf(position: Int) {
        bookShelfActivity.naviDrawFragment.deleteBookShelf(position)
    }

    fun refreshList() {
        notifyDataSetChanged();
    }

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The swap changes the list passed to the constructor, so the caller's list sees the new
        // order. Returning true reports the move as accepted.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    fun onItemMoved() {
        // Index 0 is skipped, so the first row's sort is never written. Every later item object
        // must be a BookshelfDTO, and its sort becomes its current index: a shelf dragged to index
        // 3 is saved with sort 3.
        var bookshelfDTO: BookshelfDTO?
        for (i in 1..data.size - 1) {
            bookshelfDTO = data.get(i).getItemObject() as BookshelfDTO?
            bookshelfDTO!!.setSort(i)
            myLibraryManager.updateBookshelf(bookshelfDTO)
        }
    }

    fun onItemDismiss(position: Int) {}

    private fun onClickItem(position: Int) {
        // Clicks in any other state do nothing.
        if (naviDrawFragment.naviDrawState == 0) select(position)
    }

    private fun select(position: Int) {
        if (naviDrawFragment.naviDrawState == 0) {
            val simpleListItem = data.get(position)
            // The shelf is identified by its displayed name. The saved name is what bind uses for
            // highlighting and what swipeBookshelf uses to find the current shelf.
            preference.bookshelfName = simpleListItem.getText()
            preference.save()

            bookShelfActivity.bookListFragment.selectBookShelf()
            bookShelfActivity.displayReset()
            // Rebinding every row moves the highlight to the newly selected shelf.
            notifyDataSetChanged()
            naviDrawFragment.naviDrawClose()
        }
    }

    /**
     * A direction of 1 moves forward and any other value moves backward. Lists with fewer than two
     * rows are left unchanged.
     */
    fun swipeBookshelf(direction: Int) {
        if (data.size > 1) {
            var position = 0
            var simpleListItem: SimpleListItem
            for (i in 0..data.size - 1) {
                simpleListItem = data.get(i)
                if (simpleListItem.getText() == preference.bookshelfName) {
                    // The start point is the item's order field, not its list index. With 4
                    // shelves, forward from order 3 wraps to 0 and backward from 0 gives 3. If no
                    // name matches, position stays 0 and the first row is selected.
                    position = simpleListItem.order
                    if (direction == 1) {
                        position = if (position == data.size - 1) {
                            0
                        } else {
                            position + 1
                        }
                    } else {
                        position = if (position == 0) {
                            data.size - 1
                        } else {
                            position - 1
                        }
                    }
                }
            }
            // select checks again for state 0, so a swipe in any other state changes nothing.
            select(position)
        }
    }
}
