package com.kc.camera.sweetheart.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import l1llI.iiIli1.iiIli1.iiIli1

/**
 * 摄像头相机
 */
class TXHomeCameraActivity: BaseTXCameraActivity() {



    private val handler = Handler(Looper.getMainLooper())
    var isOnclick    = false
    private var lensFacing: CameraSelector? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    private var job: Job? = null
    var isTake = false
    var savedUri: Uri? = null
    private lateinit var mTimer: iiIli1
    private var isPauese = false
    var isbz = false
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = Unit
    }
    private var currentViewState: Int = 0


    override fun onBackPressed() {
        // States 1 and 3 take the same path: clear cached images, reset the home camera view,
        // return to state 0, then close. Every branch ends in finish().
        if (currentViewState == 1) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()

        } else if (currentViewState == 2) {
            mTimer.liiIII()
            job?.cancel()
            // This cleanup and view reset run on the main thread after a 500 ms pause, so they
            // complete after finish() below has already been called.
            CoroutineScope(Dispatchers.Main).launch {
                cleanImageCache()
                delay(500)
                initContinuousModelView()
            }

            currentViewState = 0
            finish()
        } else if (currentViewState == 3) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()
        } else {
            finish()
        }
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        getDisplayManager().unregisterDisplayListener(displayListener)
        mTimer.liiIII()
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // If no provider exists yet, isPauese stays false and onResume will not call startCamera.
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider?.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPauese) {
            startCamera()
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions:String) {
        RxPermissions(this).requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
        ).subscribe(object : Consumer<Permission?> {
            override fun accept(permission: Permission?) {
                // requestEach emits once per requested permission, so this flag is set for each
                // result, granted or not.
                YJMmkvUtil.set("is_request_location",true)
                if (permission!!.granted == true) {
                    requestLocation()
                } else if (permission.shouldShowRequestPermissionRationale){

                }else{

                }
            }
        })
    }

    fun toggleCamera() {
        // While lensFacing is still null, the first toggle selects the back camera, because only
        // the back selector switches to front.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    override fun initD() {}

    override fun setLayoutId(): Int = 2131427455

}
