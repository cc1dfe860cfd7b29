package core.lib.app.common.view.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * The rounded background of a view: a fill colour and a corner radius, or half the height when
 * isRadiusHalfHeight; isWidthHeightEqual asks for a square view. Read from the android:background
 * colour, if any.
 */
class RoundViewDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private var cornerRadius = 0
    private val backgroundColor: Int
    private val radiusHalfHeight: Boolean
    private val widthHeightEqual: Boolean

    init {
        backgroundColor = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "background")
            ?.takeIf { it.startsWith("#") }?.let { android.graphics.Color.parseColor(it) } ?: 0
        radiusHalfHeight = attrs?.getAttributeBooleanValue(null, "rv_isRadiusHalfHeight", false) ?: false
        widthHeightEqual = attrs?.getAttributeBooleanValue(null, "rv_isWidthHeightEqual", false) ?: false
        cornerRadius = attrs?.getAttributeIntValue(null, "rv_cornerRadius", 0) ?: 0
    }

    fun isRadiusHalfHeight(): Boolean = radiusHalfHeight

    fun isWidthHeightEqual(): Boolean = widthHeightEqual

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        setBgSelector()
    }

    fun setBgSelector() {
        view.background = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadius = this@RoundViewDelegate.cornerRadius.toFloat()
        }
    }
}
