/*
 * Draws and runs a grid puzzle whose row and column clues are the lengths of runs of answer cells,
 * letting the player mark cells by touch, charging hp for wrong marks and removing each line once
 * it is fully resolved. loadSudoku hands over a SudokuInfo, and the first onDraw after it builds a
 * CanvasConfig layout, the clue strips and one GameBlockInfo per cell, then plays an entrance
 * animation. Touches flow from onTouchEvent through hitTestCell and onMove into fillCell, and the
 * end of a gesture calls checkAutoFill. checkAutoFill pops at most one complete line: popRow or
 * popCol shrinks the data at once, fades the line, slides the remaining blocks and calls
 * checkAutoFill again, so lines clear one after another before animateCanvas tweens the layout to
 * the smaller grid. blockInfos stays in row-major order parallel to sudokuInfo.data and userData,
 * and the animating flag blocks touches while a pop runs.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Size
import anim.AnimGroup
import anim.AnimItem
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.GameRectInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.utils.LevelManager
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.set
import com.selvinor.cas.CasGroupAnimator
import config.AppSetting
import config.HpConfig
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class GameViewNew : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set only by loadSudoku. In data a value of 1 marks an answer cell; in userData 0 is
     * unmarked, 1 filled and -1 crossed, and -2 or 2 are refused by every fill path. The pop code
     * replaces both arrays and decrements sizeRow or sizeCol on this same object.
     */
    private lateinit var sudokuInfo: SudokuInfo

    /**
     * One entry per cell in row-major order, so the block for (row, col) is at row * sizeCol +
     * col; pops rebuild the list after the fade so this indexing keeps matching the shrunk
     * sudokuInfo.
     */
    private val blockInfos = ArrayList<GameBlockInfo>()
    /**
     * One clue strip per row and per column, rebuilt from sudokuInfo.data by buildClueRects on
     * every layoutRects call.
     */
    private val rowRects = ArrayList<GameRectInfo>()
    private val colRects = ArrayList<GameRectInfo>()
    /**
     * Error overlays that are still fading; animateFadeIn adds an entry and the end of
     * animateFadeOut removes it.
     */
    private val fadingBlocks = ArrayList<BlockAnim>()

    /**
     * Decoded once when the view is built; every draw stretches the chosen bitmap into dstRect,
     * and the highlight variant of the cell background is used while a reveal mode is on.
     */
    private val bitmapBlockBg: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.t1)
    private val bitmapBlockOn: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.z1)
    private val bitmapBlockOff: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.y1)
    private val bitmapBlockError: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.B1)
    private val bitmapBlockBgHighlight: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.w1)
    private val bitmapLeftRectBg: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.Y)
    private val bitmapTopRectBg: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.a0)
    private val bitmapLeftRectWarn: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.Z)
    private val bitmapTopRectWarn: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.b0)

    private val numberColor: Int = Color.WHITE
    private val errorColor: Int = Color.RED

    private val blockPaint = Paint()
    /**
     * Text sizes of both clue paints are set by the CanvasConfig constructor, so they follow each
     * new layout.
     */
    private val leftNumberPaint = Paint()
    private val topNumberPaint = Paint()
    private val boldTextPaint = Paint()
    private val guidePaint = Paint()
    private val hintPaint = Paint()

    init {
        blockPaint.isAntiAlias = true
        leftNumberPaint.isAntiAlias = true
        topNumberPaint.isAntiAlias = true
        leftNumberPaint.textAlign = Paint.Align.CENTER
        topNumberPaint.textAlign = Paint.Align.CENTER
        hintPaint.isAntiAlias = true

        boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD)
        boldTextPaint.color = Color.parseColor("#0c0c0c")
        boldTextPaint.isAntiAlias = true
        boldTextPaint.textAlign = Paint.Align.CENTER

        guidePaint.isAntiAlias = true
        guidePaint.color = Color.parseColor("#aafff3c1")
    }

    /**
     * Receives pop, fill, hp, reveal and layout events; every call is null-safe, so the view works
     * without a listener.
     */
    var listener: GameListener? = null

    /**
     * Built by initCanvasConfig on the first draw after loadSudoku; every geometry read by the
     * touch, draw and pop code goes through it, and animateCanvas tweens it in place.
     */
    lateinit var canvasConfig: CanvasConfig
    /**
     * True from loadSudoku until the board has no rows or columns left; onDraw draws nothing while
     * it is false.
     */
    private var dataReady = false
    /**
     * Mirrors whether a reveal mode is on: it swaps the cell background bitmap and sends the next
     * ACTION_DOWN to the reveal handlers instead of marking.
     */
    private var highlighted = false
    /**
     * At most one of the two reveal modes is on; each toggle turns the other off when it turns
     * itself on, and a successful reveal turns its mode off.
     */
    private var cellRevealMode: Boolean = false
    private var areaRevealMode: Boolean = false
    private var showGridMarks = false
    private var touched = false
    /**
     * Set by checkAutoFill once every answer cell is filled; it lets lines pop in any mode, hides
     * the guide bars and gives every clue strip the warning background in mode 2.
     */
    private var solved = false
    /**
     * True from the start of popRow or popCol until the next checkAutoFill; onTouchEvent swallows
     * events meanwhile.
     */
    private var animating = false

    // When not empty, only the listed cells (x = column, y = row) accept touches.
    private var allowedCells = mutableListOf<Point>()
    /**
     * When not -1 these force which line may pop: a forced column skips the row scan, a forced row
     * skips the column scan, and the row scan pops only the forced row. mustBePopCol is cleared
     * when its column pops.
     */
    var mustBePopRow = -1
    var mustBePopCol = -1
    /**
     * Mode 1 pops a line as soon as it is complete; other values pop only after solved. Mode 2
     * also changes the clue backgrounds and shortens the pop fade to 120 ms.
     */
    var mode: Int = 1

    /**
     * fillCell marks with 1 (filled) when true and -1 (crossed) when false.
     */
    var isPaintMode: Boolean = true
    /**
     * Loaded from HpConfig again on each loadSudoku and saved back after every wrong mark.
     */
    var hpNow: Int = HpConfig.loadHp()
    /**
     * Reused for each bitmap draw so onDraw allocates no rectangles.
     */
    private val srcRect = Rect()
    private val dstRect = RectF()
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Result of hitTestCell on ACTION_DOWN: 1 when the start cell was unmarked, 0 when marked, -1
     * when the touch was rejected or used for a reveal. Move events go on only while it is 0 or
     * more, and it is passed to onMove as state.
     */
    private var pressState = 1
    /**
     * Set by onMove when a drag leaves the start cell along its column or row, and reset to -1
     * after every ACTION_MOVE.
     */
    private var lockedRow = -1
    private var lockedCol = -1
    /**
     * The last cell handed to fillCell in the current gesture, so repeated move events over one
     * cell fill it once; -1 means nothing was filled yet, which ACTION_UP checks before calling
     * checkAutoFill.
     */
    private var dragRow = -1
    private var dragCol = -1
    /**
     * The cell hit on ACTION_DOWN, stored by hitTestCell; onMove only fills cells that share its
     * row or column.
     */
    private var touchedRow = -1
    private var touchedCol = -1

    /**
     * onPop fires once per cell of a popped line and onPopEnd once after them; onFill reports each
     * mark and whether it was right; onHpChange gets the new hp, or 0 when a tap is refused for
     * lack of hp; onComplete comes 800 ms after the board empties.
     */
    interface GameListener {
        fun onPop(info: GameBlockInfo)
        fun onComplete()
        fun onFill(info: GameBlockInfo, isCorrect: Boolean)
        fun onHpChange(hp: Int)
        fun onPopEnd()
        fun onAreaReveal()
        fun onCellReveal()
        fun onInit()
    }

    /**
     * Flips area reveal mode and returns the new state; turning it on turns cell reveal off, and
     * highlighted always follows this mode.
     */
    fun toggleAreaReveal(): Boolean {
        areaRevealMode = !areaRevealMode
        if (areaRevealMode) cellRevealMode = false
        highlighted = areaRevealMode
        postInvalidateOnAnimation()
        return highlighted
    }

    /**
     * Flips single-cell reveal mode and returns the new state, turning area reveal off when it
     * turns on.
     */
    fun toggleCellReveal(): Boolean {
        cellRevealMode = !cellRevealMode
        highlighted = cellRevealMode
        if (cellRevealMode) areaRevealMode = false
        postInvalidateOnAnimation()
        return highlighted
    }

    /**
     * A short-lived overlay at a cell's screen position captured when it is made; alpha runs
     * 0..255 under animateFadeIn and animateFadeOut, and drawFadingBlocks draws only those with
     * isError set.
     */
    inner class BlockAnim {
        var posX = 0f
        var posY = 0f
        @Size(min = 0L, max = 255L)
        var alpha = 0
        var isError = false
        var visible = false
    }

    /**
     * Constructing one computes a full layout from the view's current width and height and
     * sudokuInfo's current size, so a fresh instance always describes the present, possibly
     * shrunk, grid; animateCanvas tweens the live instance towards a fresh one.
     */
    inner class CanvasConfig {

        var boardSize = 0f
        var boardX = 0f
        var boardY = 0f
        var originLeft = 0f
        var originTop = 0f

        var translateX = 0f
        var translateY = 0f
        var scale = 1f

        var contentLeft = 0f
        var contentTop = 0f
        var contentRight = 0f
        var contentBottom = 0f

        var boardLeft = 0f
        var boardTop = 0f
        var leftRectWidth = 0f
        var leftRectHeight = 0f
        var topRectHeight = 0f

        var topRectWidth = 0f
        var hintGap = 0f
        var rectPadding = 0f

        var gridWidth = 0f
        var gridHeight = 0f
        var cellGap = 0f
        var cellSize = 0f

        var leftStart = 0f
        var topStart = 0f

        var offset = 0f
        var rectRadius = 0f
        var blockRadius = 0f

        var isFillable = true

        var rowGroupSize = -1
        var colGroupSize = -1

        init {
            // Size-dependent ratios, each sliding from its first value at a maximum side of 5 to
            // its second at 15: larger boards use more of the view and relatively thinner gaps and
            // hint spacing.
            val boardScale = weightedValue(0.95f, 0.98f)
            val boardPadRatio = weightedValue(0.75f, 0.85f)
            val gapRatio = weightedValue(0.025f, 0.003f)
            val hintGapRatio = weightedValue(0.1f, 0.05f)
            // The clue column may never be wider than 18% of the view's width.
            val minHintWidth = width * 0.18f
            // The board is the largest centred square that fits, scaled by boardScale.
            boardSize = min(width, height) * boardScale
            boardX = (width - boardSize) / 2f
            boardY = (height - boardSize) / 2f

            // The longer side is fitted into boardPadRatio of the board and the other side follows
            // from the cell size. Example, 1000 x 1000 view, 10 x 10 board: boardSize 965,
            // gridHeight 772, cellGap 772 * 0.014 = 10.808, cellSize (772 - 11 * 10.808) / 10 ≈
            // 65.31, and gridWidth comes back to 772.
            if (sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
                gridWidth = boardSize * boardPadRatio
                cellGap = gridWidth * gapRatio
                cellSize = (gridWidth - cellGap * (sudokuInfo.sizeCol + 1)) / sudokuInfo.sizeCol
                // Cells are capped at 15% of the board so small boards do not get huge cells.
                // Example, 2 x 2 in a 1000-px square: boardSize 941 and a cell of about 306.6,
                // above 141.15, so cellSize becomes 141.15 and the grid is rebuilt from it.
                if (cellSize > 0.15f * boardSize) {
                    cellSize = boardSize * 0.15f
                    gridWidth = cellGap * (sudokuInfo.sizeCol + 1) + cellSize * sudokuInfo.sizeCol
                    cellGap = gridWidth * gapRatio
                }
                gridHeight = (cellGap + cellSize) * sudokuInfo.sizeRow - cellGap
            } else {
                gridHeight = boardSize * boardPadRatio
                cellGap = gridHeight * gapRatio
                cellSize = (gridHeight - cellGap * (sudokuInfo.sizeRow + 1)) / sudokuInfo.sizeRow
                if (cellSize > 0.15f * boardSize) {
                    cellSize = boardSize * 0.15f
                    gridHeight = cellGap * (sudokuInfo.sizeRow + 1) + cellSize * sudokuInfo.sizeRow
                    cellGap = gridHeight * gapRatio
                }
                gridWidth = (cellGap + cellSize) * sudokuInfo.sizeCol + cellGap
            }

            // Keeps the cell pitch above zero, since hit tests divide by cellSize + cellGap.
            gridWidth = max(1f, gridWidth)
            cellSize = max(1f, cellSize)
            // Clue strips are one cell minus this padding on both sides, so each sits inside its
            // row or column band with a 5% inset.
            rectPadding = 0.05f * cellSize
            hintGap = cellSize * hintGapRatio

            // The clue column takes whatever is left beside the grid and hint gap, up to the 18%
            // limit; for the 10 x 10 example about 188.1 px are free, so it is 180.
            leftRectWidth = min(minHintWidth, boardSize - gridWidth - hintGap)
            // Centres clue column, hint gap and grid as one block across the board; in the 10 x 10
            // example (965 - 772 - 4.9 - 180) / 2 + 17.5 ≈ 21.55.
            boardLeft = (boardSize - gridWidth - hintGap - leftRectWidth) / 2f + boardX
            originLeft = boardLeft
            leftRectHeight = cellSize - rectPadding * 2f

            val topSpace = boardSize - gridHeight - hintGap
            // The clue row is at least as tall as the clue column is wide and takes the larger of
            // the free space plus two hint gaps or a size-weighted multiple of it, capped at 1.2
            // times the width limit. In the 10 x 10 example the candidates are 180, 197.9 and 1.25
            // * 188.1 ≈ 235.1, so the 216 cap wins.
            topRectHeight = min(
                minHintWidth * 1.2f,
                max(
                    leftRectWidth,
                    max(
                        hintGap * 2f + topSpace,
                        weightedValue(1f, 1.5f) * topSpace
                    )
                )
            )
            // Centres clue row, hint gap and grid vertically; a clue row taller than the free
            // space gives a negative first term, as in the example: (965 - 772 - 4.9 - 216) / 2 +
            // 17.5 ≈ 3.55.
            boardTop = (boardSize - gridHeight - hintGap - topRectHeight) / 2f + boardY
            originTop = boardTop
            topRectWidth = cellSize - rectPadding * 2f
            // Screen position of the first cell; every cell sits at start + (cellSize + cellGap) *
            // index.
            leftStart = boardLeft + leftRectWidth + hintGap
            topStart = boardTop + topRectHeight + hintGap

            offset = 0f
            rectRadius = min(Tools.dpToPx(4f).toFloat(), leftRectHeight * 0.2f)
            blockRadius = 0.08f * cellSize

            contentLeft = boardLeft
            contentTop = boardTop
            contentRight = contentLeft + leftRectWidth + hintGap + gridWidth
            contentBottom = contentTop + topRectHeight + hintGap + gridHeight

            // A base size of 40% of a cell, at least 30 px but at most a sixth of the clue column
            // width; each paint is then raised to a sixth of the other strip's size. For 10 x 10:
            // base min(30, 30) = 30, left max(30, 216 / 6) = 36, top max(30, 180 / 6) = 30.
            val textSize = min(max(cellSize * 0.4f, 30f), leftRectWidth / 6f)
            leftNumberPaint.textSize = max(textSize, topRectHeight / 6f)
            topNumberPaint.textSize = max(textSize, leftRectWidth / 6f)

            // Group size derived from the side: even sides with half of at least 3 use the half,
            // or a third when the half exceeds 5; odd sides use a third when it is at least 2. So
            // 6 gives 3, 10 gives 5, 12 gives 4, 9 gives 3, 7 gives 2, and 4 or 5 stay -1.
            if (sudokuInfo.sizeRow % 2 == 0) {
                val temp = sudokuInfo.sizeRow / 2
                if (temp >= 3) {
                    rowGroupSize = if (temp > 5) sudokuInfo.sizeRow / 3 else temp
                }
            } else {
                val temp = sudokuInfo.sizeRow / 3
                if (temp >= 2) {
                    rowGroupSize = temp
                }
            }

            if (sudokuInfo.sizeCol % 2 == 0) {
                val temp = sudokuInfo.sizeCol / 2
                if (temp >= 3) {
                    colGroupSize = if (temp > 5) sudokuInfo.sizeCol / 3 else temp
                }
            } else {
                val temp = sudokuInfo.sizeCol / 3
                if (temp >= 2) {
                    colGroupSize = temp
                }
            }
        }

        /**
         * Left edge of the gap before column position: leftStart + (cellSize + cellGap) * position
         * - cellGap. drawGuides puts its vertical bars here.
         */
        fun getRowLeft(position: Int): Float {
            return (cellSize + cellGap) * position + leftStart - cellGap
        }

        /**
         * The same as getRowLeft along the vertical axis, measured from topStart, so it gives the
         * top of the gap above row position.
         */
        fun getColumnLeft(position: Int): Float {
            return (cellSize + cellGap) * position + topStart - cellGap
        }

        /**
         * One gap past the far side of the cell, so the span from getRowLeft to here is gap, cell
         * and gap.
         */
        fun getRowRight(position: Int): Float {
            return getRowLeft(position) + cellSize + cellGap * 2f
        }

        fun getColumnRight(position: Int): Float {
            return getColumnLeft(position) + cellSize + cellGap * 2f
        }

        /**
         * Linear blend: progress 0 returns value1, progress 1 returns value2.
         */
        fun lerp(value1: Float, value2: Float, progress: Float): Float {
            return (value2 - value1) * progress + value1
        }

        /**
         * Blends from the current values rather than from fixed starting ones, so with the
         * animator's fraction as progress each frame covers that share of what is left. Example
         * from 100 to 200: fraction 0.5 gives 150, then 0.75 gives 150 + 0.75 * 50 = 187.5, and
         * fraction 1 lands exactly on 200. isFillable and the group sizes are not touched.
         */
        fun tweenTo(canvasConfig: CanvasConfig, progress: Float) {
            boardSize = lerp(boardSize, canvasConfig.boardSize, progress)
            boardX = lerp(boardX, canvasConfig.boardX, progress)
            boardY = lerp(boardY, canvasConfig.boardY, progress)
            originLeft = lerp(originLeft, canvasConfig.originLeft, progress)
            originTop = lerp(originTop, canvasConfig.originTop, progress)

            translateX = lerp(translateX, canvasConfig.translateX, progress)
            translateY = lerp(translateY, canvasConfig.translateY, progress)
            scale = lerp(scale, canvasConfig.scale, progress)

            contentLeft = lerp(contentLeft, canvasConfig.contentLeft, progress)
            contentTop = lerp(contentTop, canvasConfig.contentTop, progress)
            contentRight = lerp(contentRight, canvasConfig.contentRight, progress)
            contentBottom = lerp(contentBottom, canvasConfig.contentBottom, progress)

            boardLeft = lerp(boardLeft, canvasConfig.boardLeft, progress)
            boardTop = lerp(boardTop, canvasConfig.boardTop, progress)
            leftRectWidth = lerp(leftRectWidth, canvasConfig.leftRectWidth, progress)
            leftRectHeight = lerp(leftRectHeight, canvasConfig.leftRectHeight, progress)
            topRectHeight = lerp(topRectHeight, canvasConfig.topRectHeight, progress)

            topRectWidth = lerp(topRectWidth, canvasConfig.topRectWidth, progress)
            hintGap = lerp(hintGap, canvasConfig.hintGap, progress)
            rectPadding = lerp(rectPadding, canvasConfig.rectPadding, progress)

            gridWidth = lerp(gridWidth, canvasConfig.gridWidth, progress)
            gridHeight = lerp(gridHeight, canvasConfig.gridHeight, progress)
            cellGap = lerp(cellGap, canvasConfig.cellGap, progress)
            cellSize = lerp(cellSize, canvasConfig.cellSize, progress)

            leftStart = lerp(leftStart, canvasConfig.leftStart, progress)
            topStart = lerp(topStart, canvasConfig.topStart, progress)

            offset = lerp(offset, canvasConfig.offset, progress)
            rectRadius = lerp(rectRadius, canvasConfig.rectRadius, progress)
            blockRadius = lerp(blockRadius, canvasConfig.blockRadius, progress)
        }

        /**
         * Returns a new RectF each call, cellSize square, anchored at getRowLeft(col) and
         * getColumnLeft(row) and moved down by tranY.
         */
        fun cellRect(row: Int, col: Int, tranY: Int): RectF {
            val leftX = getRowLeft(col)
            val topY = getColumnLeft(row)
            return RectF(leftX, topY + tranY, leftX + cellSize, cellSize + topY + tranY)
        }

        /**
         * Copies the same geometry fields that tweenTo blends; isFillable and the group sizes keep
         * their own values.
         */
        fun copyFrom(canvasConfig: CanvasConfig) {
            boardSize = canvasConfig.boardSize
            boardX = canvasConfig.boardX
            boardY = canvasConfig.boardY
            originLeft = canvasConfig.originLeft
            originTop = canvasConfig.originTop

            translateX = canvasConfig.translateX
            translateY = canvasConfig.translateY
            scale = canvasConfig.scale

            contentLeft = canvasConfig.contentLeft
            contentTop = canvasConfig.contentTop
            contentRight = canvasConfig.contentRight
            contentBottom = canvasConfig.contentBottom

            boardLeft = canvasConfig.boardLeft
            boardTop = canvasConfig.boardTop
            leftRectWidth = canvasConfig.leftRectWidth
            leftRectHeight = canvasConfig.leftRectHeight
            topRectHeight = canvasConfig.topRectHeight

            topRectWidth = canvasConfig.topRectWidth
            hintGap = canvasConfig.hintGap
            rectPadding = canvasConfig.rectPadding

            gridWidth = canvasConfig.gridWidth
            gridHeight = canvasConfig.gridHeight
            cellGap = canvasConfig.cellGap
            cellSize = canvasConfig.cellSize

            leftStart = canvasConfig.leftStart
            topStart = canvasConfig.topStart

            offset = canvasConfig.offset
            rectRadius = canvasConfig.rectRadius
            blockRadius = canvasConfig.blockRadius
        }

        /**
         * Linear in the board's larger side, equal to leftWeight at 5 and rightWeight at 15 and
         * extrapolated beyond. Example: weightedValue(0.95f, 0.98f) for a side of 10 is 0.003 * 5
         * + 0.95 = 0.965; for a side of 2 it is 0.941.
         */
        fun weightedValue(leftWeight: Float, rightWeight: Float): Float {
            return (rightWeight - leftWeight) / 10f * (sudokuInfo.maxSize() - 5) + leftWeight
        }
    }

    /**
     * Maps a touch to a cell by flooring the offset from the first cell over the cell pitch, so
     * the gap after each cell belongs to that cell. With topStart 250 and pitch 76.1, y = 400
     * gives floor(1.97) = row 1. Returns -1 when the cell is not in a non-empty allowedCells, off
     * the board or locked, 1 when it is unmarked and 0 when it is marked; touchedRow and
     * touchedCol change only when the cell passes.
     */
    fun hitTestCell(x: Float, y: Float): Int {
        val row = floor((y - canvasConfig.topStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.leftStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        var pass = allowedCells.isEmpty()
        if (!pass) {
            for (point in allowedCells) {
                if (point.x == col && point.y == row) pass = true
            }
        }
        if (!pass) return -1
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return -1
        touchedRow = row
        touchedCol = col
        val userValue = sudokuInfo.userData[row][col]
        if (userValue == -2 || userValue == 2) return -1
        return if (userValue == 0) 1 else 0
    }

    /**
     * Handles one point of a drag: the cell must pass the same allowedCells filter and share the
     * start cell's row or column, so diagonal drags fill nothing.
     */
    fun onMove(x: Float, y: Float, state: Int) {
        val row = floor((y - canvasConfig.topStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.leftStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()

        var pass = allowedCells.isEmpty()
        if (!pass) {
            for (point in allowedCells) {
                if (point.x == col && point.y == row) pass = true
            }
        }
        if (!pass) return
        if (col != touchedCol && row != touchedRow) return
        if (lockedCol != -1 || lockedRow != -1) {
            if (lockedRow != row && lockedCol != col) return
        }
        // Leaving the start cell while staying in its column locks the column, while staying in
        // its row locks the row.
        if (col != touchedCol || row != touchedRow) {
            if (col == touchedCol) {
                lockedCol = touchedCol
            } else if (row == touchedRow) {
                lockedRow = touchedRow
            }
        }
        // Skips repeat move events over the cell filled last.
        if (dragRow == row && dragCol == col) return
        dragRow = row
        dragCol = col
        // fillCell does its own bounds check, so a drag that runs past the board along the start
        // line stops there.
        fillCell(row, col, state)
    }

    /**
     * Matching in hitTestCell and onMove only sets a flag, so adding a cell twice changes nothing.
     */
    fun addAllowedCell(x: Int, y: Int) {
        allowedCells.add(Point(x, y))
    }

    fun clearAllowedCells() {
        allowedCells.clear()
    }

    /**
     * Looks for one complete line, rows before columns, and pops the first it finds; the pop's end
     * animation calls this again, so lines clear one per pass. It also ends the game when the
     * board is empty and sets solved. Returns true when a pop was started in this call.
     */
    private fun checkAutoFill(): Boolean {
        // Cleared here; popRow and popCol set it again when they start, so touches stay blocked
        // for a whole chain of pops.
        animating = false
        var popped = false
        if (mode == 1 || solved) {
            if (mustBePopCol == -1) {
                for (row in 0 until sudokuInfo.sizeRow) {
                    var full = true
                    // With a single column this check is skipped and full stays true, so the first
                    // allowed row counts as complete.
                    if (sudokuInfo.sizeCol > 1) {
                        for (col in 0 until sudokuInfo.sizeCol) {
                            // A line is complete when no answer cell is left unmarked and every
                            // marked cell equals the truth; unmarked non-answer cells pass. Row
                            // data [1,0,1] with marks [1,0,1] passes, with marks [1,0,0] it fails.
                            val truth = if (sudokuInfo.data[row][col] == 0) -1 else 1
                            val state = sudokuInfo.userData[row][col]
                            if (state == 0 && truth != -1 || state != 0 && truth != state) {
                                full = false
                            }
                        }
                    }
                    if (full && (mustBePopRow == -1 || mustBePopRow == row)) {
                        for (col in 0 until sudokuInfo.sizeCol) {
                            val info = blockInfos[sudokuInfo.sizeCol * row + col]
                            listener?.onPop(info)
                        }
                        listener?.onPopEnd()
                        // The break keeps it to one pop per call; the remaining lines are checked
                        // when this pop's animation ends.
                        vibratePop()
                        popRow(row)
                        popped = true
                        break
                    }
                }
            }

            // Columns are tried only when no row popped and no row is forced.
            if (!popped && mustBePopRow == -1) {
                for (col in 0 until sudokuInfo.sizeCol) {
                    var full = true
                    if (sudokuInfo.sizeRow > 1) {
                        for (row in 0 until sudokuInfo.sizeRow) {
                            val truth = if (sudokuInfo.data[row][col] == 0) -1 else 1
                            val state = sudokuInfo.userData[row][col]
                            if (state == 0 && truth != -1 || state != 0 && truth != state) {
                                full = false
                            }
                        }
                    }
                    if (full && (mustBePopCol == -1 || mustBePopCol == col)) {
                        // A forced column is released once it pops.
                        mustBePopCol = -1
                        for (row in 0 until sudokuInfo.sizeRow) {
                            val info = blockInfos[sudokuInfo.sizeCol * row + col]
                            listener?.onPop(info)
                        }
                        listener?.onPopEnd()
                        vibratePop()
                        popCol(col)
                        popped = true
                        break
                    }
                }
            }

            // A 2x2 board whose clues are all 1 is cleared at once, unless a line already popped
            // in this pass.
            if (!popped && rowRects.size == 2 && colRects.size == 2) {
                var allOne = true
                for (index in 0 until 2) {
                    val rowInfo = rowRects[index]
                    val colInfo = colRects[index]
                    // A strip with no runs skips the test and leaves allOne true; only row 0 is
                    // popped here, the rest follow through the pop callbacks.
                    if (rowInfo.stateArray.size > 0 && colInfo.stateArray.size > 0) {
                        val rowNum = rowInfo.stateArray[0].num
                        val colNum = colInfo.stateArray[0].num
                        if (rowNum != 1 || colNum != 1) {
                            allOne = false
                            break
                        }
                    }
                }
                if (allOne) {
                    for (col in 0 until sudokuInfo.sizeCol) {
                        val info = blockInfos[sudokuInfo.sizeCol * 0 + col]
                        listener?.onPop(info)
                    }
                    listener?.onPopEnd()
                    popRow(0)
                    vibratePop()
                    popped = true
                }
            }
        }

        // An empty board ends the game: dataReady false stops onDraw, and onComplete is posted 800
        // ms later through the view's handler.
        if (dataReady && (sudokuInfo.sizeRow == 0 || sudokuInfo.sizeCol == 0)) {
            solved = true
            dataReady = false
            handler.postDelayed({ listener?.onComplete() }, 800)
            return popped
        }

        // Solved means every answer cell is marked 1; cells that are not answers need no cross.
        // The break leaves only the inner loop, but all stays false once cleared.
        if (!solved) {
            var all = true
            for (col in 0 until sudokuInfo.sizeCol) {
                for (row in 0 until sudokuInfo.sizeRow) {
                    val value = sudokuInfo.data[row][col]
                    val state = sudokuInfo.userData[row][col]
                    if (value == 1 && value != state) {
                        all = false
                        break
                    }
                }
            }
            solved = all
            if (all) {
                // After solving, the pass re-runs with solved set, so the pops above also run when
                // mode is not 1.
                return checkAutoFill()
            }
        }
        return popped
    }

    /**
     * Marks one unmarked cell using isPaintMode, checks it against data and, when wrong, stores
     * the true state anyway, shows a red overlay and costs one hp.
     */
    fun fillCell(row: Int, col: Int, state: Int) {
        // With no hp left the tap is refused and 0 is reported again.
        if (hpNow <= 0) {
            listener?.onHpChange(0)
            return
        }
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        val index = row * sudokuInfo.sizeCol + col
        val info = blockInfos[index]
        val truth = sudokuInfo.data[row][col]
        val userState = sudokuInfo.userData[row][col]
        // Only unmarked cells (0) take a mark.
        if (userState == -2 || userState == 2 || userState != 0) return
        val fill = if (isPaintMode) 1 else -1
        // Right when painting an answer cell or crossing any other cell; painting a cell whose
        // data is 0 is wrong.
        val correct = (truth == 1 && fill == 1) || (truth != 1 && fill == -1)
        if (correct) {
            sudokuInfo.userData[row][col] = fill
            info.isRight = fill == 1
            info.isFilling = true
            animateBlockAlpha(info)
            listener?.onFill(info, true)
            vibrateTap()
        } else {
            // A wrong mark still leaves the cell in its true state, so painting a data-0 cell
            // stores -1 and shows the crossed bitmap; the error overlay is what tells the player
            // it was a mistake.
            sudokuInfo.userData[row][col] = if (truth == 0) -1 else 1
            info.isRight = truth == 1
            info.isFilling = true
            animateBlockAlpha(info)
            val anim = BlockAnim()
            anim.posX = info.x
            anim.posY = info.y
            anim.visible = true
            anim.isError = true
            animateFadeIn(anim)
            listener?.onFill(info, false)
            vibrateWrong()
            // Each wrong mark costs one hp and is saved at once; the next fillCell after hp
            // reaches 0 is refused.
            if (!LevelManager.isInfiniteHp()) {
                hpNow -= 1
                HpConfig.saveHp(hpNow)
                listener?.onHpChange(hpNow)
            }
        }
        postInvalidateOnAnimation()
    }

    /**
     * Draws each error overlay at its own alpha in a cellSize square at the position captured when
     * it was made.
     */
    fun drawFadingBlocks(canvas: Canvas) {
        for (anim in fadingBlocks) {
            val size = canvasConfig.cellSize
            dstRect.set(anim.posX, anim.posY, anim.posX + size, size + anim.posY)
            if (anim.isError) {
                srcRect.set(bitmapBlockError)
                blockPaint.alpha = anim.alpha
                canvas.drawBitmap(bitmapBlockError, srcRect, dstRect, blockPaint)
            }
        }
    }

    /**
     * Shows guide bars and their index labels after the entrance animation and until the puzzle is
     * solved. Vertical bars sit in the gap before each column from getGridLines and run down to
     * the last row; horizontal bars sit in the gap above each chosen row and run to the last
     * column.
     */
    fun drawGuides(canvas: Canvas) {
        if (!showGridMarks || solved) return
        val cols = getGridLines(sudokuInfo.sizeCol)
        val rows = getGridLines(sudokuInfo.sizeRow)
        for (col in cols) {
            val left = canvasConfig.getRowLeft(col)
            val top = canvasConfig.topStart
            val right = canvasConfig.getRowLeft(col) + canvasConfig.cellGap
            val bottom = canvasConfig.getColumnRight(sudokuInfo.sizeRow - 1) - canvasConfig.cellGap
            canvas.drawRect(left, top, right, bottom, guidePaint)

            // Labels are a third of a cell high, never more than 28 px.
            boldTextPaint.textSize = min(canvasConfig.cellSize / 3f, 28f)
            val textX = right - canvasConfig.cellGap / 2f
            val textY = bottom + canvasConfig.cellGap / 2f
            drawNumber(canvas, col, textX, textY + boldTextPaint.textSize / 2f, boldTextPaint)
        }
        for (row in rows) {
            val left = canvasConfig.leftStart
            val top = canvasConfig.getColumnLeft(row)
            val right = canvasConfig.getRowRight(sudokuInfo.sizeCol - 1) - canvasConfig.cellGap
            val bottom = canvasConfig.getColumnLeft(row) + canvasConfig.cellGap
            canvas.drawRect(left, top, right, bottom, guidePaint)

            boldTextPaint.textSize = min(canvasConfig.cellSize / 3f, 28f)
            val textX = right + canvasConfig.cellGap / 2f
            val textY = bottom - canvasConfig.cellGap / 2f
            drawNumber(canvas, row, textX + boldTextPaint.textSize / 2f, textY, boldTextPaint)
        }
    }

    /**
     * Draws one strip per row: background or warning bitmap, then the row's clue numbers placed
     * right to left from the edge next to the grid, so the last run sits nearest the grid.
     */
    fun drawLeftRects(canvas: Canvas) {
        for (info in rowRects) {
            srcRect.set(bitmapLeftRectBg)
            dstRect.set(info.x, info.y, info.x + canvasConfig.leftRectWidth, info.y + canvasConfig.leftRectHeight)
            blockPaint.alpha = info.alphaInt()

            var showWarn = false
            // In mode 2, the warning background shows once no answer cell in this row is still
            // unmarked, and for every row once solved.
            if (mode == 2) {
                if (!solved && sudokuInfo.maxSize() > 0) {
                    var unmarked = false
                    for (col in 0 until sudokuInfo.sizeCol) {
                        // Guards the data read: popRow shrinks sizeRow at once while rowRects is
                        // rebuilt only when the fade ends, so a strip may point past the last row
                        // for a while.
                        if (info.index < sudokuInfo.sizeRow) {
                            val truth = sudokuInfo.data[info.index][col]
                            val state = sudokuInfo.userData[info.index][col]
                            if (truth == 1 && state != truth) {
                                unmarked = true
                                break
                            }
                        }
                    }
                    showWarn = !unmarked
                } else {
                    showWarn = true
                }
            }

            canvas.drawBitmap(if (showWarn) bitmapLeftRectWarn else bitmapLeftRectBg, srcRect, dstRect, blockPaint)

            // Each number gets a slot at least as wide as an equal share of the strip minus
            // padding, wider when the text needs it: measured width times 1.5 for one digit or 1.2
            // for more, using the larger of this run and the last drawn one. Example: width 180,
            // padding 9, three runs give slots of (180 - 18) / 3 = 54 unless the text is wider.
            val padding = canvasConfig.leftRectWidth * 0.05f
            var lastNum = 0
            var index = 0
            for (stateIndex in info.stateArray.indices.reversed()) {
                val state = info.stateArray[stateIndex]
                if (lastNum == 0 && state.num != 0) lastNum = state.num
                val baseWidth = max(
                    leftNumberPaint.measureText(max(state.num, lastNum).toString()) *
                        if (max(state.num, lastNum) > 9) 1.2f else 1.5f,
                    (canvasConfig.leftRectWidth - padding * 2f) / info.stateArray.size
                )
                if (state.num > 0) {
                    // Slot index counts from the right edge. With the 54-px slot above, the first
                    // number is centred at boardLeft + 180 - 27 - 9 = boardLeft + 144.
                    val x = canvasConfig.boardLeft + canvasConfig.leftRectWidth - index * baseWidth - baseWidth / 2f - padding
                    val y = info.y + canvasConfig.leftRectHeight / 2f
                    leftNumberPaint.color = numberColor
                    drawNumber(canvas, state.num, x, y, leftNumberPaint)
                    index++
                    lastNum = state.num
                }
            }
        }
    }

    /**
     * Draws one strip per column the same way as drawLeftRects, with the clue numbers stacked
     * upwards from the strip's bottom edge, last run lowest.
     */
    fun drawTopRects(canvas: Canvas) {
        for (info in colRects) {
            srcRect.set(bitmapTopRectBg)
            dstRect.set(info.x, info.y, info.x + canvasConfig.topRectWidth, info.y + canvasConfig.topRectHeight)
            blockPaint.alpha = info.alphaInt()

            var showWarn = false
            if (mode == 2) {
                if (!solved && sudokuInfo.maxSize() > 0) {
                    var unmarked = false
                    for (row in 0 until sudokuInfo.sizeRow) {
                        if (info.index < sudokuInfo.sizeCol) {
                            val truth = sudokuInfo.data[row][info.index]
                            val state = sudokuInfo.userData[row][info.index]
                            if (truth == 1 && state != truth) {
                                unmarked = true
                                break
                            }
                        }
                    }
                    showWarn = !unmarked
                } else {
                    showWarn = true
                }
            }

            canvas.drawBitmap(if (showWarn) bitmapTopRectWarn else bitmapTopRectBg, srcRect, dstRect, blockPaint)

            val stateArray = info.stateArray
            val metrics = topNumberPaint.fontMetrics
            val padding = canvasConfig.topRectHeight * 0.02f
            val lineHeight = metrics.bottom - metrics.top
            // Each number gets a line at least as tall as an equal share of the strip minus
            // padding, or the font's full line height when that is larger, then shrunk to 90%.
            val textHeight = max(lineHeight, (canvasConfig.topRectHeight - padding * 2f) / stateArray.size) * 0.9f
            var index = 0
            for (stateIndex in stateArray.indices.reversed()) {
                val state = stateArray[stateIndex]
                if (state.num > 0) {
                    // Line index counts up from the bottom: the first number is centred half a
                    // line plus the padding above the strip's bottom edge.
                    val y = canvasConfig.boardTop + canvasConfig.topRectHeight - index * textHeight - textHeight / 2f - padding
                    val x = info.x + canvasConfig.topRectWidth / 2f
                    topNumberPaint.color = numberColor
                    drawNumber(canvas, state.num, x, y, topNumberPaint)
                    index++
                }
            }
        }
    }

    /**
     * Maps a tap to a cell the same way as hitTestCell, without the allowedCells filter;
     * fillCellAt ignores taps off the board or on marked cells and leaves cell reveal mode on in
     * that case.
     */
    fun onCellRevealTap(x: Float, y: Float) {
        val row = floor((y - canvasConfig.topStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.leftStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        fillCellAt(row, col)
    }

    /**
     * Returns until loadSudoku has run; the first draw after it, with blockInfos still empty,
     * builds the layout. Order: cell backgrounds, fill bitmaps, error overlays, clue strips,
     * guides.
     */
    override fun onDraw(canvas: Canvas) {
        if (!dataReady) return

        if (blockInfos.isEmpty()) {
            initCanvasConfig()
        }

        for (info in blockInfos) {
            // Scale and alpha come from the entrance animation; at scale 1 offset is 0 and the
            // bitmap covers exactly cellSize at (x, y), and at scale 0 the rect is empty.
            val size = canvasConfig.cellSize * info.scale
            val offset = (info.scale - 1f) * 0.5f * size
            srcRect.set(bitmapBlockBg)
            dstRect.set(info.x - offset, info.y - offset, info.x + size - offset * 2f, info.y + size - offset * 2f)
            blockPaint.alpha = info.alphaBgInt()
            canvas.drawBitmap(if (highlighted) bitmapBlockBgHighlight else bitmapBlockBg, srcRect, dstRect, blockPaint)

            // Marked cells get a second bitmap on top of the background, filled when isRight and
            // crossed otherwise.
            if (info.isFilling) {
                blockPaint.alpha = info.alphaInt()
                val bitmap = if (info.isRight) bitmapBlockOn else bitmapBlockOff
                srcRect.set(bitmap)
                canvas.drawBitmap(bitmap, srcRect, dstRect, blockPaint)
            }
        }
        drawFadingBlocks(canvas)
        drawLeftRects(canvas)
        drawTopRects(canvas)
        drawGuides(canvas)
    }

    /**
     * Fades an overlay from its current alpha to 0 over 280 ms, then drops it from fadingBlocks so
     * drawFadingBlocks stops drawing it.
     */
    private fun animateFadeOut(anim: BlockAnim) {
        val animator = ValueAnimator.ofInt(anim.alpha, 0)
        animator.duration = 280
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            anim.alpha = it.animatedValue as Int
            postInvalidateOnAnimation()
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                synchronized(fadingBlocks) {
                    anim.visible = false
                    anim.alpha = 0
                    fadingBlocks.remove(anim)
                    postInvalidateOnAnimation()
                }
            }
        })
        animator.start()
    }

    /**
     * Fades an overlay in from 0 to 255 over 380 ms, holds it 580 ms for an error or 380 ms
     * otherwise, then starts the fade-out; an error overlay lasts about 380 + 580 + 280 = 1240 ms.
     */
    fun animateFadeIn(anim: BlockAnim) {
        fadingBlocks.add(anim)
        anim.visible = true
        anim.alpha = 0
        val animator = ValueAnimator.ofInt(0, 255)
        animator.duration = 380
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            anim.alpha = it.animatedValue as Int
            postInvalidateOnAnimation()
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                handler.postDelayed({ animateFadeOut(anim) }, if (anim.isError) 580 else 380)
            }
        })
        animator.start()
        postInvalidateOnAnimation()
    }

    /**
     * Fades a newly marked cell in over 180 ms; alpha takes the animator's fraction (0..1), so the
     * 0..255 integer values are never read.
     */
    fun animateBlockAlpha(info: GameBlockInfo) {
        info.alpha = 0f
        val animator = ValueAnimator.ofInt(0, 255)
        animator.duration = 180
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            info.alpha = it.animatedFraction
            postInvalidateOnAnimation()
        }
        animator.start()
    }

    /**
     * Indices where guide bars go for a side of count cells; sides under 8 or over 17 get none.
     * For 9 the bars sit before cells 3 and 6, for 16 before 5 and 11.
     */
    fun getGridLines(count: Int): IntArray {
        if (count < 7) return intArrayOf()
        return when (count) {
            8 -> intArrayOf(4)
            9 -> intArrayOf(3, 6)
            10 -> intArrayOf(5)
            11 -> intArrayOf(4, 7)
            12 -> intArrayOf(4, 8)
            13 -> intArrayOf(4, 9)
            14 -> intArrayOf(5, 9)
            15 -> intArrayOf(5, 10)
            16 -> intArrayOf(5, 11)
            17 -> intArrayOf(6, 11)
            else -> intArrayOf()
        }
    }

    /**
     * Centres the text vertically on y: the offset equals (top + bottom) / 2 of the font box
     * relative to the baseline. With top -28 and bottom 8 the offset is -10, so the baseline lands
     * 10 px below y.
     */
    fun drawNumber(canvas: Canvas, number: Int, x: Float, y: Float, paint: Paint) {
        val metrics = paint.fontMetrics
        val offset = metrics.bottom - (metrics.bottom - metrics.top) / 2f
        canvas.drawText(number.toString(), x, y - offset, paint)
    }

    /**
     * The order matters: CanvasConfig reads the view size and sudokuInfo, layoutRects and
     * initCanvas both place things from the new config, and onInit is sent once everything is in
     * place.
     */
    fun initCanvasConfig() {
        canvasConfig = CanvasConfig()
        layoutRects()
        initCanvas()
        listener?.onInit()
    }

    /**
     * Creates one block per cell at its final grid position with alpha, background alpha and scale
     * 0, so nothing shows until playShowAnim drives them.
     */
    fun initCanvas() {
        val leftStart = canvasConfig.leftStart
        val topStart = canvasConfig.topStart
        blockInfos.clear()
        val data = sudokuInfo.data
        for (row in data.indices) {
            val rowArray = data[row]
            for (col in rowArray.indices) {
                val value = rowArray[col]
                val x = (canvasConfig.cellGap + canvasConfig.cellSize) * col + leftStart
                val y = (canvasConfig.cellGap + canvasConfig.cellSize) * row + topStart
                val info = GameBlockInfo()
                info.x = x
                info.y = y
                info.alpha = 0f
                info.alphaBg = 0f
                info.scale = 0f
                info.isRight = value == 1
                info.isFilling = false
                blockInfos.add(info)
            }
        }
        playShowAnim()
    }

    /**
     * Rebuilds the clue strips and places them. A row strip's step, leftRectHeight + cellGap + 2 *
     * rectPadding, equals cellSize + cellGap, so strip n sits at topStart + rectPadding + n *
     * pitch, level with its row; column strips follow the same rule across. Strips end at alpha
     * 0.6.
     */
    private fun layoutRects() {
        buildClueRects()
        for ((index, info) in rowRects.withIndex()) {
            val top = canvasConfig.topStart + canvasConfig.rectPadding
            val step = canvasConfig.leftRectHeight + canvasConfig.cellGap
            val y = (canvasConfig.rectPadding * 2f + step) * index + top
            info.x = canvasConfig.boardLeft
            info.y = y
            info.alpha = 1f
            info.scale = 1f
            info.alpha = 0.6f
        }
        for ((index, info) in colRects.withIndex()) {
            val left = canvasConfig.leftStart + canvasConfig.rectPadding
            val step = canvasConfig.topRectWidth + canvasConfig.cellGap
            info.x = (canvasConfig.rectPadding * 2f + step) * index + left
            info.y = canvasConfig.boardTop
            info.alpha = 0.6f
            info.scale = 1f
        }
    }

    /**
     * Run-length encodes data per row and per column: each run of answer cells adds one State with
     * its length, and a run reaching the last cell is closed there. Row [1,1,0,1] gives 2 and 1; a
     * line without answers gets no states.
     */
    private fun buildClueRects() {
        rowRects.clear()
        colRects.clear()
        for (row in 0 until sudokuInfo.sizeRow) {
            val info = GameRectInfo()
            var count = 0
            for (col in 0 until sudokuInfo.sizeCol) {
                if (sudokuInfo.data[row][col] > 0) {
                    count++
                    if (col == sudokuInfo.sizeCol - 1) {
                        val state = info.State()
                        state.num = count
                        info.stateArray.add(state)
                    }
                } else {
                    if (count > 0) {
                        val state = info.State()
                        state.num = count
                        info.stateArray.add(state)
                    }
                    count = 0
                }
            }
            info.index = row
            rowRects.add(info)
        }
        for (col in 0 until sudokuInfo.sizeCol) {
            val info = GameRectInfo()
            var count = 0
            for (row in 0 until sudokuInfo.sizeRow) {
                if (sudokuInfo.data[row][col] > 0) {
                    count++
                    if (row == sudokuInfo.sizeRow - 1) {
                        val state = info.State()
                        state.num = count
                        info.stateArray.add(state)
                    }
                } else {
                    if (count > 0) {
                        val state = info.State()
                        state.num = count
                        info.stateArray.add(state)
                    }
                    count = 0
                }
            }
            info.index = col
            colRects.add(info)
        }
    }

    /**
     * Builds the entrance animation as one group per L-shaped wave and runs it for 800 ms. Start
     * and end positions are equal, so blocks do not move; progress only drives their alpha and
     * scale, and the guide bars appear when it ends.
     */
    fun playShowAnim() {
        showGridMarks = false
        val leftStart = canvasConfig.leftStart
        val topStart = canvasConfig.topStart
        val groups = ArrayList<AnimGroup>()
        val sizeRow = sudokuInfo.sizeRow
        val sizeCol = sudokuInfo.sizeCol
        val maxSize = sudokuInfo.maxSize()
        // Blocks appear in L-shaped waves: wave n holds row n up to column n and column n above row n.
        // On a board that is not square, a place past the last column takes index -1 and is skipped.
        for (wave in 0 until maxSize) {
            val group = AnimGroup()
            for (index in 0..wave) {
                val rowX = (canvasConfig.cellGap + canvasConfig.cellSize) * index + leftStart
                val rowY = (canvasConfig.cellGap + canvasConfig.cellSize) * wave + topStart
                val rowItem = AnimItem()
                // Indices past the last row are also out of range for blockInfos and are skipped
                // by the check in onUpdateItem.
                rowItem.index = if (index < sizeCol) wave * sizeCol + index else -1
                rowItem.startValue = rowX
                rowItem.startValue2 = rowY
                rowItem.endValue = rowX
                rowItem.endValue2 = rowY
                group.items.add(rowItem)
                if (index != wave) {
                    val colX = (canvasConfig.cellGap + canvasConfig.cellSize) * wave + leftStart
                    val colY = (canvasConfig.cellGap + canvasConfig.cellSize) * index + topStart
                    val colItem = AnimItem()
                    colItem.index = if (wave < sizeCol) index * sizeCol + wave else -1
                    colItem.startValue = colX
                    colItem.startValue2 = colY
                    colItem.endValue = colX
                    colItem.endValue2 = colY
                    group.items.add(colItem)
                }
            }
            groups.add(group)
        }
        val animator = CasGroupAnimator(groups, 0.25f)
        animator.listener = object : CasGroupAnimator.Listener {
            override fun onUpdateItem(info: AnimItem) {
                val index = info.index
                if (index >= 0 && index < blockInfos.size) {
                    val block = blockInfos[info.index]
                    block.x = (info.endValue - info.startValue) * info.progress + info.startValue
                    block.y = (info.endValue2 - info.startValue2) * info.progress + info.startValue2
                    block.alpha = info.progress
                    block.alphaBg = info.progress
                    val progress = info.progress
                    block.scale = if (progress < 0.5f) 1f - progress / 0.5f * 1f else (progress - 0.5f) / 0.5f * 1f
                    val bounce = info.progress
                    // Scale climbs linearly to 1.2 at 83% progress and settles back to 1 at the
                    // end. For example, progress 0.415 gives 0.6 and 1 gives exactly 1.
                    block.scale = if (bounce < 0.83f) bounce / 0.83f * 1.2f else (0.17f - (bounce - 0.83f)) / 0.17f * 0.2f + 1f
                }
            }

            override fun onAnimEnd() {
                // Guides appear only after the entrance animation, which resets them at its start.
                showGridMarks = true
            }

            override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                postInvalidateOnAnimation()
            }
        }
        animator.setDuration(800L)
        animator.start()
    }

    /**
     * Snaps every block to its grid slot for the given size; animateCanvas calls it each frame so
     * blocks follow the changing cell size. It needs blockInfos to hold rows * cols entries in
     * row-major order.
     */
    fun relayoutBlocks(rows: Int, cols: Int) {
        val leftStart = canvasConfig.leftStart
        val topStart = canvasConfig.topStart
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val x = (canvasConfig.cellGap + canvasConfig.cellSize) * col + leftStart
                val y = (canvasConfig.cellGap + canvasConfig.cellSize) * row + topStart
                val info = blockInfos[row * cols + col]
                info.x = x
                info.y = y
            }
        }
    }

    /**
     * Runs after removeColumnData: keeps every block but those of the popped column and slides the
     * blocks right of it one slot left. The item index points into the new list, row * (cols - 1)
     * + index - 1; with cols 4, col 1, row 2 and index 3 that is 8. When the slide ends,
     * checkAutoFill runs and, if nothing more pops, animateCanvas relayouts for the narrower grid.
     */
    private fun removeColBlocks(col: Int, cols: Int) {
        val leftStart = canvasConfig.leftStart
        val newList = ArrayList<GameBlockInfo>()
        val rows = sudokuInfo.sizeRow
        val groups = ArrayList<AnimGroup>()
        for (row in 0 until rows) {
            val group = AnimGroup()
            for (index in 0 until cols) {
                if (index != col) {
                    val x = (canvasConfig.cellGap + canvasConfig.cellSize) * (if (index < col) index else index - 1) + leftStart
                    val info = blockInfos[row * cols + index]
                    newList.add(info)
                    if (index > col) {
                        val item = AnimItem()
                        item.index = index - 1 + (cols - 1) * row
                        item.startValue = info.x
                        item.startValue2 = info.y
                        item.endValue = x
                        item.endValue2 = info.y
                        group.items.add(item)
                    }
                }
            }
            groups.add(group)
        }
        blockInfos.clear()
        blockInfos.addAll(newList)
        postInvalidateOnAnimation()
        // A group is added for every row, even an empty one, so the direct checkAutoFill below
        // runs only when no rows remain.
        if (groups.isNotEmpty()) {
            val animator = CasGroupAnimator(groups, 0.25f)
            animator.listener = object : CasGroupAnimator.Listener {
                override fun onUpdateItem(info: AnimItem) {
                    val index = info.index
                    if (index >= 0 && index < blockInfos.size) {
                        val block = blockInfos[info.index]
                        block.x = (info.endValue - info.startValue) * info.progress + info.startValue
                        block.y = (info.endValue2 - info.startValue2) * info.progress + info.startValue2
                    }
                }

                override fun onAnimEnd() {
                    super.onAnimEnd()
                    if (!checkAutoFill()) {
                        animateCanvas()
                    }
                }

                override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                    postInvalidateOnAnimation()
                }
            }
            animator.setDuration(if (rows == 1) 80L else 240L)
            animator.start()
        } else {
            checkAutoFill()
        }
    }

    /**
     * Runs after removeRowData: keeps every block but the popped row's and slides the rows below
     * it up one slot. Only rows below get groups, and the new index is the old index minus cols;
     * with cols 3 and row 1 removed, the block at old index 6 becomes 3.
     */
    private fun removeRowBlocks(row: Int, rows: Int) {
        val topStart = canvasConfig.topStart
        val newList = ArrayList<GameBlockInfo>()
        val cols = sudokuInfo.sizeCol
        val groups = ArrayList<AnimGroup>()
        for (currentRow in 0 until rows) {
            val group = AnimGroup()
            for (col in 0 until cols) {
                if (currentRow != row) {
                    val y = (canvasConfig.cellGap + canvasConfig.cellSize) * (if (currentRow < row) currentRow else currentRow - 1) + topStart
                    val index = currentRow * cols + col
                    val info = blockInfos[index]
                    newList.add(info)
                    if (currentRow > row) {
                        val item = AnimItem()
                        item.index = index - cols
                        item.startValue = info.x
                        item.startValue2 = info.y
                        item.endValue = info.x
                        item.endValue2 = y
                        group.items.add(item)
                    }
                }
            }
            if (currentRow > row) {
                groups.add(group)
            }
        }
        blockInfos.clear()
        blockInfos.addAll(newList)
        // Removing the last row leaves no groups, so checkAutoFill runs at once.
        if (groups.size > 0) {
            val animator = CasGroupAnimator(groups, 0.25f)
            animator.listener = object : CasGroupAnimator.Listener {
                override fun onUpdateItem(info: AnimItem) {
                    val index = info.index
                    if (index >= 0 && index < blockInfos.size) {
                        val block = blockInfos[info.index]
                        block.x = (info.endValue - info.startValue) * info.progress + info.startValue
                        block.y = (info.endValue2 - info.startValue2) * info.progress + info.startValue2
                    }
                }

                override fun onAnimEnd() {
                    super.onAnimEnd()
                    if (!checkAutoFill()) {
                        animateCanvas()
                    }
                }

                override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                    postInvalidateOnAnimation()
                }
            }
            animator.setDuration(if (cols == 1) 80L else 240L)
            animator.start()
        } else {
            checkAutoFill()
        }
    }

    /**
     * Keeps the passed object, whose arrays and sizes the pop code later replaces, restores hp and
     * clears solved. Emptying blockInfos makes the next onDraw build a new layout. allowedCells,
     * forced lines and reveal modes stay as they were.
     */
    fun loadSudoku(info: SudokuInfo) {
        hpNow = HpConfig.loadHp()
        solved = false
        sudokuInfo = info
        dataReady = true
        blockInfos.clear()
        postInvalidateOnAnimation()
    }

    /**
     * Pops one column: snapshots the blocks, removes the column from the data at once, fades the
     * column's blocks from 1 to 0, then rebuilds the clue strips and removes the blocks. The
     * snapshot and the old cols keep the fade's indexing valid although sizeCol has already
     * shrunk.
     */
    fun popCol(col: Int) {
        val cols = sudokuInfo.sizeCol
        val animator = ValueAnimator.ofFloat(1f, 0f)
        // Mode 2 pops fastest, a single remaining line next, and the default is 280 ms.
        val duration = if (mode == 2) 120 else if (sudokuInfo.sizeRow == 1) 80 else 280
        animator.duration = duration.toLong()
        animator.interpolator = DecelerateInterpolator()
        val tempInfoList = ArrayList<GameBlockInfo>()
        tempInfoList.addAll(blockInfos)
        animator.addUpdateListener {
            synchronized(blockInfos) {
                for (row in 0 until sudokuInfo.sizeRow) {
                    val index = row * cols + col
                    if (index < tempInfoList.size) {
                        val info = tempInfoList[index]
                        info.alpha = it.animatedValue as Float
                        info.alphaBg = info.alpha
                    }
                }
                postInvalidateOnAnimation()
            }
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                synchronized(blockInfos) {
                    layoutRects()
                    removeColBlocks(col, cols)
                    postInvalidateOnAnimation()
                }
            }
        })
        // The data shrinks before the fade starts, so the clue strips rebuilt at its end describe
        // the smaller board, and touch input is blocked meanwhile by animating.
        removeColumnData(col)
        animator.start()
        animating = true
    }

    /**
     * Pops one row in the same order as popCol: snapshot, data removal, a 1-to-0 fade of the row's
     * blocks, then strip rebuild and block removal.
     */
    fun popRow(row: Int) {
        val rows = sudokuInfo.sizeRow
        val animator = ValueAnimator.ofFloat(1f, 0f)
        val duration = if (mode == 2) 120 else if (sudokuInfo.sizeCol == 1) 80 else 280
        animator.duration = duration.toLong()
        animator.interpolator = DecelerateInterpolator()
        val tempInfoList = ArrayList<GameBlockInfo>()
        tempInfoList.addAll(blockInfos)
        animator.addUpdateListener {
            synchronized(blockInfos) {
                for (col in 0 until sudokuInfo.sizeCol) {
                    val index = sudokuInfo.sizeCol * row + col
                    if (index < tempInfoList.size) {
                        val info = tempInfoList[index]
                        info.alpha = it.animatedValue as Float
                        info.alphaBg = info.alpha
                    }
                }
                postInvalidateOnAnimation()
            }
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                synchronized(blockInfos) {
                    layoutRects()
                    removeRowBlocks(row, rows)
                    postInvalidateOnAnimation()
                }
            }
        })
        removeRowData(row)
        animator.start()
        animating = true
    }

    /**
     * Replaces data and userData with arrays one column narrower, shifting later columns left, and
     * decrements sizeCol; removing column 1 from [a, b, c, d] gives [a, c, d]. The lock is taken
     * on the userData array that is about to be replaced.
     */
    fun removeColumnData(col: Int) {
        synchronized(sudokuInfo.userData) {
            val data = Array(sudokuInfo.sizeRow) { IntArray(sudokuInfo.sizeCol - 1) }
            val userData = Array(sudokuInfo.sizeRow) { IntArray(sudokuInfo.sizeCol - 1) }
            for (row in 0 until sudokuInfo.sizeRow) {
                for (index in 0 until sudokuInfo.sizeCol) {
                    val value = sudokuInfo.data[row][index]
                    val state = sudokuInfo.userData[row][index]
                    if (index < col) {
                        data[row][index] = value
                        userData[row][index] = state
                    } else if (index > col) {
                        data[row][index - 1] = value
                        userData[row][index - 1] = state
                    }
                }
            }
            sudokuInfo.data = data
            sudokuInfo.userData = userData
            sudokuInfo.sizeCol--
        }
    }

    /**
     * Replaces data and userData with arrays one row shorter, shifting later rows up, and
     * decrements sizeRow.
     */
    fun removeRowData(row: Int) {
        synchronized(sudokuInfo.userData) {
            val data = Array(sudokuInfo.sizeRow - 1) { IntArray(sudokuInfo.sizeCol) }
            val userData = Array(sudokuInfo.sizeRow - 1) { IntArray(sudokuInfo.sizeCol) }
            for (currentRow in 0 until sudokuInfo.sizeRow) {
                for (col in 0 until sudokuInfo.sizeCol) {
                    val value = sudokuInfo.data[currentRow][col]
                    val state = sudokuInfo.userData[currentRow][col]
                    if (currentRow < row) {
                        data[currentRow][col] = value
                        userData[currentRow][col] = state
                    } else if (currentRow > row) {
                        data[currentRow - 1][col] = value
                        userData[currentRow - 1][col] = state
                    }
                }
            }
            sudokuInfo.data = data
            sudokuInfo.userData = userData
            sudokuInfo.sizeRow--
        }
    }

    /**
     * Sets every cell's mark to its truth and shows every block as marked, answers filled and
     * others crossed; non-answer cells stay 0 in userData, which still counts as complete.
     * checkAutoFill then sees a solved board and pops lines one after another.
     */
    fun resetUserData() {
        for (row in 0 until sudokuInfo.sizeRow) {
            for (col in 0 until sudokuInfo.sizeCol) {
                val truth = sudokuInfo.data[row][col]
                sudokuInfo.userData[row][col] = truth
                val index = row * sudokuInfo.sizeCol + col
                blockInfos[index].isRight = truth == 1
                blockInfos[index].isFilling = true
            }
        }
        postInvalidateOnAnimation()
        checkAutoFill()
    }

    /**
     * Reveals one unmarked cell with its true state, reported as a correct fill, at no hp cost.
     * Cells off the board or already marked are skipped; the caller runs checkAutoFill.
     */
    fun fillCellData(row: Int, col: Int) {
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        val index = row * sudokuInfo.sizeCol + col
        val info = blockInfos[index]
        val truth = sudokuInfo.data[row][col]
        val state = sudokuInfo.userData[row][col]
        if (state == -2 || state == 2 || state != 0) return
        sudokuInfo.userData[row][col] = if (truth == 0) -1 else 1
        info.isRight = truth == 1
        info.isFilling = true
        animateBlockAlpha(info)
        listener?.onFill(info, true)
        vibrateTap()
    }

    /**
     * Area reveal: the tapped cell must be on the board and unmarked, otherwise nothing happens
     * and the mode stays on.
     */
    fun fillNeighbors(x: Float, y: Float) {
        val row = floor((y - canvasConfig.topStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.leftStart) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        if (sudokuInfo.userData[row][col] != 0) return

        val leftAvailable = col >= 1
        val topAvailable = row >= 1
        val rightAvailable = col < sudokuInfo.sizeCol - 1
        val bottomAvailable = row < sudokuInfo.sizeRow - 1

        // A 3x3 area around the cell, shifted inwards at the board edges.
        val minCol = col - (if (leftAvailable) 1 else 0) - if (rightAvailable) 0 else 1
        // Example on a 5 x 5 board: a tap at (0, 0) covers rows and columns 0..2, a tap at (2, 2)
        // covers 1..3. On a board only two wide the range runs past an edge, and fillCellData
        // skips those cells.
        val maxCol = col + (if (rightAvailable) 1 else 0) + if (leftAvailable) 0 else 1
        val minRow = row - (if (topAvailable) 1 else 0) - if (bottomAvailable) 0 else 1
        val maxRow = row + (if (bottomAvailable) 1 else 0) + if (topAvailable) 0 else 1

        for (r in minRow..maxRow) {
            for (c in minCol..maxCol) {
                fillCellData(r, c)
            }
        }
        // The area reveal is one use: area reveal mode ends afterwards.
        areaRevealMode = false
        highlighted = false
        listener?.onAreaReveal()
        postInvalidateOnAnimation()
        checkAutoFill()
    }

    /**
     * Single-cell reveal with the same true-state fill as fillCellData, after which cell reveal
     * mode ends and checkAutoFill runs.
     */
    fun fillCellAt(row: Int, col: Int) {
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        val index = row * sudokuInfo.sizeCol + col
        val info = blockInfos[index]
        val truth = sudokuInfo.data[row][col]
        val state = sudokuInfo.userData[row][col]
        if (state == -2 || state == 2 || state != 0) return
        sudokuInfo.userData[row][col] = if (truth == 0) -1 else 1
        info.isRight = truth == 1
        info.isFilling = true
        animateBlockAlpha(info)
        // The single-cell reveal is one use: cell reveal mode ends afterwards.
        cellRevealMode = false
        highlighted = false
        listener?.onFill(info, true)
        listener?.onCellReveal()
        vibrateTap()
        checkAutoFill()
    }

    /**
     * Computes a fresh layout for the current grid and, for 280 ms, tweens the live config towards
     * it, re-placing strips and blocks each frame. Since tweenTo blends from the current values,
     * the final frame at fraction 1 lands on the new layout.
     */
    private fun animateCanvas() {
        val tweenConfig = CanvasConfig()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 280
        animator.addUpdateListener {
            canvasConfig.tweenTo(tweenConfig, it.animatedFraction)
            layoutRects()
            relayoutBlocks(sudokuInfo.sizeRow, sudokuInfo.sizeCol)
            postInvalidateOnAnimation()
        }
        animator.start()
    }

    /**
     * Does nothing when the vibration setting is off or the device has no vibrator; API 26 and
     * later use a one-shot effect, older versions a pattern with no delay, the given length and no
     * repeat.
     */
    fun vibrate(duration: Long, amplitude: Int) {
        val enabled: Boolean = AppSetting.SETTING_SHOCK_SWITCH.value()
        if (!enabled || !vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val effect = VibrationEffect.createOneShot(duration, amplitude)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(longArrayOf(0L, duration), -1)
        }
    }

    /**
     * The longest pulse, 380 ms, marks a wrong fill.
     */
    fun vibrateWrong() {
        vibrate(380L, VibrationEffect.DEFAULT_AMPLITUDE)
    }

    /**
     * 50 ms per popped line.
     */
    fun vibratePop() {
        vibrate(50L, VibrationEffect.DEFAULT_AMPLITUDE)
    }

    /**
     * Consumes every event. While a pop runs it only clears the drag cell, so a gesture that
     * started before the pop fills nothing more.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (animating) {
            dragRow = -1
            dragCol = -1
            return true
        }

        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // In a reveal mode one tap goes to the reveal handler and pressState -1 keeps the
                // rest of the gesture from marking cells.
                if (highlighted) {
                    pressState = -1
                    if (cellRevealMode) {
                        onCellRevealTap(x, y)
                    } else if (areaRevealMode) {
                        fillNeighbors(x, y)
                    }
                    return true
                }
                // A rejected start cell ends the gesture here; otherwise the start cell is filled
                // through onMove like any other drag point.
                pressState = hitTestCell(x, y)
                if (pressState < 0) return true
                onMove(x, y, pressState)
                touched = true
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (pressState >= 0) {
                    onMove(x, y, pressState)
                    // The line lock lasts only to the end of this move event.
                    lockedCol = -1
                    lockedRow = -1
                    touched = true
                }
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Lines are checked once per gesture, only when it filled at least one cell;
                // reveal handlers run checkAutoFill themselves.
                if (dragRow != -1 && dragCol != -1) {
                    dragRow = -1
                    dragCol = -1
                    checkAutoFill()
                }
                return true
            }
            else -> return true
        }
    }

    /**
     * The shortest pulse, 10 ms, confirms a correct fill or a reveal.
     */
    fun vibrateTap() {
        vibrate(10L, VibrationEffect.DEFAULT_AMPLITUDE)
    }
}
