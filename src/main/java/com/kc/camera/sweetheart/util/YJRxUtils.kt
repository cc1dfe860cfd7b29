/*
 * Wraps a click listener so that taps closer together than a window are dropped; the default
 * window is 500 ms.
 */
package com.kc.camera.sweetheart.util

import android.os.SystemClock
import android.view.View

/** Click listeners that drop a repeated tap inside a short window. */
object YJRxUtils {
    private const val WINDOW_MS = 500

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) = doubleClick2(view, WINDOW_MS, onEvent)

    fun doubleClick2(view: View, windowMs: Int, onEvent: OnEvent) {
        // Each call keeps its own last-tap time, captured by the listener it sets.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // For example, with the 500 ms window, taps at 1000 and 1300 ms elapsed run only the
            // first.
            if (last == 0L || now - last >= windowMs) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
