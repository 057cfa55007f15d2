package com.app.brain.num.match.canvas

import misc.GestureCanvasUtil

internal class ViewFactory(
    private val view: GameView
) : () -> GestureCanvasUtil {
    /**
     * Creates a new GestureCanvasUtil from the view's context on each call.
     */
    override fun invoke(): GestureCanvasUtil {
        return GestureCanvasUtil(view.context)
    }
}
