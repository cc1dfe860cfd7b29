/*
 * Bottom sheet that lists fifteen watermark styles in a three-column grid and keeps at most one of
 * them selected. Tapping a cell clears every flag, marks that mode, reports it through
 * onselectMode and redraws the grid. The off button instead calls onRemoveMode and clears every
 * flag. The init block builds the mode list once, and onCreate later hands it to the adapter.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.adapter.TXMarkAdapter
import com.kc.camera.sweetheart.model.TXMarkMode

//选择水印的弹窗
class TXMarkDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetEdit) {

    private var adapter: TXMarkAdapter? = null
    private var mData: MutableList<TXMarkMode> = ArrayList()
    private var listener: OnSelectModeListener? = null


    /**
     * Does nothing until onCreate has created the adapter.
     */
    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content is set before the view lookups below, which use !! and would throw if the layout
        // lacked one of these ids.
        setContentView(R.layout.dialog_mark)
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the sheet; iv_off_down does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)


        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener {
            listener?.onRemoveMode()
            adapter?.data?.forEach { data ->
                data.select = false
            }
            adapter?.notifyDataSetChanged()
        }

        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener {
            dismiss()
        }

        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(context, 3)

        adapter = TXMarkAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->


            adapter.data.forEach { data ->
                (data as TXMarkMode).select = false
            }
            // Example: tapping the third cell, position 2, selects the mode with id 3 after the
            // loop above has cleared every flag.
            val mode = adapter.data[position] as TXMarkMode

            mode.select = true
            listener?.onselectMode(mode)
            adapter.notifyDataSetChanged()

        }
        adapter?.setNewInstance(mData)

    }


    init {
        // Ids run from 1 to 15 in display order, and all start unselected.
        mData.add(TXMarkMode(1, false, "经典时间地点"))
        mData.add(TXMarkMode(2, false, "电子时钟"))
        mData.add(TXMarkMode(3, false, "考勤打卡"))
        mData.add(TXMarkMode(4, false, "会议记录"))
        mData.add(TXMarkMode(5, false, "假日生活"))
        mData.add(TXMarkMode(6, false, "时间水印"))
        mData.add(TXMarkMode(7, false, "专属日历"))
        mData.add(TXMarkMode(8, false, "爱心地点"))
        mData.add(TXMarkMode(9, false, "新闻风"))
        mData.add(TXMarkMode(10, false, "地点水印"))
        mData.add(TXMarkMode(11, false, "经纬度水印"))
        mData.add(TXMarkMode(12, false, "平安喜乐"))
        mData.add(TXMarkMode(13, false, "杂志风"))
        mData.add(TXMarkMode(14, false, "日记本"))
        mData.add(TXMarkMode(15, false, "会议时钟"))


    }

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }

    interface OnSelectModeListener {
        fun onselectMode(mode: TXMarkMode)
        fun onRemoveMode()//取消水印
    }
}
