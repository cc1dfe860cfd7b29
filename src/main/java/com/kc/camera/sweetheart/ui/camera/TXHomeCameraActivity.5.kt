package com.kc.camera.sweetheart.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXRequestLocationPermissionDialog
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJToastUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

class TXHomeCameraActivity : BaseTXCameraActivity() {

    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private lateinit var cameraExecutor: ExecutorService
    private var cameraSize: Size? = null

    private var wmPermissionsDialog: TXPermissionsTipDialog? = null

    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
            // A null view gives a zero-sized bitmap, which createBitmap rejects by throwing. The
            // outer catch swallows it, so no toast is shown and the view is not reset.
            val bmpInfo = Bitmap.createBitmap(view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888)

            // 创建canvas
            val canvas = Canvas(bmpInfo)
            view?.draw(canvas)
            // The mark layer is drawn into its own bitmap of the same size, then laid over the
            // captured view at the origin, so it sits on top of the view's content.
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE){
                val bmpInfo2 = Bitmap.createBitmap(view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(bmpInfo2)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(canvas2)
                canvas.drawBitmap(bmpInfo2, 0f, 0f, null)
            }

            bmpInfo?.let {
                try {
                    val packageManager = packageManager
                    val appName: String = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packageName, 0)) as String
                    // Android 10 (Q) brought scoped storage, so saving takes a separate path from
                    // that version on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, it)
                    } else {
                        saveBitmapAndroidQ(this, appName, it)
                    }

                    // The bitmap is recycled once saved and must not be used after this point.
                    if (!it.isRecycled) {
                        it.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            // This still runs after a NameNotFoundException, because that exception is caught
            // inside the block above.
            YJToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        }catch (_: Exception){}
    }



    private fun showLocationPermissionDialog() {
        val dialog = TXRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object :TXRequestLocationPermissionDialog.OnLocationDialogClickListener{
            override fun onLocationDialogConfirm() {
                // Location permissions are requested only on confirm. Cancel leaves them as they
                // are.
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                )
            }

            override fun onLocationDialogCancel() {
            }
        })

        dialog.show(supportFragmentManager, "")
    }

    private fun showPermissionDialog1(requestCode: Int, flowStep: Int, flowTypeBeingRequested: Boolean) {
        // Each call replaces the held dialog reference with a new dialog.
        wmPermissionsDialog = TXPermissionsTipDialog(this, 1)
        wmPermissionsDialog?.setOnSelectButtonListener(
            PermissionDialog1SelectListener(requestCode, this, flowStep, flowTypeBeingRequested))
        wmPermissionsDialog?.show()
    }

    private fun showPermissionDialog2(requestCode: Int, flowStep: Int, flowTypeBeingRequested: Boolean) {
        wmPermissionsDialog = TXPermissionsTipDialog(this, 2)
        wmPermissionsDialog?.setOnSelectButtonListener(
            PermissionDialog2SelectListener(requestCode, this, flowStep, flowTypeBeingRequested))
        wmPermissionsDialog?.show()
    }

    //开始初始化相机
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera","....")
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor, so the view lookups and binding below happen on
        // the main thread. If get() fails, the listener returns without binding anything.
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@addListener
            } catch (e: ExecutionException) {
                return@addListener
            }

            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it) }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation
            // A local non-null copy of the provider is used for the rest of the block.
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            // Preview, capture and analysis share the same rotation and target resolution.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    // cameraExecutor is lateinit and must be set before startCamera runs.
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.imageInfo.rotationDegrees
                    }
                }

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()
            try {
                // A bind failure is only logged, so the camera stays unbound after unbindAll.
                cameraProvider.bindToLifecycle(this, lensFacing,preview, imageCapture, imageAnalyzer
                )
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch(exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }
}
