/*
 * Base class for the app's dialogs. Subclasses supply a layout id, init, a width scale and
 * optional enter and exit animator sets. onCreate installs the layout, makes the background
 * transparent, blocks cancelling, captures display metrics and then calls init. onAttachedToWindow
 * sizes the window and plays the enter animation, and dismiss plays the exit animation before the
 * dialog actually closes. dm is set in onCreate and read in onAttachedToWindow, so that order is
 * required.
 */
package com.kc.camera.sweetheart.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.Window
import com.kc.camera.sweetheart.R

abstract class TXBaseDialog : Dialog {
    var mcontext: Context?
    var dm: DisplayMetrics? = null

    /**
     * dialog显示出来的动画set
     */
    protected abstract fun setEnterAnim(): AnimatorSet?

    /**
     * dialog退出的动画set
     */
    protected abstract fun setExitAnim(): AnimatorSet?

    /**
     * 设置布局文件
     */
    protected abstract fun getContentViewId(): Int

    /**
     * ui和事件初始化
     */
    protected abstract fun init()
    var enterAnim: AnimatorSet? = null
    var exitAnim: AnimatorSet? = null
    /**
     * Holds the window width in pixels, or WRAP_CONTENT when widthScale is 0.
     */
    var width = 0
    var widthScale = 1f

    /**
     * 设置dialog宽度
     * 0表示自己包裹内容，1表示充满屏幕宽度
     */
    protected abstract fun setWidthScale(): Float

    constructor(context: Context) : super(context, R.style.TXDialogStyle) {
        mcontext = context
    }

    /**
     * Builds a fresh exit animation on each call. With none, the dialog closes at once; otherwise
     * it closes when the animation ends or is cancelled.
     */
    override fun dismiss() {
        exitAnim = setExitAnim()
        if (null == exitAnim) {
            superDismiss()
        } else {
            exitAnim!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    superDismiss()
                }

                override fun onAnimationCancel(animation: Animator) {
                    superDismiss()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            exitAnim!!.start()
        }
    }

    /**
     * Skips the exit animation; the animation listeners call this, because calling dismiss from
     * them would start the exit animation again.
     */
    fun superDismiss() {
        super.dismiss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        widthScale = setWidthScale()
        // A scale of 0 means wrap content; any other value takes that fraction of the screen
        // width, for example 1080 px × 0.8 = 864 px.
        width = if (0f == widthScale) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels.toFloat() * widthScale).toInt()
        }
        val attributes = window!!.attributes
        attributes.width = width
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = attributes

        //显示之后执行动画
        enterAnim = setEnterAnim()
        if (null == enterAnim) {
            return
        }
        enterAnim!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            // Cancelling the enter animation closes the dialog without playing an exit animation.
            override fun onAnimationCancel(animation: Animator) {
                superDismiss()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        enterAnim!!.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id that is not positive throws before anything is set up.
        if (getContentViewId() <= 0) {
            throw RuntimeException("layout resId undefind")
        }
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do not close the dialog, so only an explicit dismiss
        // does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        dm = mcontext!!.resources.displayMetrics
        init()
    }
}
