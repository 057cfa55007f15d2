/*
 * Keeps a translation and a scale for drawn content and reports them to a SimpleGestureListener
 * when they change. setup and reset start from zero translation at the minimum scale. Drags add
 * the finger's movement and are clamped against the scroll limit rect. A touch that never leaves
 * the slop ends as a tap. Scale changes only through the min and max setters, never through
 * touches.
 */
package misc

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Turns a view's touches into taps and a translation of its content. The content is the source
 * rect drawn in the container; a drag moves it inside the scroll limit rect, whose left and top are
 * the smallest translations (the content can move left or up until its end shows) and 0 the
 * largest. The scale stays between the minimum and maximum scale (a board pins both to 1).
 */
class GestureCanvasUtil(context: Context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val containerRect = RectF()
    private val sourceRect = RectF()
    private val visibleRect = RectF()
    private val scrollLimitRect = RectF()
    private var minScale = 1f
    private var maxScale = 1f
    private var scale = 1f
    private var translateX = 0f
    private var translateY = 0f
    private var listener: SimpleGestureListener? = null

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    fun setup(container: RectF, source: RectF) {
        containerRect.set(container)
        sourceRect.set(source)
        reset()
    }

    fun setMinScale(scale: Float) {
        minScale = scale
        // Raising the minimum pulls the current scale up to it, but the change is not reported
        // until the next transform.
        this.scale = max(this.scale, minScale)
    }

    fun setMaxScale(scale: Float) {
        maxScale = scale
        // Lowering the maximum pulls the scale down the same way, also without a report.
        this.scale = min(this.scale, maxScale)
    }

    fun setGestureListener(listener: SimpleGestureListener) {
        this.listener = listener
    }

    fun setContainerRect(rect: RectF) {
        containerRect.set(rect)
    }

    fun setSourceRect(rect: RectF) {
        sourceRect.set(rect)
    }

    fun setVisibleRect(rect: RectF) {
        visibleRect.set(rect)
    }

    /** A new limit pulls the content back inside it. */
    fun setScrollLimitRect(rect: RectF) {
        scrollLimitRect.set(rect)
        moveTo(translateX, translateY)
    }

    /** Back to no translation at the smallest scale. */
    fun reset() {
        scale = minScale
        translateX = 0f
        translateY = 0f
        // Reported even when nothing changed, so the listener always learns the starting state.
        listener?.onTransform(translateX, translateY, scale)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    // lastX and lastY follow every move even before dragging starts, so the first
                    // drag step is only the movement since the previous event, not the whole slop.
                    moveTo(translateX + event.x - lastX, translateY + event.y - lastY)
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Only an up without a drag becomes a tap; a cancel never does.
                if (!dragging) {
                    listener?.onSingleTap(event.x, event.y)
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    private fun moveTo(x: Float, y: Float) {
        // The range is min(limit, 0) to 0, so a positive limit pins the content at 0. With left
        // -300, a drag to -350 stops at -300.
        val newX = x.coerceIn(min(scrollLimitRect.left, 0f), 0f)
        val newY = y.coerceIn(min(scrollLimitRect.top, 0f), 0f)
        // Pressing against a limit changes nothing and sends no callback.
        if (newX != translateX || newY != translateY) {
            translateX = newX
            translateY = newY
            listener?.onTransform(translateX, translateY, scale)
        }
    }
}
