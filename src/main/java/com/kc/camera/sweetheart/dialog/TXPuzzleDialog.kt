/*
 * Asks whether to watch a video in order to save, with the prompt chosen by step, and passes the
 * cancel or agree tap to an optional listener before closing.
 */
package com.kc.camera.sweetheart.dialog

import org.jetbrains.anko.onClick

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.kc.camera.sweetheart.R

class TXPuzzleDialog(val activity: Activity, step:Int): TXBaseDialog(activity) {

    var onClickListen: OnClickListener? = null
    /**
     * Any step other than 1 gets the second prompt: step 1 says the stitched long image is not
     * saved yet, while step 2 simply asks about saving to local storage.
     */
    private var step = 1
    init {
        this.step = step
    }
    override fun getContentViewId(): Int {
        return R.layout.dialog_puzzle
    }

    override fun setWidthScale(): Float {
        return 0.9f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        if(step == 1){
            findViewById<TextView>(R.id.dialog_puzzle_content).setText("拼接的长图还未保存，是否看视频保存？")
        }else{
            findViewById<TextView>(R.id.dialog_puzzle_content).setText("是否观看视频保存至本地？")
        }

        // The listener runs before dismiss; with no listener set, both buttons only close the
        // dialog.
        findViewById<TextView>(R.id.dialog_puzzle_cancel).onClick {
            onClickListen?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_puzzle_sure).onClick {
            onClickListen?.onClickAgree()
            dismiss()
        }

    }

    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }

    fun setOnSureListener(onClickListen: OnClickListener) {
        this.onClickListen = onClickListen
    }
}
