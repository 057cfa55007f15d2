/*
 * Runs onTick over and over through one Runnable posted on a main-thread Handler.
 */
package core

import android.os.Handler
import android.os.Looper

/**
 * A ticker on the main thread: after start(delay, period) onTick runs after delay milliseconds and
 * then every period milliseconds until stop. Starting again restarts it.
 */
open class CountdownTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var period = 0L
    private val tick = object : Runnable {
        override fun run() {
            // The next tick is posted before onTick runs, so an onTick that calls stop removes it
            // and ends the run.
            handler.postDelayed(this, period)
            onTick()
        }
    }

    open fun onTick() {
    }

    fun start(delay: Long, period: Long) {
        // Clearing first keeps a restart from leaving two tick chains running.
        stop()
        this.period = period
        handler.postDelayed(tick, delay)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
