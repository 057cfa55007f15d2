/*
 * A () -> Unit listener that does nothing when invoked.
 */
package com.app.brain.num.match.canvas

internal object NoOpListener : () -> Unit {
    override fun invoke() {}
}
