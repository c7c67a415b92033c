/*
 * Gives ItemTouchHelper the rules for the drawer list and forwards each step to NaviDrawAdapter:
 * onMove reports every swap, onSelectedChanged and clearView let the row show and drop its
 * picked-up look, and clearView calls onItemMoved once per drag if any swap happened. The moved
 * flag carries that fact from the moves to the drop.
 */
package com.melveto.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for the bookshelf drawer. Rows move only in the drawer's EDIT state, and the
 * default shelf in row 0 neither moves nor takes a dropped row. The new order is saved once the
 * drag ends.
 */
class BookListTouchHelperCallback(
    private val naviDrawFragment: NaviDrawFragment,
    private val adapter: NaviDrawAdapter
) : ItemTouchHelper.Callback() {

    private var moved = false

    override fun isLongPressDragEnabled(): Boolean {
        return naviDrawFragment.naviDrawState == NaviDrawFragment.EDIT
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Row 0 gets no directions, so it cannot be picked up; other rows drag only up and down,
        // with no swipe directions.
        if (viewHolder.adapterPosition == 0) return makeMovementFlags(0, 0)
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return target.adapterPosition != 0
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // The flag stays true once any onItemMove in this drag returns true; putting the call
        // before || means each swap still reaches the adapter after moved is already true.
        moved = adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition) || moved
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is NaviDrawAdapter.NaviDrawViewHolder) {
            viewHolder.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is NaviDrawAdapter.NaviDrawViewHolder) viewHolder.onItemClear()
        if (moved) {
            // Reset before onItemMoved so the next drag starts with no moves recorded.
            moved = false
            adapter.onItemMoved()
        }
    }
}
