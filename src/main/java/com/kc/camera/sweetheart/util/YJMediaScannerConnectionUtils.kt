package com.kc.camera.sweetheart.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object YJMediaScannerConnectionUtils {
    /** Asks the media scanner to add the file to the gallery. */
    fun refresh(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
