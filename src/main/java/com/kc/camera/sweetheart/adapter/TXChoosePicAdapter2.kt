package com.kc.camera.sweetheart.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXChoosePicBean

/** The album grid of the puzzle picker; a tap on a picture is reported as a child click. */
class TXChoosePicAdapter2(data: MutableList<TXChoosePicBean>, private val type: Int) :
    BaseQuickAdapter<TXChoosePicBean, BaseViewHolder>(R.layout.item_choose_picture, data) {
    init {
        addChildClickViewIds(R.id.item_choose_picture_main)
    }

    override fun convert(holder: BaseViewHolder, item: TXChoosePicBean) {
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.item_choose_picture_main))
        holder.getView<View>(R.id.iv_checked_mark).visibility = if (item.isChecked) View.VISIBLE else View.GONE
    }
}
