/*
 * Confirmation dialog with two buttons: bt_sure calls OnSelectQuitListener.sure and then
 * dismisses, while bt_cancel only dismisses.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R

class TXMineDeleteDialog(context: Context) : TXBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_delete
    var tcontext: Context? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }


    /**
     * Set either directly or through setOnSelectButtonListener; passing null turns confirm into a
     * plain dismiss.
     */
    var listener: OnSelectQuitListener? = null

    interface OnSelectQuitListener {
        fun sure()
    }

    init {
        this.tcontext = context
    }



    override fun init() {

        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            // The callback runs before dismiss, so any work it starts begins while the dialog is
            // still up.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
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
