/*
 * Prepares the Robolectric application for the home-page tests and lets a test act as a second
 * player on a GameServer it has started. init has to run before any Paper or AppService use: it
 * readies the debug config and Paper, then wipes the game_config book so no saved game from an
 * earlier test survives.
 */
package com.app.brain.num.match

import android.app.Application
import app.config.AppDebugConfig
import com.app.common.api.AppService
import io.paperdb.Paper
import org.robolectric.RuntimeEnvironment
import server.GameServer

/** The app's start-up steps the home-page tests need, and other players on the game's server. */
object HomeTestSupport {
    fun init(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppDebugConfig.init(app)
        Paper.init(app)
        Paper.book("game_config").destroy()
        // No request leaves the machine: the service address points at a closed local port.
        AppService.API_SERVICE_HOME = "http://127.0.0.1:9/AppService/api/"
        return app
    }

    /** Another player joins the team and earns energy for it, as that player's app asks the server. */
    fun earn(server: GameServer, team: String, score: Int) {
        // The user code is built from the team, so each team maps to one other player; that player
        // joins before submitting, and the score goes as a string form field.
        val player = mapOf("userCode" to "player-$team")
        AppService().httpPostForm(server.home + "ranking/team/choose/team", player + ("teamCode" to team))
        AppService().httpPostForm(server.home + "ranking/team/submit", player + ("score" to "$score"))
    }
}
