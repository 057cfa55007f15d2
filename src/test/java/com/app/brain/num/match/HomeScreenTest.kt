/*
 * Exercises the home screen of NumberMatchActivity after a relaunch with consent and with the
 * tutorial marked done. The tests cover the tabs and swipe, starting a game, the settings dialog
 * and the pages it opens, the Back chain, music on pause and resume, the dark theme and the mode
 * extra. setUp keeps the ActivityController so that tests can pause, stop or destroy the activity
 * and then start another. click and idle advance the looper by one second, so posted work finishes
 * before each assert.
 */
package com.app.brain.num.match

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.misc.GameStats
import app.misc.ThemeColors
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.SettingDialog
import com.app.brain.num.match.dialog.tap
import com.app.brain.num.match.ui.SwitchView
import com.app.brain.num.match.utils.MediaPlayerUtil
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.GameServer
import java.time.Duration

/** The home screen of NumberMatchActivity and its settings, as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private lateinit var controller: ActivityController<NumberMatchActivity>
    private lateinit var main: NumberMatchActivity

    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun <T : View> view(id: Int): T = main.findViewById(id)
    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    private fun start() {
        controller = Robolectric.buildActivity(NumberMatchActivity::class.java).setup()
        main = controller.get()
        idle()
    }

    @Before
    fun setUp() {
        AppLaunch.relaunch(consent = true)
        GameStats.setTutorialDone()
        app.misc.FeedbackHelper.throttleIntervalMs = 0 // no tap is taken for a second tap of an earlier test
        start()
    }

    private fun openSettings(): SettingDialog {
        click(R.id.index_more)
        // SettingDialog is added as the first child of dialogLayout.
        return (main.findViewById<android.view.ViewGroup>(R.id.dialogLayout).getChildAt(0) as SettingDialog)
    }

    @Test
    fun tabsAndSwipeSwitchPages() {
        click(R.id.llMainCalendar)
        assertEquals(View.VISIBLE, view<View>(R.id.calendarLayout).visibility)
        // Colour e marks the selected tab, and the other tab keeps the theme's tab colour.
        assertEquals(main.getColor(R.color.e), view<TextView>(R.id.tvMainCalendar).currentTextColor)
        assertEquals(ThemeColors.getTabColor(), view<TextView>(R.id.tvMainIndex).currentTextColor)
        click(R.id.llMainIndex)
        assertEquals(main.getColor(R.color.e), view<TextView>(R.id.tvMainIndex).currentTextColor)

        val t = SystemClock.uptimeMillis()
        // A 500 px swipe to the left, sent straight to onTouchEvent from the index page, must
        // switch to the calendar just as tapping its tab does.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_UP to 100f)) {
            main.onTouchEvent(MotionEvent.obtain(t, t, action, x, 400f, 0))
        }
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.calendarLayout).visibility)
        assertEquals(main.getColor(R.color.e), view<TextView>(R.id.tvMainCalendar).currentTextColor)
    }

    @Test
    fun newGameStartsTheMainGameAndBackReturnsHome() {
        click(R.id.index_new_game)
        assertEquals(View.VISIBLE, view<View>(R.id.gameLayout).visibility)
        val banner = view<android.view.ViewGroup>(R.id.bannerLayout) // scene "NumberMatch" on the ad stand-in
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(banner.childCount > 0)
        main.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.indexLayout).visibility)
        assertEquals(View.GONE, view<View>(R.id.gameLayout).visibility)
    }

    @Test
    fun addIsClearOfTheBannerWhileAdsShow() {
        click(R.id.index_new_game)
        val add = view<TextView>(R.id.btn_game_add)
        // The tap goes through the decor view at the centre of Add in window coordinates, so it
        // reaches whatever view lies on top there. The label reading Add (3) afterwards shows that
        // the button, not the banner, got the tap.
        val at = IntArray(2).also { add.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + add.width / 2f, at[1] + add.height / 2f, 0))
        }
        idle()
        assertEquals("Add (3)", add.text.toString())
    }

    @Test
    fun settingsKeepTheSwitchesAndOpenTheirPages() {
        var dialog = openSettings()
        // Turning sound off must store music as off in GameStats at once.
        tap(dialog.findViewById<SwitchView>(R.id.switchSound))
        assertFalse(GameStats.isMusicOn())
        dialog.findViewById<View>(R.id.btnBack).performClick()
        idle()
        // Once settings is closed, no dialog is left to take Back.
        assertFalse(AppDialog.onBackPress())
        dialog = openSettings()
        // Reopening settings shows the stored switch state.
        assertFalse(dialog.findViewById<SwitchView>(R.id.switchSound).isChecked)
        // btnReset stays hidden when settings is opened from the home screen.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnReset).visibility)

        val app = shadowOf(main)
        // The mail intent is built to match the one Help starts and is given a resolving activity,
        // so the start finds a target; the check compares its mailto data.
        val mail = Intent(Intent.ACTION_SENDTO, android.net.Uri.parse(
            "mailto:${main.getString(R.string.V)}?subject=" + main.getString(R.string.nm_feedback_title, "v1.3.3") + "&body="))
        shadowOf(main.packageManager).addResolveInfoForIntent(mail, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        dialog.findViewById<View>(R.id.btnHelp).performClick()
        assertEquals(mail.data, app.nextStartedActivity.data)
        dialog.findViewById<View>(R.id.btnPrivacy).performClick()
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        dialog.findViewById<View>(R.id.btnLanguage).performClick()
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        dialog.findViewById<View>(R.id.tvIcp).performClick()
        assertEquals("https://beian.miit.gov.cn/", app.nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.btnDone).performClick()
        idle()
        assertTrue(AppDialog.onBackPress()) // Done opens the how-to-play dialog, which takes Back
    }

    @Test
    fun backTakesDialogThenCalendarThenAsksAgainThenExits() {
        openSettings()
        // The first Back closes the settings dialog.
        main.onBackPressed()
        idle()
        click(R.id.llMainCalendar)
        // From the calendar, Back returns to the index page.
        main.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.indexLayout).visibility)
        // On the index page the first Back only shows the exit tip, and a second Back ends the
        // process with status 0.
        main.onBackPressed()
        assertEquals(main.getString(R.string.nm_exit_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        assertEquals(0, AppLaunch.exitStatus { main.onBackPressed() })
    }

    @Test
    fun musicPlaysOnResumeWhenOnAndPausesOnPause() {
        // playing is private, so the test reads it on the singleton by reflection.
        val playing = MediaPlayerUtil::class.java.getDeclaredField("playing").apply { isAccessible = true }
        assertTrue(playing.getBoolean(MediaPlayerUtil.instance))
        controller.pause()
        assertFalse(playing.getBoolean(MediaPlayerUtil.instance))
        // With music off, resume must leave the player stopped.
        GameStats.setMusicOn(false)
        controller.resume()
        assertFalse(playing.getBoolean(MediaPlayerUtil.instance))
    }

    @Test
    fun darkThemeAppliesToHomeAndTabs() {
        // Destroys the first activity so that the next start reads the dark theme from scratch.
        controller.pause().stop().destroy()
        GameStats.themeSetting.isDarkMode = true
        start()
        assertTrue(ThemeColors.isDark)
        assertEquals(ThemeColors.getTabColor(), view<TextView>(R.id.tvMainCalendar).currentTextColor)
        assertEquals(ThemeColors.textColor(), view<TextView>(R.id.tv_index_title).currentTextColor)
    }

    @Test
    fun modeExtraOpensThatGameAfterTheStart() {
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(NumberMatchActivity::class.java,
            Intent(main, NumberMatchActivity::class.java).putExtra("mode", "num_pop")).setup()
        idle()
        // The mode extra makes the main screen start NumPopGameActivity after it opens, and only
        // once.
        val next = shadowOf(controller.get()).nextStartedActivity
        assertNotNull(next)
        assertEquals(com.calrevex.pop.NumPopGameActivity::class.java.name, next.component!!.className)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun teamRankingTeaserShowsTheTopThreeTeamsAndOpensTheRanking() {
        GameServer.start().use { server ->
            HomeTestSupport.earn(server, "gold", 7)
            HomeTestSupport.earn(server, "green", 3)
            // show asks for the ranking again now that the server is running, because the activity
            // started in setUp had no server to ask.
            main.findViewById<com.app.brain.num.match.layout.IndexLayout>(R.id.indexLayout).show()
            GameTestSupport.waitFor("the ranking") { view<TextView>(R.id.tv_index_rank_name1).text == "Gold" }
            val rows = listOf(R.id.tv_index_rank_name1 to R.id.tv_index_rank_value1, R.id.tv_index_rank_name2 to R.id.tv_index_rank_value2,
                R.id.tv_index_rank_name3 to R.id.tv_index_rank_value3)
            assertEquals(listOf("Gold 7", "Green 3", "Red 0"), rows.map { (name, value) -> "${view<TextView>(name).text} ${view<TextView>(value).text}" })
        }
        // Even after the server has closed, the teaser row opens CountryRankActivity.
        click(R.id.ll_index_country_rank)
        assertEquals(CountryRankActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
