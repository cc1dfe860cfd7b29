/*
 * Shows one image in a crop view, in single or nine-grid mode as chosen by the intent's
 * "crop_type" extra, and saves the result to the gallery. initV reads the mode and the image URI,
 * sets the title, and passes both to the crop view in a posted block. The save button calls
 * save(), which takes one bitmap or a list from the crop view. Each result is written through
 * saveBitmapAlbum and recycled, then the activity closes; an empty result only shows a failure
 * toast and keeps the screen open.
 */
package com.kc.camera.sweetheart.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJRxUtils.OnEvent
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils


class TXCropBaseActivity : BaseTXActivity() {
    /**
     * 裁剪类型：1 单张裁剪，9 九宫格裁剪
     */
    private var crop_type: Int = 1

    private var imageUri = ""

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )
        YJStatusBarUtil.darkMode(this)
        crop_type = intent.getIntExtra("crop_type", 1)
        // The !! throws if the caller did not put an "imageUri" string extra, so launching without
        // it crashes here.
        imageUri = intent.getStringExtra("imageUri")!!
        // Any mode other than 1 or 9 leaves the title as the layout has it.
        when (crop_type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "裁剪"
            }
            9 -> {
                findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
            }
        }
        // post queues the block on the UI thread, so it runs after the current layout pass;
        // cropType is set before setImgUris receives the image.
        findViewById<TXCropView>(R.id.crop_view).post(Runnable {
            findViewById<TXCropView>(R.id.crop_view).cropType = crop_type
            findViewById<TXCropView>(R.id.crop_view).setImgUris(imageUri)

        })
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.iv_button_save), object : OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 保存
     */
    private fun save() {
        // With a mode other than 1 or 9, save does nothing: no toast and no finish.
        if (crop_type == 1) {
            val cropBitmap = findViewById<TXCropView>(R.id.crop_view).getCropBitmap()
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                // Recycling is safe only because saveBitmapAlbum has already written the bitmap;
                // the crop view is recycled too before the activity closes.
                cropBitmap.recycle()
                findViewById<TXCropView>(R.id.crop_view).recycle()
                YJToastUtils.showLong("裁剪完成")
                finish()
            } else {
                YJToastUtils.showLong("裁剪失败了")
            }

        } else if (crop_type == 9) {
            val crop9Bitmap = findViewById<TXCropView>(R.id.crop_view).crop9Bitmap
            // An empty list takes the failure branch, just as a null bitmap does in single mode.
            if (crop9Bitmap.size > 0) {
                for (i in 0 until crop9Bitmap.size) {
                    val bitmap = crop9Bitmap[i]
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                }
                findViewById<TXCropView>(R.id.crop_view).recycle()
                YJToastUtils.showLong("裁剪完成")
                finish()
            } else {
                YJToastUtils.showLong("裁剪失败了")
            }

        }
    }

    /**
     * 将图片显示到相册
     */
    private fun saveBitmapAlbum(b: Bitmap) {
        //保存bitmap并获得其绝对路径
        val path = YJFileUtils.saveBitmap(b, this)
        // A failing broadcast is only printed; the file written by YJFileUtils.saveBitmap stays on
        // disk.
        try {
            //通知系统图库刷新  //path是String类型的绝对路径
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_tx_crop_base
    }

    /**
     * All setup happens in initV, so nothing is done here.
     */
    override fun initD() {
    }
}
