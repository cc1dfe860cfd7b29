/*
 * Shows a picture file named by the savePath extra and lets the user add it to the gallery and to
 * the saved templates list. The complete button's text carries the state: while it reads 保存, a tap
 * saves. Two seconds after a save, mGoUnlockTask relabels it 完成, so the next tap finishes.
 * isSavePic keeps a second save from starting while that delay runs, and onDestroy drops the
 * pending task.
 */
package com.kc.camera.sweetheart.ui.camera

import com.bumptech.glide.Glide

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXQuitTipDialog
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJSharedPreUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil

/**
 * The type Result camera activity.
 */
class TXResultCameraBaseActivity : BaseTXActivity() {

    /**
     * Set at the start of savePicture and reset only when saving fails, so a saved picture is
     * saved at most once per activity instance.
     */
    var isSavePic = false

    var mImageUri: String? = null


    /**
     * Created on the first close tap and reused afterwards; confirming it finishes without saving.
     */
    private var wmQuitTipDialog: TXQuitTipDialog? = null


    private val mHandler = Handler()
    /**
     * Posted by savePicture, it closes the progress dialog, relabels the button to 完成 and shows a
     * success toast.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_result_camera
    }


    override fun initV(params: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title));
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(R.id.iv_now_picture))

    }

    override fun initD() {

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = TXQuitTipDialog(this@TXResultCameraBaseActivity)

            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object : TXQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()

        }

        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<TextView>(R.id.tv_complte).text.equals("保存")) {
                    if (mImageUri != null && !isSavePic) {
                        savePicture()
                    }
                } else {
                    finish()
                }

            }
        })
    }

    private fun savePicture() {
        isSavePic = true
        mImageUri?.let {
            showProgressDialog(R.string.picture_saving)
            try {


                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, mImageUri)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The row points at the existing file through the DATA column, so no bytes are
                // copied. A null insert fails the !! check and lands in the catch below.
                val uri: Uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                // The broadcast asks the media scanner to index the file at that path.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$mImageUri")))

            } catch (e: Exception) {
                e.printStackTrace()
                // After a failure nothing is recorded, the failure is shown and saving may be
                // tried again.
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                isSavePic = false
                return
            }


            var users: ArrayList<String> = arrayListOf()
            var list = YJSharedPreUtils.getInstance().getDataList<String>("templates")
            if (list.size > 0) {
                // The list is kept newest first, so [a, b] becomes [path, a, b]. Paths are not
                // de-duplicated.
                list.add(0, mImageUri!!)
            } else {
                list = arrayListOf()
                list.add(mImageUri!!)

            }
            YJSharedPreUtils.getInstance().setDataList("templates", list)



            // Dropping any queued task first leaves at most one pending relabel.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the delayed task so it cannot touch views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }


}
