package com.dravorio.island.together.page

import core.CountdownTimer

class GameTimer(private val activity: GamePageActivity) : CountdownTimer() {
    // Adds one second of play time per tick once a level has been loaded
    override fun onTick() {
        if (activity.isConfigLoaded) {
            // One second per tick, which matches the start(1000, 1000) calls.
            activity.mUserGameConfig.useTime += 1000
        }
    }
}
