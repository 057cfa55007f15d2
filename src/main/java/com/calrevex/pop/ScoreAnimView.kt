/*
 * Shows score numbers that float up and fade out over the view. Each spawn call adds a ScoreEntry
 * to the shared scores list and starts a ValueAnimator that lifts the entry by 40 dp and fades its
 * alpha from 255 to 0 over two seconds. The animator's update listener asks for each redraw, and
 * its end listener removes the entry. onDraw only paints the current list, sizing the text from
 * the view width. spawnScore shows the bare value after a longer delay, while spawnPlusScore shows
 * "+value" almost at once.
 */
package com.calrevex.pop

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import util.ClickThrottle

class ScoreAnimView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private val paint = Paint()
    private val bounds = Rect()

    private val rect = RectF()

    /**
     * Computed through ClickThrottle.dp on first use and reused by every later animation.
     */
    private val distanceLazy: Float by lazy { ClickThrottle.dp(40.0f) }
    private val distance: Float
        get() = distanceLazy

    inner class ScoreEntry {
        var x = 0f
        var y = 0f
        var value = 0
        var alpha = 0
        var plain = false
    }

    /**
     * Sets a delayed entry's alpha to 255 when its animator starts, and removes the entry from
     * scores when the animator ends.
     */
    private class ScoreAnimatorListener(
        private val entry: ScoreEntry,
        private val view: ScoreAnimView
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            entry.alpha = 255
        }

        override fun onAnimationEnd(animation: Animator) {
            view.scores.remove(entry)
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    private val scores = ArrayList<ScoreEntry>()

    init {
        with(paint) {
            color = Color.parseColor("#6A3219")
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
        }
    }

    fun spawnScore(value: Int, x: Float, y: Float) {
        val entry = ScoreEntry().apply {
            this.value = value
            this.x = x
            // Until the animator takes over, the entry sits 30 dp below the given y with alpha 0,
            // so it is invisible. The start listener and the updates then set its alpha and move
            // it back to y.
            this.y = y + ClickThrottle.dp(30f)
            this.alpha = 0
            // onDraw draws entries marked plain without the plus sign.
            this.plain = true
        }
        scores.add(entry)

        ViewCompat.postInvalidateOnAnimation(this)

        val animator = ValueAnimator.ofInt(255, 0).apply {
            duration = 2000L
            interpolator = DecelerateInterpolator(2f)
        }

        animator.addListener(ScoreAnimatorListener(entry, this))

        animator.addUpdateListener { anim ->
            val progress = anim.animatedFraction
            val newAlpha = anim.animatedValue as Int
            // animatedFraction runs from 0 to 1, so with a 40 dp distance the text is 20 dp above
            // y when the fraction reaches 0.5.
            entry.y = y - progress * distance
            entry.alpha = newAlpha
            ViewCompat.postInvalidateOnAnimation(this)
        }

        animator.startDelay = 580L
        animator.start()
    }

    fun spawnPlusScore(value: Int, x: Float, y: Float) {
        val entry = ScoreEntry().apply {
            this.value = value
            this.x = x
            this.y = y
            this.alpha = 255
        }
        scores.add(entry)

        ViewCompat.postInvalidateOnAnimation(this)

        val animator = ValueAnimator.ofInt(255, 0).apply {
            duration = 2000L
            interpolator = DecelerateInterpolator(2f)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                scores.remove(entry)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.addUpdateListener { anim ->
            val progress = anim.animatedFraction
            val newAlpha = anim.animatedValue as Int

            entry.y = y - progress * distance
            entry.alpha = newAlpha

            ViewCompat.postInvalidateOnAnimation(this)
        }

        animator.startDelay = 80L
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The text size is 65% of a ninth of the width, for example 65 px on a 900 px wide view.
        paint.textSize = (width / 9f) * 0.65f
        val fontMetrics = paint.fontMetrics

        scores.forEach { entry ->
            val xPos = entry.x
            // fontMetrics.top is negative and bottom is positive, so this moves the baseline to
            // centre the glyphs on entry.y. With top −60 and bottom 15, the baseline lands 22.5 px
            // below entry.y.
            val yPos = entry.y - fontMetrics.top / 2 - fontMetrics.bottom / 2
            paint.alpha = entry.alpha
            if (!entry.plain) {
                canvas.drawText("+" + entry.value, xPos, yPos, paint)
            } else {
                canvas.drawText(entry.value.toString(), xPos, yPos, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
