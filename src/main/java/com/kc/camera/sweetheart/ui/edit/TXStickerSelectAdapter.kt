/*
 * Fills the sticker picker: each item is a drawable resource id set straight into the iv_logo
 * image.
 */
package com.kc.camera.sweetheart.ui.edit

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R


class TXStickerSelectAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_tx_sticker_select) {
    /**
     * Same half-pixel rounding offset as the colour adapters; for example 8dp at density 2 gives
     * 16.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // item must be a valid drawable resource id, or loading the image fails.
        holder.setImageResource(R.id.iv_logo, item)
    }
}
