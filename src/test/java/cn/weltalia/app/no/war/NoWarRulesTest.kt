/*
 * Drives GameViewNew directly on a fixed screen. board puts a 1000 by 1000 px view into a plain
 * activity, loads a SudokuInfo built from digit rows, attaches an Events recorder as the listener
 * and draws once. drag turns a list of cells into one touch gesture through their centres. The
 * tests then read the recorder, the view's hpNow, the SudokuInfo arrays and saved settings. The
 * last two tests host the view in GameLayout instead, so its listener, tool buttons and level
 * progress are in play as well. Mode 1 removes finished lines; mode 2 keeps them.
 */
package cn.weltalia.app.no.war

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.config.AppDebugConfig
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.utils.LevelManager
import config.AppSetting
import config.HpConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The nonogram rules of NoWar's board (GameViewNew) and of its host GameLayout: marks against the
 * picture cost HP, elimination removes completed lines, a solved picture wins, tools reveal for
 * free, and a win moves the level progress on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
class NoWarRulesTest {

    private lateinit var activity: Activity

    /** What the board reported. */
    private class Events : GameViewNew.GameListener {
        /**
         * Every HP value the board reports, in order; a report still comes when a mark is refused
         * at zero.
         */
        var hp = mutableListOf<Int>()
        val pops = mutableListOf<GameBlockInfo>()
        /**
         * Coordinates are copied at pop time, so the places test compares them exactly as they
         * were when reported.
         */
        val popPlaces = mutableListOf<Pair<Float, Float>>()
        var fills = mutableListOf<Boolean>()
        var popEnds = 0
        var completes = 0
        var areaReveals = 0
        override fun onPop(info: GameBlockInfo) {
            pops.add(info)
            popPlaces.add(info.x to info.y)
        }
        override fun onComplete() { completes++ }
        override fun onFill(info: GameBlockInfo, isCorrect: Boolean) { fills.add(isCorrect) }
        override fun onHpChange(hp: Int) { this.hp.add(hp) }
        override fun onPopEnd() { popEnds++ }
        override fun onAreaReveal() { areaReveals++ }
        override fun onCellReveal() {}
        override fun onInit() {}
    }

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun board(mode: Int, vararg rows: String): Triple<GameViewNew, SudokuInfo, Events> {
        val view = GameViewNew(activity)
        // A fixed 1000 by 1000 px size gives the same cell geometry on every run.
        activity.setContentView(FrameLayout(activity).apply { addView(view, 1000, 1000) })
        settle()
        // Each character minus '0' gives a cell, so "010" becomes [0, 1, 0], where 1 is a filled
        // picture cell and 0 a blank.
        val info = SudokuInfo(Array(rows.size) { r -> IntArray(rows[r].length) { c -> rows[r][c] - '0' } })
        val events = Events()
        view.listener = events
        view.mode = mode
        view.loadSudoku(info)
        draw(view)
        settle()
        return Triple(view, info, events)
    }

    private fun draw(view: View) = view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    private fun center(view: GameViewNew, row: Int, col: Int): Pair<Float, Float> {
        val cfg = view.canvasConfig
        // With cellSize 60 and cellGap 4 the step is 64, so the centre of row 2 lies at topStart +
        // 128 + 30.
        val step = cfg.cellSize + cfg.cellGap
        return Pair(cfg.leftStart + step * col + cfg.cellSize / 2f, cfg.topStart + step * row + cfg.cellSize / 2f)
    }

    /** One finger from the first cell to the last one, through the cells between. */
    private fun drag(view: GameViewNew, vararg cells: Pair<Int, Int>) {
        val t = SystemClock.uptimeMillis()
        cells.forEachIndexed { index, (row, col) ->
            val (x, y) = center(view, row, col)
            // The first cell starts the gesture and each later cell moves through it, 20 ms apart;
            // the up repeats the last cell one step later, so a single cell makes a plain tap.
            val action = if (index == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + index * 20L, action, x, y, 0))
        }
        val (x, y) = center(view, cells.last().first, cells.last().second)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.size * 20L, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /**
     * All cells of row r from left to right, ready to spread into drag.
     */
    private fun row(r: Int, cols: Int) = Array(cols) { Pair(r, it) }

