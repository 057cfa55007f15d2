package hint

import android.content.Context
import app.config.AppDebugConfig

/**
 * NumPop's progress for the ad controller. NumPopGameActivity stores the result of every level
 * it completes as "star_<level>" (0 to 3 stars; a level always completes) in the
 * "pop_num_level_config" preferences.
 */
object HintManager {

    /** The number of NumPop levels completed. */
    @JvmStatic
    fun getPopLevel(): Int {
        val sp = AppDebugConfig.getContext().getSharedPreferences("pop_num_level_config", Context.MODE_PRIVATE)
        return sp.all.keys.count { it.startsWith("star_") }
    }
}
