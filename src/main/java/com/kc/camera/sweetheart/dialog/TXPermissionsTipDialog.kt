/*
 * Tells the user that a permission is off and where to enable it in system settings. The integer
 * code picks the title and text: 1 for camera, 2 for storage, 3 for location. bt_cancle calls
 * OnSelectQuitListener.sure and then dismisses, while bt_quit only dismisses.
 */
package com.kc.camera.sweetheart.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R

class TXPermissionsTipDialog(context: Context, code: Int) : TXBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_permission_tip
    var tcontext: Context? = null
    /**
     * Set from the constructor argument in init; any value other than 1 to 3 leaves the layout's
     * own text in place.
     */
    var code = 1//权限编码

    override fun getContentViewId(): Int {
        return contentViewId
    }


    var listener: OnSelectQuitListener? = null

    interface OnSelectQuitListener {
        fun sure()
    }

    init {
        this.tcontext = context
        this.code = code
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        if (code == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
            // Each path string inserts the app name, read through tcontext, which init sets from
            // the constructor context.
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
        } else if (code == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
        } else if (code == 3) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
        }


        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // This button, not bt_quit, is the one that reports to the listener before closing.
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }

    }

    override fun setWidthScale(): Float {
        return 0.80f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
