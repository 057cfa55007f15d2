/*
 * Predicate that accepts a GameInfo only when its state field equals 3.
 */
package com.app.brain.num.match.canvas

import com.app.brain.num.match.info.GameInfo

internal object CompletedFilter : (GameInfo) -> Boolean {
    override fun invoke(info: GameInfo): Boolean {
        return info.state == 3
    }
}
