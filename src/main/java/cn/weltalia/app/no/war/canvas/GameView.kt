/*
 * Draws and runs a picture-logic board: the solution cells in sudokuInfo.data are compared with
 * the player's cell states in sudokuInfo.userData, and each row and column shows the lengths of
 * its runs of filled cells as hints. setSudokuInfo must be called first. The lazy canvasConfig
 * layout reads the puzzle size and the view's current width and height, and onDraw and
 * onTouchEvent do nothing until a puzzle is set. An edit from onTouchEvent or a hint method
 * changes userData; refreshGridState then rebuilds the player's runs, merges them into
 * stateArrayBase to mark satisfied hints, and calls checkComplete once every hint is met. The
 * flags isColumnMode, isRowMode and isRegionMode decide both what a press does and how cells are
 * drawn, and ValueAnimators drive the overlay, mark, ripple and completion effects.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.annotation.Size
import androidx.core.view.ViewCompat

import appconfig.AppConfig
import appconfig.PaintFilters

import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.SudokuInfo

import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.ImageUtil
import com.tjbaobao.framework.utils.Tools

import kotlin.math.min
import kotlin.math.pow

/**
 * setSudokuInfo leaves canvasConfig, the cached cell bitmaps and imagePixels as they are, so they
 * keep the size and picture they were first built for.
 */
class GameView : View {

    companion object {
        private val DEFAULT_CELL_DP = Tools.dpToPx(72f)
        private const val BOARD_SCALE = 0.95f
        /**
         * Cell codes held in userData. buildStateArray counts only values above zero as filled, so
         * FILLED and CROSSED extend a run while EMPTY, WRONG and LOCKED end one. The hint methods
         * write LOCKED where the solution is 0 and CROSSED where it is 1; fillCellAt writes WRONG
         * or FILLED by the same rule.
         */
        const val STATE_EMPTY = 0
        const val STATE_FILLED = 1
        const val STATE_CROSSED = 2
        const val STATE_WRONG = -1
        const val STATE_LOCKED = -2

        /**
         * Joins the image files directory, the puzzle code and ".png"; drawImagePixels decodes the
         * finished picture from this path.
         */
        fun getImgPath(code: String): String {
            return ConstantUtil.getImageFilesPath() + code + ".png"
        }
    }

    /**
     * Reading this before setSudokuInfo throws, because the lateinit backing property is still
     * unset; onDraw, onTouchEvent and resetBoard check ::sudoku.isInitialized before they reach
     * it.
     */
    val sudokuInfo: SudokuInfo get() = sudoku
    private lateinit var sudoku: SudokuInfo
    /**
     * Hint runs taken from the solution. refreshGridState updates their isSatisfied flags in place
     * by merging in the player's runs, and the hint drawing reads those flags.
     */
    private lateinit var stateArrayBase: StateArray

    // ===== Cached bitmaps =====

    var filledCellCache: Bitmap? = null
    /**
     * Each cell bitmap is drawn once at cellSize into its field on first use and then copied every
     * frame. A null or recycled field is rebuilt on the next draw, but nothing rebuilds a cache
     * when cellSize changes.
     */
    var selectedCache: Bitmap? = null
    var whiteCellCache: Bitmap? = null
    var errorCellCache: Bitmap? = null
    var cornerCache: Bitmap? = null
    var cornerDotsCache: Bitmap? = null
    var backgroundCache: Bitmap? = null
    /**
     * Colours of the finished picture, indexed [row][col], filled once by drawImagePixels from the
     * image file.
     */
    var imagePixels: Array<IntArray>? = null

    // ===== Config =====

    val canvasConfig: CanvasConfig by lazy { CanvasConfig() }

    // ===== Listener =====

    var listener: GameListener? = null

    // ===== Icon bitmaps =====

