/*
 * Binds each chosen picture path with Glide and reports a tap on its delete button, with the row's
 * position, to the registered OnDeleteButtonListener; removing the item is left to that listener.
 */
package com.kc.camera.sweetheart.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R

/** The strip of pictures chosen for the puzzle, each with a delete button. */
class TXCheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checked_pic) {
    private var listener: OnDeleteButtonListener? = null

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_checked_pic))
        holder.getView<ImageView>(R.id.iv_checked_delete).setOnClickListener {
            // layoutPosition is read at click time, so it matches the row's current place; with no
            // listener set, the tap does nothing.
            listener?.delete(holder.layoutPosition)
        }
    }
}
