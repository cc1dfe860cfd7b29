/*
 * Fills a TXBaseDialog layout with one of two texts, chosen by type, and wires its buttons; only
 * agree reaches the listener, which can be set through the public listen field or through
 * setSurekListen.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R

/**
 * Account cancellation: type 0 is the first confirmation, type 1 the second. Agree calls
 * onClickAgree() and closes.
 */
class TXDeleteDialog(context: Context, private val type: Int) : TXBaseDialog(context) {
    var listen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.dialog_delete_account

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // Any type other than 0 gets the second text.
        findViewById<TextView>(R.id.tv_delete_content).text = if (type == 0) {
            "注销账号后，您的所有数据将被清除且无法恢复，确定要注销吗？"
        } else {
            "请再次确认：注销后应用将清除本地数据并退出。"
        }
        findViewById<TextView>(R.id.tv_delete_agree).setOnClickListener {
            // The listener runs before dismiss; with none set, agree only closes the dialog.
            listen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete_cancel).setOnClickListener { dismiss() }
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    fun setSurekListen(listen: OnClickListen?) {
        this.listen = listen
    }
}
