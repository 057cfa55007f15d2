/*
 * Tests PrivacyDialog's two buttons, its exit confirmation and its back handling. open builds the
 * dialog, sets the callback, skip-exit and cancelable on builder.dialog before show, and returns
 * the dialog. Every answer lands in answers, so each test can check both which callback ran and
 * how often.
 */
package com.app.common

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import app.config.AppDebugConfig
import com.app.brain.num.match.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyDialogTest {
    /**
     * Shared by every dialog a test opens, so backExitsOnlyWhenCancelable sees the answers of both
     * its dialogs in one list.
     */
    private val answers = mutableListOf<String>()
    private val callback = object : PrivacyDialog.Callback {
        override fun onAccept() {
            answers += "accept"
        }

        override fun onExit() {
            answers += "exit"
        }
    }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(skipExit: Boolean = false, cancelable: Boolean = false): PrivacyDialog {
        val builder = PrivacyDialog.Builder(activity)
        // The setters act on builder.dialog, so they must come before show.
        PrivacyDialog.setCallback(builder.dialog, callback)
        PrivacyDialog.setSkipExit(builder.dialog, skipExit)
        PrivacyDialog.setCancelable(builder.dialog, cancelable)
        builder.show()
        return builder.dialog
    }

    private fun PrivacyDialog.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun acceptClosesTheDialogAndAnswersAccept() {
        val dialog = open()
        dialog.click(R.id.sdk_privacy_accept)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("accept"), answers)
    }

    @Test
    fun exitClosesTheDialogAndAnswersExit() {
        val dialog = open()
        dialog.click(R.id.sdk_privacy_exit)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("exit"), answers)
    }

    @Test
    fun skipExitAsksOnceBeforeExiting() {
        val dialog = open(skipExit = true)
        dialog.click(R.id.sdk_privacy_exit)
        // With skipExit set, the first exit press keeps the dialog open, answers nothing and swaps
        // the message for the exit tip.
        assertTrue(dialog.isShowing)
        assertEquals(emptyList<String>(), answers)
        assertEquals(
            activity.getString(R.string.sdk_privacy_exit_tip),
            dialog.findViewById<TextView>(R.id.sdk_privacy_message).text.toString()
        )
        // The second press gives the exit answer.
        dialog.click(R.id.sdk_privacy_exit)
        assertEquals(listOf("exit"), answers)
    }

    @Test
    fun backExitsOnlyWhenCancelable() {
        val fixed = open(cancelable = false)
        fixed.onBackPressed()
        // A non-cancelable dialog ignores back and answers nothing.
        assertTrue(fixed.isShowing)
        assertEquals(emptyList<String>(), answers)

        val cancelable = open(cancelable = true)
        cancelable.onBackPressed()
        assertFalse(cancelable.isShowing)
        // A cancelable dialog closes on back and answers exit, the same as the exit button.
        assertEquals(listOf("exit"), answers)
    }
}
