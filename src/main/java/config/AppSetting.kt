/*
 * Wraps each stored setting in a Key so callers read and write it without knowing where it lives.
 * Most keys go to the no_war_settings preferences, privacy goes to AppDebugConfig, and music and
 * sound go to GameStats.
 */
package config

import app.config.AppDebugConfig
import app.misc.GameStats
import util.Prefs

/**
 * NoWar's settings and counters. Each is a typed key: value() reads it, setValue and saveValue
 * store it at once. Music and sound are the app's own switches (GameStats), which the shared music
 * and sound players follow.
 */
object AppSetting {

    class Key<T>(private val read: () -> T, private val write: (T) -> Unit) {
        fun value(): T = read()

        /**
         * setValue and saveValue both call the same writer, so they behave alike.
         */
        fun setValue(value: T) = write(value)

        fun saveValue(value: T) = write(value)
    }

    /**
     * A getter, so Prefs.of runs on every read and write instead of being held.
     */
    private val prefs get() = Prefs.of(AppDebugConfig.getContext(), "no_war_settings")

    private fun booleanKey(name: String, def: Boolean) =
        Key({ prefs.getBoolean(name, def) }, { prefs.putBoolean(name, it) })

    private fun intKey(name: String, def: Int) = Key({ prefs.getInt(name, def) }, { prefs.putInt(name, it) })

    /** Banners are left out of NoWar; set from the intent that opens it. */
    val IS_REMOVE_AD = booleanKey("is_remove_ad", false)

    /** The privacy dialog is still to be answered: the app's own consent, read and written inverted. */
    val CAN_SHOW_PRIVACY_DIALOG = Key({ !AppDebugConfig.isAgreePrivacy() }, { AppDebugConfig.setPrivacyAgreed(!it) })
    /**
     * Defaults to true, so a new install shows the tutorials until this is set to false.
     */
    val CAN_SHOW_TUTORIALS = booleanKey("can_show_tutorials", true)

    /** Magnifiers: each reveals one cell. */
    val SKILL_TIP_NUM = intKey("skill_tip_num", 2)

    /** Bombs: each reveals a 3x3 area. */
    val SKILL_BOMB_NUM = intKey("skill_bomb_num", 1)
    val RES_VERSION = intKey("res_version", 0)

    /** The rate prompt after a level has not been offered yet. */
    val CAN_RATE_1 = booleanKey("can_rate_1", true)

    /** The player has not gone to rate from the prompt yet. */
    val CAN_RATE_2 = booleanKey("can_rate_2", true)
    /**
     * The value lives in GameStats, not in no_war_settings, so clearing that file leaves it
     * unchanged.
     */
    val SETTING_MUSIC_SWITCH = Key({ GameStats.isMusicOn() }, { GameStats.setMusicOn(it) })
    val SETTING_SOUND_SWITCH = Key({ GameStats.isSoundOn() }, { GameStats.setSoundOn(it) })
    val SETTING_SHOCK_SWITCH = booleanKey("setting_shock_switch", true)
}
