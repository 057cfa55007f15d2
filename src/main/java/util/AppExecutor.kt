/*
 * Submits tasks to one shared cached pool, which reuses idle threads and adds a thread when all
 * are busy.
 */
package util

import java.util.concurrent.Executors

/**
 * Runs work off the UI thread.
 */
object AppExecutor {
    private val pool = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) = pool.execute(task)
}
