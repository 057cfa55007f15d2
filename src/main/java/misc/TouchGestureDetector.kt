/*
 * Follows one touch from down to up for a TouchCallback. Every action is announced first. Moves
 * past the slop become scroll steps, and the release decides between tap and fling from the total
 * travel.
 */
package misc

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Tells taps, drags and swipes apart. A touch that stays within the touch slop is a tap; one that
 * ends mostly sideways, at least three slops away, is a swipe (onFling).
 */
class TouchGestureDetector(context: Context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var callback: TouchCallback? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    fun setCallback(callback: TouchCallback) {
        this.callback = callback
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        callback?.onEvent(event.actionMasked)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once set, moved stays true until the next down, so a finger that comes back near
                // its start still counts as a drag.
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) {
                    moved = true
                }
                if (moved) {
                    callback?.onScroll(lastX, lastY, event.x, event.y)
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val dy = event.y - downY
                if (!moved) {
                    callback?.onSingleTap(event.x, event.y)
                } else if (abs(dx) > abs(dy) && abs(dx) > touchSlop * 3) {
                    callback?.onFling(dx, dy)
                }
            }
        }
        return true
    }
}
