package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R

/**
 * Type 0: the tip shown before face fusion (pick two pictures); type 1: the save-success notice.
 * Its button calls onKnow() and closes.
 */
class TXRxrhTipDialog(context: Context, private val type: Int = 0) : TXBaseDialog(context) {
    var listener: OnSelectSureListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_rxrh_tip

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.tv_tip_content).text =
            if (type == 1) "图片已保存到相册" else "请选择两张清晰的正脸照片进行融合"
        findViewById<TextView>(R.id.tv_tip_know).setOnClickListener {
            listener?.onKnow()
            dismiss()
        }
    }

    interface OnSelectSureListener {
        fun onKnow()
    }

    fun setOnSelectSureListener(listener: OnSelectSureListener?) {
        this.listener = listener
    }
}
