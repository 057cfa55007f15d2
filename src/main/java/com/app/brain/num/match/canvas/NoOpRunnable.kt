/*
 * A () -> Unit runnable that does nothing when invoked.
 */
package com.app.brain.num.match.canvas

internal object NoOpRunnable : () -> Unit {
    override fun invoke() {}
}
