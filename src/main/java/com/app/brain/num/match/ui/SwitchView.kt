/*
 * Custom on/off switch drawn entirely on a canvas: a rounded track in the off color, the same
 * track in the on color faded in by progress, and a white thumb whose x position slides with
 * progress. Setting isChecked snaps progress to 0 or 1 without animation. A touch down flips
 * isChecked, and a 220 ms decelerating animation then moves progress from the old state to the new
 * one. ClickThrottle can veto a touch, in which case nothing changes.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R
import anim.AnimatorEndListener
import util.ClickThrottle

class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(
    context, attrs, defStyleAttr
) {
    private val trackOnPaint: Paint = Paint()
    private val thumbPaint: Paint = Paint()
    private val trackOffPaint: Paint = Paint()
    private val trackRect: RectF = RectF()
    private val toggleAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * 0 means fully off and 1 fully on; this value drives both the on-track alpha and the thumb
     * position.
     */
    private var progress = 0f
    var isChecked: Boolean = false
        set(checked) {
            field = checked
            progress = if (field) 1f else 0f
            invalidate()
        }

    @ColorInt
    var color: Int = 0xFFFF0000.toInt()
        set(color) {
            field = color
            trackOnPaint.setColor(field)
            trackOffPaint.color = Color.parseColor("#dfdfdf")
            invalidate()
        }

    var colorOff = Color.parseColor("#dfdfdf")
        set(value) {
            field = value
            trackOffPaint.setColor(colorOff)
            invalidate()
        }

    init {
        trackOnPaint.isAntiAlias = true
        trackOnPaint.color = 0xFFFF0000.toInt()

        thumbPaint.isAntiAlias = true
        thumbPaint.color = 0xFFFFFFFF.toInt()

        trackOffPaint.isAntiAlias = true
        trackOffPaint.color = colorOff

        color = resources.getColor(R.color.e)
    }

    override fun onDraw(canvas: Canvas) {
        val lineWidth = height * 0.05f
        trackOnPaint.strokeWidth = lineWidth
        trackOffPaint.strokeWidth = lineWidth
        trackRect[lineWidth, lineWidth, width - lineWidth] = height - lineWidth
        val thumbRadius = trackRect.height() / 2
        canvas.drawRoundRect(trackRect, thumbRadius, thumbRadius, trackOffPaint)
        trackOnPaint.alpha = (progress * 255).toInt()
        canvas.drawRoundRect(trackRect, thumbRadius, thumbRadius, trackOnPaint)

        // Worked for an 80 x 40 view: line width 2, margin 6, thumb radius 14 and travel 40. The
        // thumb center therefore moves from x 20 to x 60, and its right edge stops at 74, one
        // margin from the edge.
        val thumbMargin = lineWidth + height * 0.1f
        val thumbSize = 0.5f * (height - thumbMargin * 2)
        val thumbY = height / 2f
        val thumbXMax = width - thumbMargin * 2 - 2 * thumbSize

        canvas.drawCircle(thumbMargin + thumbSize + thumbXMax * progress, thumbY, thumbSize, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (ClickThrottle.isThrottled()) {
                // Returning false here declines the gesture, so the view receives no further
                // events from it.
                return false
            }
            animateToggle(isChecked)
        }
        return super.onTouchEvent(event)
    }

    private fun animateToggle(isChecked: Boolean) {
        // Setting the property snaps progress to the new end value. The listener below then
        // replays the move from the old state, using the parameter, which still holds the previous
        // value.
        this.isChecked = !isChecked
        if (toggleAnimator.isRunning) {
            toggleAnimator.cancel()
        }

        toggleAnimator.removeAllUpdateListeners()
        toggleAnimator.removeAllListeners()

        toggleAnimator.duration = 220L
        toggleAnimator.interpolator = DecelerateInterpolator()

        toggleAnimator.addUpdateListener {
            progress = if (isChecked) { 1 - it.animatedFraction }
            else { it.animatedFraction }
            ViewCompat.postInvalidateOnAnimation(this)
        }

        toggleAnimator.addListener(object : AnimatorEndListener {
            override fun onAnimationEnd(animation: Animator?) {
                ViewCompat.postInvalidateOnAnimation(this@SwitchView)
            }
        })
        toggleAnimator.start()
    }
}
