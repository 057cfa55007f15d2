/*
 * Robolectric tests that drive the island-bridge puzzle app through its real pages. The activity
 * starts on a fixed 400 by 800 dp screen, and the page on screen is read as the last child of the
 * page docker. Clicks, drags and one-off draws imitate a player's fingers and frames, and settle
 * runs after each one so posted and delayed UI work has finished before the asserts. Board
 * geometry comes from the GameView's private layout field, read only after a draw, since drawing
 * is what places the board. Two tests bypass the pages: one replays sampled generated levels
 * through UserGameConfig's own rules, and one checks drags on a hand-built 5 by 5 board.
 */
package com.dravorio.island.together

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppDebugConfig
import board.BoardLayout
import board.Stroke
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.page.GamePageActivity
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.page.TutorialPageActivity
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.ui.IndexBgView
import com.weltalia.page.PageActivity
import core.GameStore
import hintstore.HintStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The qualifiers give the window a fixed nonzero size, which draw needs, because
 * Bitmap.createBitmap rejects a zero width or height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h800dp")
class TogetherGameTest {

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    /**
     * idleFor advances the paused main looper's clock by two seconds and runs every task that
     * comes due, so animations and delayed posts up to that length finish; anything posted further
     * out stays pending.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun start(): TogetherActivity {
        // setup() takes the activity through create, start, resume and becoming visible; the draw
        // that follows lets the home page's board place itself.
        val activity = Robolectric.buildActivity(TogetherActivity::class.java).setup().get()
        settle()
        draw(activity.window.decorView)
        return activity
    }

    private fun topPage(activity: TogetherActivity): PageActivity {
        val root = activity.findViewById<ViewGroup>(com.weltalia.page.R.id.__PageDockerLayout)
        // Pages are stacked as children of the docker, newest last, so the last child is the page
        // on screen; the cast throws if that child is not a PageActivity.
        return root.getChildAt(root.childCount - 1) as PageActivity
    }

    private fun tap(view: View) {
        // performClick calls the click listener directly, without touch events, and settle then
        // lets any page change it posts run.
        view.performClick()
        settle()
    }

    /**
     * Reads the private field by reflection, so renaming it or changing its type breaks these
     * tests; its values are only meaningful once the view has been drawn.
     */
    private fun layoutOf(view: GameView): BoardLayout =
        GameView::class.java.getDeclaredField("layout").apply { isAccessible = true }.get(view) as BoardLayout

    /** Draws the view once, as a frame on screen would: a board is placed when it is drawn. */
    private fun draw(view: View) {
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }

