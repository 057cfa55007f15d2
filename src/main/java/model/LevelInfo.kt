/*
 * Pairs a level number with its optional saved progress for one list tile.
 */
package model

import com.dravorio.island.together.info.game.UserGameConfig
import core.GameStore

/**
 * One tile of the island game's level list: the zero-based level, and the saved progress of that
 * level (null when it was never played). A completed level shows an icon instead of its number.
 */
class LevelInfo(val level: Int) {
    val index: Int
        get() = level

    var data: UserGameConfig? = null

    /**
     * False when no progress is set; otherwise GameStore decides from the progress key.
     */
    val showIcon: Boolean
        get() = data?.let { GameStore.isCompleted(it.key) } ?: false
}
