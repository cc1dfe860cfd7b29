/*
 * Binds colour swatches for the drawing palette: each TXTextColorBean's colour string fills a card
 * background, and its isSelect flag shows or hides the tick icon.
 */
package com.kc.camera.sweetheart.ui.edit

import android.content.Context
import android.graphics.Color

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R


class TXDrawPaintSelectAdapter :
    BaseQuickAdapter<TXTextColorBean, BaseViewHolder>(R.layout.item_tx_draw_color_select) {
    /**
     * Adds 0.5 so a later truncation to int rounds; for example 10dp at density 3 gives 30.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: TXTextColorBean) {
        val cardView = holder.getView<CardView>(R.id.cardview)
        // Color.parseColor throws on a null or unrecognised string, so colorStr must be a valid
        // colour such as "#FF0000".
        cardView.setCardBackgroundColor(Color.parseColor(item.colorStr))
        // The !! throws if isSelect was set to null.
        holder.setVisible(R.id.iv_select, item.isSelect!!)
    }
}
