// Stand-in for the image compressor the app calls under these names (no served package has them):
// iiIli1.l11llIIl(context, file) makes a job, llilili(n) sets the downscale factor, il1llIi(listener)
// scales the picture down and re-encodes it as JPEG into the cache off the main thread, then
// reports on the main thread.
package i1illl1I1.iiIli1.iiIli1

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

interface IiIl1_2 {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

class iiIli1 private constructor(private val context: Context, private val file: File?) {
    private var sampleSize = 1

    fun llilili(inSampleSize: Int) {
        sampleSize = maxOf(1, inSampleSize)
    }

    fun il1llIi(listener: IiIl1_2) {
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

        fun l11llIIl(context: Context, file: File?) = iiIli1(context, file)
    }
}
