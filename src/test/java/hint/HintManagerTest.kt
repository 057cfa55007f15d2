/*
 * Robolectric test that seeds the pop_num_level_config preferences and checks the count
 * HintManager.getPopLevel gives.
 */
package hint

import android.app.Application
import android.content.Context
import app.config.AppDebugConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HintManagerTest {

    @Test
    fun popLevelCountsOnlyLevelsWithAStar() {
        val app = RuntimeEnvironment.getApplication()
        AppDebugConfig.init(app)
        app.getSharedPreferences("pop_num_level_config", Context.MODE_PRIVATE).edit()
            .putInt("star_1", 3).putInt("star_2", 1).putInt("star_3", 0)
            .putInt("last_click_item", 5).putInt("hammer_count", 2)
            .commit()
        // Of the stored ints, only star_1 (3) and star_2 (1) are star entries above zero, giving
        // 2; star_3 at 0, last_click_item and hammer_count add nothing.
        assertEquals(2, HintManager.getPopLevel())
    }
}
