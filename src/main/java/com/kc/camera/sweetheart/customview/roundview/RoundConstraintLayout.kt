/*
 * Hands background and corner drawing to RoundViewDelegate. After each layout it either sets the
 * corner radius to half the height, giving a pill shape, or reapplies the background selector.
 * When the delegate asks for equal sides, measurement forces a square based on the larger of the
 * current width and height.
 */
package com.kc.camera.sweetheart.customview.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import core.lib.app.common.view.round.RoundViewDelegate
import kotlin.math.max

class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(height / 2)
        } else {
            delegate.setBgSelector()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // width and height come from the previous layout, so the first pass, at 0 by 0, uses the
        // parent's specs and the square applies only from the next pass. For example, 120 by 80
        // becomes exactly 120 by 120.
        if (delegate.isWidthHeightEqual() && width >0 && height >0){
            val size = max(width, height)
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
