package com.kc.camera.sweetheart.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An album entry of the picture pickers; type 4 is the camera item. */
class TXChoosePicBean(var url: String, var type: Int) : MultiItemEntity {
    constructor(type: Int) : this("", type)

    var isChecked: Boolean = false

    override val itemType: Int
        get() = type
}
