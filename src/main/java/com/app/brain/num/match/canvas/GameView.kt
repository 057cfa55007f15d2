/*
 * Runs a number-matching board as a custom Android view. Cells sit in one list in reading order
 * across a fixed column count, and each cell's stored index equals its list position. Taps come in
 * through the gesture helper's listener, which selects cells and accepts a pair when the numbers
 * are equal or add to ten and no live cell lies between them. An accepted pair is scored, full
 * rows of matched cells are removed, and the board is checked for remaining moves. startGame and
 * restartLevel fill a new board through initBoard, while loadGame restores a stored one; each then
 * lays out the scroll area, animates and re-enables touch. saveArchiveAsync writes a snapshot of
 * the archive, which owns the mutated cell list, on a background executor.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import anim.AnimGroup
import anim.AnimItem
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.info.GameInfo
import com.app.config.AppConfig
import com.selvinor.cas.CasGroupAnimator
import io.paperdb.Book
import misc.GestureCanvasUtil
import misc.SimpleGestureListener
import app.misc.ThemeColors
import util.AdLogger
import util.ClickThrottle
import util.AppExecutor
import java.util.Collections
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * GameInfo state codes used throughout: 0 is live and unselected, 1 is live and selected, 2 is
 * matched (drawn with shadowPaint and no longer blocking a path), and 3 is marked for removal by
 * clearFullRows. Every search computes row and column as index / board.columnCount and index %
 * board.columnCount, so the index must match list position.
 */
class GameView : View {
    /** 游戏配置 */
    val config: GameArchiveInfo get() = archive
    /** 游戏存档存储 */
    private val paperConfig: Book by lazy { return@lazy GameConfigBook() }
    /** 目标分数存储 */
    private val paperConfigTargetScore: Book by lazy { return@lazy TargetScoreBook() }
    /** 点选的号码 */
    private var active: GameInfo? = null
    /** 要配对的号码 */
    private var partner: GameInfo? = null
    /** 棋盘边框线条颜色 */
    private var cellBorderColor = Color.parseColor("#596674")
    /** 网格背景线条颜色 */
    private var gridLineColor = Color.parseColor("#e1e7ee")
    /** 文字颜色 */
    private var glyphColor = Color.BLACK
    /** 已消除数字的颜色 */
    private var glyphShadowColor = Color.parseColor("#22000000")
    /** 选中后的填充颜色 */
    private var cellHoverColor = context.resources.getColor(R.color.t)
    /** 出现动画的填充颜色 */
    private var cellSnapColor = context.resources.getColor(R.color.v)
    /** 高亮颜色 */
    private var tipColor = context.resources.getColor(R.color.x)

    /** 当前游戏配置 */
    private var archive: GameArchiveInfo = GameArchiveInfo()
    /** 游戏配置名 */
    private var archiveName: String = "main_thread"
    /** 游戏元素列表 */
    private var gameInfos: MutableList<GameInfo> = archive.getGameInfoList()
    /** 游戏是否失败 */
    private var failed = false
    /** 最后一次存档时间 */
    private var lastSaveTime = 0L
    /** 是否是新手教程模式 */
    private var tutorialMode: Boolean = false
    /** 游戏事件监听 */
    private var listener: OnGameViewListener? = null
    /** 主线程 Handler */
    private val handler = Handler(Looper.getMainLooper())
    /** 教程可以选择的元素 */
    private var tutorialChooseIndex = mutableListOf<Int>()

