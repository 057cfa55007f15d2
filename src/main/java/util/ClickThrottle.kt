/*
 * Groups small UI helpers in one object. Both click checks share one last-click time, and the
 * screen measures read the system resources on every call.
 */
package util

import android.content.res.Configuration
import android.content.res.Resources
import app.misc.FeedbackHelper

/**
 * UI helpers: click throttling, toasts, class probing and screen measures.
 */
object ClickThrottle {
    private var lastClick = 0L

    fun isThrottled(): Boolean = FeedbackHelper.isThrottled()

    /** True for a second click within 500 ms. */
    fun isFastClick(): Boolean = isClickWithin(500)

    /** True for a second click within 300 ms. */
    fun isRapidClick(): Boolean = isClickWithin(300)

    private fun isClickWithin(ms: Long): Boolean {
        val now = System.currentTimeMillis()
        // Only an accepted click updates lastClick. After a click accepted at 1000 ms, a call at
        // 1200 is throttled under both windows, and one at 1400 is throttled only under the 500 ms
        // window. A clock that went backwards gives a negative gap, which counts as accepted.
        if (now - lastClick in 0 until ms) return true
        lastClick = now
        return false
    }

    fun showToast(msg: String) = FeedbackHelper.showToast(msg)

    @JvmStatic
    fun hasClass(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    private val metrics get() = Resources.getSystem().displayMetrics

    /**
     * 40 dp at density 2.75 becomes 110 + 0.5, truncated to 110; the Float version does not round.
     */
    fun dp(value: Int): Int = (value * metrics.density + 0.5f).toInt()
    fun dp(value: Float): Float = value * metrics.density
    fun dp2px(value: Int): Int = dp(value)
    fun screenWidth(): Int = metrics.widthPixels
    fun screenHeight(): Int = metrics.heightPixels

    fun statusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Zero when the platform has no such dimension.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun isTablet(): Boolean =
        Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >=
                Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isPad(): Boolean = isTablet()
}
