/*
 * Plays matches on a main-game board that has energy cells and checks that the player's team gains
 * that energy both in the server's ranking and in RankTeamApi's local count. The server runs for
 * the body of the test and closes when use ends; the app is initialised after the server is up,
 * and the team is chosen before the board loads. Every server answer arrives through a callback,
 * so each step waits for it.
 */
package com.app.brain.num.match

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.brain.num.match.GameTestSupport.archive
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.tap
import com.app.brain.num.match.GameTestSupport.waitFor
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.canvas.GameView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.GameServer

/** The team energy the game submits through RankTeamApi, against the stand-in of the game's server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RankTeamApiTest {

    private fun ranking(): List<String> {
        var teams: List<String>? = null
        // Each team becomes "Name value", for example "Green 2", so whole rankings compare as
        // plain strings.
        RankTeamApi.getRank { response -> teams = response.data.map { "${it.name} ${it.value}" } }
        // Blocks until the callback has filled teams; each call of ranking() makes a fresh
        // request, which lets the waits below poll the server.
        waitFor("the ranking") { teams != null }
        return teams!!
    }

    @Test
    fun matchedEnergyCellsAddToThePlayersTeam() = GameServer.start().use {
        GameTestSupport.initApp()
        var joined = false
        RankTeamApi.chooseTeam("green") { joined = true }
        waitFor("the team joined") { joined }
        val activity = GameTestSupport.activity()
        val view = GameView(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        // Row 0 is 3,3,4,6,2,7,1,5,8 and a row of 1..9 follows; only cells 0, 1 and 2 carry
        // energy.
        val info = archive("main_thread", intArrayOf(3, 3, 4, 6, 2, 7, 1, 5, 8) + IntArray(9) { it + 1 })
        info.getGameInfoList()[0].setEnergy(true)
        info.getGameInfoList()[1].setEnergy(true)
        info.getGameInfoList()[2].setEnergy(true)
        GameTestSupport.save(info)
        view.loadGame("main_thread")
        idle(1000)
        // 3 and 3 are equal and both carry energy, so the team reaches 2.
        tap(view, 0); tap(view, 1)
        waitFor("the energy on the server") { ranking().first() == "Green 2" }
        // 4 and 6 sum to ten, but only cell 2 carries energy, so the team goes from 2 to 3.
        tap(view, 2); tap(view, 3)
        waitFor("the energy on the server") { ranking().first() == "Green 3" }
        // All four teams are listed, those without energy at 0.
        assertEquals(listOf("Green 3", "Red 0", "Blue 0", "Gold 0"), ranking())
        // The local count agrees with the server's total.
        assertEquals(3, RankTeamApi.getLocalEnergy())
    }
}
