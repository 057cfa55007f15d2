/*
 * Tests RealnameDialog's form, its adult check and the refusal shown when the service never
 * answers. submit fills the form's two text fields, presses the positive button and polls the main
 * looper until a callback arrives, because the verification may finish off the main thread. The
 * first test runs inside GameServer.start().use, so whatever start returns is closed when the test
 * ends.
 */
package com.app.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.widget.EditText
import app.config.AppDebugConfig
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
import org.robolectric.shadows.ShadowAlertDialog
import server.GameServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonDialogsTest {
    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    /** Fills the real-name form and submits it; returns the refusal shown, or null once it closed. */
    private fun submit(activity: Activity, name: String, idCard: String): String? {
        var failed: String? = null
        var verified = false
        RealnameDialog(activity, object : RealnameDialog.Callback {
            override fun onFail(msg: String) {
                failed = msg
            }

            override fun onSuccess(isRealName: Boolean) {
                verified = isRealName
            }
        }).show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val fields = ArrayList<EditText>()
        fun collect(v: android.view.View) {
            // A depth-first walk over the dialog's views: the first EditText found is the name and
            // the second is the id card.
            if (v is EditText) fields.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        fields[0].setText(name)
        fields[1].setText(idCard)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Up to 300 rounds of 10 ms each, about three seconds, before giving up.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (failed != null || verified) break
            Thread.sleep(10)
        }
        // A refused form stays open and an accepted one closes.
        assertEquals(failed != null, dialog.isShowing)
        return failed
    }

    /**
     * Builds 18 characters: a fixed 6-digit prefix, the birth date as yyyyMMdd and a fixed tail
     * ending in X.
     */
    private fun id(birth: LocalDate) = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123X"

    private fun adult(activity: Activity): Boolean {
        var adult: Boolean? = null
        // The callback must have run before check returns, or adult!! throws.
        RealnameDialog.check(activity) { adult = it }
        return adult!!
    }

    @Test
    fun realNameRefusesMalformedIdsAndTellsAdultsFromMinors() = GameServer.start().use {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val today = LocalDate.now()
        // An empty name is refused with the empty-field message even when the id is well formed.
        assertEquals(activity.getString(com.app.brain.num.match.R.string.nm_realname_empty), submit(activity, "", "110101199001011234"))
        // The bad ids in order: 17 characters, month 13, 19 characters, a final Y, and a birth
        // date of tomorrow.
        for (bad in listOf("11010119900101123", "110101199013011234", "1101011990010112345", "11010119900101123Y", id(today.plusDays(1)))) {
            assertEquals(bad, "身份证号码格式不正确", submit(activity, "张三", bad))
        }
        // No verification is recorded after refusals alone.
        assertFalse(RealnameDialog.isRealName())

        // Born 18 years ago plus one day: the user is verified but is one day short of adult.
        assertEquals(null, submit(activity, "张三", id(today.minusYears(18).plusDays(1))))
        assertTrue(RealnameDialog.isRealName())
        assertFalse(adult(activity))
        // Born exactly 18 years ago today counts as adult.
        assertEquals(null, submit(activity, "张三", id(today.minusYears(18))))
        assertTrue(adult(activity))
    }

    @Test
    fun realNameWithoutAnAnswerStaysOpen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Points the service at a local port the test expects no answer from.
        com.app.common.api.AppService.API_SERVICE_HOME = "http://127.0.0.1:9/AppService/api/"
        assertEquals(activity.getString(com.app.brain.num.match.R.string.nm_realname_no_answer), submit(activity, "张三", "110101199001011234"))
        assertFalse(RealnameDialog.isRealName())
    }
}
