/*
 * Drives GameLayout through loadGame, startGame and exitGame the way its activity does, and reads
 * the board through the GameView's config and the buttons' text. Tests can seed a saved archive
 * with GameTestSupport.save before starting, so that loadGame continues it; with nothing saved, a
 * new game begins. Saves run off the main thread and land in the Paper book "game_config" under
 * the game's name, so tests that check them wait with waitFor. A recording listener turns each
 * callback into a word in calls, in order.
 */
package com.app.brain.num.match.layout

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.misc.GameStats
import com.app.brain.num.match.GameTestSupport.activity
import com.app.brain.num.match.GameTestSupport.archive
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.initApp
import com.app.brain.num.match.GameTestSupport.save
import com.app.brain.num.match.GameTestSupport.tap
import com.app.brain.num.match.GameTestSupport.waitFor
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.TipGiftDialog
import com.app.brain.num.match.info.GameArchiveInfo
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the game page does, through GameLayout's calls as the activity makes them and its buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameLayoutTest {
    private lateinit var activity: Activity
    private lateinit var layout: GameLayout
    /**
     * Callback words (show, hide, back, setting and theme) in the order the layout made them.
     */
    private val calls = mutableListOf<String>()

    private val gameView get() = layout.findViewById<GameView>(R.id.game_view)
    private fun text(id: Int) = layout.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = layout.findViewById<View>(id).performClick()

    @Before
    fun setUp() {
        initApp()
        activity = activity()
        layout = GameLayout(activity)
        activity.setContentView(layout)
        layout.setOnGameListener(object : GameLayout.OnGameListener {
            override fun onThemeChanged() { calls.add("theme") }
            override fun onSettingClick() { calls.add("setting") }
            override fun onHide() { calls.add("hide") }
            override fun onBack() { calls.add("back") }
            override fun onShow() { calls.add("show") }
        })
    }

    /**
     * The fixed order the activity uses: load the named archive, then start it; the idle lets the
     * page's entry work finish.
     */
    private fun start(name: String) {
        layout.loadGame(name)
        layout.startGame()
        idle(1000)
    }

    @Test
    fun newGameShowsALevelOfTwentySevenNumbers() {
        start("main_thread")
        assertEquals(View.VISIBLE, layout.visibility)
        // Starting a game reports show once and nothing else.
        assertEquals(listOf("show"), calls)
        assertEquals(27, gameView.config.getGameInfoList().size)
        assertEquals("Level 1", text(R.id.tv_game_level))
        assertEquals("Add (4)", text(R.id.btn_game_add))
        // The main game has no target, so the target line stays hidden.
        assertEquals(View.GONE, layout.findViewById<View>(R.id.tv_game_target).visibility)
    }

    @Test
    fun aMatchIsSavedOnExitAndContinueRestoresIt() {
        // The numbers 1 to 9 repeated to fill 27 cells, at level 2 with a score of 40.
        val saved = archive("main_thread", IntArray(27) { it % 9 + 1 }, level = 2, score = 40)
        saved.getGameInfoList()[0].setNum(5)
        saved.getGameInfoList()[1].setNum(5)
        // State 1 on cell 2 is set only to check that the restore drops it, since the next assert
        // expects 0.
        saved.getGameInfoList()[2].setState(1)
        save(saved)
        start("main_thread")
        assertEquals(0, gameView.config.getGameInfoList()[2].getState())
        tap(gameView, 0); tap(gameView, 1)
        // Matching the two 5s raises the saved 40 to 42.
        assertEquals("42", text(R.id.tv_game_score))
        Thread.sleep(100) // the save the first tap started on another thread lands before the exit's
        var done = false
        layout.exitGame { done = true }
        idle(1000)
        assertEquals(View.GONE, layout.visibility)
        // exitGame hides the page and reports hide as its last callback.
        assertEquals("hide", calls.last())
        waitFor("the save") { done }
        // The save written on exit holds the score from the match.
        assertEquals(42, Paper.book("game_config").read<GameArchiveInfo>("main_thread")?.getScore())
        start("main_thread")
        // A matched cell comes back with state 2 after the reload.
        assertEquals(2, gameView.config.getGameInfoList()[0].getState())
        assertEquals("42", text(R.id.tv_game_score))
    }

    @Test
    fun theAddButtonAddsNumbersAndCountsDown() {
        start("main_thread")
        click(R.id.btn_game_add)
        // Each press spends one of the four adds.
        assertEquals(3, gameView.config.getAddNumber())
        assertEquals("Add (3)", text(R.id.btn_game_add))
    }

    @Test
    fun hintSpendsATipAndWithNoneLeftOffersTheGift() {
        // Cells 0 and 1 are made a pair of 5s so that a hint has a match to point at.
        save(archive("main_thread", IntArray(27) { it % 9 + 1 }.also { it[0] = 5; it[1] = 5 }))
        start("main_thread")
        // Exactly one tip is set after start, so the hint press spends it.
        GameStats.setTipCount(1)
        click(R.id.btn_game_hint)
        assertNotNull(gameView.config.getTipArray())
        assertEquals("Hint (0)", text(R.id.btn_game_hint))
        // The taps play the hinted pair, leaving a new position to ask another hint about.
        tap(gameView, 0); tap(gameView, 1)
        val dialogLayer = FrameLayout(activity)
        // The dialog layer that the gift dialog is added to; with no tips left, a hint press adds
        // a TipGiftDialog as its first child.
        AppDialog.init(dialogLayer)
        click(R.id.btn_game_hint)
        idle(500)
        assertTrue(dialogLayer.getChildAt(0) is TipGiftDialog)
    }

    @Test
    fun passingThreeQuartersOfTheTargetShowsItsTip() {
        // A daily game with a target of 400 at a score of 290. Three quarters of 400 is 300, so
        // 290 sits just below the tip's line.
        val day = archive("2024-03-05", IntArray(27) { it % 9 + 1 }, level = 3, target = 400, score = 290)
        day.getGameInfoList()[0].setNum(3)
        day.getGameInfoList()[18].setNum(7)
        // Cell 9 gets state 2, the state a matched cell comes back with in
        // aMatchIsSavedOnExitAndContinueRestoresIt, before the 3 at cell 0 and the 7 at cell 18
        // are tapped.
        day.getGameInfoList()[9].setState(2)
        save(day)
        start("2024-03-05")
        assertEquals("Target 400", text(R.id.tv_game_target))
        tap(gameView, 0); tap(gameView, 18)
        // The match adds 12 points: 290 + 12 = 302, past the 300 line, and that shows the tip
        // view.
        assertEquals(302, gameView.config.getScore())
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.tip_view).visibility)
        assertEquals(activity.getString(R.string.c0), text(R.id.R1))
    }

    @Test
    fun gameOverOffersARestartThatIsSavedAgain() {
        // With only the numbers 1 and 2 and no adds left there is no move, so the game-over panel
        // shows as soon as the game starts.
        save(archive("main_thread", intArrayOf(1, 2), addNumber = 0, score = 30))
        start("main_thread")
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.layout_game_over).visibility)
        assertEquals("Game over", text(R.id.tv_game_over_title)) // the main game has no target to reach
        click(R.id.btn_game_restart)
        idle(1000)
        assertEquals(View.GONE, layout.findViewById<View>(R.id.layout_game_over).visibility)
        // Restart deals a fresh board of 27 numbers.
        assertEquals(27, gameView.config.getGameInfoList().size)
        // Setting a known score after restart lets the save check tell the restarted game's save
        // apart from the earlier one at 30.
        gameView.config.setScore(8)
        layout.exitGame {}
        // The restarted game is saved under the same name on exit.
        waitFor("the save") { Paper.book("game_config").read<GameArchiveInfo>("main_thread")?.getScore() == 8 }
    }

    @Test
    fun aDailyGameStuckAtScoreZeroEnds() {
        // The daily version of the stuck board, with a target of 400 and no score given, also ends
        // at once.
        save(archive("2024-03-05", intArrayOf(1, 2), addNumber = 0, target = 400))
        start("2024-03-05")
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.layout_game_over).visibility)
    }

    @Test
    fun exitRunsOnDoneOnlyOnceTheSaveIsWritten() {
        start("2024-03-05")
        gameView.config.setScore(8)
        val book = Paper.book("game_config")
        // Reaches the book's private storage object by reflection so the test can hold its lock.
        val storage = book.javaClass.getDeclaredField("mStorage").apply { isAccessible = true }.get(book)
        var done = false
        // exitGame and the idle both run while the lock is held, so onDone must still be false
        // after the fade has had a full second.
        synchronized(storage) { // a slow disk: the write waits until the page has faded out
            layout.exitGame { done = true }
            idle(1000)
            assertFalse(done)
        }
        // Releasing the lock lets the write finish, and only then does onDone run.
        waitFor("the save") { done }
        assertEquals(8, book.read<GameArchiveInfo>("2024-03-05")?.getScore())
    }

    @Test
    fun topButtonsReachTheActivity() {
        start("main_thread")
        val dark = GameStats.isDarkMode()
        click(R.id.btn_game_setting)
        click(R.id.btn_game_theme)
        click(R.id.btn_game_back)
        // Setting, theme and back each reach the listener once, after the show from start.
        assertEquals(listOf("show", "setting", "theme", "back"), calls)
        // The theme button also flips the dark mode flag kept in GameStats.
        assertEquals(!dark, GameStats.isDarkMode())
    }
}