    /** 国家排名能量图标 */
    private val energyIcon: Bitmap? by lazy { return@lazy TileBitmapLoader(this).invoke() }
    /**
     * Paint for the energy icon; drawNumbers switches its alpha per cell between full and faded.
     */
    private val bitmapPaint = Paint()
    /** 基本等级 */
    private val baseLevel: Int by lazy {
        // Lowest level at which generateLevelBoard and addNewNumbers may flag a new cell as
        // energy.
        return@lazy RankLevelSetting()
    }
    /** 基本权重 */
    private val baseWeight: Int by lazy {
        // Multiplied by the level to give the per-level energy cap, which is then limited to at
        // most 3.
        return@lazy RankWeightSetting()
    }
    /** 基本随机数 */
    private val baseRandom: Float by lazy {
        // A new cell becomes energy only when Math.random() is at or below this value and the
        // other energy conditions hold.
        return@lazy RandomRankChance()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnGameViewListener(listener: OnGameViewListener) {
        this.listener = listener
    }

    /**
     * Tap gate. onSingleTap clears it at once, so a second tap is ignored while one is being
     * handled. Every exit path sets it back, either directly or after its animation ends.
     * initBoard, loadGame and addNewNumbers also enable it only after their animations finish.
     */
    private var canTouch = false

    /**
     * Cleared while addNewNumbers is running its two animations, so another append is refused
     * until the first chain ends.
     */
    private var shufflable = true

    /**
     * Energy cells created in the current level. It is reset only by generateLevelBoard and
     * loadSampleLevel, so cells appended by addNewNumbers share the same cap.
     */
    private var energyCount = 0

    fun setCanTouch(b: Boolean) {
        canTouch = b
    }

    /**
     * Created on first use. Board.layoutCells configures it and registers GestureListener,
     * layoutBoard updates its rectangles, and loadGame resets it.
     */
    private val gestureCanvasUtil: GestureCanvasUtil by lazy { return@lazy ViewFactory(this).invoke() }

    /**
     * Built during field initialisation while tutorialMode is still false, so it starts at 9
     * columns and 12 rows; setTutorialMode calls reset to switch.
     */
    private val board = Board()

    /**
     * Receives taps and drag translations from gestureCanvasUtil, and turns a tap into a cell
     * selection, a match, a blocked-path shake or a new selection.
     */
    inner class GestureListener : SimpleGestureListener() {
        override fun onSingleTap(x: Float, y: Float) {
            if (!canTouch) {
                return
            }
            // From here on, each return must restore canTouch or the board stops accepting taps.
            canTouch = false
            // View coordinates to cell coordinates. Example: originX 40, dragX 0, cellSize 100,
            // paddingTop 0 and offsetY -200. A tap at (295, 150) gives ox 255, so column 2, and oy
            // 350, so row 3. With 9 columns the index is 3 * 9 + 2 = 29.
            val oy = y - board.offsetY - paddingTop
            val cellY = oy / board.cellSize
            val ox = x - board.dragX - board.originX
            val cellX = ox / board.cellSize
            // No upper row bound is checked here; a tap below the last cell produces an index at
            // or past the list size and falls into the final else.
            if (cellX < 0 || cellX >= board.columnCount || cellY < 0) {
                canTouch = true
                return
            }
            val index = cellY.toInt() * board.columnCount + cellX.toInt()
            // While a tutorial restriction list is set, taps on any other index are dropped.
            if (tutorialChooseIndex.isNotEmpty() && !tutorialChooseIndex.contains(index)) {
                // 新手教程时,只能选择指定元素
                canTouch = true
                return
            }
            if (index < gameInfos.size) {
                val info = gameInfos[index]
                // Matched (2) and pending-removal (3) cells cannot be picked.
                if (info.getState() == 2 || info.getState() == 3) { // 选中的是已消除的元素
                    canTouch = true
                    return
                }
                // First pick: the cell becomes active and its selection state is toggled.
                if (active == null) { // 还没选择任何元素
                    active = info
                    if (info.getState() == 1) { // 再次选中的是已选中的元素
                        info.setState(0)
                    } else { // 选中的是未选中的元素
                        info.setState(1)
                    }
                    canTouch = true
                    listener?.onCellPicked()
                } else { // 已经选择了一个元素
                    // With 2 and 3 filtered out above, a non-zero state here is 1. Tapping a
                    // selected cell, including the active one, deselects it and clears active
                    // without starting a match.
                    if (info.getState() != 0) {
                        if (info.getState() == 1) { // 再次选中的是已选中的元素
                            info.setState(0)
                            active = null
                            ViewCompat.postInvalidateOnAnimation(this@GameView)
                        }
                        canTouch = true
                        return
                    }
                    // A pair must be two different cells whose numbers are equal or sum to 10.
                    // findLinkPath then returns the live cells standing between them.
                    if (isValidPair(active!!, info)) { // 数字可以配对
                        val path = findLinkPath(active!!, info)
                        // An empty blocker list means the straight line or reading-order run
                        // between the two cells holds no live cell.
                        if (path.isEmpty()) {
                            // 中间没有阻挡，可以消除
                            partner = info
                            // Both cells are shown as selected until the callback turns them into
                            // matched cells.
                            active?.setState(1)
                            partner?.setState(1)
                            // shakeCells with an empty list invokes the callback synchronously, so
                            // scoring, row clearing and saving all finish before onSingleTap
                            // returns.
                            shakeCells(path) {
                                val first = active!!
                                // 计算匹配分数
                                val score = calcMatchScore(first.getIndex(), info.getIndex())
                                val point = calcMidPoint(first.getIndex(), info.getIndex())
                                archive.setScore(archive.getScore() + score)
                                listener?.onBonus(score, point.x, point.y)
                                // Each matched energy cell adds one energy to the player's team.
                                val energy = listOf(first, info).count { it.isEnergy() }
                                // The number of energy cells in the pair is reported through
                                // RankTeamApi.submit with an empty callback.
                                if (energy > 0) RankTeamApi.submit(energy) {}
                                // Both cells must be in state 2 before clearFullRows, because
                                // getRowCells only treats a row as full when every cell in it is
                                // 2.
                                first.setState(2)
                                info.setState(2)
                                active = null
                                partner = null
                                // Any shown hint is dropped; it may refer to one of these cells or
                                // to indices that row removal is about to shift.
                                archive.setTipArray(null)
                                // clearFullRows is what re-enables canTouch on this path, in both
                                // of its branches.
                                clearFullRows(first, info)
                                checkGameOver()
                                ViewCompat.postInvalidateOnAnimation(this@GameView)
                                saveArchive()
                            }
                            // The callback has already invalidated and saved, so the shared
                            // invalidate and save below are skipped.
                            return
                        }
                        // 中间有阻挡，不能消除，抖动提示
                        listener?.onError()
                        info.setState(1)
                        partner = info
                        // After the shake only the second cell is reset; the first stays active
                        // and selected, so the next tap pairs against it again.
                        shakeCells(path) {
                            partner?.setState(0)
                            partner = null
                            canTouch = true
                            ViewCompat.postInvalidateOnAnimation(this@GameView)
                        }
                        return
                    }
                    // The numbers do not pair, so the new cell replaces the active one as the
                    // selection.
                    listener?.onCellPicked()
                    active?.setState(0)
                    partner = null
                    active = info
                    info.setState(1)
                    canTouch = true
                }
                // The selection changed; redraw and save, subject to the three-second throttle.
                ViewCompat.postInvalidateOnAnimation(this@GameView)
                saveArchive()
            } else {
                canTouch = true
            }
        }

        // The scale argument is ignored. Horizontal translation goes to dragX, which tap mapping
        // subtracts. Vertical translation goes to offsetY, which drawing and tap mapping both add.
        override fun onTransform(translateX: Float, translateY: Float, scale: Float) {
            board.dragX = translateX
            board.offsetY = translateY
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
    }

    /**
     * 消除已全部匹配的行
     *
     * @return 消除的行数
     */
    private fun clearFullRows(first: GameInfo, second: GameInfo): Int {
        // Collects the cells of each fully matched row touched by the pair. Example with 9
        // columns: if the pair lies in rows 1 and 4 and only row 4 is entirely state 2, removed
        // holds those 9 cells and count is 1.
        val removed = ArrayList<GameInfo>()
        val firstRow = getRowCells(first)
        var count: Int
        if (firstRow.isNotEmpty()) {
            removed.addAll(firstRow)
            count = 1
        } else {
            count = 0
        }
        // The second row is only examined when it differs from the first, so one row is never
        // collected twice.
        if (first.getIndex() / board.columnCount != second.getIndex() / board.columnCount) {
            val secondRow = getRowCells(second)
            if (secondRow.isNotEmpty()) {
                removed.addAll(secondRow)
                count++
            }
        }
        if (removed.isNotEmpty()) {
            // markRemoved runs its callback synchronously, so the removal below happens within
            // this call.
            markRemoved(removed) {
                // gameInfos is normally the archive's own list, so removing state-3 cells also
                // changes what the next save writes. The cells after a removed row move up one
                // row.
                gameInfos.removeAll { it.getState() == 3 }
                // onBoardCleared rewrites the indices to the new positions and, when the list is
                // empty, awards the level bonus.
                onBoardCleared()
                ViewCompat.postInvalidateOnAnimation(this@GameView)
                canTouch = true
            }
        } else {
            // No full row, so touch is re-enabled right away.
            canTouch = true
        }
        return count
    }

    /**
     * 将元素标记为待移除
     */
    fun markRemoved(list: List<GameInfo>, callback: () -> Unit) {
        // Only sets state 3 and calls back at once; the caller removes those cells from the list.
        for (info in list) {
            info.setState(3)
        }
        callback.invoke()
    }

    /**
     * Starts a fresh archive under the given name. gameInfos keeps pointing at the old list until
     * initBoard rebinds it to the new archive.
     */
    fun startGame(name: String) {
        // 设置游戏名称
        archiveName = name
        failed = false
        active = null
        partner = null
        // 创建新的游戏配置
        archive = GameArchiveInfo()
        archive.setName(name)
        // 如果不是主线程，设置目标得分
        if (name != "main_thread" && !tutorialMode) {
            // Yields one of 400, 450, 500, 550 or 600, as 0 to 4 steps of 50 above 400.
            val localTarget = (Math.random() * 5).toInt() * 50 + 400
            // 从存储中读取目标得分，如果不存在则使用生成的随机值
            val targetScore = paperConfigTargetScore.read(name, localTarget) ?: localTarget
            archive.setTargetScore(targetScore)
            paperConfigTargetScore.write(name, targetScore)
        }
        // 设置游戏板的偏移量
        board.offsetY = 0f
        // 初始化游戏板
        initBoard()
    }

    /**
     * 将剩余的数字追加到末尾
     *
     * @return 是否追加成功
     */
    fun addNewNumbers(): Boolean {
        // Refused while a previous append is animating or when no appends remain in the archive.
        if (!shufflable || archive.getAddNumber() <= 0) {
            return false
        }
        archive.setAddNumber(archive.getAddNumber() - 1)
        // Both flags are restored only in the callback of the second animation.
        shufflable = false
        canTouch = false
        // 获取当前元素个数
        val preCount = gameInfos.size
        // 需要追加的元素
        val liveCells = mutableListOf<GameInfo>()
        // Selected (1) and unselected (0) cells are duplicated; matched cells are not.
        for (candidate in gameInfos) {
            if (candidate.getState() == 1 || candidate.getState() == 0) {
                liveCells.add(candidate)
            }
        }
        // Grows the scroll area before the animation when the new total reaches the current row
        // count. Example: 60 cells plus 50 live ones gives 110 / 9 = 12, which reaches rowCount 12
        // and triggers layoutBoard(110).
        val newRows = (gameInfos.size + liveCells.size) / board.columnCount
        if (newRows >= board.rowCount) {
            layoutBoard(gameInfos.size + liveCells.size)
        }
        // 获取是否在正常的国家排名活动时
        val canAddBonus = RankTeamApi.isCountryRankChooseTeam()
        // 可产生的排名元素个数
        val chooseCount = min(3, archive.getLevel() * baseWeight)
        // The first animation replays over the existing cells; the new cells are appended only
        // when it ends.
        playCasAnimation(gameInfos) {
            for (info in liveCells) {
                // Each copy keeps the source number and takes the next list position as its index,
                // so order follows the original live cells.
                val newInfo = GameInfo()
                newInfo.setNum(info.getNum())
                newInfo.setIndex(gameInfos.size)
                newInfo.setState(0)
                // Same energy rule as generateLevelBoard; energyCount carries over from the
                // level's initial board.
                if (canAddBonus && energyCount < chooseCount && archive.getLevel() >= baseLevel
                    && Math.random() <= baseRandom) {
                    newInfo.setEnergy(true)
                    energyCount++
                }
                gameInfos.add(newInfo)
            }
            // subList is a view over the appended tail, so only the new cells animate.
            playCasAnimation(gameInfos.subList(preCount, gameInfos.size)) {
                shufflable = true
                canTouch = true
                ViewCompat.postInvalidateOnAnimation(this@GameView)
                // The forced save and checkGameOver run after addNumber was decremented. When this
                // was the last append and no pair exists, checkGameOver marks the game failed.
                saveArchive(true)
                checkGameOver()
            }
        }
        return true
    }

    /**
     * 重启等级
     */
    fun restartLevel() {
        // In tutorial mode only the listener is told; the board is left as it is.
        if (tutorialMode) {
            listener?.onLevelStart(archive.getLevel())
            return
        }
        // 重置选中的元素
        active = null
        partner = null
        // Each new level starts with 4 appends. The archive's cell list is cleared next, and
        // initBoard regenerates it.
        archive.setAddNumber(4)
        // 清空所有元素信息
        archive.getGameInfoList().clear()
        // 调用监听器的 onLevelStart 方法，传递当前等级
        listener?.onLevelStart(archive.getLevel())
        // 初始化游戏板
        initBoard()
    }

    /**
     * Chooses light or dark colors, copies them into the shared paints, and redraws.
     * Board.layoutCells copies the same fields into the paints again on each layout.
     */
    fun applyTheme() {
        if (ThemeColors.isDark) {
            gridLineColor = Color.parseColor("#33e1e7ee")
            cellBorderColor = Color.parseColor("#aa596674")
            glyphColor = Color.parseColor("#c0c0c0")
            glyphShadowColor = ThemeColors.darkShadowColor()
            cellHoverColor = context.resources.getColor(R.color.u)
            cellSnapColor = context.resources.getColor(R.color.w)
            tipColor = context.resources.getColor(R.color.y)
        } else {
            gridLineColor = Color.parseColor("#e1e7ee")
            glyphColor = ThemeColors.lightTextColor()
            glyphShadowColor = Color.parseColor("#22000000")
            cellHoverColor = context.resources.getColor(R.color.t)
            cellSnapColor = context.resources.getColor(R.color.v)
            tipColor = context.resources.getColor(R.color.x)

            cellBorderColor = Color.parseColor("#596674")
        }
        cellHoverPaint.color = cellHoverColor
        cellSnapPaint.color = cellSnapColor
        gridPaint.color = cellBorderColor
        linePaint.color = gridLineColor
        textPaint.color = glyphColor
        shadowPaint.color = glyphShadowColor
        // postInvalidate, unlike the ViewCompat calls elsewhere, can be used from any thread.
        postInvalidate()
    }

    /**
     * 生成随机打乱的游戏元素
     */
    fun generateRandomBoard() {
        // Target cell count is three rows: 27 with 9 columns, 15 with 5.
        val total = board.columnCount * 3
        val numbers = mutableListOf<Int>()
        // Each of the 18 slots keeps the value i % 9 + 1 with 70% probability, so each number 1 to
        // 9 appears at most twice from this step.
        for (i in 0 until 18) {
            if (Math.random() < 0.7f) {
                numbers.add(i % 9 + 1)
            }
        }
        // When more numbers were kept than total, the range is empty and nothing is added.
        val remaining = total - numbers.size
        for (i in 0 until remaining) {
            numbers.add((Math.random() * 9).toInt() + 1)
        }
        // Shuffled before indexing, so indices follow the shuffled order.
        Collections.shuffle(numbers)
        // Cells are appended without clearing, and index i equals the list position only when
        // gameInfos starts empty.
        for (i in 0 until numbers.size) {
            val info = GameInfo()
            info.setNum(numbers[i])
            info.setIndex(i)
            info.setState(0)
            gameInfos.add(info)
        }
    }

    /**
     * 生成随机的游戏元素
     * 为游戏板生成随机的游戏元素
     */
    fun generateLevelBoard() {
        // 重置能量计数
        energyCount = 0
        // 获取当前是否为排名活动
        val canAddBonus = RankTeamApi.isCountryRankChooseTeam()
        // 可产生的排名元素个数
        val chooseCount = min(3, archive.getLevel() * baseWeight)
        AppConfig.getFloat("min_random_weight", 0.01f)
        // 生成游戏元素
        for (i in 0 until 27) {
            // The first cell has no earlier neighbours, so its number is uniformly random from 1
            // to 9.
            if (i == 0) {
                // 生成一个1到9之间的随机数
                val num = (Math.random() * 9).toInt() + 1
                // 创建游戏信息对象
                val info = GameInfo()
                info.setNum(num)
                // 设置游戏信息的索引和状态
                info.setIndex(i)
                info.setState(0)
                // 将游戏信息添加到游戏板
                gameInfos.add(info)
            } else {
                // 生成可配对数字的概率
                val matchChance = max(0.2f - archive.getLevel() * 0.05f, 0f)
                // 根据概率选择可配对或不可配对的候选数字
                val candidates = if (Math.random() <= matchChance) pickCandidateNumbers(i, true) else pickCandidateNumbers(i, false)
                // candidates is never empty, because pickCandidateNumbers falls back to one random
                // number. The chance of drawing from matching numbers is 0.15 at level 1, 0.10 at
                // level 2, 0.05 at level 3 and 0 from level 4 on.
                val num = candidates.random()
                // 创建游戏信息对象
                val info = GameInfo()
                info.setNum(num)
                // 设置游戏信息的索引和状态
                info.setIndex(i)
                info.setState(0)
                // 排名活动中且满足条件时，设置为能量元素
                if (canAddBonus && energyCount < chooseCount && archive.getLevel() >= baseLevel
                    && Math.random() <= baseRandom) {
                    // Only indices 1 to 26 can become energy cells, never the first one.
                    info.setEnergy(true)
                    energyCount++
                }
                // 将游戏信息添加到游戏板
                gameInfos.add(info)
            }
        }
    }

    /**
     * 加载预设的游戏板
     * 用于教程模式
     */
    fun loadPresetBoard() {
        // Fifteen preset numbers fill the tutorial's 5 by 3 grid, and indices follow array order.
        for (i in sampleNumbers.indices) { // 遍历预设数字数组
            val gameInfo = GameInfo() // 创建游戏信息对象
            gameInfo.setNum(sampleNumbers[i])
            gameInfo.setIndex(i) // 设置索引
            gameInfo.setState(0) // 设置状态
            gameInfos.add(gameInfo) // 添加到游戏板
        }
    }

    /**
     * 加载示例等级
     */
    fun loadSampleLevel() {
        // Replaces the list with a fixed 19-cell layout. Only positions 0, 9, 11, 15, 16, 17 and
        // 18 are live; the rest are already matched.
        energyCount = 0
        gameInfos.clear()
        // Inside apply, gameInfos.size is read before add runs, so each index equals the position
        // the cell takes.
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(8); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(9); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(6); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(8); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(6); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(8); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(5); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(1); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(8); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(9); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(2); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(2) })
        gameInfos.add(GameInfo().apply { setNum(1); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(1); setIndex(gameInfos.size); setState(0) })
        gameInfos.add(GameInfo().apply { setNum(7); setIndex(gameInfos.size); setState(0) })
    }

