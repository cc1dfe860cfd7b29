/*
 * Lets the user drag a view by changing its margins as the finger moves, keeping it inside the
 * bounds given by the shared width and height refs. The current left and top are copied into the
 * activity's curMode. The refs are read on every move, so the latest values set the bounds.
 * Margins change only when the view's layout params support them.
 */
package com.kc.camera.sweetheart.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class TXHomeCameraRefreshMarkListener(
    private val width: Ref.IntRef,
    private val height: Ref.IntRef,
    private val activity: TXHomeCameraActivity
) :
    View.OnTouchListener {
    var startX = 0
    var startY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            //按下
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are stored so each move can be measured as a delta.
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
            }
            //移动
            MotionEvent.ACTION_MOVE -> {
                //获取移动控件的x和y坐标
                val moveX = event.rawX.toInt() - startX
                val moveY = event.rawY.toInt() - startY
                // Resetting the start point makes each delta relative to the previous event, not
                // the first press.
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()

                //获取LayoutParams对象
                val layoutParams = v.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val top = layoutParams.topMargin
                    //移动到超出界面范围的数值
                    var left = layoutParams.leftMargin + moveX
                    // Example: width 1080, view width 200, left 950 is clamped to 880; a negative
                    // left becomes 0.
                    if (left < 0) left = 0
                    else if (left > width.element - v.measuredWidth) left =
                        width.element - v.measuredWidth
                    layoutParams.leftMargin = left

                    var topMargin = top + moveY
                    if (topMargin < 0) topMargin = 0
                    else if (topMargin > height.element - v.measuredHeight) topMargin =
                        height.element - v.measuredHeight
                    layoutParams.topMargin = topMargin
                    // curMode must be non-null while dragging, since !! throws otherwise.
                    activity.curMode!!.left = layoutParams.leftMargin
                    activity.curMode!!.top = layoutParams.topMargin
                    v.layoutParams = layoutParams
                }
            }
        }
        // Returning true consumes the gesture, so ACTION_MOVE events keep arriving after
        // ACTION_DOWN.
        return true
    }
}
