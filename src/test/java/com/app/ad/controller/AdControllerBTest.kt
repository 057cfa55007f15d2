/*
 * Tests the interstitial and banner gates of the ad controllers with a hand-built scene config and
 * a level that each test sets. Time is moved by lowering the config's _firstTime rather than by
 * waiting, so every cooldown check runs at once. ins is a field, and JUnit creates a new test
 * instance for each test, so changes to it do not carry into other tests.
 */
package com.app.ad.controller

import android.app.Application
import app.config.AppDebugConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdControllerBTest {

    private val scene = SceneInfo.Builder().setSceneId("game").build()
    private val ins = AdControllerB.CtrlConfig.InsCtrl().apply {
        // offset 3 is the lowest level let through, step 2 the number of calls skipped after a
        // show, and both cooldowns are in seconds.
        firstCdTime = 30; cdTime = 60; step = 2; offset = 3
    }
    private var level = 0

    private val controller = object : AdControllerB() {
        override fun onGetLevelNum(sceneInfo: SceneInfo) = level
        override fun onGetDefConfig() = CtrlConfig().apply { insCtrlMap["game"] = ins }
    }

    private fun interstitial() = AdInfo().apply { type = "interstitial" }

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun levelOffsetThenFirstCooldownThenSkipStepsThenCooldown() {
        level = 2
        assertFalse(controller.canShowInterstitial(scene))
        level = 3
        assertFalse(controller.canShowInterstitial(scene)) // first cooldown, 30 s
        ins._firstTime -= 30_000
        assertTrue(controller.canShowInterstitial(scene))

        controller.onAdShow(interstitial())
        controller.onAdClose(interstitial())
        ins._firstTime -= 59_000
        assertFalse(controller.canShowInterstitial(scene)) // skip 1 of 2
        assertFalse(controller.canShowInterstitial(scene)) // skip 2 of 2
        assertFalse(controller.canShowInterstitial(scene)) // cooldown is now 60 s
        // Now 60 s have passed since the close, which meets cdTime.
        ins._firstTime -= 1_000
        assertTrue(controller.canShowInterstitial(scene))
    }

    @Test
    fun skipStepsAreSpentBeforeTheLevelCheckAndMinusOneLevelSkipsIt() {
        ins.firstCdTime = 0
        controller.canShowInterstitial(scene)
        controller.onAdShow(interstitial())
        level = 0
        assertFalse(controller.canShowInterstitial(scene))
        // Both calls spend the two skips armed by the show before level 0 is checked; level -1
        // then passes without the offset check.
        assertFalse(controller.canShowInterstitial(scene))
        level = -1
        assertTrue(controller.canShowInterstitial(scene))
    }

    @Test
    fun controllerAFallsBackToItsDefaultWhenTheRemoteConfigIsNotJson() {
        val controllerA = object : AdControllerA() {
            override fun onGetLevelNum() = 0
            override fun onGetDefConfig() = CtrlConfig().apply { insCtrl.offset = 3 }
            // The JSON is cut off, so parsing fails and the default config's offset of 3 applies.
            override fun onGetConfigJson() = "{\"insCtrl\": {\"offset\": "
        }
        assertTrue(controllerA.canShowBanner(scene))
        assertFalse(controllerA.canShowInterstitial(scene)) // level 0 is below the default's offset 3
    }

    @Test
    fun switchedOffSceneIsRefusedUnlessTheAdMustBeShown() {
        ins.mSwitch = false
        level = 10
        ins.firstCdTime = 0
        assertFalse(controller.canShowInterstitial(scene))
        // A scene built with setMustBe(true) passes even though the scene's switch is off.
        assertTrue(controller.canShowInterstitial(SceneInfo.Builder().setSceneId("game").setMustBe(true).build()))
    }
}
