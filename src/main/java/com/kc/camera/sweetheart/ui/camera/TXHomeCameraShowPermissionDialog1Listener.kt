/*
 * Handles the confirm button of the permission tip dialog. A selection of 1 reruns the permission
 * check with the stored type and isShowVideo, and any other value opens the app settings.
 */
package com.kc.camera.sweetheart.ui.camera

import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.util.YJPermissionUtil

class TXHomeCameraShowPermissionDialog1Listener(
    private val selection: Int,
    private val activity: TXHomeCameraActivity,
    private val type: Int,
    private val isShowVideo: Boolean
) :
    TXPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (selection == 1) activity.checkAndRequestPermission1(type, isShowVideo)
        else YJPermissionUtil.GoToSetting(activity)
    }
}
