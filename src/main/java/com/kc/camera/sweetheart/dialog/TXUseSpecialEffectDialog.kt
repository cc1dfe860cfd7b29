/*
 * Shows the use and try buttons according to showUse and isTry; each visible one calls its
 * listener method and then closes the dialog, while cancel only closes it.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kc.camera.sweetheart.R

/**
 * Offers an AI effect: "use" calls sure(); while a free try is left, "try" calls tryIt().
 */
class TXUseSpecialEffectDialog(context: Context, private val type: Int, private val showUse: Boolean, private val isTry: Boolean) :
    TXBaseDialog(context) {
    /**
     * Public, and also set by setOnSelectButtonListener; when it is null, use and try just close
     * the dialog.
     */
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_use_special_effect

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // With showUse and isTry both false, only cancel is visible.
        findViewById<TextView>(R.id.tv_effect_use).visibility = if (showUse) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_effect_use).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        // isTry only controls visibility; nothing here tracks how many tries remain.
        findViewById<TextView>(R.id.tv_effect_try).visibility = if (isTry) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_effect_try).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_effect_cancel).setOnClickListener { dismiss() }
    }

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
