/*
 * Shows a failure notice built from the dialog_rx_mhfail layout, whose one wired button just
 * closes it.
 */
package com.kc.camera.sweetheart.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.kc.camera.sweetheart.R

class TXRXMHFailDialog(context: Context): TXBaseDialog(context){
    var tcontext:Context? = context
    override fun getContentViewId(): Int {
        return R.layout.dialog_rx_mhfail
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * The width scale handed back to TXBaseDialog, smaller than the puzzle dialog's 0.9.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun init() {

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener{
            dismiss()
        }

    }
}
