/*
 * Checks that AgeTipDialog calls onContinue exactly once, whether the user taps OK or presses
 * back. showTip opens the dialog on a fresh activity and returns it along with a reader for the
 * call count.
 */
package com.app.common

import android.app.Activity
import android.app.Application
import android.view.View
import app.config.AppDebugConfig
import com.app.brain.num.match.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgeTipDialogTest {

    private fun showTip(): Pair<android.app.Dialog, () -> Int> {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var continued = 0
        AgeTipDialog.show(activity, object : AgeTipDialog.Callback {
            override fun onContinue() {
                continued++
            }
        })
        // The lambda reads the captured counter when it is called, so it sees clicks made after
        // showTip returns.
        return ShadowDialog.getLatestDialog() to { continued }
    }

    @Test
    fun okContinuesOnce() {
        val (dialog, continued) = showTip()
        dialog.findViewById<View>(R.id.sdk_age_tip_ok).performClick()
        // Runs anything the click posted, such as the dismissal, before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, dialog.isShowing)
        assertEquals(1, continued())
    }

    @Test
    fun backAlsoContinues() {
        val (dialog, continued) = showTip()
        // Back is sent through the dialog itself, not through the activity.
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, continued())
    }
}
