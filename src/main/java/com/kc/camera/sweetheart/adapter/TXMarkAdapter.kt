/*
 * Binds each TXMarkMode's title and colours it by its select flag; the adapter never changes
 * select itself, so the highlight follows the data it is given.
 */
package com.kc.camera.sweetheart.adapter

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXMarkMode

/** The watermark modes of TXMarkDialog: each shows its title, the selected one highlighted. */
class TXMarkAdapter(private val mContext: Context) : BaseQuickAdapter<TXMarkMode, BaseViewHolder>(R.layout.item_mark) {
    override fun convert(holder: BaseViewHolder, item: TXMarkMode) {
        holder.setText(R.id.tv_mark_title, item.title)
        // Selected rows get a #FF5A7A background with white text; the others get #EDEFF5 with
        // #222222 text.
        holder.setBackgroundColor(R.id.tv_mark_title, if (item.select) Color.parseColor("#FF5A7A") else Color.parseColor("#EDEFF5"))
        holder.setTextColor(R.id.tv_mark_title, if (item.select) Color.WHITE else Color.parseColor("#222222"))
    }
}
