/*
 * Completion callback that schedules an animation-frame redraw of the GameView, re-enables touch
 * and shuffling, then calls redraw.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

internal class InvalidateAndRefresh(
    private val view: GameView
) : () -> Unit {
    override fun invoke() {
        ViewCompat.postInvalidateOnAnimation(view)
        view.setTouchable(true)
        view.shufflable = true
        view.redraw()
    }
}
