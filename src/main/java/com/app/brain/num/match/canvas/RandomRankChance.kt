/*
 * Reads the float config country_rank_random from AppConfig, passing 0.03 as the default.
 */
package com.app.brain.num.match.canvas

import com.app.config.AppConfig

internal object RandomRankChance : () -> Float {
    override fun invoke(): Float {
        return AppConfig.getFloat("country_rank_random", 0.03f)
    }
}
