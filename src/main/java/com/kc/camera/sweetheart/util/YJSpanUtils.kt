/*
 * Chains styled pieces into a SpannableStringBuilder for one TextView. append marks where the new
 * piece starts, each setter spans from that mark to the current end, and create puts the text in
 * the view.
 */
package com.kc.camera.sweetheart.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds styled text piece by piece; each style applies to the piece appended last. */
class YJSpanUtils private constructor(private val view: TextView) {
    private val builder = SpannableStringBuilder()
    /**
     * The start of the last appended piece. A style set before any append covers the empty range
     * from 0 to 0.
     */
    private var start = 0

    fun append(text: CharSequence): YJSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): YJSpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): YJSpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        view.text = builder
        // Without LinkMovementMethod, the TextView would not pass taps to its ClickableSpans.
        view.movementMethod = LinkMovementMethod.getInstance()
        return builder
    }

    companion object {
        fun with(view: TextView) = YJSpanUtils(view)
    }
}
