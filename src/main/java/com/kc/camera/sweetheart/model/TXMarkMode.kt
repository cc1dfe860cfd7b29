/*
 * Multi-item list entry whose itemType reads type on each access; left and top start at -1.
 */
package com.kc.camera.sweetheart.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class TXMarkMode(var type: Int, var select: Boolean, var title: String) : MultiItemEntity {

    override val itemType: Int
        get() = type

    var left: Int = -1
    var top: Int = -1
}