    /**
     * 游戏板清空后的回调函数
     */
    private fun onBoardCleared() {
        // 重新分配游戏元素的索引
        for (i in 0 until gameInfos.size) {
            // Restores the index-equals-position rule after removed rows shifted the list.
            gameInfos[i].setIndex(i)
        }

        // 重新布局游戏版面
        layoutBoard(gameInfos.size)

        // 如果游戏版面为空
        if (gameInfos.size == 0) {
            // 计算奖励积分
            val pointValue = archive.getLevel() * 150

            // 更新游戏配置中的得分
            archive.setScore(archive.getScore() + pointValue)

            // 显示奖励得分
            listener?.onScoreGained(pointValue, width / 2f, height / 2f)

            // 更新游戏等级
            archive.setLevel(archive.getLevel() + 1)

            // 检查是否达到目标得分
            if (archive.getScore() >= archive.getTargetScore()) {
                // 设置游戏为完成状态
                archive.setComplete(true)
            }

            // 延迟 1200 毫秒后重新设置游戏
            postDelayed({
                // Runs 1200 ms after the board emptied. By then the bonus of level * 150 was added
                // (level 2 gives 300) and the level was incremented, so restartLevel builds the
                // next level with 4 appends. The forced save then stores it.
                restartLevel()
                // Forced, so the three-second throttle does not skip this save.
                saveArchive(true)
            }, 1200L)
        }
    }


    /**
     * 重置游戏
     * 用于重置游戏状态
     */
    fun resetGame() {
        // Clears the old archive's list before startGame replaces the archive with a new one under
        // the same name.
        gameInfos.clear() // 清空游戏信息列表
        archive.setScore(0) // 设置分数为0
        startGame(archiveName) // 启动游戏
    }

    /**
     * 游戏失败
     * 用于处理游戏失败的逻辑
     */
    fun failGame() {
        // 设置目标分数
        archive.setScore(if (archive.getTargetScore() == 0) 120 else archive.getTargetScore())
        // 设置追加次数为0
        archive.setAddNumber(0)
        // 清空游戏信息列表
        archive.getGameInfoList().clear()
        // 标记游戏失败
        failed = true
        // 设置失败标志
        archive.setFail(true)
        // 如果分数达到或超过目标分数，标记游戏完成
        if (archive.getScore() >= archive.getTargetScore()) {
            // Score was just set to the target, or to 120 when the target is 0, so this check
            // always passes. The forced save then calls onFail, except in the tutorial, where
            // saveArchiveAsync returns without calling back.
            archive.setComplete(true)
        }
        // 保存游戏存档
        saveArchiveAsync(true) {
            // 通知监听器游戏失败
            listener?.onFail()
        }
    }

    /**
     * 保存游戏存档
     *
     * @param forced 是否强制保存
     */
    fun saveArchive(forced: Boolean = false) {
        // Throttled save with no completion callback.
        saveArchiveAsync(forced) {
        }
    }

    /**
     * Checks run in order. A failed game named "main_thread" calls back without writing. The
     * "tutorial" archive is never written and gets no callback. A score of 0 calls back without
     * writing. Otherwise the write happens when forced or when more than 3000 ms passed since the
     * last one, and a throttled call neither writes nor calls back.
     */
    fun saveArchiveAsync(forced: Boolean = false, callback: () -> Unit) {
        // 如果游戏失败并且档案名称为 "main_thread"，则不执行保存
        if (failed && archive.getName() == "main_thread") {
            callback()
            return
        }
        if (archive.getName() == "tutorial") {
            return
        }
        // 如果档案分数为 0，则不执行保存
        if (archive.getScore() == 0) return callback()
        // 如果强制保存或最后一次保存时间超过 3000 毫秒，则执行保存
        if (forced || System.currentTimeMillis() - lastSaveTime > 3000L) {
            // The timestamp is taken before the background write, so calls during the write are
            // throttled as well.
            lastSaveTime = System.currentTimeMillis()
            // 创建新的档案对象
            val info = GameArchiveInfo()
            // Copies the fields into a new archive object, so later changes to these scalars do
            // not reach the pending write.
            info.setScore(archive.getScore())
            info.setName(archive.getName())
            info.setCreateTime(archive.getCreateTime())
            info.setUpdateTime(System.currentTimeMillis())
            info.setCompleteTime(archive.getCompleteTime())
            info.setAddNumber(archive.getAddNumber())
            info.setTargetScore(archive.getTargetScore())
            info.setLevel(archive.getLevel())
            info.setComplete(archive.isComplete())
            // 将游戏信息列表和提示列表添加到档案中
            info.getGameInfoList().addAll(archive.getGameInfoList())
            info.setTipArray(archive.getTipArray())
            info.setFail(archive.isFail())
            // 在异步任务中保存档案，完成后在主线程回调
            AppExecutor.execute {
                // Stored under archiveName, which startGame and loadGame keep equal to the
                // archive's name.
                paperConfig.write(archiveName, info)
                handler.post { callback() }
            }
        }
    }

    /**
     * 显示提示
     *
     * @return 是否显示提示
     */
    fun showHint(): Boolean {
        // 查找所有匹配的对
        val matchingPairs = findAllMatchPairs()
        // Picks one pair at random. A pair can appear more than once in the list, for instance as
        // both (i, j) and (j, i), which gives it more weight.
        if (matchingPairs.isNotEmpty()) {
            // 从匹配的对中选择一个随机对
            val randomPair = matchingPairs.random()
            // 获取第一个元素和第二个元素的游戏信息
            val firstElement = gameInfos[randomPair[0]]
            // Pair entries are list positions, which equal cell indices.
            val secondElement = gameInfos[randomPair[1]]
            // 设置提示数组
            archive.setTipArray(randomPair)
            // The tip is stored in the archive, so drawCellBackgrounds highlights both cells until
            // a successful match clears it.
            ViewCompat.postInvalidateOnAnimation(this)
            // 使用动画将提示数组中的元素抖动一下
            shakeCells(mutableListOf(firstElement, secondElement)) {
            }
            // The shake only moves the cells; it does not affect canTouch or state.
            return true
        }
        return false
    }

    /**
     * 显示已存在的提示
     *
     * @return 是否没有已存在的提示
     */
    fun showExistingTip(): Boolean {
        // Returns true when no tip is stored; otherwise it shakes the stored pair again and
        // returns false.
        val noTip = archive.getTipArray() == null
        if (!noTip) {
            val tipArray = archive.getTipArray()
            if (tipArray != null) {
                // 使用动画将提示数组中的元素抖动一下
                shakeCells(mutableListOf(gameInfos[tipArray[0]], gameInfos[tipArray[1]])) {
                }
            }
        }
        return noTip
    }


