/*
 * Follows the start from Application.onCreate, through SplashActivity's privacy dialog, age tip
 * and splash wait, to NumberMatchActivity. Each test first calls AppLaunch.relaunch with or
 * without stored consent, builds the activity, clicks dialog views looked up by resource name and
 * advances the paused main looper by set amounts. Navigation is checked through the shadow's
 * nextStartedActivity, which hands out each started intent once. A second call that returns null
 * therefore shows that only one activity was started.
 */
package com.app.brain.num.match

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ad.facade.AdManager
import app.config.AppDebugConfig
import app.event.EventBus
import app.misc.GameStats
import com.app.ad.info.SceneInfo
import com.app.sdk.AppSdk
import com.weltalia.brain.num.cn.App
import com.weltalia.brain.num.cn.SysSdkReceiver
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start: App.onCreate, the splash and its gate, the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Runs every main-looper task that falls due within the given span of looper time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Looks the id up by name at run time, because the privacy dialog's views are found by name
     * here rather than through R.
     */
    private fun id(name: String) =
        RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "com.app.brain.num.match")

    /**
     * Returns null when no dialog exists or the latest one is not showing, so the !! at call sites
     * fails at once if the dialog never appeared.
     */
    private fun dialogView(name: String): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id(name))

    @Test
    fun appOnCreateRunsWhole() {
        val app = AppLaunch.relaunch(consent = false)
        assertTrue(AdManager.getSettings().enabled)
        assertTrue(AdManager.getController() is App.AppAdController)
        assertTrue(AppSdk.initialized.get())
        assertEquals(app, AppDebugConfig.getContext())
        assertTrue(EventBus.receivers["sys.sdk"]!!.any { it is SysSdkReceiver })
        // A write and a read of the default book show that onCreate initialised Paper.
        Paper.book().write("k", "v")
        assertEquals("v", Paper.book().read<String>("k"))
    }

    @Test
    fun firstRunAcceptOpensTheMainScreen() {
        AppLaunch.relaunch(consent = false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without stored consent the splash opens the privacy dialog first; Accept must store
        // consent, start the main screen and finish the splash.
        dialogView("sdk_privacy_accept")!!.performClick()
        assertTrue(AppDebugConfig.isAgreePrivacy())
        assertEquals(NumberMatchActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstRunExitEndsTheApp() {
        AppLaunch.relaunch(consent = false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Exit from the privacy dialog must end the process with status 0 and start nothing.
        val status = AppLaunch.exitStatus { dialogView("sdk_privacy_exit")!!.performClick() }
        assertEquals(0, status)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun ageTipHoldsNavigationUntilContinue() {
        AppLaunch.relaunch(consent = false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val accept = dialogView("sdk_privacy_accept")!!
        // Clicking view N before Accept brings up the age tip, so the start must wait until that
        // tip's OK is tapped.
        splash.findViewById<View>(R.id.N).performClick()
        accept.performClick()
        assertNull(shadowOf(splash).nextStartedActivity)
        dialogView("sdk_age_tip_ok")!!.performClick()
        // Ten milliseconds of looper time let the posted navigation run.
        idle(10)
        assertEquals(NumberMatchActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun returningUserWaitsForTheWaitAndTheSplashAd() {
        AppLaunch.relaunch(consent = true)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra("mode", "num_pop")
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        val splash = controller.get()
        // With stored consent no privacy dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())
        // Back is ignored while the splash is waiting.
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        idle(1300) // the wait is over and the ad SDK has started: the splash ad shows
        assertTrue(splash.findViewById<ViewGroup>(R.id.Y0).childCount > 0)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(4000) // the ad closes; the wait runs on a background thread in real time
        var next = shadowOf(splash).nextStartedActivity
        // Polls up to 30 times, with 100 ms of real sleep and 10 ms of looper time each round
        // (about three seconds), because the wait finishes on another thread and only then posts
        // navigation to the main looper.
        for (i in 0 until 30) {
            if (next != null) break
            Thread.sleep(100)
            idle(10)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(NumberMatchActivity::class.java.name, next.component!!.className)
        // The mode extra given to the splash is passed on to the main screen.
        assertEquals("num_pop", next.getStringExtra("mode"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun firstLaunchKeepsTheFirstInterstitialCooldown() {
        // Removing the stored launch_count makes the relaunch count this as the first launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_debug_config", 0).edit().remove("launch_count").commit()
        AppLaunch.relaunch(consent = true)
        GameStats.baseLevel = 5 // past NumberMatch's level offset of 3
        // On the first launch the controller must refuse the NumberMatch interstitial even though
        // the level is past the offset.
        assertFalse(AdManager.getController().canShowInterstitial(SceneInfo.Builder().setSceneId("NumberMatch").build()))
    }

    @Test
    fun mainScreenOpensOnItsHomePageInTheSavedTheme() {
        AppLaunch.relaunch(consent = true)
        // Set before the activity is built, so its create step picks up the dark theme.
        GameStats.themeSetting.isDarkMode = true
        val main = Robolectric.buildActivity(NumberMatchActivity::class.java).setup().get()
        idle(100)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.indexLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.gameLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.calendarLayout).visibility)
        assertTrue(app.misc.ThemeColors.isDark)
        assertNull(main.findViewById<View>(R.id.splashLayout))
    }

    @Test
    fun splashGateNavigatesOnceWhenTimerAdAndAgeTipAreDone() {
        AppLaunch.relaunch(consent = true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val started = { shadowOf(splash).nextStartedActivity }
        // tryNavigate may start the main screen only when the age tip is not showing and both the
        // timer and the ad are done. Each block below leaves exactly one of these unmet, and then
        // the last block meets all three.
        splash.ageTipShowing = true
        splash.timerDone = true
        splash.adReady = true
        splash.tryNavigate()
        assertNull(started())
        splash.ageTipShowing = false
        splash.timerDone = false
        splash.tryNavigate()
        assertNull(started())
        splash.timerDone = true
        splash.adReady = false
        splash.tryNavigate()
        assertNull(started())
        splash.adReady = true
        splash.tryNavigate()
        assertEquals(NumberMatchActivity::class.java.name, started()!!.component!!.className)
        // Once navigation has happened, further calls start nothing.
        splash.tryNavigate()
        assertNull(started())
    }

    @Test
    fun aConfigGivenToTheRunShowsTheCrossPromotionCard() {
        // The card config is kept for the process: start from none and leave none.
        val cards = com.ew.nativead.card.NativeAdCardDialog::class.java
        // Reflection reaches the static fields of NativeAdCardDialog that hold its process-wide
        // state, so the test can clear them before and after the run.
        val configured = cards.getDeclaredField("isConfigSuccess").apply { isAccessible = true }
        val ads = (cards.getDeclaredField("configInfo").apply { isAccessible = true }.get(null) as com.ew.nativead.card.info.ConfigInfo).adList!!
        val file = java.io.File.createTempFile("app-config", ".json")
        file.writeText("""{"native_ad_card_config":{"isOpen":true,"title":{"en":"Our games"},
            "adList":[{"pkg":"a.game","weight":1,"link":"https://example.com/a","title":{"en":"A"}}]}}""")
        configured.setBoolean(null, false)
        ads.clear()
        // The config file reaches the run through the app.config property; it is set before
        // relaunch and cleared in finally so later tests see none.
        System.setProperty("app.config", file.path)
        try {
            AppLaunch.relaunch(consent = true)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            idle(1300) // the ad SDK has started: the splash reads the config
            val main = Robolectric.buildActivity(NumberMatchActivity::class.java).setup().get()
            idle(100)
            val card = main.findViewById<View>(R.id.index_native_ad)
            assertEquals(View.VISIBLE, card.visibility)
            card.performClick()
            idle(100)
            val dialog = ShadowDialog.getLatestDialog()
            // The card dialog's title comes from the "en" entry of the config's title.
            assertEquals("Our games", dialog.findViewById<android.widget.TextView>(com.ew.nativead.card.R.id.tvTitle).text.toString())
        } finally {
            System.clearProperty("app.config")
            configured.setBoolean(null, false)
            ads.clear()
            file.delete()
        }
    }
}
