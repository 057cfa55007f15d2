/*
 * Helpers shared by the number-match tests. initApp gives an app with AppDebugConfig and Paper set
 * up and both game books emptied; archive builds a board and save stores it under its name. tap
 * and waitFor drive a GameView and the main looper. waitFor is meant for work finished on another
 * thread and must be called from the test thread, because it sleeps between rounds.
 */
package com.app.brain.num.match

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.config.AppDebugConfig
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.info.GameInfo
import io.paperdb.Paper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared set-up of the number-match tests: an app with empty Paper books, boards, taps, waits. */
object GameTestSupport {
    fun initApp(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppDebugConfig.init(app)
        Paper.init(app)
        // Destroying both books hides the boards and target scores saved by earlier tests.
        Paper.book("game_config").destroy()
        Paper.book("target_score").destroy()
        return app
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A board of the given numbers in rows of nine; the cells in matched are in state 2. */
    fun archive(
        name: String,
        nums: IntArray,
        matched: Set<Int> = emptySet(),
        level: Int = 1,
        addNumber: Int = 4,
        score: Int = 0,
        target: Int = 0
    ): GameArchiveInfo {
        val info = GameArchiveInfo()
        info.setName(name)
        info.setLevel(level)
        info.setAddNumber(addNumber)
        info.setScore(score)
        info.setTargetScore(target)
        nums.forEachIndexed { i, n ->
            val cell = GameInfo()
            cell.setNum(n)
            // Cell i gets index i, so in rows of nine index 10 is row 1, column 1.
            cell.setIndex(i)
            // Every cell not listed in matched starts in state 0.
            cell.setState(if (i in matched) 2 else 0)
            info.getGameInfoList().add(cell)
        }
        return info
    }

    fun save(info: GameArchiveInfo) {
        // The board's name is the Paper key, so saving a board under a name already used replaces
        // the earlier board.
        Paper.book("game_config").write(info.getName(), info)
    }

    fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Taps the middle of a cell. */
    fun tap(view: GameView, index: Int) {
        val x = view.calcCellCenterX(index)
        val y = view.calcCellCenterY(index)
        val t = SystemClock.uptimeMillis()
        // DOWN and UP go to the same point 50 ms apart, so the pair carries no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Runs the main looper until the condition holds (saves are written on another thread). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 300 rounds of a full looper idle and 10 ms of real sleep, so it waits at least
        // three seconds before failing.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
