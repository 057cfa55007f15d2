/*
 * Stand-in for the Google Play in-app review flow (com.google.android.play:review), which is not on
 * the class path. AppRate asks for it only when ReviewManagerFactory is present; here no review
 * flow runs and the callback hears false, so the caller opens the store page instead.
 */
package init

import android.app.Activity

object ReviewHelper {

    interface Callback {
        fun onComplete(isCheck: Boolean)
    }

    @JvmStatic
    fun requestReview(activity: Activity, callback: Callback) {
        callback.onComplete(false)
    }
}
