/*
 * Shows a short or long toast through the application context; for the short one, null text shows
 * as empty.
 */
package com.kc.camera.sweetheart.util

import android.widget.Toast
import com.kc.camera.sweetheart.app.TXMyApplication

object YJToastUtils {
    fun showShort(text: CharSequence?) {
        Toast.makeText(TXMyApplication.CONTEXT, text ?: "", Toast.LENGTH_SHORT).show()
    }

    fun showLong(text: CharSequence) {
        Toast.makeText(TXMyApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
