package com.kc.camera.sweetheart.ui.camera

import Iiiii.Iiiil1lI.iiIli1.ilI1
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXMarkDialog
import com.kc.camera.sweetheart.dialog.TXMarkLocationTipDialog
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.model.TXMarkMode
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJPermissionUtil
import com.kc.camera.sweetheart.util.YJSPUtils
import com.kc.camera.sweetheart.util.YJToastUtils
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * Covers deprecated platform calls used below, such as the no-argument Handler constructor and the
 * media scanner broadcast.
 */
@Suppress("DEPRECATION")
class TXHomeCameraActivity : BaseTXCameraActivity() {
    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    var savedUri: Uri? = null
    var isbz=false
    private var isJigsawed=false
    private var cameraView: View? = null
    private var photographType=0
    /**
     * Shots per shutter press. toLp cycles it through 1, 5 and 10.
     */
    private var photographTimes=1
    private var lensFacing: CameraSelector? = null
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity.
     */
    val handler=Handler()
    val ss: Array<String> = arrayOf()
    val ss1: Array<String> = arrayOf()

    private var sheetDialogYJ: TXMarkDialog? = null
    private var curMode: TXMarkMode? = null
    private var wmPermissionsDialog: TXPermissionsTipDialog? = null

    private fun toLocation() {
                // Location is only requested while a watermark is both chosen and shown. Otherwise
                // a tip dialog is shown instead.
                if (curMode == null || findViewById<FrameLayout>(R.id.home_camera_mark).getVisibility()!=View.VISIBLE){
                    TXMarkLocationTipDialog(
                        this@TXHomeCameraActivity
                    ).show()
                }else{
                    if(checkPermission()){
                        requestLocation()
                    }else{
                        // Once this flag is set, the user is sent to system settings rather than
                        // being asked again.
                        if(YJMmkvUtil.getBoolean("is_request_location")){
                            wmPermissionsDialog = TXPermissionsTipDialog(
                                this@TXHomeCameraActivity,
                                3
                            )
                            wmPermissionsDialog!!.setOnSelectButtonListener(object :
                                TXPermissionsTipDialog.OnSelectQuitListener {
                                override fun sure() {
                                    YJPermissionUtil.GoToSetting(this@TXHomeCameraActivity)
                                }
                            })
                            wmPermissionsDialog!!.show()
                        }else{
                            requestPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                            )
                        }
                    }
                }
            }

    private fun takePictureAndSaveImage(currTimes:Int) {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Create metadata for the image
        val metadata = ImageCapture.Metadata()
        //反转照片
        if(lensFacing == CameraSelector.DEFAULT_BACK_CAMERA){
            // The preference default differs by lens. With defaults, back-camera shots are saved
            // unflipped and front-camera shots are flipped horizontally. A true value means "do
            // not reverse".
            if (YJSPUtils.getInstance().getBoolean("camera_mirror", true))
                metadata.isReversedHorizontal = false
            else
                metadata.isReversedHorizontal = true
        }else{
            if (YJSPUtils.getInstance().getBoolean("camera_mirror", false))
                metadata.isReversedHorizontal = false
            else
                metadata.isReversedHorizontal = true
        }

        // The output directory must exist before CameraX writes into it.
        if(!File(getOutputDirectory()).exists())
            File(getOutputDirectory()).mkdirs()

        // Create file to save the image
        val imageFile = File(
            getOutputDirectory(),
            System.currentTimeMillis().toString() + ".png"
        )

        // Create Output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(imageFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // If the result carries no URI, it falls back to the file's own URI.
                    savedUri = outputFileResults.savedUri ?: Uri.fromFile(imageFile)
                    // This callback runs on cameraExecutor, so view changes are posted to the UI
                    // thread.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@TXHomeCameraActivity)
                            .load(savedUri)
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }
                    // 获取图片文件路径
                    val imagePath = YJFileUtils.getPath(this@TXHomeCameraActivity, savedUri)

                    // 发送广播通知系统更新相册
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.parse("file://${imagePath}")
                    sendBroadcast(intent)

                    // currTimes is zero-based, so only the last shot of a burst triggers this. For
                    // example, with photographTimes = 5, the shot with currTimes = 4 clears the
                    // cache, shows the toast and resets the burst view.
                    if(currTimes==photographTimes-1){
                        runOnUiThread {
                            //释放照片缓存
                            cleanImageCache()
                            YJToastUtils.showShort("已保存到相册")
                            initContinuousModelView()
                        }
                    }

                }

                // A failed capture is only logged. No message reaches the user.
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }
            })
    }

    private fun toPT() {
        // Without the CAMERA check passing, the mode is left unchanged and permission is
        // requested.
        if(ilI1(
                this
            ).lIi11Iil(Manifest.permission.CAMERA)){
            // Jigsaw and burst exclude each other. Entering or leaving jigsaw resets the burst to
            // a single shot, and the burst button is hidden while jigsaw is on.
            isJigsawed = !isJigsawed
            photographTimes=1
            // setCompoundDrawables draws using the drawable's own bounds, so bounds are set first.
            var drawable = resources.getDrawable(2131492956,null)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            // Jigsaw mode hides the watermark and location rows. Leaving it restores them.
            if (isJigsawed){
                photographType = 1
                drawable = resources.getDrawable(2131492959,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                drawable = resources.getDrawable(2131492965,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }else{
                photographType = 0
                drawable = resources.getDrawable(2131492965,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
            // Runs after photographType is set, so the camera view is rebuilt for the new mode.
            initCameraView()
        }else{
            checkAndRequestPermission1(0, true)
        }
    }

    private fun toLp() {
        if(ilI1(
                this
            ).lIi11Iil(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            &&ilI1(
                this
            ).lIi11Iil(Manifest.permission.READ_EXTERNAL_STORAGE)){
            // Cycles 1 → 5 → 10 → 1. Any other value matches no branch and nothing changes.
            when(photographTimes){
                1->{
                    photographTimes=5
                    // The countdown listener is set up only when entering a burst mode, not when
                    // returning to a single shot.
                    initCountDownTimerListener()
                    var  drawable = resources.getDrawable(2131492958,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                    // Burst modes hide the watermark and location rows. Returning to single shot
                    // shows them again.
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }
                5->{
                    photographTimes=10
                    initCountDownTimerListener()
                    var  drawable = resources.getDrawable(2131492957,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }
                10->{
                    photographTimes=1
                    var  drawable = resources.getDrawable(2131492956,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }
            }
        }else{
            checkAndRequestPermission2(0, true)
        }
    }

    private fun toShuiyin() {
            // The dialog and its listener are created once and reused on later calls.
            if (sheetDialogYJ == null) {
                sheetDialogYJ = TXMarkDialog(this)
                sheetDialogYJ?.setOnSelectModeListener(object : TXMarkDialog.OnSelectModeListener {
                    override fun onselectMode(mode: TXMarkMode) {
                        curMode = mode
                        refreshMark()
                    }

                    override fun onRemoveMode() {
                        // Clearing curMode makes toLocation show the tip dialog until a new mode
                        // is chosen.
                        curMode = null
                        findViewById<FrameLayout>(R.id.home_camera_mark)
                            .removeAllViews()
                    }
                })
            }
        sheetDialogYJ?.show()
    }

    private fun toDownload() {
        if(ilI1(
                this
            ).lIi11Iil(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            &&ilI1(
                this
            ).lIi11Iil(Manifest.permission.READ_EXTERNAL_STORAGE)){
            // The chosen view is passed to saveImage together with the last captured URI.
            when(photographType){
                0->{
                    saveImage(savedUri,findViewById(R.id.fl_capture))
                }
                1->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_left_right) as LinearLayout)
                }
                2->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_top_bottom) as LinearLayout)
                }
                3->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_three) as LinearLayout)
                }
                4->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_two) as LinearLayout)
                }
                5->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_nine) as LinearLayout)
                }
                6->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_space) as LinearLayout)
                }
            }
        }else{
            checkAndRequestPermission2(0, true)
        }
    }

    fun hasPermissions(vararg permissions: String): Boolean {
        for (s in permissions) {
            if (hasPermission(s)) {
                return false
            }
        }
        return true
    }

}
