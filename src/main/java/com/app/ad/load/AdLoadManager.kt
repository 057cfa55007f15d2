/*
 * scheduled holds the one runnable waiting per type, and attempts counts the tries since the last
 * markLoaded. Together they give one pending task per type, with a growing delay.
 */
package com.app.ad.load

import android.os.Handler
import android.os.Looper

/**
 * Runs the preload tasks of the full-screen ad types on the main thread: at most one waits per
 * type, and each further attempt for a type waits longer, until markLoaded says the type loaded.
 */
object AdLoadManager {
    private const val RETRY_STEP_MS = 5_000L
    private const val MAX_DELAY_MS = 60_000L

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val scheduled = HashMap<String, Runnable>()
    private val attempts = HashMap<String, Int>()
    private var enabled = true

    /**
     * Off drops the waiting tasks and schedules no more.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            scheduled.values.forEach { handler.removeCallbacks(it) }
            scheduled.clear()
        }
    }

    fun schedule(adType: String, task: () -> Unit) {
        // A second schedule for a type that is already waiting is dropped, not queued.
        if (!enabled || scheduled.containsKey(adType)) return
        val attempt = attempts[adType] ?: 0
        attempts[adType] = attempt + 1
        val runnable = Runnable {
            // The entry is removed before the task runs, so the task can schedule its own retry.
            scheduled.remove(adType)
            task()
        }
        scheduled[adType] = runnable
        // The delay is attempt × 5 s, capped at 60 s. The first try is posted with no delay, the
        // third waits 10 s, and from the thirteenth on every try waits 60 s.
        handler.postDelayed(runnable, minOf(attempt * RETRY_STEP_MS, MAX_DELAY_MS))
    }

    @JvmStatic
    fun markLoaded(adType: String) {
        // This only resets the delay; a task already waiting stays scheduled.
        attempts.remove(adType)
    }
}
