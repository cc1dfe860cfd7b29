/*
 * Confirms quitting: the quit button calls the listener's sure and then closes the dialog, while
 * the cancel button only closes it and notifies no one.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.widget.TextView

import com.kc.camera.sweetheart.R

class TXQuitTipDialog(context: Context): TXBaseDialog(context){

    var tcontext:Context? = context
    var listener: OnSelectQuitListener? = null
    override fun getContentViewId(): Int {
        return R.layout.layout_tip_quit
    }

    /**
     * A Nothing? return type is a valid narrower override, and null is the only value these
     * overrides can return.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {

        findViewById<TextView>(R.id.bt_quit).setOnClickListener{
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener{
            dismiss()
        }
    }

    interface OnSelectQuitListener {
        fun sure()

    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
