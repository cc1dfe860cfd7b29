/*
 * Both outcomes default to doing nothing, so callers override only what they need.
 */
package com.kc.camera.sweetheart.util.puzzle

import android.graphics.Bitmap

/** The outcome of BitmapUtils.puzzleUri. */
open class PuzzleCallback {
    open fun onSuccess(bitmap: Bitmap?) {}

    open fun onFail(e: Exception?) {}
}
