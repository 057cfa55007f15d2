/*
 * Cancels a pending selection: it resets selectedInfo and targetInfo to state 0, nulls them,
 * re-enables touch, then schedules a redraw and updateView. Either info may already be null.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

internal class SelectionReset(
    private val view: GameView
) : () -> Unit {
    override fun invoke() {
        view.selectedInfo?.state = 0
        view.selectedInfo = null
        view.targetInfo?.state = 0
        view.targetInfo = null
        view.canTouch = true
        ViewCompat.postInvalidateOnAnimation(view)
        view.updateView()
    }
}
