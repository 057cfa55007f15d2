/*
 * Tests NumPopGameActivity: its level list, which is filled from a background thread, and the
 * GameView's drag rule on a fixed 400 by 800 dp screen. Each test starts the activity, waits for
 * the 70 levels and taps the first one to open a 6 by 6 board. It then rewrites block values and
 * specials through the private gameConfig, so that each drag meets known numbers. drag turns cell
 * indices into touch points at the cell centres given by the view's canvasConfig, so the on-screen
 * geometry and the row-major index agree. Score and step counts are read from the activity's text
 * views.
 */
package com.calrevex.pop

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppDebugConfig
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h800dp")
class NumPopGameTest {

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Runs the main looper for two seconds of virtual time, which covers posted UI work and
     * animations.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Opens the game and waits for its level list, which is built on a background thread. */
    private fun startGame(): NumPopGameActivity {
        val activity = Robolectric.buildActivity(NumPopGameActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.l)
        // Up to 250 rounds of idling plus a 20 ms sleep, until the 70 levels exist and the list
        // has laid out children; if time runs out it returns anyway and leaves the failure to the
        // asserts.
        repeat(250) {
            settle()
            if (list.adapter!!.itemCount == 70 && list.childCount > 0) return activity
            Thread.sleep(20)
        }
        return activity
    }

    /** Opens the first level (6 columns, 6 rows) from the list, as a tap on its tile. */
    private fun openFirstLevel(activity: NumPopGameActivity) {
        val list = activity.findViewById<RecyclerView>(R.id.l)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // Dismisses any dialog the level start showed, so that it does not catch later clicks.
        ShadowDialog.getLatestDialog()?.dismiss()
    }

    private fun blocks(view: GameView): Array<GameView.BlockInfo> {
        // Reflection into the private gameConfig gives the live block array, so writes to it
        // change the board.
        val field = GameView::class.java.getDeclaredField("gameConfig").apply { isAccessible = true }
        val config = field.get(view) as GameView.GameConfig
        return config.blocks
    }

