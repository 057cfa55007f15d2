/*
 * setScore stores the score and animates the shown share toward it. onDraw paints the fill from
 * that shown share but lights the marks from the stored score, so the marks change at once while
 * the fill catches up. scoreArray needs at least three entries, because index 2 sets the full bar.
 */
package com.calrevex.pop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The score bar of a NumPop level. setScoreArray gives the scores of the first, second and third
 * star; the bar is full at the third. Each star mark lights up once the score reaches it.
 */
class StarProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var score = 0
    private var scoreArray = intArrayOf(1, 2, 3)
    private var progressLocal = 0f
    private var animator: ValueAnimator? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#5A64B0") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FCD000") }
    private val starOnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB300") }
    private val starOffPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#C9CCE6") }
    private val rect = RectF()

    fun setScoreArray(array: IntArray) {
        // Only redraws; the fill keeps its old share until the next setScore.
        scoreArray = array
        invalidate()
    }

    fun setScore(score: Int) {
        this.score = score
        // Example: with scores 100, 200 and 300, a score of 150 gives 0.5, and 450 gives 1.5,
        // capped at 1 so the fill never passes the end of the bar.
        val target = getProgress().coerceAtMost(1f)
        // Cancelling first lets a new score start from wherever the fill is now, not from where
        // the last animation would have ended.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progressLocal, target).apply {
            duration = 300
            addUpdateListener {
                progressLocal = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /** The score as a share of the third star's score; 1 or more once it is reached. */
    fun getProgress(): Float = score.toFloat() / scoreArray[2]

    /** The share the bar shows now, which follows getProgress in a short animation. */
    fun getProgressLocal(): Float = progressLocal

    /** The stars the score has reached, 0 to 3. */
    fun getStar(): Int = scoreArray.count { score >= it }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        val barHeight = height * 0.4f
        // The bar is inset by half the height at each end, so the end marks, drawn at 0.8 of that
        // radius, stay inside the view.
        val left = radius
        val right = width - radius
        val top = (height - barHeight) / 2f
        rect.set(left, top, right, top + barHeight)
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, trackPaint)
        rect.set(left, top, left + (right - left) * progressLocal, top + barHeight)
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, fillPaint)
        for (threshold in scoreArray) {
            // Each mark sits at its score's share of the third score, so the third always lands at
            // the right end; for example, 100 of 300 sits a third of the way along.
            val x = left + (right - left) * (threshold.toFloat() / scoreArray[2])
            canvas.drawCircle(x, height / 2f, radius * 0.8f, if (score >= threshold) starOnPaint else starOffPaint)
        }
    }
}
