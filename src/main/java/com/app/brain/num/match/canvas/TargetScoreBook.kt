/*
 * Supplier that returns the Paper storage book named target_score on each call.
 */
package com.app.brain.num.match.canvas

import io.paperdb.Book
import io.paperdb.Paper

internal object TargetScoreBook : () -> Book {
    override fun invoke(): Book {
        return Paper.book("target_score")
    }
}
