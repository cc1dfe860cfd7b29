package watermark.image.util.bitmap.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object ViewUtils {
    /** A copy of the bitmap with the text drawn at its bottom right, or null when it fails. */
    fun addWatermark(context: Context, bitmap: Bitmap, text: String): Bitmap? = try {
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = maxOf(copy.width, copy.height) / 20f
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        val margin = paint.textSize / 2
        Canvas(copy).drawText(text, copy.width - paint.measureText(text) - margin, copy.height - margin, paint)
        copy
    } catch (e: Exception) {
        null
    }
}
