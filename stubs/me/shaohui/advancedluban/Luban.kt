// Stand-in for the AdvancedLuban image compressor (me.shaohui.advancedluban; not served):
// Luban.compress(context, file) makes a job, putGear(n) is read here as the downscale factor, and
// launch(listener) scales the picture down and re-encodes it as JPEG into the cache off the main
// thread, then reports on the main thread.
package me.shaohui.advancedluban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

class Luban private constructor(private val context: Context, private val file: File?) {
    private var sampleSize = 1

    fun putGear(gear: Int) {
        sampleSize = maxOf(1, gear)
    }

    fun launch(listener: OnCompressListener) {
        val main = Handler(Looper.getMainLooper())
        listener.onStart()
        WORKER.execute {
            try {
                val source = file ?: throw IllegalArgumentException("no file to compress")
                val bitmap = BitmapFactory.decodeFile(source.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                    ?: throw IllegalArgumentException("not an image: $source")
                val out = File(context.cacheDir, "compress_" + System.nanoTime() + ".jpg")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                main.post { listener.onSuccess(out) }
            } catch (e: Throwable) {
                main.post { listener.onError(e) }
            }
        }
    }

    companion object {
        private val WORKER = Executors.newSingleThreadExecutor()

        fun compress(context: Context, file: File?) = Luban(context, file)
    }
}
