/*
 * Relaunches the app without consent, then finds LauncherActivity's class through its manifest
 * entry and starts it twice with an explicit intent. The first launch answers the privacy dialog
 * with exit, the second with accept. After accepting, the test polls the main looper and the queue
 * of started activities, because the next screen is chosen off the main thread.
 */
package cn.weltalia.app.no.war.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import app.config.AppDebugConfig
import cn.weltalia.app.no.war.NoWarActivity
import com.app.brain.num.match.AppLaunch
import com.app.brain.num.match.R
import config.AppSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * NoWar's launcher, started from its manifest entry: a first run asks for privacy. Exit leaves;
 * Accept records the consent and, as this build has no level data to import, goes on to NoWar.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Test
    fun firstRunGoesThroughThePrivacyDialog() {
        val app = AppLaunch.relaunch(consent = false)
        // getActivityInfo throws when the component is not declared, so this also checks that the
        // manifest entry exists.
        val entry = app.packageManager.getActivityInfo(ComponentName(app, LauncherActivity::class.java), 0)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(entry.name) as Class<LauncherActivity>
        fun launch() = Robolectric.buildActivity(cls, Intent().setClassName(app, entry.name)).setup().get()
        fun answer(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

        val left = launch()
        answer(R.id.sdk_privacy_exit)
        assertTrue(left.isFinishing)
        // Exit leaves the dialog flag set, so the next launch asks again.
        assertTrue(AppSetting.CAN_SHOW_PRIVACY_DIALOG.value())

        val launcher = launch()
        answer(R.id.sdk_privacy_accept)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(AppSetting.CAN_SHOW_PRIVACY_DIALOG.value())
        assertTrue(AppDebugConfig.isAgreePrivacy())
        // The level data is looked for on a background thread.
        var next: Intent? = null
        // Up to 50 rounds, each of 2 s of looper time plus a 20 ms real sleep, give the background
        // thread time to post its result.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            next = shadowOf(launcher).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }
        assertEquals(NoWarActivity::class.java.name, next?.component?.className)
        assertTrue(launcher.isFinishing)
    }
}
