/*
 * Checks what each launcher shortcut activity does, depending on which activities ActivityTracker
 * holds. With none open, it is a cold start through SplashActivity carrying the game's mode, and
 * the shortcut finishes. With another activity open, the game starts directly. With the game
 * already current, nothing starts and the shortcut still finishes. setUp resets the launch state
 * and empties the tracker, so the tests don't depend on their order.
 */
package com.app.brain.num.match

import android.app.Activity
import cn.weltalia.app.no.war.NoWarActivity
import com.app.brain.num.match.shortcut.NoWarShortcutActivity
import com.app.brain.num.match.shortcut.NumPopShortcutActivity
import com.calrevex.pop.NumPopGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracking.ActivityTracker

/** The launcher shortcuts: cold start, app running, game already on top. */
@RunWith(RobolectricTestRunner::class)
class ShortcutTest {

    @Before
    fun setUp() {
        // Consent is given on relaunch; the loop below destroys whatever the tracker reports as
        // current, and take(50) bounds it so it ends even if the tracker keeps returning an
        // activity.
        AppLaunch.relaunch(consent = true)
        // activities left alive by earlier tests in this process are gone in a new one
        generateSequence { ActivityTracker.currentActivity() }.take(50).forEach { ActivityTracker.onDestroy(it) }
    }

    /**
     * setup() takes the activity through create, start and resume, so the shortcut's decision runs
     * and the tracker sees the activity.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun coldStartGoesThroughTheSplashWithTheMode() {
        for ((cls, mode) in listOf(NoWarShortcutActivity::class.java to "no_war", NumPopShortcutActivity::class.java to "num_pop")) {
            val shortcut = open(cls)
            val next = shadowOf(shortcut).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, next.component!!.className)
            // The mode extra matches the shortcut: no_war or num_pop.
            assertEquals(mode, next.getStringExtra("mode"))
            assertTrue(shortcut.isFinishing)
        }
    }

    @Test
    fun appRunningOpensTheGameAndGameOnTopDoesNothing() {
        // Any open activity counts as the app running, so the shortcut skips the splash.
        open(Activity::class.java)
        val shortcut = open(NumPopShortcutActivity::class.java)
        assertEquals(NumPopGameActivity::class.java.name, shadowOf(shortcut).nextStartedActivity.component!!.className)
        open(NoWarActivity::class.java)
        val again = open(NoWarShortcutActivity::class.java)
        // With NoWarActivity current, the shortcut starts nothing and finishes.
        assertNull(shadowOf(again).nextStartedActivity)
        assertTrue(again.isFinishing)
    }
}