    /** A finger pressed at one point and dragged in steps to the other. */
    private fun drag(view: GameView, x1: Float, y1: Float, x2: Float, y2: Float) {
        // All events share the down time t; the ten moves are 1 ms apart and land at tenths of the
        // way, the last exactly on the end point, and the up follows at t + 20.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0))
        for (step in 1..10) {
            val f = step / 10f
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE,
                x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0))
        settle()
    }

    /** A drag from one island to the other, as the player draws a bridge. */
    private fun drawBridge(view: GameView, from: GameConfig.Island, to: GameConfig.Island) {
        // Drawn first so that the layout matches the view's current size before any positions are
        // read.
        draw(view)
        val layout = layoutOf(view)
        val a = layout.positionOf(from)
        val b = layout.positionOf(to)
        drag(view, a.x, a.y, b.x, b.y)
    }

    /** A board view of its own, 500 x 500 px, showing the config. */
    private fun boardOf(config: UserGameConfig): GameView {
        // A bare platform Activity only serves as the view's context; the view is never attached
        // to a window, so measure and layout are called by hand to give it its 500 px square.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = GameView(activity)
        // The view works on this same config object, so bridges laid by drags show up in the
        // config the test reads.
        view.setData(config)
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 500, 500)
        return view
    }

    /**
     * Gives 0 when the pair has no bridge, so a removed bridge and one never laid read the same;
     * only the first match counts.
     */
    private fun weightOf(config: GameConfig, id1: Int, id2: Int): Int =
        config.findBridges(id1, id2).firstOrNull()?.weight ?: 0

    @Test
    fun opensOnTheHomePage() {
        val activity = start()
        val page = topPage(activity)
        assertTrue(page is IndexPageActivity)
        assertNotNull(page.findViewById(R.id.levelTypeSelector))
    }

    @Test
    fun playOpensTheCurrentLevelAndBackReturns() {
        // Without this, the Play button opens the tutorial instead, as firstPlayOpensTheTutorial
        // shows.
        HintStore.setFirstPlay(false)
        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        val game = topPage(activity)
        assertTrue(game is GamePageActivity)
        assertEquals("6x9 第1关", game.findViewById<TextView>(R.id.tvTitle).text.toString())
        val config = (game as GamePageActivity).mUserGameConfig
        // The key joins the board type 6_9 with the level index 0; a fresh level has islands but
        // no bridges laid.
        assertEquals("6_9_0", config.key)
        assertTrue(config.islands.size >= 4)
        assertTrue(config.bridges.isEmpty())

        // Back closes the game page, leaving the home page as the docker's last child again.
        activity.onBackPressed()
        settle()
        assertTrue(topPage(activity) is IndexPageActivity)
    }

    @Test
    fun swipingTheArcChoosesTheBoardSize() {
        HintStore.setFirstPlay(false)
        val activity = start()
        val arc = topPage(activity).findViewById<View>(R.id.levelTypeSelector)
        // a slow swipe to the left by a little over one item (a fifth of the width) turns to the next size
        val item = arc.width / 5f
        val y = arc.height * 0.6f
        val t = SystemClock.uptimeMillis()
        // The swipe starts at 80% of the width and ends 1.2 items to the left: with a 500 px arc,
        // items are 100 px wide and the finger moves 120 px in 25 steps of 4.8 px.
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, arc.width * 0.8f, y, 0))
        // Moves 200 ms apart make the swipe last 5 s, and the release comes 200 ms after the last
        // move.
        for (step in 1..25) {
            arc.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 200L, MotionEvent.ACTION_MOVE,
                arc.width * 0.8f - item * 1.2f * step / 25, y, 0))
        }
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 5200, MotionEvent.ACTION_UP, arc.width * 0.8f - item * 1.2f, y, 0))
        settle()
        tap(topPage(activity).findViewById(R.id.gameButton))
        // 7x10 is the size after 6x9, the same order as the type list in
        // generatedLevelsAreSolvable.
        assertEquals("7x10 第1关", topPage(activity).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun firstPlayOpensTheTutorial() {
        // First play is not cleared here, so the test relies on it being set at start; the Play
        // tap itself must clear it.
        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        assertTrue(topPage(activity) is TutorialPageActivity)
        assertFalse(HintStore.isFirstPlay())
    }

    /** The board behind the home page is drawn faint, island fills too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHomeBoardIsDrawnFaint() {
        val activity = start()
        fun find(v: View): IndexBgView? =
            v as? IndexBgView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val board = find(topPage(activity))!!
        val fill = IndexBgView::class.java.getDeclaredField("fillPaint").apply { isAccessible = true }.get(board) as Paint
        // An alpha of 12 out of 255 is about 5% opacity.
        assertEquals(12, fill.alpha)
    }

    /** Back on the tutorial's last step goes to the step before it. */
    @Test
    fun tutorialBackFromTheLastStepShowsTheThird() {
        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        // Starting on the first step, three Next taps reach the fourth and Back returns to the
        // third; each sleep is 20 ms longer than the 300 ms window.
        val tutorial = topPage(activity) as TutorialPageActivity
        // the page's buttons take no second tap within 300 ms
        repeat(3) { Thread.sleep(320); tap(tutorial.findViewById(R.id.nextButton)) }
        Thread.sleep(320)
        tap(tutorial.findViewById(R.id.backButton))
        assertEquals(activity.getString(R.string.tutorial_title_3), tutorial.findViewById<TextView>(R.id.titleText).text.toString())
    }

    /** Win: the last bridge completes the level, and the dialog's button goes on to the next one. */
    @Test
    fun completingALevelMovesOnToTheNext() {
        HintStore.setFirstPlay(false)
        // bridgeCopies holds the level's solution and bridges holds what has been laid; the first
        // solution bridge is held back and every other one is laid at full weight.
        val level = GameStore.getConfig("6_9", 0)
        val missing = level.bridgeCopies.first()
        level.bridgeCopies.drop(1).forEach { level.bridges.add(level.Bridge(it.startId, it.endId, it.weight)) }
        // A missing double bridge is laid once here, so a single drag on the missing pair makes
        // the solution whole, whatever its weight.
        if (missing.isDouble) level.bridges.add(level.Bridge(missing.startId, missing.endId, 1))
        // Saved so that opening the level loads these bridges instead of an empty board.
        GameStore.save(level)

        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        val game = topPage(activity) as GamePageActivity
        val view = game.findViewById<GameView>(R.id.gameView)
        drawBridge(view, game.mUserGameConfig.islandById(missing.startId)!!, game.mUserGameConfig.islandById(missing.endId)!!)

        // Completion is stored under the level key; after the following tap, the current level
        // index of 6_9 is 1 and the title's level number goes from 1 to 2.
        assertTrue(GameStore.isCompleted("6_9_0"))
        tap(game.findViewById(R.id.i))
        assertEquals("6x9 第2关", game.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(1, GameStore.getLevel("6_9"))
        assertNull(game.findViewById(R.id.i))
    }

    @Test
    fun resetClearsTheLevelOnConfirm() {
        HintStore.setFirstPlay(false)
        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        val game = topPage(activity) as GamePageActivity
        val config = game.mUserGameConfig
        // A first drag lays any bridge at weight 1, whatever its solution weight, which is why
        // exactly one bridge is expected.
        val bridge = config.bridgeCopies.first()
        drawBridge(game.findViewById(R.id.gameView), config.islandById(bridge.startId)!!, config.islandById(bridge.endId)!!)
        assertEquals(1, config.bridges.size)

        tap(game.findViewById(R.id.ivReset))
        tap(game.findViewById(R.id.k))
        // config was read before the reset, so this passes only if the reset empties that object's
        // list rather than giving the page a new config.
        assertTrue(config.bridges.isEmpty())
        assertNull(game.findViewById(R.id.k))
    }

    /** The drag band starts from the pressed island, even when the first move is already a cell away. */
    @Test
    fun theDragBandStartsFromThePressedIsland() {
        HintStore.setFirstPlay(false)
        val activity = start()
        tap(topPage(activity).findViewById(R.id.gameButton))
        val game = topPage(activity) as GamePageActivity
        val view = game.findViewById<GameView>(R.id.gameView)
        val bridge = game.mUserGameConfig.bridgeCopies.first()
        draw(view)
        val layout = layoutOf(view)
        val a = layout.positionOf(game.mUserGameConfig.islandById(bridge.startId)!!)
        val b = layout.positionOf(game.mUserGameConfig.islandById(bridge.endId)!!)
        // Bridges are straight, so one of the two distances is zero and f scales the move down to
        // one cell: for islands three cells apart with 40 px cells, f = 40 / 120 = 1/3, and the
        // move lands 40 px along the bridge.
        val f = layout.cellSize / maxOf(Math.abs(b.x - a.x), Math.abs(b.y - a.y))
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.x, a.y, 0))
        // No up event and no settle follow, so the stroke is still in progress when it is read by
        // reflection.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f, 0))
        val stroke = GameView::class.java.getDeclaredField("stroke").apply { isAccessible = true }.get(view) as Stroke?
        assertEquals(listOf(a.x, a.y), listOf(stroke?.start?.x, stroke?.start?.y))
    }

    /**
     * Every level of every size is a puzzle its bridges solve: islands apart, each bridge straight
     * between nearest islands in line, no two crossing, and laying them the way the game does
     * (findNeighbor, toggleBridge) makes every island's number.
     */
    @Test
    fun generatedLevelsAreSolvable() {
        // Type names are width_height, from the smallest board up; each type is sampled at its
        // first three levels and two later ones.
        val types = listOf("6_9", "7_10", "8_12", "9_13", "10_15", "11_16", "12_18", "13_19", "14_21")
        for (type in types) {
            for (level in listOf(0, 1, 2, 250, 499)) {
                val json = GameStore.levelJson(type, level)
                // Generating the same level twice must give the same JSON, so level generation is
                // deterministic.
                assertEquals(json, GameStore.levelJson(type, level))
                val puzzle = GameStore.getConfig(type, level)
                // For 6_9, this gives w = 6 and h = 9.
                val (w, h) = type.split("_").map { it.toInt() }
                assertEquals(w, puzzle.width)
                assertEquals(h, puzzle.height)
                val ids = puzzle.islands.map { it.index }.toSet()
                for (island in puzzle.islands) {
                    // Reading index as row * w + col, index + 1 is the cell to the right (unless
                    // col is the last column) and index + w is the cell below, so no two islands
                    // sit side by side or one directly above the other.
                    assertFalse(island.col + 1 < w && (island.index + 1) in ids)
                    assertFalse((island.index + w) in ids)
                    // Each island needs 1 to 8 bridges: at most 2 in each of the 4 directions.
                    assertTrue(island.countBridgeCopies() in 1..8)
                }
                // A fresh play config gets only the islands, by index, and the solution as its
                // bridgeCopies, with nothing laid, so the replay depends only on the game's own
                // neighbour and toggle rules.
                val play = UserGameConfig(puzzle.key, w, h)
                puzzle.islands.forEach { play.islands.add(play.Island(it.index)) }
                puzzle.bridgeCopies.forEach { play.bridgeCopies.add(play.Bridge(it.startId, it.endId, it.weight)) }
                for (bridge in puzzle.bridgeCopies) {
                    val start = play.islandById(bridge.startId)!!
                    val end = play.islandById(bridge.endId)!!
                    assertTrue(bridge.weight in 1..2)
                    assertTrue(start.row == end.row || start.col == end.col)
                    // signum turns the offset into a unit step: going from col 2 to col 5 on one
                    // row gives dc = 1 and dr = 0.
                    val dc = Integer.signum(end.col - start.col)
                    val dr = Integer.signum(end.row - start.row)
                    // findNeighbor must reach the bridge's end first, which means no island lies
                    // between the two ends; the message names the type, level and bridge when this
                    // fails.
                    assertEquals("$type/$level $bridge", end.index, play.findNeighbor(start, dc, dr)?.index)
                    // Toggled once per unit of weight, so a weight-2 bridge is toggled twice.
                    repeat(bridge.weight) { play.toggleBridge(start.index, end.index) }
                }
                // Every island's laid count must equal its solution count, so a toggle the rules
                // refused would leave some island short.
                assertTrue(play.islands.all { it.countBridges() == it.countBridgeCopies() })
            }
        }
    }

    /** The bridge rule of the board: a drag cycles none, single, double; a full end removes; no crossing. */
    @Test
    fun dragsFollowTheBridgeRule() {
        // Read row by row on the 5-wide board, these ids form a plus: 12 in the centre, 10 and 14
        // to its left and right, 2 above and 22 below.
        val config = UserGameConfig("rule", 5, 5)
        listOf(2, 10, 12, 14, 22).forEach { config.islands.add(config.Island(it)) }
        // By this solution, 10 needs two bridges, while 14, 2 and 22 need one each, and 12 needs
        // five (2 + 1 + 1 + 1).
        config.bridgeCopies.add(config.Bridge(10, 12, 2))
        config.bridgeCopies.add(config.Bridge(12, 14, 1))
        config.bridgeCopies.add(config.Bridge(2, 12, 1))
        config.bridgeCopies.add(config.Bridge(12, 22, 1))
        val view = boardOf(config)
        val island = { id: Int -> config.islandById(id)!! }

        drawBridge(view, island(10), island(12))
        assertEquals(1, weightOf(config, 10, 12))
        drawBridge(view, island(12), island(10))
        assertEquals(2, weightOf(config, 10, 12))
        // 10 is now full (2 of 2), so the next drag removes the pair's bridge
        drawBridge(view, island(10), island(12))
        assertEquals(0, weightOf(config, 10, 12))

        // 12 to 14 once: 14 is full, so a second drag removes it rather than doubling it
        drawBridge(view, island(12), island(14))
        assertEquals(1, weightOf(config, 12, 14))
        drawBridge(view, island(12), island(14))
        assertEquals(0, weightOf(config, 12, 14))

        // after that drag, one from open water (row 3) makes no bridge
        val layout = layoutOf(view)
        // Rows lie cellSize apart from offsetY, so row 3 holds ids 15 to 19, none of which is an
        // island; the drag spans columns 0 to 4.
        val rowY = layout.offsetY + 3 * layout.cellSize
        drag(view, layout.offsetX, rowY, layout.offsetX + 4 * layout.cellSize, rowY)
        assertTrue(config.bridges.isEmpty())

        // With 12 gone, 10 and 14 face each other across the centre, as do 2 and 22, so 2-22 is
        // added straight to config.bridges without a drag.
        config.islands.remove(island(12))
        config.bridges.add(config.Bridge(2, 22, 1))
        // 10 to 14 would cross the bridge 2-22: no bridge
        drawBridge(view, island(10), island(14))
        assertEquals(0, weightOf(config, 10, 14))
    }
}
