/*
 * Plays GameView's rules by tapping cells on a real layout and reading back its config: which
 * pairs match, how they score, when rows disappear, adding numbers, clearing a level and running
 * out of moves. setUp hosts a fresh full-width view so its cells have sizes to tap, and it turns
 * the listener calls the tests care about into short strings in events. load writes an archive,
 * loads it by name, waits for it and clears events, so assertions see only what the taps caused.
 * As the assertions show, a cell's state is 0 when free, 1 when selected and 2 when matched.
 */
package com.app.brain.num.match.canvas

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.brain.num.match.GameTestSupport.activity
import com.app.brain.num.match.GameTestSupport.archive
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.initApp
import com.app.brain.num.match.GameTestSupport.save
import com.app.brain.num.match.GameTestSupport.tap
import com.app.brain.num.match.info.GameArchiveInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The board's rules, played through taps on a laid-out GameView and its public calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameViewRulesTest {
    private lateinit var view: GameView
    /**
     * Listener calls as text, such as "bonus 1" or "level 3"; the calls left empty in setUp never
     * appear here.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        initApp()
        val activity = activity()
        val host = FrameLayout(activity)
        view = GameView(activity)
        // Full width with wrapped height gives the cells a real size for tap to aim at.
        host.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        activity.setContentView(host)
        view.setOnGameViewListener(object : GameView.OnGameViewListener {
            override fun onBonus(score: Int, x: Float, y: Float) { events.add("bonus $score") }
            override fun onLevelStart(level: Int) { events.add("level $level") }
            override fun onNoMoves() { events.add("noMoves") }
            override fun onScoreGained(score: Int, x: Float, y: Float) { events.add("gained $score") }
            override fun onClear() {}
            override fun onReset() {}
            override fun onCellPicked() {}
            override fun onError() { events.add("error") }
            override fun onFail() { events.add("fail") }
        })
        // Lets the first layout pass run before any test loads a board.
        idle(100)
    }

    /** Loads the board as a saved main game and waits for it to appear. */
    private fun load(info: GameArchiveInfo) {
        Thread.sleep(100) // a save the previous board started on another thread lands before this one
        save(info)
        view.loadGame(info.getName())
        idle(1000)
        // Events raised while loading are dropped here.
        events.clear()
    }

    /**
     * Indexes refer to the current list, so after a row is removed they point at the cells that
     * moved up.
     */
    private fun state(i: Int) = view.config.getGameInfoList()[i].getState()

    /** Three rows 1..9, with some cells set. */
    private fun board(vararg set: Pair<Int, Int>): IntArray {
        // it % 9 + 1 repeats 1..9 in each row, so cell 10 holds 2 and cell 20 holds 3.
        val nums = IntArray(27) { it % 9 + 1 }
        for ((i, n) in set) nums[i] = n
        return nums
    }

    @Test
    fun equalOrSumTenPairsMatchOthersMoveTheSelection() {
        // Row 0 is 3,3,4,6,2,7,1,5,8: 3 and 3 are equal, 4 and 6 sum to ten, and 2 and 7 make 9,
        // so they match nothing.
        load(archive("main_thread", intArrayOf(3, 3, 4, 6, 2, 7, 1, 5, 8) + IntArray(9) { it + 1 }))
        tap(view, 0); tap(view, 1)
        assertEquals(2, state(0)); assertEquals(2, state(1))
        tap(view, 2); tap(view, 3)
        assertEquals(2, state(2)); assertEquals(2, state(3))
        tap(view, 4); tap(view, 5)
        // A failed second tap drops the first selection and selects the new cell instead.
        assertEquals(0, state(4)); assertEquals(1, state(5))
        // Each touching pair scores the level, here 1, through onBonus.
        assertEquals(listOf("bonus 1", "bonus 1"), events)
    }

    @Test
    fun tappingTheSelectedCellAgainClearsTheSelection() {
        load(archive("main_thread", board(0 to 3, 1 to 3)))
        // A second tap on the selected cell deselects it, so the later tap on cell 1 starts a new
        // selection instead of making a pair.
        tap(view, 0); tap(view, 0)
        assertEquals(0, state(0))
        tap(view, 1)
        assertEquals(0, state(0)); assertEquals(1, state(1))
        assertEquals(0, view.config.getScore())
    }

    @Test
    fun pairsMatchAcrossMatchedCellsOnEveryPathKind() {
        // row: 0 and 4 over 1..3; column: 0 and 18 over 9; diagonal: 0 and 20 over 10;
        // reading order: 7 (row 0) and 10 (row 1) over 8 and 9.
        val cases = listOf(
            Triple(board(0 to 5, 4 to 5), setOf(1, 2, 3), 0 to 4),
            Triple(board(0 to 7, 18 to 7), setOf(9), 0 to 18),
            Triple(board(0 to 8, 20 to 2), setOf(10), 0 to 20),
            Triple(board(7 to 4, 10 to 6), setOf(8, 9), 7 to 10)
        )
        for ((nums, matched, pair) in cases) {
            load(archive("main_thread", nums, matched))
            tap(view, pair.first); tap(view, pair.second)
            assertEquals("pair $pair", 2, state(pair.first))
            assertEquals("pair $pair", 2, state(pair.second))
            // A pair reached over matched cells scores four times the level, which is 4 at level
            // 1; each case starts over from its own archive.
            assertEquals("pair $pair", 4, view.config.getScore())
        }
    }

    @Test
    fun aLiveCellBetweenBlocksThePair() {
        val cases = listOf(
            Triple(board(0 to 5, 4 to 5), setOf(1, 3), 0 to 4),
            Triple(board(0 to 7, 18 to 7), emptySet<Int>(), 0 to 18),
            Triple(board(7 to 4, 10 to 6), setOf(8), 7 to 10)
        )
        for ((nums, matched, pair) in cases) {
            load(archive("main_thread", nums, matched))
            tap(view, pair.first); tap(view, pair.second)
            // Waits for the error feedback to play out; the first cell stays selected and the
            // second is not taken.
            idle(800)
            assertEquals("pair $pair", listOf("error"), events)
            assertEquals("pair $pair", 1, state(pair.first))
            assertEquals("pair $pair", 0, state(pair.second))
            assertEquals("pair $pair", 0, view.config.getScore())
        }
    }

    @Test
    fun touchingPairsScoreTheLevelOthersFourTimesIt() {
        // 0 and 10 touch diagonally; 1 and 19 share a column over 10, matched by then.
        load(archive("main_thread", board(0 to 6, 10 to 6, 1 to 9, 19 to 1), level = 3))
        tap(view, 0); tap(view, 10)
        assertEquals(3, view.config.getScore())
        tap(view, 1); tap(view, 19)
        assertEquals(15, view.config.getScore())
    }

    @Test
    fun aFullyMatchedRowIsRemovedAndLaterCellsMoveUp() {
        // Cells 0..6 are matched and 4 + 6 completes the row, so the row goes; the 18 cells left
        // are renumbered 0..17.
        load(archive("main_thread", board(7 to 4, 8 to 6), matched = (0..6).toSet()))
        tap(view, 7); tap(view, 8)
        val cells = view.config.getGameInfoList()
        assertEquals(18, cells.size)
        assertEquals((1..9).toList() + (1..9).toList(), cells.map { it.getNum() })
        assertEquals((0 until 18).toList(), cells.map { it.getIndex() })
    }

    @Test
    fun addNumbersCopiesTheLiveCellsFourTimesAtMost() {
        // Rows 0 and 2 are matched, leaving the live row 1..9 to be copied.
        load(archive("main_thread", board(), matched = (0..8).toSet() + (18..26).toSet()))
        assertTrue(view.addNewNumbers())
        assertFalse("refused while the add animates", view.addNewNumbers())
        idle(2000)
        val cells = view.config.getGameInfoList()
        // 27 cells plus the 9 live ones: matched rows stay, because adding removes nothing.
        assertEquals(36, cells.size)
        assertEquals((1..9).toList(), cells.subList(27, 36).map { it.getNum() })
        // The archive's add count of 4 drops by one with each add.
        assertEquals(3, view.config.getAddNumber())
        repeat(3) { assertTrue(view.addNewNumbers()); idle(2000) }
        // After four adds the count is 0 and further adds are refused.
        assertFalse(view.addNewNumbers())
        assertEquals(0, view.config.getAddNumber())
    }

    @Test
    fun clearingTheBoardGivesTheBonusAndTheNextLevel() {
        // Level 2: row 0 has cells 0..6 matched and two 5s left at cells 7 and 8.
        load(archive("main_thread", intArrayOf(1, 2, 3, 4, 5, 6, 7, 5, 5), matched = (0..6).toSet(), level = 2))
        tap(view, 7); tap(view, 8)
        // The touching 5 and 5 score the level, 2, then clearing the board adds 300, for a total
        // of 302.
        assertEquals(listOf("bonus 2", "gained 300"), events)
        assertEquals(302, view.config.getScore())
        assertEquals(3, view.config.getLevel())
        // The next level starts after a delay, with a new board of 27 cells and four adds.
        idle(1300)
        assertEquals("level 3", events.last())
        assertEquals(27, view.config.getGameInfoList().size)
        assertEquals(4, view.config.getAddNumber())
    }

    @Test
    fun noPairAndNoAddLeftEndsTheGame() {
        // Board 1,2 with one add left: the add makes 1,2,1,2. Equal numbers sit apart with a live
        // cell between them, and neighbours sum to 3, so no pair is left.
        load(archive("main_thread", intArrayOf(1, 2), addNumber = 1))
        assertTrue(view.addNewNumbers())
        idle(2000)
        // onNoMoves comes before onFail.
        assertEquals(listOf("noMoves", "fail"), events)
        assertTrue(view.config.isFail())
        assertFalse(view.addNewNumbers())
        assertEquals(0, view.config.getAddNumber())
    }
}
