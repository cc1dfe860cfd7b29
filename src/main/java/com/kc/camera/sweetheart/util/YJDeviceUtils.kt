/*
 * Gives the device maker and an id for the device.
 */
package com.kc.camera.sweetheart.util

import android.os.Build
import android.provider.Settings
import com.kc.camera.sweetheart.app.TXMyApplication
import java.util.UUID

object YJDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER

    /** ANDROID_ID, or else an id made once and kept in the settings. */
    fun getUniqueDeviceId(): String? {
        val androidId = Settings.Secure.getString(TXMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        // With no ANDROID_ID, reuses the id stored under device_id, or makes and stores a random
        // UUID the first time, so later calls return the same value.
        return YJMmkvUtil.getString("device_id").ifEmpty { UUID.randomUUID().toString().also { YJMmkvUtil.set("device_id", it) } }
    }
}
