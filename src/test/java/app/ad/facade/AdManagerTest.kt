/*
 * Robolectric tests of AdManager, the app-wide ad facade. They check that init picks an adapter
 * and later posts an SDK-ready event, that unanswered loads time out, and that splash, banner,
 * rewarded video and interstitial each show and report through their callbacks. Each test enables
 * ads, installs the controller below, runs init, and then moves the main looper forward with idle
 * so that posted and delayed steps run. setUp resets the shared AdManager state before each test.
 * tearDown undoes the receivers and tracked activities a test registered, since EventBus and
 * ActivityTracker outlive the test.
 */
package app.ad.facade

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import app.config.AppDebugConfig
import app.event.Event
import app.event.EventBus
import app.event.EventReceiver
import com.app.ad.adapter.gro.more.GroMoreAdapter
import com.app.ad.controller.AdControllerB
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.provider.DefaultAdProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import tracking.ActivityTracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<Activity>()
    private val receivers = mutableListOf<EventReceiver>()

    /** NumberMatch's rules: no first cooldown, 60 s cooldown, one skipped call after each show. */
    private val controller = object : AdControllerB() {
        // Level 5 is above the config's offset of 3, so the level check never holds an
        // interstitial back in these tests.
        override fun onGetLevelNum(sceneInfo: SceneInfo) = 5

        // Only the default config is given, and its map key must equal the scene id that the
        // banner and interstitial tests build.
        override fun onGetDefConfig() = CtrlConfig().apply {
            insCtrlMap["NumberMatch"] = CtrlConfig.InsCtrl().apply {
                firstCdTime = 0; cdTime = 60; step = 1; offset = 3
            }
        }
    }

    @Before
    fun setUp() {
        AppDebugConfig.init(app)
        // AdManager is process-wide: start every test from a fresh, not yet started ad layer.
        AdManager.setEnabled(false)
        // The flag is reset by hand because it is held by the process-wide AdManager and keeps its
        // value from earlier tests.
        AdManager.initialized.set(false)
        // Putting the default provider back means a provider chosen in an earlier test cannot
        // satisfy the check that init picks the adapter.
        AdManager.setAdProvider(DefaultAdProvider())
    }

    @After
    fun tearDown() {
        receivers.forEach { EventBus.unregister(it) }
        activities.forEach { ActivityTracker.onDestroy(it) }
    }

    /**
     * Moves the main looper's clock forward by ms and runs every posted or delayed task that falls
     * due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun startAds() {
        AdManager.setEnabled(true)
        AdManager.setController(controller)
        AdManager.init(app)
        // 200 ms is the same wait after which the first test sees the ready event, so init has
        // finished before a test goes on.
        idle(200)
    }

    /** An activity as AppSdk's lifecycle forwarding reports it, with an empty container. */
    private fun openActivity(): Pair<Activity, FrameLayout> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // Tracking the activity as created and resumed makes it the current activity; the load
        // test shows that without one no ad request goes out.
        ActivityTracker.onCreate(activity)
        ActivityTracker.onResume(activity)
        AdManager.onCreate(activity)
        activities += activity
        idle(100)
        return activity to container
    }

    @Test
    fun initPicksGroMoreAndAnnouncesTheAdSdkAfterwards() {
        val events = mutableListOf<Event>()
        AdManager.setEnabled(true)
        AdManager.setController(controller)
        AdManager.init(app)
        // Registered after init, as SplashActivity is after App.onCreate.
        val receiver = object : EventReceiver() {
            override fun getName() = "sys.sdk"
            override fun onReceive(event: Event) {
                events += event
            }
        }
        EventBus.register(receiver)
        receivers += receiver

        assertTrue(AdManager.getAdProvider() is GroMoreAdapter)
        // The event is posted rather than sent inside init, so a receiver registered after init
        // still gets it, but only once the looper runs.
        assertTrue(events.isEmpty())
        idle(200)
        // single() also fails if more than one event arrived, so the ready event is sent exactly
        // once.
        assertEquals("onInitSuccess", events.single().id)
        assertEquals("ad", events.single().getString("sdk"))
        assertTrue(AdManager.isAdReady())
    }

    @Test
    fun aLoadWithNoAnswerTimesOutThoughAskedAgainAndItsRetryIsHeard() {
        // No screen is open: the adapter takes the video load, but no ad request goes out.
        while (true) ActivityTracker.onDestroy(ActivityTracker.currentActivity() ?: break)
        startAds()
        val results = mutableListOf<String>()
        AdManager.loadAd(app, "video") { ok ->
            results += "first:$ok"
            if (!ok) AdManager.loadAd(app, "video") { results += "retry:$it" }
        }
        // A second request for the same type while the first is pending is answered false at once,
        // before any waiting.
        AdManager.loadAd(app, "video") { results += "again:$it" }
        assertEquals(listOf("again:false"), results)

        // After 30 s the first load times out with false, and its callback asks again; that retry
        // needs another 30 s before it fails too.
        idle(30_000)
        assertEquals(listOf("again:false", "first:false"), results)
        idle(30_000)
        assertEquals(listOf("again:false", "first:false", "retry:false"), results)
    }

    @Test
    fun splashFillsTheContainerAndReportsWhenItCloses() {
        startAds()
        val (activity, container) = openActivity()
        var result: Boolean? = null

        assertTrue(AdManager.showSplash(activity, container) { _, shown -> result = shown })
        // idle(0) runs the tasks already due without moving the clock, which is enough for the
        // splash view to be added.
        idle(0)
        assertEquals(1, container.childCount)
        assertNull(result)

        // Just over 3 s lets the splash close: the callback gets shown = true and the view is
        // taken out of the container.
        idle(3100)
        assertEquals(true, result)
        assertEquals(0, container.childCount)
    }

    @Test
    fun bannerIsPlacedAndHideRemovesIt() {
        startAds()
        val (activity, container) = openActivity()
        val scene = SceneInfo.Builder().setSceneId("NumberMatch").build()

        // The first call starts the load; the banner lands in the container when it arrives.
        assertFalse(AdManager.showBanner(activity, scene, container))
        idle(0)
        assertEquals(1, container.childCount)

        AdManager.hideBanner(activity)
        assertEquals(0, container.childCount)

        // The loaded banner is kept and placed again at once.
        assertTrue(AdManager.showBanner(activity, scene, container))
        assertEquals(1, container.childCount)
    }

    @Test
    fun rewardedVideoEndsRewarded() {
        startAds()
        val (activity, _) = openActivity()
        var rewarded: Boolean? = null

        assertTrue(AdManager.showVideoForAdWithCallback(activity, "gift") { _, r -> rewarded = r })
        // The reward is not reported during the show call; it arrives only when the video closes.
        assertNull(rewarded)
        idle(3100)
        assertEquals(true, rewarded)
    }

    @Test
    fun interstitialShowsThenTheControllerHoldsTheNextOnes() {
        startAds()
        val (activity, _) = openActivity()
        val scene = SceneInfo.Builder().setSceneId("NumberMatch").build()
        var closed: AdInfo? = null

        assertTrue(AdManager.showInterstitial(activity, scene) { closed = it })
        idle(3100)
        assertEquals("interstitial", closed?.type)

        // The extra 100 ms lets the close handling finish before the controller is asked again.
        idle(100)
        // The show armed one skipped call, and the close restarted the 60 s cooldown.
        assertFalse(AdManager.showInterstitial(activity, scene, null))
        assertFalse(AdManager.showInterstitial(activity, scene, null))
        // The controller holding shows back does not unload the ad: an interstitial is still ready
        // for this activity.
        assertTrue(AdManager.hasInterstitial(activity))
    }
}
