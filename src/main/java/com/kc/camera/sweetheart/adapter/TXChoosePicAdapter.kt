package com.kc.camera.sweetheart.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXChoosePicBean

/**
 * The album grid of the picture picker: the camera item (type 4) and the pictures, which are
 * picked one at a time or, for type 7, two at a time.
 */
class TXChoosePicAdapter(private val activity: Activity, data: MutableList<TXChoosePicBean>, private val type: Int) :
    BaseMultiItemQuickAdapter<TXChoosePicBean, BaseViewHolder>(data) {
    /**
     * The marked pictures by adapter position, as the picker keys its own selection, so a mark set
     * before an album reload stays on that slot.
     */
    private val checkedPositions = mutableSetOf<Int>()

    init {
        addItemType(4, R.layout.item_choose_camera)
        addItemType(1, R.layout.item_select_picture)
        addChildClickViewIds(R.id.iv_camera, R.id.iv_choose)
    }

    override fun convert(holder: BaseViewHolder, item: TXChoosePicBean) {
        if (item.itemType == 4) return
        Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.iv_choose))
        holder.getView<View>(R.id.iv_checked_mark).visibility =
            if (holder.layoutPosition in checkedPositions) View.VISIBLE else View.GONE
    }

    fun setChooseOnePicture(position: Int, checked: Boolean) {
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
    }

    fun setChooseTwoPicture(position: Int, checked: Boolean) = setChooseOnePicture(position, checked)

    fun deleteChooseTwoPicture(position: Int) {
        checkedPositions.remove(position)
    }

    fun deleteAllChoosePicture() {
        checkedPositions.clear()
    }
}
