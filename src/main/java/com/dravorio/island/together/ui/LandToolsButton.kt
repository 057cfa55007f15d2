/*
 * An image button that can draw a small badge with a short text in its top-right corner. The badge
 * text comes from the LandToolsButton_text styleable attribute, or from setText later. setText
 * schedules a redraw on the next animation frame. onDraw draws the image first and then, only when
 * the text is non-empty, a filled circle with white centered text sized to fit inside it.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.dravorio.island.together.R

class LandToolsButton : AppCompatImageView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Kotlin runs the property initializers below before this constructor body, so the paints
        // already exist here even though they are declared later.
        circlePaint.isAntiAlias = true
        circlePaint.color = Color.parseColor("#3D76AC")

        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER

        val array = context.obtainStyledAttributes(attrs, R.styleable.LandToolsButton)
        text = array.getString(R.styleable.LandToolsButton_text)
        array.recycle()
    }

    private val circlePaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    private var text: String? = null

    fun setText(text: String?) {
        this.text = text
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The badge diameter is a third of the view width, and it touches the right and top edges.
        // For example, a width of 120 gives radius 20 and a center at (100, 20).
        val radius: Float = (width / 3f) / 2f
        val centerX: Float = width - radius
        val centerY: Float = radius

        val text = text
        // A null or empty text leaves just the image, with no circle.
        if (text.isNullOrEmpty()) return

        canvas.drawCircle(centerX, centerY, radius, circlePaint)

        // Two or more characters share 80% of the diameter. With diameter 40, "12" gets size 16,
        // while a single character gets 60% of the diameter, which is 24.
        val maxTextSize = if (text.length >= 2) ((2 * radius) * 0.8f) / text.length else 2 * radius * 0.6f
        textPaint.textSize = maxTextSize
        val fontMetrics = textPaint.getFontMetrics()
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // The baseline is the center minus the average of font top and bottom, which vertically
        // centers the glyphs in the circle.
        canvas.drawText(
            text,
            centerX,
            centerY - top / 2 - bottom / 2,
            textPaint
        )
    }


}
