/*
 * Reads the int config country_rank_weight from AppConfig, passing 1 as the default.
 */
package com.app.brain.num.match.canvas

import com.app.config.AppConfig

internal object RankWeightSetting : () -> Int {
    override fun invoke(): Int {
        return AppConfig.getInt("country_rank_weight", 1)
    }
}
