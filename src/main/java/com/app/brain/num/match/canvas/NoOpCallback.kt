/*
 * A () -> Unit callback that does nothing when invoked.
 */
package com.app.brain.num.match.canvas

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
