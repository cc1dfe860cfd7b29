// Stand-in for Anko's sdk27 coroutines listener builder (org.jetbrains.anko.sdk27.coroutines), as the
// app calls it: onSeekBarChangeListener { onProgressChanged { bar, progress, fromUser -> } }.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.SeekBar

class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.onSeekBarChangeListener(init: SeekBarListener.() -> Unit) {
    setOnSeekBarChangeListener(SeekBarListener().apply(init))
}