    // 检测游戏是否结束的逻辑
    private fun checkGameOver() {
        // onNoMoves fires whenever the board is non-empty and has no pair. The game fails only
        // when, in addition, no appends remain.
        val matchingPairs = findAllMatchPairs()
        // 没有更多的移动
        if (matchingPairs.isEmpty() && archive.getGameInfoList().isNotEmpty()) listener?.onNoMoves()
        // 游戏结束的条件：追加次数已用完且无移动
        if (archive.getGameInfoList().isNotEmpty() && archive.getAddNumber() == 0 && matchingPairs.isEmpty()) {
            // 标记游戏失败
            failed = true
            // failed also stops saveArchiveAsync from writing a "main_thread" archive. For that
            // name onFail is called back without any write.
            archive.setFail(true)
            if (archive.getScore() >= archive.getTargetScore()) {
                archive.setComplete(true)
            }

            // Forced so the fail state is written at once; onFail runs on the main thread after
            // the write.
            saveArchiveAsync(true) {
                // 通知监听器游戏失败
                listener?.onFail()
            }
        }
    }

    /**
     * 加载游戏
     *
     * @param name 游戏配置名称
     */
    fun loadGame(name: String) {
        // Restores a stored archive by name, or starts a new game when none can be read.
        failed = false // 重置游戏失败状态
        archiveName = name // 设置游戏配置名称
        active = null
        partner = null
        // Clears any drag or scroll state left from the previous board.
        gestureCanvasUtil.reset()
        // 检查存储中是否有此配置的记录
        if (paperConfig.contains(name)) {
            val record = paperConfig.read<GameArchiveInfo>(name)
            if (record != null) {
                archive = record // 更新游戏配置

                archive.setName(name) // 设置游戏配置名称
                // From here on, the view mutates the loaded archive's own list.
                gameInfos = archive.getGameInfoList() // 更新游戏信息列表
                // No cell is active after loading, so stored selections are turned back to
                // unselected.
                gameInfos.forEach {
                    if (it.getState() == 1) {
                        it.setState(0) // 将所有处于选中状态的游戏信息设为未选中状态
                    }
                }
                layoutBoard(gameInfos.size) // 重新布局游戏界面
                // The appearance animation starts on a later main-loop turn, after loadGame has
                // returned. Touch is enabled only when it ends.
                handler.post {
                    playCasAnimation(gameInfos) { // 播放动画
                        ViewCompat.postInvalidateOnAnimation(this) // 重新绘制界面
                        canTouch = true // 允许触摸
                    }
                }
                // Runs immediately, before the animation, so a stored board with no moves and no
                // appends left is marked failed at once.
                checkGameOver() // 检查游戏是否结束
                return
            }
        }
        // 如果没有找到此配置的记录，则开始新游戏
        startGame(name)
    }

    /**
     * Shared paints. Their colors come from applyTheme and layoutCells, and their stroke widths
     * and text sizes from layoutCells.
     */
    private val gridPaint: Paint = Paint()
    private val linePaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    private val shadowPaint: Paint = Paint()
    private val cellHoverPaint: Paint = Paint()
    private val cellSnapPaint: Paint = Paint()

    /**
     * gridPaint draws the thick border lines; shadowPaint draws matched numbers.
     */
    init {
        gridPaint.isAntiAlias = true
        shadowPaint.isAntiAlias = true
    }