    /** A finger pressed on the first cell, dragged through the others and lifted. */
    private fun drag(view: GameView, vararg cells: Int, settleAfter: Boolean = true) {
        val c = view.canvasConfig
        // The centre of cell i, from its column and row.
        fun x(i: Int) = c.getColLeft(c.columnOf(i)) + c.getCellSize() / 2
        fun y(i: Int) = c.getRowTop(c.rowOf(i)) + c.getCellSize() / 2
        // All events share one down time, with moves at +10 ms and the up at +20 ms, so they form
        // a single gesture.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(cells[0]), y(cells[0]), 0))
        for (i in cells.drop(1)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x(i), y(i), 0))
        }
        val last = cells.last()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x(last), y(last), 0))
        if (settleAfter) settle()
    }

    /** The level list grows only on the UI thread, where the list is told of it at once. */
    @Test
    fun theLevelListGrowsOnlyOnTheUiThread() {
        // Only create runs, without setup, so the looper is not run between the checks.
        val activity = Robolectric.buildActivity(NumPopGameActivity::class.java).create().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.l).adapter!!
        // For about a second with the main looper not run, the count stays 0, so the background
        // thread never adds to the adapter directly.
        repeat(50) {
            assertEquals(0, adapter.itemCount)
            Thread.sleep(20)
        }
        // Once the looper runs, the posted additions arrive.
        repeat(250) {
            settle()
            if (adapter.itemCount == 70) return
            Thread.sleep(20)
        }
        assertEquals(70, adapter.itemCount)
    }

    @Test
    fun opensOnTheLevelList() {
        val activity = startGame()
        val list = activity.findViewById<RecyclerView>(R.id.l)
        assertEquals(70, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Tiles are numbered with two digits, starting at 01.
        assertEquals("01", first.findViewById<TextView>(R.id.u).text.toString())
        // The game view stays hidden until a level is chosen.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.g).visibility)
    }

    @Test
    fun choosingALevelStartsItWithItsStepBudget() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        assertEquals(View.VISIBLE, gameView.visibility)
        // 6 columns by 6 rows gives 36 blocks.
        assertEquals(36, blocks(gameView).size)
        // The step budget of the first level.
        assertEquals("25", activity.findViewById<TextView>(R.id.x).text.toString())
        assertEquals("分数:0", activity.findViewById<TextView>(R.id.v).text.toString())
    }

    /**
     * The drag rule: the next block must be next to the last and equal to it or add up to 10 with
     * it; a release with two or more blocks pops them for points and a step; a special block
     * clears its area too.
     */
    @Test
    fun dragPopsMatchingNeighboursOnly() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        val score = activity.findViewById<TextView>(R.id.v)
        val steps = activity.findViewById<TextView>(R.id.x)
        val b = blocks(gameView)
        // TOOL_BASE on every block turns off special effects, so only the cells in play decide the
        // result.
        b.forEach { it.special = GameView.BlockInfo.TOOL_BASE }

        // 3 then 5: no match, so only one block is selected and nothing pops
        b[0].value = 3; b[1].value = 5
        drag(gameView, 0, 1)
        // With no pop, no step is spent and b[0] keeps its 3.
        assertEquals("25", steps.text.toString())
        assertEquals(3, b[0].value)

        // 3 then 7 adds up to 10: two blocks pop for 4 points and one step
        b[0].value = 3; b[1].value = 7
        drag(gameView, 0, 1)
        assertEquals("分数:4", score.text.toString())
        assertEquals("24", steps.text.toString())

        // 4 then a cross 4: the cross also clears its three other neighbours, 5 blocks = 32 points
        val c = blocks(gameView)
        c.forEach { it.special = GameView.BlockInfo.TOOL_BASE }
        // Cell 13 is in row 2, column 1 of the 6 columns, with 12 on its left, 14 on its right, 7
        // above and 19 below.
        c[12].value = 4; c[13].value = 4; c[13].special = GameView.BlockInfo.TOOL_1
        c[14].value = 2; c[7].value = 9; c[19].value = 1
        drag(gameView, 12, 13)
        // The earlier 4 plus 32 gives 36, and one more step is spent.
        assertEquals("分数:36", score.text.toString())
        assertEquals("23", steps.text.toString())
    }

    /** Sideways neighbours are in the same row: a row's first cell does not join the row above's last. */
    @Test
    fun aRowsFirstCellDoesNotJoinTheLastOfTheRowAbove() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        val b = blocks(gameView)
        // Cell 5 ends row 0 and cell 6 starts row 1; 3 and 7 sum to 10 but sit on different rows.
        b[5].value = 3; b[6].value = 7
        drag(gameView, 6, 5)
        // No step is spent and b[6] is still 7, so the drag popped nothing.
        assertEquals("25", activity.findViewById<TextView>(R.id.x).text.toString())
        assertEquals(7, b[6].value)
    }

    /** A drag that loops back onto a block of its path takes that block only once. */
    @Test
    fun aLoopBackOntoThePathTakesNoBlockTwice() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        val b = blocks(gameView)
        b.forEach { it.special = GameView.BlockInfo.TOOL_BASE }
        b[0].value = 5; b[1].value = 5; b[7].value = 5; b[6].value = 5
        // With 6 columns, the path 0, 1, 7, 6 is a square of 5s, and the final 0 closes the loop.
        drag(gameView, 0, 1, 7, 6, 0)
        // 24 is the score the test expects for these four blocks, each taken once.
        assertEquals("分数:24", activity.findViewById<TextView>(R.id.v).text.toString())
    }

    /** Back while the finished level's reward dialog is still on its way leaves no dialog behind. */
    @Test
    fun backBeforeTheRewardDialogLeavesNoDialog() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        val b = blocks(gameView)
        b.forEach { it.special = GameView.BlockInfo.TOOL_BASE }
        b[0].value = 3; b[1].value = 7
        // With one step left, this pop ends the level and the reward dialog is due.
        activity.stepsLeft = 1
        // There is no settle here, so the dialog is still only posted when back arrives.
        drag(gameView, 0, 1, settleAfter = false)
        activity.onBackPressed()
        settle()
        // No dialog from the level is left showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    /** A hammer stroke leaves nothing selected, so the next drag may start on the hammered cell. */
    @Test
    fun hammerStrokeLeavesNothingSelected() {
        val activity = startGame()
        openFirstLevel(activity)
        val gameView = activity.findViewById<GameView>(R.id.g)
        // The click on o comes before the drag that the test calls a hammer stroke.
        activity.findViewById<View>(R.id.o).performClick()
        drag(gameView, 0, 1, 2)
        val b = blocks(gameView)
        // No block remains selected after the stroke.
        assertTrue(b.none { it.selected })

        b.forEach { it.special = GameView.BlockInfo.TOOL_BASE }
        b[2].value = 3; b[3].value = 7
        // A drag that starts on cell 2, which the stroke went through, is taken: 3 and 7 pop for
        // the same 4 points a pair gave in dragPopsMatchingNeighboursOnly.
        drag(gameView, 2, 3)
        assertEquals("分数:4", activity.findViewById<TextView>(R.id.v).text.toString())
    }
}
