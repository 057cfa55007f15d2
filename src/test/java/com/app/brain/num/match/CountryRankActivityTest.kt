/*
 * Opens CountryRankActivity against a GameServer started per test and checks the team list, the
 * player's own row and the choose-team flow. The last test runs with no server, to show that the
 * screen still works. Points are added through HomeTestSupport.earn and a team is joined through
 * RankTeamApi before the screen opens. waitFor then polls until the asynchronous load has filled
 * the views.
 */
package com.app.brain.num.match

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.misc.FeedbackHelper
import com.app.brain.num.match.GameTestSupport.waitFor
import com.app.brain.num.match.dialog.ChooseTeamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.GameServer

/** The team ranking screen against the stand-in of the game's server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountryRankActivityTest {
    @Before
    fun setUp() {
        HomeTestSupport.init()
        FeedbackHelper.throttleIntervalMs = 0 // Back is not taken for a second tap of an earlier test
    }

    private fun open() = Robolectric.buildActivity(CountryRankActivity::class.java).setup().get()

    /**
     * Reads a view's text as a plain String, so comparisons do not depend on the text's
     * CharSequence type.
     */
    private fun CountryRankActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsTheTeamsWithMedalsThenTheOwnTeamAndBackCloses() = GameServer.start().use { server ->
        HomeTestSupport.earn(server, "gold", 7)
        HomeTestSupport.earn(server, "blue", 3)
        var joined = false
        // The callback runs when the server answers, so waitFor below polls the flag.
        com.app.brain.num.match.api.RankTeamApi.chooseTeam("blue") { joined = true }
        waitFor("the team joined") { joined }
        val activity = open()
        waitFor("the own rank") { activity.text(R.id.j).isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.f)
        // Measuring and laying out the list by hand at 720 by 2000 gives it room for all four
        // rows, so a view holder exists for each position from 0 to 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        val rows = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Teams are ordered by points, and teams with 0 points are still listed.
        assertEquals(listOf("Gold 7", "Blue 3", "Red 0", "Green 0"), rows.map {
            it.findViewById<TextView>(R.id.c).text.toString() + " " + it.findViewById<TextView>(R.id.e).text
        })
        // View b is shown only for the first three ranks.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.b).visibility })
        assertEquals("No.4", rows[3].findViewById<TextView>(R.id.d).text.toString())
        // The own row shows team Blue with 3 points at rank 2.
        assertEquals(listOf("Blue", "3", "No.2"), listOf(activity.text(R.id.i), activity.text(R.id.h), activity.text(R.id.j)))
        // The choose-team button g is hidden once the player is in a team.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.g).visibility)
        activity.findViewById<View>(R.id.c).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun choosingATeamOnTheRankingScreenJoinsItAndFillsTheOwnRow() = GameServer.start().use {
        val activity = open()
        waitFor("the teams") { activity.findViewById<RecyclerView>(R.id.f).adapter!!.itemCount == 4 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.g).visibility)
        activity.findViewById<View>(R.id.g).performClick()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // ChooseTeamDialog is added to the content view rather than shown as a Dialog, so it is
        // found among content's children; single fails if none or more than one is there.
        val dialog = (0 until content.childCount).map { content.getChildAt(it) }.single { it is ChooseTeamDialog } as ChooseTeamDialog
        val teams = dialog.findViewById<ViewGroup>(R.id.ll_teams)
        waitFor("the team list") { teams.childCount == 4 }
        (0 until 4).map { teams.getChildAt(it) as TextView }.single { it.text == "Green" }.performClick()
        waitFor("the own row") { activity.text(R.id.j).isNotEmpty() }
        // Green joined with 0 points and is ranked third, behind Blue, which also has 0 points.
        assertEquals(listOf("Green", "0", "No.3"), listOf(activity.text(R.id.i), activity.text(R.id.h), activity.text(R.id.j)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.g).visibility)
        // Joining removes the dialog from the view tree.
        assertEquals(null, dialog.parent)
    }

    @Test
    fun withoutTheServerTheScreenStaysUsable() {
        val activity = open()
        // With no server, choosing a team opens the dialog but loads nothing.
        activity.findViewById<View>(R.id.g).performClick()
        GameTestSupport.idle(1000)
        // Failed requests leave the list empty.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.f).adapter!!.itemCount)
        // The choose button stays available because no team was joined.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.g).visibility)
        // btn_close dismisses the dialog first, so the next click reaches c and finishes the
        // screen.
        activity.findViewById<View>(R.id.btn_close).performClick()
        activity.findViewById<View>(R.id.c).performClick()
        assertTrue(activity.isFinishing)
    }
}
