package com.kc.camera.sweetheart.ui.camera

import Iiiii.Iiiil1lI.iiIli1.ilI1
import Iiiil1lI.iiIli1.I1111iii
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXMarkDialog
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXPopup
import com.kc.camera.sweetheart.dialog.TXUseSpecialEffectDialog
import com.kc.camera.sweetheart.model.TXMarkMode
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJFileUtils
import countdown.timer.core.CountdownTimer
import ext.view.visibility.visible
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TXHomeCameraActivity : BaseTXCameraActivity() {

    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var intentType = 1

    private var cameraExecutor: ExecutorService? = null

    private var layoutParams: FrameLayout.LayoutParams? = null
    private var curMode: TXMarkMode? = null
    private var sheetDialogYJ: TXMarkDialog? = null
    private var photographType = 0

    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Display.INVALID_DISPLAY, so the listener ignores every change until a real id is stored
     * here.
     */
    private var displayId: Int = -1
    private var preview: Preview? = null
    private var cameraView: View? = null

    private var isOnclick = false
    /**
     * The no-argument Handler binds to the looper of the thread building the activity.
     */
    private val handler = Handler()
    private var firstTime: Long = 0
    private var pos = 1

    private var currentViewState = 0
    private var currentPhotographNumber = 0
    private var photographTimes: Int = 1
    private var mTimer = CountdownTimer(5000, 1000)
    /**
     * 1080x1440 is 3:4, the ratio that num approximates. Case 5 of cleanImageCache sizes the
     * preview from it.
     */
    private var cameraSize = Size(1080, 1440)
    private var job: I1111iii? = null
    private var isJigsawed = false
    private var isbz = false
    private var num = 1.3333333333
    private var num2 = 1.7777777777
    private var savedUri: Uri? = null
    private var isTake = false
    private var isPauese = false
    private var wmUseSpecialEffectDialog: TXUseSpecialEffectDialog? = null
    private var wmPermissionsDialog: TXPermissionsTipDialog? = null
    private var jigsawPopup: TXPopup? = null

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }


    private val outputDirectory by lazy {
        // Lazy because resources cannot be read before the activity has its context.
        YJFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }


    /**
     * Updates the capture rotation when the display of this activity rotates.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@TXHomeCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    private val ss = arrayOf(Manifest.permission.CAMERA)
    private val ss1 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    // Returns 0 when the ratio is closer to 4:3, otherwise 1 (16:9)
    private fun aspectRatio(width: Int, height: Int): Int {
        // Using max over min makes orientation irrelevant: 1080x1440 and 1440x1080 both give 1.333
        // and return 0, and 1080x1920 gives 1.777 and returns 1.
        val ratio = max(width, height).toDouble() / min(width, height)
        // Ratios up to the midpoint of about 1.556 count as 4:3, and an exact tie also returns 0.
        // One zero side gives Infinity and returns 0, but two zero sides give NaN and return 1.
        if (abs(ratio - 1.3333333333333333) <= abs(ratio - 1.7777777777777777)) {
            return 0
        }
        return 1
    }

    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission1(position: Int, flag: Boolean) {
        isOnclick = true
        ilI1(this)
                .IlI1(*ss)
                .Il1IllII1i { permission ->
                    pos = position
                    when {
                        // The grant branch starts the camera, and the other two pass 1 or 2 to the
                        // dialog along with the caller's position and flag.
                        permission.ilI1_3 -> {
                            startCamera()
                        }
                        permission.l11llIIl -> {
                            showPermissionDialog1(1, position, flag)
                        }
                        else -> {
                            showPermissionDialog1(2, position, flag)
                        }
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(position: Int, flag: Boolean) {
        isOnclick = true
        ilI1(this)
                .IlI1(*ss1)
                .Il1IllII1i { permission ->
                    pos = position
                    when {
                        // This request asks for storage access, yet a grant still calls
                        // startCamera like the camera request does.
                        permission.ilI1_3 -> {
                            startCamera()
                        }
                        permission.l11llIIl -> {
                            showPermissionDialog2(1, position, flag)
                        }
                        else -> {
                            showPermissionDialog2(2, position, flag)
                        }
                    }
                }
    }


    private fun checkPermission(): Boolean {
        return hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
    }

    internal fun cleanImageCache() {
        // Only photographType 0 to 6 is handled, and any other value leaves the views untouched.
        // Cases 1 to 6 also reset currentPhotographNumber to 0.
        when (photographType) {
            0 -> {
                findViewById<ImageView>(R.id.home_camera_image_show).visible(false)
            }

            1 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_1_4) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_1_6) as ImageView).visible(false)
                // With layoutParams null, these layout changes are skipped.
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            2 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_3) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_4) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START or Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_3_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_3_2) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START
                this.layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_3) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            5 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_3) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
                // With the default size this gives a 1080x720 preview. Only this branch assigns
                // the params back to the preview view.
                this.layoutParams?.width = cameraSize.width
                this.layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = this.layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_3) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_4) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_5) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_6) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START or Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
        }
    }

}
