/*
 * CameraX binds a preview and an ImageCapture to this activity's lifecycle each time startCamera
 * runs, first from initD and again whenever the lens is switched. takePicture writes a JPEG to the
 * app's pictures folder through the current imageCapture and, once it is saved, returns its
 * absolute path and finishes.
 */
package com.kc.camera.sweetheart.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJToastUtils
import java.io.File

/**
 * Takes one photo and returns it: RESULT_OK with extra imageUri = the saved file's path; back
 * returns RESULT_CANCELED.
 */
class TXTakeCamBaseActivity : BaseTXActivity() {
    /**
     * Null until the provider future completes; a shutter tap before then is ignored.
     */
    private var imageCapture: ImageCapture? = null
    private var lensFacing = CameraSelector.DEFAULT_BACK_CAMERA

    override fun setLayoutId(): Int = R.layout.activity_take_cam

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<android.view.View>(R.id.iv_switch).setOnClickListener {
            // Switching rebuilds the bindings for the other lens.
            lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
            startCamera()
        }
        findViewById<android.view.View>(R.id.iv_take_picture).setOnClickListener { takePicture() }
    }

    override fun initD() = startCamera()

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and the view lookup happen on the
        // main thread.
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().build()
            // Old use cases are unbound first, so a lens switch replaces them instead of adding to
            // them.
            provider.unbindAll()
            provider.bindToLifecycle(this, lensFacing, preview, imageCapture)
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        val capture = imageCapture ?: return
        // getExternalFilesDir returns null when external storage is unavailable; internal filesDir
        // is used then.
        val dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        val file = File(dir, "TAKE_" + System.currentTimeMillis() + ".jpg")
        // Front-camera shots are saved mirrored horizontally.
        val metadata = ImageCapture.Metadata().apply { isReversedHorizontal = lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA }
        val options = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // imageUri holds a plain file path, not a content URI.
                setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
                finish()
            }

            override fun onError(exception: ImageCaptureException) {
                // On error the activity stays open, so another shot can be taken.
                YJToastUtils.showShort("拍照失败")
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
