package com.kc.camera.sweetheart.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R

/** The chosen pictures stacked top to bottom, as the puzzle will be saved. */
class TXPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_puzzle) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_puzzle))
    }
}
