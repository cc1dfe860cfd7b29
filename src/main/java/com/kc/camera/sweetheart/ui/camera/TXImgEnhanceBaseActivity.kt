/*
 * Shows an enhanced image next to its unenhanced version, lets the user switch between the two and
 * saves whichever one is selected. initV reads both paths from the launching intent and shows the
 * enhanced image. The two toggles set type and reload the preview. savePicture reads type,
 * registers the chosen file with the media scanner (and with MediaStore for the enhanced one) and
 * puts its path first in the persisted "templates" list. Two seconds later a posted runnable hides
 * the save bar and shows the done button.
 */
package com.kc.camera.sweetheart.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXQuitTipDialog
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJSharedPreUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import kotlinx.android.synthetic.main.activity_img_enhance_base_activity.*
import org.jetbrains.anko.backgroundResource

class TXImgEnhanceBaseActivity : BaseTXActivity() {
    var firstImg: String? = null
    var nowImageUri: String? = null

    private var wmQuitTipDialog: TXQuitTipDialog? = null
    override fun setLayoutId(): Int = R.layout.activity_img_enhance_base_activity

    /**
     * A Handler built with no argument uses the looper of the thread that creates the activity, so
     * mGoUnlockTask runs on the UI thread.
     */
    val mHandler = Handler()
    /**
     * Starts at 1 so it matches the enhanced image that initV shows first.
     */
    var type = 1//0原图,1 txzq

    override fun initD() {
        iv_close.setOnClickListener {
            // The dialog is created once and then reused; confirming it closes the activity.
            if (wmQuitTipDialog == null)
                wmQuitTipDialog = TXQuitTipDialog(this)
            wmQuitTipDialog!!.setOnSelectButtonListener(object : TXQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        tv_complte_image_enhance_activity.setOnClickListener {
            finish()
        }
        YJRxUtils.doubleClick(fl_now, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Type 0 makes savePicture store firstImg, and the highlight moves to fl_now.
                type = 0
                Glide.with(this@TXImgEnhanceBaseActivity).load(firstImg).into(iv_image_enhance_activity)
                fl_now.backgroundResource = R.drawable.shape_radius_5dp_white_tran
                fl_txzq.backgroundResource = R.drawable.shape_radius_5dp_none
            }
        })

        YJRxUtils.doubleClick(fl_txzq, object : YJRxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                // Type 1 makes savePicture store nowImageUri, and the highlight moves back to
                // fl_txzq.
                type = 1
                fl_now.backgroundResource = R.drawable.shape_radius_5dp_none
                fl_txzq.backgroundResource = R.drawable.shape_radius_5dp_white_tran
                Glide.with(this@TXImgEnhanceBaseActivity).load(nowImageUri).into(iv_image_enhance_activity)
            }
        })

        YJRxUtils.doubleClick(tv_save, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                savePicture()
            }
        })
    }

    override fun initV(mSavedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this@TXImgEnhanceBaseActivity, rl)
        // Either extra may be missing and leave its field null; savePicture checks only
        // nowImageUri before saving.
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")

        fl_now.backgroundResource = R.drawable.shape_radius_5dp_none
        fl_txzq.backgroundResource = R.drawable.shape_radius_5dp_white_tran

        Glide.with(this)
            .load(nowImageUri)
            .into(iv_image_enhance_activity)
    }

    private fun savePicture() {
        if (type == 0) {
            //原图
            showProgressDialog(R.string.dialog_tip)
            // A scan request for the file path lets the gallery see the original image.
            sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + firstImg)))
            val list = arrayListOf<String>()
            var templates = YJSharedPreUtils.getInstance().getDataList<String>("templates")
            // The new path goes in at index 0, so the list stays newest first; an empty list is
            // replaced by a fresh one holding only this path.
            if (templates.size > 0) {

                templates.add(0, firstImg!!)
            } else {
                templates = arrayListOf()
                templates.add(firstImg!!)
            }
            YJSharedPreUtils.getInstance().setDataList("templates", templates)
            // Removing any pending run first means repeated saves show the success state only
            // once, two seconds after the latest save.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            if (nowImageUri != null) {
                //txzq
                showProgressDialog(R.string.dialog_tip)
                // A failed MediaStore insert records nothing and shows the failure.
                try {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, nowImageUri)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // The !! turns a null insert result into an exception, which the catch below
                    // handles.
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + nowImageUri)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissProgressDialog()
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                    return
                }

                val list = arrayListOf<String>()
                var templates = YJSharedPreUtils.getInstance().getDataList<String>("templates")
                // Same newest-first insertion as the original-image branch, using the enhanced
                // path.
                if (templates.size > 0) {

                    templates.add(0, nowImageUri!!)
                } else {
                    templates = arrayListOf()
                    templates.add(nowImageUri!!)
                }
                YJSharedPreUtils.getInstance().setDataList("templates", templates)
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask, 2000)
            } else {
                // No enhanced path came with the intent, so there is nothing to save; only an
                // error toast is shown, and no progress dialog was opened.
                Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Runs on mHandler after a successful save. It closes the progress dialog, swaps the save bar
     * for the completion button and shows a success toast.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        tv_complte_image_enhance_activity.visibility = View.VISIBLE
        rl_save.visibility = View.GONE
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }
}
