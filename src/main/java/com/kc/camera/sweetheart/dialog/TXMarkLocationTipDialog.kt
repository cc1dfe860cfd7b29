/*
 * Shows a fixed tip layout, returns 0.80f as its width scale and has no enter or exit animation.
 * Its only action, bt_cancle, dismisses it.
 */
package com.kc.camera.sweetheart.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R

class TXMarkLocationTipDialog(context: Context) : TXBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_tip
    var tcontext: Context? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    init {
        this.tcontext = context
    }

    @SuppressLint("SetTextI18n")
    override fun init() {

        // No listener is involved; this button only closes the dialog.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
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

}