    // 当需要重新绘制时调用的方法
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Logs the view size once, on the first draw.
        if (firstDraw) { // 首次绘制时
            firstDraw = false
            AdLogger.log("[onMeasure-onDraw]width=${width},height=${height}")
        }
        // The clip starts half a border stroke above the view, so the top border line drawn at
        // paddingTop is not cut when paddingTop is 0.
        dstRect.set(
            0f,
            0f - (gridPaint.strokeWidth / 2f),
            width.toFloat(),
            height.toFloat()
        ) // 设置目标矩形区域
        canvas.clipRect(dstRect) // 裁剪画布
        // Backgrounds go first, then lines, then text, so numbers stay on top. drawNumbers reuses
        // dstRect only after clipRect has read it.
        drawCellBackgrounds(canvas) // 绘制单元格背景
        drawGrid(canvas) // 绘制网格
        drawNumbers(canvas) // 绘制数字
    }

    /**
     * Width is taken as given. Height is derived from the cell size times the visible rows and
     * capped at 70% of the offered height outside the tutorial. Board.rowLimit may shrink in the
     * process.
     */
    override fun onMeasure(width: Int, height: Int) {
        super.onMeasure(width, height)
        // In the layout editor only super's measurement is kept.
        if (isInEditMode) return
        val specWidth = MeasureSpec.getSize(width)
        val specHeight = MeasureSpec.getSize(height)
        val mode = MeasureSpec.getMode(height)
        // With an UNSPECIFIED height mode the dimension set by super is kept, and the board is not
        // laid out here.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            var targetHeight: Int
            // On tablets the board uses 80% of the width and keeps a tenth of that as side
            // padding.
            if (ClickThrottle.isTablet()) {
                val targetWidth = specWidth * 0.8f
                // 计算目标高度，考虑教程模式和游戏板行数
                val defaultColumnCount = if (tutorialMode) 5f else 9f
                val cellSize = targetWidth / defaultColumnCount
                val defaultRowCount =
                    if (!tutorialMode) board.rowLimit else 3
                targetHeight =
                    (cellSize * defaultRowCount + paddingBottom + paddingTop).toInt()
                val maxHeight = if (tutorialMode) {
                    specHeight.toFloat()
                } else {
                    specHeight * 0.7f
                }
                if (!tutorialMode && targetHeight > maxHeight) {
                    // 调整行数，使目标高度适应屏幕
                    val newHeight = maxHeight - (paddingTop + paddingBottom)
                    // The same row reduction as the phone branch below; the tutorial is excluded
                    // explicitly.
                    val rows = (newHeight / cellSize - 1)
                    board.rowLimit = rows.toInt()
                    // 重新计算目标高度
                    targetHeight =
                        ((cellSize * rows) + paddingBottom + paddingTop).toInt()
                }
                // 布局游戏板
                val padding = targetWidth * 0.1f
                // layoutCells receives the full width with padding on both sides, and it computes
                // its own cell size from that.
                board.layoutCells(specWidth, padding)
            } else {
                // 计算网格宽度
                val gridWidth = specWidth * 1.0f
                // 计算单元格大小
                val cellSize =
                    gridWidth / if (tutorialMode) 5f else 9f
                // Example: width 1080 gives cellSize 120, and 12 rows give 1440 plus padding. With
                // specHeight 2000 the cap is 1400, so rows = 1400 / 120 - 1 ≈ 10.67. rowLimit
                // becomes 10, and the height is 120 * 10.67 = 1280.
                targetHeight =
                    (cellSize * (if (tutorialMode) 3 else board.rowLimit) + paddingBottom + paddingTop).toInt()
                // 可用的最大高度
                val maxHeight = if (tutorialMode) {
                    specHeight.toFloat()
                } else {
                    specHeight * 0.7f
                }
                if (targetHeight > maxHeight) {
                    // 计算所需的行数
                    val newHeight =
                        maxHeight - (paddingTop + paddingBottom)
                    // The fractional rows value sets the height, while rowLimit keeps only its
                    // whole part.
                    val rows = (newHeight / cellSize - 1)
                    board.rowLimit = rows.toInt()
                    // 重新计算目标高度
                    targetHeight =
                        (cellSize * rows + paddingBottom + paddingTop).toInt()
                }
                // 布局游戏板
                val padding16 = ClickThrottle.dp(16f)
                // Lays out with 16 dp of padding on each side, so the cells are narrower than the
                // cellSize used for the height above.
                board.layoutCells(specWidth, padding16)
            }
            // With tutorialMode on, layoutCells forces rowLimit back to 3 even if it was reduced
            // above.
            setMeasuredDimension(specWidth, targetHeight)
        }
    }

    /**
     * Holds the geometry shared by drawing, tap mapping and layoutBoard. As an inner class, it
     * reads the outer view's padding, paints and gesture helper.
     */
    inner class Board {
        var boardWidth = 0f // 游戏棋盘的宽度
        var boardHeight = 0f // 游戏棋盘的高度
        var cellSize = 0f // 每个 cell 的大小
        var originX = 0f // 游戏棋盘的左边位置
        var visibleRows = 0 // 游戏棋盘的可视行数
        var initialized = false // 是否初始化
        var dragX: Float = 0f // 手势拖动的水平偏移
        var offsetY: Float = 0f // 手势拖动的竖直偏移
        /**
         * rowLimit is the number of visible rows. rowCount is the total row count, which
         * layoutBoard grows with the cell count.
         */
        var rowLimit: Int =
            if (tutorialMode) 3 else 12 // 游戏棋盘的行数限制
        var columnCount: Int = if (tutorialMode) 5 else 9 // 游戏棋盘的列数
        /**
         * Replaced by layoutBoard on every layout; reset leaves it unchanged.
         */
        var rowCount: Int = 12 // 游戏棋盘的行数

        /**
         * Called by setTutorialMode, so it switches columns and row limit between 5 and 3 and 9
         * and 12.
         */
        fun reset() {
            rowLimit = if (tutorialMode) 3 else 12
            columnCount = if (tutorialMode) 5 else 9
        }

        /**
         * Derives cell size and board origin from the given width and padding, then sizes lines
         * and text from the cell size. It then configures the gesture helper and lays out the
         * scroll area.
         */
        fun layoutCells(targetWidth: Int, padding: Float) {
            if (tutorialMode) {
                columnCount = 5 // 在教程模式下，设置列数为5
                rowCount = 3 // 在教程模式下，设置行数为3
                rowLimit =
                    3 // 在教程模式下，设置行数限制为3
            }
            // Example: width 1080, padding 48 and no view padding give boardWidth 984 and cellSize
            // 984 / 9 ≈ 109.3. originX is then (1080 - 984) / 2 = 48, which centres the columns.
            boardWidth = targetWidth.toFloat() - padding * 2
            cellSize =
                (boardWidth - paddingLeft - paddingRight) / columnCount // 计算每个 cell 的大小
            visibleRows =
                rowLimit // 设置可见行数为行数限制
            originX =
                ((targetWidth.toFloat() - columnCount * cellSize) / 2f) // 计算游戏棋盘的左边位置
            boardHeight =
                (cellSize * visibleRows + paddingTop + paddingBottom) // 计算游戏棋盘的高度
            // The border stroke is twice the inner line stroke: 6% and 3% of the cell size.
            gridPaint.strokeWidth = cellSize * 0.06f // 设置边框线的宽度
            linePaint.strokeWidth = cellSize * 0.03f // 设置网格线的宽度
            gridPaint.color = cellBorderColor // 设置边框线的颜色
            linePaint.color = gridLineColor // 设置网格线的颜色
            textPaint.color = glyphColor // 设置文本的颜色
            shadowPaint.color = glyphShadowColor // 设置已消除数字的颜色
            textPaint.textSize = cellSize * 0.75f // 设置文本的大小
            shadowPaint.textSize = cellSize * 0.75f // 设置已消除数字的大小
            val containerRect = RectF()
            containerRect.set(
                0f,
                0f,
                boardWidth,
                boardHeight
            )
            val srcRect = RectF()
            srcRect.set(
                0f,
                0f,
                boardWidth,
                boardHeight
            )
            // The first layout sets up the helper with scale limits of 1 and registers
            // GestureListener. Later layouts only replace its rectangles.
            if (!initialized) { // 如果没有初始化
                initialized =
                    true
                gestureCanvasUtil.setup(
                    containerRect,
                    srcRect
                ) // 初始化画布
                // onTransform ignores scale, and both limits are set to 1.
                gestureCanvasUtil.setMinScale(1f) // 设置最小缩放
                gestureCanvasUtil.setMaxScale(1f) // 设置最大缩放
                gestureCanvasUtil.setGestureListener(GestureListener()) // 设置触摸事件监听器
            } else { // 如果已经初始化
                gestureCanvasUtil.setContainerRect(containerRect) // 设置容器矩形
                gestureCanvasUtil.setSourceRect(srcRect) // 设置源矩形
            }
            // Recomputes rowCount and the scroll rectangles for the current cells with the new
            // cell size.
            layoutBoard(gameInfos.size)
        }

        /**
         * Content height in board space: all rows plus bottom padding, without the top padding
         * that top() adds.
         */
        fun height(): Float {
            return rowCount * cellSize + paddingBottom
        }

        fun left(): Float {
            return originX
        }

        /**
         * Returns the right edge x of the grid (origin plus all columns), not a width; drawing
         * uses it as the line end point.
         */
        fun width(): Float {
            return columnCount * cellSize + originX // 计算游戏棋盘的右边位置
        }

        /**
         * Rows start at the view's top padding; offsetY is added separately by callers.
         */
        fun top(): Float {
            return paddingTop.toFloat()
        }
    }

    // 初始化游戏板
    fun initBoard() {
        // Rebinds gameInfos to the current archive's list before filling it, so generated cells
        // are stored in the archive.
        gameInfos = archive.getGameInfoList()
        if (tutorialMode) {
            loadPresetBoard()
        } else {
            generateLevelBoard()
        }
        layoutBoard(gameInfos.size)
        // Touch is enabled and a forced save is made only after the appearance animation ends. A
        // new game with score 0 is not written, because saveArchiveAsync skips a zero score.
        playCasAnimation(gameInfos) {
            ViewCompat.postInvalidateOnAnimation(this) // 重新绘制界面
            canTouch = true
            saveArchive(true)
        }
    }

    /**
     * 播放元素出现的 CAS 动画
     *
     * @param explodeInfos 需要播放动画的游戏元素
     * @param callback 动画结束后的回调
     */
    private fun playCasAnimation(
        explodeInfos: List<GameInfo>,
        callback: () -> Unit = {}
    ) {
        // 将 explodeInfos 按列分组
        val groupList = arrayListOf<AnimGroup>()
        // Cells are grouped by column, so each column animates as one group.
        val groupMap = mutableMapOf<Int, AnimGroup>()
        var index = 0
        for (info in explodeInfos) {
            val i = info.getIndex()
            // Group ids run from 1 to columnCount; for example, index 20 with 9 columns is column
            // 2, so group 3.
            val groupId = i % board.columnCount + 1
            val group = if (groupMap.containsKey(groupId)) {
                groupMap[groupId] ?: AnimGroup()
            } else {
                AnimGroup()
            }
            group.id = groupId
            // Only unselected cells get an animation item. index still advances for every cell, so
            // item.index always points back into explodeInfos.
            if (info.getState() == 0) {
                val item = AnimItem()
                item.index = index
                item.startValue = 0f
                item.endValue = 1f
                group.items.add(item)
            }
            groupMap[groupId] = group
            index ++
        }
        groupMap.values.forEach {
            groupList.add(it)
        }
        if (groupList.size > 1) {
            // Sorting by id orders the groups from the left column to the right.
            groupList.sortWith(compareBy { it.id })
        }
        // 创建动画
        val groupAnimator = CasGroupAnimator(groupList, 0.12f)
        // The whole group animation runs for 800 ms.
        groupAnimator.setDuration(800L)
        groupAnimator.listener = object : CasGroupAnimator.Listener {

            override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                ViewCompat.postInvalidateOnAnimation(this@GameView)
            }

            // The fill alpha falls from 1 to 0 as the item value rises from 0 to 1. Number alpha
            // follows the value only while it is below 1, so fully shown numbers are not dimmed
            // again.
            override fun onUpdateItem(item: AnimItem) {
                if (item.index >= 0 && item.index < explodeInfos.size) {
                    val info = explodeInfos[item.index]
                    info.setFillAlpha(1f - item.value)
                    if (info.getNumAlpha() < 1f) {
                        info.setNumAlpha(item.value)
                    }
                }
            }

            // The caller's callback runs once, when the group animation ends.
            override fun onAnimEnd() {
                callback.invoke()
            }

        }
        groupAnimator.start()
        ViewCompat.postInvalidateOnAnimation(this@GameView)
    }

    /**
     * Swings each target cell sideways and calls completeListener when the animation ends. Callers
     * that pass blockers or a hint pair use this as feedback; the match path uses the empty-list
     * shortcut.
     */
    private fun shakeCells(
        target: List<GameInfo>,
        completeListener: () -> Unit
    ) {
        // The empty-list shortcut runs the listener synchronously, and onSingleTap relies on it
        // for an unblocked match.
        if (target.isEmpty()) {
            completeListener.invoke()
            return
        }
        // 创建一个 ValueAnimator，用于动画元素的偏移量
        val offset = board.cellSize * 0.2f
        // Offsets run 0, +20%, -20%, +20% and back to 0 of a cell over 680 ms, so every cell ends
        // where it started.
        val shakeAnimator = ValueAnimator.ofFloat(0f, offset, -offset, offset, 0f)
        shakeAnimator.duration = 680L
        shakeAnimator.addUpdateListener { animation ->
            for (item in target) {
                item.setOffsetX(animation.animatedValue as Float)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
        // Completion is tied to animation end, so the listener also runs if the animator is ended
        // early.
        shakeAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                completeListener.invoke()
            }
        })
        shakeAnimator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the gesture helper, and returning true keeps the rest of the touch
        // stream coming to this view.
        gestureCanvasUtil.onTouchEvent(event)
        return true
    }

    /** 是否首次绘制 */
    private var firstDraw = true

    private fun isValidPair(
        first: GameInfo,
        second: GameInfo
    ): Boolean {
        // Examples: 3 and 7 pair because they sum to 10, 4 and 4 pair because they are equal, and
        // 5 and 5 satisfy both rules. A cell never pairs with itself.
        return first.getIndex() != second.getIndex()
                && (first.getNum() == second.getNum()
                || first.getNum() + second.getNum() == 10)
    }

    /**
     * 设置教程可以选择的元素
     *
     * @param indexes 元素索引
     */
    fun setTutorialChooseIndex(indexes: IntArray) {
        // Replaces the allowed set. onSingleTap blocks other indices, and drawCellBackgrounds
        // highlights these ones.
        tutorialChooseIndex.clear()
        indexes.forEach { index ->
            tutorialChooseIndex.add(index)
        }
    }

    fun clearTutorialChooseIndex() {
        tutorialChooseIndex.clear()
    }

    /**
     * Switches the board's column count and row limit. layoutCells also forces 5 columns and 3
     * rows in the tutorial.
     */
    fun setTutorialMode(enabled: Boolean) {
        this.tutorialMode = enabled
        board.reset()
    }

    /**
     * Sets the total row count and passes the content, visible and scroll-limit rectangles to the
     * gesture helper.
     */
    private fun layoutBoard(cellCount: Int) {
        val newRows = if (tutorialMode) {
            3
        } else {
            // Always one row more than full rows of cells, but never below the visible limit.
            // Example: 47 cells give 6, which is raised to 12; 120 cells give 14.
            max(cellCount / board.columnCount + 1, board.rowLimit)
        }
        board.rowCount = newRows
        val containerRect = RectF()
        containerRect.set(0f, 0f, board.width(), board.height())
        // The content rectangle covers every row.
        gestureCanvasUtil.setContainerRect(containerRect)
        val visibleRect = RectF()
        visibleRect.set(0f, 0f, board.width(), board.cellSize * board.rowLimit)
        gestureCanvasUtil.setVisibleRect(visibleRect)
        val limitRect = RectF()
        // Example: cellSize 100, rowLimit 12, rowCount 14 and paddingBottom 0 give a limit top of
        // 1200 - 1400 = -200. The limit top is negative once the content is taller than the
        // visible rows.
        limitRect.set(0f, board.cellSize * board.rowLimit - board.height(), board.width(), board.height())
        gestureCanvasUtil.setScrollLimitRect(limitRect)
    }

    /**
     * Grid position comes from the list position rather than getIndex, which relies on the two
     * being equal.
     */
    fun drawNumbers(canvas: Canvas) {
        for (index in gameInfos.indices) {
            val info = gameInfos[index]
            // Shake offsets move only the drawn number and icon; the background stays in place.
            val cellX = index % board.columnCount
            val cellY = index / board.columnCount
            val left = board.originX + cellX * board.cellSize + info.getOffsetX()
            val right = board.originX + (cellX + 1) * board.cellSize + info.getOffsetX()
            val top = board.top() + cellY * board.cellSize + info.getOffsetY() + board.offsetY
            val bottom = board.top() + (cellY + 1) * board.cellSize +
                    info.getOffsetY() + board.offsetY
            // Rows more than one cell above the top or two cells below boardHeight are skipped.
            if (top <= -board.cellSize) continue
            if (bottom >= board.boardHeight + board.cellSize * 2) continue // 超出屏幕不绘制

            // Live cells draw with textPaint at their animated number alpha; matched and removing
            // cells draw with shadowPaint.
            val paint = if (info.getState() == 0 || info.getState() == 1) {
                textPaint.alpha = (info.getNumAlpha() * 255).toInt()
                textPaint
            } else {
                shadowPaint
            }

            val fontMetrics = paint.fontMetrics
            // 文字在单元格内的绘制
            val textStartY = (top + bottom) / 2 - (fontMetrics.top / 2) - (fontMetrics.bottom / 2)
            // The baseline is the cell centre minus half of fontMetrics top plus bottom, which
            // centres the glyph vertically.
            canvas.drawText(info.getNum().toString(), (left + right) / 2, textStartY, paint)

            val bitmap = energyIcon
            if (bitmap != null && info.isEnergy()) {
                // The icon is 20% of the cell width and sits in the bottom-right corner; its
                // height is 4/3 of its width.
                val iconSize = (right - left) * 0.2f
                val iconLeft = right - iconSize
                val iconTop = bottom - iconSize * 1.3333334f
                srcRect.set(
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                )
                dstRect.set(
                    iconLeft,
                    iconTop,
                    right,
                    bottom
                )

                // Live energy cells show the icon at full alpha, and matched ones at alpha 50.
                if (info.getState() == 0 || info.getState() == 1) {
                    bitmapPaint.alpha = 255
                } else {
                    bitmapPaint.alpha = 50
                }

                canvas.drawBitmap(
                    bitmap,
                    srcRect,
                    dstRect,
                    bitmapPaint,
                )
            }
        }
    }

    /**
     * Horizontal lines are drawn under each row, inner vertical lines between columns, and border
     * lines on the top, left and right. There is no bottom border.
     */
    fun drawGrid(canvas: Canvas) {
        val rowCount = board.rowCount
        for (i in 0 until rowCount) {
            // 只画可见范围内的横线
            val ly = (board.top() + ((i + 1) * board.cellSize)) + board.offsetY
            val ry = (board.top() + ((i + 1) * board.cellSize)) + board.offsetY
            // Lines far outside the visible band are skipped, using the same limits as
            // drawNumbers.
            if (ly <= -board.cellSize) continue
            if (ry >= board.boardHeight + board.cellSize * 2) continue // 超出屏幕不绘制
            // 画横线
            canvas.drawLine(board.originX, ly, board.width(), ry, linePaint)
        }
        // One inner line fewer than there are columns.
        for (i in 0 until board.columnCount - 1) {
            canvas.drawLine(board.originX + ((i + 1) * board.cellSize), board.top() + board.offsetY,
                board.originX + ((i + 1) * board.cellSize), board.height() + board.offsetY, linePaint)
        }
        // 顶部边框
        canvas.drawLine(board.originX - gridPaint.strokeWidth / 2f, board.top() + board.offsetY,
            board.width() + gridPaint.strokeWidth / 2f, board.top() + board.offsetY, gridPaint)
        // 左侧边框
        canvas.drawLine(board.originX, board.top() + board.offsetY,
            board.originX, board.height() + board.offsetY + linePaint.strokeWidth / 2f, gridPaint)
        // 右侧边框
        canvas.drawLine(board.width(), board.top() + board.offsetY,
            board.width(), board.height() + board.offsetY + linePaint.strokeWidth / 2f, gridPaint)
    }

    /**
     * Shared scratch rectangles for drawing. onDraw sets dstRect for the clip, and the draw
     * methods then overwrite it for each cell.
     */
    private val srcRect = Rect()
    private val dstRect = RectF()
    /**
     * Layers per cell: the tutorial highlight, the hint highlight, the appearance fill and the
     * selection fill.
     */
    fun drawCellBackgrounds(canvas: Canvas) {
        // 遍历游戏元素，绘制背景
        for (k in 0 until gameInfos.size) {
            val cellX = k % board.columnCount
            val cellY = k / board.columnCount
            val left = board.originX + cellX * board.cellSize
            val right = board.originX + (cellX + 1) * board.cellSize
            val top = board.top() + cellY * board.cellSize + board.offsetY
            val bottom = board.top() + (cellY + 1) * board.cellSize + board.offsetY
            if (top <= -board.cellSize) continue
            // This skips one row sooner at the bottom than drawNumbers does.
            if (bottom >= board.boardHeight + board.cellSize) continue // 超出屏幕不绘制
            dstRect.set(
                left,
                top,
                right,
                bottom
            )
            // 获取游戏元素
            val info = gameInfos[k]
            // cellHoverPaint's color is switched per use, so each draw sets it again first.
            if (tutorialChooseIndex.contains(k)) {
                cellHoverPaint.color = tipColor
                canvas.drawRect(dstRect, cellHoverPaint)
            }
            // 状态 0：未选中；1：已选中
            if (info.getState() == 0) {
                // Only unselected cells show the hint highlight; a selected hint cell shows the
                // selection fill instead.
                val tipArray = archive.getTipArray()
                if (tipArray != null) {
                    if (info.getIndex() == tipArray[0] || info.getIndex() == tipArray[1]) {
                        // 高亮显示提示
                        cellHoverPaint.color = tipColor
                        canvas.drawRect(dstRect, cellHoverPaint) // 绘制矩形背景
                    }
                }
                // The appearance fill is drawn over the highlight at the alpha set by
                // playCasAnimation.
                if (info.getFillAlpha() > 0f) {
                    // 绘制出现动画的矩形背景
                    cellSnapPaint.alpha = (info.getFillAlpha() * 255).toInt()
                    canvas.drawRect(dstRect, cellSnapPaint)
                }
            } else if (info.getState() == 1) {
                // 绘制选中的矩形背景
                cellHoverPaint.color = cellHoverColor
                canvas.drawRect(dstRect, cellHoverPaint)
            }
        }
    }

    /** 查找两个号码之间阻挡的元素 */
    private fun findLinkPath(
        first: GameInfo,
        second: GameInfo
    ): List<GameInfo> {
        // Chooses the blocker search by how the two cells line up. The first two are in the same
        // row, the same column or an exact diagonal; any other case uses the reading-order run
        // between the indices. An empty result means the pair is connected.
        val results = mutableListOf<GameInfo>()

        val firstRow = first.getIndex() / board.columnCount
        val firstColumn = first.getIndex() % board.columnCount
        val secondRow = second.getIndex() / board.columnCount
        val secondColumn = second.getIndex() % board.columnCount

        // Example with 9 columns: indices 5 and 13 are rows 0 and 1 in columns 5 and 4. That is a
        // diagonal, so only cells on that diagonal are checked.
        if (firstRow == secondRow) {
            val blockers = getRowCellsBetween(firstRow, firstColumn, secondColumn)
            if (blockers.isNotEmpty()) {
                return blockers
            }
        } else if (firstColumn == secondColumn) {
            val blockers = getColumnCells(firstColumn, firstRow, secondRow)
            if (blockers.isNotEmpty()) {
                return blockers
            }
        } else if (abs(firstRow - secondRow) == abs(firstColumn - secondColumn)) {
            val blockers = getDiagonalCells(firstColumn, secondColumn, firstRow, secondRow)
            if (blockers.isNotEmpty()) {
                return blockers
            }
        } else {
            // Example: indices 8 and 10 are at the end of row 0 and in column 1 of row 1. The run
            // checks index 9 only, which wraps across the row end.
            val blockers = getCellsBetween(first.getIndex(), second.getIndex())
            if (blockers.isNotEmpty()) {
                return blockers
            }
        }

        // Every branch that finds blockers returns early, so reaching here means no live cell lies
        // between the two cells.
        return results
    }

    // 垂直方向上查找匹配的 cell
    fun findVerticalMatches(
        num: Int,
        column: Int,
        row: Int
    ): List<Int> {
        // Finds the nearest live cell above and the nearest live cell below in the same column.
        // Each is added only if it pairs with num; any live cell stops the search in that
        // direction.
        val matches = mutableListOf<Int>()
        val rowCount = gameInfos.size / board.columnCount + 1
        // 向上查找
        for (y in max(0, row) downTo min(0, row)) {
            // The loop walks from row down to 0, so this visits the rows above, nearest first.
            if (y != row && y < rowCount) {
                val index = y * board.columnCount + column
                if (gameInfos[index].getState() == 1 || gameInfos[index].getState() == 0) {
                    if (gameInfos[index].getNum() + num == 10 || gameInfos[index].getNum() == num) {
                        matches.add(index)
                    }
                    // The first live cell ends the upward search, whether or not it matched.
                    break
                }
            }
        }
        // 向下查找
        for (y in min(rowCount - 1, row) until max(rowCount, row)) {
            // The loop walks from row to the last row. Rows past the end of the list are filtered
            // by the size check.
            if (y != row && y < rowCount) {
                val index = y * board.columnCount + column
                if (index < gameInfos.size) {
                    if (gameInfos[index].getState() == 1 || gameInfos[index].getState() == 0) {
                        if (gameInfos[index].getNum() + num == 10 || gameInfos[index].getNum() == num) {
                            matches.add(index)
                        }
                        return matches
                    }
                }
            }
        }
        return matches
    }

    // 斜向查找指定位置的匹配项
    fun findDiagonalMatches(
        num: Int,
        column: Int,
        row: Int
    ): List<Int> {
        // Searches the four diagonals for the nearest live cell in each direction, adding it only
        // if it pairs with num. A diagonal stops at the grid edge and never wraps into another
        // row.
        val matches = mutableListOf<Int>()
        val yLength = gameInfos.size / board.columnCount + 1 // 游戏板的高度
        val xLength = board.columnCount // 游戏板的宽度

        // 检查左上方向
        for (k in 0 until min(row, column) + 1) {
            // k = 0 is the start cell and is skipped by the check below; larger k moves up and
            // left.
            val y = row - k
            val x = column - k
            val position = y * board.columnCount + x
            if (y < 0 || x < 0) continue // 检查边界
            if (y >= board.rowCount || x >= board.columnCount) continue // 检查边界
            // Only k = 0 can hit this, because every other step changes both row and column.
            if (y == row || x == column) continue // 排除起始点
            if (position < 0) continue // 检查边界
            if (gameInfos[position].getState() == 1 || gameInfos[position].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[position].getNum() + num == 10 || gameInfos[position].getNum() == num) {
                    matches.add(position) // 添加匹配的索引
                }
                break
            }
        }

        // 检查右下方向
        for (k in 0..min(yLength - row, xLength - column)) {
            // Moves down and right; cells past the end of the list are skipped.
            val y = row + k
            val x = column + k
            val position = y * board.columnCount + x
            if (y < 0 || x < 0) continue // 检查边界
            if (y >= board.rowCount || x >= board.columnCount) continue // 检查边界
            if (y == row || x == column) continue // 排除起始点
            if (position >= gameInfos.size) continue // 检查边界
            if (position < 0) continue // 检查边界
            if (gameInfos[position].getState() == 1 || gameInfos[position].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[position].getNum() + num == 10 || gameInfos[position].getNum() == num) {
                    matches.add(position) // 添加匹配的索引
                }
                break
            }
        }

        // 检查右上方向
        for (k in 0..min(row, xLength - column)) {
            val y = row - k
            val x = column + k
            val position = y * board.columnCount + x
            if (y < 0 || x < 0) continue // 检查边界
            if (y >= board.rowCount || x >= board.columnCount) continue // 检查边界
            if (y == row || x == column) continue // 排除起始点
            if (position >= gameInfos.size) continue // 检查边界
            if (position < 0) continue // 检查边界
            if (gameInfos[position].getState() == 1 || gameInfos[position].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[position].getNum() + num == 10 || gameInfos[position].getNum() == num) {
                    matches.add(position) // 添加匹配的索引
                }
                break
            }
        }

        // 检查左下方向
        for (k in 0..min(column, yLength - row)) {
            val y = row + k
            val x = column - k
            val position = y * board.columnCount + x
            if (y < 0 || x < 0) continue // 检查边界
            if (y >= board.rowCount || x >= board.columnCount) continue // 检查边界
            if (y == row || x == column) continue // 排除起始点
            if (position >= gameInfos.size) continue // 检查边界
            if (position < 0) continue // 检查边界
            if (gameInfos[position].getState() == 1 || gameInfos[position].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[position].getNum() + num == 10 || gameInfos[position].getNum() == num) {
                    matches.add(position) // 添加匹配的索引
                }
                // The last direction returns as soon as it hits a live cell, which has the same
                // effect as the breaks above.
                return matches
            }
        }

        return matches
    }

    // 按顺序查找指定位置前后的匹配项
    fun findLinearMatches(num: Int, column: Int, row: Int): List<Int> {
        // Finds the nearest live cell before and after the start cell in reading order, across row
        // ends. It thus covers same-row neighbours and the wrap from one row's end to the next
        // row's start.
        val matches = mutableListOf<Int>()
        val length = gameInfos.size
        val index = row * board.columnCount + column

        // 检查前面的元素
        for (i in max(0, index) downTo min(0, index)) {
            // The loop runs from index down to 0, so earlier cells are visited nearest first.
            if (i == index || i >= length) continue // 排除起始点
            if (gameInfos[i].getState() == 1 || gameInfos[i].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[i].getNum() + num == 10 || gameInfos[i].getNum() == num) {
                    matches.add(i) // 添加匹配的索引
                }
                // Two cells with no live cell between them in reading order find each other, so a
                // pair is found from both ends.
                break
            }
        }

        // 检查后面的元素
        for (i in min(length - 1, index) until max(length, index)) {
            if (i == index || i >= length) continue // 排除起始点
            if (gameInfos[i].getState() == 1 || gameInfos[i].getState() == 0) {
                // 检查是否匹配
                if (gameInfos[i].getNum() + num == 10 || gameInfos[i].getNum() == num) {
                    matches.add(i) // 添加匹配的索引
                }
                break
            }
        }

        return matches
    }

    // 查找所有可以匹配的对
    fun findAllMatchPairs(): List<IntArray> {
        // Each live cell contributes one entry per matching neighbour from the three searches. The
        // same pair can therefore appear several times, in either order.
        val matchingPairs = mutableListOf<IntArray>()

        for (i in 0 until gameInfos.size) {
            if (gameInfos[i].getState() == 0 || gameInfos[i].getState() == 1) {
                val column = i % board.columnCount
                val row = i / board.columnCount
                val curNum = gameInfos[i].getNum()

                // 搜索前后元素
                val linearNeighbors = findLinearMatches(curNum, column, row)

                // 搜索上方和下方邻居
                val aboveBelowNeighbors = findVerticalMatches(curNum, column, row)

                // 搜索斜向邻居
                val diagonalNeighbors = findDiagonalMatches(curNum, column, row)

                // 将搜索到的邻居添加到匹配列表中
                val allNeighbors = mutableListOf<Int>()
                allNeighbors.addAll(linearNeighbors)
                allNeighbors.addAll(aboveBelowNeighbors)
                allNeighbors.addAll(diagonalNeighbors)

                // 将搜索到的邻居添加到结果列表中
                for (neighbor in allNeighbors) {
                    // Each entry is {cell, neighbour}, using list positions that equal cell
                    // indices.
                    matchingPairs.add(intArrayOf(i, neighbor))
                }
            }
        }

        return matchingPairs
    }

    /**
     * 计算元素的中心 X 坐标
     *
     * @param index 元素的索引
     */
    fun calcCellCenterX(index: Int): Float {
        // Horizontal centre from the layout alone. Like drawing, it uses originX and does not add
        // dragX.
        val column = index % board.columnCount
        return (board.originX + column * board.cellSize + board.originX +
                (column + 1) * board.cellSize) / 2f
    }

    /**
     * 计算元素的中心 Y 坐标
     *
     * @param index 元素的索引
     */
    fun calcCellCenterY(index: Int): Float {
        // Vertical centre including the current scroll offsetY.
        val y = index / board.columnCount
        return (board.top() + y * board.cellSize + board.offsetY +
                board.top() + (y + 1) * board.cellSize + board.offsetY) / 2f
    }

    /**
     * 计算指定索引的元素矩形
     *
     * @param index 元素的索引
     */
    private fun calcCellRect(index: Int): RectF {
        // Same cell rectangle as drawCellBackgrounds computes, including offsetY but no shake
        // offset.
        val cellX = index % board.columnCount
        val cellY = index / board.columnCount
        val left = board.originX + cellX * board.cellSize
        val right = board.originX + (cellX + 1) * board.cellSize
        val top = board.top() + cellY * board.cellSize + board.offsetY
        val bottom = board.top() + (cellY + 1) * board.cellSize + board.offsetY
        return RectF(
            left,
            top,
            right,
            bottom
        )
    }

    /**
     * 计算两个游戏元素的中心点坐标
     *
     * @param first 第一个元素的索引
     * @param second 第二个元素的索引
     * @return 中心点坐标
     */
    private fun calcMidPoint(first: Int, second: Int): PointF {
        // Example: originX 40, cellSize 100, top 0, offsetY 0 and 9 columns. Index 0 is centred at
        // (90, 50) and index 10 at (190, 150), so the midpoint is (140, 100).
        val firstRow = first / board.columnCount
        val secondRow = second / board.columnCount
        val firstColumn = first % board.columnCount
        val secondColumn = second % board.columnCount

        // 计算第一个元素的中心点 X 坐标
        val firstLeft = board.originX + firstColumn * board.cellSize
        val firstCenterX = firstLeft + board.cellSize / 2f

        // 计算第二个元素的中心点 X 坐标
        val secondLeft = board.originX + secondColumn * board.cellSize
        val secondCenterX = secondLeft + board.cellSize / 2f

        // 计算两个元素的中心点 Y 坐标
        val firstCenterY = board.top() + firstRow * board.cellSize + board.offsetY + board.cellSize / 2f
        val secondCenterY = board.top() + secondRow * board.cellSize + board.offsetY + board.cellSize / 2f

        // 计算中心点坐标
        val centerX = (firstCenterX + secondCenterX) / 2f
        // The listener gets this point for the bonus popup, in view coordinates that include the
        // scroll offset.
        val centerY = (firstCenterY + secondCenterY) / 2f

        return PointF(centerX, centerY)
    }

    /**
     * 计算两个游戏元素的匹配分数
     *
     * @param first 第一个元素的索引
     * @param second 第二个元素的索引
     * @return 匹配分数
     */
    private fun calcMatchScore(first: Int, second: Int): Int {
        // The distance is measured in grid rows and columns, not in reading order.
        val srcY = first / board.columnCount
        val endY = second / board.columnCount
        val srcX = first % board.columnCount
        val endX = second % board.columnCount

        // 计算两个元素之间的距离
        val dx = abs(srcX - endX)
        val dy = abs(srcY - endY)

        // 如果两个元素相邻，返回关卡分数
        return if (dx <= 1 && dy <= 1) {
            // Example at level 3: touching cells, including diagonal ones, score 3; any farther
            // pair scores 12, even across a wrapped row end.
            archive.getLevel()
        } else {
            // 否则返回关卡分数乘以 4
            archive.getLevel() * 4
        }
    }

    /**
     * 获取同一列两个位置之间未消除的 Cells 元素
     * @param column 列
     * @param firstRow 第一个位置的行
     * @param secondRow 第二个位置的行
     * @return 两个位置之间的 Cells 元素列表
     */
    fun getColumnCells(
        column: Int,
        firstRow: Int,
        secondRow: Int
    ): List<GameInfo> {
        // Returns the live cells strictly between two rows of one column.
        val cells = mutableListOf<GameInfo>()

        // 获取最小值和最大值
        val min = min(firstRow, secondRow)
        val max = max(firstRow, secondRow)

        // 遍历垂直方向上的 Cells 元素
        for (y in min until max) {
            // With the range ending before max, only the row equal to min can hit this.
            if (y == firstRow || y == secondRow) continue // 跳过两端的元素
            // 获取当前 Cells 元素的索引
            val index = y * board.columnCount + column
            // Index 0 can only be the top end of a range, and the ends are already skipped.
            if (index > 0 && index < gameInfos.size) { // 检查索引是否有效
                // 获取当前 Cells 元素的信息
                val currentCell = gameInfos[index]

                // 如果当前 Cells 元素的状态不是 3 或 2，则添加到 Cells 列表中
                if (currentCell.getState() != 3 && currentCell.getState() != 2) {
                    cells.add(currentCell)
                }
            }
        }
        return cells
    }

    /**
     * 获取斜线上两个位置之间未消除的 Cells 元素
     *
     * @param firstColumn 第一个位置的列
     * @param secondColumn 第二个位置的列
     * @param firstRow 第一个位置的行
     * @param secondRow 第二个位置的行
     * @return 斜线上两个位置之间的 Cells 元素列表
     */
    fun getDiagonalCells(
        firstColumn: Int,
        secondColumn: Int,
        firstRow: Int,
        secondRow: Int
    ): List<GameInfo> {
        // Walks the diagonal from the first cell toward the second and returns the live cells
        // strictly between them.
        val cells = mutableListOf<GameInfo>()

        // 计算列和行的差值
        val dx = firstColumn - secondColumn
        val dy = firstRow - secondRow

        val adx = abs(dx)

        // 计算斜线的方向
        val stepX = if (dx < 0) 1 else -1
        // The step is +1 toward a larger row or column and -1 otherwise.
        val stepY = if (dy < 0) 1 else -1

        // 遍历斜线上的 Cells 元素
        for (k in 0 until adx) {
            // Example with 9 columns: from (column 2, row 0) to (column 5, row 3), k = 1 and 2
            // visit indices 12 and 22. k = 0 is skipped, and k = 3 is never reached.
            val x = stepX * k + firstColumn
            val y = stepY * k + firstRow
            if (x == firstColumn || x == secondColumn) continue // 跳过两端的元素
            val index = y * board.columnCount + x
            if (index > 0 && index < gameInfos.size) { // 检查索引是否有效
                // 获取当前 Cells 元素的信息
                val currentCell = gameInfos[index]

                // 如果当前 Cells 元素的状态不是 3 或 2，则添加到 Cells 列表中
                if (currentCell.getState() != 3 && currentCell.getState() != 2) {
                    cells.add(currentCell)
                }
            }
        }

        return cells
    }

    /**
     * 获取两个位置之间的所有未消除 Cells 元素
     *
     * @param first 第一个位置的索引
     * @param second 第二个位置的索引
     * @return 两个位置之间的 Cells 元素列表
     */
    fun getCellsBetween(first: Int, second: Int): List<GameInfo> {
        // Returns live cells strictly between two indices in reading order, wrapping across row
        // ends.
        val cells = mutableListOf<GameInfo>()

        // 获取最小值和最大值
        val min = min(first, second)
        val max = max(first, second)

        // Adjacent indices give an empty range, so they never block.
        for (k in (min + 1) until max) {
            // 获取当前 Cells 元素的信息
            val currentCell = gameInfos[k]

            // 如果当前 Cells 元素的状态不是 3 或 2，则添加到 Cells 列表中
            if (currentCell.getState() != 3 && currentCell.getState() != 2) {
                cells.add(currentCell)
            }
        }

        return cells
    }

    fun getRowCellsBetween(
        row: Int,
        firstColumn: Int,
        secondColumn: Int
    ): List<GameInfo> {
        // Returns live cells strictly between two columns of one row.
        val cells = mutableListOf<GameInfo>()

        // 获取最小值和最大值
        val min = min(firstColumn, secondColumn)
        val max = max(firstColumn, secondColumn)

        for (x in min until max) {
            if (x == firstColumn || x == secondColumn) continue // 跳过两端的元素
            // 获取当前 Cells 元素的索引
            val index = row * board.columnCount + x
            if (index > 0 && index < gameInfos.size) { // 检查索引是否有效
                // 获取当前 Cells 元素的信息
                val currentCell = gameInfos[index]

                // 如果当前 Cells 元素的状态不是 3 或 2，则添加到 Cells 列表中
                if (currentCell.getState() != 3 && currentCell.getState() != 2) {
                    cells.add(currentCell)
                }
            }
        }

        return cells
    }

    /** 获取元素所在行的全部元素，该行存在未消除元素时返回空列表 */
    fun getRowCells(cell: GameInfo): List<GameInfo> {
        // Returns the row's cells only when every existing cell in it is state 2. A partial last
        // row counts as full when all of its cells are matched.
        val cells = mutableListOf<GameInfo>()
        val row = cell.getIndex() / board.columnCount
        for (column in 0 until board.columnCount) {
            val index =
                row * board.columnCount + column
            // Positions past the end of the list are ignored, which is what lets a short last row
            // qualify.
            if (index < gameInfos.size) {
                val gameInfo = gameInfos[index]
                // Any state other than 2 fails the row, including 3.
                if (gameInfo.getState() != 2) {
                    return mutableListOf()
                }
                cells.add(gameInfo)
            }
        }
        return cells
    }

    /**
     * Preset tutorial numbers, read row by row into the 5 by 3 grid.
     */
    private val sampleNumbers = intArrayOf(
        6, 3, 2, 2,
        5, 4, 9, 1,
        4, 9, 1, 8,
        6, 7, 4
    )

    private val defaultNumbers = intArrayOf(
        4, 7, 1, 1,
        5, 6, 2, 8,
        4, 9, 1, 9,
        6, 3, 4
    )

    /**
     * 获取指定位置的候选数字
     *
     * @param index 元素的索引
     * @param hasMatch 候选数字是否需要与周围的元素配对
     */
    fun pickCandidateNumbers(index: Int, hasMatch: Boolean): List<Int> {
        // Returns the numbers 1 to 9 that do (hasMatch true) or do not pair with nearby earlier
        // cells, always using 9 columns. Example: for index 10 at level 1, cells 0, 1, 2 and 9 are
        // checked; from level 3 on only cell 9. If they hold 3 and 5, true yields 3, 5 and 7, and
        // false yields the other six numbers.
        val row = index / 9
        val startRow = row - (if (archive.getLevel() < 3) 1 else 0)
        val column = index % 9
        val startColumn = column - 1
        val endColumn = column + 1
        val list = mutableListOf<Int>()
        // Counts rows from the cells already generated; rows at or beyond it are not checked.
        val rowCount = gameInfos.size / 9 + 1
        for (num in 1 until 10) {
            var found = false
            for (r in startRow..row) {
                // Only the first three rows are ever checked, matching the 27-cell board.
                if (r in 0..2 && r >= 0 && r < rowCount) {
                    if (found) {
                        break
                    }
                    for (c in startColumn..endColumn) {
                        if ((row - r != 2 || c == startColumn + 1) && c >= 0 && c < 9) {
                            val i = r * 9 + c
                            // When the list holds exactly the cells before index, this admits only
                            // earlier cells: the start cell is skipped, and later indices exceed
                            // the list size.
                            if (i != index && i >= 0 && i <= gameInfos.size) {
                                val n = gameInfos[i].getNum()
                                if (num + n == 10 || num == n) {
                                    found = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // A number is kept when its found flag equals the requested kind.
            if (found == hasMatch) {
                list.add(num)
            }
        }
        // When no number fits the request, one random number is used, so the result is never
        // empty.
        if (list.isEmpty()) {
            val num = (Math.random() * 9).toInt() + 1
            list.add(num)
            AdLogger.log("create random:index=$index,num:$num,hasMatch:$hasMatch")
        }
        return list
    }

    /**
     * Callbacks from the view. onBonus has an empty default, so implementers may skip it.
     */
    interface OnGameViewListener {
        fun onBonus(score: Int, x: Float, y: Float) {}
        fun onLevelStart(level: Int)
        fun onNoMoves()
        fun onScoreGained(score: Int, x: Float, y: Float)
        fun onClear()
        fun onReset()
        fun onCellPicked()
        fun onError()
        fun onFail()
    }

    /**
     * Property initialisers run before any constructor body, so the paints and colors exist when
     * the last constructor configures them.
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {
        // In the layout editor the typeface and paint setup are skipped.
        if (isInEditMode) return
        textPaint.typeface = NumberMatchActivity.typeface // 设置文本字体
        shadowPaint.typeface = NumberMatchActivity.typeface // 设置文本字体
        textPaint.textAlign = Paint.Align.CENTER // 设置文本居中对齐
        shadowPaint.textAlign = Paint.Align.CENTER // 设置文本居中对齐
        cellHoverPaint.isAntiAlias = true // 设置抗锯齿
        cellSnapPaint.isAntiAlias = true // 设置抗锯齿
        cellHoverPaint.color = cellHoverColor
        cellSnapPaint.color = cellSnapColor
        cellHoverPaint.style = Paint.Style.FILL
        cellSnapPaint.style = Paint.Style.FILL
        bitmapPaint.isAntiAlias = true // 设置抗锯齿
    }

}
