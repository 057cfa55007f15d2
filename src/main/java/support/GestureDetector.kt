/*
 * Feeds touch events through a small state machine made of a pointer id, moving and scaling flags,
 * and a ScaleGestureDetector for pinches. A press records the start, and moves beyond the slop
 * become onMove steps. The release sends onMoveEnd or onSingleTap, then always onTouchUp, and
 * clears the state. Once a second finger lands, scaling stays on until the gesture ends, so the
 * remaining finger no longer drags or taps.
 */
package support

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import kotlin.math.hypot

/**
 * Turns a view's touch events into board gestures for a GestureListener: a press, a drag (moves
 * once the finger has left the touch slop, then the end of the drag), a tap, the release, and a
 * two-finger scale. Coordinates are the view's; a gesture that leaves the viewport set with
 * setBounds is followed all the same.
 */
class GestureDetector(context: Context) {

    open class GestureListener {
        open fun onDown(x: Float, y: Float) {}

        /** (startX, startY) is where the drag began, (endX, endY) the previous point, (tx, ty) the finger now. */
        open fun onMove(startX: Float, startY: Float, endX: Float, endY: Float, tx: Float, ty: Float) {}

        /** The finger that dragged was lifted. */
        open fun onMoveEnd(finalPointerId: Int) {}

        /** The drag was cut off (the gesture was cancelled). */
        open fun onDragEnd(sx: Float, sy: Float, ex: Float, ey: Float) {}

        open fun onTouchUp(upPointerId: Int) {}

        open fun onSingleTap(x: Float, y: Float) {}

        open fun onScale(x: Float, y: Float, scaleFactor: Float) {}
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: GestureListener? = null
    private val scrollArea = RectF()
    private val viewport = RectF()

    /**
     * -1 means no gesture is being followed; moves and the drag-end or tap callbacks are ignored
     * until the next down.
     */
    private var pointerId = -1
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moving = false
    private var scaling = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            listener?.onScale(detector.focusX, detector.focusY, detector.scaleFactor)
            return true
        }
    })

    fun setListener(listener: GestureListener) {
        this.listener = listener
    }

    /** Forgets any gesture in progress. */
    fun clearState() {
        pointerId = -1
        moving = false
        scaling = false
    }

    /** Readies the detector for a new board: no gesture in progress, no scale pending. */
    fun prepare() {
        clearState()
    }

    /** The area the board covers and the part of it the view shows. */
    fun setBounds(scrollArea: RectF, viewport: RectF) {
        this.scrollArea.set(scrollArea)
        this.viewport.set(viewport)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // Only multi-finger events, or events while already scaling, reach the scale detector, so
        // single-finger drags never produce onScale.
        if (event.pointerCount > 1 || scaling) {
            scaleDetector.onTouchEvent(event)
        }
        // Always the first pointer's position, whichever finger moved.
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                clearState()
                pointerId = event.getPointerId(0)
                downX = x
                downY = y
                lastX = x
                lastY = y
                listener?.onDown(x, y)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                scaling = true
                scaleDetector.onTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (scaling || pointerId == -1) return true
                // The slop is measured as straight-line distance from the down point, so a
                // diagonal move counts the same as a straight one.
                if (!moving && hypot(x - downX, y - downY) > touchSlop) {
                    moving = true
                }
                if (moving) {
                    listener?.onMove(downX, downY, lastX, lastY, x, y)
                    // lastX advances only while moving, so the first onMove gets the down point as
                    // its previous point.
                    lastX = x
                    lastY = y
                }
            }

            MotionEvent.ACTION_UP -> {
                // A tap or drag end is reported only for a single-finger gesture; a pinch ends
                // with onTouchUp alone.
                if (pointerId != -1 && !scaling) {
                    if (moving) listener?.onMoveEnd(pointerId) else listener?.onSingleTap(x, y)
                }
                listener?.onTouchUp(event.getPointerId(0))
                clearState()
            }

            MotionEvent.ACTION_CANCEL -> {
                // Passes the drag's start and its last reported point, not the position at the
                // cancel.
                if (moving) listener?.onDragEnd(downX, downY, lastX, lastY)
                listener?.onTouchUp(event.getPointerId(0))
                clearState()
            }
        }
        return true
    }
}
