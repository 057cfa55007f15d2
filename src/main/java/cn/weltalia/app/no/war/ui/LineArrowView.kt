/*
 * Keeps a list of arrows in this view's coordinates and redraws them all whenever one is added or
 * the list is cleared. Each arrow is drawn in onDraw as one quadratic curve plus a two-stroke
 * head, reusing a single Path and Paint.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The tutorial's arrows from a clue to the cells it stands for. Each arrow bows below its two
 * points; the arrow's number sets how deep, so two arrows from one clue do not overlap.
 */
class LineArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * index scales how far below the lower end point the curve's control point sits. Index 0 puts
     * it level with the lower end.
     */
    private class Arrow(val from: PointF, val to: PointF, val index: Int)

    private val arrows = ArrayList<Arrow>()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD54F")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        /**
         * The stroke width, like the depth in onDraw, is in dp scaled by display density, so
         * arrows look alike across screens.
         */
        strokeWidth = 4f * resources.displayMetrics.density
    }

    /**
     * The PointF objects are kept, not copied, so changing one later moves the arrow at the next
     * draw.
     */
    fun addArrow(from: PointF, to: PointF, index: Int) {
        arrows.add(Arrow(from, to, index))
        invalidate()
    }

    fun clearArrows() {
        arrows.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val depth = 24f * resources.displayMetrics.density
        for (arrow in arrows) {
            val controlX = (arrow.from.x + arrow.to.x) / 2f
            // Example at density 1: from (100, 200) to (300, 180) with index 2 gives control point
            // (200, 248), which is 24 × 2 below the lower end.
            val controlY = maxOf(arrow.from.y, arrow.to.y) + depth * arrow.index
            path.reset()
            path.moveTo(arrow.from.x, arrow.from.y)
            path.quadTo(controlX, controlY, arrow.to.x, arrow.to.y)
            // Head: two strokes back along the curve's last direction.
            val angle = atan2(arrow.to.y - controlY, arrow.to.x - controlX)
            val head = depth / 2f
            // Turning ±0.5 radians either side of the end direction gives two strokes one radian
            // apart, each half the depth long.
            for (side in floatArrayOf(-0.5f, 0.5f)) {
                path.moveTo(arrow.to.x, arrow.to.y)
                path.lineTo(
                    arrow.to.x - head * cos(angle + side).toFloat(),
                    arrow.to.y - head * sin(angle + side).toFloat()
                )
            }
            canvas.drawPath(path, paint)
        }
    }
}
