/*
 * Supplier that returns the Paper storage book named game_config on each call.
 */
package com.app.brain.num.match.canvas

import io.paperdb.Book
import io.paperdb.Paper

internal object GameConfigBook : () -> Book {
    override fun invoke(): Book {
        return Paper.book("game_config")
    }
}
