package cn.weltalia.app.no.war.utils

import util.Prefs
import java.util.Locale

/**
 * NoWar's level progress: how many levels the player has cleared. The current level is the next
 * one, numbered from 1 and named with three digits ("001").
 */
object LevelManager {
    private const val KEY = "no_war_level_count"

    @JvmStatic
    fun getLevelCount(): Int = Prefs.getInt(KEY, 0)

    @JvmStatic
    fun getCurrentLevelNum(): Int = getLevelCount() + 1

    @JvmStatic
    fun getCurrentLevelName(): String = String.format(Locale.ENGLISH, "%03d", getCurrentLevelNum())

    /** Starts NoWar over from the first level. */
    @JvmStatic
    fun reset() = Prefs.putInt(KEY, 0)
}
