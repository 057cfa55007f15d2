/*
 * Starts a local GameServer per test, launches NumberMatchActivity after a relaunch with consent,
 * and checks what the start asks of the server: registering the device uuid, the update check and
 * the real-name check. Replies arrive off the main thread, so tests poll with waitFor rather than
 * idling for a fixed time. Tests that turn debug mode off set it back in finally, because
 * AppDebugConfig keeps its state for the whole run.
 */
package com.app.brain.num.match

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.config.AppDebugConfig
import app.misc.GameStats
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.waitFor
import com.app.brain.num.match.dialog.RankingNameEditDialog
import com.app.brain.num.match.dialog.TutorialDialog
import com.app.brain.num.match.dialog.settle
import com.app.common.api.response.UpdateCheckResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.GameServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** What the main screen asks of the game's server at its start: register, update check, real-name. */
@RunWith(RobolectricTestRunner::class)
class AppServerTest {
    /**
     * A getter, so every read returns the uuid held after the latest relaunch.
     */
    private val uuid get() = AppDebugConfig.getAppInfo().uuid

    @Before
    fun setUp() {
        AppLaunch.relaunch(consent = true)
    }

    /**
     * Marking the tutorial done first keeps the tutorial dialog from opening, and the 1000 ms idle
     * lets the start's queued work run.
     */
    private fun start(tutorialDone: Boolean = true): NumberMatchActivity {
        if (tutorialDone) GameStats.setTutorialDone()
        return Robolectric.buildActivity(NumberMatchActivity::class.java).setup().get().also { idle(1000) }
    }

    private fun fields(dialog: AlertDialog): List<EditText> {
        val found = ArrayList<EditText>()
        // Walks the tree depth-first in child order, so the EditTexts come back in layout order;
        // the real-name test relies on index 0 being the name and index 1 the id number.
        fun collect(v: View) {
            if (v is EditText) found.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        return found
    }

    @Test
    fun thePlayerIsRegisteredAtStartAndRenamesWithAValidName() = GameServer.start().use { server ->
        val main = start()
        // An empty name shows that the uuid was registered and no name has been set yet.
        waitFor("the player registered") { server.nameOf(uuid) == "" }
        val dialog = RankingNameEditDialog(main)
        dialog.show()
        settle()
        val name = dialog.findViewById<EditText>(R.id.etName)
        // Input with a space and a mark must be cleared, with the edit tip shown as a toast.
        name.setText("a b!")
        settle()
        assertEquals("", name.text.toString())
        assertEquals(main.getString(R.string.nm_ranking_name_edit_tip), ShadowToast.getTextOfLatestToast())
        name.setText("Alice7")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor("the new name on the server") { server.nameOf(uuid) == "Alice7" }
    }

    @Test
    fun anUpdateIsOfferedOnlyWhenTheServerHoldsANewerVersion() = GameServer.start().use { server ->
        start()
        idle(500)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // One above the installed version code, so the next start must offer the update.
        server.newest = UpdateCheckResponse.Info().apply { verCode = AppDebugConfig.getAppInfo().getVersionCode() + 1; content = "new levels" }
        start()
        waitFor("the update offer") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    @Test
    fun aFailedOppoSignInGoesOnWithTheDeviceId() = GameServer.start().use { server ->
        AppDebugConfig.setDebugMode(false)
        AppDebugConfig.setChannel("oppo")
        GameStats.setVerified(true)
        try {
            val main = start(tutorialDone = false)
            waitFor("the player registered") { server.nameOf(uuid) == "" }
            val dialogs = main.findViewById<ViewGroup>(R.id.dialogLayout)
            assertEquals(listOf(TutorialDialog::class.java), (0 until dialogs.childCount).map { dialogs.getChildAt(it).javaClass })
        } finally {
            AppDebugConfig.setDebugMode(true)
            AppDebugConfig.setChannel("umeng")
        }
    }

    @Test
    fun aMinorIsTurnedAwayByTheRealNameCheck() = GameServer.start().use {
        AppDebugConfig.setDebugMode(false)
        try {
            start()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val ids = fields(dialog)
            ids[0].setText("张三")
            // The middle part is a date twelve years before today in yyyyMMdd form, so the check
            // must find a minor.
            ids[1].setText("110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234")
            val status = AppLaunch.exitStatus {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                // The condition never holds, so the loop keeps running the looper until the app's
                // exit throws out of the block; if no exit comes, waitFor fails after its 300
                // rounds.
                waitFor("the process to end") { false }
            }
            assertEquals(0, status)
        } finally {
            AppDebugConfig.setDebugMode(true)
            // Clears the real-name alert so that a later test does not find it as the latest
            // dialog.
            ShadowDialog.reset()
        }
    }
}
