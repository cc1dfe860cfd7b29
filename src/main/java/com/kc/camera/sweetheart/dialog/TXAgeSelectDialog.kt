/*
 * Shows an age picker built on TXBaseDialog. init loads dataList into the WheelView and keeps
 * currentAge in step with the wheel's selection. The confirm button passes currentAge to the
 * listener and then dismisses the dialog, while cancel only dismisses it. The dialog has no
 * animations and takes 80% of the screen width.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.huoshan.view.WheelView

class TXAgeSelectDialog(context: Context) : TXBaseDialog(context) {
    var listener: OnSelectQuitListener? = null
    override fun getContentViewId(): Int = R.layout.dialog_age_select
    var dataList: MutableList<String?> = mutableListOf("5", "70")
    var tcontext: Context? = context
    /**
     * Defaults to 5, which is the value reported if the user confirms without moving the wheel.
     */
    var currentAge:Int = 5

    override fun init() {
        findViewById<WheelView>(R.id.scroll_age_select_age).items = dataList
        findViewById<WheelView>(R.id.scroll_age_select_age).onWheelViewListener =
            object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    // toInt throws NumberFormatException for any non-numeric item, so every entry
                    // in dataList must be an integer string.
                    currentAge = item.toInt()
                }
            }
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            if (listener != null) listener!!.sure(
                currentAge
            )
            dismiss()
        }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener { dismiss() }
    }

    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /**
     * The wheel comes from the layout set in onCreate, so this works only after the dialog has
     * been shown.
     */
    fun setSelection(index:Int){
        findViewById<WheelView>(R.id.scroll_age_select_age).selection = index
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return .8f
    }
}
