/*
 * Feeds the share-image screen's list of background drawables. Item 0 opens a picker for a custom
 * image. Item 1 is the custom image when backgroundUri is non-empty, and a long press on it offers
 * to delete it. The item whose index equals the saved shareImagePosition shows a border, and
 * tapping any other item asks the activity to switch the background.
 */
package com.melveto.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.databinding.ShareImageBackgroundItemBinding

class ShareImageBackgroundAdapter constructor(
    private val pref: Preference,
    private val shareImageActivity: ShareImageActivity,
    private val backgroundList: ArrayList<Drawable?>,
    private val backgroundUri: String
) : RecyclerView.Adapter<ShareImageBackgroundAdapter.BackgroundView>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundView {
         val binding = ShareImageBackgroundItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BackgroundView(
            binding
        )
    }

    override fun onBindViewHolder(holder: BackgroundView, position: Int) {
        holder.bindItem(backgroundList[position], position)
    }

    override fun getItemCount(): Int {
        return backgroundList.size
    }

    inner class BackgroundView constructor(private val itemBinding: ShareImageBackgroundItemBinding)  :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bindItem(listItem: Drawable?, position: Int) {
            itemBinding.shareImageBackgroundImage.setImageDrawable(listItem)
            // Position 1 counts as custom only while a URI is stored; otherwise it is treated like
            // any preset.
            if (position == 1 && backgroundUri != "") { //커스텀 이미지인경우 아이콘 및 삭제 팝업 등록.
                itemBinding.shareImageBackgroundCustomImageIcon.visibility = View.VISIBLE
                itemBinding.shareImageBackgroundImage.setOnLongClickListener {
                    shareImageActivity.popupCustomBackgroundDelete()
                    return@setOnLongClickListener true
                }
            } else {
                // Views are recycled, so the icon and the long-press listener must be reset here,
                // or a reused view would keep them from another item.
                itemBinding.shareImageBackgroundCustomImageIcon.visibility = View.GONE
                itemBinding.shareImageBackgroundImage.setOnLongClickListener(null)
            }
            //현재 등록 되어있는 이미지 표시
            if (position == pref.shareImagePosition) {
                itemBinding.shareImageBackgroundImageBorder.visibility = View.VISIBLE
            } else {
                itemBinding.shareImageBackgroundImageBorder.visibility = View.GONE
            }
            // 이미지 변경
            itemBinding.shareImageBackgroundImage.setOnClickListener { onListItemClick(position) }

        }
    }

    /**
     * 배경이미지 변경
     */
    private fun onListItemClick(position: Int) {
        // Index 0 always opens the picker, even when it equals the saved position. Any other index
        // skips the change when it is already selected: tapping 3 while shareImagePosition is 3
        // does nothing.
        if (position == 0) {
            shareImageActivity.openCustomBackground()
        } else {
            if (pref.shareImagePosition != position) {
                shareImageActivity.changeBackground(position, false)
            }
        }
    }
}
