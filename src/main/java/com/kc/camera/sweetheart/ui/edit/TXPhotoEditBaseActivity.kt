/*
 * Photo editor screen that opens one image in one of four modes chosen by the "edit_type" intent
 * extra: text, sticker, brush or watermark. initV reads the extras, shows only that mode's canvas
 * view and bottom panel, wires its color or sticker list, and posts the image load onto the canvas
 * view. The edit view, sticker view and paint view each expose a cropBitmap, and save writes it to
 * storage, asks the media scanner to index it, and shows a tip dialog whose confirm button closes
 * the screen. colorDatas and stickerDatas are built once per instance and handed to whichever list
 * adapter the chosen mode uses.
 */
package com.kc.camera.sweetheart.ui.edit

import watermark.image.util.bitmap.tools.ViewUtils
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXRxrhTipDialog
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils

/**
 * 图片编辑
 */
class TXPhotoEditBaseActivity : BaseTXActivity() {

    /**
     * Mode selector: 1 text, 2 sticker, 3 brush, 4 watermark. Any other value matches no branch in
     * initV or save, so views keep their layout visibility and saving does nothing.
     */
    var edit_type = 1
    /**
     * Image location from the "imageUri" extra; each mode's canvas view loads it in a posted
     * callback.
     */
    var imageUri = ""
    /**
     * Created on the first successful save and reused by later calls to toShowSaveSuccessDialog.
     */
    var rxrhTipDialog: TXRxrhTipDialog? = null


    /**
     * Palette for the text, brush and watermark lists; only the first entry starts selected. Item
     * clicks change the isSelect flags on these beans, so the selection lives in this list.
     */
    var colorDatas: MutableList<TXTextColorBean> = ArrayList()
    /**
     * Drawable ids of the ten stickers shown in the sticker list, in display order.
     */
    var stickerDatas: MutableList<Int> = ArrayList()

    /**
     * Runs during construction, before onCreate, so both lists are filled by the time initV passes
     * them to adapters.
     */
    init {
        colorDatas.add(TXTextColorBean(true, "#ffffff"))
        colorDatas.add(TXTextColorBean(false, "#FF9C8D"))
        colorDatas.add(TXTextColorBean(false, "#FF7C4A"))
        colorDatas.add(TXTextColorBean(false, "#71C297"))
        colorDatas.add(TXTextColorBean(false, "#5FCAF9"))
        colorDatas.add(TXTextColorBean(false, "#BF87A7"))
        colorDatas.add(TXTextColorBean(false, "#C3528C"))
        colorDatas.add(TXTextColorBean(false, "#008EC7"))
        colorDatas.add(TXTextColorBean(false, "#7BB7D2"))
        colorDatas.add(TXTextColorBean(false, "#FF9E6B"))
        colorDatas.add(TXTextColorBean(false, "#6CC5BD"))
        colorDatas.add(TXTextColorBean(false, "#DFB9CB"))
        colorDatas.add(TXTextColorBean(false, "#FFC7A6"))
        colorDatas.add(TXTextColorBean(false, "#D2A351"))
        colorDatas.add(TXTextColorBean(false, "#ABE5E5"))
        colorDatas.add(TXTextColorBean(false, "#F0E8D6"))
        colorDatas.add(TXTextColorBean(false, "#007E81"))
        colorDatas.add(TXTextColorBean(false, "#7B83D2"))


        stickerDatas.add(R.mipmap.ic_sticker_1)
        stickerDatas.add(R.mipmap.ic_sticker_2)
        stickerDatas.add(R.mipmap.ic_sticker_3)
        stickerDatas.add(R.mipmap.ic_sticker_4)
        stickerDatas.add(R.mipmap.ic_sticker_5)
        stickerDatas.add(R.mipmap.ic_sticker_6)
        stickerDatas.add(R.mipmap.ic_sticker_7)
        stickerDatas.add(R.mipmap.ic_sticker_8)
        stickerDatas.add(R.mipmap.ic_sticker_9)
        stickerDatas.add(R.mipmap.ic_sticker_10)

    }

