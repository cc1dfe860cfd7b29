/*
 * Confirm handler for the permission tip dialog. Selection 1 retries checkAndRequestPermission1
 * with the stored type and isShowVideo, and every other selection sends the user to the app
 * settings.
 */
package com.kc.camera.sweetheart.ui.camera

import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.util.YJPermissionUtil

class TXHomeCameraShowPermissionDialog2Listener(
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
