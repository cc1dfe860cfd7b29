/*
 * Reads this app's version name from the package manager, giving an empty string when the package
 * has none.
 */
package com.kc.camera.sweetheart.util

import com.kc.camera.sweetheart.app.TXMyApplication

object YJAppUtils {
    fun getAppVersionName(): String {
        val context = TXMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
