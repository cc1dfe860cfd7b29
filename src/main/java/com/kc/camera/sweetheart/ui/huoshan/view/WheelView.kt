/*
 * Shows a list of strings as tappable rows in a scrolling column and tracks one selected index.
 * Setting items rebuilds every row and quietly selects the first. A tap or a write to selection
 * goes through select, which recolours the rows, scrolls the chosen row to the top and tells the
 * listener.
 */
package com.kc.camera.sweetheart.ui.huoshan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical picker of [items]: tapping an item selects it, scrolls it into view and reports it to
 * [onWheelViewListener]; [selection] gets or sets the selected index.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    /**
     * This is the single child that a ScrollView allows, so row i of items is child i here.
     */
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    var onWheelViewListener: OnWheelViewListener? = null

    var items: MutableList<String?> = mutableListOf()
        set(value) {
            field = value
            column.removeAllViews()
            value.forEachIndexed { index, item ->
                column.addView(TextView(context).apply {
                    text = item
                    gravity = Gravity.CENTER
                    textSize = 18f
                    setPadding(0, 24, 0, 24)
                    setOnClickListener { select(index, true) }
                })
            }
            // Resets to index 0 without notifying. An empty list leaves selectedIndex as it was,
            // because select ignores any index outside items.
            select(0, false)
        }

    private var selectedIndex = 0

    var selection: Int
        get() = selectedIndex
        set(value) = select(value, true)

    init {
        addView(column)
    }

    private fun select(index: Int, notify: Boolean) {
        if (index !in items.indices) return
        selectedIndex = index
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#FF5A7A") else Color.parseColor("#888888"))
        }
        // The scroll is posted so it runs after layout has given the row its real top.
        post { smoothScrollTo(0, column.getChildAt(index)?.top ?: 0) }
        // A null item is reported as an empty string.
        if (notify) onWheelViewListener?.onSelected(index, items[index] ?: "")
    }
}
