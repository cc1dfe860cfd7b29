/*
 * Starts TXWebActivity with the address stored in the settings under the key, plus the title and
 * flag as extras.
 */
package com.kc.camera.sweetheart.ui.webview

import android.content.Context
import android.content.Intent
import com.kc.camera.sweetheart.util.YJMmkvUtil

object TXH5Helper {
    /** Opens the page whose address is stored under [key], titled [title]. */
    fun showWeb(context: Context, key: String, title: String, flag: Int) {
        val intent = Intent(context, TXWebActivity::class.java)
            .putExtra("url", YJMmkvUtil.getString(key))
            .putExtra("title", title)
            .putExtra("flag", flag)
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
