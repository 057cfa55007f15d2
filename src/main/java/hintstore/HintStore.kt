package hintstore

import util.Prefs
import app.config.AppDebugConfig

/**
 * The Together game's hint state: the hints left, the first-play flag that opens the tutorial, and
 * the settings switch for hints; and the Together level the ad controller reads.
 */
object HintStore {
    private val prefs get() = Prefs.of(AppDebugConfig.getContext(), "together_hint")

    @JvmStatic
    fun getHintCount(): Int = prefs.getInt("hint_count", 3)

    @JvmStatic
    fun setHintCount(count: Int) = prefs.putInt("hint_count", count)

    @JvmStatic
    fun isFirstPlay(): Boolean = prefs.getBoolean("first_play", true)

    @JvmStatic
    fun setFirstPlay(first: Boolean) = prefs.putBoolean("first_play", first)

    @JvmStatic
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", true)

    @JvmStatic
    fun setEnabled(enabled: Boolean) = prefs.putBoolean("enabled", enabled)

    @JvmStatic
    fun getTogetherLevel(): Int = prefs.getInt("together_level", 0)
}
