package app.misc

import app.config.AppDebugConfig
import util.Prefs

/**
 * The player's settings and progress, kept in SharedPreferences.
 */
object GameStats {
    private val prefs get() = Prefs.of(AppDebugConfig.getContext(), "game_stats")

    class ThemeSetting {
        var isDarkMode: Boolean
            get() = prefs.getBoolean("dark_mode", false)
            set(value) = prefs.putBoolean("dark_mode", value)
    }

    @JvmStatic
    val themeSetting = ThemeSetting()

    @JvmStatic
    fun isDarkMode() = themeSetting.isDarkMode

    @JvmStatic
    fun isMusicOn() = prefs.getBoolean("music_on", true)

    @JvmStatic
    fun setMusicOn(on: Boolean) = prefs.putBoolean("music_on", on)

    /** Sound effects. */
    @JvmStatic
    fun isSoundOn() = prefs.getBoolean("sound_on", true)

    @JvmStatic
    fun setSoundOn(on: Boolean) = prefs.putBoolean("sound_on", on)

    @JvmStatic
    fun isNoAds() = prefs.getBoolean("no_ads", false)

    @JvmStatic
    fun setNoAds(noAds: Boolean) = prefs.putBoolean("no_ads", noAds)

    /** Real-name verification passed. */
    @JvmStatic
    fun isVerified() = prefs.getBoolean("verified", false)

    @JvmStatic
    fun setVerified(verified: Boolean) = prefs.putBoolean("verified", verified)

    @JvmStatic
    fun needTutorial() = !prefs.getBoolean("tutorial_done", false)

    @JvmStatic
    fun setTutorialDone() = prefs.putBoolean("tutorial_done", true)

    /** New records not yet seen on the index. */
    var unreadCount: Int
        get() = prefs.getInt("unread_count", 0)
        set(value) = prefs.putInt("unread_count", value)

    /** The best score. */
    var currentValue: Int
        get() = prefs.getInt("current_value", 0)
        set(value) = prefs.putInt("current_value", value)

    @JvmStatic
    fun isNewbie() = prefs.getBoolean("newbie", true)

    @JvmStatic
    fun markNewbieDone() = prefs.putBoolean("newbie", false)

    /** Level of the main game: the levels of the current game plus those of games already ended. */
    var baseLevel: Int
        get() = prefs.getInt("base_level", 0)
        set(value) = prefs.putInt("base_level", value)

    var extraLevel: Int
        get() = prefs.getInt("extra_level", 0)
        set(value) = prefs.putInt("extra_level", value)
}
