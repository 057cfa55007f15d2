/*
 * play sets the scale to zero and grows it back with an overshoot, so it can be replayed at any
 * time. onDraw redraws the disc and the star at the view's current size on every frame.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * A gold disc with a star, the mark of a finished tutorial; play pops it in.
 */
class StarPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val star = Path()

    fun play() {
        scaleX = 0f
        scaleY = 0f
        animate().scaleX(1f).scaleY(1f).setDuration(500L).setInterpolator(OvershootInterpolator(3f)).start()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The disc fits the shorter side, so a view that is not square still draws a circle.
        val r = minOf(width, height) / 2f
        paint.color = Color.parseColor("#FCB801")
        canvas.drawCircle(cx, cy, r, paint)
        star.reset()
        // Ten points alternate between 0.6 and 0.25 of the radius, 36 degrees apart, starting
        // straight up at -90. For example, i = 0 sits at (cx, cy - 0.6r) and i = 1 is an inner
        // point at -54 degrees.
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) r * 0.6f else r * 0.25f
            val angle = Math.toRadians(-90.0 + i * 36.0)
            val x = cx + radius * Math.cos(angle).toFloat()
            val y = cy + radius * Math.sin(angle).toFloat()
            if (i == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
        paint.color = Color.parseColor("#EB8D10")
        canvas.drawPath(star, paint)
    }
}
