/*
 * Draws a dim layer with holes over the highlight rectangles and decides whether touches reach the
 * views below. Callers add rectangles and toggle the background and touch flags. The rectangles
 * are kept by reference, so later changes to them show on the next draw. Only the rectangle
 * methods and setHasBg trigger a redraw.
 */
package cn.weltalia.app.no.war.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The tutorial's dim layer: with a background it darkens the screen except for the highlight
 * rectangles. While touch is off it takes every touch, so only the tutorial's own buttons work;
 * with touch on, touches pass through to the game below.
 */
class CourseLayerBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val highlightRects = ArrayList<RectF>()
    private val path = Path()
    private var hasBg = false
    private var canTouch = true

    fun setHasBg(hasBg: Boolean) {
        this.hasBg = hasBg
        invalidate()
    }

    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    fun addHighlightRect(rect: RectF) {
        highlightRects.add(rect)
        invalidate()
    }

    fun clearHighlightRects() {
        highlightRects.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!hasBg) return
        path.reset()
        // EVEN_ODD turns each highlight inside the full-screen rectangle into a hole. Where two
        // highlights overlap, that area is covered three times, so it is dimmed again.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        for (rect in highlightRects) {
            path.addRoundRect(rect, 12f, 12f, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }

    /**
     * With touch off, returning true consumes the gesture; returning false lets it fall to the
     * views beneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = !canTouch
}
