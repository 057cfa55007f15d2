/*
 * Stores NoWar's HP in Prefs under one key. A value never saved reads as MAX_HP, and saveHp stores
 * the number as given.
 */
package config

import util.Prefs

/**
 * NoWar's HP, kept between puzzles: a wrong guess costs one, and a revive or a return to the
 * index fills it again.
 */
object HpConfig {
    const val MAX_HP = 3
    private const val KEY = "no_war_hp"

    @JvmStatic
    fun loadHp(): Int = Prefs.getInt(KEY, MAX_HP)

    @JvmStatic
    fun saveHp(hp: Int) = Prefs.putInt(KEY, hp)
}
