/*
 * Holds mutable state for one sticker on an image: its bounds, the hit areas of its scale and
 * delete handles, rotation and centre, its image source and whether it is selected. Fields default
 * to null, zero or false, so code reading them must handle unset values.
 */
package com.kc.camera.sweetheart.ui.edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF


class TXStickerBean {
    /**
     * 图标
     */
    var rectF: RectF? = null

    /**
     * 缩放图标
     */
    var remoteDst: Rect? = null

    /**
     * 删除图标
     */
    var deleteDst: Rect? = null

    /**
     * 旋转角度
     */
    var degrees = 0

    /**
     * 图片的中心点位置
     */
    var centerX = 0
    var centerY = 0

    /**
     * 实际的bitmap
     */
    var bitmap: Bitmap? = null

    /**
     * Separate from bitmap; either, both or neither may be set.
     */
    var resId: Int? = null

    var select: Boolean? = false

    /**
     * The label says StickerBean, not the class name, and the bitmap prints as an object
     * reference, not its pixels.
     */
    override fun toString(): String {
        return "StickerBean(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }


}
