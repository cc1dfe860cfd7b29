package com.kc.camera.sweetheart.ui.camera

import kotlinx.coroutines.delay

/** Clears the shots and, half a second later, brings the controls back for the next capture. */
suspend fun resetCapture(activity: TXHomeCameraActivity) {
    activity.cleanImageCache()
    delay(500)
    activity.initContinuousModelView()
}
