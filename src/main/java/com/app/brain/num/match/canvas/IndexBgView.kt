/*
 * Draws a decorative background: a faint grid rotated -15 degrees about the view centre, a few
 * lightly filled cells and a few faint digits. The paints are set up once in init, and each onDraw
 * draws in layers: filled cells first, then digits, then grid lines, so digits and lines sit on
 * top. Both helper methods share the cellRect field and the cell geometry that onDraw computes.
 * Digits are chosen with Math.random on every draw, so they change whenever the view is
 * invalidated.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.R

import util.ClickThrottle

class IndexBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    val mPaint: Paint = Paint()
    val mBgPaint: Paint = Paint()
    val mTextPaint: Paint = Paint()

    val cellRect = RectF()

    /**
     * In edit mode these settings are skipped, so the paints keep their defaults (opaque black,
     * default typeface).
     */
    init {
        if (!isInEditMode) {
            mPaint.isAntiAlias = true
            mPaint.color = Color.parseColor("#000000")
            mPaint.strokeWidth = ClickThrottle.dp(2f)
            // The alpha must be set after the color, because assigning an opaque color resets the
            // alpha to 255; a value of 3 out of 255 leaves the lines barely visible.
            mPaint.alpha = 3

            mTextPaint.isAntiAlias = true
            mTextPaint.alpha = 5
            mTextPaint.typeface = NumberMatchActivity.typeface
            mTextPaint.textAlign = Paint.Align.CENTER

            mBgPaint.isAntiAlias = true
            mBgPaint.color = context.resources.getColor(R.color.e)
            // Again set after the color so the resource color's own alpha does not override it.
            mBgPaint.alpha = 6
        }
    }

    fun reset() {}

    /**
     * Maps a grid row and column to a square in canvas space; for example, row 8, col 5, cellSize
     * 60 and gridLeft -120 give a left edge of 5*60-120 = 180.
     */
    fun drawCellRect(canvas: Canvas, row: Int, col: Int, gridLeft: Float, gridTop: Float, cellSize: Float) {
        cellRect.set(
                col * cellSize + gridLeft,
                row * cellSize + gridTop,
                (col + 1) * cellSize + gridLeft,
                (row + 1) * cellSize + gridTop
        )
        canvas.drawRect(cellRect, mBgPaint)
    }

    fun drawNumberCell(canvas: Canvas, row: Int, col: Int, gridLeft: Float, gridTop: Float, cellSize: Float) {
        cellRect.set(
                col * cellSize + gridLeft,
                row * cellSize + gridTop,
                (col + 1) * cellSize + gridLeft,
                (row + 1) * cellSize + gridTop
        )
        // The text height is tied to the cell so the digit scales with the grid, at 80% of the
        // cell side.
        mTextPaint.textSize = cellSize * 0.8f
        val fontMetrics = mTextPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // fontMetrics.top is negative and bottom positive relative to the baseline, so subtracting
        // their average centres the glyph box vertically; for example, top -40 and bottom 10 put
        // the baseline 15 px below the cell centre.
        val baseLineY = cellRect.centerY() - top / 2 - bottom / 2
        // Math.random()*9 lies in [0, 9), toInt gives 0..8 and +1 gives a digit from 1 to 9,
        // picked anew on every draw.
        canvas.drawText("" + ((Math.random() * 9).toInt() + 1), cellRect.centerX(), baseLineY, mTextPaint)
    }

    override fun onDraw(canvas: Canvas) {
        // The rotation stays in effect for every draw call that follows.
        canvas.rotate(-15f, width / 2f, height / 2f)
        // The grid spans from -30% to 130% of each side, 1.6 times the view, so the rotated grid
        // still covers the corners.
        val gridLeft = -width * 0.3f
        val gridTop = -height * 0.3f
        val x2 = width * 1.3f
        val y2 = height * 1.3f
        val w = width * 1.6f
        val h = height * 1.6f
        val numLine = 20
        // Twenty cells fit along the longer scaled side; for example, a 1000x2000 view gives
        // w=1600 and h=3200, so size = 160.
        val size = Math.max(w / numLine, h / numLine)

        drawCellRect(canvas, 8, 5, gridLeft, gridTop, size)
        drawCellRect(canvas, 9, 6, gridLeft, gridTop, size)
        drawCellRect(canvas, 10, 3, gridLeft, gridTop, size)
        drawCellRect(canvas, 4, 6, gridLeft, gridTop, size)
        drawCellRect(canvas, 3, 6, gridLeft, gridTop, size)

        drawNumberCell(canvas, 8, 5, gridLeft, gridTop, size)
        drawNumberCell(canvas, 9, 6, gridLeft, gridTop, size)
        drawNumberCell(canvas, 10, 3, gridLeft, gridTop, size)
        drawNumberCell(canvas, 4, 6, gridLeft, gridTop, size)
        drawNumberCell(canvas, 3, 6, gridLeft, gridTop, size)
        // These last three digits have no filled cell behind them.
        drawNumberCell(canvas, 10, 2, gridLeft, gridTop, size)
        drawNumberCell(canvas, 10, 4, gridLeft, gridTop, size)
        drawNumberCell(canvas, 12, 4, gridLeft, gridTop, size)

        // Twenty lines are drawn in each direction, at offsets 0 to 19 cells from the grid origin,
        // and each line is clipped to the 130% bounds.
        for (i in 0 until numLine) {
            canvas.drawLine(gridLeft + i * size, gridTop, gridLeft + i * size, y2, mPaint)
            canvas.drawLine(gridLeft, gridTop + i * size, x2, gridTop + i * size, mPaint)
        }
    }
}
