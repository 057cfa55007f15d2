/*
 * Counts cleared NumPop levels by scanning every entry of the level preferences file.
 */
package hint

import android.content.Context
import app.config.AppDebugConfig

/**
 * NumPop's progress as NumPopGameActivity stores it: the stars of level n under "star_<n>" in the
 * "pop_num_level_config" preferences.
 */
object HintManager {

    /** The number of NumPop levels cleared, i.e. with at least one star. */
    @JvmStatic
    fun getPopLevel(): Int {
        val sp = AppDebugConfig.getContext().getSharedPreferences("pop_num_level_config", Context.MODE_PRIVATE)
        // Keys without the prefix, non-Int values and zero stars are skipped: star_1=3, star_2=0
        // and star_3=1 give 2.
        return sp.all.count { (key, value) -> key.startsWith("star_") && value is Int && value > 0 }
    }
}
