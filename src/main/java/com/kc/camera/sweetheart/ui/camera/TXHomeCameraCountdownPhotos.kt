/*
 * Takes photographTimes pictures one after another, waiting a second before each and showing the
 * preview before saving shot it.
 */
package com.kc.camera.sweetheart.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.kc.camera.sweetheart.R
import kotlinx.coroutines.delay

suspend fun TXHomeCameraActivity.takeCountdownPhotos() {
    (0 until photographTimes).forEach {
        delay(1000)
        val previewView = this.findViewById<PreviewView>(R.id.home_camera_previewView)
        previewView.visibility = View.VISIBLE
        takePictureAndSaveImage(it)
    }
}
