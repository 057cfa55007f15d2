/*
 * Sorts an activity's touch stream for a GestureCallback, remembering only where the finger went
 * down. The return value tells the caller whether the event was used as a swipe.
 */
package misc

import android.app.Activity
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Reads an activity's touch events: each event's action goes to onAction, a moving finger to
 * onMove (from where it went down), and a horizontal swipe to onSwipe on release.
 */
class GestureHelper(activity: Activity) {

    var gestureCallback: GestureCallback? = null

    /** The shortest horizontal travel that counts as a swipe: 50dp. */
    private val minSwipe = 50 * activity.resources.displayMetrics.density
    private var downX = 0f
    private var downY = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        // With no callback, the event is reported as unhandled and nothing is recorded.
        val callback = gestureCallback ?: return false
        callback.onAction(event.actionMasked)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> callback.onMove(downX, downY, event.x, event.y)
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val dy = event.y - downY
                // The swipe must be at least 50dp and more horizontal than vertical. At density 2
                // the minimum is 100 px: dx 120 with dy 40 is a swipe, while dx 120 with dy 150 is
                // not.
                if (abs(dx) >= minSwipe && abs(dx) > abs(dy)) {
                    callback.onSwipe(dx, dy)
                    return true
                }
            }
        }
        return false
    }
}

abstract class GestureCallback {
    /** dx > 0: the finger went right. */
    abstract fun onSwipe(dx: Float, dy: Float)

    abstract fun onMove(x1: Float, y1: Float, x2: Float, y2: Float)

    /** type: the MotionEvent action. */
    abstract fun onAction(type: Int)
}
