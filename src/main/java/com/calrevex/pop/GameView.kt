/*
 * Runs a grid puzzle of numbered blocks inside a custom View. startLevel sizes the grid through
 * CanvasConfig, GameConfig fills an array of BlockInfo with random values and cell positions, and
 * onDraw paints that array. Touches either build a drag path of adjacent blocks under trySelect's
 * rules or, in hammer mode, pick one cell to clear. On release, cleared cells are zeroed and tool
 * blocks widen the clearance through collectAdjacent. dropColumns then shifts surviving blocks
 * down, refills the top and passes the moved blocks to animateBlocks. Each BlockInfo's index must
 * match its slot in the blocks array, and CanvasConfig must be configured before blocks are built
 * or drawn.
 */
package com.calrevex.pop

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import kotlin.math.max
import kotlin.math.min

import util.ClickThrottle.dp

/**
 * Each instance decodes its tile bitmaps when constructed and holds no level until startLevel
 * runs, so onDraw draws nothing before then.
 */
class GameView : View {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val rectFLocal = RectFLocal()
    private val rectLocal = RectLocal()

    /**
     * get() builds a new RectF on every call instead of returning a stored per-thread value, so
     * every caller receives its own instance.
     */
    class RectFLocal : ThreadLocal<RectF>() {
        override fun get(): RectF {
            return createRectF()
        }

        fun createRectF(): RectF {
            return RectF()
        }
    }

    /**
     * Like RectFLocal, get() returns a fresh Rect on each call.
     */
    class RectLocal : ThreadLocal<Rect>() {
        override fun get(): Rect {
            return createRect()
        }

        fun createRect(): Rect {
            return Rect()
        }
    }

    /**
     * Assigned only by startLevel; onDraw checks isInitialized before reading it.
     */
    private lateinit var gameConfig: GameConfig
    /**
     * Caches one rendered number image per block value; the images take their size from
     * canvasConfig's cell size when first built.
     */
    private val bitmapCache: BitmapCache = BitmapCache()
    private val strokePaint = Paint()
    private val textPaint = Paint()
    private val fadePaint = Paint()
    /**
     * Grid geometry shared by drawing, hit testing and block placement; the inner classes reach it
     * through the outer instance.
     */
    val canvasConfig = CanvasConfig()

