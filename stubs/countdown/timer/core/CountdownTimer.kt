// Stand-in for the countdown timer library the camera screen uses (countdown.timer.core; not served),
// over android.os.CountDownTimer.
package countdown.timer.core

import android.os.CountDownTimer

interface CountdownListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
    fun onCancel()
}

class CountdownTimer(private val millisInFuture: Long, private val interval: Long) {
    private var listener: CountdownListener? = null
    private var timer: CountDownTimer? = null

    fun setCountdownListener(listener: CountdownListener) {
        this.listener = listener
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) { listener?.onTick(millisUntilFinished) }
            override fun onFinish() { timer = null; listener?.onFinish() }
        }.start()
    }

    fun stop() {
        val running = timer ?: return
        running.cancel()
        timer = null
        listener?.onCancel()
    }
}
