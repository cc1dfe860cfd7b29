/*
 * Encodes to Base64 without line breaks and decodes with the default flags; null passes through as
 * null.
 */
package com.kc.camera.sweetheart.util

import android.util.Base64

object YJBase64Util {
    fun encode(data: ByteArray?): String? = data?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(text: String?): ByteArray? = text?.let { Base64.decode(it, Base64.DEFAULT) }
}
