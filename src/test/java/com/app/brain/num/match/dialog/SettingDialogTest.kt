/*
 * Checks the settings dialog's two switches and the rate paths. StatsListener wires the switches
 * as the activity does, so switchSound writes GameStats' music flag and switchVibration writes its
 * sound flag, and each reopened dialog has to show the flags as written. open and close settle the
 * looper so show and dismiss finish before the assertions run. The rate tests read the intent the
 * application was asked to start.
 */
package com.app.brain.num.match.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import app.config.AppDebugConfig
import app.misc.GameStats
import com.app.brain.num.match.R
import com.app.brain.num.match.ui.SwitchView
import com.app.config.AppConfig
import com.app.sdk.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingDialogTest {

    /** Writes as NumberMatchActivity's SettingListener does: sound is the music, "vibration" the effects. */
    private class StatsListener : SettingDialog.SettingListener {
        override fun onRateClick() {}
        override fun onResetClick() {}
        override fun onLanguageClick() {}
        override fun onHelpClick() {}
        override fun onPrivacyClick() {}
        override fun onSoundChanged(enabled: Boolean) = GameStats.setMusicOn(enabled)
        override fun onVibrationChanged(enabled: Boolean) = GameStats.setSoundOn(enabled)
        override fun onSettingsClosed() {}
    }

    private fun open(activity: Activity): SettingDialog {
        // withListener returns the dialog, so it can be shown straight away.
        val dialog = SettingDialog(activity).withListener(StatsListener())
        dialog.show()
        settle()
        return dialog
    }

    private fun close(dialog: SettingDialog) {
        dialog.dismiss()
        settle()
        // The dismissed dialog has left the layer.
        assertEquals(null, dialog.parent)
    }

    @Test
    fun eachSwitchShowsWhatItWroteWhenReopened() {
        val (activity, _) = dialogHost()
        GameStats.setMusicOn(true)
        // Both flags start on, so each tap's effect shows as a single flip.
        GameStats.setSoundOn(true)

        var dialog = open(activity)
        tap(dialog.findViewById<SwitchView>(R.id.switchSound))
        // The sound switch turned music off and left the sound flag alone.
        assertFalse(GameStats.isMusicOn())
        assertTrue(GameStats.isSoundOn())
        close(dialog)

        dialog = open(activity)
        // The reopened switches read GameStats, not the closed dialog.
        assertFalse(dialog.findViewById<SwitchView>(R.id.switchSound).isChecked)
        assertTrue(dialog.findViewById<SwitchView>(R.id.switchVibration).isChecked)
        tap(dialog.findViewById<SwitchView>(R.id.switchVibration))
        assertFalse(GameStats.isSoundOn())
        close(dialog)

        dialog = open(activity)
        assertFalse(dialog.findViewById<SwitchView>(R.id.switchSound).isChecked)
        assertFalse(dialog.findViewById<SwitchView>(R.id.switchVibration).isChecked)
    }

    @Test
    fun rateButtonIsHiddenWhereTheChannelCannotRate() {
        val (activity, _) = dialogHost()
        val dialog = open(activity)
        // With the channel dialogHost leaves in place, the rate button is GONE.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnRate).visibility)
    }

    @Test
    fun rateDialogOpensTheStorePageAndCloses() {
        val (activity, _) = dialogHost()
        val dialog = RateDialog(activity)
        dialog.show()
        settle()
        tap(dialog.findViewById(R.id.btnRate))
        val intent = shadowOf(activity.application).nextStartedActivity
        // The store link is built from the package name, and the dialog closes after the tap.
        assertEquals("market://details?id=" + activity.packageName, intent.dataString)
        assertEquals(null, dialog.parent)
    }

    @Test
    fun rateTriesAChannelsBranchLinksWhenItHasNoSingleUrl() {
        val (activity, _) = dialogHost()
        val config = File.createTempFile("config", ".json")
        // Channel demo is switched on, with one link whose #pkg# placeholder is filled with the
        // package name.
        config.writeText("""{"WeltaliaRateConfig": {"demo": {"switch": true, "innerList": [{"url": "https://example.org/rate?id=#pkg#"}]}}}""")
        // Saved so the finally block can put it back.
        val channel = AppDebugConfig.getChannel()
        System.setProperty("app.config", config.path)
        // AppConfig.init runs after the property is set, so it reads the temporary file.
        AppConfig.init(activity.application, "")
        AppDebugConfig.setChannel("demo")
        try {
            val dialog = RateDialog(activity)
            dialog.show()
            settle()
            tap(dialog.findViewById(R.id.btnRate))
            val intent = shadowOf(activity.application).nextStartedActivity
            // #pkg# has been replaced by the package name.
            assertEquals("https://example.org/rate?id=" + activity.packageName, intent.dataString)
        } finally {
            // Restores the shared state in order: the property is cleared, the config is read
            // again without it, the cached rate configs are emptied, the channel is restored and
            // the file is deleted, so later tests see the defaults.
            System.clearProperty("app.config")
            AppConfig.init(activity.application, "")
            AppRate.rateConfigs.clear()
            AppDebugConfig.setChannel(channel)
            config.delete()
        }
    }
}
