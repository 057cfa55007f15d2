/*
 * Draws hp as a row of rounded segments and holds the value only for drawing. setHp and reset both
 * redraw; only reset also writes HpConfig.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import config.HpConfig

/**
 * The HP bar: one segment per point of HpConfig.MAX_HP, red while the point is left, grey once it
 * is lost.
 */
class HpProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * Starts from the stored HP, so the bar is right before any setHp call.
     */
    var hp: Int = HpConfig.loadHp()
        private set

    /**
     * No clamping: a value at or above MAX_HP colours every segment, and zero or below colours
     * none.
     */
    fun setHp(hp: Int) {
        this.hp = hp
        invalidate()
    }

    /** Fills HP again, in the store and on the bar. */
    fun reset() {
        HpConfig.saveHp(HpConfig.MAX_HP)
        setHp(HpConfig.MAX_HP)
    }

    /**
     * The gaps are 0.4 of the height, and the segments share the rest of the width. Example: width
     * 300, height 10 and 5 segments give gap 4 and segment (300 - 16) / 5 = 56.8.
     */
    override fun onDraw(canvas: Canvas) {
        val count = HpConfig.MAX_HP
        val gap = height * 0.4f
        val segment = (width - gap * (count - 1)) / count
        for (index in 0 until count) {
            val left = index * (segment + gap)
            rect.set(left, 0f, left + segment, height.toFloat())
            paint.color = if (index < hp) Color.parseColor("#E53935") else Color.parseColor("#B0B8C2")
            // The corner radius is half the height, so each segment ends in semicircles.
            canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)
        }
    }
}
