/*
 * After a save, clears the image cache and shows a toast, then resets the continuous-mode view
 * half a second later.
 */
package com.kc.camera.sweetheart.ui.camera

import com.kc.camera.sweetheart.util.YJToastUtils
import kotlinx.coroutines.delay

suspend fun TXHomeCameraActivity.onSavedToAlbum() {
    cleanImageCache()
    YJToastUtils.showShort("已保存到相册")
    delay(500)
    initContinuousModelView()
}
