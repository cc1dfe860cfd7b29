/*
 * Shows a drop-down menu of six checkable jigsaw options anchored to a view and reports the picked
 * option as a number from 1 to 6. The constructor inflates the layout and wires all six
 * CheckedTextViews before any other method can run. Callers then register a CallBack, may mark the
 * current option with setDefaultCheck, and open the menu with showPopupWindow. Picking an option
 * closes the popup first and then hands its index to the callback.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.kc.camera.sweetheart.R

class TXPopup(ctx: Context) : PopupWindow(ctx) {

    /**
     * Inflated root; the six option views below are looked up inside it, so any whose id is
     * missing from the layout stays null and every later safe-call on it is skipped.
     */
    private var recordingView: View? = null
    /**
     * Null until setCallBack is called; while it is null, taps still close the popup but report
     * nothing.
     */
    private var callBack:CallBack? = null
    private var popupJigsawOne:CheckedTextView? = null
    private var popupJigsawTwo:CheckedTextView? = null
    private var popupJigsawThree:CheckedTextView? = null
    private var popupJigsawFour:CheckedTextView? = null
    private var popupJigsawFive:CheckedTextView? = null
    private var popupJigsawSix:CheckedTextView? = null

    private fun init(ctx: Context?) {
        recordingView = LayoutInflater.from(ctx).inflate(R.layout.view_camera_jigsaw_popup,null,false)
        contentView = recordingView
        animationStyle = android.R.style.Animation_Dialog
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Being focusable and touchable outside, together with the background drawable set below,
        // lets a touch outside the popup or the back key dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(ctx!!,R.drawable.view_camera_jigsaw_popup_bg))

        popupJigsawOne = recordingView?.findViewById(R.id.popup_jigsaw_one)
        popupJigsawTwo = recordingView?.findViewById(R.id.popup_jigsaw_two)
        popupJigsawThree = recordingView?.findViewById(R.id.popup_jigsaw_three)
        popupJigsawFour = recordingView?.findViewById(R.id.popup_jigsaw_four)
        popupJigsawFive = recordingView?.findViewById(R.id.popup_jigsaw_five)
        popupJigsawSix = recordingView?.findViewById(R.id.popup_jigsaw_six)

        // Each handler dismisses before calling back, so the callback always runs with the popup
        // already closed; the indices are fixed as 1 to 6 in the same order as the views.
        popupJigsawOne?.setOnClickListener {
            dismiss()
            callBack?.onClick(1)
        }
        popupJigsawTwo?.setOnClickListener {
            dismiss()
            callBack?.onClick(2)
        }
        popupJigsawThree?.setOnClickListener {
            dismiss()
            callBack?.onClick(3)
        }
        popupJigsawFour?.setOnClickListener {
            dismiss()
            callBack?.onClick(4)
        }
        popupJigsawFive?.setOnClickListener {
            dismiss()
            callBack?.onClick(5)
        }
        popupJigsawSix?.setOnClickListener {
            dismiss()
            callBack?.onClick(6)
        }
    }

    /**
     * Runs after the field initializers declared above it, so the values assigned in init are not
     * replaced by their null defaults.
     */
    init {
        init(ctx)
    }


    fun showPopupWindow(parent: View) {
        // Repeated taps on the anchor while the popup is open do nothing, instead of showing it a
        // second time.
        if (!this.isShowing()) {
            // The offsets shift the popup 10 px left and lift it above the anchor: for a 100 px
            // tall parent the y offset is -110, so its top sits 10 px above the parent's top
            // instead of below the parent's bottom edge.
            showAsDropDown(parent, -10, -parent.height - 10)
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    interface CallBack {
        fun onClick(index: Int)
    }

    /**
     * Leaves exactly one option checked, like a radio group; an index outside 1 to 6 matches no
     * branch and leaves every check state unchanged.
     */
    fun setDefaultCheck(index:Int){
        when(index){
            1 -> {
                popupJigsawOne?.isChecked = true
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            2 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = true
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            3 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = true
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            4 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = true
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            5 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = true
                popupJigsawSix?.isChecked = false
            }
            6 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = true
            }
        }
    }

}
