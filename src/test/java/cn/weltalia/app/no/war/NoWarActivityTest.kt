/*
 * Robolectric tests that open NoWarActivity on a fixed 360 by 640 dp screen, click its views and
 * read back visibility, texts, dialogs and saved settings. setUp prepares both app-wide context
 * holders and drops the feedback throttle. The helpers build the activity and run the main looper
 * for 3 s after each step so slides and delayed work finish. startGame starts a game from a mode
 * button and draws the board once. tapCell taps a cell at its centre, worked out from the board's
 * canvasConfig. Several tests first finish level 1 so the game opens on level 2, whose top row
 * they rely on.
 */
package cn.weltalia.app.no.war

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.config.AppDebugConfig
import app.misc.FeedbackHelper
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.LevelManager
import com.tjbaobao.framework.base.BaseApplication
import config.AppSetting
import config.HpConfig
import dialog.GameWinDialog
import dialog.PauseDialog
import dialog.ReviveDialog
import dialog.RewardDialog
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

/**
 * NoWarActivity's jobs: it opens on its index, a game starts and slides in, a lost game offers a
 * revive, a won game shows its result and goes on to the next level, the settings screen keeps its
 * switches, and the reward box gives tools once a day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
class NoWarActivityTest {

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        BaseApplication.init(RuntimeEnvironment.getApplication())
        // With the throttle at 0 ms, clicks made back to back in one test all reach
        // FeedbackHelper.
        FeedbackHelper.throttleIntervalMs = 0
    }

    /**
     * setup() runs create, start and resume, so the activity is already showing when it is
     * returned.
     */
    private fun open(): NoWarActivity = Robolectric.buildActivity(NoWarActivity::class.java).setup().get()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    private fun NoWarActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Starts a game from the index and lets the board come in and lay itself out. */
    private fun NoWarActivity.startGame(modeButton: Int): GameViewNew {
        findViewById<View>(modeButton).performClick()
        settle()
        val board = findViewById<GameViewNew>(R.id.t)
        // The bitmap takes the board's measured size; createBitmap throws on a zero width or
        // height, so this needs the layout done by the settle before it.
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)))
        settle()
        return board
    }

    private fun tapCell(board: GameViewNew, row: Int, col: Int) {
        val cfg = board.canvasConfig
        // The cell centre is the grid origin plus whole steps of cell and gap, plus half a cell.
        // For example, with leftStart 10, cellSize 50 and cellGap 2, column 2 is at 10 + 52 × 2 +
        // 25 = 139.
        val x = cfg.leftStart + (cfg.cellSize + cfg.cellGap) * col + cfg.cellSize / 2f
        val y = cfg.topStart + (cfg.cellSize + cfg.cellGap) * row + cfg.cellSize / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 20 ms apart, make a single tap rather than a drag.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    @Test
    fun opensOnItsIndex() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.v).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.s).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.t1).visibility)
        assertEquals("第 1 关", activity.text(R.id.nowar_index_level))
    }

    @Test
    fun aGameStartsOnTheCurrentLevelWithTheTutorialOnLevelOne() {
        val activity = open()
        activity.startGame(R.id.nowar_index_mode1)
        val game = activity.findViewById<View>(R.id.s)
        assertEquals(View.VISIBLE, game.visibility)
        // translationX back at 0 means the slide-in has run to its end.
        assertEquals(0f, game.translationX)
        assertEquals("第 1 关", activity.text(R.id.nowar_game_level))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.v1).visibility)

        // Back in a game pauses it; leaving from the pause goes back to the index.
        activity.onBackPressed()
        val pause = ShadowDialog.getLatestDialog() as PauseDialog
        assertTrue(pause.isShowing)
        pause.findViewById<View>(R.id.nowar_dialog_cancel).performClick()
        settle()
        assertEquals(View.INVISIBLE, game.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.v1).visibility)
    }

    @Test
    fun aTutorialSkippedWhileItsTipFadesOutStaysClosed() {
        val activity = open()
        activity.startGame(R.id.nowar_index_mode1)
        val tutorial = activity.findViewById<View>(R.id.v1)
        tutorial.findViewById<View>(R.id.c).performClick() // step 1's tip starts to fade out
        tutorial.findViewById<View>(R.id.W1).performClick()
        settle()
        assertEquals(View.GONE, tutorial.visibility)
    }

    @Test
    fun resourcesAreImportedOncePerVersion() {
        val activity = open()
        fun config(vararg names: String) = ConfigInfo().apply {
            version = 1
            itemList = names.map { code -> ConfigInfo.Item().apply { name = code } }
        }
        // Both configs carry version 1, so the second import is skipped and "b" is never stored.
        activity.saveGameConfig(config("a"), TbImageObj.TYPE_1)
        activity.saveGameConfig(config("a", "b"), TbImageObj.TYPE_1)
        assertEquals(setOf("a"), TbImageDAO.getCodeList())
    }

    @Test
    fun runningOutOfHpOffersARevive() {
        // Marking level 1 finished makes the game open on level 2.
        LevelManager.finishLevel(1)
        val activity = open()
        val board = activity.startGame(R.id.nowar_index_mode2)
        // Level 2's top row is 01010: the blanks, painted, are three wrong marks.
        tapCell(board, 0, 0)
        tapCell(board, 0, 2)
        tapCell(board, 0, 4)
        // After the third wrong mark, the revive dialog is the latest dialog shown.
        val revive = ShadowDialog.getLatestDialog() as ReviveDialog
        assertTrue(revive.isShowing)

        // With no rewarded ad to show the dialog stays; giving up goes back to the index with
        // full HP.
        revive.findViewById<View>(R.id.nowar_dialog_continue).performClick()
        assertTrue(revive.isShowing)
        revive.findViewById<View>(R.id.nowar_dialog_cancel).performClick()
        settle()
        assertFalse(revive.isShowing)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.s).visibility)
        // Giving up restores HP in saved storage, not only on the board that was closed.
        assertEquals(HpConfig.MAX_HP, HpConfig.loadHp())
    }

    @Test
    fun aCellRevealedByTheBombCostsNoHpWhenPainted() {
        LevelManager.finishLevel(1)
        val activity = open()
        val board = activity.startGame(R.id.nowar_index_mode2)
        activity.findViewById<View>(R.id.l0).performClick() // arm the bomb
        tapCell(board, 0, 0) // level 2's (0,0) is blank: revealed crossed
        // The second tap paints the cell the bomb has just crossed; that would be a wrong mark,
        // yet HP stays full.
        tapCell(board, 0, 0)
        assertEquals(HpConfig.MAX_HP, board.hpNow)
    }

    @Test
    fun aWonGameShowsItsResultAndGoesOnToTheNextLevel() {
        LevelManager.finishLevel(1)
        val tips = AppSetting.SKILL_TIP_NUM.value()
        val activity = open()
        val board = activity.startGame(R.id.nowar_index_mode1)
        // resetUserData ends the board at once, as skipping the level does, and that leads
        // straight to the win.
        board.resetUserData()
        settle()

        val win = ShadowDialog.getLatestDialog() as GameWinDialog
        assertTrue(win.isShowing)
        // Level 1 was finished, so the won game is level 2, and going on opens level 3.
        assertEquals("第 2 关完成！", win.findViewById<TextView>(R.id.nowar_win_title).text.toString())
        // The win adds WIN_TIP to the tip count that was read before the game started.
        assertEquals(tips + GameWinDialog.WIN_TIP, AppSetting.SKILL_TIP_NUM.value())

        win.findViewById<View>(R.id.G).performClick()
        settle()
        assertFalse(win.isShowing)
        assertEquals("第 3 关", activity.text(R.id.nowar_game_level))
    }

    @Test
    fun settingsScreenOpensAndKeepsItsSwitches() {
        val activity = open()
        activity.findViewById<View>(R.id.X).performClick()
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.t1).visibility)

        val vibration = AppSetting.SETTING_SHOCK_SWITCH.value()
        activity.findViewById<View>(R.id.x0).performClick()
        // The switch writes the flipped value to the setting at once; no back press is needed for
        // it to be kept.
        assertEquals(!vibration, AppSetting.SETTING_SHOCK_SWITCH.value())

        activity.onBackPressed()
        settle()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.t1).visibility)
    }

    @Test
    fun resettingProgressInSettingsShowsLevelOneOnTheIndex() {
        LevelManager.finishLevel(1)
        val activity = open()
        activity.findViewById<View>(R.id.X).performClick()
        settle()
        activity.findViewById<View>(R.id.p1).performClick()
        // The latest dialog is the one opened by the reset click, and continuing in it clears the
        // level progress.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.nowar_dialog_continue).performClick()
        activity.onBackPressed()
        settle()
        assertEquals("第 1 关", activity.text(R.id.nowar_index_level))
    }

    @Test
    fun theRewardBoxGivesToolsOnceADay() {
        val activity = open()
        val dot = activity.findViewById<View>(R.id.nowar_index_reward_dot)
        // In a fresh test run the day's box has not been opened yet, so the dot is shown.
        assertEquals(View.VISIBLE, dot.visibility)
        val bombs = AppSetting.SKILL_BOMB_NUM.value()
        val tips = AppSetting.SKILL_TIP_NUM.value()

        activity.findViewById<View>(R.id.v0).performClick()
        val box = ShadowDialog.getLatestDialog() as RewardDialog
        box.findViewById<View>(R.id.nowar_dialog_continue).performClick()
        assertEquals(bombs + RewardDialog.REWARD_BOMB, AppSetting.SKILL_BOMB_NUM.value())
        assertEquals(tips + RewardDialog.REWARD_TIP, AppSetting.SKILL_TIP_NUM.value())
        assertEquals(View.GONE, dot.visibility)

        activity.findViewById<View>(R.id.v0).performClick()
        // The same dialog object is checked after the second click, and its continue button is
        // gone once today's reward has been taken.
        assertEquals(View.GONE, box.findViewById<View>(R.id.nowar_dialog_continue).visibility)
    }
}
