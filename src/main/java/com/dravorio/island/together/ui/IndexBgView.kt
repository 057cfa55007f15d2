/*
 * Draws a faint, enlarged and tilted picture of an island-and-bridge puzzle board as a decorative
 * background. Each paint is built once with the theme colors and a very low alpha. onDraw clears
 * to the background color, then recomputes the BoardLayout for the current size and rescales
 * stroke widths from its cell size. It then scales and rotates the canvas about the view center
 * and draws bridges first so that islands are painted over them. The board comes from the mutable
 * config property, which starts as a fixed 15x15 puzzle parsed from inline JSON.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import board.BoardLayout
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.theme.AppTheme
import drawing.PaintFactory

class IndexBgView : View {

    companion object {
        /**
         * Shared alpha, out of 255, for every paint, so the whole board shows only faintly over
         * the background color.
         */
        private const val ALPHA = 12
    }

    private val gridPaint = Paint().apply {
        color = AppTheme.colors.palette.gridColor()
        strokeJoin = Paint.Join.ROUND
        alpha = ALPHA
    }
    private val ringPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.colors.palette.islandStrokeColor()
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
        alpha = ALPHA
    }
    private val fillPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.colors.palette.islandFillColor()
        style = Paint.Style.FILL
        alpha = ALPHA
    }
    private val textPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.colors.palette.textColor()
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        alpha = ALPHA
    }
    private val highlightPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.colors.palette.highlightColor()
        strokeJoin = Paint.Join.ROUND
        alpha = ALPHA
    }
    private val bridgePaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.colors.palette.bridgeColor()
        alpha = ALPHA
    }
    private val layout = BoardLayout()

    /**
     * Default board: width and height, a flat list of island numbers and bridge triples. Assigning
     * a new config changes what the next onDraw renders.
     */
    var config = GameConfig.fromJson("{\"width\":15,\"height\":15,\"islands\":[0,2,4,6,10,12,16,22,28,33,36,38,40,44,50,52,54,56,58,60,63,68,70,74,76,79,81,84,86,88,92,95,98,100,102,104,106,109,111,114,116,120,122,125,127,130,133,138,141,143,147,149,151,157,159,161,163,167,169,171,177,179,185,187,195,197,199,201,203,205,207,211,213,215,217,219,221,224],\"bridges\":[[0,2,0],[2,4,0],[6,36,1],[6,10,0],[10,12,0],[16,76,1],[22,28,1],[22,52,0],[28,58,1],[33,36,0],[33,63,1],[36,81,1],[38,40,1],[44,74,1],[50,95,0],[52,54,0],[54,84,0],[56,58,1],[56,86,0],[60,120,1],[68,98,1],[40,70,0],[76,79,0],[76,106,1],[81,111,1],[84,86,1],[84,114,0],[86,88,1],[86,116,0],[58,88,0],[88,133,1],[92,95,0],[98,143,1],[100,130,1],[102,147,1],[104,149,1],[106,109,0],[109,111,0],[111,141,1],[114,159,1],[116,161,0],[120,195,1],[120,122,0],[122,125,0],[122,167,1],[125,185,0],[52,127,0],[130,205,1],[133,163,1],[138,213,0],[141,143,0],[143,203,0],[147,177,0],[149,179,0],[151,211,0],[157,187,0],[161,221,1],[167,197,1],[169,199,1],[141,171,0],[171,201,0],[177,207,0],[177,179,0],[179,224,1],[185,215,1],[187,217,0],[203,205,1],[211,213,0],[213,215,0],[215,217,0],[217,219,1],[219,221,1]]}")
    /**
     * Reused for every island label so drawing does not allocate a rectangle per island.
     */
    private val bounds = RectF()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private fun drawBridges(canvas: Canvas) {
        // Each bridge's first two values are island ids, and both must resolve: a missing id makes
        // the !! throw during drawing.
        config.bridges.forEach { bridge ->
            val start = config.islandById(bridge.values[0])!!
            val end = config.islandById(bridge.values[1])!!

            if (bridge.isDouble) {
                // A double bridge is drawn as two parallel lines
                val offset = bridgePaint.strokeWidth * 2
                val startCenter = layout.positionOf(start)
                val endCenter = layout.positionOf(end)
                // Equal x coordinates mean a vertical bridge, so its two lines are shifted
                // sideways in x. Any other bridge is treated as horizontal and shifted in y.
                if (startCenter.x == endCenter.x) {
                    canvas.drawLine(
                        startCenter.x - offset,
                        startCenter.y,
                        endCenter.x - offset,
                        endCenter.y,
                        bridgePaint
                    )
                    canvas.drawLine(
                        startCenter.x + offset,
                        startCenter.y,
                        endCenter.x + offset,
                        endCenter.y,
                        bridgePaint
                    )
                } else {
                    canvas.drawLine(
                        startCenter.x,
                        startCenter.y - offset,
                        endCenter.x,
                        endCenter.y - offset,
                        bridgePaint
                    )
                    canvas.drawLine(
                        startCenter.x,
                        startCenter.y + offset,
                        endCenter.x,
                        endCenter.y + offset,
                        bridgePaint
                    )
                }
            } else {
                val startCenter = layout.positionOf(start)
                val endCenter = layout.positionOf(end)
                canvas.drawLine(
                    startCenter.x,
                    startCenter.y,
                    endCenter.x,
                    endCenter.y,
                    bridgePaint
                )
            }
        }
    }

    private fun drawIslands(canvas: Canvas) {
        config.islands.forEach { island ->
            val centerX = island.col * layout.cellSize + layout.offsetX
            val centerY = island.row * layout.cellSize + layout.offsetY
            val radius = layout.cellSize / 2
            val bridgeCount = island.countBridges()

            // Only marks 0 and 1 set colors. For any other mark, both paints keep the colors left
            // by the previous island.
            when (island.mark) {
                0 -> {
                    fillPaint.color = AppTheme.colors.palette.islandFillColor()
                    ringPaint.color = AppTheme.colors.palette.islandStrokeColor()
                }

                1 -> {
                    fillPaint.color = AppTheme.colors.palette.markedIslandFillColor()
                    ringPaint.color = AppTheme.colors.palette.markedIslandStrokeColor()
                }
            }
            // Setting a Paint color replaces its alpha as well, so the low alpha has to be applied
            // again after each color change.
            fillPaint.alpha = ALPHA
            ringPaint.alpha = ALPHA
            canvas.drawCircle(centerX, centerY, radius, fillPaint)
            canvas.drawCircle(centerX, centerY, radius, ringPaint)
            bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
            // Label height is three quarters of a cell. The label shows how many bridges the
            // island has.
            textPaint.textSize = layout.cellSize * 0.75f
            drawCenteredText(canvas, bridgeCount.toString(), bounds, textPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(AppTheme.colors.palette.backgroundColor())
        // The layout must be updated before the stroke widths below, because they are all
        // fractions of its cell size.
        layout.update(config, width, height)

        gridPaint.strokeWidth = layout.cellSize * 0.01f
        ringPaint.strokeWidth = layout.cellSize * 0.03f
        fillPaint.strokeWidth = layout.cellSize * 0.025f
        bridgePaint.strokeWidth = layout.cellSize * 0.08f

        // Enlarges the board three times and tilts it 12 degrees about the view center, so only a
        // part of it fills the view. These transforms stay on the canvas for the rest of this draw
        // pass.
        canvas.scale(3f, 3f, width / 2f, height / 2f)
        canvas.rotate(12f, width / 2f, height / 2f)

        drawBridges(canvas)
        drawIslands(canvas)
    }

    private fun drawOverlay(canvas: Canvas) {
    }

    private fun drawCenteredText(canvas: Canvas, text: String, rectF: RectF, paint: Paint) {
        // Font top is negative and bottom is positive, so the baseline is the rectangle center
        // minus their average. With top -30 and bottom 8, the baseline sits 11 px below the
        // center, which visually centers the glyphs.
        val fontMetrics = paint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        canvas.drawText(
            text,
            rectF.centerX(),
            rectF.centerY() - top / 2 - bottom / 2,
            paint
        )
    }

}