    @Test
    fun markAgainstThePictureCostsHpAndRevealsTheAnswer() {
        LevelManager.finishLevel(1) // past the tutorial level, whose HP is endless
        val (view, info, events) = board(1, "010", "111", "010")

        drag(view, 0 to 0) // painted, but the picture is blank there
        assertEquals(listOf(false), events.fills)
        // One wrong mark costs one HP, which is both reported to the listener and saved.
        assertEquals(listOf(HpConfig.MAX_HP - 1), events.hp)
        assertEquals(HpConfig.MAX_HP - 1, HpConfig.loadHp())
        // The wrong paint is stored in userData as -1.
        assertEquals(-1, info.userData[0][0])

        // With paint mode off, a mark is a cross.
        view.isPaintMode = false
        drag(view, 0 to 2) // crossed where the picture is blank: right, no cost
        assertEquals(listOf(false, true), events.fills)
        assertEquals(HpConfig.MAX_HP - 1, view.hpNow)
    }

    @Test
    fun atZeroHpNoMarkIsTaken() {
        LevelManager.finishLevel(1)
        // With one HP left, the first wrong mark brings it to zero.
        HpConfig.saveHp(1)
        val (view, info, events) = board(1, "010", "111", "010")

        drag(view, 0 to 0)
        assertEquals(0, view.hpNow)
        drag(view, 0 to 1)
        // At zero HP the painted cell stays 0, yet the board reports HP 0 a second time.
        assertEquals(0, info.userData[0][1])
        assertEquals(listOf(0, 0), events.hp)
    }

    @Test
    fun tutorialLevelCostsNoHp() {
        // Level 1 is not finished here, so the board plays as the tutorial level.
        val (view, _, events) = board(1, "010", "111", "010")

        drag(view, 0 to 0)
        assertEquals(listOf(false), events.fills)
        assertTrue(events.hp.isEmpty())
        assertEquals(HpConfig.MAX_HP, view.hpNow)
    }

    @Test
    fun eliminationRemovesACompletedLine() {
        val (view, info, events) = board(1, "11011", "11101", "11111", "01100", "10111")

        // Row 2 is all ones, so painting it completes the line. The board drops from 5 rows to 4,
        // and the old row 3, 01100, moves up to index 2.
        drag(view, *row(2, 5))
        assertEquals(1, events.popEnds)
        assertEquals(4, info.sizeRow)
        assertArrayEquals(intArrayOf(0, 1, 1, 0, 0), info.data[2])
        // There is no win, because the other rows are still open.
        assertEquals(0, events.completes)
    }

    @Test
    fun aTwoByTwoBoardPopsEachCellOnce() {
        val (view, _, events) = board(1, "10", "01")

        drag(view, 0 to 0) // row 0 complete: it pops, and the clues of all ones clear the rest
        assertEquals(1, events.completes)
        assertEquals(4, events.pops.size)
        // Four distinct blocks: no cell pops twice, although both the row pop and the clearing by
        // clues reach the same cells.
        assertEquals(4, events.pops.toSet().size)
    }

    @Test
    fun blocksOfABoardTallerThanWideAppearInTheirPlaces() {
        // Ten rows of five cells, taller than it is wide.
        val (view, _, events) = board(1, *Array(10) { "11111" })
        val cfg = view.canvasConfig
        val step = cfg.cellSize + cfg.cellGap
        // The expected places are the top-left corners of row 1's cells, the row being dragged.
        val places = List(5) { col -> (cfg.leftStart + step * col) to (cfg.topStart + step) }

        drag(view, *row(1, 5))
        assertEquals(places, events.popPlaces)
    }

    @Test
    fun classicModeKeepsCompletedLinesUntilThePictureIsSolved() {
        val (view, info, events) = board(2, "11011", "11101", "11111", "01100", "10111")

        drag(view, *row(2, 5))
        // Mode 2 neither pops the line nor shrinks the board.
        assertEquals(0, events.popEnds)
        assertEquals(5, info.sizeRow)
    }

