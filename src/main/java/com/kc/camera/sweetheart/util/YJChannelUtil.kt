/*
 * Reads the UMENG_CHANNEL entry from the application's manifest meta-data.
 */
package com.kc.camera.sweetheart.util

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel, from the manifest's UMENG_CHANNEL meta-data. */
object YJChannelUtil {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // No meta-data or no such key gives an empty string, and a numeric value is turned into
        // text.
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