    /**
     * Returns false when addWatermark yields null or the watermarked picture can't be saved, and
     * then the source bitmap is left untouched. On success the source bitmap is recycled, so the
     * caller must not draw it again. The crop view is then reloaded from the saved file.
     */
    fun addMarket(bitmap: Bitmap, content: String):Boolean {
        // addWatermark builds a new bitmap, so after this step the source and the marked copy both
        // exist until each is recycled below.
        val newBitmap =   ViewUtils.addWatermark(this, bitmap,content)?:return false

        // 保存到本地
        val uri: String = YJFileUtils.saveBitmap(newBitmap, this) ?: return false
        // Recycled once saved because only the saved file is needed from here on.
        bitmap.recycle()
        // Posted, so the crop view reloads only after this method has returned true. The callback
        // reads the saved file path, not either bitmap.
        findViewById<TXEditView>(R.id.crop_view).post {// 设置图片

            // editType is set again before setImgUris, which keeps the same order the initial load
            // uses.
            findViewById<TXEditView>(R.id.crop_view).editType = edit_type
            findViewById<TXEditView>(R.id.crop_view).setImgUris(uri)
        }


        // The marked copy can be recycled at once because the callback above reloads the image
        // from the saved file.
        newBitmap.recycle()



        return true
    }

    /**
     * A false result from addResouceId only shows a toast; nothing else changes.
     */
    private fun addSticker(resId: Int) {
        val isOk = findViewById<TXStickerView>(R.id.sticker_view).addResouceId(resId)
        if (!isOk) {

            YJToastUtils.showLong("最多添加10张贴图")

        }
    }

    override fun setLayoutId() = R.layout.tx_activity_photo_edit

    /**
     * edit_type and imageUri must be read before the listeners and mode branches below run,
     * because all of them depend on these values.
     */
    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        YJStatusBarUtil.darkMode(this)

