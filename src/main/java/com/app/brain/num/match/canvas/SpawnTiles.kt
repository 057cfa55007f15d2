/*
 * Appends copies of source tiles to the game, giving them consecutive indices from startIndex,
 * state 0 and the same num. For example, startIndex 27 with three sources gives indices 27, 28 and
 * 29. The list is saved before the cascade animation plays, and InvalidateAndRefresh re-enables
 * interaction when it finishes.
 */
package com.app.brain.num.match.canvas

import com.app.brain.num.match.info.GameInfo

internal class SpawnTiles(
    private val source: List<GameInfo>,
    private val startIndex: Int,
    private val fromEnergy: Boolean,
    private val view: GameView,
    private val maxEnergy: Int
) : () -> Unit {
    override fun invoke() {
        val newInfos = mutableListOf<GameInfo>()
        for (i in source.indices) {
            val r = GameInfo()
            r.index = startIndex + i
            r.state = 0
            r.num = source[i].num
            // A tile becomes energy only when fromEnergy is set, the count is below maxEnergy, the
            // level reaches baseRankLevelHolder and a random roll is at most
            // weightRankLevelHolder. The count rises per tile, so the cap holds within one batch.
            if (fromEnergy && view.energyCount < maxEnergy) {
                if (view.archive.level >= view.baseRankLevelHolder) {
                    if (Math.random() <= view.weightRankLevelHolder) {
                        r.isEnergy = true
                        view.energyCount++
                    }
                }
            }
            newInfos.add(r)
        }

        view.gameInfos.addAll(newInfos)
        view.saveArchive(true)

        view.playCasAnimation(newInfos, InvalidateAndRefresh(view))
    }
}
