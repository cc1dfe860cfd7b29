/*
 * Full-screen permission explanation dialog whose text depends on a string code, "0" or "1". For
 * each code, dismiss sets a flag and show checks it, so once an instance has been dismissed, later
 * show calls do nothing. Any other code never reaches super.show.
 */
package com.kc.camera.sweetheart.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.kc.camera.sweetheart.R

class TXPermissionDialog(
    context: Context,
    code: String?
) : Dialog(context) {

    /**
     * The "0" default is replaced in init by the constructor argument, which may be null.
     */
    private var code: String? = "0"
    private var isDismiss = false
    private var isDismiss1 = false

    init {
        this.code = code
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        if (code == "0") {
            if (!isDismiss) {
                super.show()
                // The first super.show creates the dialog and runs onCreate, which also fills in
                // the text; this call repeats that fill on every show.
                initView()
            }
        } else if (code == "1") {
            if (!isDismiss1) {
                super.show()
                initView()
            }
        }

    }

    /**
     * code==0 设备权限
     * code==1 存储权限
     */

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code == "0") {
            isDismiss = true
        } else if (code == "1") {
            isDismiss1 = true
        }
        super.dismiss()
    }


    private fun initView() {
        if (code == "0") {
            findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
        } else if (code == "1") {
            findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key is consumed because the method returns true; back finishes the owning activity
        // if one was set, and the dialog itself stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ownerActivity?.finish()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }
}