    @Test
    fun paintingEveryFilledCellWinsWithoutCrossingTheBlanks() {
        val (view, info, events) = board(2, "110", "011", "010")

        drag(view, 0 to 0, 0 to 1)
        drag(view, 1 to 1, 1 to 2)
        assertEquals(0, events.completes)
        drag(view, 2 to 1)
        assertEquals(1, events.completes)
        // Solving empties at least one dimension of the picture.
        assertTrue(info.sizeRow == 0 || info.sizeCol == 0)
        // No fill was ever reported wrong, since the blanks never needed crosses.
        assertFalse(events.fills.contains(false))
    }

    @Test
    fun bombRevealsTheAreaForFreeAndCompletesWhatItFills() {
        LevelManager.finishLevel(1)
        val (view, info, events) = board(1, "111", "101", "111")

        // The call returns true here, meaning the bomb is armed.
        assertTrue(view.toggleAreaReveal())
        drag(view, 1 to 1) // an empty cell: the 3x3 around it is revealed, the whole board here
        assertEquals(1, events.areaReveals)
        assertTrue(events.hp.isEmpty())
        assertEquals(1, events.completes)
        // A product of 0 means a row or column count reached zero, as after any win.
        assertEquals(0, info.sizeRow * info.sizeCol)
    }

    @Test
    fun armedToolTapMarksNothingOnTheFollowingMove() {
        LevelManager.finishLevel(1)
        val (view, info, events) = board(1, "111", "111", "111")
        drag(view, 0 to 0) // an ordinary mark first
        view.toggleCellReveal()
        drag(view, 2 to 2, 0 to 2) // the tap reveals (2,2); the move must not mark (0,2)
        assertEquals(0, info.userData[0][2])
        // Only two fills are reported, the first mark and the revealed (2,2), both correct; (0,2)
        // stays 0.
        assertEquals(listOf(true, true), events.fills)
    }

    @Test
    fun aWinMovesTheProgressOnOnceAndAReplayPaysNothing() {
        val layout = GameLayout(activity)
        activity.setContentView(layout)
        val wins = mutableListOf<Pair<Int, Boolean>>()
        layout.setListener(object : GameLayout.Listener {
            override fun onClick(view: View) {}
            override fun onInit(config: GameViewNew.CanvasConfig) {}
            override fun onGetTip() = false
            override fun onGetBomb() = false
            override fun onDead() {}
            override fun onTutorialStep() {}
            override fun onTutorialFinish() {}
            override fun onWin(level: Int, isNew: Boolean) { wins.add(level to isNew) }
        })
        val view = layout.findViewById<GameViewNew>(R.id.t)
        // start(1) opens level 1 on the board found by id t.
        layout.start(1)
        settle()
        draw(view)
        view.resetUserData() // what skipping the level does
        settle()
        // The first win is new and counts one level.
        assertEquals(listOf(1 to true), wins)
        assertEquals(1, LevelManager.getLevelCount())

        layout.replay()
        settle()
        draw(view)
        view.resetUserData()
        settle()
        // The replay wins again but with isNew false; the level count stays at 1 and the current
        // level is 2.
        assertEquals(listOf(1 to true, 1 to false), wins)
        assertEquals(1, LevelManager.getLevelCount())
        assertEquals(2, LevelManager.getCurrentLevelNum())
    }

    @Test
    fun toolsAreCountedWhenUsed() {
        val layout = GameLayout(activity)
        activity.setContentView(layout)
        settle()
        // Exactly one bomb is set, so spending it must leave 0.
        AppSetting.SKILL_BOMB_NUM.setValue(1)
        layout.start(2)
        settle()
        val view = layout.findViewById<GameViewNew>(R.id.t)
        draw(view)
        settle()
        layout.findViewById<View>(R.id.l0).performClick() // arm the bomb
        drag(view, 0 to 2) // a blank cell of the tutorial board
        // Using the bomb through GameLayout takes one from the saved count.
        assertEquals(0, AppSetting.SKILL_BOMB_NUM.value())
    }
}
