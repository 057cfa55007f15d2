/*
 * Runs a bridge-linking puzzle board in an Android View: islands sit on grid points, and dragging
 * from one island to another in the same row or column adds, toggles or removes a bridge between
 * them. Raw touches go to GestureDetector, whose callbacks in TouchListener drive startDrag,
 * continueDrag and finishDrag. These share the start and end island ids kept on layout, the mark
 * on each island, and the stroke being dragged. finishDrag changes UserGameConfig, then checks for
 * completion and saves. onDraw recomputes the layout on every frame and paints the grid, bridges,
 * drag band and islands in that order; setData must be called before touches arrive, since only
 * onDraw checks that mUserConfig is set.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import board.BoardLayout
import board.BoardLayout.Point2
import board.Stroke
import com.dravorio.island.together.info.game.GameConfig.Bridge
import com.dravorio.island.together.info.game.GameConfig.Island
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.theme.AppTheme
import util.AdLogger
import util.AppExecutor
import drawing.PaintFactory
import core.GameStore
import support.GestureDetector
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class GameView : View {


    /**
     * Read only by saveProgress, where the value 0 makes every call save.
     */
    private var lastSaveTime: Long = 0

    companion object {
    }

    /**
     * Holds the islands, placed bridges and target bridges; assigned by setData and changed in
     * place by drags, reset and showHint.
     */
    private lateinit var mUserConfig: UserGameConfig

    /**
     * Theme colours are read once here; drawNodes and drawLines later overwrite the colours, and
     * onDraw sets the stroke widths, scaled to the cell size, on each frame.
     */
    private val gridPaint = Paint().apply {
        color = AppTheme.themeColors.palette.gridColor
        strokeJoin = Paint.Join.ROUND
    }
    private val outlinePaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.themeColors.palette.outlineColor
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    private val circlePaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.themeColors.palette.normalFill
        style = Paint.Style.FILL
    }

    private val textPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.themeColors.palette.normalText
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }

    private val rectPaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.themeColors.palette.rectColor
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.FILL
    }

    private val linePaint = PaintFactory.create(AppTheme.currentTheme).apply {
        color = AppTheme.themeColors.palette.lineColor
    }
    /**
     * Converts between pixels and grid cells and keeps startId and endId, where -1 means no
     * island.
     */
    private val layout = BoardLayout()
    /**
     * Receives every event that onTouchEvent passes on and reports gestures to TouchListener.
     */
    private val gestureDetector = GestureDetector(context).apply {
        setListener(TouchListener())
    }

    // Drawing related
    private val cellRect = RectF()

    /**
     * The band shown while dragging: set on an island by startDrag, moved by continueDrag, and
     * cleared by finishDrag.
     */
    private var stroke: Stroke? = null

    /**
     * Makes the gesture bounds get set only once, at the first focus change, when width and height
     * are known.
     */
    private var needsLayout = true

    private var listener: GameListener? = null
    /**
     * While true, onTouchEvent refuses input; setData sets it from GameStore, checkComplete sets
     * it, and reset clears it.
     */
    var mIsComplete = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * The scroll area and the viewport both cover the whole view, as measured at that first focus
     * change.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (needsLayout) {
            needsLayout = false
            val scrollArea = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val viewport = RectF(0f, 0f, width.toFloat(), height.toFloat())
            gestureDetector.apply {
                clearState()
                prepare()
                setBounds(scrollArea, viewport)
            }
        }
    }

    /**
     * Returning true claims the gesture so later move and up events arrive. Returning false on a
     * finished puzzle means Android sends no further events of that gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIsComplete) {
            return false
        }

        gestureDetector.onTouchEvent(event)

        return true
    }

    inner class TouchListener : GestureDetector.GestureListener() {
        /**
         * Lets the first onMove start the drag and later ones extend it; onTouchUp sets it back to
         * true for the next gesture.
         */
        var firstMove = true

        /**
         * Flips the mark of the island under the finger, so a second tap on the same island turns
         * its highlight off. setStartNode clears the mark of an earlier start island. Touching
         * open water leaves the start id as it was.
         */
        override fun onDown(x: Float, y: Float) {
            AdLogger.log("[onDown]")
            val col = layout.columnAt(x)
            val row = layout.rowAt(y)

            mUserConfig.islandAt(col, row)?.also {
                it.mark = if (it.mark == 0) 1 else 0
                setStartNode(it)
            }

            postInvalidateOnAnimation()
        }

        override fun onMove(
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float,
            tx: Float,
            ty: Float,
        ) {
            // The first move uses startX and startY, where the touch began, so the band starts at
            // the pressed island even if the finger has already moved off it.
            if (firstMove) {
                firstMove = false
                startDrag(startX, startY)
            } else {
                continueDrag(tx, ty)
            }
        }

        /**
         * onMoveEnd and onDragEnd both call finishDrag. If both fire for one gesture, the second
         * call finds startId at -1 and changes no bridge, but it still runs checkComplete and
         * saveProgress.
         */
        override fun onMoveEnd(finalPointerId: Int) {
            AdLogger.log("[onMoveEnd]")
            finishDrag()
        }

        override fun onDragEnd(sx: Float, sy: Float, ex: Float, ey: Float) {
            finishDrag()
        }

        override fun onTouchUp(upPointerId: Int) {
            AdLogger.log("[onTouchUp]")
            firstMove = true
        }

        override fun onSingleTap(x: Float, y: Float) {
        }

        override fun onScale(x: Float, y: Float, scaleFactor: Float) {
        }
    }

    /**
     * Unlike onDown, this only sets the mark and never clears it. The stroke begins with zero
     * length at the island centre; if no island is under the point, startDrag creates no stroke.
     */
    private fun startDrag(x: Float, y: Float) {
        val col = layout.columnAt(x)
        val row = layout.rowAt(y)
        val island = mUserConfig.islandAt(col, row)
        island?.also {
            if (it.mark == 0) {
                it.mark = 1
            }
            setStartNode(island)
            val point = layout.positionOf(island)
            stroke = Stroke(point, point)
        }
        postInvalidateOnAnimation()
    }

    /**
     * Acts only when both ids are set, the islands differ and they share a row or column. If
     * either island already has as many bridges as its target count, the bridge between them is
     * removed; otherwise toggleBridge runs. Example: a start island with target 3 and 3 bridges
     * gives a removal, while targets 3 and 2 with 1 and 0 bridges give a toggle. After this the
     * ids and the stroke are always cleared.
     */
    private fun finishDrag() {
        layout.startId.takeIf { it != -1 }?.let {
            mUserConfig.islandById(it)?.also { start ->
                layout.endId.takeIf { id -> id != -1 }?.also { endId ->
                    mUserConfig.islandById(endId).also { end ->
                        if (end != null && end.index != start.index) {
                            // Diagonal pairs fail both tests, so releasing on them changes no
                            // bridge.
                            val sameX = start.col == end.col
                            val sameY = start.row == end.row
                            if (sameX || sameY) {
                                val bridgeSize = start.countBridges()
                                val copySize = start.countBridgeCopies()
                                val endBridgeSize = end.countBridges()
                                val endCopySize = end.countBridgeCopies()
                                val isFull = bridgeSize == copySize || endBridgeSize == endCopySize
                                if (isFull) {
                                    mUserConfig.removeBridge(start.index, end.index)
                                } else {
                                    mUserConfig.toggleBridge(start.index, end.index)
                                }
                            }
                        }
                    }
                }
            }
        }
        setStartNode(null)
        setEndNode(null)
        stroke = null
        checkComplete()
        saveProgress()
        postInvalidateOnAnimation()
    }

    /**
     * tx and ty are turned into an offset from the start island's centre for islandNear. The band
     * end moves only when the island found differs from the start and lines up with it. It snaps
     * to the axis the finger has moved along most: with the band starting at (100,100) and the
     * finger at (130,260), dy 160 exceeds dx 30, so the end becomes (100,260). setEndNode runs
     * even when nothing is found.
     */
    private fun continueDrag(tx: Float, ty: Float) {
        layout.startId.takeIf { it != -1 }?.let {
            mUserConfig.islandById(layout.startId)?.also { island ->
                val col = island.col
                val row = island.row
                val point = layout.positionOf(island)
                val newIsland = layout.islandNear(mUserConfig, island, tx - point.x, ty - point.y)
                newIsland?.also {
                    if (it.index != island.index) {
                        if (newIsland.col == col || newIsland.row == row) {
                            it.mark = 1
                            stroke?.also { s ->
                                val dy = abs(ty - s.start.y)
                                val dx = abs(tx - s.start.x)
                                if (dy > dx) {
                                    stroke?.moveEnd(
                                        Point2(s.start.x, ty)
                                    )
                                } else {
                                    stroke?.moveEnd(
                                        Point2(
                                            tx, s.start.y
                                        )
                                    )
                                }
                            }

                        }
                    }
                }
                setEndNode(newIsland)
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Each island contributes one boolean, so this is true only when every island's bridge count
     * equals its target; an empty island list also counts as complete. The mIsComplete guard makes
     * the forced save and onComplete happen once per solve.
     */
    private fun checkComplete() {
        val allComplete =
            mUserConfig.islands.flatMapTo(mutableListOf()) { entry ->
                setOf(entry.countBridges() == entry.countBridgeCopies())
            }.all { it }

        if (!mIsComplete && allComplete) {
            mIsComplete = true
            saveProgress(true)
            listener?.onComplete()
        }
    }

    private fun drawGrid(canvas: Canvas) {
        // This replaces the 0.01 width set in onDraw, so grid lines are drawn at 3% of a cell.
        gridPaint.strokeWidth = layout.cellSize * 0.03f

        val columnSize = mUserConfig.width
        val rowSize = mUserConfig.height
        // Vertical lines are lengthened by half the stroke width at each end, so they cover the
        // ends of the outer horizontal lines.
        val offset = gridPaint.strokeWidth / 2
        // Lines pass through island centres: a width of 5 gives 5 vertical lines, from column 0 to
        // column 4.
        for (i in 0 until columnSize) {
            val x = layout.offsetX + layout.cellSize * i
            val startY = layout.offsetY - offset
            val endY = layout.offsetY + layout.cellSize * (rowSize - 1) + offset
            canvas.drawLine(x, startY, x, endY, gridPaint)
        }
        for (i in 0 until rowSize) {
            val y = layout.offsetY + layout.cellSize * i
            val startX = layout.offsetX
            val endX = layout.offsetX + layout.cellSize * (columnSize - 1)
            canvas.drawLine(startX, y, endX, layout.offsetY + layout.cellSize * i, gridPaint)
        }
    }


    /**
     * The band is half a cell wide and horizontal when both ends share a y value. The zero-length
     * stroke left by startDrag therefore draws as an empty horizontal band.
     */
    private fun drawStroke(canvas: Canvas) {
        stroke?.also {
            val bandWidth = layout.cellSize * .5f
            val padding = bandWidth * .5f
            val start = it.start
            val end = it.end
            val band =
                if (start.y == end.y)
                    RectF(start.x, start.y - padding, end.x, end.y + padding) else
                    RectF(start.x - padding, start.y, start.x + padding, end.y)
            canvas.drawRect(band.left, band.top, band.right, band.bottom, rectPaint)
        }
    }

    /**
     * The radius is half a cell, so islands on neighbouring grid points touch. A mark of 1 uses
     * the tip colours whether or not the island is complete. The number shown is the target count
     * from countBridgeCopies.
     */
    private fun drawNodes(canvas: Canvas) {
        for (node in mUserConfig.islands) {
            val cx = layout.offsetX + node.col * layout.cellSize
            val cy = layout.offsetY + node.row * layout.cellSize
            val r = layout.cellSize / 2
            val copySize = node.countBridgeCopies()
            val isComplete = node.countBridges() == copySize
            if (node.mark == 0) {
                if (isComplete) {
                    circlePaint.color = AppTheme.themeColors.palette.completeFill
                    outlinePaint.color = AppTheme.themeColors.palette.outlineColor
                    textPaint.color = AppTheme.themeColors.palette.completeText
                } else {
                    circlePaint.color = AppTheme.themeColors.palette.normalFill
                    outlinePaint.color = AppTheme.themeColors.palette.outlineColor
                    textPaint.color = AppTheme.themeColors.palette.normalText
                }
            } else if (node.mark == 1) {
                circlePaint.color = AppTheme.themeColors.palette.tipFill
                outlinePaint.color = AppTheme.themeColors.palette.tipOutline
                textPaint.color = AppTheme.themeColors.palette.tipText
            }
            canvas.drawCircle(cx, cy, r, circlePaint)
            canvas.drawCircle(cx, cy, r, outlinePaint)

            // Draw counts

            cellRect.set(cx - r, cy - r, cx + r, cy + r)
            textPaint.textSize = layout.cellSize * .75f
            canvas.drawCenteredText(copySize.toString(), cellRect, textPaint)

            if (isComplete) {
                textPaint.strokeWidth = layout.cellSize * .02f
                // dx is r divided by √2, so the cross ends lie on the circle at 45°: r = 40 gives
                // dx ≈ 28.3.
                val dx = sqrt(r.toDouble().pow(2) / 2).toFloat()
                canvas.drawLine(cx - dx, cy - dx, cx + dx, cy + dx, textPaint)
                canvas.drawLine(cx + dx, cy - dx, cx - dx, cy + dx, textPaint)
            }
        }
    }

    private fun drawLines(canvas: Canvas) {
        for (line in mUserConfig.bridges) {
            // Every bridge must name existing islands, or the !! throws while drawing.
            val start = mUserConfig.islandById(line.values[0])!!
            val end = mUserConfig.islandById(line.values[1])!!
            val palette = AppTheme.themeColors.palette
            linePaint.color = if (line.selected) palette.selectedLine else palette.lineColor
            if (line.isDouble) {
                // The two lines are offset by twice the line width from the centre: with cellSize
                // 100 the width is 8, so the lines are 32 px apart.
                val offset = linePaint.strokeWidth * 2
                val startPoint = layout.positionOf(start)
                val endPoint = layout.positionOf(end)
                // A shared x means a vertical bridge, so the pair is offset sideways; otherwise
                // the pair is offset up and down.
                if (startPoint.x == endPoint.x) {
                    canvas.drawLine(
                        startPoint.x - offset,
                        startPoint.y,
                        endPoint.x - offset,
                        endPoint.y,
                        linePaint
                    )
                    canvas.drawLine(
                        startPoint.x + offset,
                        startPoint.y,
                        endPoint.x + offset,
                        endPoint.y,
                        linePaint
                    )
                } else {
                    canvas.drawLine(
                        startPoint.x,
                        startPoint.y - offset,
                        endPoint.x,
                        endPoint.y - offset,
                        linePaint
                    )
                    canvas.drawLine(
                        startPoint.x,
                        startPoint.y + offset,
                        endPoint.x,
                        endPoint.y + offset,
                        linePaint
                    )
                }
            } else {
                val startPoint = layout.positionOf(start)
                val endPoint = layout.positionOf(end)
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint)
            }
        }
    }

    /**
     * Until setData runs, only the background is drawn. Because the layout is rebuilt here, touch
     * mapping uses the geometry of the last frame drawn. Islands are drawn last so they cover the
     * ends of bridges and of the band.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(AppTheme.themeColors.palette.background)

        if (!this::mUserConfig.isInitialized) {
            return
        }

        layout.layout(mUserConfig, width, height)

        gridPaint.strokeWidth = layout.cellSize * .01f
        outlinePaint.strokeWidth = layout.cellSize * .03f
        circlePaint.strokeWidth = layout.cellSize * .025f
        linePaint.strokeWidth = layout.cellSize * .08f

        drawGrid(canvas)
        drawLines(canvas)
        drawStroke(canvas)
        drawNodes(canvas)
    }


    /**
     * Clears the mark of the previous start island unless it is the same island. A null node
     * clears that mark and the start, so a later drag from open water starts no bridge.
     */
    private fun setStartNode(node: Island?) {
        layout.startId.takeIf { it != -1 }?.also { startId ->
            node.takeIf { it?.index == startId } ?: run {
                mUserConfig.islandById(startId)?.also {
                    it.mark = 0
                }
            }
        }
        layout.startId = node?.index ?: -1
    }

    /**
     * Works like setStartNode but never accepts the start island as the end. Dragging back onto
     * the start island gives an endId of -1, and finishDrag then changes nothing.
     */
    private fun setEndNode(node: Island?) {
        layout.endId.takeIf { it != -1 }?.also { endId ->
            node.takeIf { it?.index == endId } ?: run {
                mUserConfig.islandById(endId)?.also {
                    it.mark = 0
                }
            }
        }
        if (node != null && layout.startId != node.index) {
            layout.endId = node.index
        } else {
            layout.endId = -1
        }
    }

    /**
     * Completion is looked up by the config key, so a puzzle solved earlier reopens with touch
     * disabled.
     */
    fun setData(userConfig: UserGameConfig) {
        mIsComplete = GameStore.isCompleted(userConfig.key)
        this.mUserConfig = userConfig
        invalidate()
    }

    /**
     * If any placed bridge is already selected, no new hint is chosen and false is returned.
     * Otherwise each placed bridge is compared, by equality, with the target bridge that has the
     * same two ends in the same order. A bridge with no such target also counts as wrong. One
     * wrong bridge is chosen at random and drawn in the selected colour.
     */
    fun showHint(): Boolean {
        val wrongBridges = mutableListOf<Bridge>()
        for (line in mUserConfig.bridges) {
            if (line.selected) {
                wrongBridges.clear()
                break
            }
            val copy =
                mUserConfig.bridgeCopies
                    .find { it.values[0] == line.values[0] && line.values[1] == it.values[1] }
            if (line != copy) {
                wrongBridges.add(line)
            }
        }
        if (wrongBridges.isNotEmpty()) {
            val bridge = wrongBridges.random()
            bridge.selected = true
            invalidate()
            return true
        }
        return false
    }

    /**
     * Calls [Canvas.drawText] with centered text. Not necessarily vertically centered
     * (depending on what text is passed).
     */
    private fun Canvas.drawCenteredText(text: String, rect: RectF, paint: Paint) {
        val metrics = paint.fontMetrics
        val topDiff = metrics.top
        val bottomDiff = metrics.bottom
        val cy = rect.centerY()
        // fontMetrics.top is negative and bottom is positive, so the baseline is cy − (top +
        // bottom) / 2. With top −40 and bottom 10 the baseline is cy + 15.
        val baseline = cy - (topDiff / 2) - (bottomDiff / 2)
        drawText(text, rect.centerX(), baseline, paint)
    }

    /**
     * The forced save runs on the calling thread, so the cleared state is stored before reset
     * returns.
     */
    fun reset() {
        mUserConfig.reset()
        mIsComplete = false
        saveProgress(true)
        invalidate()
    }

    /**
     * Saves when nothing has been saved yet, when forced, or when more than 5000 ms have passed
     * since lastSaveTime. Forced saves run on the calling thread; the others run on AppExecutor
     * using the copy taken here.
     */
    fun saveProgress(force: Boolean = false) {
        if (lastSaveTime == 0L || force || System.currentTimeMillis() - lastSaveTime > 5000) {
            val config = mUserConfig.copy()
            if (!force) {
                AppExecutor.execute {
                    GameStore.save(config)
                }
            } else {
                GameStore.save(config)
            }
        }
    }

    /**
     * The qualified this tells the field apart from the parameter; a new listener replaces the old
     * one.
     */
    fun setOnGameListener(listener: GameListener) {
        this@GameView.listener = listener
    }

    /**
     * Called from checkComplete when the last island reaches its bridge count, after the forced
     * save.
     */
    interface GameListener {
        fun onComplete()
    }
}