        // A missing extra falls back to text mode.
        edit_type = intent.getIntExtra("edit_type", 1)
        // The !! throws a NullPointerException, so the screen cannot start without this extra.
        imageUri = intent.getStringExtra("imageUri")!!
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                save()

            }
        })

        // Confirming applies the typed text only in text and watermark modes, because those are
        // the only modes that show the edit view. An empty field is ignored.
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_sure), object : YJRxUtils.OnEvent {
            override fun onEventClick() {

                if (edit_type == 1 || edit_type == 4) {
                    val text = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (!text.isNullOrEmpty()) {
                        findViewById<TXEditView>(R.id.crop_view).setText(text)
                    }

                }
            }
        })
        // clearAll runs only in text and watermark modes, and only while the text field is not
        // empty.
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_clear), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (edit_type == 1 || edit_type == 4) {
                    val text = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (!text.isNullOrEmpty()) {
                        findViewById<TXEditView>(R.id.crop_view).clearAll()
                    }

                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The entered content goes to addMarket, which marks the edit view's current bitmap, saves
        // it and reloads the view from the saved file.
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_wate_matermark),object :YJRxUtils.OnEvent{
            override fun onEventClick() {
                val editContentDialog = TXEditContentDialog(this@TXPhotoEditBaseActivity, "添加水印")

                editContentDialog.setConfirmListen(object : TXEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content:String) {

                        // With no picture loaded there is nothing to mark.
                        // addMarket recycles this bitmap on success.
                        findViewById<TXEditView>(R.id.crop_view).cropBitmap?.let { addMarket(it, content) }
                    }
                })
                editContentDialog.show()
            }

        })
        // Each branch sets the visibility of every canvas and bottom panel itself, so exactly one
        // canvas view shows for modes 1 to 4.
        if (edit_type == 1) { // 文字
            findViewById<RelativeLayout>(R.id.rl_bottom_1)
                .visibility = View.VISIBLE
            findViewById<TXEditView>(R.id.crop_view)
                .visibility = View.VISIBLE
            findViewById<TXStickerView>(R.id.sticker_view)
                .visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2)
                .visibility = View.GONE
            findViewById<TXDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE

            findViewById<TextView>(R.id.tv_title).setText(

                "文字"
            )
            //设置图片

            findViewById<TXEditView>(R.id.crop_view).post { // 设置图片

                // The posted callback runs after initV has returned. editType is assigned before
                // the image is loaded.
                findViewById<TXEditView>(R.id.crop_view).editType = edit_type
                findViewById<TXEditView>(R.id.crop_view).setImgUris(imageUri)


            }

            // Horizontal single-row color strip feeding the edit view.
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
            val bannerAdapter = TXTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).adapter = bannerAdapter
            // Single-choice selection: tapping an unselected entry clears every flag, marks that
            // one, sends its color string to the edit view and redraws the list. Example: with
            // entry 0 selected, tapping position 3 sends "#5FCAF9". Tapping the entry that is
            // already selected does nothing.
            bannerAdapter.setOnItemClickListener { adapter, view, position ->
                var dataBean = adapter.data[position] as TXTextColorBean
                val select = dataBean.isSelect!!

                if (!select) {
                    for (data in adapter.data) {
                        (data as TXTextColorBean).isSelect = false
                    }
                    dataBean.isSelect = true
                    findViewById<TXEditView>(R.id.crop_view).setTextColor(dataBean.colorStr)
                    adapter.notifyDataSetChanged()
                }
            }
            bannerAdapter.setNewInstance(colorDatas)
        } else if (edit_type == 2) {
            findViewById<RelativeLayout>(R.id.rl_bottom_1)
                .visibility = View.GONE
            findViewById<TXEditView>(R.id.crop_view)
                .visibility = View.GONE
            findViewById<TXStickerView>(R.id.sticker_view)
                .visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom_2)
                .visibility = View.VISIBLE
            findViewById<TXDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE


            findViewById<TextView>(R.id.tv_title).setText(

                "贴纸"
            )
            //设置图片
            findViewById<TXStickerView>(R.id.sticker_view).post {
                // The image is loaded on a later pass of the main loop, after initV has finished.
                findViewById<TXStickerView>(R.id.sticker_view).setImgUris(imageUri)
            }


            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = linearLayoutManager
            val bannerAdapter = TXStickerSelectAdapter()

            findViewById<RecyclerView>(R.id.recycler_view2).adapter = bannerAdapter

            // Each list item is a drawable id, and the tapped one is added to the sticker view.
            bannerAdapter.setOnItemClickListener { adapter, view, position ->

                var resId = adapter.data[position] as Int




                // For stickers 7 to 10, a stored flag under that sticker's key is set to true
                // before the sticker is added. Other stickers are added with no stored flag.
                when (resId) {
                    R.mipmap.ic_sticker_7 -> {
                        val boolean = YJMmkvUtil.getBoolean("sticker_7")


                        YJMmkvUtil.set("sticker_7", true)
                    }

                    R.mipmap.ic_sticker_8 -> {
                        val boolean = YJMmkvUtil.getBoolean("sticker_8")

                        YJMmkvUtil.set("sticker_8", true)
                    }
                    R.mipmap.ic_sticker_9 -> {
                        val boolean = YJMmkvUtil.getBoolean("sticker_9")

                        YJMmkvUtil.set("sticker_9", true)
                    }
                    R.mipmap.ic_sticker_10 -> {
                        val boolean = YJMmkvUtil.getBoolean("sticker_10")

                        YJMmkvUtil.set("sticker_10", true)
                    }
                    else -> {
                    }
                }
                addSticker(
                    resId
                )

            }
            bannerAdapter.setNewInstance(stickerDatas)

        } else if (edit_type == 3) { // 画笔
            findViewById<RelativeLayout>(R.id.rl_bottom_1)
                .visibility = View.GONE
            findViewById<TXEditView>(R.id.crop_view)
                .visibility = View.GONE
            findViewById<TXStickerView>(R.id.sticker_view)
                .visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2)
                .visibility = View.GONE
            findViewById<TXDrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE


            findViewById<TextView>(R.id.tv_title).setText(

                "画笔"
            )
            //设置图片
            findViewById<TXDrawPaintView>(R.id.draw_paint_view).post {
                findViewById<TXDrawPaintView>(R.id.draw_paint_view).setImgUris(imageUri)
            }


            // The raw progress value becomes the stroke width. The fromUser argument is ignored,
            // so a progress set in code changes the width too.
            val seek_bar = findViewById<SeekBar>(R.id.seekbar)

            seek_bar.onSeekBarChangeListener {
                onProgressChanged { seekBar, i, b ->

                    findViewById<TXDrawPaintView>(R.id.draw_paint_view).setStrokeWidth(i)

                }
            }

            // The button's label holds the eraser state: "擦除" turns erasing on and changes the
            // label, and "退出擦除" turns it off. If the label matches neither string, a tap does
            // nothing.
            findViewById<TextView>(R.id.tv_eraser).setOnClickListener {

                if( findViewById<TextView>(R.id.tv_eraser).text == "擦除" ) {
                    findViewById<TXDrawPaintView>(R.id.draw_paint_view).setEraser()
                    findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                }else  if( findViewById<TextView>(R.id.tv_eraser).text == "退出擦除" ) {
                    findViewById<TXDrawPaintView>(R.id.draw_paint_view).setUnEraser()
                    findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                }
            }


            // Two rows that scroll sideways, filled with the same palette as the text mode.
            val gridLayoutManager = GridLayoutManager(this, 2)
            gridLayoutManager.orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = gridLayoutManager
            val bannerAdapter = TXDrawPaintSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view3).adapter = bannerAdapter
            // Same single-choice logic as the text palette, but the chosen color goes to the paint
            // view for the brush.
            bannerAdapter.setOnItemClickListener { adapter, view, position ->
                var dataBean = adapter.data[position] as TXTextColorBean
                val select = dataBean.isSelect!!

                if (!select) {
                    for (data in adapter.data) {
                        (data as TXTextColorBean).isSelect = false
                    }
                    dataBean.isSelect = true
                    findViewById<TXDrawPaintView>(R.id.draw_paint_view).setTextColor(dataBean.colorStr)
                    adapter.notifyDataSetChanged()
                }
            }
            bannerAdapter.setNewInstance(colorDatas)
        } else if (edit_type == 4) { // 水印
            findViewById<RelativeLayout>(R.id.rl_bottom_1)
                .visibility = View.GONE
            findViewById<TXEditView>(R.id.crop_view)
                .visibility = View.VISIBLE
            findViewById<TXStickerView>(R.id.sticker_view)
                .visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2)
                .visibility = View.GONE
            findViewById<TXDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
            // Only watermark mode changes this panel; in other modes its visibility comes from the
            // layout.
            findViewById<RelativeLayout>(R.id.rl_bottom_mark).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_title).setText(

                "水印"
            )


            //设置图片
            findViewById<TXEditView>(R.id.crop_view).post {
                findViewById<TXEditView>(R.id.crop_view).editType = edit_type
                findViewById<TXEditView>(R.id.crop_view).setImgUris(imageUri)
            }

            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
            // Watermark mode reuses the text-mode color strip and edit view, so color picks tint
            // the edit view's text.
            val bannerAdapter = TXTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).adapter = bannerAdapter
            bannerAdapter.setOnItemClickListener { adapter, view, position ->
                var dataBean = adapter.data[position] as TXTextColorBean
                val select = dataBean.isSelect!!

                if (!select) {
                    for (data in adapter.data) {
                        (data as TXTextColorBean).isSelect = false
                    }
                    dataBean.isSelect = true
                    findViewById<TXEditView>(R.id.crop_view).setTextColor(dataBean.colorStr)
                    adapter.notifyDataSetChanged()
                }
            }
            bannerAdapter.setNewInstance(colorDatas)


        }

    }

    /**
     * Nothing to load here; all setup happens in initV.
     */
    override fun initD() {

    }

    /**
     * 保存
     */
    private fun save() {
        // Each mode saves the bitmap from its own visible view. On success the bitmap and the view
        // are recycled before the dialog appears, and confirming the dialog finishes the activity.
        // A null bitmap or a failed save only shows a failure toast and keeps the editor open.
        if (edit_type == 1) { // 文字
            val cropBitmap = findViewById<TXEditView>(R.id.crop_view).cropBitmap
            // The && stops at a null bitmap, so saveBitmapAlbum never receives null.
            if (cropBitmap != null && saveBitmapAlbum(cropBitmap)) {
                cropBitmap.recycle()
                findViewById<TXEditView>(R.id.crop_view).recycle()
                toShowSaveSuccessDialog()
            } else {
                YJToastUtils.showLong("保存失败了")

            }

        } else if (edit_type == 2) { // 贴纸
            // Sticker mode saves from the sticker view and then recycles it, the same way as text
            // mode.
            val cropBitmap = findViewById<TXStickerView>(R.id.sticker_view).cropBitmap
            if (cropBitmap != null && saveBitmapAlbum(cropBitmap)) {
                cropBitmap.recycle()
                findViewById<TXStickerView>(R.id.sticker_view).recycle()
                toShowSaveSuccessDialog()
            } else {

                YJToastUtils.showLong("保存失败了")


            }

        } else if (edit_type == 3) { // 画笔
            // Brush mode saves from the paint view and then recycles it, the same way as text
            // mode.
            val cropBitmap = findViewById<TXDrawPaintView>(R.id.draw_paint_view).cropBitmap
            if (cropBitmap != null && saveBitmapAlbum(cropBitmap)) {
                cropBitmap.recycle()
                findViewById<TXDrawPaintView>(R.id.draw_paint_view).recycle()
                toShowSaveSuccessDialog()
            } else {

                YJToastUtils.showLong("保存失败了")


            }


        } else if (edit_type == 4) { // 水印
            // Watermark mode saves the edit view the same way as text mode, so any mark already
            // applied by addMarket is part of this bitmap.
            val cropBitmap = findViewById<TXEditView>(R.id.crop_view).cropBitmap
            if (cropBitmap != null && saveBitmapAlbum(cropBitmap)) {
                cropBitmap.recycle()
                findViewById<TXEditView>(R.id.crop_view).recycle()
                toShowSaveSuccessDialog()
            } else {

                YJToastUtils.showLong("保存失败了")


            }

        }


    }


    /**
     * Returns false only when saveBitmap yields null. A failed scan broadcast is just printed and
     * the method still returns true.
     */
    private fun saveBitmapAlbum(bitmap: Bitmap): Boolean {

        val uri: String = YJFileUtils.saveBitmap(bitmap, this) ?: return false


        try {
            // 通知图库更新
            this@TXPhotoEditBaseActivity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$uri")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }


    /**
     * 显示保存成功弹框
     */
    private fun toShowSaveSuccessDialog() {


        // The dialog is built once with the argument 1, but its listener is set again on every
        // call; each one finishes the activity.
        if (rxrhTipDialog == null) {
            rxrhTipDialog = TXRxrhTipDialog(this, 1)
        }
        rxrhTipDialog?.setOnSelectSureListener(object : TXRxrhTipDialog.OnSelectSureListener {

            override fun onKnow() {

                // Closing the screen is the only action after a successful save, and it happens
                // only when the user confirms the dialog.
                finish()

            }

        })
        rxrhTipDialog?.show()
    }
}