    /**
     * strokePaint outlines the grid in hammer mode and textPaint draws the tip above it; their
     * sizes are set later in CanvasConfig.configure, once the cell size is known.
     */
    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.parseColor("#FCD000")
        fadePaint.alpha = 200
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#464646")
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * Decoded from resources once per view: the tile background, the highlight frame and the two
     * tool badges drawn in onDraw.
     */
    private var blockBitmap: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.num_pop_img_game_item_bg)
    private val chooseBitmap: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.num_pop_img_game_item_bg_choose)
    private val style1Bitmap: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.num_pop_img_game_item_style_1)
    private val style2Bitmap: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.num_pop_img_game_item_style_2)
    /**
     * Scratch rects reused across draw calls; each use sets them first, so no value carries over
     * between uses.
     */
    private val tmpRect = Rect()
    private val tmpRectF = RectF()
    /**
     * The current drag path in touch order; trySelect appends and removes entries, and the release
     * handler may append blocks from collectAdjacent before clearing it.
     */
    private val selectedBlocks: MutableList<BlockInfo> = mutableListOf()
    /**
     * Slot of the cell last handled under the finger, or -1 when there is none; used to ignore
     * repeated MOVE events inside the same cell.
     */
    private var selectedIndex = -1
    /**
     * While true, onTouchEvent consumes every event and changes nothing.
     */
    private var inputLocked = false
    /**
     * Toggled by switchHammerMode and turned off once a hammer release lands on a grid cell.
     */
    private var hammerMode: Boolean = false
    private var listener: GameListener? = null

    /**
     * onChoose fires each time trySelect accepts a touch, including when it undoes the last step.
     * onHammer fires after the hit block's value is set to 0. onPop fires from dropColumns with
     * the contents of selectedBlocks at that moment.
     */
    interface GameListener {
        fun onChoose(blockInfo: BlockInfo)

        fun onHammer(blockInfo: BlockInfo)

        fun onPop(blocks: List<BlockInfo>)
    }

    fun logDebug(msg: String) {
        Log.i("TestDemoLog", msg)
    }

    fun lockInput() {
        inputLocked = true
    }

    fun unlockInput() {
        inputLocked = false
    }

    /**
     * Must run after layout, since it reads width and height. configure must come before
     * GameConfig, because initBlock positions blocks from the cell rects.
     */
    fun startLevel(levelInfo: LevelInfo) {
        // Starting a level always reopens input, even if lockInput was called earlier.
        inputLocked = false
        canvasConfig.configure(width.toFloat(), height.toFloat(), levelInfo.getColCount(), levelInfo.getRowCount())
        gameConfig = GameConfig(levelInfo.getColCount(), levelInfo.getRowCount(), levelInfo.getDifficulty())
        // postInvalidate may be called from threads other than the UI thread.
        postInvalidate()
    }

    fun switchHammerMode() {
        hammerMode = !hammerMode
        invalidate()
    }

    fun setGameListener(listener: GameListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // In edit mode the measurement from super is kept. Otherwise the view takes the sizes from
        // both specs whatever their mode, so an AT_MOST spec yields the full offered size.
        if (isInEditMode) return
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until startLevel has built the blocks.
        if (!::gameConfig.isInitialized) return
        if (isInEditMode) return

        // The first pass draws tiles in array order. Blocks are placed by their x and y fields
        // rather than their slot, so falling blocks appear mid-animation.
        for (it in gameConfig.blocks) {
            val rectF = tmpRectF.apply {
                set(it.x, it.y, it.x + canvasConfig.getCellSize(), it.y + canvasConfig.getCellSize())
            }
            tmpRect.set(0, 0, blockBitmap.width, blockBitmap.height)
            // Skips cleared cells (value 0) and blocks lying wholly above the grid, such as refill
            // blocks waiting above the top during the animator's start delay. A block only partly
            // above gridTop is still drawn.
            if (rectF.bottom > canvasConfig.getGridTop() && it.value > 0) {
                fadePaint.alpha = 200
                canvas.drawBitmap(blockBitmap, tmpRect, rectF, fadePaint)

                // The cached number image is scaled from its own size into the cell rect.
                val bitmap = bitmapCache.getBitmap(it.value)
                tmpRect.set(0, 0, bitmap.width, bitmap.height)
                canvas.drawBitmap(bitmap, tmpRect, rectF, null)
                // Badges sit in the cell's bottom-right corner. With a 100 px cell, padding is 7
                // and the badge is 28, so the badge spans 65 to 93 on each axis from the cell's
                // top-left.
                val padding = canvasConfig.getCellSize() * 0.07f
                when (it.special) {
                    BlockInfo.TOOL_1 -> {
                        tmpRect.set(0, 0, style1Bitmap.width, style1Bitmap.height)
                        // apply changes tmpRectF in place; the next block resets it at the top of
                        // the loop.
                        canvas.drawBitmap(style1Bitmap, tmpRect, rectF.apply {
                            val size = canvasConfig.getCellSize() * 0.28f
                            set(right - size - padding, bottom - size - padding, right - padding, bottom - padding)
                        }, null)
                    }

                    BlockInfo.TOOL_2 -> {
                        tmpRect.set(0, 0, style2Bitmap.width, style2Bitmap.height)
                        canvas.drawBitmap(style2Bitmap, tmpRect, rectF.apply {
                            val size = canvasConfig.getCellSize() * 0.28f
                            set(right - size - padding, bottom - size - padding, right - padding, bottom - padding)
                        }, null)
                    }
                }
            }
        }

        // The second pass draws highlight frames after all tiles, so a frame, which reaches
        // padding beyond its cell on each side, is painted over the neighbouring tiles.
        for (it in gameConfig.blocks) {
            if (it.selected) {//画默认选中的图
                val padding = tmpRectF.width() * 0.05f
                tmpRect.set(0, 0, chooseBitmap.width, chooseBitmap.height)
                canvas.drawBitmap(chooseBitmap, tmpRect, tmpRectF.apply {
                    set(it.x - padding, it.y - padding, it.x + canvasConfig.getCellSize() + padding, it.y + canvasConfig.getCellSize() + padding)
                }, null)
            }
        }

        // Hammer mode outlines the whole grid with the thick stroke and draws the tip text centred
        // 24 dp above the grid top.
        if (hammerMode) { //画锤子模式
            tmpRect.set(canvasConfig.getOffsetX().toInt(), canvasConfig.getGridTop().toInt(), canvasConfig.getRight().toInt(), canvasConfig.getGridBottom().toInt())
            canvas.drawRect(tmpRect, strokePaint)

            //显示字提示
            canvas.drawText("请选择需要拆除的数字", width / 2f, canvasConfig.getGridTop() - dp(24), textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true keeps the view receiving the rest of the gesture even while input is
        // locked.
        if (inputLocked) return true

        val x = event.x
        val y = event.y

        // Hammer branch: down and move only move the highlight, and the up event clears the block
        // under the finger and ends hammer mode.
        if (hammerMode) {
            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE,
                -> {
                    // Touches outside the grid are swallowed without moving the highlight.
                    val column = canvasConfig.columnAt(x)
                    val row = canvasConfig.rowAt(y)
                    if (column < 0 || column >= canvasConfig.getColumns()) return true
                    if (row < 0 || row >= canvasConfig.getRows()) return true

                    val index = canvasConfig.indexOf(column, row)
                    // Only the cell under the finger is marked selected.
                    if (selectedIndex != -1 && selectedIndex == index) return true
                    // The index is computed from geometry, so it is range-checked before indexing
                    // the array.
                    if (index < 0 || index >= gameConfig.blocks.size) return true

                    val blockInfo = gameConfig.blocks[index]
                    // getOrNull(-1) returns null, so the first touch has no earlier highlight to
                    // clear.
                    gameConfig.blocks.getOrNull(selectedIndex)?.selected = false
                    selectedIndex = index
                    blockInfo.selected = true
                }
                // The highlight is dropped before the bounds checks, so it is cleared even when
                // the release lands outside the grid.
                MotionEvent.ACTION_UP -> { //确定选择锤子
                    gameConfig.blocks.getOrNull(selectedIndex)?.selected = false
                    selectedIndex = -1
                    val column = canvasConfig.columnAt(x)
                    val row = canvasConfig.rowAt(y)

                    if (column < 0 || column >= canvasConfig.getColumns()) return true
                    if (row < 0 || row >= canvasConfig.getRows()) return true

                    val index = canvasConfig.indexOf(column, row)
                    if (index < 0 || index >= gameConfig.blocks.size) return true
                    val blockInfo = gameConfig.blocks[index]
                    // 改变状态
                    blockInfo.value = 0

                    listener?.onHammer(blockInfo)
                    // Hammer mode ends only after a hit on a valid cell; a release outside the
                    // grid returns early and leaves it on.
                    hammerMode = false

                    // Only this column is shifted, scanning upward from the hit row. For example,
                    // hitting row 3 with rows 0 to 2 filled moves those three blocks down one cell
                    // and refills row 0.
                    dropColumns(column, column, row)
                }
                else -> return true
            }
            postInvalidateOnAnimation()
            return true
        }

        // Normal mode: down and move extend or shorten the path, and up or cancel resolves it.
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            -> {
                var column = canvasConfig.columnAt(x)
                var row = canvasConfig.rowAt(y)

                if (column < 0 || column >= canvasConfig.getColumns()) return true
                if (row < 0 || row >= canvasConfig.getRows()) return true

                val index = canvasConfig.indexOf(column, row)
                // Staying inside one cell produces many MOVE events; this skips them so trySelect
                // runs once per cell entered.
                if (selectedIndex != -1 && selectedIndex == index) return true
                if (index < 0 || index >= gameConfig.blocks.size) return true

                val blockInfo = gameConfig.blocks[index]
                // On rejection selectedIndex keeps the previous cell, so each MOVE inside a
                // rejected cell asks trySelect again.
                if (!trySelect(blockInfo)) return true
                // 改变状态
                selectedIndex = index
                // On an undo, trySelect has already removed the last block, and this marks the
                // earlier block again; it stays selected.
                blockInfo.selected = true
                listener?.onChoose(blockInfo)

                postInvalidateOnAnimation()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // The count is taken before collectAdjacent adds blocks, so only a path of two or
                // more touched blocks clears anything; a single tap just drops its highlight.
                val selectedCount = selectedBlocks.size
                var endRow = -1
                var startColumn = -1
                var endColumn = -1

                // Zeroes each path block and grows the bounds. For example, a path at (col 1, row
                // 2), (col 2, row 2), (col 2, row 3) gives startColumn 1, endColumn 2 and endRow
                // 3. No top row is kept because dropColumns always scans from endRow up to row 0.
                for (it in selectedBlocks) {
                    it.selected = false
                    if (selectedCount > 1) {
                        val column = it.index % canvasConfig.getColumns()
                        val row = it.index / canvasConfig.getColumns()
                        it.value = 0
                        endRow = if (endRow == -1) row else max(endRow, row)
                        startColumn = if (startColumn == -1) column else min(startColumn, column)
                        endColumn = if (endColumn == -1) column else max(endColumn, column)
                    }
                }

                if (selectedCount > 1) {
                    // Path blocks are zeroed by now but keep their special value, so tool blocks
                    // in the path still expand here, and the blocks found widen the same bounds.
                    val related = collectAdjacent(selectedBlocks)
                    for (it in related) {
                        var column = it.index % canvasConfig.getColumns()
                        var row = it.index / canvasConfig.getColumns()
                        endRow = if (endRow == -1) row else max(endRow, row)
                        startColumn = if (startColumn == -1) column else min(startColumn, column)
                        endColumn = if (endColumn == -1) column else max(endColumn, column)
                    }
                    // With these added, onPop in dropColumns reports the path together with every
                    // block cleared by tools.
                    selectedBlocks.addAll(related)
                }

                if (selectedCount > 1) {
                    // Must run before selectedBlocks.clear(), because dropColumns passes that list
                    // to onPop.
                    dropColumns(startColumn, endColumn, endRow)
                }

                selectedBlocks.clear()
                selectedIndex = -1
                postInvalidateOnAnimation()

            }
        }

        return true
    }

    /**
     * Collapses each column from startColumn to endColumn. Scanning from endRow up to row 0,
     * dropCount counts the zero cells seen so far, and each non-zero block moves down that many
     * rows, keeping its old y as the animation start. For example, a column reading 5, 0, 7, 0
     * from row 0 to row 3 with endRow 3 moves 7 to row 3 with offset 1 and 5 to row 2 with offset
     * 2, then rows 0 and 1 get new blocks. Rows below endRow are untouched.
     */
    private fun dropColumns(startColumn: Int, endColumn: Int, endRow: Int) {
        val drops = mutableListOf<BlockInfo>()
        for (col in startColumn..endColumn) {
            var dropCount = 0
            for (row in endRow downTo 0) {
                val index = canvasConfig.indexOf(col, row)
                val blockInfo = gameConfig.blocks[index]
                if (blockInfo.value > 0) {
                    blockInfo.beginAnimation(dropCount)
                    drops.add(blockInfo)
                    // index is updated before the write so it matches the new slot; the vacated
                    // slot is later overwritten by a block from above or by a refill.
                    blockInfo.index += dropCount * canvasConfig.getColumns()
                    gameConfig.blocks[blockInfo.index] = blockInfo
                } else {
                    // Zero cells are added to drops as well; animateBlocks skips them by value.
                    dropCount++
                    drops.add(blockInfo)
                }
            }

            // Refills the top dropCount rows. Each new block starts dropCount cells above its slot
            // and falls by the same amount, so with dropCount 2 the block for row 0 starts two
            // cells above the grid top.
            for (row in 0 until dropCount) {
                val index = canvasConfig.indexOf(col, row)
                val blockInfo = gameConfig.initBlock(index)
                blockInfo.y -= canvasConfig.getCellSize() * dropCount
                blockInfo.beginAnimation(dropCount)
                gameConfig.blocks[index] = blockInfo
                drops.add(blockInfo)
            }
        }
        // The listener is called before the animation starts, when every block already holds its
        // new slot.
        listener?.onPop(selectedBlocks)
        animateBlocks(drops)
    }

    /**
     * Expands tool blocks: TOOL_1 clears the four orthogonal neighbours and TOOL_2 the eight
     * surrounding cells. Each non-zero neighbour is set to 0 before recursing, so a tool reached
     * twice is skipped and chains of tools end. A neighbour that is itself a tool adds its own
     * area. Path blocks are already 0, so they never appear in the result, and no block is
     * returned twice.
     */
    private fun collectAdjacent(selectBlocks: List<BlockInfo>): List<BlockInfo> {
        val related = mutableListOf<BlockInfo>()
        for (block in selectBlocks) {
            val column = block.index % canvasConfig.getColumns()
            val row = block.index / canvasConfig.getColumns()

            if (block.special == BlockInfo.TOOL_1) { // 上下左右相邻
                for (col in column - 1..column + 1) {
                    // col == column skips the centre, leaving the left and right cells; the bounds
                    // checks stop at the grid edge instead of wrapping into the next row.
                    if (col == column || col < 0 || col >= canvasConfig.getColumns()) continue
                    val index = canvasConfig.indexOf(col, row)
                    if (index == block.index) continue
                    val blockInfo = gameConfig.blocks[index]
                    if (blockInfo.value != BlockInfo.TYPE_BASE) {
                        blockInfo.value = BlockInfo.TYPE_BASE
                        if (blockInfo.special != BlockInfo.TOOL_BASE) {
                            related.addAll(collectAdjacent(listOf(blockInfo)))
                        }
                        related.add(blockInfo)
                    }
                }

                for (r in row - 1..row + 1) {
                    if (r == row || r < 0 || r >= canvasConfig.getRows()) continue
                    val index = canvasConfig.indexOf(column, r)
                    if (index == block.index) continue
                    val blockInfo = gameConfig.blocks[index]
                    if (blockInfo.value != BlockInfo.TYPE_BASE) {
                        blockInfo.value = BlockInfo.TYPE_BASE
                        if (blockInfo.special != BlockInfo.TOOL_BASE) {
                            related.addAll(collectAdjacent(listOf(blockInfo)))
                        }
                        related.add(blockInfo)
                    }
                }
            } else if (block.special == BlockInfo.TOOL_2) { // 3x3
                for (col in column - 1..column + 1) {
                    for (r in row - 1..row + 1) {
                        // Edge cells clip the 3x3 area, so a TOOL_2 in a corner reaches only three
                        // neighbours.
                        if (col < 0 || col >= canvasConfig.getColumns() || r < 0 || r >= canvasConfig.getRows()) continue
                        val index = canvasConfig.indexOf(col, r)
                        if (index == block.index) continue
                        val blockInfo = gameConfig.blocks[index]
                        if (blockInfo.value != BlockInfo.TYPE_BASE) {
                            blockInfo.value = BlockInfo.TYPE_BASE
                            if (blockInfo.special != BlockInfo.TOOL_BASE) {
                                related.addAll(collectAdjacent(listOf(blockInfo)))
                            }
                            related.add(blockInfo)
                        }
                    }
                }
            }
        }
        return related
    }

    /**
     * Rules for extending the drag path. The first block must be non-zero. Touching the
     * second-to-last block undoes the last one. A new block must not be in the path yet, be at
     * index ±1 (in the same row) or ±columns from the last, and be 0, equal to the last value, or
     * sum with it to 10 (e.g. 3 then 7).
     */
    private fun trySelect(blockInfo: BlockInfo): Boolean {
        if (selectedBlocks.isEmpty()) {
            if (blockInfo.value == 0) return false
            selectedBlocks.add(blockInfo)
            return true
        } else {
            // The undo check runs before the contains check, because the earlier block is already
            // in the path and would otherwise be rejected.
            val last = selectedBlocks.last()
            val preLast = if (selectedBlocks.size > 1) {
                selectedBlocks[selectedBlocks.size - 2]
            } else {
                null
            }

            preLast?.let {
                if (blockInfo.index == preLast.index) { // 取消上一个
                    last.selected = false
                    selectedBlocks.removeAt(selectedBlocks.size - 1)
                    return true
                }
            }

            // Uses reference equality, since BlockInfo does not override equals; the path cannot
            // revisit a block.
            if (selectedBlocks.contains(blockInfo)) return false

            // 周围的操作
            val neighbours = arrayOf(last.index - 1, last.index + 1, last.index - canvasConfig.getColumns(), last.index + canvasConfig.getColumns())
            // The same-row or same-column test rejects index ±1 across a row edge. With 5 columns,
            // index 4 (row 0, col 4) and index 5 (row 1, col 0) differ by 1 but share neither row
            // nor column, so they are not neighbours.
            if (neighbours.contains(blockInfo.index) && (canvasConfig.rowOf(blockInfo.index) == canvasConfig.rowOf(last.index) || canvasConfig.columnOf(blockInfo.index) == canvasConfig.columnOf(last.index))) {
                val blockValue = blockInfo.value
                if (blockValue == BlockInfo.TYPE_BASE
                    || blockValue == last.value
                    || blockValue + last.value == 10
                ) {
                    selectedBlocks.add(blockInfo)
                    return true
                }
                return false
            } else {
                return false
            }
        }
    }

    /**
     * Moves every listed block from animStartY down animOffset cells over 180 ms after a 180 ms
     * delay, with a bounce at the end. The list is first ordered by descending index, and blocks
     * whose value is 0 or less are not moved.
     */
    private fun animateBlocks(blocks: MutableList<BlockInfo>) {
        if (blocks.size > 1) {
            blocks.sortWith(Comparator { o1, o2 -> o2.index.compareTo(o1.index) })
        }

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 180
        animator.startDelay = 180
        animator.interpolator = BounceInterpolator()

        animator.addUpdateListener {
            val value = it.animatedFraction
            for (block in blocks) {
                if (block.value <= BlockInfo.TYPE_BASE) continue

                // Worked example: with a 100 px cell, animStartY 200 and offset 2, targetY is 400,
                // and at fraction 0.5 y is 300. animatedFraction already passes through
                // BounceInterpolator, so y briefly moves back up near the end.
                val targetY = block.animStartY + block.animOffset * canvasConfig.getCellSize()
                block.y = (targetY - block.animStartY) * value + block.animStartY
            }
            postInvalidateOnAnimation()
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Snaps each block to its exact target and calls beginAnimation(0), so animStartY
                // equals the resting y and a later drop starts from there.
                for (block in blocks) {
                    if (block.value <= BlockInfo.TYPE_BASE) continue
                    block.y = block.animStartY + block.animOffset * canvasConfig.getCellSize()
                    block.beginAnimation(0)
                }
                postInvalidateOnAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     *
     * @property columns Int
     * @property rows Int
     * @property blocks Array<BlockInfo>
     */
    inner class GameConfig(val columns: Int, val rows: Int, val difficulty: Int) {
        val blocks: Array<BlockInfo>

        init {
            val fixedBlockCount = columns * rows
            blocks = Array(fixedBlockCount) { BlockInfo() }
            for (i in blocks.indices) {
                initBlock(i, blocks[i])
            }

        }

        /**
         * dropColumns also calls this for refill blocks; with the default argument it returns a
         * new BlockInfo instead of resetting an existing one.
         */
        fun initBlock(index: Int, datum: BlockInfo = BlockInfo()): BlockInfo {
            val column = index % columns
            val row = index / columns
            val gridRect = canvasConfig.getCellRect(column, row)
            datum.apply {
                this.index = index
                // Math.random() * columns lies in [0, columns), so values run from 1 to columns;
                // with 5 columns, 1 to 5.
                value = (Math.random() * columns).toInt() + 1
                this.x = gridRect.left
                this.y = gridRect.top
                beginAnimation(0)
                // One draw picks the tool: below 0.01 gives TOOL_2 (about 1 in 100), 0.01 up to
                // 0.05 gives TOOL_1 (about 4 in 100), and anything higher gives no tool.
                val random = Math.random()
                if (random < 0.01f) {
                    special = BlockInfo.TOOL_2
                } else if (random < 0.05f) {
                    special = BlockInfo.TOOL_1
                } else {
                    special = BlockInfo.TOOL_BASE
                }
            }
            return datum
        }
    }

    /**
     * Holds grid geometry derived once per level by configure; each setter changes one field
     * without recomputing the others.
     */
    inner class CanvasConfig {
        private var columns: Int = 0
        private var rows: Int = 0
        private var offsetX: Float = 0f
        private var offsetY: Float = 0f
        private var gridTop: Float = 0f
        private var gridWidth: Float = 0f
        private var gridHeight: Float = 0f
        private var cellSize: Float = 0f
        private var margin: Float = 0f

        /**
         * Worked example: width 1000, height 1600, 5 columns and 6 rows give offsetX 50, cellSize
         * 180, gridWidth 900, gridHeight 1080 and gridTop (1600 − 1080) × 0.6 = 312. The spare
         * height is split 60/40 above and below the grid, and the stroke width is 20% of a cell,
         * 36 here.
         */
        fun configure(width: Float, height: Float, columns: Int, rows: Int) {
            this.columns = columns
            this.rows = rows
            this.offsetX = width * 0.05f
            this.offsetY = width * 0.05f
            this.cellSize = (width - offsetX * 2) / columns
            this.gridWidth = cellSize * columns
            this.gridHeight = cellSize * rows
            this.gridTop = (height - gridHeight) * 0.6f
            strokePaint.strokeWidth = cellSize * 0.2f
            textPaint.textSize = context.resources.getDimension(com.app.game.R.dimen.game_tip_text_size)
        }

        /**
         * Returns a new RectF on each call; initBlock reads its left and top.
         */
        fun getCellRect(column: Int, row: Int): RectF {
            val left = getColLeft(column)
            val top = getRowTop(row)
            return RectF().apply {
                set(left, top, left + cellSize, top + cellSize)
            }
        }

        /**
         * Inverse of getColLeft and getRowTop: with offsetX 50 and cellSize 180, x 420 gives (420
         * − 50) / 180 ≈ 2.06, truncated to column 2.
         */
        fun columnAt(x: Float) = ((x - offsetX) / cellSize).toInt()
        fun rowAt(y: Float) = ((y - gridTop) / cellSize).toInt()

        /**
         * Row-major: index = row × columns + column, the same layout as GameConfig.blocks;
         * columnOf and rowOf reverse it.
         */
        fun indexOf(column: Int, row: Int) = row * columns + column
        fun columnOf(index: Int) = index % columns
        fun rowOf(index: Int) = index / columns

        fun getLeft(): Float = offsetX
        fun getTop(): Float = gridTop
        /**
         * Right and bottom edges of the grid, used with offsetX and gridTop for the hammer-mode
         * outline.
         */
        fun getRight(): Float = offsetX + columns * cellSize
        fun getGridBottom(): Float = gridTop + rows * cellSize

        fun getRowTop(row: Int = 0) = row * cellSize + gridTop
        fun getRowBottom(row: Int = 0) = getRowTop(row) + cellSize
        fun getColLeft(col: Int = 0) = col * cellSize + offsetX
        fun getColRight(col: Int = 0) = getColLeft(col) + cellSize

        fun getColumns(): Int = columns
        fun getRows(): Int = rows
        fun getOffsetX(): Float = offsetX
        fun getOffsetY(): Float = offsetY
        fun getGridTop(): Float = gridTop
        fun getGridWidth(): Float = gridWidth
        fun getGridHeight(): Float = gridHeight
        fun getCellSize(): Float = cellSize
        fun getMargin(): Float = margin

        fun setColumns(columns: Int) {
            this.columns = columns
        }

        fun setRows(rows: Int) {
            this.rows = rows
        }

        fun setOffsetX(offsetX: Float) {
            this.offsetX = offsetX
        }

        fun setOffsetY(offsetY: Float) {
            this.offsetY = offsetY
        }

        fun setGridTop(gridTop: Float) {
            this.gridTop = gridTop
        }

        fun setGridWidth(gridWidth: Float) {
            this.gridWidth = gridWidth
        }

        fun setGridHeight(gridHeight: Float) {
            this.gridHeight = gridHeight
        }

        fun setCellSize(cellSize: Float) {
            this.cellSize = cellSize
        }

        fun setMargin(margin: Float) {
            this.margin = margin
        }
    }

    /**
     * Keeps one image per number, drawn in white with a font loaded from assets when the cache is
     * created.
     */
    inner class BitmapCache {
        private val paint: Paint
        private val bitmaps: MutableMap<Int, Bitmap> = mutableMapOf()

        init {
            paint = Paint().apply {
                isAntiAlias = true
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
                val typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
                setTypeface(typeface)
            }
        }

        fun getPaint(): Paint = paint
        fun getBitmap(number: Int): Bitmap {
            // A missing or recycled entry is rebuilt and stored, so callers receive a bitmap that
            // is not recycled.
            var bitmap = if (bitmaps.containsKey(number)) bitmaps[number] else null
            if (bitmap == null || bitmap.isRecycled) {
                bitmap = createNumberBitmap(number)
                bitmaps[number] = bitmap
            }
            return bitmap
        }

        fun getBitmaps(): Map<Int, Bitmap> = bitmaps
        private fun createNumberBitmap(number: Int): Bitmap {
            // The size is the cell size at creation time. createBitmap requires positive sizes and
            // cellSize is 0 before configure, so this must only run after startLevel.
            val size = canvasConfig.getCellSize().toInt()
            val textSize = size * 0.6f
            paint.textSize = textSize
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 获取文本的边界
            val metrics = paint.getFontMetrics()
            // centerY = size/2 − (top + bottom)/2 places the middle of the font's top-to-bottom
            // box at the bitmap centre. For example, size 180 with top −100 and bottom 25 gives 90
            // + 50 − 12.5 = 127.5 as the baseline.
            val top = metrics.top
            val bottom = metrics.bottom

            // 计算要居中的Y位置
            val centerY = size / 2f - top / 2f - bottom / 2f

            // 绘制文本
            canvas.drawText("$number", size / 2f, centerY, paint)
            return bitmap
        }
    }

    /**
     * One cell's state. x and y are its drawn position, which differs from its slot while it
     * falls. index is its slot in GameConfig.blocks, value 0 means cleared, and special holds a
     * TOOL_ constant.
     */
    class BlockInfo {
        var x: Float = 0f
        var y: Float = 0f
        var state: Int = 0
        var value: Int = 0
        var special: Int = 0
        var selected: Boolean = false
        var animStartY: Float = 0f
        /**
         * Number of cells to fall in the current animation; only beginAnimation sets it.
         */
        var animOffset: Int = 0
            private set
        var index: Int = 0

        val isEmpty: Boolean
            get() = state == TYPE_BASE

        /**
         * Takes the current y as the start point, so y must already be at the starting position
         * when this is called, as dropColumns and initBlock ensure.
         */
        fun beginAnimation(offset: Int) {
            animStartY = y
            animOffset = offset
        }

        companion object {
            const val TYPE_BASE = 0

            const val TOOL_BASE = 0
            const val TOOL_1 = 1 // 上下左右
            const val TOOL_2 = 2 // 3x3
        }
    }
}