    val hintIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.b1)
    /**
     * Both icons are decoded when the view is built. tileIcon is stretched over the cross-cell
     * bitmap, and hintIcon marks satisfied hint strips while isCourse is set.
     */
    val tileIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.X)

    // ===== Mutable state flags =====

    var isShowingOverlay = false
    /**
     * shadeProgress runs from 0 to 1 during startFillAnimation and sets how far drawOverlay sweeps
     * across overlayRect while isShowingOverlay is true.
     */
    var shadeProgress = 0f

    /**
     * Both of these setters post a redraw, so a change shows on the next frame without a separate
     * invalidate.
     */
    var isPaintMode = true
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    /**
     * When true, drawDataCells leaves out FILLED and WRONG cells that disagree with the solution,
     * and the hint strips draw hintIcon on lines whose runs are all satisfied.
     */
    var isCourse = false
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    var isLocked = false

    // ===== Colors =====

    var highlightColor = Color.parseColor("#008EFF")
    var secondaryColor = Color.parseColor("#008EFF")
    var whiteColor = Color.parseColor("#ffffff")
    /**
     * yellowColor paints the fill overlay and the blank cell square. In column mode it also paints
     * the strips of rows and columns that are not yet fully revealed.
     */
    var yellowColor = Color.parseColor("#FFDA00")
    var brownColor = Color.parseColor("#AB7300")
    val numberColor = -16758475
    var noteColor = -13516425
    /**
     * cellColor fills unsatisfied hint strips and fillColor fills satisfied ones. drawPlainCell
     * paints with crossColor and drawFilledCell with wrongColor.
     */
    var cellColor = -1574673
    var fillColor = -13516425
    var selectedColor = -1
    var gridLineColor = -16756073
    val markColor = -1
    var crossColor = -1
    var wrongColor = -14987448
    var frameColor = -11041664
    var unusedColor = -16749366
    var shadowColor = Color.parseColor("#578480")

    // ===== State =====

    var isAnimating = false
    /**
     * On a press, isColumnMode sends the touch to markRowAt, isRowMode to fillRegionAt and
     * isRegionMode to fillCellAt. Each of those methods clears its own flag only when it acts on a
     * cell or line. Turning one mode on through a toggle method turns the other two off.
     */
    var isColumnMode = false
    var isRowMode = false
    var isRegionMode = false
    var isStarted = false
    /**
     * True from startCompleteAnimation until one second after that animation ends. Meanwhile
     * onDraw shows the picture pixels instead of cells, unless row or region mode is on.
     */
    var isCompleteIng = false
    var isReplay = false
    /**
     * Set by checkComplete and cleared only by resetBoard. While it is true, touches are
     * swallowed, placeRandomMarks returns false and onDraw skips the divider lines and the border.
     */
    var isGameOver = false

    // ===== Paints =====

    val fillPaint = Paint()
    /**
     * Every draw helper sets the colour it needs on the shared fillPaint just before drawing, so
     * no helper relies on a colour left by another.
     */
    val numberPaint = Paint()
    val notePaint = Paint()
    val imagePaint = Paint()
    val gridPaint = Paint()
    val iconPaint = Paint()
    val tintPaint = Paint()

    // ===== Temps =====

    private val tempRect = Rect()
    /**
     * Scratch rects shared by the draw helpers. Any helper may overwrite them, so a caller cannot
     * expect its tempRectF to survive a call into another helper.
     */
    private val tempRectF = RectF()

    // ===== Misc =====

    var needsRedraw = false
    /**
     * overlayAlpha fades from 1 to 0 after a fill sweep. zoomRatio runs from 0 to 1 during the
     * completion animation and scales the picture squares in drawImagePixels.
     */
    var overlayAlpha = 1f
    var zoomRatio = 0f
    /**
     * overlayRect covers one whole row or one whole column of cells, and drawOverlay grows the
     * shade along its longer side.
     */
    var overlayRect = RectF()
    var highlightRect = RectF()
    var unusedScale = 1f
    var pendingCount = 0
    /**
     * Set on each press. A value of -1 makes the following moves do nothing; any other value is
     * the one from findCellState, passed to the listener for every cell of the drag.
     */
    var pendingTouchState = 1

    /**
     * The last cell reported to the listener. handleCellTap reports a cell only when it differs
     * from this one, and lift or cancel resets both to -1 so the next gesture reports its first
     * cell again.
     */
    var lastTouchRow = -1
    var lastTouchColumn = -1
    /**
     * The line a drag is held to. While one is set, handleCellTap ignores cells outside that row
     * or column.
     */
    var dragRow = -1
    var dragColumn = -1
    /**
     * The cell under the latest press, set by findCellState. handleCellTap accepts only cells that
     * share its row or its column.
     */
    var selectedRow = -1
    var selectedColumn = -1

    /**
     * When canTouchRectFList has entries, a touch must fall inside one of them. A touch inside any
     * cantTouchRectFList rect is refused even then.
     */
    var canTouchRectFList: List<RectF> = ArrayList()
    var cantTouchRectFList: List<RectF> = ArrayList()

    /**
     * Marks being shown or faded. addMarkAnimation adds them, fadeOutMark removes them, and onDraw
     * draws each one through drawMarkAnimations.
     */
    val markAnims = ArrayList<MarkAnim>()
    /**
     * Ripples in progress. Each is removed under a lock on this list when its animation ends.
     */
    private val ripples = ArrayList<Ripple>()

    private val vibrator: Vibrator

    // ===== Constructors =====

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        fillPaint.isAntiAlias = true
        numberPaint.isAntiAlias = true
        // Hint numbers are centred on the x given to drawText; drawRowHints and drawColumnHints
        // pass slot centres for this reason.
        numberPaint.textAlign = Paint.Align.CENTER
        if (!isInEditMode) {
        }
        iconPaint.colorFilter = PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN)
        tintPaint.colorFilter = PorterDuffColorFilter(Color.parseColor("#FFDA00"), PorterDuff.Mode.SRC_IN)
        imagePaint.isAntiAlias = true
        gridPaint.isAntiAlias = true
        gridPaint.textAlign = Paint.Align.CENTER
        notePaint.isAntiAlias = true
        notePaint.textAlign = Paint.Align.CENTER
        if (!isInEditMode) {
        }
        // The vibrator is looked up once here for vibrateOnAction; vibrate looks it up again on
        // each call.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    // ===== Functions =====

    private fun getBaseSudokuState(): StateArray {
        // Builds hint runs for the player's grid and for the solution, then marks each solution
        // run satisfied where the player's run in the same slot has the same length. Example:
        // solution row 1,1,0,1 gives runs [2,1]; player row 1,1,0,0 gives [2,0], so slot 0 is
        // satisfied and slot 1 is not. A grid that is already complete ends the game straight
        // away.
        val userState = buildStateArray(sudokuInfo.userData)
        val solution = sudokuInfo.data
        val mergedState = buildStateArray(solution).mergeState(userState)
        if (mergedState.isComplete()) {
            checkComplete()
        }
        return mergedState
    }

    fun setSudokuInfo(sudokuInfo: SudokuInfo) {
        // sudoku must be set before getBaseSudokuState, which reads it. isStarted then lets onDraw
        // and touch handling run.
        sudoku = sudokuInfo
        stateArrayBase = getBaseSudokuState()
        isStarted = true
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun addRipple(animObj: Ripple) {
        ripples.add(animObj)
        // The radius grows to the cell's diagonal, sqrt(2) times cellSize; with cellSize 40 that
        // is about 56.6. drawRipples clips the circle to the cell square.
        val maxRadius = Math.sqrt(canvasConfig.cellSize.toDouble().pow(2.0) * 2.0).toFloat()
        val anim = ValueAnimator.ofFloat(0f, maxRadius)
        anim.duration = 380L
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateListener { valueAnim ->
            animObj.radius = valueAnim.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        anim.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                synchronized(ripples) {
                    animObj.isAlive = false
                    // The cell keeps its old value while the ripple runs. Only the end of the
                    // animation writes the ripple's value into userData, and no refreshGridState
                    // follows.
                    sudokuInfo.userData[animObj.row][animObj.column] = animObj.value
                    ripples.remove(animObj)
                    ViewCompat.postInvalidateOnAnimation(this@GameView)
                    isAnimating = false
                }
            }
        })
        anim.start()
    }

    /**
     * Reveals up to three random cells that are not yet LOCKED or CROSSED by writing the solution
     * into them: LOCKED where it is 0, CROSSED where it is 1. Returns true and calls onHintUsed
     * when there was at least one candidate. Returns false while the game is over or a mark is
     * still animating.
     */
    fun placeRandomMarks(): Boolean {
        if (isGameOver) return false
        if (!isAnimating) {
            // isAnimating stays true until a mark's fade ends in fadeOutMark, so a second call
            // during that time returns false.
            isAnimating = true
            isRowMode = false
            isColumnMode = false
            val emptyCells = collectEmptyCells()
            if (emptyCells.size > 0) {
                // Example: with two candidates only two cells are marked; with ten candidates,
                // three are marked.
                val maxCount = Math.min(emptyCells.size, 3)
                for (i in 0 until maxCount) {
                    // Retry until a cell that is not marked yet is picked
                    while (true) {
                        // The index is floor(random * size), always between 0 and size - 1. A cell
                        // marked earlier in this call is now LOCKED or CROSSED, so it fails the
                        // state check below and the loop draws again.
                        val cell = emptyCells[(Math.random() * emptyCells.size).toInt()]
                        val row = cell.row
                        val col = cell.column
                        // Cell origin = grid origin + col cells + (col + 1) gaps, the same value
                        // as getColumnX. Example: gridLeft 100, cellSize 40, cellGap 3, col 2
                        // gives 100 + 80 + 9 = 189. The mark's centerX and centerY hold this
                        // top-left corner, which drawMarkAnim uses as the bitmap position.
                        val x = canvasConfig.gridLeft + canvasConfig.cellSize * col
                        val left = x + canvasConfig.cellGap * (col + 1)
                        val y = canvasConfig.gridTop + canvasConfig.cellSize * row
                        val top = y + canvasConfig.cellGap * (row + 1)
                        val markAnim = MarkAnim()
                        markAnim.isActive = true
                        markAnim.centerX = left
                        markAnim.centerY = top
                        // addMarkAnimation sets alpha to 255, so the mark still appears at full
                        // strength.
                        markAnim.alpha = 0
                        val solutionVal = sudokuInfo.data[row][col]
                        val userVal = sudokuInfo.userData[row][col]
                        if (userVal != STATE_LOCKED && userVal != STATE_CROSSED) {
                            if (solutionVal == 0) {
                                sudokuInfo.userData[row][col] = STATE_LOCKED
                            } else if (solutionVal == 1) {
                                sudokuInfo.userData[row][col] = STATE_CROSSED
                            }
                            addMarkAnimation(markAnim)
                            needsRedraw = true
                            break
                        }
                    }
                }
                // Rebuilding the runs may complete the board, in which case checkComplete runs
                // from here.
                refreshGridState()
                needsRedraw = true
                listener?.onHintUsed()
                return true
            }
        }
        return false
    }

    fun handleCellTap(x: Float, y: Float, touchState: Int) {
        // Row and column are the floor of the offset divided by the cell pitch cellSize + cellGap.
        // Example: gridTop 200, pitch 43, y 300 gives floor(100 / 43) = 2. Offsets above or left
        // of the grid give negative indices.
        val row = Math.floor(((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        val col = Math.floor(((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        // Only cells in the pressed cell's row or column go further, so a drag traces a straight
        // line out from the press.
        if (col != selectedColumn && row != selectedRow) return
        // Once a drag is held to a row or column, cells off that line are ignored.
        if ((dragRow != -1 || dragColumn != -1) && dragRow != row && dragColumn != col) return
        // The first cell reached away from the pressed cell fixes the axis. onTouchEvent clears
        // dragRow and dragColumn after each move, so the hold lasts for one move event.
        if (col != selectedColumn || row != selectedRow) {
            if (col == selectedColumn) {
                dragColumn = selectedColumn
            } else if (row == selectedRow) {
                dragRow = selectedRow
            }
        }
        // Each cell is reported once per visit, so moving within the same cell sends nothing and
        // does not vibrate. handleCellTap changes no cell state itself; the listener receives the
        // row, the column and the value.
        if (lastTouchRow != row || lastTouchColumn != col) {
            lastTouchRow = row
            lastTouchColumn = col
            listener?.onCellTouched(row, col, touchState)
            vibrateOnAction()
        }
    }

    /**
     * True when every non-zero run of the row is satisfied; a row index out of range gives false.
     */
    fun isRowFull(row: Int): Boolean {
        if (row < 0 || row >= stateArrayBase.rowSlots.size) return false
        return stateArrayBase.isStateArrayFilled(stateArrayBase.rowSlots[row])
    }

    /**
     * col selects a run slot of the row, not a grid column. It is not range-checked, so it must be
     * below that row's slot count.
     */
    fun isCellMarked(row: Int, col: Int): Boolean {
        if (row < 0 || row >= stateArrayBase.rowSlots.size) return false
        return stateArrayBase.rowSlots[row][col].isSatisfied
    }

    /**
     * Same test as isRowFull, applied to a column's runs.
     */
    fun isColumnFull(col: Int): Boolean {
        if (col < 0 || col >= stateArrayBase.columnSlots.size) return false
        return stateArrayBase.isStateArrayFilled(stateArrayBase.columnSlots[col])
    }

    // Marks the 3x3 block around the touched cell
    fun fillRegionAt(x: Float, y: Float) {
        // Writes the solution into each open cell of the block: LOCKED where the solution is 0 and
        // CROSSED where it is 1, with a mark animation on every cell it changes. A press off the
        // grid or on an already revealed cell does nothing.
        val row = Math.floor(((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        val col = Math.floor(((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        if (row < 0 || col < 0 || row >= sudokuInfo.sizeRow || col >= sudokuInfo.sizeCol) return
        val state = sudokuInfo.userData[row][col]
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        // A press on an already revealed cell returns here and leaves row mode on for the next
        // press.
        if (state == STATE_CROSSED || state == STATE_LOCKED) return
        val originX = canvasConfig.gridLeft + canvasConfig.cellSize * col
        val highLightLeft = originX + canvasConfig.cellGap * (col + 1)
        val originY = canvasConfig.gridTop + canvasConfig.cellSize * row
        val highLightTop = originY + canvasConfig.cellGap * (row + 1)
        highlightRect.set(
            highLightLeft,
            highLightTop,
            highLightLeft + canvasConfig.cellSize,
            highLightTop + canvasConfig.cellSize
        )
        // At an edge the block shifts inward so it stays three cells wide. Example on 10 columns:
        // col 0 gives hasLeft 0 and hasRight 1, so left 0 - 0 - 0 = 0 and right 0 + 1 + 1 = 2; col
        // 9 gives 7..9; col 5 gives 4..6. The board needs at least three rows and three columns
        // for the block to stay on it.
        val hasLeft = if (col >= 1) 1 else 0
        val hasUp = if (row >= 1) 1 else 0
        val hasRight = if (col >= sudokuInfo.sizeCol - 1) 0 else 1
        val hasDown = if (row >= sudokuInfo.sizeRow - 1) 0 else 1
        val left = col - hasLeft - (hasRight xor 1)
        val right = col + hasRight + (hasLeft xor 1)
        val top = row - hasUp - (hasDown xor 1)
        val bottom = row + hasDown + (hasUp xor 1)
        if (top <= bottom) {
            for (r in top..bottom) {
                if (left <= right) {
                    for (c in left..right) {
                        val solutionVal = sudokuInfo.data[r][c]
                        val currentState = sudokuInfo.userData[r][c]
                        // Cells that are already revealed are skipped, so only cells that change
                        // get a mark.
                        if (currentState != STATE_LOCKED && currentState != STATE_CROSSED) {
                            if (solutionVal == 0) {
                                sudokuInfo.userData[r][c] = STATE_LOCKED
                            } else if (solutionVal == 1) {
                                sudokuInfo.userData[r][c] = STATE_CROSSED
                            }
                            val markLeft = canvasConfig.gridLeft + canvasConfig.cellSize * c
                            val markTop = canvasConfig.gridTop + canvasConfig.cellSize * r
                            val markAnim = MarkAnim()
                            markAnim.isActive = true
                            markAnim.centerX = markLeft + canvasConfig.cellGap * (c + 1)
                            markAnim.centerY = markTop + canvasConfig.cellGap * (r + 1)
                            markAnim.alpha = 0
                            addMarkAnimation(markAnim)
                            needsRedraw = true
                        }
                    }
                }
            }
        }
        // The mode ends after one use. The listener gets onDragEnd and the runs are rebuilt at
        // once, so the hints update before the marks fade.
        isRowMode = false
        ViewCompat.postInvalidateOnAnimation(this)
        listener?.onDragEnd()
        refreshGridState()
    }

    // A touch on a row hint marks the whole row, a touch on a column hint the whole column
    fun markRowAt(x: Float, y: Float) {
        // A touch in the row-hint strip picks a row. The index uses the hint pitch drawRowHints
        // draws at, 2 * hintPadding + cellGap + rowHintHeight.
        if (x > canvasConfig.rowHintLeft && x < canvasConfig.gridLeft &&
            y > canvasConfig.gridTop && y < canvasConfig.gridTop + canvasConfig.gridHeight
        ) {
            // The hint pitch equals the cell pitch, because rowHintHeight is cellSize - 2 *
            // hintPadding. With cellSize 40, hintPadding 2 and cellGap 3 it is 4 + 3 + 36 = 43.
            val row = Math.floor(
                ((y - canvasConfig.gridTop) /
                        (canvasConfig.hintPadding * 2f + canvasConfig.cellGap + canvasConfig.rowHintHeight)).toDouble()
            ).toInt()
            if (row < 0 || row >= sudokuInfo.sizeRow) return
            // isColumnSolved receives the row index here and checks that row's cells. A row that
            // is already fully revealed is left alone, and column mode stays on.
            if (stateArrayBase.isColumnSolved(row)) return
            // overlayTop equals getRowTop(row): the grid top, plus row pitches, plus one gap.
            val overlayTop = canvasConfig.gridTop + (canvasConfig.cellSize + canvasConfig.cellGap) * row + canvasConfig.cellGap
            overlayRect.set(
                canvasConfig.gridLeft,
                overlayTop,
                canvasConfig.gridLeft + canvasConfig.gridWidth,
                overlayTop + canvasConfig.cellSize
            )
            // The cells change only when the 580 ms sweep ends. The runs are rebuilt inside
            // startFillAnimation after the overlay has faded, about 580 ms later.
            startFillAnimation {
                for (c in 0 until sudokuInfo.sizeCol) {
                    val solutionVal = sudokuInfo.data[row][c]
                    val currentState = sudokuInfo.userData[row][c]
                    if (currentState != STATE_LOCKED && currentState != STATE_CROSSED) {
                        if (solutionVal == 0) {
                            sudokuInfo.userData[row][c] = STATE_LOCKED
                        } else if (solutionVal == 1) {
                            sudokuInfo.userData[row][c] = STATE_CROSSED
                        }
                        needsRedraw = true
                    }
                }
            }
            // The mode ends and onOverlayShown fires as soon as the sweep starts, before any cell
            // has changed.
            isColumnMode = false
            isShowingOverlay = true
            listener?.onOverlayShown()
            return
        }
        // Otherwise the touch must be in the column-hint strip above the grid. Any other touch
        // returns with the mode still on.
        if (!(x > canvasConfig.gridLeft)) return
        if (!(x < canvasConfig.gridLeft + canvasConfig.gridWidth)) return
        if (!(y > canvasConfig.columnHintTop)) return
        if (!(y < canvasConfig.gridTop)) return
        // Same pitch rule as for rows: columnHintWidth is cellSize - 2 * hintPadding, so the hint
        // pitch is cellSize + cellGap.
        val col = Math.floor(
            ((x - canvasConfig.gridLeft) /
                    (canvasConfig.hintPadding * 2f + canvasConfig.cellGap + canvasConfig.columnHintWidth)).toDouble()
        ).toInt()
        if (col < 0 || col >= sudokuInfo.sizeCol) return
        // isRowSolved receives the column index here and checks that column's cells.
        if (stateArrayBase.isRowSolved(col)) return
        val overlayLeft = canvasConfig.gridLeft + (canvasConfig.cellSize + canvasConfig.cellGap) * col + canvasConfig.cellGap
        overlayRect.set(
            overlayLeft,
            canvasConfig.gridTop,
            overlayLeft + canvasConfig.cellSize,
            canvasConfig.gridTop + canvasConfig.gridHeight
        )
        startFillAnimation {
            for (r in 0 until sudokuInfo.sizeRow) {
                val solutionVal = sudokuInfo.data[r][col]
                val currentState = sudokuInfo.userData[r][col]
                if (currentState != STATE_LOCKED && currentState != STATE_CROSSED) {
                    if (solutionVal == 0) {
                        sudokuInfo.userData[r][col] = STATE_LOCKED
                    } else if (solutionVal == 1) {
                        sudokuInfo.userData[r][col] = STATE_CROSSED
                    }
                    needsRedraw = true
                }
            }
        }
        isColumnMode = false
        isShowingOverlay = true
        listener?.onOverlayShown()
    }

    /**
     * Reveals the single pressed cell as WRONG where the solution is 0 and FILLED where it is 1. A
     * FILLED or WRONG cell is left alone, but a LOCKED or CROSSED cell is overwritten, so CROSSED
     * becomes FILLED and LOCKED becomes WRONG.
     */
    fun fillCellAt(x: Float, y: Float) {
        val row = Math.floor(((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        val col = Math.floor(((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        if (row < 0 || col < 0 || row >= sudokuInfo.sizeRow || col >= sudokuInfo.sizeCol) return
        val currentState = sudokuInfo.userData[row][col]
        val solutionState = sudokuInfo.data[row][col]
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return
        if (currentState == STATE_FILLED) return
        if (currentState == STATE_WRONG) return
        val originX = canvasConfig.gridLeft + canvasConfig.cellSize * col
        val markLeft = originX + canvasConfig.cellGap * (col + 1)
        val originY = canvasConfig.gridTop + canvasConfig.cellSize * row
        val markTop = originY + canvasConfig.cellGap * (row + 1)
        highlightRect.set(markLeft, markTop, markLeft + canvasConfig.cellSize, markTop + canvasConfig.cellSize)
        val markAnim = MarkAnim()
        markAnim.isActive = true
        markAnim.centerX = markLeft
        markAnim.centerY = markTop
        markAnim.alpha = 0
        // The new state follows the solution, not the cell's current state.
        sudokuInfo.userData[row][col] = if (solutionState == 0) STATE_WRONG else STATE_FILLED
        addMarkAnimation(markAnim)
        needsRedraw = true
        isRegionMode = false
        ViewCompat.postInvalidateOnAnimation(this)
        // Calls the listener's onUndo, then rebuilds the runs, which may end the game.
        listener?.onUndo()
        refreshGridState()
    }

    /**
     * Draws the yellow cell square with its top-left at x, y and an alpha from 0 to 255 set on
     * imagePaint. The square is rendered into backgroundCache once and copied after that.
     */
    fun drawBlankCell(canvas: Canvas, x: Float, y: Float, alpha: Int) {
        val radius = canvasConfig.cellRadius
        if (backgroundCache == null || backgroundCache!!.isRecycled) {
            backgroundCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(backgroundCache!!)
            tempRectF.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = yellowColor
            cacheCanvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(backgroundCache)) {
            imagePaint.alpha = alpha
            canvas.drawBitmap(backgroundCache!!, x, y, imagePaint)
        }
    }

    fun drawMarkAnim(canvas: Canvas, animObj: MarkAnim) {
        // isError chooses the red error square over the yellow blank one; both are drawn at the
        // stored corner with the mark's alpha.
        if (animObj.isError) {
            drawErrorCell(canvas, animObj.centerX, animObj.centerY, animObj.alpha)
        } else {
            drawBlankCell(canvas, animObj.centerX, animObj.centerY, animObj.alpha)
        }
    }

    /**
     * The shade grows along the longer side of overlayRect. A row overlay 400 wide and 40 tall at
     * shadeProgress 0.5 covers the 200 pixels from its left edge. Alpha is overlayAlpha * 255, so
     * the shade fades as overlayAlpha falls.
     */
    fun drawOverlay(canvas: Canvas) {
        if (!isShowingOverlay) return
        fillPaint.color = yellowColor
        if (overlayRect.width() > overlayRect.height()) {
            tempRectF.set(
                overlayRect.left,
                overlayRect.top,
                overlayRect.width() * shadeProgress + overlayRect.left,
                overlayRect.bottom
            )
            fillPaint.alpha = (overlayAlpha * 255).toInt()
            canvas.drawRoundRect(tempRectF, canvasConfig.cellRadius, canvasConfig.cellRadius, fillPaint)
        } else {
            tempRectF.set(
                overlayRect.left,
                overlayRect.top,
                overlayRect.right,
                overlayRect.height() * shadeProgress + overlayRect.top
            )
            fillPaint.alpha = (overlayAlpha * 255).toInt()
            canvas.drawRoundRect(tempRectF, canvasConfig.cellRadius, canvasConfig.cellRadius, fillPaint)
        }
    }

    /**
     * Normal cell drawing: WRONG cells get the cross tile, FILLED cells the filled square, and
     * EMPTY, LOCKED and CROSSED cells the plain square. Any other value draws nothing, and the
     * frame shows through.
     */
    fun drawDataCells(canvas: Canvas, userData: Array<IntArray>) {
        for (row in userData.indices) {
            for (col in userData[row].indices) {
                val state = userData[row][col]
                val left = canvasConfig.gridLeft + canvasConfig.cellSize * col + canvasConfig.cellGap * (col + 1)
                val top = canvasConfig.gridTop + canvasConfig.cellSize * row + canvasConfig.cellGap * (row + 1)
                // A cell counts as wrong when its value is not 1 where the solution is 1, or not
                // -1 where the solution is 0. Example: solution 0 with WRONG (-1) is not wrong, so
                // it always shows the cross; solution 0 with FILLED is wrong, so isCourse hides
                // it.
                val isWrong = if (sudokuInfo.data[row][col] == 1) {
                    sudokuInfo.userData[row][col] != 1
                } else {
                    sudokuInfo.userData[row][col] != -1
                }
                when (state) {
                    STATE_WRONG -> {
                        if (!(isWrong && isCourse)) drawCrossCell(canvas, left, top)
                    }
                    STATE_FILLED -> {
                        if (!(isWrong && isCourse)) drawFilledCell(canvas, left, top)
                    }
                    STATE_LOCKED, STATE_EMPTY, STATE_CROSSED -> drawPlainCell(canvas, left, top)
                }
            }
        }
    }

    /**
     * Draws the finished picture as one square per image pixel on the cell grid, with pixel (col,
     * row) over cell (row, col). The file is decoded only while imagePixels is null. If decoding
     * fails, nothing is drawn and the decode is tried again on the next frame.
     */
    fun drawImagePixels(canvas: Canvas) {
        if (imagePixels == null) {
            val imgPath = getImgPath(sudokuInfo.code)
            val bmp = BitmapFactory.decodeFile(imgPath)
            if (bmp != null && !bmp.isRecycled) {
                val width = bmp.width
                val height = bmp.height
                imagePixels = Array(height) { IntArray(width) }
                for (row in 0 until height) {
                    for (col in 0 until width) {
                        imagePixels!![row][col] = bmp.getPixel(col, row)
                    }
                }
            }
        }
        if (imagePixels == null) return
        val maxRow = imagePixels!!.size - 1
        val maxCol = imagePixels!![0].size - 1
        // halfDim is half the larger index span plus one, and the centre band is the middle one or
        // two indices. Example for a 10 x 10 image: maxCol 9, halfDim 5, centre columns 4 and 5,
        // and column 0 lies 4 rings out. At zoomRatio 0.5 a centre square has ratio min(1, 0.5 * 5
        // / 1) = 1, and a column-0 square has 0.5 * 5 / 5 = 0.5.
        val halfDim = Math.max(maxRow, maxCol) / 2 + 1
        val colHalfLeft = Math.floor(maxCol / 2.0).toInt()
        val colHalfRight = (maxCol / 2f + 0.5f).toInt()
        val rowHalfTop = Math.floor(maxRow / 2.0).toInt()
        val rowHalfBottom = (maxRow / 2f + 0.5f).toInt()
        for (row in imagePixels!!.indices) {
            for (col in imagePixels!![row].indices) {
                // Pixels grow in from the centre outwards while the zoom runs
                val colDist = if (col < colHalfLeft) colHalfLeft - col else if (col > colHalfRight) col - colHalfRight else 0
                val rowDist = if (row < rowHalfTop) rowHalfTop - row else if (row > rowHalfBottom) row - rowHalfBottom else 0
                // ratio = zoomRatio * halfDim / (ring + 1), capped at 1. In the 10 x 10 example
                // the outermost ring reaches full size only when zoomRatio reaches 1.
                val ratio = Math.min(1f, zoomRatio / (1f / halfDim * (Math.max(colDist, rowDist) + 1)))
                val cellSize = canvasConfig.cellSize + canvasConfig.cellGap
                val size = ratio * cellSize
                // Each square is centred inside its pitch cellSize + cellGap and shifted by half a
                // gap, so a ratio below 1 leaves an even margin all round.
                val scaleDelta = (cellSize - size) / 2f
                val offsetX = col * cellSize + canvasConfig.gridLeft + canvasConfig.cellGap / 2f + scaleDelta
                val offsetY = row * cellSize + canvasConfig.gridTop + canvasConfig.cellGap / 2f + scaleDelta
                fillPaint.color = imagePixels!![row][col]
                canvas.drawRect(offsetX, offsetY, offsetX + size, offsetY + size, fillPaint)
            }
        }
    }

    /**
     * Draws a small preview of the player's board in the square that sits above the row hints and
     * left of the column hints, rowHintWidth on each side. FILLED and CROSSED cells are painted
     * with fillColor, and other cells show the square's background.
     */
    fun drawSelectionHighlight(canvas: Canvas) {
        val top = canvasConfig.gridTop - canvasConfig.rowHintWidth - canvasConfig.hintSpacing
        tempRectF.set(
            canvasConfig.rowHintLeft,
            top,
            canvasConfig.rowHintLeft + canvasConfig.rowHintWidth,
            canvasConfig.rowHintWidth + top
        )
        fillPaint.color = cellColor
        canvas.drawRoundRect(tempRectF, canvasConfig.cellRadius, canvasConfig.cellRadius, fillPaint)
        // Padding, gap and offsets are taken from the square before the loop reuses tempRectF for
        // each cell. The longer board side fills the square minus 10% padding on each side.
        // Example: a 100 square and a 10 x 5 board give gridW 80, gridH 40, gap 2 and cells (80 -
        // 11 * 2) / 10 = 5.8 wide.
        val pad = tempRectF.width() * 0.1f
        val gap = tempRectF.width() * 0.02f
        val gridW: Float
        val gridH: Float
        if (sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
            gridW = tempRectF.width() - pad * 2f
            gridH = sudokuInfo.sizeRow * gridW / sudokuInfo.sizeCol
        } else {
            gridH = tempRectF.height() - pad * 2f
            gridW = sudokuInfo.sizeCol * gridH / sudokuInfo.sizeRow
        }
        val cellSize = (gridW - (sudokuInfo.sizeCol + 1) * gap) / sudokuInfo.sizeCol
        val offsetX = (tempRectF.width() - gridW) / 2f
        val offsetY = (tempRectF.height() - gridH) / 2f
        val userData = sudokuInfo.userData
        for (row in userData.indices) {
            for (col in userData[row].indices) {
                if (userData[row][col] == STATE_FILLED || userData[row][col] == STATE_CROSSED) {
                    val cellLeft = col * (gap + cellSize) + canvasConfig.rowHintLeft + gap + offsetX
                    val cellTop = (gap + cellSize) * row + top + gap + offsetY
                    tempRectF.set(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize)
                    fillPaint.color = fillColor
                    canvas.drawRect(tempRectF, fillPaint)
                }
            }
        }
    }

    /**
     * Cell drawing used in row and region modes: FILLED and WRONG cells look as usual, and every
     * other cell is drawn as the yellow blank square at full alpha.
     */
    fun drawUserCells(canvas: Canvas, userData: Array<IntArray>) {
        for (row in userData.indices) {
            for (col in userData[row].indices) {
                val state = userData[row][col]
                val left = canvasConfig.gridLeft + canvasConfig.cellSize * col + canvasConfig.cellGap * (col + 1)
                val top = canvasConfig.gridTop + canvasConfig.cellSize * row + canvasConfig.cellGap * (row + 1)
                when (state) {
                    STATE_FILLED -> drawFilledCell(canvas, left, top)
                    STATE_WRONG -> drawCrossCell(canvas, left, top)
                    else -> drawBlankCell(canvas, left, top, 255)
                }
            }
        }
    }

    /**
     * The cross bitmap is a white square with tileIcon stretched over the whole cell. It is built
     * once into cornerCache.
     */
    fun drawCrossCell(canvas: Canvas, left: Float, top: Float) {
        val radius = canvasConfig.cellRadius
        if (cornerCache == null || cornerCache!!.isRecycled) {
            cornerCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(cornerCache!!)
            cacheCanvas.drawFilter = PaintFilters.DEFAULT
            tempRectF.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = whiteColor
            cacheCanvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
            tempRect.set(0, 0, tileIcon.width, tileIcon.height)
            cacheCanvas.drawBitmap(tileIcon, tempRect, tempRectF, null as Paint?)
        }
        if (ImageUtil.isOk(cornerCache)) {
            canvas.drawBitmap(cornerCache!!, left, top, null as Paint?)
        }
    }

    /**
     * Draws the cross cell into its own bitmap first, which may also create cornerCache, then adds
     * four corner dots. Example with cellSize 40: dot radius 2 and inset 6 place dots at (6, 6),
     * (34, 6), (6, 30.8) and (34, 30.8); the lower pair is raised by dotOffset 3.2.
     */
    fun drawDotCell(canvas: Canvas, left: Float, top: Float) {
        if (cornerDotsCache == null || cornerDotsCache!!.isRecycled) {
            cornerDotsCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(cornerDotsCache!!)
            cacheCanvas.drawFilter = PaintFilters.DEFAULT
            drawCrossCell(cacheCanvas, 0f, 0f)
            val dotRadius = canvasConfig.cellSize * 0.05f
            fillPaint.color = -1
            val inset = dotRadius * 3f
            cacheCanvas.drawCircle(inset, inset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(canvasConfig.cellSize - inset, inset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(inset, canvasConfig.cellSize - inset - canvasConfig.dotOffset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(
                canvasConfig.cellSize - inset,
                canvasConfig.cellSize - inset - canvasConfig.dotOffset,
                dotRadius,
                fillPaint
            )
        }
        if (ImageUtil.isOk(cornerDotsCache)) {
            canvas.drawBitmap(cornerDotsCache!!, left, top, null as Paint?)
        }
    }

    /**
     * A red square, drawn through imagePaint with the given alpha.
     */
    fun drawErrorCell(canvas: Canvas, left: Float, top: Float, alpha: Int) {
        val radius = canvasConfig.cellRadius
        if (errorCellCache == null || errorCellCache!!.isRecycled) {
            errorCellCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(errorCellCache!!)
            tempRectF.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = Color.parseColor("#E93838")
            cacheCanvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(errorCellCache)) {
            imagePaint.alpha = alpha
            canvas.drawBitmap(errorCellCache!!, left, top, imagePaint)
        }
    }

    /**
     * The plain square uses crossColor and is how drawDataCells shows EMPTY, LOCKED and CROSSED
     * cells.
     */
    fun drawPlainCell(canvas: Canvas, left: Float, top: Float) {
        val radius = canvasConfig.cellRadius
        if (whiteCellCache == null || whiteCellCache!!.isRecycled) {
            whiteCellCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(whiteCellCache!!)
            tempRectF.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = crossColor
            cacheCanvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(whiteCellCache)) {
            canvas.drawBitmap(whiteCellCache!!, left, top, null as Paint?)
        }
    }

    /**
     * The filled square uses wrongColor. It is also the base that drawCornerDots builds
     * selectedCache on.
     */
    fun drawFilledCell(canvas: Canvas, left: Float, top: Float) {
        val radius = canvasConfig.cellRadius
        if (filledCellCache == null || filledCellCache!!.isRecycled) {
            filledCellCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(filledCellCache!!)
            tempRectF.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = wrongColor
            cacheCanvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(filledCellCache)) {
            canvas.drawBitmap(filledCellCache!!, left, top, null as Paint?)
        }
    }

    /**
     * Same dot layout as drawDotCell, drawn over the filled square in secondaryColor.
     */
    fun drawCornerDots(canvas: Canvas, left: Float, top: Float) {
        if (selectedCache == null || selectedCache!!.isRecycled) {
            selectedCache = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(),
                canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val cacheCanvas = Canvas(selectedCache!!)
            cacheCanvas.drawFilter = PaintFilters.DEFAULT
            drawFilledCell(cacheCanvas, 0f, 0f)
            val dotRadius = canvasConfig.cellSize * 0.05f
            fillPaint.color = secondaryColor
            val inset = dotRadius * 3f
            cacheCanvas.drawCircle(inset, inset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(canvasConfig.cellSize - inset, inset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(inset, canvasConfig.cellSize - inset - canvasConfig.dotOffset, dotRadius, fillPaint)
            cacheCanvas.drawCircle(
                canvasConfig.cellSize - inset,
                canvasConfig.cellSize - inset - canvasConfig.dotOffset,
                dotRadius,
                fillPaint
            )
        }
        if (ImageUtil.isOk(selectedCache)) {
            canvas.drawBitmap(selectedCache!!, left, top, null as Paint?)
        }
    }

    /**
     * Each strip sits inside its cell row, inset by hintPadding, so top = getRowTop(row) +
     * hintPadding. Example: gridTop 200, cellSize 40, cellGap 3, hintPadding 2, rowHintHeight 36,
     * row 1 gives 200 + 38 + 5 * 2 = 248, which equals getRowTop(1) + 2 = 246 + 2.
     */
    fun drawRowHints(canvas: Canvas) {
        for (row in stateArrayBase.rowSlots.indices) {
            val slots = stateArrayBase.rowSlots[row]
            val offset = canvasConfig.gridTop + (canvasConfig.rowHintHeight + canvasConfig.hintPadding) * row
            val top = (canvasConfig.hintPadding + canvasConfig.cellGap) * (row + 1) + offset
            tempRectF.set(
                canvasConfig.rowHintLeft,
                top,
                canvasConfig.rowHintLeft + canvasConfig.rowHintWidth,
                canvasConfig.rowHintHeight + top
            )
            val isFilled = stateArrayBase.isStateArrayFilled(slots)
            var isMonochrome = false
            // Outside column mode, satisfied rows use fillColor and the others use cellColor. In
            // column mode, rows that are not fully revealed turn yellow and their numbers take
            // cellColor; these are the rows a press in the hint strip will reveal.
            if (!isColumnMode) {
                fillPaint.color = if (isFilled) fillColor else cellColor
            } else if (!stateArrayBase.isColumnSolved(row)) {
                fillPaint.color = yellowColor
                isMonochrome = true
            } else {
                fillPaint.color = if (isFilled) fillColor else cellColor
            }
            canvas.drawRoundRect(tempRectF, canvasConfig.hintRadius, canvasConfig.hintRadius, fillPaint)
            if (isFilled && isCourse && ImageUtil.isOk(hintIcon)) {
                val iconSize = canvasConfig.rowHintHeight * 0.7f
                val padding = (canvasConfig.rowHintHeight - iconSize) * 0.5f
                tempRect.set(0, 0, hintIcon.width, hintIcon.height)
                tempRectF.set(
                    canvasConfig.rowHintLeft,
                    top + padding,
                    canvasConfig.rowHintLeft + iconSize,
                    iconSize + top + padding
                )
                canvas.drawBitmap(hintIcon, tempRect, tempRectF, null as Paint?)
            }
            // Numbers are right-aligned. Slots are read from the last one, trailing zero slots are
            // skipped, and each drawn number sits one width to the left of the previous one. Each
            // width is the larger of the number's text width times 1.5 (times 1.2 for two digits)
            // and an even share of the strip. Example: slots [3, 1, 0] draw 1 at the right end and
            // 3 to its left.
            val padding = canvasConfig.rowHintWidth * 0.05f
            var completedCount = 0
            var prevValue = 0
            for (slotIdx in slots.indices) {
                val slot = slots[slots.size - 1 - slotIdx]
                // prevValue holds the number drawn just before, so the width comes from the larger
                // of the two values.
                if (prevValue == 0 && slot.value != 0) {
                    prevValue = slot.value
                }
                val textWidth = numberPaint.measureText(Math.max(slot.value, prevValue).toString()) *
                        (if (Math.max(slot.value, prevValue) > 9) 1.2f else 1.5f)
                val cellWidth = Math.max(textWidth, (canvasConfig.rowHintWidth - padding * 2f) / slots.size)
                if (slot.value > 0) {
                    val cx = canvasConfig.rowHintLeft + canvasConfig.rowHintWidth -
                            completedCount * cellWidth - cellWidth / 2f - padding
                    val cy = canvasConfig.rowHintHeight / 2f + top
                    // Colour order: the monochrome colour in column mode first, then selectedColor
                    // on a fully satisfied row, noteColor on a satisfied run, and numberColor
                    // otherwise.
                    val color = when {
                        isMonochrome -> cellColor
                        isFilled -> selectedColor
                        slot.isSatisfied -> noteColor
                        else -> numberColor
                    }
                    numberPaint.color = color
                    drawHintNumber(canvas, slot.value, cx, cy, numberPaint)
                    completedCount++
                    prevValue = slot.value
                }
            }
        }
    }

    /**
     * Mirrors drawRowHints turned sideways: strips sit inside each cell column, inset by
     * hintPadding, and numbers stack up from the bottom. isRowSolved(col) checks the column's
     * cells to choose the yellow column-mode look.
     */
    fun drawColumnHints(canvas: Canvas) {
        for (col in stateArrayBase.columnSlots.indices) {
            val slots = stateArrayBase.columnSlots[col]
            val offset = canvasConfig.gridLeft + (canvasConfig.columnHintWidth + canvasConfig.hintPadding) * col
            val left = (canvasConfig.hintPadding + canvasConfig.cellGap) * (col + 1) + offset
            tempRectF.set(
                left,
                canvasConfig.columnHintTop,
                canvasConfig.columnHintWidth + left,
                canvasConfig.columnHintTop + canvasConfig.columnHintHeight
            )
            val isFilled = stateArrayBase.isStateArrayFilled(slots)
            var isMonochrome = false
            if (!isColumnMode) {
                fillPaint.color = if (isFilled) fillColor else cellColor
            } else if (!stateArrayBase.isRowSolved(col)) {
                fillPaint.color = yellowColor
                isMonochrome = true
            } else {
                fillPaint.color = if (isFilled) fillColor else cellColor
            }
            canvas.drawRoundRect(tempRectF, canvasConfig.hintRadius, canvasConfig.hintRadius, fillPaint)
            if (isFilled && isCourse && ImageUtil.isOk(hintIcon)) {
                val iconSize = canvasConfig.columnHintWidth * 0.7f
                val padding = (canvasConfig.columnHintWidth - iconSize) * 0.5f
                tempRect.set(0, 0, hintIcon.width, hintIcon.height)
                tempRectF.set(
                    left + padding,
                    canvasConfig.columnHintTop,
                    left + iconSize + padding,
                    canvasConfig.columnHintTop + iconSize
                )
                canvas.drawBitmap(hintIcon, tempRect, tempRectF, null as Paint?)
            }
            val metrics = notePaint.fontMetrics
            val aspect = canvasConfig.columnHintHeight * 0.02f
            val textHeight = metrics.bottom - metrics.top
            // Each number's slot height is the larger of the text height and an even share of the
            // strip after 2% margins at each end, then reduced to 90%. Example: strip 240, text
            // height 40, 5 slots give margins of 4.8, a share of (240 - 9.6) / 5 = 46.08, and h =
            // 41.5.
            val h = Math.max(textHeight, (canvasConfig.columnHintHeight - aspect * 2f) / slots.size) * 0.9f
            var completedCount = 0
            for (slotIdx in slots.indices) {
                val slot = slots[slots.size - 1 - slotIdx]
                if (slot.value > 0) {
                    val cy = canvasConfig.columnHintTop + canvasConfig.columnHintHeight -
                            completedCount * h - h / 2f - aspect
                    val cx = canvasConfig.columnHintWidth / 2f + left
                    val color = when {
                        isMonochrome -> cellColor
                        isFilled -> selectedColor
                        slot.isSatisfied -> noteColor
                        else -> numberColor
                    }
                    notePaint.color = color
                    drawHintNumber(canvas, slot.value, cx, cy, notePaint)
                    completedCount++
                }
            }
        }
    }

    /**
     * Puts the text's vertical centre at cy with baseline = cy + (bottom - top) / 2 - bottom.
     * Example: top -30 and bottom 8 give cy + 19 - 8 = cy + 11.
     */
    fun drawHintNumber(canvas: Canvas, value: Int, cx: Float, cy: Float, paint: Paint) {
        val metrics = paint.fontMetrics
        val baseline = (metrics.bottom - metrics.top) / 2f - metrics.bottom + cy
        canvas.drawText(value.toString(), cx, baseline, paint)
    }

    /**
     * Each ripple is clipped to a cellSize square centred on its point. save and restore keep that
     * clip from affecting later draws.
     */
    fun drawRipples(canvas: Canvas) {
        for (animObj in ripples) {
            canvas.save()
            fillPaint.color = wrongColor
            val half = canvasConfig.cellSize / 2
            tempRectF.set(
                animObj.x - half,
                animObj.y - half,
                animObj.x + half,
                animObj.y + half
            )
            canvas.clipRect(tempRectF)
            canvas.drawCircle(animObj.x, animObj.y, animObj.radius, fillPaint)
            canvas.restore()
        }
    }

    /**
     * Chooses the value a press will apply and records the pressed cell. Returns -1 off the grid
     * or on a LOCKED or CROSSED cell, and onTouchEvent then ignores the gesture. Otherwise it
     * returns 1 on an EMPTY cell and 0 on any other, so a press toggles. The selected cell is
     * updated even when the cell is refused.
     */
    fun findCellState(x: Float, y: Float): Int {
        val row = Math.floor(((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        val col = Math.floor(((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toDouble()).toInt()
        if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) return STATE_WRONG
        selectedRow = row
        selectedColumn = col
        val state = sudokuInfo.userData[row][col]
        if (state == STATE_LOCKED || state == STATE_CROSSED) return STATE_WRONG
        return if (state == 0) 1 else 0
    }

    /**
     * Paint order decides what covers what: frame, hint strips, cells for the current mode, marks,
     * preview, fill overlay, ripples, and last the divider lines and grid border.
     */
    override fun onDraw(canvas: Canvas) {
        if (!::sudoku.isInitialized) return
        if (!isStarted) return
        canvas.drawFilter = PaintFilters.DEFAULT
        val userData = sudokuInfo.userData
        val frameLeft = canvasConfig.gridLeft
        val frameTop = canvasConfig.gridTop
        val frameRight = canvasConfig.gridLeft + canvasConfig.gridWidth
        val frameBottom = canvasConfig.gridTop + canvasConfig.gridHeight
        tempRectF.set(frameLeft, frameTop, frameRight, frameBottom)
        val radius = canvasConfig.cellRadius
        fillPaint.color = frameColor
        canvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
        drawRowHints(canvas)
        drawColumnHints(canvas)
        // Row and region modes always use drawUserCells. The picture replaces the cells only while
        // the completion animation runs outside those modes.
        if (isRowMode || isRegionMode) {
            drawUserCells(canvas, userData)
        } else if (isCompleteIng) {
            drawImagePixels(canvas)
        } else {
            drawDataCells(canvas, userData)
        }
        drawMarkAnimations(canvas)
        drawSelectionHighlight(canvas)
        drawOverlay(canvas)
        drawRipples(canvas)
        if (!isGameOver) {
            gridPaint.style = Paint.Style.FILL
            for (r in 0 until sudokuInfo.sizeRow) {
                // A divider goes in the gap above row rowDivider and above row sizeRow -
                // rowDivider. Example: 15 rows give rowDivider 5 and lines at rows 5 and 10; 10
                // rows give 5 both ways, so a single line. A value of -1 draws no line.
                if (canvasConfig.rowDivider > 0 &&
                    (r == canvasConfig.rowDivider || r == sudokuInfo.sizeRow - canvasConfig.rowDivider)
                ) {
                    val lineY = (canvasConfig.cellSize + canvasConfig.cellGap) * r + canvasConfig.gridTop
                    canvas.drawLine(
                        canvasConfig.gridLeft,
                        lineY,
                        canvasConfig.gridLeft + canvasConfig.gridWidth,
                        lineY,
                        gridPaint
                    )
                }
            }
            for (c in 0 until sudokuInfo.sizeCol) {
                if (canvasConfig.columnDivider > 0 &&
                    (c == canvasConfig.columnDivider || c == sudokuInfo.sizeCol - canvasConfig.columnDivider)
                ) {
                    val lineX = (canvasConfig.cellSize + canvasConfig.cellGap) * c + canvasConfig.gridLeft
                    canvas.drawLine(
                        lineX,
                        canvasConfig.gridTop,
                        lineX,
                        canvasConfig.gridTop + canvasConfig.gridHeight,
                        gridPaint
                    )
                }
            }
            // The border is stroked with the same paint, whose width init sets to 2 * cellGap.
            gridPaint.style = Paint.Style.STROKE
            tempRectF.set(
                canvasConfig.gridLeft,
                canvasConfig.gridTop,
                canvasConfig.gridLeft + canvasConfig.gridWidth,
                canvasConfig.gridTop + canvasConfig.gridHeight
            )
            canvas.drawRoundRect(tempRectF, canvasConfig.cellRadius, canvasConfig.cellRadius, gridPaint)
        }
    }

    fun drawMarkAnimations(canvas: Canvas) {
        for (animObj in markAnims) {
            drawMarkAnim(canvas, animObj)
        }
    }

    /**
     * Shows the mark at full alpha at once and starts its fade 380 ms later. The view must be
     * attached, since View.getHandler() returns null otherwise.
     */
    fun addMarkAnimation(animObj: MarkAnim) {
        markAnims.add(animObj)
        animObj.isActive = true
        animObj.alpha = 255
        ViewCompat.postInvalidateOnAnimation(this@GameView)
        handler.postDelayed({ fadeOutMark(animObj) }, 380L)
    }

    /**
     * Fades from 255 to 0 over 280 ms, so a mark lasts about 660 ms in all. When the fade ends,
     * the mark is removed under a lock on markAnims and isAnimating is cleared.
     */
    fun fadeOutMark(animObj: MarkAnim) {
        val anim = ValueAnimator.ofInt(255, 0)
        anim.duration = 280L
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateListener { valueAnim ->
            animObj.alpha = valueAnim.animatedValue as Int
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
        anim.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                synchronized(markAnims) {
                    animObj.isActive = false
                    animObj.alpha = 0
                    markAnims.remove(animObj)
                    ViewCompat.postInvalidateOnAnimation(this@GameView)
                    isAnimating = false
                }
            }
        })
        anim.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (width > 0) {
            height
        }
    }

    /**
     * Returns true for every event, refused touches included, so the view keeps receiving the rest
     * of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isGameOver) return true
        if (!::sudoku.isInitialized) return true
        if (!isStarted) return true

        val x = event.x
        val y = event.y

        // A touch passes if the allow list is empty or one of its rects holds the point, and no
        // deny rect holds it.
        var canTouch = true
        if (canTouchRectFList.isNotEmpty()) {
            canTouch = false
            for (rect in canTouchRectFList) {
                if (rect.contains(x, y)) {
                    canTouch = true
                }
            }
        }

        if (cantTouchRectFList.isNotEmpty()) {
            for (rect in cantTouchRectFList) {
                if (rect.contains(x, y)) {
                    canTouch = false
                    break
                }
            }
        }

        if (!canTouch) return true

        when (event.action) {
            // Action codes follow MotionEvent: 0 press, 1 lift, 2 move, 3 cancel.
            0 -> {
                // A press handled by a mode starts no drag, so the moves after it edit nothing.
                pendingTouchState = -1
                // A press in a mode does that mode's single action and returns. pendingTouchState
                // stays -1, so moves in the same gesture do nothing.
                if (isColumnMode) {
                    markRowAt(x, y)
                    return true
                }
                if (isRowMode) {
                    fillRegionAt(x, y)
                    return true
                }
                if (isRegionMode) {
                    fillCellAt(x, y)
                    return true
                }
                // The pressed cell is reported at once through handleCellTap, because it shares
                // the selected row and column.
                pendingTouchState = findCellState(x, y)
                if (pendingTouchState < 0) return true
                handleCellTap(x, y, pendingTouchState)
            }
            // Lift and cancel only reset the last reported cell and return before needsRedraw is
            // set.
            1 -> {
                lastTouchRow = -1
                lastTouchColumn = -1
                return true
            }
            2 -> {
                // Column mode acts on the press alone, so moves are ignored.
                if (isColumnMode) return true
                if (pendingTouchState < 0) return true
                handleCellTap(x, y, pendingTouchState)
                dragColumn = -1
                dragRow = -1
            }
            3 -> {
                lastTouchRow = -1
                lastTouchColumn = -1
                return true
            }
            else -> return true
        }
        // Only press and move reach this point, flagging a redraw for consumeRedraw.
        needsRedraw = true
        return true
    }

    /**
     * Test and clear: returns true once after edits set needsRedraw, then false until it is set
     * again.
     */
    fun consumeRedraw(): Boolean {
        if (!needsRedraw) return false
        needsRedraw = false
        return true
    }

    /**
     * mergeState updates stateArrayBase in place and may vibrate when a line becomes complete.
     * While every run stays satisfied, each refresh calls checkComplete again.
     */
    fun refreshGridState() {
        val userState = buildStateArray(sudokuInfo.userData)
        stateArrayBase.mergeState(userState)
        if (stateArrayBase.isComplete()) {
            checkComplete()
        }
    }

    /**
     * allCorrect is the puzzle's isComplete flag as it was before this call, and both branches set
     * the flag to true. If it was already true, the listener gets onGameComplete(true) at once
     * with no animation. Otherwise the view vibrates, plays the 880 ms picture animation, and one
     * second after that ends calls onGameComplete(false) and clears isCompleteIng.
     */
    fun checkComplete() {
        val allCorrect = sudokuInfo.isComplete
        isGameOver = true
        if (allCorrect) {
            sudokuInfo.isComplete = true
            isCompleteIng = false
            listener?.onGameComplete(allCorrect)
        } else {
            sudokuInfo.isComplete = true
            vibrate()
            startCompleteAnimation {
                this@GameView.postDelayed({
                    listener?.onGameComplete(allCorrect)
                    isCompleteIng = false
                }, 1000L)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Vibrates for each newly reported cell when the setting is on: a 500 ms one-shot at the
     * default amplitude on API 26 and later, otherwise the pattern 0, 100 with no repeat, which
     * buzzes for 100 ms.
     */
    fun vibrateOnAction() {
        if (AppConfig.SETTING_SHOCK_SWITCH.value() as Boolean && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500L, -1))
            } else {
                vibrator.vibrate(longArrayOf(0L, 100L), -1)
            }
        }
    }

    /**
     * A short 50 ms buzz at amplitude 50 out of 255. If the effect call throws, it falls back to
     * the pattern form. The vibrator is fetched again on every call.
     */
    fun vibrate() {
        if (AppConfig.SETTING_SHOCK_SWITCH.value() as Boolean) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffect.createOneShot(50L, 50)
                    try {
                        vibrator.vibrate(effect)
                    } catch (e: Exception) {
                        vibrator.vibrate(longArrayOf(0L, 50L), -1)
                    }
                } else {
                    vibrator.vibrate(longArrayOf(0L, 50L), -1)
                }
            }
        }
    }

    /**
     * A cell is right when its state agrees with the solution: FILLED or CROSSED where the
     * solution is 1, WRONG or LOCKED where it is 0. A position outside the grid throws.
     */
    fun isCellCorrect(row: Int, col: Int): Boolean {
        val solutionVal = sudokuInfo.data[row][col]
        if (solutionVal == 1) {
            if (sudokuInfo.userData[row][col] != 1 && sudokuInfo.userData[row][col] != STATE_CROSSED) return false
            return true
        }
        if (sudokuInfo.userData[row][col] != -1 &&
            sudokuInfo.userData[row][col] != STATE_LOCKED) return false
        return true
    }

    /**
     * Each Point supplies x as the row and y as the column. Every cell is checked, and passing no
     * points gives true.
     */
    fun areAllCellsCorrect(vararg cells: Point): Boolean {
        var valid = true
        for (cell in cells) {
            if (!isCellCorrect(cell.x, cell.y)) {
                valid = false
            }
        }
        return valid
    }

    /**
     * Returns the new value of isRegionMode; turning it on also turns the other two modes off.
     */
    fun toggleRegionMode(): Boolean {
        var result = true
        if (!isRegionMode) {
            isRegionMode = true
            isColumnMode = false
            isRowMode = false
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            isRegionMode = false
            ViewCompat.postInvalidateOnAnimation(this)
            result = false
        }
        return result
    }

    /**
     * Turning a mode on turns the other two off, so at most one mode is on after these calls.
     */
    fun toggleRowMode() {
        if (!isRowMode) {
            isRowMode = true
            isColumnMode = false
            isRegionMode = false
        } else {
            isRowMode = false
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun toggleColumnMode() {
        if (!isColumnMode) {
            isColumnMode = true
            isRowMode = false
            isRegionMode = false
        } else {
            isColumnMode = false
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Writes one cell and redraws, ignoring positions off the grid. Runs and completion are not
     * re-evaluated here; a caller must call refreshGridState for the hints and checkComplete to
     * follow.
     */
    fun setUserCell(row: Int, col: Int, value: Int) {
        if (row >= 0 && row < sudokuInfo.sizeRow && col >= 0 && col < sudokuInfo.sizeCol) {
            sudokuInfo.userData[row][col] = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Clears every cell to EMPTY and resets the puzzle's completion flag, play time and
     * isUseStrength, then rebuilds the runs and reopens the game. isGameOver is cleared after
     * refreshGridState, so it ends false even if that call ran checkComplete.
     */
    fun resetBoard() {
        if (!::sudoku.isInitialized) return
        isReplay = true
        for (row in sudokuInfo.userData.indices) {
            for (col in sudokuInfo.userData[row].indices) {
                sudokuInfo.userData[row][col] = 0
            }
        }
        sudokuInfo.isComplete = false
        sudokuInfo.playTime = 0
        sudokuInfo.isUseStrength = false
        refreshGridState()
        isGameOver = false
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Copies the solution into the player's grid. Every run then matches, so refreshGridState goes
     * on to checkComplete.
     */
    fun resetToPuzzle() {
        for (row in sudokuInfo.data.indices) {
            for (col in sudokuInfo.data[row].indices) {
                sudokuInfo.userData[row][col] = sudokuInfo.data[row][col]
            }
        }
        needsRedraw = true
        refreshGridState()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Runs in two phases. First shadeProgress sweeps from 0 to 1 over 580 ms and onFinish runs;
     * then overlayAlpha fades to 0 over another 580 ms, after which the overlay hides and the runs
     * are rebuilt. Cells set by onFinish therefore show about 580 ms in, while the hints update
     * about 1160 ms in.
     */
    fun startFillAnimation(onFinish: () -> Unit) {
        overlayAlpha = 1f
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 580L
        anim.addUpdateListener { valueAnim ->
            shadeProgress = valueAnim.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
        anim.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                onFinish()
                // Fade the overlay out once the fill has run
                runFloatAnimation(1f, 0f, { overlayAlpha = it }) {
                    isShowingOverlay = false
                    refreshGridState()
                }
            }
        })
        anim.start()
    }

    /**
     * Sets isCompleteIng before starting, so the next frame already draws the picture. zoomRatio
     * eases out over 880 ms.
     */
    fun startCompleteAnimation(onFinish: () -> Unit) {
        isCompleteIng = true
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 880L
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateListener { valueAnim ->
            zoomRatio = valueAnim.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
        anim.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                onFinish()
            }
        })
        anim.start()
    }

    /**
     * Plays a 580 ms float animation with the default interpolator, passing each value to onUpdate
     * and redrawing, then calls onFinish.
     */
    fun runFloatAnimation(startVal: Float, endVal: Float, onUpdate: (Float) -> Unit, onFinish: () -> Unit) {
        val anim = ValueAnimator.ofFloat(startVal, endVal)
        anim.duration = 580L
        anim.addUpdateListener { valueAnim ->
            onUpdate(valueAnim.animatedValue as Float)
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
        anim.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                onFinish()
            }
        })
        anim.start()
    }

    /**
     * Candidates for placeRandomMarks: every cell that is not LOCKED (-2) or CROSSED (2), so
     * EMPTY, FILLED and WRONG cells are all included.
     */
    fun collectEmptyCells(): List<Cell> {
        val list = ArrayList<Cell>()
        val userData = sudokuInfo.userData
        for (row in userData.indices) {
            for (col in userData[row].indices) {
                if (userData[row][col] != -2 && userData[row][col] != 2) {
                    list.add(Cell(row, col))
                }
            }
        }
        return list
    }

    /**
     * Turns a grid into run lengths per row and per column: values above 0 extend a run, and any
     * other value ends it. Example: row 1, 1, 0, 2, -1, 1 gives runs 2, 1, 1 in slots 0 to 2.
     * Slots after the last run keep 0.
     */
    fun buildStateArray(data: Array<IntArray>): StateArray {
        val state = StateArray(sudokuInfo.sizeRow, sudokuInfo.sizeCol)
        for (row in 0 until sudokuInfo.sizeRow) {
            var runLength = 0
            var slot = 0
            for (col in 0 until sudokuInfo.sizeCol) {
                if (data[row][col] > 0) {
                    runLength++
                    if (col == sudokuInfo.sizeCol - 1) {
                        // A run that reaches the last cell has no cell after it to end it, so it
                        // is stored here.
                        state.setRowSlot(row, slot, runLength)
                        slot++
                    }
                } else {
                    if (runLength > 0) {
                        state.setRowSlot(row, slot, runLength)
                        slot++
                    }
                    runLength = 0
                }
            }
        }
        for (col in 0 until sudokuInfo.sizeCol) {
            var runLength = 0
            var slot = 0
            for (row in 0 until sudokuInfo.sizeRow) {
                if (data[row][col] > 0) {
                    runLength++
                    if (row == sudokuInfo.sizeRow - 1) {
                        state.setColumnSlot(col, slot, runLength)
                        slot++
                    }
                } else {
                    if (runLength > 0) {
                        state.setColumnSlot(col, slot, runLength)
                        slot++
                    }
                    runLength = 0
                }
            }
        }
        return state
    }

    fun onCellUpdated(row: Int, col: Int, value: Int) {
    }

    // ===== Inner classes =====

    inner class StateArray {
        /**
         * Run slots per row and per column; each CellState holds a run length and whether the
         * player's grid matches it. rowDone and columnDone record which lines were fully matched
         * at the last merge, so mergeState vibrates only when a line changes to done.
         */
        var rowSlots: Array<Array<CellState>>
        var columnSlots: Array<Array<CellState>>
        val rowDone: BooleanArray
        val columnDone: BooleanArray

        /**
         * Each slot array holds at most five entries, and setRowSlot and setColumnSlot drop any
         * run index of five or more. A column holds rows cells and a row cols cells. Example: ten
         * rows give min(10 / 2 + 1, 5) = 5 slots per column entry.
         */
        constructor(rows: Int, cols: Int) {
            columnSlots = Array(cols) { Array(Math.min(rows / 2 + 1, 5)) { CellState() } }
            rowSlots = Array(rows) { Array(Math.min(cols / 2 + 1, 5)) { CellState() } }
            columnDone = BooleanArray(cols)
            rowDone = BooleanArray(rows)
        }

        fun setRowSlot(row: Int, col: Int, value: Int, isSatisfied: Boolean = false) {
            // A line of n cells holds at most ceil(n / 2) runs, which fits the n / 2 + 1 slots
            // made for it. Example: 7 cells allow 4 runs and get 4 slots.
            if (col >= 5) return
            val slot = rowSlots[row][col]
            slot.value = value
            slot.isSatisfied = isSatisfied
        }

        /**
         * Same as setRowSlot for a column; the first parameter is the column index.
         */
        fun setColumnSlot(row: Int, col: Int, value: Int, isSatisfied: Boolean = false) {
            if (col >= 5) return
            val slot = columnSlots[row][col]
            slot.value = value
            slot.isSatisfied = isSatisfied
        }

        /**
         * Complete when every non-zero run in both directions is satisfied. A puzzle with no runs
         * at all counts as complete.
         */
        fun isComplete(): Boolean {
            for (slots in columnSlots) {
                for (slot in slots) {
                    if (!slot.isSatisfied && slot.value > 0) return false
                }
            }
            for (slots in rowSlots) {
                for (slot in slots) {
                    if (!slot.isSatisfied && slot.value > 0) return false
                }
            }
            return true
        }

        fun isStateArrayFilled(slots: Array<CellState>): Boolean {
            for (slot in slots) {
                if (!slot.isSatisfied && slot.value > 0) return false
            }
            return true
        }

        /**
         * Checks every cell of row col, userData[col][0 until sizeCol], and is true when each one
         * is CROSSED or LOCKED, that is, when the whole row has been revealed.
         */
        fun isColumnSolved(col: Int): Boolean {
            for (r in 0 until sudokuInfo.sizeCol) {
                val state = sudokuInfo.userData[col][r]
                if (state != STATE_CROSSED && state != STATE_LOCKED) return false
            }
            return true
        }

        /**
         * Checks every cell of column row, userData[0 until sizeRow][row], for CROSSED or LOCKED.
         */
        fun isRowSolved(row: Int): Boolean {
            for (r in 0 until sudokuInfo.sizeRow) {
                val state = sudokuInfo.userData[r][row]
                if (state != STATE_CROSSED && state != STATE_LOCKED) return false
            }
            return true
        }

        /**
         * Marks each run of this array satisfied when the other array has the same non-zero length
         * in the same slot. A zero slot is never satisfied, but it never blocks a line from being
         * done. Example: [3, 1] against [3, 2] satisfies only slot 0, so the line is not done.
         * Returns this array, changed in place.
         */
        fun mergeState(other: StateArray): StateArray {
            var shouldVibrate = false
            for (col in columnSlots.indices) {
                val mySlots = columnSlots[col]
                val otherSlots = other.columnSlots[col]
                var isDone = true
                for (idx in mySlots.indices) {
                    val mySlot = mySlots[idx]
                    val otherSlot = otherSlots[idx]
                    val matched = mySlot.value == otherSlot.value && mySlot.value != 0
                    mySlot.isSatisfied = matched
                    if (!matched && mySlot.value != 0) isDone = false
                }
                // Only a change to done vibrates; a line going back to not done clears its flag
                // quietly. Each column that becomes done vibrates, and rows vibrate only when no
                // column did during this merge.
                if (columnDone[col] != isDone) {
                    columnDone[col] = isDone
                    if (isDone) {
                        this@GameView.vibrate()
                        shouldVibrate = true
                    }
                }
            }
            for (row in rowSlots.indices) {
                val mySlots = rowSlots[row]
                val otherSlots = other.rowSlots[row]
                var isDone = true
                for (idx in mySlots.indices) {
                    val mySlot = mySlots[idx]
                    val otherSlot = otherSlots[idx]
                    val matched = mySlot.value == otherSlot.value && mySlot.value != 0
                    mySlot.isSatisfied = matched
                    if (!matched && mySlot.value != 0) isDone = false
                }
                if (rowDone[row] != isDone) {
                    rowDone[row] = isDone
                    if (isDone && !shouldVibrate) {
                        this@GameView.vibrate()
                    }
                }
            }
            return this
        }
    }

    inner class MarkAnim {
        /**
         * alpha, from 0 to 255, is passed to the cell draw; centerX and centerY hold the cell's
         * top-left corner.
         */
        var isActive = false

        @field:Size(max = 255L, min = 0L)
        var alpha = 0
        var centerX = 0f
        var centerY = 0f
        var isError = false
    }

    inner class Ripple {
        /**
         * x and y are the ripple's centre; row, column and value name the cell and the state it
         * gets when the ripple ends.
         */
        var isAlive = false
        var x = 0f
        var y = 0f
        var radius = 0f
        var isShrinking = false
        var row = 0
        var column = 0
        var value = 0
    }

    inner class CellState {
        /**
         * value is a run length, 0 for an unused slot.
         */
        var value = 0
        var isSatisfied = false
    }

    inner class Cell(val row: Int, val column: Int)

    inner class CanvasConfig {
        /**
         * Board layout in pixels, computed once in init from the view size and the puzzle size.
         * Positions follow one pitch of cellSize + cellGap with a gap before the first cell, so
         * the left edge of column c is gridLeft + cellGap + c * pitch.
         */
        var boardSize = 0f
        var areaLeft = 0f
        var areaTop = 0f
        var areaRight = 0f
        var boardLeft = 0f
        var areaBottom = 0f
        var boardTop = 0f
        var contentLeft = 0f
        var contentTop = 0f
        var gridWidth = 0f
        var cellGap = 0f
        var cellSize = 0f
        var gridHeight = 0f
        var hintPadding = 0f
        var hintSpacing = 0f
        var rowHintWidth = 0f
        var rowHintLeft = 0f
        var rowHintHeight = 0f
        var columnHintHeight = 0f
        var columnHintTop = 0f
        var columnHintWidth = 0f
        var gridLeft = 0f
        var gridTop = 0f
        var cellRadius = 0f
        var hintRadius = 0f
        var dotOffset = 0f

        var offsetX = 0f
        var offsetY = 0f
        var scale = 1f

        var rowDivider = -1
        var columnDivider = -1
        var isEnabled = true

        // ===== Interpolation =====

        fun interpolate(sizeAtFive: Float, sizeAtTen: Float): Float {
            // Linear in sudokuInfo.maxSize(): the result is sizeAtFive at 5 and moves by a tenth
            // of the difference per unit, so sizeAtTen is reached at 15. Example:
            // interpolate(0.95, 0.98) at size 10 gives 5 * 0.003 + 0.95 = 0.965.
            return (sudokuInfo.maxSize() - 5) * ((sizeAtTen - sizeAtFive) / 10f) + sizeAtFive
        }

        /**
         * Runs when canvasConfig is first read, so the view must already have its size and a
         * puzzle must be set. A zero width or height gives a zero board, and cellSize and
         * gridWidth are then held at 1.
         */
        init {
            val boardRatio = interpolate(0.95f, 0.98f)
            val blockSize = interpolate(0.75f, 0.85f)
            interpolate(0.025f, 0.003f)
            val blockRatio = interpolate(0.1f, 0.05f)
            val minBlockWidth = (this@GameView.width * 0.18f)

            // The board is the largest centred square of the view, scaled by boardRatio.
            boardSize = min(this@GameView.width, this@GameView.height) * boardRatio
            boardLeft = (this@GameView.width - boardSize) / 2f
            boardTop = (this@GameView.height - boardSize) / 2f

            // The grid spans blockSize of the board along the puzzle's longer side, with fixed 3
            // px gaps. Example: board 1000 and a 10 x 10 puzzle give blockSize 0.8, gridHeight
            // 800, cellSize (800 - 33) / 10 = 76.7, and gridWidth 79.7 * 10 + 3 = 800.
            if (sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
                gridWidth = boardSize * blockSize
                cellGap = 3f
                cellSize = (gridWidth - 3f * (sudokuInfo.sizeCol + 1)) / sudokuInfo.sizeCol
                gridHeight = (cellGap + cellSize) * sudokuInfo.sizeRow + cellGap
            } else {
                gridHeight = boardSize * blockSize
                cellGap = 3f
                cellSize = (gridHeight - 3f * (sudokuInfo.sizeRow + 1)) / sudokuInfo.sizeRow
                gridWidth = (cellGap + cellSize) * sudokuInfo.sizeCol + cellGap
            }
            gridWidth = Math.max(1f, gridWidth)
            cellSize = Math.max(1f, cellSize)
            hintPadding = cellSize * 0.05f
            hintSpacing = cellSize * blockRatio
            // The row-hint strip is no wider than 18% of the view width or the space left beside
            // the grid, and the remainder is split evenly on both sides. Example, continuing with
            // spacing 5.75 and 18% of the width being 180: min(180, 194.25) = 180, the remainder
            // is 14.25, so rowHintLeft = boardLeft + 7.1.
            rowHintWidth = Math.min(minBlockWidth, boardSize - gridWidth - hintSpacing)
            rowHintLeft = (boardSize - gridWidth - hintSpacing - rowHintWidth) / 2f + boardLeft
            contentLeft = rowHintLeft
            rowHintHeight = cellSize - hintPadding * 2f
            val gap = (boardSize - gridHeight - hintSpacing)
            // The column-hint strip is at least rowHintWidth tall and at least the free height
            // times interpolate(1, 1.5), so it can be taller than the free space and start above
            // boardTop. Example: free height 194.25 and factor 1.25 give 242.8, so columnHintTop =
            // boardTop - 24.3.
            columnHintHeight = Math.max(rowHintWidth, Math.max(hintSpacing * 2f + gap, interpolate(1f, 1.5f) * gap))
            columnHintTop = (boardSize - gridHeight - hintSpacing - columnHintHeight) / 2f + boardTop
            contentTop = columnHintTop
            columnHintWidth = cellSize - hintPadding * 2f
            gridLeft = rowHintLeft + rowHintWidth + hintSpacing
            gridTop = columnHintTop + columnHintHeight + hintSpacing
            cellRadius = 0f
            hintRadius = Math.min(Tools.dpToPx(4f), rowHintHeight * 0.2f)
            dotOffset = cellSize * 0.08f
            areaLeft = rowHintLeft
            areaTop = columnHintTop
            areaRight = areaLeft + rowHintWidth + hintSpacing + gridWidth
            areaBottom = areaTop + columnHintHeight + hintSpacing + gridHeight

            // Text size is 40% of cellSize but at least 30, capped at a sixth of rowHintWidth,
            // then raised to a sixth of columnHintHeight. Example: cellSize 76.7, rowHintWidth 180
            // and columnHintHeight 242.8 give min(30.7, 30) = 30, then max(30, 40.5) = 40.5.
            val textSize = Math.min(Math.max(cellSize * 0.4f, 30f), rowHintWidth / 6f)
            numberPaint.textSize = Math.max(textSize, columnHintHeight / 6f)
            notePaint.textSize = Math.max(textSize, columnHintHeight / 6f)

            // For an even size whose half is at least 3, the divider index is that half, or size /
            // 3 when the half is over 5. For an odd size it is size / 3 when that is at least 2.
            // Examples: 10 gives 5, 20 gives 6, 15 gives 5, and 4 and 5 keep -1.
            if (sudokuInfo.sizeRow % 2 == 0) {
                val divisor = sudokuInfo.sizeRow / 2
                if (divisor >= 3) {
                    rowDivider = if (divisor > 5) sudokuInfo.sizeRow / 3 else divisor
                }
            } else {
                val divisor = sudokuInfo.sizeRow / 3
                if (divisor >= 2) {
                    rowDivider = divisor
                }
            }

            if (sudokuInfo.sizeCol % 2 == 0) {
                val divisor = sudokuInfo.sizeCol / 2
                if (divisor >= 3) {
                    columnDivider = if (divisor > 5) sudokuInfo.sizeCol / 3 else divisor
                }
            } else {
                val divisor = sudokuInfo.sizeCol / 3
                if (divisor >= 2) {
                    columnDivider = divisor
                }
            }

            gridPaint.strokeWidth = cellGap * 2f
            gridPaint.color = Color.parseColor("#082e29")
        }

        // ===== Geometry Helpers =====

        fun getRowBottom(index: Int): Float {
            return getRowTop(index) + cellSize
        }

        fun getColumnRight(index: Int): Float {
            return getColumnX(index) + cellSize
        }

        /**
         * Same pitch as the inline cell positions in the draw code. getRowTop(1) with gridTop 200,
         * cellSize 40 and gap 3 is 200 + 43 + 3 = 246.
         */
        fun getRowTop(index: Int): Float {
            return (cellSize + cellGap) * index + gridTop + cellGap
        }

        fun getColumnX(index: Int): Float {
            return (cellSize + cellGap) * index + gridLeft + cellGap
        }

        /**
         * Returns a new RectF for the cell, shifted down by yOffset.
         */
        fun getCellRect(row: Int, col: Int, yOffset: Int): RectF {
            val left = getColumnX(col)
            val top = getRowTop(row)
            return RectF(left, top + yOffset, left + cellSize, cellSize + top + yOffset)
        }

        /**
         * col counts slots from the last one, as drawRowHints does, and x uses the same width rule
         * sized by this slot's number alone. y is the row's bottom edge plus yOffset.
         */
        fun getNotePoint(row: Int, col: Int, yOffset: Int): PointF {
            val slots = stateArrayBase.rowSlots[row]
            val slot = slots[slots.size - 1 - col]
            val padding = rowHintWidth * 0.05f
            val textWidth = numberPaint.measureText(slot.value.toString()) *
                (if (slot.value > 9) 1.2f else 1.5f)
            val cellWidth = Math.max(textWidth, (canvasConfig.rowHintWidth - padding * 2f) / slots.size)
            val cx = rowHintLeft + rowHintWidth - col * cellWidth - cellWidth / 2f - padding
            val cy = getRowBottom(row)
            return PointF(cx, cy + yOffset)
        }

        /**
         * Copies the layout numbers only; rowDivider, columnDivider and isEnabled keep their own
         * values, and the text sizes set on the paints in init are left as they are.
         */
        fun copyFrom(other: CanvasConfig) {
            boardSize = other.boardSize
            boardLeft = other.boardLeft
            boardTop = other.boardTop
            contentLeft = other.contentLeft
            contentTop = other.contentTop
            offsetX = other.offsetX
            offsetY = other.offsetY
            scale = other.scale
            areaLeft = other.areaLeft
            areaTop = other.areaTop
            areaRight = other.areaRight
            areaBottom = other.areaBottom
            rowHintLeft = other.rowHintLeft
            columnHintTop = other.columnHintTop
            rowHintWidth = other.rowHintWidth
            rowHintHeight = other.rowHintHeight
            columnHintHeight = other.columnHintHeight
            columnHintWidth = other.columnHintWidth
            hintSpacing = other.hintSpacing
            hintPadding = other.hintPadding
            gridWidth = other.gridWidth
            gridHeight = other.gridHeight
            cellGap = other.cellGap
            cellSize = other.cellSize
            gridLeft = other.gridLeft
            gridTop = other.gridTop
            cellRadius = other.cellRadius
            hintRadius = other.hintRadius
            dotOffset = other.dotOffset
        }
    }

    /**
     * The view calls onCellTouched for each newly reached cell, and calls onHintUsed, onUndo,
     * onOverlayShown, onDragEnd and onGameComplete from the methods above. onCellTouched is the
     * only member with an empty default body.
     */
    interface GameListener {
        fun onGameStart()
        fun onGameComplete(success: Boolean)
        fun onHintUsed()
        fun onUndo()
        fun onOverlayShown()
        fun onError()
        fun onAction()
        fun onCellTouched(row: Int, col: Int, value: Int) {}
        fun onDragEnd()
    }
}
