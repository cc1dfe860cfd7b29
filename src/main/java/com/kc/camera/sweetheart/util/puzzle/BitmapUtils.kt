package com.kc.camera.sweetheart.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

object BitmapUtils {
    /** Largest pixel count of a finished puzzle; a bigger one fails rather than run out of memory. */
    private const val MAX_PIXELS = 40_000_000L

    /**
     * Stacks the pictures top to bottom at the width of the narrowest one, each scaled to keep its
     * ratio. A picture that can't be decoded, or a result too large, goes to onFail.
     */
    fun puzzleUri(context: Context, uris: List<Uri>, callback: PuzzleCallback) {
        try {
            val bitmaps = uris.map { uri ->
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("can't decode $uri")
            }
            if (bitmaps.isEmpty()) throw IllegalArgumentException("no pictures")
            val width = bitmaps.minOf { it.width }
            val heights = bitmaps.map { Math.round(it.height * width.toFloat() / it.width) }
            val total = heights.sum()
            if (width.toLong() * total > MAX_PIXELS) throw IllegalStateException("puzzle too large: ${width}x$total")
            val out = Bitmap.createBitmap(width, total, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawColor(Color.WHITE)
            var top = 0
            bitmaps.forEachIndexed { i, b ->
                canvas.drawBitmap(b, null, Rect(0, top, width, top + heights[i]), null)
                top += heights[i]
            }
            callback.onSuccess(out)
        } catch (e: Exception) {
            callback.onFail(e)
        } catch (e: OutOfMemoryError) {
            callback.onFail(IllegalStateException(e))
        }
    }
}
