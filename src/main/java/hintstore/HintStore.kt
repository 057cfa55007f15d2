/*
 * Keeps the island game's hint settings in the together_hint preferences. Each getter supplies the
 * default that applies until a value is written.
 */
package hintstore

import app.config.AppDebugConfig
import core.GameStore
import util.Prefs

/**
 * The island game's hint state: the hints left (3 to start with), the first-play flag that opens
 * the tutorial, and the settings switch for hints; and, for the ad controller, the number of
 * island levels completed.
 */
object HintStore {
    /**
     * The store is looked up on every call, so it always uses the context AppDebugConfig returns
     * at that moment.
     */
    private val prefs
        get() = Prefs.of(AppDebugConfig.getContext(), "together_hint")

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

    /**
     * The count comes from GameStore, not from these preferences.
     */
    @JvmStatic
    fun getTogetherLevel(): Int = GameStore.completedCount()
}
