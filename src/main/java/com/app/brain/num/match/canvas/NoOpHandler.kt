/*
 * A () -> Unit handler that does nothing when invoked.
 */
package com.app.brain.num.match.canvas

internal object NoOpHandler : () -> Unit {
    override fun invoke() {}
}
