/*
 * Reads the int config country_rank_level_2 from AppConfig, passing 3 as the default.
 */
package com.app.brain.num.match.canvas

import com.app.config.AppConfig

internal object RankLevelSetting : () -> Int {
    override fun invoke(): Int {
        return AppConfig.getInt("country_rank_level_2", 3)
    }
}
